/*
 * Activity shown as a full-window notice whose title, content and button text come from the title,
 * content and btn_text extras. Tapping the button sets RESULT_OK with an empty intent and
 * finishes. Callers learn only that the notice was acknowledged.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class PromptDialog extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private TextView contentView;
    private Button btn;

    @Override
    public void findViews() {
        titleView = (TextView) findViewById(R.id.dialog_prompt_title);
        contentView = (TextView) findViewById(R.id.dialog_prompt_content);
        btn = (Button) findViewById(R.id.dialog_prompt_btn);
    }

    @Override
    public void init() {
        dialogFullWindow();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String btnText = intent.getStringExtra("btn_text");
        // Missing extras are skipped, so the layout's default texts stay in place.
        if (title != null) {
            titleView.setText(title);
        }
        if (content != null) {
            contentView.setText(content);
        }
        if (btnText != null) {
            btn.setText(btnText);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish removes the closing animation.
        overridePendingTransition(0,0);
    }

    @Override
    public void bundleListener() {
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_prompt_btn:
                // The result intent carries no extras. A back press skips this step and leaves
                // RESULT_CANCELED.
                setResult(RESULT_OK,new Intent());
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_prompt;
    }
}
