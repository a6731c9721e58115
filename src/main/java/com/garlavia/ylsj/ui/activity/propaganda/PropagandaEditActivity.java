/*
 * Edits one block of text and returns the result to the caller. init fills the input from the
 * content extra, chooses a hint from the type extra and shows the starting length. Once
 * bundleListener registers this class as the TextWatcher, onTextChanged keeps the count current.
 * Save returns the text in a new intent with RESULT_OK, while back finishes without setting a
 * result.
 */
package com.garlavia.ylsj.ui.activity.propaganda;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 用途： 明星宣传的编辑页 ( 用于编辑: 个人简介、剧目作品 )
 *
 */

public class PropagandaEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText inputView; //输入框
    private TextView inputCountView; //字数统计
    private Button saveBtn; //保存按钮
    private ImageTextButton backView; //返回

    @Override
    public void findViews() {
        inputView = (EditText) findViewById(R.id.propaganda_edit_input);
        inputCountView = (TextView) findViewById(R.id.propaganda_edit_input_count);
        saveBtn = (Button) findViewById(R.id.propaganda_edit_save);
        backView = (ImageTextButton) findViewById(R.id.propaganda_edit_back);
    }

    @Override
    public void init() {
        //获取传入的类型和内容
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which gives the same hint as every value other
        // than 1.
        int index = intent.getIntExtra("type", 0);
        inputView.setText(intent.getStringExtra("content"));

        //根据传入的值显示不同的提示文字
        if (index == 0) {
            inputView.setHint(getString(R.string.propaganda_piece_edit_hint)); //个人作品编辑
        } else if (index == 1) {
            inputView.setHint(getString(R.string.propaganda_personal_info_edit_hint)); //个人信息编辑
        }else{
            inputView.setHint(getString(R.string.propaganda_piece_edit_hint));
        }

        // Sets the first count by hand, because the text watcher that updates it is attached only
        // later, in bundleListener.
        inputCountView.setText("" + inputView.getText().toString().length());
    }

    @Override
    public void bundleListener() {
        //添加输入框监听
        inputView.addTextChangedListener(this);
        //保存按钮点击事件
        saveBtn.setOnClickListener(this);
        //返回按钮点击事件
        backView.setOnClickListener(this);
    }

    /*-------------- TextWatcher -----------*/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the whole field instead of using count, so the number shown is the total length after
     * each edit, not the size of the change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //实时显示输入数量
        inputCountView.setText(inputView.getText().length() + "");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /*-------------- TextWatcher -----------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //保存按钮
            case R.id.propaganda_edit_save:
                String content = inputView.getText().toString();
                // A fresh intent, so the caller receives only the content extra and not the type
                // it sent.
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.propaganda_edit_back:
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_propaganda_edit;
    }
}
