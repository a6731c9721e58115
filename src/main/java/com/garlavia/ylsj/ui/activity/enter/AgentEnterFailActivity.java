/*
 * Shows why an agent application was turned down. init posts the user's token to the agent state
 * endpoint. A status 100 reply puts the server message in the reason view; any other status shows
 * the message as a toast and closes the page. The apply-again button replaces this page with the
 * application form.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.UserInfo;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class AgentEnterFailActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest {

    private static final int REQUEST_CODE_GET_REVIEW_STATE = 101;

    private View backView;
    private TextView reasonView;
    private Button applyAgainBtn;

    private OkHttpUtils httpUtils;

    @Override
    public int getContentViewId() {
        return R.layout.activity_agent_enter_fail;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.agent_enter_fail_back);
        reasonView = (TextView) findViewById(R.id.agent_enter_fail_reason);
        applyAgainBtn = (Button) findViewById(R.id.agent_enter_fail_apply_again);
    }

    @Override
    public void init() {
        // Without a login, no request is sent.
        if (!UserInfo.checkToLogin(this)) {
            return;
        }

        showProgressDialog();
        httpUtils = OkHttpUtils.instance();

        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.agent_state_url), REQUEST_CODE_GET_REVIEW_STATE, params, this);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        applyAgainBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agent_enter_fail_back:
                finish();
                break;
            case R.id.agent_enter_fail_apply_again:
                startActivity(new Intent(this, AgentEnterActivity.class));
                // Finishing here keeps this page from sitting under the new form in the back
                // stack.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestSuccess(String content, int requestCode, String tag) {
        if (requestCode == REQUEST_CODE_GET_REVIEW_STATE) {
            dismissProgressDialog();

            CommonResult result = JsonUtils.jsonToObject(content, CommonResult.class);
            // Only status 100 keeps the page; the message field carries the reason text.
            if (result.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            reasonView.setText(result.getMsg());
        }
    }

    @Override
    public void requestFailed(int requestCode, String error) {
        // A network failure keeps the page open and shows the error text as a toast, with no
        // reason displayed.
        if (requestCode == REQUEST_CODE_GET_REVIEW_STATE) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    }
}
