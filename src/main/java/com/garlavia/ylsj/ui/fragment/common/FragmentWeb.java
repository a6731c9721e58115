/*
 * Wraps a WebView that shows either a remote page or an HTML string, with JavaScript, DOM storage
 * and caching on. The setters store the value and load it at once if the WebView already exists.
 * Otherwise init loads whatever was stored, once findViews has bound the view.
 */
package com.garlavia.ylsj.ui.fragment.common;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * 封装好的WebView
 * 1、设置了缓存
 * 2、加载页面不使用浏览器，使用app自带的WebView
 * 3、可以直接设置URL或者直接设置文本内容
 */

public class FragmentWeb extends BaseFragment {
    private WebView contentWebView;
    private String textContent;
    private String url;

    @Override
    public void findViews() {
        contentWebView = (WebView) findViewById(R.id.web_content);
    }

    @Override
    public void init() {
        webSetting();
        // When both a URL and text are set, the URL loads first and the text load that follows
        // replaces it.
        if (url != null) {
            contentWebView.loadUrl(url);
        }
        if (textContent != null) {
            contentWebView.loadDataWithBaseURL(null, textContent, "text/html", "UTF-8", null);
        }
    }

    private void webSetting() {
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAppCacheEnabled(true);
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the app instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void bundleListener() {

    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        // Before findViews runs the view is null, so only the field is stored and init does the
        // load later.
        if (contentWebView != null) {
            contentWebView.loadDataWithBaseURL(null, textContent, "text/html", "UTF-8", null);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        if (contentWebView != null) {
            contentWebView.loadUrl(url);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

}
