/*
 * Lets the user edit an address. It has a back button, and a location field that opens
 * SelectAreaDialog. No fields are read or saved here. The only work is wiring the two views'
 * clicks in bundleListener and reacting to them in onClick.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.dialog.common.SelectAreaDialog;

import top.dalvirix.framework.common.activity.BaseActivity;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private View locationView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.address_edit_back);
        locationView = findViewById(R.id.address_edit_location);
    }

    @Override
    public void init() {

    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        locationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_edit_back:
                finish();
                break;
            case R.id.address_edit_location:
                // A new dialog instance is created on every click and shown through the support
                // fragment manager.
                new SelectAreaDialog().show(getSupportFragmentManager(),"");
                break;
            default:
                break;
        }
    }
}
