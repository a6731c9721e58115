/*
 * Fetches the artist entry state for the stored user. It posts the token and the caller's type to
 * a URL built from string resources, parses the reply into a CommonResult and hands it to the
 * listener when one is given. The interface has only a success method, so a failed request reaches
 * no callback.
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

public class ArtistEnterModel {

    public interface OnGetArtistEnterStateListener{
        void onGetEnterStateSuccess(CommonResult result);
    }

    public static void getArtistEnterState(Context context, int type, final OnGetArtistEnterStateListener onGetArtistEnterStateListener){
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(context));
        // The type is sent as given, with no range check.
        params.put("type", type);
        // Request code 101 is the same value ApplyAgentModel uses for its own request.
        OkHttpUtils.instance().doPost(context.getString(R.string.url_base) + context.getString(R.string.get_artist_state_url),
                101, params, new OkHttpUtils.HttpRequest() {
            @Override
            public void requestSuccess(String result, int requestCode, String hint) {
                CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
                if(onGetArtistEnterStateListener != null){
                    onGetArtistEnterStateListener.onGetEnterStateSuccess(commonResult);
                }
            }

            @Override
            public void requestFailed(int requestCode, String errorMsg) {

            }
        });
    }

}
