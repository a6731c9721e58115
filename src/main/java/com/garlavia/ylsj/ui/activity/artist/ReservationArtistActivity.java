/*
 * Reservation form for booking an artist. init checks login, reads artistId and notifyId, and
 * fetches the selectable labels. The user picks a label, which sets the allowed fee range. Start
 * and end times are picked in two chained dialogs, and an area is picked in a third dialog. The
 * single onDialogResult callback routes all three dialog results by request code. On submit, the
 * form first checks the user's profile region, then validates each field in turn, then posts the
 * reservation. When that post succeeds, a prompt screen opens and this screen closes.
 */
package com.garlavia.ylsj.ui.activity.artist;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.reservation.data.Data;
import com.garlavia.ylsj.bean.artist.reservation.data.Label;
import com.garlavia.ylsj.bean.artist.reservation.data.ReservationDataResult;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.adapter.artist.ReservationLabelAdapter;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectAreaDialog;
import com.garlavia.ylsj.ui.dialog.common.SelectTimeDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.date.DateUtil;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerHorizontalView;

/**
 * 预约活动
 */

public class ReservationArtistActivity extends BaseActivity implements OkHttpUtils.HttpRequest, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseDialogFragment.OnDialogResultListener {

    /**
     * HTTP calls and dialogs draw from one numbered set of codes. requestSuccess handles 101 and
     * 105, and onDialogResult handles 102 to 104.
     */
    private final static int REQUEST_CODE_GET_DATA = 101;
    private final static int REQUEST_CODE_SELECT_START_TIME = 102;
    private final static int REQUEST_CODE_SELECT_END_TIME = 103;
    private final static int REQUEST_CODE_SELECT_AREA = 104;
    private final static int REQUEST_CODE_SUBMIT_RESERVATION = 105;

    private RecyclerHorizontalView labelListView;
    private TextView placeView, timeView;
    private View placeLayout, timeLayout;
    private OkHttpUtils httpUtils;
    private String artistId, notifyId;
    private List<Label> labelList;
    private ReservationLabelAdapter reservationLabelAdapter;
    /**
     * -1 means no label is chosen yet, and submitReservation refuses to send until one is.
     */
    private int labelId = -1;
    /**
     * Each of these stays -1 until the area dialog returns an id. Any -1 blocks submission.
     */
    private long provinceId = -1, cityId = -1, areaId = -1;
    private View backView;
    private EditText subjectInput, costInput, prepaidCostInput, addressInput;
    private Button submitReservationBtn;
    private TextView feeView;
    /**
     * Fee bounds start at 0. They are overwritten only when the chosen label supplies both a min
     * and a max.
     */
    private double minPrice, maxPrice;

    /**
     * These stay null until the time dialogs return. The end fields are filled only after a start
     * has been picked.
     */
    private String startYear, startMonth, startDay, startHour;
    private String endYear, endMonth, endDay, endHour;

    @Override
    public int getContentViewId() {
        return R.layout.activity_reservation_artist;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.reservation_artist_back);

        labelListView = (RecyclerHorizontalView) findViewById(R.id.reservation_artist_label);
        feeView = (TextView) findViewById(R.id.reservation_artist_fee);

