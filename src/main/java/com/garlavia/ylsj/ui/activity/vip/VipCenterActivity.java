/*
 * Shows the signed-in user's VIP status and sends taps on the screen's tiles to the VIP detail or
 * privilege screens. findViews binds every widget to a field, and init and bundleListener both use
 * those fields, so findViews must run before them. init reads the stored user once. Only for a
 * non-zero VIP type does it fill in the end date, the open state and the expiry warning; otherwise
 * the layout's own texts stay. onClick is the single listener for all eleven clickable views and
 * picks its target by view id.
 */
package com.garlavia.ylsj.ui.activity.vip;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;

import java.util.Date;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.date.DateUtil;

public class VipCenterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The plain Views are only click targets. openNowView is also only clicked, while the other
	 * three TextViews get their text or visibility in init.
	 */
	private View backView;
	private View headView;
	private View adView;
	private View baiduView;
	private View infoAdView;
	private View memberLoopView;
	private View todayRecommendView;
	private View headlineView;
	private View recommendMatchView;
	private View needMatchView;
	private TextView openNowView;
	private TextView stateView;
	private TextView promptView;
	private TextView duePromptView;

	@Override
	public void findViews() {
		backView = findViewById(R.id.vip_center_back);
		headView = findViewById(R.id.vip_center_head);
		adView = findViewById(R.id.vip_center_ad);
		baiduView = findViewById(R.id.vip_center_baidu);
		infoAdView = findViewById(R.id.vip_center_info_ad);
		memberLoopView = findViewById(R.id.vip_center_member_loop);
		todayRecommendView = findViewById(R.id.vip_center_today_recommend);
		headlineView = findViewById(R.id.vip_center_headline);
		recommendMatchView = findViewById(R.id.vip_center_recommend_match);
		needMatchView = findViewById(R.id.vip_center_need_match);
		openNowView = (TextView) findViewById(R.id.vip_center_open_vip);
		stateView = (TextView) findViewById(R.id.vip_center_open_state);
		promptView = (TextView) findViewById(R.id.vip_center_vip_prompt);
		duePromptView = (TextView) findViewById(R.id.vip_center_vip_due_soon);
	}

	@Override
	public void init() {
		// When checkToLogin returns false, the screen closes and the return skips the user lookup.
		if (!UserInfo.checkToLogin(this)) {
			finish();
			return;
		}
		User user = UserInfo.getUserInfo(getApplicationContext());
		if (user.getVip_type() != 0) {
			duePromptView.setVisibility(View.VISIBLE);
			// The stored end date must match the "yyyy-MM-dd HH:mm:ss" pattern. This one Date
			// feeds both the day count and the shown text.
			Date end_time = DateUtil.getDate(user.getVip_enddate(),
					"yyyy-MM-dd HH:mm:ss");
			int intervalDays = DateUtil.getIntervalDays(end_time, new Date());
			// The bound is inclusive: an interval of 30 shows the warning and 31 hides it, and
			// zero or negative values also count as due.
			boolean isDue = intervalDays <= 30;
			if (isDue) {
				duePromptView.setVisibility(View.VISIBLE);
			} else {
				duePromptView.setVisibility(View.GONE);
			}
			// Reformats the end date with "yyyy-MM-dd", so the prompt is the due-time label
			// followed by the date alone, without the time of day.
			promptView.setText(getString(R.string.due_time)
					+ DateUtil.getDate(end_time, "yyyy-MM-dd"));
			stateView.setText(getString(R.string.is_open));
		}
	}

	@Override
	public void bundleListener() {
		// A view registered here with no case in onClick would do nothing when tapped, because the
		// switch has no default.
		backView.setOnClickListener(this);
		openNowView.setOnClickListener(this);
		headView.setOnClickListener(this);
		adView.setOnClickListener(this);
		baiduView.setOnClickListener(this);
		infoAdView.setOnClickListener(this);
		memberLoopView.setOnClickListener(this);
		todayRecommendView.setOnClickListener(this);
		headlineView.setOnClickListener(this);
		recommendMatchView.setOnClickListener(this);
		needMatchView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Head, ad and "open now" all open the detail screen. Each privilege tile sends a fixed "index" extra
		// from 1 to 7 under the same key.
		switch (v.getId()) {
		case R.id.vip_center_back:
			finish();
			break;
		case R.id.vip_center_head:
		case R.id.vip_center_ad:
		case R.id.vip_center_open_vip:
			intent = new Intent(this, VipDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.vip_center_baidu:
			intent = new Intent(this, VipPrivilegeActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			break;
		case R.id.vip_center_today_recommend:
			intent = new Intent(this, VipPrivilegeActivity.class);
			intent.putExtra("index", 2);
			startActivity(intent);
			break;
		case R.id.vip_center_headline:
			intent = new Intent(this, VipPrivilegeActivity.class);
			intent.putExtra("index", 3);
			startActivity(intent);
			break;
		case R.id.vip_center_info_ad:
			intent = new Intent(this, VipPrivilegeActivity.class);
			intent.putExtra("index", 4);
			startActivity(intent);
			break;
		case R.id.vip_center_need_match:
			intent = new Intent(this, VipPrivilegeActivity.class);
			intent.putExtra("index", 5);
			startActivity(intent);
			break;
		case R.id.vip_center_recommend_match:
			intent = new Intent(this, VipPrivilegeActivity.class);
			intent.putExtra("index", 6);
			startActivity(intent);
			break;
		case R.id.vip_center_member_loop:
			intent = new Intent(this, VipPrivilegeActivity.class);
			intent.putExtra("index", 7);
			startActivity(intent);
			break;
		}
	}

	@Override
	public int getContentViewId() {
		// Supplies the layout whose ids findViews looks up. A missing id leaves its field null,
		// and bundleListener then fails when it sets that field's listener.
		return R.layout.activity_vip_center;
	}

}
