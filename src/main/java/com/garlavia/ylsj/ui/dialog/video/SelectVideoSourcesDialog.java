/*
 * Bottom-anchored dialog fragment offering two video sources, the album or a new recording. Each
 * choice passes RESULT_OK and an intent to the base class's setResult, then dismisses. The
 * intent's "videoSources" extra is 1 for the album and 2 for recording.
 */
package com.garlavia.ylsj.ui.dialog.video;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;

public class SelectVideoSourcesDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView albumView;
    private TextView recordView;

    @Override
    public void findViews() {
        this.albumView=(TextView) findViewById(R.id.dialog_select_video_sources_album);
        this.recordView=(TextView) findViewById(R.id.dialog_select_video_sources_record);
    }

    @Override
    public void init() {
        dialogFullWindow();
        // dialog is the base class's dialog field; the gravity is set after dialogFullWindow so
        // the window sits at the bottom edge.
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void bundleListener() {
        this.albumView.setOnClickListener(this);
        this.recordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_select_video_sources_album:
                Intent intent1 = new Intent();
                // The recording branch sends 2 under the same key, so a receiver tells the two
                // choices apart by this value alone.
                intent1.putExtra("videoSources",1);
                setResult(Activity.RESULT_OK,intent1);
                dismiss();
                break;

            case R.id.dialog_select_video_sources_record:
                Intent intent2 = new Intent();
                intent2.putExtra("videoSources",2);
                setResult(Activity.RESULT_OK,intent2);
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_video_sources;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
