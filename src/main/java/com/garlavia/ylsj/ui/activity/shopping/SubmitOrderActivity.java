/*
 * Runs the order-submission screen, where the user picks an address, sets a quantity with plus and
 * minus buttons, and submits. A single click handler routes each view by id. The back button
 * closes the screen, the address row opens AddressActivity, and submit opens PaymentActivity. The
 * quantity lives in count and is shown in countView.
 */
package com.garlavia.ylsj.ui.activity.shopping;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.payment.PaymentActivity;
import com.garlavia.ylsj.ui.activity.user.AddressActivity;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageTextButton backView;
    private ImageDrawView goodsImgView;
    private Button subtractionCountBtn;
    private Button addCountBtn;
    private TextView countView;
    private Button submitBtn;
    private View chooseAddressView;

    /**
     * Quantity starts at 1, and the subtract branch keeps it from ever going below 1.
     */
    private int count = 1;

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.submit_order_back);
        chooseAddressView = findViewById(R.id.submit_order_address_layout);
        goodsImgView = (ImageDrawView) findViewById(R.id.submit_order_goods_img);
        subtractionCountBtn = (Button) findViewById(R.id.submit_order_count_subtraction);
        addCountBtn = (Button) findViewById(R.id.submit_order_count_add);
        countView = (TextView) findViewById(R.id.submit_order_count);
        submitBtn = (Button) findViewById(R.id.submit_order_submit);
    }

    @Override
    public void init() {
        // init only loads the goods image; countView keeps whatever text the layout gives it until
        // the first plus or minus click.
        test();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        chooseAddressView.setOnClickListener(this);
        subtractionCountBtn.setOnClickListener(this);
        addCountBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_order_address_layout:
                toNewActivity(AddressActivity.class, false);
                break;
            case R.id.submit_order_back:
                finish();
                break;
            case R.id.submit_order_count_add:
                // There is no upper limit, so repeated clicks keep incrementing the int.
                count = count + 1;
                // Prepending "" turns the int into text; setText(int) would treat the number as a
                // string resource id.
                countView.setText("" + count);
                break;
            case R.id.submit_order_count_subtraction:
                // At 1 the method returns before changing anything, so a click at 1 leaves both
                // count and the text unchanged.
                if (count <= 1) {
                    return;
                }
                count = count - 1;
                countView.setText("" + count);
                break;
            case R.id.submit_order_submit:
                // This passes true, unlike the false used for the address screen.
                toNewActivity(PaymentActivity.class,true);
                break;
        }
    }

    private void test() {
        goodsImgView.setImageURI("http://img0.imgtn.bdimg.com/it/u=526524559,1242389099&fm=27&gp=0.jpg");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_submit_order;
    }

}
