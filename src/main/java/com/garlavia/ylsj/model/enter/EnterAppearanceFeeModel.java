/*
 * Shows a dialog for choosing a price range, loading the ranges from the server on first use and
 * caching them in a static list. Later calls reuse the cache and skip the network. The caller's
 * requestCode is used both as the HTTP request code and as the dialog's result code, so one
 * listener receives the choice.
 */
package com.garlavia.ylsj.model.enter;

import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.price.range.Data;
import com.garlavia.ylsj.bean.price.range.PriceRangeResult;
import com.garlavia.ylsj.ui.dialog.common.SelectPriceRangeDialog;

import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class EnterAppearanceFeeModel {

    /**
     * Null until the first fetch with status 100; once set it is never refreshed, and it is
     * separate from the priceRangeList field in config Data.
     */
    public static List<Data> priceRangeList;

    public static void showPriceRange(final BaseActivity activity, final int requestCode, final BaseDialogFragment.OnDialogResultListener onDialogResultListener){
        // Cache hit: the dialog opens at once with no progress dialog. For example, the first call
        // fetches and stores the list, and the second opens directly.
        if(priceRangeList != null){
            SelectPriceRangeDialog selectPriceRangeDialog = new SelectPriceRangeDialog();
            selectPriceRangeDialog.setPriceRangeList(priceRangeList);
            selectPriceRangeDialog.showForResult(activity.getSupportFragmentManager(), "", requestCode, onDialogResultListener);
        }else{
            // Every callback below dismisses this, so it never stays on screen after a reply.
            activity.showProgressDialog();
            OkHttpUtils.instance().doPost(activity.getString(R.string.url_base) + activity.getString(R.string.get_artist_price_range_url),
                    requestCode, null, new OkHttpUtils.HttpRequest() {
                @Override
                public void requestSuccess(String result, int requestCode, String hint) {
                    activity.dismissProgressDialog();
                    PriceRangeResult priceRangeResult = JsonUtils.jsonToObject(result, PriceRangeResult.class);
                    // Only status 100 is success; any other status shows the server message and
                    // leaves the cache null, so the next call fetches again.
                    if (priceRangeResult.getStatus() != 100){
                        Toast.makeText(activity, priceRangeResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }else{
                        // The cache is filled before the dialog is shown, so the dialog and later
                        // calls share the same list.
                        priceRangeList = priceRangeResult.getData();
                        SelectPriceRangeDialog selectPriceRangeDialog = new SelectPriceRangeDialog();
                        selectPriceRangeDialog.setPriceRangeList(priceRangeList);
                        selectPriceRangeDialog.showForResult(activity.getSupportFragmentManager(), "", requestCode, onDialogResultListener);
                    }
                }

                @Override
                public void requestFailed(int requestCode, String errorMsg) {
                    // On failure only the progress dialog closes; no message is shown and the
                    // cache stays null.
                    activity.dismissProgressDialog();
                }
            });
        }
    }
}
