/*
 * Hosts ArtistDetailFragment for the artist named by the "artistId" extra, under a bar with back
 * and share buttons. findViews creates the fragment and init configures it and places it, so
 * findViews must run first. An optional "name" extra replaces the back button's text.
 */
package com.garlavia.ylsj.ui.activity.artist;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.dialog.common.ShareDialog;
import com.garlavia.ylsj.ui.fragment.artist.ArtistDetailFragment;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 艺人具体信息
 */

public class ArtistDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageTextButton backView;
    private ImageTextButton shareView;
    private ArtistDetailFragment artistDetailFragment;
    private FragmentManager fragmentManager;
    private String artistId;

    @Override
    public void findViews() {
        artistDetailFragment = new ArtistDetailFragment();
        backView = (ImageTextButton) findViewById(R.id.artist_detail_back);
        shareView = (ImageTextButton) findViewById(R.id.artist_detail_share);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        artistId = intent.getStringExtra("artistId");
        // Without the extra, the back button keeps the text from its layout.
        if (intent.getStringExtra("name") != null) {
            backView.setTextStr(intent.getStringExtra("name"));
        }
        // The id is handed to the fragment before the transaction, so it is already set when the
        // fragment is attached; a missing extra passes null.
        artistDetailFragment.setArtistId(artistId);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Using replace leaves only this fragment in the container.
        fragmentTransaction.replace(R.id.artist_detail_content, artistDetailFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.artist_detail_back:
                finish();
                break;
            case R.id.artist_detail_share:
                // The share button opens ShareDialog through toNewActivity.
                toNewActivity(ShareDialog.class, false);
                break;
        }
    }
}
