/*
 * Asks the server for the agent-application state of the stored user. It posts the token to a URL
 * built from the base and path string resources, parses the reply into a CommonResult, and passes
 * it to the listener. A failed request calls the listener's fail method instead. A null listener
 * is allowed and simply gets nothing.
 */
package com.garlavia.ylsj.model.enter;

import android.content.Context;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.UserInfo;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class ApplyAgentModel {

    /**
     * Sent with the request and handed back in each callback.
     */
    private static final int REQUEST_CODE_GET_AGENT_STATE = 101;

    public interface OnGetAgentState{
        void onGetAgentStateSuccess(CommonResult result);
        void onGetAgentStateFail();
    }

    public static void getAgentState(Context context, final OnGetAgentState onGetAgentState){
        Map<String, Object> params = new HashMap<>();
        // If no user is logged in, the token is null and is still put into the map.
        params.put("token", UserInfo.getToken(context));
        OkHttpUtils.instance().doPost(context.getString(R.string.url_base) + context.getString(R.string.get_agent_state_url),
                REQUEST_CODE_GET_AGENT_STATE, params, new OkHttpUtils.HttpRequest() {
            @Override
            public void requestSuccess(String result, int requestCode, String hint) {
                // The reply is parsed before the listener check, so parsing runs even when no
                // listener was given.
                CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
                if(onGetAgentState != null){
                    onGetAgentState.onGetAgentStateSuccess(commonResult);
                }
            }

            @Override
            public void requestFailed(int requestCode, String errorMsg) {
                if(onGetAgentState != null){
                    onGetAgentState.onGetAgentStateFail();
                }
            }
        });
    }

}
