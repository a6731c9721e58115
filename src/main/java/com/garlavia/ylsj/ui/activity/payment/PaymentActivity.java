/*
 * Lets the user pick one of two payment methods and hands the choice back to the caller. findViews
 * binds the widgets, init shows the amount from the payMoney extra, and bundleListener sends six
 * views to onClick. Tapping a method's row or its check button sets payMethod and calls
 * selectMethod to recolor both buttons. The pay button writes payMethod into the launching intent
 * and finishes with RESULT_OK, while back finishes with no result set.
 */
package com.garlavia.ylsj.ui.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 用途： 支付方式页面( 微信、支付宝 )
 *
 */

public class PaymentActivity extends BaseActivity implements View.OnClickListener{

    private ImageTextButton backView;  //返回按钮
    private Button wxPayBtn;    //微信支付勾选按钮
    private Button aliPayBtn;   //支付宝支付勾选按钮
    private View wxPayView;     //微信支付选项
    private View aliPayView;    //支付宝支付选项
    private Button payBtn;      //确认支付按钮

    /**
     * Starts at 1, so pressing pay without touching either option reports 1; only the values 1 and
     * 2 are ever assigned.
     */
    private int payMethod = 1;  //支付方式: 1是微信支付, 2是支付宝支付

    private TextView payMoneyView; //需要支付的金额


    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.payment_back);
        wxPayBtn = (Button) findViewById(R.id.payment_wx_pay_cb);
        aliPayBtn = (Button) findViewById(R.id.payment_ali_pay_cb);
        wxPayView = findViewById(R.id.payment_wx_pay);
        aliPayView = findViewById(R.id.payment_ali_pay);
        payBtn = (Button) findViewById(R.id.payment_pay);
        payMoneyView = (TextView) findViewById(R.id.payment_money);
    }

    @Override
    public void init() {
        //显示需要支付的金额, 从上一页面获取
        Intent intent = getIntent();
        // The amount arrives as a string extra rather than a number and is shown after a fixed
        // prefix character.
        payMoneyView.setText("\uffe5" + intent.getStringExtra("payMoney"));
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        wxPayView.setOnClickListener(this);
        aliPayView.setOnClickListener(this);
        wxPayBtn.setOnClickListener(this);
        aliPayBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row and the check button of each method share the same branch body, so tapping
        // either one sets the same value.
        switch(v.getId()){
            case R.id.payment_ali_pay:
                payMethod = 2;
                selectMethod();
                break;
            case R.id.payment_ali_pay_cb:
                payMethod = 2;
                selectMethod();
                break;
            case R.id.payment_back:
                finish();
                break;
            case R.id.payment_pay:
                // Reuses the intent that started this activity, so the result carries every extra
                // the caller sent, payMoney included, plus payMethod.
                Intent intent = getIntent();
                intent.putExtra("payMethod", payMethod);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.payment_wx_pay:
                payMethod = 1;
                selectMethod();
                break;
            case R.id.payment_wx_pay_cb:
                payMethod = 1;
                selectMethod();
                break;
        }
    }

    /**
     * Any value other than 2 falls to the else branch and highlights the first option. Both
     * buttons are set on every call, so exactly one of them shows the red drawable.
     */
    private void selectMethod(){
        if(payMethod == 2){
            aliPayBtn.setBackgroundResource(R.drawable.cb_red_2);
            wxPayBtn.setBackgroundResource(R.drawable.cb_gray);
        }else{
            wxPayBtn.setBackgroundResource(R.drawable.cb_red_2);
            aliPayBtn.setBackgroundResource(R.drawable.cb_gray);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_payment;
    }
}
