/*
 * Supplies BaseActivity's layout, view lookup, init and listener hooks for a web screen; the only
 * control it handles itself is a back view, which closes the screen.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.fragment.common.FragmentWeb;

import top.dalvirix.framework.common.activity.BaseActivity;

/**
 * 网页页面：标题取自 extra "title"，网页地址取自 extra "url"，页面由 FragmentWeb 加载
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private TextView titleView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.web_back);
        titleView = (TextView) findViewById(R.id.web_title);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // A missing "title" extra makes getStringExtra return null, which TextView.setText shows
        // as empty text.
        titleView.setText(intent.getStringExtra("title"));

        FragmentWeb fragmentWeb = new FragmentWeb();
        // Stored until the fragment's init, which loads it.
        fragmentWeb.setUrl(intent.getStringExtra("url"));
        // add places the fragment in web_layout; commit schedules the transaction, so the fragment
        // is attached after init returns.
        getSupportFragmentManager().beginTransaction().add(R.id.web_layout, fragmentWeb).commit();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only web_back is handled; any other view that reaches this listener does nothing.
            case R.id.web_back:
                finish();
                break;
        }
    }
}
