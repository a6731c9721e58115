/*
 * Activity shown as a full-window dialog that lists artist categories for the user to pick one.
 * init builds the list with an "all" entry first and shows it at once, then posts a request;
 * parseCategory appends the fetched categories and checks those matching the incoming id.
 * onCheckCategory clears every other entry when one is checked, and the ok button returns the
 * first checked entry. categoryList, categoryAdapter and categoryId are shared by the request
 * callback, the adapter callback and the click handler.
 */
package com.garlavia.ylsj.ui.dialog.notify;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.category.CategoryResult;
import com.garlavia.ylsj.bean.notify.category.Data;
import com.garlavia.ylsj.ui.adapter.notify.category.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 选择通告分类的Dialog
 * 打开时传入当前的 "categoryId"（-1 为全部），确定时以 RESULT_OK 返回选中的 "categoryId" 和 "categoryName"；
 * 取消或没有选中时不设置结果
 */
public class NotifyCategoryDialog extends BaseActivity implements View.OnClickListener,
        OkHttpUtils.HttpRequest, CategoryAdapter.OnCheckCategoryListener {

    /**
     * Tags the category request so requestSuccess can tell its response apart from any other.
     */
    private static final int REQUEST_CODE_GET_CATEGORY = 101; //请求码，获取艺人分类

    private RecyclerListView categoryListView;
    private Button cancelBtn;
    private Button okBtn;

    /**
     * Backing list shared with categoryAdapter: entries are appended in place and the adapter is
     * then told to redraw, so this reference must not be replaced.
     */
    private List<Data> categoryList;
    private CategoryAdapter categoryAdapter;
    /**
     * The incoming selection, read once in init and used to pre-check matching entries; clicks
     * never update it.
     */
    private int categoryId;

    @Override
    public int getContentViewId() {
        return R.layout.dialog_notify_category;
    }

    @Override
    public void findViews() {
        categoryListView = (RecyclerListView) findViewById(R.id.dialog_notify_category_list);
        cancelBtn = (Button) findViewById(R.id.dialog_notify_category_cancel);
        okBtn = (Button) findViewById(R.id.dialog_notify_category_ok);
    }

    @Override
    public void init() {
        dialogFullWindow();
        // Without the extra, the default Data.allCategory makes the "all" entry the selected one.
        categoryId = getIntent().getIntExtra("categoryId", Data.allCategory);

        // 第一项为“全部”
        categoryList = new ArrayList<>();
        Data allCategoryData = new Data();
        allCategoryData.setLabel_name(getString(R.string.all));
        allCategoryData.setLabel_id(Data.allCategory);
        // Checked only when the incoming id is the all value; otherwise a fetched entry may be
        // checked later, in parseCategory.
        allCategoryData.setCheck(categoryId == Data.allCategory);
        categoryList.add(allCategoryData);

        // The adapter gets this same list, and this activity as its check listener, before any
        // fetch, so the all entry is visible while the request runs.
        categoryAdapter = new CategoryAdapter(categoryList, this);
        categoryListView.setAdapter(categoryAdapter);

        // The progress dialog is dismissed both in requestFailed and at the start of
        // parseCategory, so it closes on either outcome.
        showProgressDialog();
        // Posts with no parameter map to the base url string followed by the artist label path
        // string.
        OkHttpUtils.instance().doPost(getString(R.string.url_base) + getString(R.string.get_artist_label_url),
                REQUEST_CODE_GET_CATEGORY, null, this);
    }

    @Override
    public void bundleListener() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void requestSuccess(String json, int requestCode, String tag) {
        // A response with any other code is ignored and leaves the progress dialog showing.
        if (requestCode == REQUEST_CODE_GET_CATEGORY) {
            parseCategory(json);
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // Only hides the progress; msg is not shown and the list keeps just the all entry.
        dismissProgressDialog();
    }

    private void parseCategory(String json) {
        // Dismissed first so the progress also closes when the status check below returns early.
        dismissProgressDialog();
        CategoryResult result = JsonUtils.jsonToObject(json, CategoryResult.class);
        // Any status other than 100 shows the response message and stops, so the list keeps only
        // the all entry.
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Entries are appended after the all entry in response order, and each one whose label_id
        // equals categoryId is checked; for example, with categoryId 3 and fetched ids 1, 3, 5,
        // only the entry with id 3 is checked and the all entry stays unchecked from init.
        for (Data category : result.getData()) {
            category.setCheck(category.getLabel_id() == categoryId);
            categoryList.add(category);
        }
        // One full refresh after all the appends, rather than one notify per item.
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * 单选：勾选一项时取消其它项的勾选。
     * The adapter also reports a recycled row's stored state while binding it; such a report
     * matches the stored value and changes nothing.
     */
    @Override
    public void onCheckCategory(int position, boolean isCheck) {
        // Returning here also keeps the notifyDataSetChanged below from rebinding rows that would
        // report again and repeat the refresh.
        if (categoryList.get(position).isCheck() == isCheck) {
            return;
        }
        // Example: with three entries and position 2 checked true, entries 0 and 1 become false
        // and entry 2 true; an uncheck (isCheck false) clears every entry, leaving none selected.
        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).setCheck(isCheck && i == position);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_notify_category_cancel:
                finish();
                break;
            case R.id.dialog_notify_category_ok:
                // Scans in list order and stops at the first checked entry, so the all entry wins
                // if it is checked.
                for (Data category : categoryList) {
                    if (category.isCheck()) {
                        Intent intent = new Intent();
                        intent.putExtra("categoryId", category.getLabel_id());
                        intent.putExtra("categoryName", category.getLabel_name());
                        setResult(RESULT_OK, intent);
                        break;
                    }
                }
                // finish runs on both paths, after setResult when a checked entry was found.
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations close the dialog without a transition; placing this in
        // finish covers both buttons and any other call to finish.
        overridePendingTransition(0, 0);
    }
}
