/*
 * Shows hot-artist recommendations in a grid while the search box is blank, and switches to a
 * paged artist search list once the box holds text other than spaces. Every request goes through
 * OkHttpUtils with this activity as the callback. requestSuccess and requestFailed route each
 * response by its request code. Search requests carry their keyword as a tag, so answers for a
 * keyword that is no longer typed are dropped. A follow button in either list posts a follow
 * request and, on success, flips that row's fans_id in place and refreshes the list. currPage and
 * totalPage are written by parseSearch and read by onLoadMoreRequested.
 */
package com.garlavia.ylsj.ui.activity.showbiz;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.hot.HotArtistResult;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.showbiz.home.Recommends;
import com.garlavia.ylsj.bean.showbiz.search.Artists;
import com.garlavia.ylsj.bean.showbiz.search.Data;
import com.garlavia.ylsj.bean.showbiz.search.SearchArtistResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.adapter.showbiz.RecommendAdapter;
import com.garlavia.ylsj.ui.adapter.showbiz.SearchResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerGridView;
import top.dalvirix.framework.common.view.RecyclerListView;

public class ShowbizSearchActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest, TextWatcher, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * These codes only need to differ from each other, because requestSuccess and requestFailed
     * tell responses apart by them alone.
     */
    private static final int REQUEST_CODE_RECOMMEND_HOT = 101;
    private static final int REQUEST_CODE_SEARCH_ARTIST = 102;
    private static final int REQUEST_CODE_SEARCH_RESULT_FOLLOW = 103;
    private static final int REQUEST_CODE_RECOMMEND_FOLLOW = 104;


    private ImageTextButton backView;
    private View searchView;
    private EditText searchInputView;
    private LinearLayout recommendLayout;   // 推荐布局
    private RecyclerGridView recommendListView;
    private RecommendAdapter recommendAdapter;
    private LinearLayout searchResultLayout; // 搜索结果布局
    private RecyclerListView searchResultListView;
    private SearchResultAdapter searchResultAdapter;

    private View emptyView;

    private OkHttpUtils httpUtils;

    /**
     * Starts at 1 and is then overwritten with the page number the server reports, so load-more
     * always asks for the page after the last one actually parsed.
     */
    private int currPage = 1;
    private int totalPage;
    private List<Recommends> recommends;
    private List<Artists> artistsList; // 艺人集合

    @Override
    public int getContentViewId() {
        return R.layout.activity_showbiz_search;
    }

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.showbiz_search_back);
        recommendLayout = (LinearLayout) findViewById(R.id.showbiz_search_recommend);
        recommendListView = (RecyclerGridView) findViewById(R.id.showbiz_search_recommend_list);
        searchResultLayout = (LinearLayout) findViewById(R.id.showbiz_search_result);
        searchResultListView = (RecyclerListView) findViewById(R.id.showbiz_search_result_list);
        searchView = findViewById(R.id.showbiz_search_icon);
        searchInputView = (EditText) findViewById(R.id.showbiz_search_input);
        // The view is inflated with no parent because the search adapter takes ownership of it in
        // init. init therefore relies on findViews having run first.
        emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_showbiz_search_empty, null);
    }

    @Override
    public void init() {
        // Both adapters keep references to these exact list objects. Every later update mutates
        // the lists and calls notifyDataSetChanged, so the fields must never be given new list
        // instances.
        recommends = new ArrayList<>();
        recommendAdapter = new RecommendAdapter(R.layout.item_showbiz_search_recommend, recommends);
        recommendListView.setAdapter(recommendAdapter);
        artistsList = new ArrayList<>();
        searchResultAdapter = new SearchResultAdapter(artistsList);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultAdapter.setEmptyView(emptyView);
        // The recommendations are requested as soon as the screen is set up, before the user types
        // anything.
        getRecommend();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchInputView.addTextChangedListener(this);
        // Passing the search list lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end of the results.
        searchResultAdapter.setOnLoadMoreListener(this, searchResultListView);
        searchResultAdapter.setOnItemClickListener(this);
        // Both adapters share one item click handler, and onItemClick decides which list to read
        // by the adapter's type.
        recommendAdapter.setOnItemClickListener(this);
        searchResultAdapter.setOnItemChildClickListener(this);
        recommendAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showbiz_search_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getRecommend() {
        Map<String, Object> params = new HashMap<>();
        // The token is added only when a user is logged in, so recommendations still load for
        // anonymous users.
        if (UserInfo.isLogin(getApplicationContext()))
            params.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.hot_artist_url), REQUEST_CODE_RECOMMEND_HOT, params, this);
    }

    /**
     * The parameter shadows the field. currPage itself only changes when a response is parsed.
     */
    private void search(int currPage) {
        // The raw text is sent, spaces included. Only the blank check in onTextChanged strips
        // spaces.
        String keyword = searchInputView.getText().toString();
        Map<String, Object> params = new HashMap<>();
        if (UserInfo.isLogin(getApplicationContext()))
            params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("currentPage", currPage);
        params.put("keywords", keyword);
        httpUtils = OkHttpUtils.instance();
        // The keyword doubles as the tag. For example, typing "ab" sends page-1 requests tagged
        // "a" and "ab". If "a" answers after the box already reads "ab", requestSuccess ignores
        // that answer.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.showbiz_search_url), REQUEST_CODE_SEARCH_ARTIST, params, keyword, this);
    }

    /**
     * The progress dialog is shown before the login check, so it has to be dismissed on the early
     * return. The row's position (recommendations) or user id (search results) is read when the
     * request is sent and travels back as the tag.
     */
    private void follow(int position, int requestCode) {
        showProgressDialog();
        if (!UserInfo.checkToLogin(this)) {
            dismissProgressDialog();
            return;
        }
        // The artist id comes from whichever list the request code names, indexed by the adapter
        // position that was clicked.
        Map<String, Object> params = new HashMap<>();
        if (requestCode == REQUEST_CODE_RECOMMEND_FOLLOW)
            params.put("artist_id", recommends.get(position).getUser_id());
        else
            params.put("artist_id", artistsList.get(position).getUser_id());
        // The token is added without a login test because checkToLogin has already returned true
        // above.
        params.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils = OkHttpUtils.instance();
        // For recommendations the tag carries the row position as a decimal string, for example "3",
        // which parseFollow turns back into an int. For search results it carries the artist's user id.
        String tag = requestCode == REQUEST_CODE_RECOMMEND_FOLLOW ? position + "" : String.valueOf(artistsList.get(position).getUser_id());
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.follow_artist_url), requestCode, params, tag, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String tag) {
        switch (requestCode) {
            case REQUEST_CODE_RECOMMEND_HOT:
                parseRecommend(result);
                break;
            case REQUEST_CODE_SEARCH_ARTIST:
                // This comparison keeps a slower response for an earlier keyword from replacing
                // results for the current one.
                if (searchInputView.getText().toString().equals(tag))
                    parseSearch(result);
                break;
            case REQUEST_CODE_SEARCH_RESULT_FOLLOW:
                // Both follow codes share parseFollow, which branches on the request code again to
                // find the row.
                parseFollow(result, tag, requestCode);
                break;
            case REQUEST_CODE_RECOMMEND_FOLLOW:
                parseFollow(result, tag, requestCode);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String tag) {
        // A failed follow closes the dialog opened in follow and shows the request's tag as the
        // toast text.
        if (requestCode == REQUEST_CODE_SEARCH_RESULT_FOLLOW || requestCode == REQUEST_CODE_RECOMMEND_FOLLOW) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), tag, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_CODE_SEARCH_ARTIST)
            searchResultAdapter.loadMoreFail();
    }

    private void parseRecommend(String result) {
        HotArtistResult r = JsonUtils.jsonToObject(result, HotArtistResult.class);
        // Status 100 is the only success value, and any other status just shows the server
        // message.
        if (r.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Items are appended rather than replacing the list. The list starts empty because
        // getRecommend is called only from init.
        recommends.addAll(r.getData());
        recommendAdapter.notifyDataSetChanged();
    }

    private void parseSearch(String result) {
        SearchArtistResult r = JsonUtils.jsonToObject(result, SearchArtistResult.class);
        if (r.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = r.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // A page of 1 or less means a fresh search. Old results are cleared, and load-more is
        // switched back on in case an earlier keyword had reached its last page.
        if (currPage <= 1) {
            artistsList.clear();
            searchResultAdapter.setEnableLoadMore(true);
        }
        artistsList.addAll(data.getArtists());
        searchResultAdapter.notifyDataSetChanged();
        // With totalPage 3, pages 1 and 2 end in loadMoreComplete and page 3 disables load-more. A
        // single-page result disables it right after re-enabling it above.
        if (currPage == totalPage) {
            searchResultAdapter.setEnableLoadMore(false);
        } else
            searchResultAdapter.loadMoreComplete();
    }

    private void parseFollow(String result, String tag, int requestCode) {
        // The dialog is dismissed before the status check, and the server message is toasted for
        // success and failure alike.
        dismissProgressDialog();
        CommonResult r = JsonUtils.jsonToObject(result, CommonResult.class);
        Toast.makeText(getApplicationContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
        if (r.getStatus() != 100)
            return;
        // Recommendations toggle fans_id between -100 and -1, while search results toggle it
        // between null and "". Recommendations are found by position, search results by user id.
        if (requestCode == REQUEST_CODE_RECOMMEND_FOLLOW) {
            int position = Integer.parseInt(tag);
            Recommends recommend = recommends.get(position);
            // Any value other than -100 becomes -100, not only -1.
            if (recommend.getFans_id() == -100)
                recommend.setFans_id(-1);
            else
                recommend.setFans_id(-100);
            recommendAdapter.notifyDataSetChanged();
        } else {
            // The whole list is scanned, so every row with the matching user id is toggled. Any
            // non-null fans_id becomes null.
            for (Artists artists : artistsList) {
                if (!String.valueOf(artists.getUser_id()).equals(tag))
                    continue;
                if (artists.getFans_id() == null)
                    artists.setFans_id("");
                else
                    artists.setFans_id(null);
            }
            searchResultAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only ordinary spaces are removed before the blank check, so "   " counts as empty and
        // sends no request.
        if (searchInputView.getText().toString().replace(" ", "").equals("")) {
            searchResultLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            searchResultLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
            // Every non-blank edit starts over at page 1. Stale answers are filtered in
            // requestSuccess.
            search(1);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onLoadMoreRequested() {
        search(currPage + 1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // The position indexes the list behind the clicked adapter. Its user id and username
        // travel as the "artistId" and "name" extras.
        Intent intent = new Intent(this, ArtistDetailActivity.class);
        if (adapter instanceof RecommendAdapter) {
            intent.putExtra("artistId", recommends.get(i).getUser_id());
            intent.putExtra("name", recommends.get(i).getUsername());
        } else if (adapter instanceof SearchResultAdapter) {
            intent.putExtra("artistId", artistsList.get(i).getUser_id());
            intent.putExtra("name", artistsList.get(i).getUsername());
        }
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        // The child view's id decides which list and request code apply, and the position is
        // passed on to follow as a list index.
        switch (view.getId()) {
            case R.id.item_showbiz_recommend_cb:
                follow(i, REQUEST_CODE_RECOMMEND_FOLLOW);
                break;
            case R.id.item_showbiz_search_result_follow:
                follow(i, REQUEST_CODE_SEARCH_RESULT_FOLLOW);
                break;
            default:
                break;
        }
    }
}
