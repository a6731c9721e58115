/*
 * Receives WeChat login results and passes them on as a WXLoginMessage posted on EventBus, then
 * closes. onStart registers the app and hands the launching intent to the API, which calls back
 * into onReq or onResp. Only SendAuth responses post a message: success carries the auth code,
 * while cancel, denial and any other code post a failure with no code. Every branch finishes the
 * activity.
 */
package com.garlavia.ylsj.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlavia.ylsj.event.bean.WXLoginMessage;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * This overload runs only for activities that persist across reboots; the work is done in
     * onStart.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same app id is used both to create the API object and to register it.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // Dispatches the response carried by the launching intent to onReq or onResp below.
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses that are not SendAuth responses post nothing in any branch; they only close
        // the screen.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendAuth = (SendAuth.Resp) baseResp;
                    WXLoginMessage wxLoginMessage = new WXLoginMessage();
                    wxLoginMessage.setSuccess(true);
                    // The one-time code from the response is the only data passed on.
                    wxLoginMessage.setCode(sendAuth.code);
                    EventBus.getDefault().post(wxLoginMessage);
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    WXLoginMessage wxLoginMessage = new WXLoginMessage();
                    wxLoginMessage.setSuccess(false);
                    EventBus.getDefault().post(wxLoginMessage);
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    WXLoginMessage wxLoginMessage = new WXLoginMessage();
                    wxLoginMessage.setSuccess(false);
                    EventBus.getDefault().post(wxLoginMessage);
                }
                finish();
                break;
            default:
                if (baseResp instanceof SendAuth.Resp) {
                    WXLoginMessage wxLoginMessage = new WXLoginMessage();
                    wxLoginMessage.setSuccess(false);
                    EventBus.getDefault().post(wxLoginMessage);
                }

                finish();
                break;
        }
    }
}
