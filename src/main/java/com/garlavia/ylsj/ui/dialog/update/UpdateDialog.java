/*
 * Dialog fragment that announces a new app version and shows the version notes from the update
 * Data passed in through setUpdateData. Confirming asks the base class for write access to
 * external storage. Once access is granted, download hands the file URL to the system
 * DownloadManager and closes the dialog. Cancelling closes the dialog, and first exits the app
 * when the is_update flag equals 1. setUpdateData has to be called before init runs; otherwise the
 * dialog dismisses itself at once.
 */
package com.garlavia.ylsj.ui.dialog.update;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.update.select.Data;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.DisplayUtils;

public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener, OnPermissionRequestListener {

    private TextView promptView;
    private Button cancelBtn;
    private Button okBtn;
    private TextView titleView;

    /**
     * Passed to requestPermission and checked in onPermissionRequestSuccess, so only this request
     * starts a download.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 101;
    private Data updateData;
    @Override
    public void findViews() {
        this.promptView = (TextView) findViewById(R.id.dialog_operation2_text);
        this.cancelBtn = (Button) findViewById(R.id.dialog_operation2_cancel);
        this.okBtn = (Button) findViewById(R.id.dialog_operation2_ok);
        this.titleView = (TextView) findViewById(R.id.dialog_operation2_title);
    }

    @Override
    public void init() {
        // The argument is 13 dp converted to pixels for the current screen density.
        dialogFullWindow(DisplayUtils.dip2px(getContext(),13));
        this.okBtn.setText(getString(R.string.update_forthwith));
        this.cancelBtn.setText(getString(R.string.temporary_do_not_update));
        this.titleView.setText(getString(R.string.new_version_prompt_title));
        // Button and title texts are set before this check, so they are filled even on the early
        // exit; without update data there are no notes to show and the dialog closes.
        if (this.updateData == null) {
            this.dismiss();
            return;
        }
        this.promptView.setText(this.updateData.getVersion_info());
    }

    public void setUpdateData(Data updateData){
        this.updateData=updateData;
    }

    @Override
    public void bundleListener() {
        this.okBtn.setOnClickListener(this);
        this.cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_operation2_cancel:
                // An is_update value of 1 exits the app before the dialog closes; any other value
                // only closes the dialog.
                if(this.updateData.getIs_update()==1){
                    //退出程序
                    exitApp();
                }
                this.dismiss();
                break;

            case R.id.dialog_operation2_ok:
                // The download starts only from the success callback, after the storage permission
                // is granted.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_STORAGE, this);
                break;
        }
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        if(requestCode==REQUEST_CODE_PERMISSION_STORAGE){
            //开始下载
            download();
        }
    }

    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {
        // Shows a short toast saying the permission could not be obtained; the dialog stays open
        // so the user can tap again.
        Toast.makeText(getContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
    }

    private void download() {
        // The request takes the remote file path from the update data as its URI.
        DownloadManager downloadManager= (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.updateData.getFile_path()));
        // From Android 10 on the public directory must be a standard one, so the apk folder goes under Download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/xing_tu/ylsj/apk/ylsj.apk");
        // The system notification stays visible while the download runs and after it completes,
        // and the media scanner is allowed to index the finished file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setTitle(getString(R.string.app_name));
        // enqueue returns at once while the system service runs the download, so the dialog can
        // close right after the start toast.
        downloadManager.enqueue(request);
        Toast.makeText(getContext(), "开始下载", Toast.LENGTH_SHORT).show();
        this.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_operation2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
