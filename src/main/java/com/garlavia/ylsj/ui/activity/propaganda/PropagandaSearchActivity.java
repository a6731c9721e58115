/*
 * Searches star promotions by keyword, shows the results a page at a time, and opens a detail
 * screen for a tapped item. search posts the keyword and the page number. parseData reads the
 * returned page, replaces the list on the first page or appends to it otherwise, and turns
 * load-more off once the current page equals the total. Load-more asks for currPage + 1, while the
 * search button and the keyboard search action start again at page 1. A tapped item passes its
 * spread_id and shares its image as "image" with PropagandaDetailActivity.
 */
package com.garlavia.ylsj.ui.activity.propaganda;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.propaganda.select.Advertises;
import com.garlavia.ylsj.bean.propaganda.select.Data;
import com.garlavia.ylsj.bean.propaganda.select.PropagandaResult;
import com.garlavia.ylsj.ui.adapter.propaganda.StarPropagandaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 用途： 明星宣传搜索页
 *
 */

public class PropagandaSearchActivity extends BaseActivity implements View.OnClickListener,
        OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, TextView.OnEditorActionListener {

    private ImageTextButton backView; //返回按钮
    private EditText searchInput; //搜索输入框
    private View searchView; //搜索按钮

    private RecyclerListView searchResultView; //搜索结果列表
    private StarPropagandaAdapter adapter; //搜索结果适配
    /**
     * The adapter's backing list; it is changed in place and followed by notifyDataSetChanged.
     */
    private List<Advertises> propagandaList;
    private View emptyView; //没有数据时的布局

    private OkHttpUtils httpUtils;

    private static final int REQUEST_CODE_SEARCH = 101; //请求搜索数据

    /**
     * Taken from the server's reply rather than from the requested page, so load-more follows the
     * page the server says it returned.
     */
    private int currPage = 1; //当前页数
    private int totalPage; //总页数

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.propaganda_search_back);
        searchInput = (EditText) findViewById(R.id.propaganda_search_input);
        searchView = findViewById(R.id.propaganda_search_btn);
        searchResultView = (RecyclerListView) findViewById(R.id.propaganda_search_result);
        // Inflated with a null parent because it is attached later as the adapter's empty view.
        emptyView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.view_search_propaganda_empty, null);
    }

    @Override
    public void init() {
        //输入框光标移到最后
        searchInput.setSelection(searchInput.getText().length());
        //初始化信息和适配器
        propagandaList = new ArrayList<>();
        adapter = new StarPropagandaAdapter(propagandaList);
        searchResultView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        // Load-more is bound to the result list, so scrolling to its end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, searchResultView);

        //键盘搜索按键事件
        searchInput.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.propaganda_search_back:
                finish();
                break;
            case R.id.propaganda_search_btn:
                search(1);
                break;
        }
    }

    /**
     * 开始搜索数据
     * @param page 当前页
     */
    private void search(int page){
        String keywords = searchInput.getText().toString();
        // Empty keywords send nothing and open no dialog. Whitespace-only keywords are not empty,
        // so they are sent.
        if(keywords.isEmpty()){
            return;
        }
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        // Example: the first search sends currentPage 1; after a reply with currentPage 1 and
        // totalPage 3, load-more sends 2.
        params.put("currentPage", page);//当前页
        params.put("keywords", keywords); //关键字

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.star_propaganda_url),
                REQUEST_CODE_SEARCH, params, this);
    }

    @Override
    public void requestSuccess(String resultString, int requestCode, String params) {
        if(requestCode == REQUEST_CODE_SEARCH){
            //成功后解析得到所需的数据
            parseData(resultString);
        }
    }

    /**
     * 解析字符串以得到有效的数据
     * @param resultJson 字符串
     */
    private void parseData(String resultJson){
        dismissProgressDialog();
        PropagandaResult result = JsonUtils.jsonToObject(resultJson, PropagandaResult.class);
        //状态不是100表示异常
        if(result.getStatus() != 100){
            // Leaves the list and the load-more state as they were, so a failed later page keeps
            // the earlier results.
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        //明星宣传数据
        Data data = result.getData();
        //解析并添加到适配器
        List<Advertises> advertisesList = data.getAdvertises();

        //更新当前页数和总页数
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();

        //第一页时清除原有数据
        if(currPage <= 1){
            // A reply for page 1 or lower throws away earlier results and turns load-more back on,
            // since an earlier search may have switched it off.
            propagandaList.clear();
            adapter.setEnableLoadMore(true);
        }
        //添加新数据
        propagandaList.addAll(advertisesList);
        adapter.notifyDataSetChanged();

        //如果已经到了最后一页，禁用加载更多
        if(currPage == totalPage){
            // Example: page 3 of 3 disables load-more, while page 2 of 3 marks the load as
            // finished so the next scroll asks for page 3.
            adapter.setEnableLoadMore(false);
        }else{
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorMessage) {
        if(requestCode == REQUEST_CODE_SEARCH){
            dismissProgressDialog();
            // Marks the pending load as failed for any failed search, page-1 searches included.
            adapter.loadMoreFail();
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //切换页面共享标签
        ActivityOptionsCompat compat =ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                Pair.create((View)view.findViewById(R.id.item_star_propaganda_img_list), "image")
        );

        //点击打开宣传详情页
        Intent intent = new Intent(getApplicationContext(), PropagandaDetailActivity.class);
        // Reads the id from propagandaList at the tapped position; the detail screen reads it back
        // as an int extra named id.
        intent.putExtra("id", propagandaList.get(position).getSpread_id());
        ActivityCompat.startActivity(this, intent, compat.toBundle());
    }

    @Override
    public void onLoadMoreRequested() {
        search(currPage + 1);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //点击搜索按钮时请求搜索
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            search(1);
        }
        // Returning false does not consume the action, which leaves the editor's default handling
        // in place.
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_propaganda_search;
    }
}
