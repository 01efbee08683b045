// Stand-in for the cocos2d-x Lua bridge: logs what the Lua function receives, tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Lua", "function " + luaFunctionId + " <- " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i("Lua", "function " + luaFunctionId + " released");
	}
}
