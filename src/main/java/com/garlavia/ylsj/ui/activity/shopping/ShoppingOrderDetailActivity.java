/*
 * Shows an order's detail page. init loads a fixed remote image into the goods image view, and the
 * back button closes the screen.
 */
package com.garlavia.ylsj.ui.activity.shopping;

import android.view.View;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 订单详情
 */
public class ShoppingOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageTextButton backView;
    private ImageDrawView goodsImgView;

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.order_detail_back);
        // The image view found here is the one that init loads, so findViews must run before init.
        goodsImgView = (ImageDrawView) findViewById(R.id.order_detail_img);
    }

    @Override
    public void init() {
        // The image source is a remote URL, so it only shows once the load completes.
        goodsImgView.setImageURI("http://img0.imgtn.bdimg.com/it/u=526524559,1242389099&fm=27&gp=0.jpg");
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is matched here, and other clicks are ignored.
        switch (v.getId()) {
            case R.id.order_detail_back:
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_shopping_order_detail;
    }

}
