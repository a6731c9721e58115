/*
 * Shows the logged-in user's idol by placing an ArtistDetailFragment inside this fragment. init
 * first checks login, and without it opens LoginActivity and stops. Otherwise it reads the stored
 * user, passes the idol id to the child fragment, shows the idol name and swaps the child into the
 * content container through the child fragment manager.
 */
package com.garlavia.ylsj.ui.fragment.idol;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.fragment.artist.ArtistDetailFragment;

import top.dalvirix.framework.common.fragment.BaseFragment;

public class MyIdolFragment extends BaseFragment {
    private ArtistDetailFragment artistDetailFragment;
    private FragmentManager fragmentManager;
    private TextView idolNameView;

    @Override
    public void findViews() {
        // The child is created here so it exists before init sets its artist id.
        artistDetailFragment = new ArtistDetailFragment();
        idolNameView = (TextView) findViewById(R.id.my_idol_name);
    }

    @Override
    public void init() {
        if(!UserInfo.isLogin(getContext())){
            startActivity(new Intent(getContext(),LoginActivity.class));
            return ;
        }
        User loginInfo = UserInfo.getUserInfo(getContext());
        artistDetailFragment.setArtistId(loginInfo.getIdol_id());
        idolNameView.setText(loginInfo.getIdol_name());
        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The artist id is set before this commit, so it is already in place when the child is
        // attached.
        fragmentTransaction.replace(R.id.my_idol_content, artistDetailFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bundleListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_idol;
    }

}
