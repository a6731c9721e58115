/*
 * Withdrawal screen: the user enters a payment account and an amount, and getCash posts them with
 * the stored token. The reply either shows an error or closes the screen and opens PromptDialog
 * with a submitted notice. A progress dialog is shown while the request runs and is dismissed on
 * both success and failure. The 'all' control fills the amount field with the balance cached in
 * UserInfo.
 */
package com.garlavia.ylsj.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class GetCashActivity extends BaseActivity implements View.OnClickListener,
        OkHttpUtils.HttpRequest{

    /**
     * Tags the withdrawal request so requestSuccess and requestFailed can recognise its reply.
     */
    private static final int REQUEST_CODE_GET_CASH=101;

    /***确认按钮*/
    private Button confirmBtn;

    /***支付宝账号输入框*/
    private EditText aliPayAccountInputView;

    /***金额输入框*/
    private EditText moneyInputView;

    /***全部提现*/
    private View getAllView;

    /***余额*/
    private TextView balanceView;

    /***返回键*/
    private View backView;

    private OkHttpUtils httpUtils;

    @Override
    public void findViews() {

        confirmBtn= (Button) findViewById(R.id.get_cash_confirm);

        aliPayAccountInputView= (EditText) findViewById(R.id.get_cash_ali_pay_account);

        moneyInputView= (EditText) findViewById(R.id.get_cash_money);

        getAllView=findViewById(R.id.get_cash_all);

        balanceView= (TextView) findViewById(R.id.get_cash_balance);

        backView=findViewById(R.id.get_cash_back);

    }

    @Override
    public void init() {

        // Login check through UserInfo.checkToLogin; when it returns false the method returns
        // early.
        if (!UserInfo.checkToLogin(this)){
            return;
        }

    }

    @Override
    public void bundleListener() {

        backView.setOnClickListener(this);

        confirmBtn.setOnClickListener(this);

        getAllView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.get_cash_all:
                //全部提现
                User user=UserInfo.getUserInfo(getApplicationContext());
                // Puts the whole cached balance string into the amount field and moves the cursor
                // to its end.
                String purse=user.getPurse();
                moneyInputView.setText(purse);
                moneyInputView.setSelection(purse.length());
                break;
            case R.id.get_cash_back:
                finish();
                break;
            case R.id.get_cash_confirm:
                getCash();
                break;
        }

    }

    private void getCash(){
        String alipayAccount=aliPayAccountInputView.getText().toString();
        String putForward=moneyInputView.getText().toString();

        // Both fields must be non-empty before any request is sent.
        if (alipayAccount.isEmpty() || putForward.isEmpty()){
            Toast.makeText(getApplicationContext(),"请输入提现信息",Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();

        Map<String,Object> params=new HashMap<>();

        params.put("account_number",alipayAccount);
        // The amount is sent as the raw text typed into the field.
        params.put("put_forward",putForward);

        String token=UserInfo.getToken(getApplicationContext());
        params.put("token",token);

        httpUtils=OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.get_cash_url)
                ,REQUEST_CODE_GET_CASH,params,this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String prompt) {

        if (requestCode==REQUEST_CODE_GET_CASH){
            parseGetCash(result);
        }

    }

    @Override
    public void requestFailed(int requestCode, String error) {

        if (requestCode==REQUEST_CODE_GET_CASH){
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dismisses the progress dialog first, so it closes whatever the status is.
     */
    private void parseGetCash(String json){

        dismissProgressDialog();

        CommonResult commonResult= JsonUtils.jsonToObject(json,CommonResult.class);

        Toast.makeText(getApplicationContext(),commonResult.getMsg(),Toast.LENGTH_SHORT).show();

        // Status 100 closes this screen and opens the prompt; the server message is shown as a
        // toast in every case.
        if (commonResult.getStatus()==100){
            finish();

            Intent intent=new Intent(this,PromptDialog.class);

            intent.putExtra("content","您的提现申请已提交，等待平台处理");

            startActivity(intent);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_get_cash;
    }
}
