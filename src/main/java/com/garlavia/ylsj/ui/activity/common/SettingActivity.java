/*
 * Settings screen that leads to logout, feedback, about and cache clearing. It registers with the
 * default EventBus in init and unregisters in onDestroy, so a LogoutMessage posted while it is
 * alive closes it on the main thread. The logout row is hidden when no user info is stored. Cache
 * clearing goes through OperationDialog started for a result, and onActivityResult clears Fresco's
 * image caches only when the dialog reports operationType 1.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.LogoutMessage;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.user.LogoutDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageTextButton;

/*
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout logoutView;
    private ImageTextButton backView;
    private RelativeLayout feedbackView;
    private RelativeLayout aboutUsView;
    private RelativeLayout clearCacheView;

    /**
     * Matches the OperationDialog reply in onActivityResult.
     */
    private static final int REQUEST_CODE_CLEAR_CACHE_DIALOG = 101; //请求码，请求清理缓存确认对话框


    @Override
    public int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void findViews() {
        logoutView = (RelativeLayout) findViewById(R.id.setting_logout);
        backView = (ImageTextButton) findViewById(R.id.setting_back);
        feedbackView = (RelativeLayout) findViewById(R.id.setting_feedback);
        aboutUsView = (RelativeLayout) findViewById(R.id.setting_about_us);
        clearCacheView = (RelativeLayout) findViewById(R.id.setting_clear_cache);
    }

    @Override
    public void init() {
        // This registration pairs with the unregister in onDestroy; without it, onLogout would
        // never be called.
        EventBus.getDefault().register(SettingActivity.this);
        if(UserInfo.getUserInfo(getApplicationContext())==null){
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bundleListener() {
        logoutView.setOnClickListener(this);
        backView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setting_logout:
                // LogoutDialog is started as a plain activity. This screen closes later through
                // onLogout rather than here.
                startActivity(new Intent(SettingActivity.this, LogoutDialog.class));
                break;
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                break;
            case R.id.setting_about_us:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.setting_clear_cache:
                intent = new Intent(SettingActivity.this, OperationDialog.class);
                // The dialog receives its prompt and both button labels as extras, and reports the
                // user's choice back in its result intent.
                intent.putExtra("prompt", getString(R.string.clear_cache_dialog_text));
                intent.putExtra("ok", getString(R.string.ok));
                intent.putExtra("cancel", getString(R.string.cancel));
                startActivityForResult(intent, REQUEST_CODE_CLEAR_CACHE_DIALOG);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutMessage message) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(SettingActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent does nothing. resultCode is not checked; only operationType decides what
        // happens.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CLEAR_CACHE_DIALOG) {
            int operation = data.getIntExtra("operationType", 0);
            // A missing operationType defaults to 0, so only an explicit 1 clears anything.
            // clearCaches empties both Fresco's memory and disk caches.
            if (operation == 1) { //用户确认清理
                Fresco.getImagePipeline().clearCaches();
            }
        }
    }
}