        timeLayout = findViewById(R.id.reservation_artist_time);
        timeView = (TextView) findViewById(R.id.reservation_artist_time_value);
        placeLayout = findViewById(R.id.reservation_artist_place);
        placeView = (TextView) findViewById(R.id.reservation_artist_place_value);
        subjectInput = (EditText) findViewById(R.id.reservation_artist_subject_value);
        costInput = (EditText) findViewById(R.id.reservation_artist_appearance_fee_value);
        prepaidCostInput = (EditText) findViewById(R.id.reservation_artist_prepayment_value);
        addressInput = (EditText) findViewById(R.id.reservation_artist_address_value);
        submitReservationBtn = (Button) findViewById(R.id.reservation_artist_submit);
    }

    @Override
    public void init() {
        // When the login check fails, init returns early and the adapter is never created.
        // bundleListener guards against that null adapter.
        if (!UserInfo.checkToLogin(this)) return;

        Intent intent = getIntent();
        artistId = intent.getStringExtra("artistId");
        notifyId = intent.getStringExtra("notifyId");

        labelList = new ArrayList<>();
        reservationLabelAdapter = new ReservationLabelAdapter(labelList);
        labelListView.setAdapter(reservationLabelAdapter);

        getData();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        // Null check for the case where init stopped at the login check.
        if (reservationLabelAdapter != null) reservationLabelAdapter.setOnItemClickListener(this);
        placeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        submitReservationBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.reservation_artist_back:

                finish();

                break;

            case R.id.reservation_artist_time:

                SelectTimeDialog selectStartTimeDialog = new SelectTimeDialog();
                // The start time cannot be earlier than now. Once a start is chosen,
                // onDialogResult opens the end-time dialog itself.
                selectStartTimeDialog.setMinDate(new Date());
                selectStartTimeDialog.showForResult(getSupportFragmentManager(), "SelectTimeDialog", REQUEST_CODE_SELECT_START_TIME, this);

                break;

            case R.id.reservation_artist_place:

                SelectAreaDialog selectAreaDialog = new SelectAreaDialog();
                selectAreaDialog.showForResult(getSupportFragmentManager(), "SelectAreaDialog", REQUEST_CODE_SELECT_AREA, this);

                break;

            case R.id.reservation_artist_submit:

                submitReservation();

                break;

        }
    }

    /** 获取预约所需数据 */
    private void getData() {
        showProgressDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("artist_id", artistId);
        // announcement_id is sent only when the screen was opened with a notifyId.
        if (notifyId != null) map.put("announcement_id", notifyId);

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_artist_data_url), REQUEST_CODE_GET_DATA, map, this);
    }

    /** 提交预约信息 */
    private void submitReservation() {
        User user = UserInfo.getUserInfo(getApplicationContext());
        // Before any form checks, a user whose profile province or city is null or "0" is sent to
        // PersonalActivity with a flag to prompt for a city, and this screen closes.
        if (user.getProvince_id() == null
                || user.getCity_id() == null
                || user.getProvince_id().equals("0")
                || user.getCity_id().equals("0")) {
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("isShowSelectCityPrompt", true);
            startActivity(intent);
            finish();
            return;
        }

        final String subject = subjectInput.getText().toString();
        final String cost = costInput.getText().toString();
        final String prepaidCost = prepaidCostInput.getText().toString();
        String address = addressInput.getText().toString();

        // Checks run in this fixed order, and the first failure shows a toast and stops.
        if (labelId == -1) {
            Toast.makeText(getApplicationContext(), "请选择标签", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subject.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入活动主题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cost.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入出场费用", Toast.LENGTH_SHORT).show();
            return;
        }
        // All eight time parts are required. Picking only a start time still fails here.
        if (startYear == null
                || startMonth == null
                || startDay == null
                || startHour == null
                || endYear == null
                || endMonth == null
                || endDay == null
                || endHour == null) {

            Toast.makeText(getApplicationContext(), "请选择活动时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cityId == -1
                || areaId == -1
                || provinceId == -1) {
            Toast.makeText(getApplicationContext(), "请选择活动地点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (address.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (prepaidCost.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入预付费用", Toast.LENGTH_SHORT).show();
            return;
        }
        // The fee must parse as an int, and it is compared with the double bounds inclusively. For
        // example, with bounds 1000~5000, an input of 6000 is rejected and 5000 passes. With both
        // bounds still at 0, only 0 passes.
        int appearanceFee = Integer.parseInt(cost);
        if (appearanceFee > maxPrice
                || appearanceFee < minPrice) {
            Toast.makeText(getApplicationContext(), "费用不在价格区间", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();

        final Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("artist_id", artistId);
        // Each date is assembled as year-month-day, then a space, then the hour string with ":00"
        // appended.
        map.put("start_date", startYear + "-" + startMonth + "-" + startDay + " " + startHour + ":00");
        map.put("end_date", endYear + "-" + endMonth + "-" + endDay + " " + endHour + ":00");
        map.put("province_id", provinceId);
        if (cityId != -1) map.put("city_id", cityId);
        if (areaId != -1) map.put("area_id", areaId);
        map.put("address", address);
        // The fee and the prepayment are sent as the raw text the user typed. Only the fee is
        // range-checked.
        map.put("price", cost);
        map.put("pay_advance", prepaidCost);
        map.put("label_id", labelId);
        map.put("theme", subject);

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_artist_url), REQUEST_CODE_SUBMIT_RESERVATION, map, this);
    }

    @Override
    public void requestSuccess(String data, int requestCode, String header) {
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:

                parseData(data);

                break;
            case REQUEST_CODE_SUBMIT_RESERVATION:

                parseSubmitReservation(data);

                break;

        }
    }

    /** 解析分类数据 */
    private void parseData(String data) {
        dismissProgressDialog();

        ReservationDataResult result = JsonUtils.jsonToObject(data, ReservationDataResult.class);

        if (result.getStatus() == 100) {

            Data resultData = result.getData();

            // Labels come from the fees list of the reply and are appended to labelList.
            labelList.addAll(resultData.getFees());

            reservationLabelAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /** 解析预约数据 */
    private void parseSubmitReservation(String data) {
        dismissProgressDialog();

        CommonResult result = JsonUtils.jsonToObject(data, CommonResult.class);

        if (result.getStatus() == 100) {

            // PromptDialog is started as an activity that shows the success text, and this form
            // then closes.
            Intent intent = new Intent(this, PromptDialog.class);
            intent.putExtra("content", getString(R.string.reservation_artist_success_prompt));
            startActivity(intent);

            finish();
        } else {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Single selection: every label is cleared before the tapped one is marked.
        for (Label label : labelList) {
            label.setSelect(false);
        }

        Label label = labelList.get(position);
        label.setSelect(true);

        labelId = label.getLabel_id();

        reservationLabelAdapter.notifyDataSetChanged();

        // When a bound is missing, the screen shows "0~0" but minPrice and maxPrice keep their
        // earlier values.
        if (label.getMin_price() == null || label.getMax_price() == null) {
            feeView.setText("0~0");
        } else {
            feeView.setText(label.getMin_price() + "~" + label.getMax_price());

            minPrice = Double.parseDouble(label.getMin_price());
            maxPrice = Double.parseDouble(label.getMax_price());
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_START_TIME:

                // The start parts are stored first so the end dialog can use them as its minimum.
                startYear = data.getStringExtra("year");
                startMonth = data.getStringExtra("month");
                startDay = data.getStringExtra("day");
                startHour = data.getStringExtra("hour");

                SelectTimeDialog selectEndTimeDialog = new SelectTimeDialog();
                // The parts are joined with no separators except the space before the hour, and
                // the result is parsed with the pattern "yyyyMMdd HH:mm". The end time therefore
                // cannot precede the start.
                selectEndTimeDialog.setMinDate(DateUtil.getDate(startYear + startMonth + startDay + " " + startHour, "yyyyMMdd HH:mm"));
                selectEndTimeDialog.showForResult(getSupportFragmentManager(), "SelectTimeDialog", REQUEST_CODE_SELECT_END_TIME, this);

                break;
            case REQUEST_CODE_SELECT_END_TIME:

                endYear = data.getStringExtra("year");
                endMonth = data.getStringExtra("month");
                endDay = data.getStringExtra("day");
                endHour = data.getStringExtra("hour");

                // The time summary is shown only after both ends are chosen.
                timeView.setText(startYear + "-" + startMonth + "-" + startDay + " " + startHour + " - " + endYear + "-" + endMonth + "-" + endDay + " " + endHour);

                break;
            case REQUEST_CODE_SELECT_AREA:

                // Only the city and area names are shown, joined without a separator.
                placeView.setText(data.getStringExtra("city") + data.getStringExtra("area"));

                // A missing id comes back as -1, which submitReservation treats as no place
                // chosen.
                provinceId = data.getLongExtra("provinceId", -1);
                cityId = data.getLongExtra("cityId", -1);
                areaId = data.getLongExtra("areaId", -1);

                break;
        }
    }
}
