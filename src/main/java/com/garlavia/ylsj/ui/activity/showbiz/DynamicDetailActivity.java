/*
 * Shows a detail page: a list of comments below a header row built from the showbiz dynamic item
 * layout. findViews inflates that header on its own, and init attaches it to the comment adapter.
 * init then fills the list locally, with no network request, and the back button closes the
 * screen.
 */
package com.garlavia.ylsj.ui.activity.showbiz;

import android.view.LayoutInflater;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.dynamic.Data;
import com.garlavia.ylsj.ui.adapter.showbiz.DynamicDetailCommentAdapter;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerListView;

public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {

    // 返回按钮
    private ImageTextButton backView;

    // 头像
    private View headView;
    private ImageDrawView headImgView;

    // 评论列表
    private RecyclerListView commentListView;
    private DynamicDetailCommentAdapter commentAdapter;
    private List<Data> commentList;

    @Override
    public int getContentViewId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    public void findViews() {
        this.commentListView = (RecyclerListView) findViewById(R.id.dynamic_detail_comment);
        this.backView = (ImageTextButton) findViewById(R.id.dynamic_detail_back);
        // Inflated with no parent so it can be handed to the adapter as a header view.
        this.headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_showbiz_dynamic, null);
        this.headImgView = (ImageDrawView) this.headView.findViewById(R.id.item_showbiz_dynamic_head);
    }

    @Override
    public void init() {
        this.commentList = new ArrayList<>();
        this.commentAdapter = new DynamicDetailCommentAdapter(commentList);
        this.commentListView.setAdapter(commentAdapter);
        // The header is added after the adapter is set on the list and before any rows are added.
        this.commentAdapter.addHeaderView(headView);
        test();
    }

    @Override
    public void bundleListener() {
        this.backView.setOnClickListener(this);
    }

    /**
     * Loads a fixed remote image into the header avatar. It then adds 31 empty Data entries,
     * because the loop runs for i from 0 through 30 inclusive, and refreshes the adapter once at
     * the end.
     */
    private void test() {
        this.headImgView.setImageURI("http://imgsrc.baidu.com/imgad/pic/item/fd039245d688d43f59ab43d6771ed21b0ef43b90.jpg");
        for (int i = 0; i <= 30; i++) {
            Data data = new Data();
            this.commentList.add(data);
        }
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_detail_back: {
                finish();
                break;
            }
        }
    }
}
