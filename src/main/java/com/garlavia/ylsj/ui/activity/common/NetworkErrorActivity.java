/*
 * Shows a network error screen whose only action returns RESULT_OK with refresh set to true to the
 * activity that started it, then closes.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class NetworkErrorActivity extends BaseActivity implements View.OnClickListener {
    private Button refreshBtn;

    @Override
    public int getContentViewId() {
        return R.layout.activity_network_error;
    }

    @Override
    public void findViews() {
        refreshBtn = (Button) findViewById(R.id.network_error_refresh_again);
    }

    @Override
    public void init() {

    }

    @Override
    public void bundleListener() {
        refreshBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.network_error_refresh_again:
                // The refresh extra lets the caller tell a retry request apart from other results;
                // leaving with back sends no such intent.
                Intent intent=new Intent();
                intent.putExtra("refresh", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
