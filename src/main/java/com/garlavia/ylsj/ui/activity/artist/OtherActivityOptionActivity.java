/*
 * Loads an artist's fee entries from the server, lets the user switch entries on or off and edit
 * their prices, then posts the switched-on entries back. init creates the shared feeList and its
 * adapter, then calls getFees. requestSuccess routes each reply by its request code: parseFee
 * rebuilds feeList, and parseAddFees closes the screen. Row clicks and the two dialog callbacks
 * change feeList entries in place and then refresh the adapter. The save button sits in the list
 * footer and triggers addFees, which reads only the checked entries.
 */
package com.garlavia.ylsj.ui.activity.artist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.appearance_fee.select.AppearanceFee;
import com.garlavia.ylsj.bean.appearance_fee.select.AppearanceFeeResult;
import com.garlavia.ylsj.bean.appearance_fee.select.Data;
import com.garlavia.ylsj.bean.appearance_fee.select.Fees;
import com.garlavia.ylsj.bean.appearance_fee.select.Videos;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.model.enter.EnterAppearanceFeeModel;
import com.garlavia.ylsj.ui.adapter.artist.AddOtherActivityAdapter;
import com.garlavia.ylsj.ui.dialog.common.EditDialog;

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
 * 其他活动选项页
 */

public class OtherActivityOptionActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Codes 101 and 102 tag the two HTTP calls so requestSuccess can tell replies apart. Codes 103
     * and 104 go only to the dialogs.
     */
    private final static int REQUEST_CODE_GET_DATE = 101;
    private final static int REQUEST_CODE_ADD_FEES = 102;
    private final static int REQUEST_CODE_PRICE_RANGE = 103;
    private final static int REQUEST_CODE_EDIT_FEE_DIALOG = 104;

    private ImageTextButton backView;
    private RecyclerListView feeListView;
    private View footView;

    /**
     * Backing list shared by reference with the adapter, so every change must be followed by a
     * notify call.
     */
    private List<AppearanceFee> feeList;
    private AddOtherActivityAdapter addOtherActivityAdapter;
    private String artistId;
    private Button saveBtn;
    private OkHttpUtils httpUtils;

    @Override
    public int getContentViewId() {
        return R.layout.activity_other_option;
    }

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.add_other_activity_back);

        // The footer is inflated with no parent and is separate from the activity layout. The save
        // button has to be looked up inside footView, because findViewById on the activity would
        // not find it.
        footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_add_other_activity_foot, null);
        feeListView = (RecyclerListView) findViewById(R.id.add_other_activity_list);

        saveBtn = (Button) footView.findViewById(R.id.add_other_activity_foot_save);
    }

    @Override
    public void init() {
        feeList = new ArrayList<>();
        addOtherActivityAdapter = new AddOtherActivityAdapter(feeList);
        feeListView.setAdapter(addOtherActivityAdapter);
        // Adds the footer after the fee rows, so the save button scrolls in at the end of the
        // list.
        addOtherActivityAdapter.addFooterView(footView);

        Intent intent = getIntent();
        artistId = intent.getStringExtra("artistId");

        getFees();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        addOtherActivityAdapter.setOnItemChildClickListener(this);
        saveBtn.setOnClickListener(this);
        addOtherActivityAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_other_activity_back:
                finish();
                break;
            case R.id.add_other_activity_foot_save:
                addFees();
                break;
        }
    }

    /** 获取费用列表 */
    private void getFees() {
        showProgressDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        // artist_id is sent only when the starting intent carried one.
        if (artistId != null) map.put("artist_id", artistId);

        // The shared HTTP instance is fetched again for each request and handed this activity as
        // the callback.
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.artist_other_appearance_fees_url), REQUEST_CODE_GET_DATE, map, this);
    }

    /** 保存费用列表 */
    private void addFees() {
        showProgressDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        if (artistId != null) map.put("artist_id", artistId);


        // Only entries whose switch is on are sent. For example, with three rows and one switched
        // on, the list holds a single map with label_id, price, max_price and min_price.
        List<Map<String, Object>> appearanceFeeList = new ArrayList<>();
        for (AppearanceFee fee : feeList) {
            if (!fee.isChecked()) continue;
            Map<String, Object> appearanceFee = new HashMap<>();
            appearanceFee.put("label_id", fee.getLabel_id());
            appearanceFee.put("price", fee.getPrice());
            appearanceFee.put("max_price", fee.getMax_price());
            appearanceFee.put("min_price", fee.getMin_price());

            appearanceFeeList.add(appearanceFee);
        }
        // The whole list is serialised to a JSON string and sent as one form field, not as nested
        // parameters.
        map.put("appearanceFeeList", JsonUtils.obj2JsonString(appearanceFeeList));

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.artist_add_appearance_fees_url), REQUEST_CODE_ADD_FEES, map, this);
    }

    @Override
    public void requestSuccess(String data, int requestCode, String msg) {
        // Routes the reply by the code given to doPost. A code not listed here is ignored.
        switch (requestCode) {
            case REQUEST_CODE_GET_DATE:
                parseFee(data);
                break;
            case REQUEST_CODE_ADD_FEES:
                parseAddFees(data);
                break;
        }
    }

    /** 解析费用列表 */
    private void parseFee(String data) {
        dismissProgressDialog();

        AppearanceFeeResult feeResult = JsonUtils.jsonToObject(data, AppearanceFeeResult.class);

        // A status of 100 is treated as success. Any other status shows the server's message, and
        // the current rows are left unchanged.
        if (feeResult.getStatus() == 100) {
            // Clearing first means a repeated load replaces the rows instead of appending
            // duplicates.
            feeList.clear();

            Data feeData = feeResult.getData();
            for (Fees fee : feeData.getFees()) {
                AppearanceFee appearanceFee = new AppearanceFee();
                appearanceFee.setAppearancefee_id(fee.getAppearancefee_id());
                appearanceFee.setLabel_id(fee.getLabel_id());
                appearanceFee.setLabel_name(fee.getLabel_name());
                appearanceFee.setMax_price(fee.getMax_price());
                appearanceFee.setMin_price(fee.getMin_price());
                appearanceFee.setPrice(fee.getPrice());
                // Type 1 marks a range-priced entry. selectPriceRange opens the range picker for
                // type 1 and the single-price dialog for every other type.
                appearanceFee.setType(1);

                feeList.add(appearanceFee);
            }

            // Video entries carry no min or max price, only a single price. They are given type 2
            // and are placed after all fee entries.
            for (Videos video : feeData.getVideos()) {
                AppearanceFee appearanceFee = new AppearanceFee();
                appearanceFee.setType(2);

                appearanceFee.setPrice(video.getPrice());
                appearanceFee.setLabel_name(video.getLabel_name());
                appearanceFee.setLabel_id(video.getLabel_id());
                appearanceFee.setAppearancefee_id(video.getAppearancefee_id());

                feeList.add(appearanceFee);
            }

            addOtherActivityAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), feeResult.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /** 解析添加费用列表 */
    private void parseAddFees(String data) {
        dismissProgressDialog();

        CommonResult result = JsonUtils.jsonToObject(data, CommonResult.class);

        // On success the caller receives RESULT_OK with update=true, and this screen closes.
        if (result.getStatus() == 100) {
            Intent intent = new Intent();
            intent.putExtra("update", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // Shared by both requests: the progress dialog is closed and the failure message is shown.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
        switch (v.getId()) {
            case R.id.fee_range:
                selectPriceRange(position);
                break;
            case R.id.fee_switch:
                // 设置是否选中
                feeList.get(position).setChecked(!feeList.get(position).isChecked());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping anywhere on a row behaves the same as tapping its fee_range child.
        selectPriceRange(position);
    }

    /** 输入费用或显示价格范围 */
    private void selectPriceRange(final int position) {
        // The callbacks below read feeList.get(position) again rather than using this local, so
        // they act on whatever entry is at that index when the dialog returns.
        final AppearanceFee fee = feeList.get(position);
        if (fee.getType() != 1) {
            final EditDialog dialog = new EditDialog();
            dialog.setTitle(getString(R.string.appearance_fees));
            dialog.setValue(fee.getPrice());
            dialog.setHint(getString(R.string.please_input_fees));
            dialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_EDIT_FEE_DIALOG, new BaseDialogFragment.OnDialogResultListener() {
                @Override
                public void onDialogResult(int requestCode, int resultCode, Intent data) {
                    String fees = data.getStringExtra("value");
                    // Empty input is ignored, so the previous price stays.
                    if (fees.length() > 0) {
                        feeList.get(position).setPrice(fees);
                        addOtherActivityAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            EnterAppearanceFeeModel.showPriceRange(OtherActivityOptionActivity.this, REQUEST_CODE_PRICE_RANGE, new BaseDialogFragment.OnDialogResultListener() {
                @Override
                public void onDialogResult(int requestCode, int resultCode, Intent data) {
                    // 选择价格范围
                    feeList.get(position).setMax_price(data.getIntExtra("maxPrice", 0) + "");
                    feeList.get(position).setMin_price(data.getIntExtra("minPrice", 0) + "");
                    addOtherActivityAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
