/*
 * Static notice shown after an agent application is submitted. Its only behaviour is the back
 * button, which closes the page, and init has nothing to set up.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.view.View;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class AgentEnterReview extends BaseActivity implements View.OnClickListener {

    private View backView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_agent_enter_review;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.agent_enter_review_back);
    }

    @Override
    public void init() {

    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the back button fall through to the default case and are
        // ignored.
        switch (v.getId()) {
            case R.id.agent_enter_review_back:
                finish();
                break;
            default:
                break;
        }
    }
}
