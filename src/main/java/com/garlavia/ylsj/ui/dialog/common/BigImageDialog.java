/*
 * Activity shown as a full-window dialog that displays one image from the imageUrl extra. It
 * closes on the close button or on a touch outside. init uses the views found in findViews, so
 * findViews must run first.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class BigImageDialog extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView imageView;
    private Button closeBtn;
    private String imageUrl;

    @Override
    public void findViews() {
        imageView = (SimpleDraweeView) findViewById(R.id.dialog_big_image_img);
        closeBtn = (Button) findViewById(R.id.dialog_big_image_close);
    }

    @Override
    public void init() {
        dialogFullWindow();
        // The extra is read once at init. A missing extra leaves imageUrl null, and that null is
        // passed to setImageURI as it is.
        imageUrl = getIntent().getStringExtra("imageUrl");
        imageView.setImageURI(imageUrl);
        setFinishOnTouchOutside(true);
    }

    @Override
    public void bundleListener() {
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish removes the exit animation, so the dialog disappears at
        // once.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_big_image_close:
                finish();
                break;

        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_big_image;
    }
}
