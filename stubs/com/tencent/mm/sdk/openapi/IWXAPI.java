// Stand-in for the WeChat SDK: hands a request on by logging it (tag "WeChat"), and reads
// the response's error code from the Intent that WeChat calls back with (extra "errCode").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {
	private Context mContext;

	IWXAPI(Context context) {
		mContext = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean isWXAppInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		Log.i("WeChat", req.transaction + " scene " + req.scene + ": "
				+ req.message.title + " / " + req.message.description);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
		handler.onResp(resp);
		return true;
	}
}
