/*
 * Receives WeChat callbacks for login, sharing and mini-program launches, republishes them on the
 * default EventBus, then finishes. onCreate and onNewIntent each pass the current intent to the
 * WeChat API, which calls onResp. A login posts an EventBusMessage carrying the auth code. A share
 * posts the string shareSuccess or shareLose. A return from a mini-program shows its extMsg and
 * posts an xcx message.
 */
package com.telvolio.kdvqrrq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bslyun.app.modes.EventBusMessage;
import com.telvolio.kdvqrrq.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    IWXAPI api;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_APP_ID), false);
        api.registerApp(getResources().getString(R.string.WX_APP_ID));
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent being handled, since onResp reads
		// extras from getIntent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp ) {
			Bundle extras=getIntent().getExtras();
			String result="onResp: "+extras.get("_wxapi_sendauth_resp_url");

			SendAuth.Resp auth = (SendAuth.Resp) resp;
			String code = auth.code;
			// A missing code becomes an empty string, so subscribers on this path get a non-null
			// object with flag1 login and flage2 1.
			if (code==null) {
				code="";
			}
			EventBusMessage eventBusMessage= EventBusMessage.Factory.factory();
			eventBusMessage.flag1="login";
			eventBusMessage.flage2=1;
			eventBusMessage.setObject(code);
			EventBus.getDefault().post(eventBusMessage);
		}else if(resp instanceof SendMessageToWX.Resp){
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					EventBus.getDefault().post("shareSuccess");
					break;
				// Denied and cancelled both post shareLose; any other error code posts nothing for
				// the share.
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					EventBus.getDefault().post("shareLose");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					EventBus.getDefault().post("shareLose");
					break;
				default:

					break;
			}
		}
		// This check runs after the chain above and separately from it; the cast relies on
		// responses of this type being WXLaunchMiniProgram.Resp.
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			//小程序回调
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			Toast.makeText(this, launchMiniProgramResp.extMsg, Toast.LENGTH_SHORT).show();
			EventBusMessage miniProgramMessage = EventBusMessage.Factory.factory("xcx");
			EventBus.getDefault().post(miniProgramMessage);
		}
		// Every response finishes the activity, whatever its type.
		finish();
	}

}
