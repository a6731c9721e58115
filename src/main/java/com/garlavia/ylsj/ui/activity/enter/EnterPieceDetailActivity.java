/*
 * Shows the piece-detail layout and nothing more: onCreate sets the layout itself right after the
 * base call, getContentViewId returns 0, and the view, init and listener hooks are all empty.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.os.Bundle;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class EnterPieceDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_piece_detail);
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void findViews() {

	}

	@Override
	public void init() {

	}

	@Override
	public void bundleListener() {

	}
}
