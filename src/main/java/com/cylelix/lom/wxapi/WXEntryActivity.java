package com.cylelix.lom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylelix.lom.events.wechat.WeChatLoginCodeEvent;
import com.cylelix.lom.utils.configurationManager.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat's answer to the login request of LoginManager.connectToWeChat (WeChat looks
 * for this activity in the application's "wxapi" package) and hands the authorization code to
 * the login screen; a refused or failed authorization gives an empty code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app ID must be the one used for the login request, or WeChat's answer is not
        // delivered here.
        api = WXAPIFactory.createWXAPI(this, AppConfig.sharedInstance().weChatAppID(), false);
        // handleIntent returns false when the intent carries nothing for WeChat to handle; the
        // activity has no screen, so it closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that getIntent returns the latest intent when the activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String code = null;
        // Any other response type or error code leaves code null, and the event is still posted,
        // so the listener hears of every outcome.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            code = ((SendAuth.Resp) resp).code;
        }
        EventBus.getDefault().post(new WeChatLoginCodeEvent(code));
        finish();
    }
}
