/*
 * Receives the WeChat share result through the intent that started this activity. It maps the
 * result's error code to one of the WXSHARE_ status values and passes that to
 * GameAPIInterface.writeWXShareResult before finishing.
 */
package com.dordevik;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// WeChat calls this activity back with the result of a share
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final int WXSHARE_NA = 0;
	public static final int WXSHARE_WAIT = 1;
	public static final int WXSHARE_OK = 2;
	public static final int WXSHARE_CANCEL = 3;
	public static final int WXSHARE_DENIED = 4;
	public static final int WXSHARE_ERROR = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Setting.WECHAT_SHARE_ID).handleIntent(
				getIntent(), this);
	}

	public void onResp(BaseResp resp) {
		// Any error code other than OK, user cancel or auth denied becomes WXSHARE_ERROR.
		int status = WXSHARE_ERROR;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			status = WXSHARE_OK;
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			status = WXSHARE_CANCEL;
		} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			status = WXSHARE_DENIED;
		}
		GameAPIInterface.writeWXShareResult(this, status);
		finish();
	}
}
