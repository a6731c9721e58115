/*
 * Lets a user with no idol browse a paged, searchable grid of artists and choose one as their
 * idol. getArtistData loads pages, optionally filtered by the search text, and parseArtistData
 * fills the grid. The set button stores the artist's id and name and opens OperationDialog for
 * confirmation. A confirming result triggers setMyIdol, and parseSetIdol saves the idol into the
 * stored user, sets the shared haveIdol flag and switches the home tab. Separate request codes
 * keep the list reply, the set reply and the dialog result apart.
 */
package com.garlavia.ylsj.ui.fragment.idol;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.idol.recommend.AllArtistResult;
import com.garlavia.ylsj.bean.idol.recommend.Artist;
import com.garlavia.ylsj.bean.idol.recommend.Data;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.adapter.idol.NoIdolRecommendAdapter;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerGridView;

/**
 * 无偶像时，个人中心
 */

public class MyIdolNoFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        OkHttpUtils.HttpRequest, BaseQuickAdapter.RequestLoadMoreListener, TextWatcher,
        BaseQuickAdapter.OnItemClickListener {
    private static final int REQUEST_CODE_GET_ARTIST = 101;
    private RecyclerGridView recommendGridView;
    private View emptyView;
    private NoIdolRecommendAdapter noIdolRecommendAdapter;
    private List<Artist> artistList;
    /**
     * Page number last reported by the server; load-more requests the page after it.
     */
    private int currPage = 1;
    private OkHttpUtils httpUtils;
    private int totalPage;
    private EditText searchInputView;
    private static final int REQUEST_CODE_SET_MY_IDOL = 102;
    private static final int REQUEST_CODE_SET_MY_IDOL_OPERATION = 103;
    /**
     * Hold the chosen artist across the confirmation dialog, because onActivityResult gets only
     * the dialog's result and parseSetIdol needs the name after the server replies.
     */
    private String setIdolId;
    private String idolName;

    @Override
    public void findViews() {
        recommendGridView = (RecyclerGridView) findViewById(R.id.my_idol_no_recommend_list);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_my_idol_recommend_empty, null);
        searchInputView = (EditText) findViewById(R.id.my_idol_no_search);
    }

    @Override
    public void init() {
        artistList = new ArrayList<>();
        noIdolRecommendAdapter = new NoIdolRecommendAdapter(artistList);
        noIdolRecommendAdapter.setEmptyView(emptyView);
        recommendGridView.setAdapter(noIdolRecommendAdapter);
        // Asks for the next page when the grid is within one item of its end.
        noIdolRecommendAdapter.setPreLoadNumber(1);
        // The dialog shown here is closed by parseArtistData or requestFailed; later page and
        // search requests open none.
        showProgressDialog();
        getArtistData(1, null);
    }

    @Override
    public void bundleListener() {
        noIdolRecommendAdapter.setOnItemChildClickListener(this);
        noIdolRecommendAdapter.setOnLoadMoreListener(this, recommendGridView);
        searchInputView.addTextChangedListener(this);
        noIdolRecommendAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_my_idol_recommend_set) {
            // Id and name are read by position from artistList, which is the list the adapter
            // displays.
            setIdolId = artistList.get(position).getUser_id();
            idolName = artistList.get(position).getUsername();
            Intent intent = new Intent(getContext(), OperationDialog.class);
            intent.putExtra("ok", getString(R.string.think_well));
            intent.putExtra("cancel", getString(R.string.consider_again));
            intent.putExtra("prompt", getString(R.string.set_my_idol_dialog_hint));
            // The dialog's answer comes back through onActivityResult under
            // REQUEST_CODE_SET_MY_IDOL_OPERATION.
            startActivityForResult(intent, REQUEST_CODE_SET_MY_IDOL_OPERATION);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_idol_no;
    }

    private void getArtistData(int currP, String keywords) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("currentPage", currP);
        // A null keyword leaves the parameter out, as in the first load; a search sends the text
        // as typed, even when it is empty.
        if (keywords != null) {
            dataMap.put("keywords", keywords);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.my_idol_all_artist_url), REQUEST_CODE_GET_ARTIST, dataMap, this);
    }

    private void setMyIdol(String artistId) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("token", UserInfo.getToken(getContext()));
        dataMap.put("artist_id", artistId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.set_my_idol_url), REQUEST_CODE_SET_MY_IDOL, dataMap, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String alias) {
        switch (requestCode) {
            case REQUEST_CODE_GET_ARTIST:
                parseArtistData(result);
                break;
            case REQUEST_CODE_SET_MY_IDOL:
                parseSetIdol(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorHint) {
        // Only list failures are reported; a failed set-idol request shows nothing and leaves the
        // stored user unchanged.
        if (requestCode == REQUEST_CODE_GET_ARTIST) {
            dismissProgressDialog();
            noIdolRecommendAdapter.loadMoreFail();
            Toast.makeText(getContext(), errorHint, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseArtistData(String result) {
        dismissProgressDialog();
        AllArtistResult allArtistResult = JsonUtils.jsonToObject(result, AllArtistResult.class);
        if (allArtistResult.getStatus() != 100) {
            Toast.makeText(getContext(), allArtistResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = allArtistResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // A page-1 reply, from the first load or from a new search, replaces the grid and
        // re-enables load-more.
        if (currPage <= 1) {
            artistList.clear();
            noIdolRecommendAdapter.setEnableLoadMore(true);
        }
        artistList.addAll(data.getArtist());
        noIdolRecommendAdapter.notifyDataSetChanged();
        // With totalPage 2 the grid loads page 1, load-more fetches page 2, and that reply
        // disables further loading until a page-1 reply turns it back on.
        if (currPage == totalPage) {
            noIdolRecommendAdapter.setEnableLoadMore(false);
        } else {
            noIdolRecommendAdapter.loadMoreComplete();
        }
    }

    private void parseSetIdol(String result) {
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        // The server message is shown whatever the status; only status 100 changes local state.
        Toast.makeText(getContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
        if (commonResult.getStatus() == 100) {
            User userInfo = UserInfo.getUserInfo(getContext());
            userInfo.setIdol_id(setIdolId);
            userInfo.setIdol_name(idolName);
            UserInfo.saveUserInfo(getContext(), userInfo);
            // The saved user and the shared flag are updated before the tab change, and the cast
            // requires this fragment to be hosted by HomeActivity.
            com.garlavia.ylsj.config.Data.haveIdol = true;
            ((HomeActivity)getActivity()).changeTab(3, true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The current search text goes with each further page, so later pages use the same filter
        // as the first.
        String searchKey = searchInputView.getText().toString();
        getArtistData(currPage + 1, searchKey);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit sends a new page-1 request carrying the whole current text.
        getArtistData(1, searchInputView.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data means the dialog closed without returning a result, which is treated like a
        // cancel.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SET_MY_IDOL_OPERATION:
                // A missing operationType reads as 0, the same as cancel. Any other value confirms
                // and sends the id stored in onItemChildClick.
                int operationType = data.getIntExtra("operationType", 0);
                if (operationType == 0) {
                    return;
                }
                setMyIdol(setIdolId);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the artist's detail page, passing the user_id as the artist id.
        Intent intent = new Intent(getContext(), ArtistDetailActivity.class);
        intent.putExtra("artistId", artistList.get(position).getUser_id());
        startActivity(intent);
    }
}
