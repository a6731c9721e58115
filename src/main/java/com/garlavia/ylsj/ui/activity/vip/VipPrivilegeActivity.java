/*
 * Shows a membership privilege web page chosen by the index extra, default 1, and sends its
 * open-vip link to VipDetailActivity. The page is loaded once, on the first window focus, with
 * isLoad guarding against reloads on later focus changes. Other links load inside the same
 * WebView.
 */
package com.garlavia.ylsj.ui.activity.vip;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class VipPrivilegeActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private WebView contentWebView;

    private int index;

    /**
     * Set after the first load so regaining focus, e.g. after returning from VipDetailActivity,
     * does not reload the page.
     */
    private boolean isLoad = false;

    @Override
    public void findViews() {
        contentWebView = (WebView) findViewById(R.id.vip_privilege_content);
        backView = findViewById(R.id.vip_privilege_back);
    }

    @Override
    public void init() {
        index = this.getIntent().getIntExtra("index", 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isLoad) {
            String url = getString(R.string.url_base) + getString(R.string.vip_privilege_url) + "?index=" + index;
            WebSettings webSettings = contentWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            contentWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any link whose URL contains open_vip.html opens the native tier screen
                    // instead, and returning true keeps the WebView from loading it.
                    if(url.contains("open_vip.html")){
                        toVipDetail();
                        return true;
                    }
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            contentWebView.loadUrl(url);
            isLoad = true;
        }
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_privilege_back:
                finish();
                break;
        }
    }

    private void toVipDetail(){
        startActivity(new Intent(this, VipDetailActivity.class));
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_vip_privilege;
    }
}
