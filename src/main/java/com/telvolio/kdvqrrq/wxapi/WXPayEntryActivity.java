/*
 * Receives WeChat Pay results and forwards them inside the app as a local broadcast. onCreate and
 * onNewIntent hand the current intent to the WeChat API, which calls onResp. Only a pay-type
 * response is broadcast, with its errCode turned into a string under the key code, after which the
 * activity finishes.
 */
package com.telvolio.kdvqrrq.wxapi;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvolio.kdvqrrq.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_APP_ID));
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types neither broadcast nor finish, leaving the pay_result layout on
		// screen.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent();
			intent.setAction("com.bslyun.app.activity.MainActivity.PAY");
			intent.putExtra("code", resp.errCode+"");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		}

	}
}
