/*
 * Shows the about screen: a back button, three rows that each open WebActivity with a title and a
 * URL, and a row that checks for a newer app version. The version check posts to the update
 * endpoint through OkHttpUtils, using request code 101 and this activity as the callback.
 * requestSuccess routes the reply to parseCheckUpdate, which either toasts the server message or
 * shows UpdateDialog. requestFailed shows a fixed failure toast instead. A progress dialog covers
 * the request and is closed by whichever of those two paths runs.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.update.select.UpdateResult;
import com.garlavia.ylsj.ui.dialog.update.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.SystemInfoUtil;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;

/*
 * 关于
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener,
        OkHttpUtils.HttpRequest {
    private ImageTextButton backView;
    private View platformAgreementView;
    private View serviceClauseView;
    private View artistEnterAgreementView;
    private View checkUpdateView;

    /**
     * requestSuccess acts only on replies carrying this code, so the update reply is told apart
     * from any other request this activity might make.
     */
    private static final int REQUEST_CODE_CHECK_UPDATE = 101; //请求码，检查版本更新
    private OkHttpUtils httpUtils;

    @Override
    public int getContentViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.about_us_back);
        platformAgreementView = findViewById(R.id.about_us_platform_agreement);
        serviceClauseView = findViewById(R.id.about_us_service_clause);
        artistEnterAgreementView = findViewById(R.id.about_us_artist_join_agreement);
        checkUpdateView = findViewById(R.id.about_us_check_update);
    }

    @Override
    public void init() {

    }

    @Override
    public void bundleListener() {
        // Every clickable row shares this activity as listener, and onClick tells them apart by
        // view id.
        backView.setOnClickListener(this);
        platformAgreementView.setOnClickListener(this);
        serviceClauseView.setOnClickListener(this);
        artistEnterAgreementView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.about_us_back:
                finish();
                break;
            case R.id.about_us_check_update:
                checkUpdate();
                break;
            case R.id.about_us_platform_agreement:
                // Each web row builds its URL by concatenating url_base with a page-specific path
                // string, and passes the row's label string as the page title.
                intent = new Intent(AboutUsActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.platform_agreement));
                intent.putExtra("url", getString(R.string.url_base)+getString(R.string.service_protocol_url));
                startActivity(intent);
                break;
            case R.id.about_us_service_clause:
                intent = new Intent(AboutUsActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.service_clause));
                intent.putExtra("url", getString(R.string.url_base)+getString(R.string.star_propaganda_service_url));
                startActivity(intent);
                break;
            case R.id.about_us_artist_join_agreement:
                intent = new Intent(AboutUsActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.artist_join_agreement));
                intent.putExtra("url", getString(R.string.url_base)+getString(R.string.artist_enter_protocol_url));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //    检查版本更新
    private void checkUpdate() {
        // The progress dialog stays up until parseCheckUpdate or requestFailed dismisses it.
        showProgressDialog(getString(R.string.check_update));
        httpUtils = OkHttpUtils.instance();
        Map<String, Object> params = new HashMap<>();
        params.put("version_type", 1);
        // Posting with code 101 routes the reply back through requestSuccess to parseCheckUpdate;
        // this activity receives both the success and the failure callback.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.check_version_update_url),
                REQUEST_CODE_CHECK_UPDATE, params, this);
    }

    @Override
    public void requestSuccess(String json, int type, String extra) {
        if (type == REQUEST_CODE_CHECK_UPDATE) {
            parseCheckUpdate(json);
        }
    }

    //    解析版本更新
    private void parseCheckUpdate(String json) {
        // The dialog is closed before parsing, so it is gone whichever branch follows.
        dismissProgressDialog();
        UpdateResult result = JsonUtils.jsonToObject(json, UpdateResult.class);
        // Status 100 marks success. Any other status shows the server's msg and stops, so getData
        // is read only for successful replies.
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Versions are compared as exact strings, not numerically. Server 1.2.0 against installed
        // 1.1.9 opens the dialog, and so would server 1.2 against installed 1.2.0, because any
        // mismatch is treated as an available update.
        if (result.getData().getVersion_num().equals(SystemInfoUtil.getVersionName(getApplicationContext()))) { //已经是最新版本
            Toast.makeText(getApplicationContext(), getString(R.string.already_is_newest_version), Toast.LENGTH_SHORT).show();
        } else { //不是最新版本
            // UpdateDialog is a fragment carrying the server's version data, shown through the
            // support fragment manager with an empty tag.
            UpdateDialog updateDialog = new UpdateDialog();
            updateDialog.setUpdateData(result.getData());
            updateDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void requestFailed(int code, String json) {
        // The failure path ignores both code and json and shows one fixed message.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), "检查更新失败", Toast.LENGTH_SHORT).show();
    }
}
