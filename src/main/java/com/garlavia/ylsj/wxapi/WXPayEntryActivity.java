/*
 * Receives WeChat payment results in the same way and posts a PayMessage on EventBus saying only
 * whether the payment succeeded. onStart registers the app and hands the launching intent to the
 * API, which then calls onResp.
 */
package com.garlavia.ylsj.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlavia.ylsj.event.bean.PayMessage;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post nothing and do not finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Zero is the SDK's success code; cancel or any other error code posts a failure.
            if (resp.errCode == 0) {
                PayMessage message = new PayMessage();
                message.setSuccess(true);
                EventBus.getDefault().post(message);
            } else {
                PayMessage message = new PayMessage();
                message.setSuccess(false);
                EventBus.getDefault().post(message);
            }

            finish();
        }
    }
}
