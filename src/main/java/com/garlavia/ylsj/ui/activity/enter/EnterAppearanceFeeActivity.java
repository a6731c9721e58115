/*
 * Lets the artist choose appearance fee categories and set a price for each. After a login check,
 * init posts for the fee list. parseGetFeeList flattens the actor fees (type 1) and then the video
 * fees (type 2) into one feeList, and re-checks categories saved earlier in the shared
 * artistEnterData. Taps either toggle a category or open a price editor: a min/max range picker
 * for type 1 and a text dialog for the others. Saving stores the checked entries in
 * artistEnterData and returns their names, joined by spaces, to the caller.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.appearance_fee.select.AppearanceFee;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.bean.enter.appearanceFee.ActorFees;
import com.garlavia.ylsj.bean.enter.appearanceFee.AppearanceFeeResult;
import com.garlavia.ylsj.bean.enter.appearanceFee.VideoFee;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.model.enter.EnterAppearanceFeeModel;
import com.garlavia.ylsj.ui.adapter.enter.EnterAppearanceFeeAdapter;
import com.garlavia.ylsj.ui.dialog.common.EditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class EnterAppearanceFeeActivity extends BaseActivity implements OkHttpUtils.HttpRequest, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
	private View backView;
	private Button saveBtn;
	/**
	 * Inflated in findViews and added in init as the list footer; it holds the save button, so its
	 * clicks arrive with the view_save_btn id.
	 */
	private View footView;
	private RecyclerListView feeListView;
	private List<AppearanceFee> feeList;
	private EnterAppearanceFeeAdapter enterAppearanceFeeAdapter;
	private OkHttpUtils httpUtils;
	private static final int REQUEST_CODE_GET_FEE_LIST = 101;
	private static final int REQUEST_CODE_SELECT_PRICE_RANGE = 102;
	private static final int REQUEST_CODE_EDIT_FEE_DIALOG = 103;

	@Override
	public int getContentViewId() {
		return R.layout.activity_enter_appearance_fee;
	}

	@Override
	public void findViews() {
		backView = findViewById(R.id.enter_appearance_fee_back);
		feeListView = (RecyclerListView) findViewById(R.id.enter_appearance_fee_list);
		footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_save_btn, null);
		saveBtn = (Button) footView.findViewById(R.id.view_save_btn);
	}

	@Override
	public void init() {
		// When the user is not logged in, nothing is created here and no request is sent, so the
		// adapter stays null.
		if (!UserInfo.isLogin(this)) {
			return;
		}
		feeList = new ArrayList<>();
		enterAppearanceFeeAdapter = new EnterAppearanceFeeAdapter(feeList);
		enterAppearanceFeeAdapter.addFooterView(footView);
		feeListView.setAdapter(enterAppearanceFeeAdapter);
		if (Data.artistEnterData == null) {
			Data.artistEnterData = new EnterData();
		}
		getFeeList();
	}

	@Override
	public void bundleListener() {
		backView.setOnClickListener(this);
		// Guarded because the adapter exists only when init got past the login check.
		if (enterAppearanceFeeAdapter != null) {
			enterAppearanceFeeAdapter.setOnItemChildClickListener(this);
			enterAppearanceFeeAdapter.setOnItemClickListener(this);
		}
		saveBtn.setOnClickListener(this);
	}

	//获取费用列表
	private void getFeeList() {
		showProgressDialog();
		String url = getString(R.string.url_base) + getString(R.string.artist_enter_appearance_fee_list);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(url, REQUEST_CODE_GET_FEE_LIST, null, this);
	}

	@Override
	public void requestSuccess(String response, int requestCode, String tag) {
		if (requestCode == REQUEST_CODE_GET_FEE_LIST) {
			parseGetFeeList(response);
		}
	}

	@Override
	public void requestFailed(int requestCode, String message) {
		// Only the fee list request is handled; on failure its progress dialog is closed here and
		// the message is shown.
		if (requestCode == REQUEST_CODE_GET_FEE_LIST) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	private void parseGetFeeList(String json) {
		dismissProgressDialog();
		AppearanceFeeResult result = JsonUtils.jsonToObject(json, AppearanceFeeResult.class);
		if (result.getStatus() != 100) {
			Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		com.garlavia.ylsj.bean.enter.appearanceFee.Data data = result.getData();
		List<ActorFees> actorFees = data.getActorFees();
		// Actor fees are added first, so rows 0 to n-1 are type 1, and setFeeCount passes n to the
		// adapter. With 3 actor fees and 2 video fees, rows 3 and 4 are the type 2 entries.
		for (ActorFees actorFee : actorFees) {
			AppearanceFee fee = new AppearanceFee();
			fee.setLabel_id(actorFee.getLabel_id());
			fee.setLabel_name(actorFee.getLabel_name());
			fee.setType(1);
			feeList.add(fee);
		}
		enterAppearanceFeeAdapter.setFeeCount(actorFees.size());
		List<VideoFee> videoFees = data.getVideoFee();
		for (VideoFee videoFee : videoFees) {
			AppearanceFee fee = new AppearanceFee();
			fee.setType(2);
			fee.setLabel_name(videoFee.getLabel_name());
			fee.setLabel_id(videoFee.getLabel_id());
			feeList.add(fee);
		}
		List<AppearanceFee> appearanceFeeList = Data.artistEnterData.getAppearanceFeeList();
		if (appearanceFeeList != null) {
			// Earlier choices are matched by label_id through equals and hashCode. Only the
			// checked flag is carried over to the new entries, not the stored prices.
			Map<Object, AppearanceFee> map = new HashMap<>();
			for (AppearanceFee appearanceFee : appearanceFeeList) {
				map.put(appearanceFee.getLabel_id(), appearanceFee);
			}
			for (AppearanceFee fee : feeList) {
				if (map.get(fee.getLabel_id()) != null) {
					fee.setChecked(true);
				}
			}
		}
		enterAppearanceFeeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.enter_appearance_fee_back:
				finish();
				break;
			case R.id.view_save_btn:
				// Only checked entries are saved, and they replace the whole saved list, so
				// unchecking a category removes it.
				List<AppearanceFee> list = new ArrayList<>();
				for (AppearanceFee fee : feeList) {
					if (fee.isChecked()) {
						list.add(fee);
					}
				}
				Data.artistEnterData.setAppearanceFeeList(list);
				// Names are joined with single spaces: checked names A and B give "A B". If
				// nothing is checked, the "fee" extra is null.
				String value = null;
				for (AppearanceFee fee : list) {
					if (value == null) {
						value = fee.getLabel_name();
					} else {
						value = value + " " + fee.getLabel_name();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("fee", value);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		switch (view.getId()) {
			case R.id.item_enter_appearance_fee_select:
				AppearanceFee fee = feeList.get(position);
				// The background is switched directly on the tapped view rather than by refreshing
				// the whole list.
				fee.setChecked(!fee.isChecked());
				if (fee.isChecked()) {
					view.setBackgroundResource(R.drawable.cb_4_check);
				} else {
					view.setBackgroundResource(R.drawable.cb_4);
				}
				break;
			case R.id.item_enter_appearance_fee_value:
				selectPriceRange(position);
				break;
		}

	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		selectPriceRange(position);
	}

	/**
	 * position is final so the dialog callbacks can reach the same row. Each callback reads
	 * feeList again when the result arrives.
	 */
	private void selectPriceRange(final int position) {
		AppearanceFee fee = feeList.get(position);
		if (fee.getType() == 1) {
			EnterAppearanceFeeModel.showPriceRange(this, REQUEST_CODE_SELECT_PRICE_RANGE, new BaseDialogFragment.OnDialogResultListener() {
				@Override
				public void onDialogResult(int requestCode, int resultCode, Intent intent) {
					// A missing extra becomes 0, which is stored as the string "0".
					feeList.get(position).setMax_price("" + intent.getIntExtra("maxPrice", 0));
					feeList.get(position).setMin_price("" + intent.getIntExtra("minPrice", 0));
					enterAppearanceFeeAdapter.notifyDataSetChanged();
				}
			});
		} else {
			EditDialog dialog = new EditDialog();
			dialog.setTitle(getString(R.string.appearance_fees));
			dialog.setValue(fee.getPrice());
			dialog.setHint(getString(R.string.please_input_fees));
			dialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_EDIT_FEE_DIALOG, new BaseDialogFragment.OnDialogResultListener() {
				@Override
				public void onDialogResult(int requestCode, int resultCode, Intent intent) {
					String value = intent.getStringExtra("value");
					// An empty input leaves the current price unchanged.
					if (value.length() > 0) {
						feeList.get(position).setPrice(value);
						enterAppearanceFeeAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
