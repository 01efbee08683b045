// Stand-in for the cocos2d-x engine's activity: a plain FrameLayout in place of the GL view,
// and the UI thread in place of the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}

	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}
}
