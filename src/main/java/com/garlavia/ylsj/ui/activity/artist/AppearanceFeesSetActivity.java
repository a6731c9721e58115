/*
 * Lets an artist, or an agent acting for an artist, view and edit appearance fees and a record-day
 * count. getFee posts the token and an optional artist_id, and parseFee flattens the reply into
 * feeList: fee entries marked type 1 come first, then video entries marked type 2. A footer holds
 * the record-day field and the add-other link. Edits are optimistic: the dialog callbacks write
 * the new value into feeList or the footer first and then post it, and a non-100 reply shows the
 * message and reloads through getFee. Every request shows the progress dialog, and the matching
 * parser or requestFailed dismisses it.
 */
package com.garlavia.ylsj.ui.activity.artist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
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
import com.garlavia.ylsj.ui.adapter.artist.AppearanceFeeAdapter;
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
 * The request codes 101 to 107 share one space. Some tag HTTP posts that requestSuccess routes,
 * others tag dialogs or the add-other screen, and REQUEST_CODE_EDIT_RECORD_DAY serves both the
 * record-day dialog and its post.
 */
public class AppearanceFeesSetActivity extends BaseActivity implements View.OnClickListener,
        OkHttpUtils.HttpRequest,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 请求码：获取费用
     */
    private static final int REQUEST_CODE_GET_FEE = 101;
    /**
     * 请求码：允许修改的价格范围
     */
    private static final int REQUEST_CODE_PRICE_RANGE = 102;
    /**
     * 请求码：关闭费用
     */
    private static final int REQUEST_CODE_CLOSE_FEE = 103;
    /**
     * 请求码：修改费用
     */
    private static final int REQUEST_CODE_EDIT_FEE = 104;
    /**
     * 请求码：修改费用弹出的提示框
     */
    private static final int REQUEST_CODE_EDIT_FEE_DIALOG = 105;
    /**
     * 请求码：修改录制周期
     */
    private static final int REQUEST_CODE_EDIT_RECORD_DAY = 106;
    /**
     * 请求码：添加其他项
     */
    private static final int REQUEST_CODE_ADD_FEES = 107;

    /**
     * 录制周期
     */
    private TextView recordDayInput;

    /**
     * 返回
     */
    private ImageTextButton backView;
    /**
     * 费用列表
     */
    private List<AppearanceFee> feeList;
    /**
     * 费用列表RecyclerView
     */
    private RecyclerListView feeListView;
    /**
     * 费用列表适配器
     */
    private AppearanceFeeAdapter appearanceFeeAdapter;

    /**
     * HTTP
     */
    private OkHttpUtils httpUtils;

    /**
     * 添加其他项的View
     */
    private View addOtherView;

    /**
     * RecyclerView的foot
     */
    private View footView;

    /**
     * 艺人ID
     */
    private String artistId;

    /**
     * 录制周期View
     */
    private View recordDayView;

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.appearance_fees_set_back);
        // The footer is inflated with no parent so that init can hand it to the adapter as a
        // footer view. recordDayInput, addOtherView and recordDayView are looked up inside the
        // footer, so they exist even when init adds no adapter.
        footView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.view_appearance_fee_foot, null);
        feeListView = (RecyclerListView) findViewById(R.id.appearance_fees_set_list);
        addOtherView = footView.findViewById(R.id.add_other);
        recordDayInput = (TextView) footView.findViewById(R.id.record_day_input);
        recordDayView = footView.findViewById(R.id.fee_foot_record);
    }

    @Override
    public void init() {
        // Unlike the agent list screen, a failed login check only returns here; the screen stays
        // open with no list.
        if (!UserInfo.checkToLogin(this)) {
            return;
        }
        // Only users whose actor or agent flag equals 2 get the list and the fee request. For
        // anyone else feeList and the adapter stay null, which is why bundleListener checks the
        // adapter for null.
        if (UserInfo.getUserInfo(getApplicationContext()).getIs_actor() == 2
                || UserInfo.getUserInfo(getApplicationContext()).getIs_agent() == 2) {
            feeList = new ArrayList<>();
            appearanceFeeAdapter = new AppearanceFeeAdapter(feeList);
            feeListView.setAdapter(appearanceFeeAdapter);
            appearanceFeeAdapter.addFooterView(footView);
            // artistId is null when the screen is opened without the extra, and every request then
            // leaves out artist_id.
            artistId = getIntent().getStringExtra("artistId");
            getFee();
        }
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        addOtherView.setOnClickListener(this);
        if (appearanceFeeAdapter != null) {
            appearanceFeeAdapter.setOnItemClickListener(this);
            appearanceFeeAdapter.setOnItemChildClickListener(this);
        }
        recordDayView.setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_appearance_fees_set;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appearance_fees_set_back:
                finish();
                break;
            case R.id.add_other:
                Intent intent = new Intent(this, OtherActivityOptionActivity.class);
                // The extra is forwarded only when present, so the add-other screen works on the
                // same artist as this one.
                if (artistId != null) {
                    intent.putExtra("artistId", artistId);
                }
                startActivityForResult(intent, REQUEST_CODE_ADD_FEES);
                break;
            case R.id.fee_foot_record:
                final EditDialog editDialog = new EditDialog();
                editDialog.setTitle(getString(R.string.record_cycle));
                editDialog.setValue(recordDayInput.getText().toString());
                editDialog.setHint(getString(R.string.please_input_record_cycle));
                editDialog.setEndText(getString(R.string.day));
                editDialog.setEditTitleText("录制周期：");
                // The listener is called directly and ignores the request and result codes it
                // receives.
                editDialog.showForResult(getSupportFragmentManager(), "",
                        REQUEST_CODE_EDIT_RECORD_DAY,
                        new BaseDialogFragment.OnDialogResultListener() {
                            @Override
                            public void onDialogResult(int requestCode, int resultCode,
                                                       Intent data) {
                                String value = data.getStringExtra("value");
                                // The field shows the new value before the server answers. If
                                // the reply status is not 100, the values are fetched again.
                                recordDayInput.setText(value);
                                editRecordDay(value);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 获取费用
     */
    private void getFee() {
        // Runs on the first load, after a successful close and after any non-100 edit reply, so
        // the whole list is rebuilt from the server each time.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.get_artist_appearance_fee_url),
                REQUEST_CODE_GET_FEE, params, this);
    }

    /**
     * 关闭费用
     *
     * @param position 位置
     */
    private void closeFee(int position) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        // The adapter position is used directly as an index into feeList. A successful close does
        // not remove the row here; parseCloseFee fetches the list again instead.
        params.put("appearancefee_id", feeList.get(position).getAppearancefee_id());
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.close_artist_appearance_fee_url),
                REQUEST_CODE_CLOSE_FEE, params, this);
    }

    private void editFee(int position) {
        showProgressDialog();
        AppearanceFee appearanceFee = feeList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("appearancefee_id", appearanceFee.getAppearancefee_id());
        // All three price fields are sent each time, so editing the range resends the current
        // price, and editing the price resends the range as feeList holds it.
        params.put("max_price", appearanceFee.getMax_price());
        params.put("min_price", appearanceFee.getMin_price());
        params.put("price", appearanceFee.getPrice());
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.edit_artist_appearance_fee_url),
                REQUEST_CODE_EDIT_FEE, params, this);
    }

    private void editRecordDay(String recordDay) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        // The raw dialog text is sent, and the footer field already shows it.
        params.put("record_days", recordDay);
        if (artistId != null) {
            params.put("artist_id", artistId);
        }

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.edit_artist_record_day_url),
                REQUEST_CODE_EDIT_RECORD_DAY, params, this);
    }

    @Override
    public void requestSuccess(String json, int requestCode, String tag) {
        // Replies are routed by the code passed to doPost; the codes used only for dialogs or the
        // add-other screen never reach this method.
        switch (requestCode) {
            case REQUEST_CODE_GET_FEE:
                parseFee(json);
                break;
            case REQUEST_CODE_CLOSE_FEE:
                parseCloseFee(json);
                break;
            case REQUEST_CODE_EDIT_FEE:
                parseEditFee(json);
                break;
            case REQUEST_CODE_EDIT_RECORD_DAY:
                parseEditRecordDay(json);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String message) {
        // A network failure only dismisses the dialog and shows the message. Unlike a non-100
        // reply it does not reload, so a value written into feeList or the record-day field before
        // the request stays on screen.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析费用
     *
     * @param json json
     */
    private void parseFee(String json) {
        dismissProgressDialog();
        AppearanceFeeResult result = JsonUtils.jsonToObject(json, AppearanceFeeResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is refilled in place because the adapter holds this same list object.
        feeList.clear();
        Data data = result.getData();
        // Concatenating with "" turns record_days into text for the field.
        recordDayInput.setText(data.getRecord_days() + "");
        List<Fees> fees = data.getFees();
        for (Fees fees1 : fees) {
            AppearanceFee fee = new AppearanceFee();
            fee.setAppearancefee_id(fees1.getAppearancefee_id());
            fee.setLabel_id(fees1.getLabel_id());
            fee.setLabel_name(fees1.getLabel_name());
            fee.setMax_price(fees1.getMax_price());
            fee.setMin_price(fees1.getMin_price());
            fee.setPrice(fees1.getPrice());
            // Type 1 marks a fee that has a min and max range; selectPriceRange uses it to choose
            // the range picker.
            fee.setType(1);
            fee.setChecked(true);

            feeList.add(fee);
        }
        // Tells the adapter how many leading rows are fees. For example, 3 fees and 2 videos give
        // 5 rows: positions 0 to 2 are type 1, positions 3 and 4 are type 2, and the fee count is
        // 3.
        appearanceFeeAdapter.setFeeCount(fees.size());

        List<Videos> videosList = data.getVideos();
        for (Videos videos : videosList) {
            AppearanceFee fee = new AppearanceFee();
            // Video entries get only a price, with no min or max, and selectPriceRange edits them
            // with the plain price dialog.
            fee.setType(2);
            fee.setPrice(videos.getPrice());
            fee.setLabel_name(videos.getLabel_name());
            fee.setLabel_id(videos.getLabel_id());
            fee.setAppearancefee_id(videos.getAppearancefee_id());
            fee.setChecked(true);
            feeList.add(fee);
        }
        appearanceFeeAdapter.notifyDataSetChanged();
    }

    /**
     * 解析关闭费用
     */
    private void parseCloseFee(String json) {
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            // feeList is left as it is, and the refreshed list comes from the server.
            getFee();
        }
    }

    /**
     * 解析修改费用
     *
     * @param json json
     */
    private void parseEditFee(String json) {
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            // Reloading replaces the value written into feeList before the request with what the
            // server holds.
            getFee();
        } else {
            // The new price or range was already written into feeList before the request. Success
            // only redraws, and a failure fetches the list again.
            appearanceFeeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析修改录制周期
     *
     * @param json json
     */
    private void parseEditRecordDay(String json) {
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
        // On success nothing is redrawn, because the footer field already holds the new text; a
        // failure reloads so the field shows the server's value again.
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            getFee();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap anywhere on a row opens an editor for that row's entry, chosen by its type.
        selectPriceRange(position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.fee_switch:
                // Only the switch child is handled, and it always sends a close request for that
                // entry.
                closeFee(position);
                break;
            default:
                break;
        }
    }

    /**
     * 选择价格范围
     *
     * @param position 点击的第几项
     */
    private void selectPriceRange(final int position) {
        final AppearanceFee appearanceFee = feeList.get(position);
        // Any type other than 1, as the type 2 video entries built by parseFee are, gets a
        // single-price dialog.
        if (appearanceFee.getType() != 1) {
            final EditDialog editDialog = new EditDialog();
            editDialog.setTitle(getString(R.string.appearance_fees));
            editDialog.setValue(appearanceFee.getPrice());
            editDialog.setHint(getString(R.string.please_input_fees));
            editDialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_EDIT_FEE_DIALOG,
                    new BaseDialogFragment.OnDialogResultListener() {
                        @Override
                        public void onDialogResult(int requestCode, int resultCode, Intent data) {
                            String value = data.getStringExtra("value");
                            // An empty input is dropped without a request; any other text is
                            // stored as the price before editFee sends it.
                            if (value.length() > 0) {
                                feeList.get(position).setPrice(value);
                                editFee(position);
                            }
                        }
                    });
        } else {
            // Type 1 fees open the range picker, and both bounds are written into feeList before
            // the post.
            EnterAppearanceFeeModel.showPriceRange(this, REQUEST_CODE_PRICE_RANGE,
                    new BaseDialogFragment.OnDialogResultListener() {
                        @Override
                        public void onDialogResult(int requestCode, int resultCode, Intent data) {
                            // A missing extra falls back to 0, so the stored string reads "0". For
                            // example, maxPrice 5000 and minPrice 2000 become "5000" and "2000".
                            feeList.get(position)
                                    .setMax_price("" + data.getIntExtra("maxPrice", 0));
                            feeList.get(position)
                                    .setMin_price("" + data.getIntExtra("minPrice", 0));
                            editFee(position);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored and nothing is reloaded; Android delivers null
        // data when the other screen set no result.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ADD_FEES:
                // The extra defaults to true, so a result that carries data but no "update" flag
                // still reloads; only an explicit false skips it.
                if (data.getBooleanExtra("update", true)) {
                    getFee();
                }
                break;
            default:
                break;
        }
    }
}
