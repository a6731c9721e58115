/*
 * Shows the user's address list with an empty placeholder, an add button that opens
 * AddressEditActivity, and a long press that opens AddressDialog. The list is filled only locally
 * by test() on each pull-to-refresh, and no request is made. addressList is the adapter's own
 * data, so test() adds to it directly and then notifies the adapter.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.address.list.Address;
import com.garlavia.ylsj.ui.adapter.user.MyAddressAdapter;
import com.garlavia.ylsj.ui.dialog.user.AddressDialog;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerListView;

public class AddressActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemLongClickListener {

    private ImageTextButton backView;
    private RecyclerListView addressListView;
    private SwipeRefreshLayout refreshLayout;
    private View addAddressView;
    private MyAddressAdapter addressAdapter;
    private List<Address> addressList;

    private View emptyView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_address;
    }

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.address_back);
        addressListView = (RecyclerListView) findViewById(R.id.address_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_refresh);
        addAddressView = findViewById(R.id.address_add);
        emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_address_empty, null);
    }

    @Override
    public void init() {
        addressList = new ArrayList<>();
        // The adapter keeps this list instance, and test() relies on that by adding to it and
        // calling notifyDataSetChanged.
        addressAdapter = new MyAddressAdapter(addressList);
        addressListView.setAdapter(addressAdapter);
        // The placeholder stays visible until the first refresh adds entries.
        addressAdapter.setEmptyView(emptyView);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        addressAdapter.setOnItemLongClickListener(this);
        addAddressView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.address_add:
                toNewActivity(AddressEditActivity.class,false);
                break;
            case R.id.address_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // test() fills the list synchronously, so the refresh indicator can be turned off straight
        // after it returns.
        test();
        refreshLayout.setRefreshing(false);
    }

    // Fills the list with sample addresses
    private void test(){
        // Each call appends twenty entries to whatever the list already holds, numbered 1 to 20.
        // The phone is built by string concatenation, so i = 5 gives "10000000005" and i = 10
        // gives a twelve-character "100000000010".
        for(int i = 1 ; i <= 20 ; i++){
            Address address = new Address();
            address.setName("张三" + i);
            address.setPhone("1000000000" + i);
            address.setDetailed_address("示例区示例路1号示例大厦1栋101");
            addressList.add(address);
        }
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
        // The long-pressed position i is not passed on.
        toNewActivity(AddressDialog.class,false);
        return false;
    }
}
