/*
 * Wallet screen listing bill records page by page. getBill posts the token, a page number and an
 * optional year-month filter. parseBill updates the balance both on screen and in the cached
 * UserInfo, then either resets the list for page 1 or appends later pages. Pull-to-refresh, a new
 * month from SelectMonthDialog and a return from GetCashActivity all reload page 1. Scrolling to
 * the end asks for currPage + 1 until the server's total page count is reached.
 */
package com.garlavia.ylsj.ui.activity.account;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.account.bill.select.BillResult;
import com.garlavia.ylsj.bean.account.bill.select.Data;
import com.garlavia.ylsj.bean.account.bill.select.Orders;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.account.WalletBillAdapter;
import com.garlavia.ylsj.ui.dialog.common.SelectMonthDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 我的钱包
 *
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener,
        BaseDialogFragment.OnDialogResultListener,SwipeRefreshLayout.OnRefreshListener,OkHttpUtils.HttpRequest,
        BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * The three codes serve separate channels: the month dialog, the bill request and the
     * withdrawal screen result.
     */
    private static final int REQUEST_CODE_SELECT_MONTH=101;

    private static final int REQUEST_CODE_BILL_RECORDS=102;

    private static final int REQUEST_CODE_GET_CASH=103;

    /***返回*/
    private ImageTextButton backView;

    /***提现*/
    private View getCashView;

    /***日期选择*/
    private View calendarView;

    /***月份*/
    private TextView monthView;

    /***余额*/
    private TextView balanceView;

    private SwipeRefreshLayout refreshLayout;

    /***账单*/
    private RecyclerListView billListView;

    private WalletBillAdapter billAdapter;

    private List<Orders> billList;

    private View emptyView;

    /**
     * Set only by the month dialog; while either is null, getBill sends no date filter.
     */
    private String year;
    private String month;

    /**
     * Both page values come from the server reply: currPage is the last page parsed and totalPage
     * the count reported with it.
     */
    private int currPage=1;
    private int totalPage;

    private OkHttpUtils httpUtils;

    @Override
    public void findViews() {

        billListView= (RecyclerListView) findViewById(R.id.wallet_bill_list);

        backView= (ImageTextButton) findViewById(R.id.wallet_back);

        getCashView=findViewById(R.id.wallet_get_cash);

        calendarView=findViewById(R.id.wallet_calendar);

        monthView= (TextView) findViewById(R.id.wallet_month);

        balanceView= (TextView) findViewById(R.id.wallet_balance);

        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.wallet_bill_refresh);

        // Inflated here and attached as the adapter's empty view in init.
        emptyView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_wallet_bill_empty,null);

    }

    @Override
    public void init() {

        // Without login the screen closes before the list, the adapter and the bill request are set up.
        if (!UserInfo.isLogin(this)){
            finish();
            return;
        }

        billList=new ArrayList<>();
        billAdapter=new WalletBillAdapter(billList);

        billListView.setAdapter(billAdapter);

        billAdapter.setEmptyView(emptyView);

        // Shows the cached balance until the first bill reply replaces it.
        String purse=UserInfo.getUserInfo(getApplicationContext()).getPurse();

        balanceView.setText(purse);

        getBill(1);

    }

    @Override
    public void bundleListener() {

        backView.setOnClickListener(this);

        getCashView.setOnClickListener(this);

        calendarView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);

        billAdapter.setOnLoadMoreListener(this,billListView);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.wallet_back:
                //返回
                finish();
                break;
            case R.id.wallet_calendar:
                //日期
                new SelectMonthDialog().showForResult(getSupportFragmentManager(),"SelectMonthDialog"
                        ,REQUEST_CODE_SELECT_MONTH,this);

                break;
            case R.id.wallet_get_cash:
                //提现
                startActivityForResult(new Intent(this,GetCashActivity.class),REQUEST_CODE_GET_CASH);
                break;
        }

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {

        // Ignored when the dialog returns no data.
        if (data==null){
            return;
        }

        if (requestCode==REQUEST_CODE_SELECT_MONTH){
            year=data.getStringExtra("year");
            month=data.getStringExtra("month");

            // The label shows year.month, while the request uses year-month.
            monthView.setText(year+"."+month);

            getBill(1);
        }

    }

    @Override
    public void onRefresh() {
        getBill(1);
    }

    private void getBill(int page){

        Map<String,Object> params=new HashMap<>();

        String token=UserInfo.getToken(getApplicationContext());
        params.put("token",token);

        params.put("currentPage",page);

        if (year!=null && month!=null){
            // For year Y and month M, this sends date "Y-M".
            String date=year+"-"+month;
            params.put("date",date);
        }

        httpUtils=OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.wallet_bill_url)
                ,REQUEST_CODE_BILL_RECORDS,params,this);

    }

    @Override
    public void requestSuccess(String result, int requestCode, String prompt) {

        if (requestCode==REQUEST_CODE_BILL_RECORDS){
            parseBill(result);
        }

    }

    @Override
    public void requestFailed(int requestCode, String error) {

        if (requestCode==REQUEST_CODE_BILL_RECORDS){
            refreshLayout.setRefreshing(false);
            billAdapter.loadMoreFail();
            Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
        }

    }

    private void parseBill(String json){

        BillResult billResult= JsonUtils.jsonToObject(json,BillResult.class);
        
        // A non-100 status stops both the refresh spinner and the load-more footer, so neither
        // keeps spinning.
        if (billResult.getStatus()!=100){
            Toast.makeText(getApplicationContext(),billResult.getMsg(),Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            billAdapter.loadMoreFail();
            return;
        }

        Data data=billResult.getData();

        currPage=data.getCurrentPage();

        totalPage=data.getTotalPage();

        balanceView.setText(data.getPurse());

        // The returned balance is written back to the cached user so that later reads of UserInfo
        // get the same value.
        User user=UserInfo.getUserInfo(getApplicationContext());
        user.setPurse(data.getPurse());
        UserInfo.saveUserInfo(getApplicationContext(),user);

        // Page 1 or below replaces the list and turns load-more back on, in case an earlier last
        // page turned it off.
        if (currPage<=1){
            billList.clear();
            billAdapter.setEnableLoadMore(true);
        }

        billList.addAll(data.getOrders());
        billAdapter.notifyDataSetChanged();

        if (refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }

        // With totalPage 3: page 1 clears and fills the list, load more asks for page 2 and then
        // page 3, and page 3 equals totalPage, so further loading is disabled.
        if (currPage==totalPage){
            billAdapter.setEnableLoadMore(false);
        }else{
            billAdapter.loadMoreComplete();
        }

    }

    @Override
    public void onLoadMoreRequested() {

        // Asks for the page after the last one parsed.
        getBill(currPage+1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads page 1 after the withdrawal screen closes, whatever its result code.
        if (requestCode==REQUEST_CODE_GET_CASH){
            //提现页面返回后刷新账单
            getBill(1);
        }

    }
}
