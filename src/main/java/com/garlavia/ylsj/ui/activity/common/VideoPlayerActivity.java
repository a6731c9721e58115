/*
 * Plays the video whose address arrives in the "url" extra and animates it in and out as a shared
 * element. init sets up the transitions and starts playback, and onResume resumes the view.
 * onDestroy stops playback so sound does not continue after the page closes. The close button
 * finishes through the return transition.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.VideoView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

    private View closeView;
    private VideoView videoView;
    private String videoPath;

    @Override
    public int getContentViewId() {
        return R.layout.activity_video_player;
    }

    @Override
    public void findViews() {
        closeView = findViewById(R.id.video_player_close);
        videoView = (VideoView) findViewById(R.id.video_player_video);
    }

    @Override
    public void init() {
        initShareView();

        // 加载视频
        videoPath = getIntent().getStringExtra("url");
        // Without a "url" extra the page opens, but nothing plays.
        if (videoPath != null) {
            videoView.setVideoURI(Uri.parse(videoPath));
            // 开始播放
            videoView.start();
        }
    }

    private void initShareView() {
        // Shared element window transitions exist only from API 21; below that the page opens
        // without the animation, but the transition name is still set.
        if (Build.VERSION.SDK_INT >= 21) {
            // Entering morphs the element from a centre-cropped picture to a stretched full frame;
            // the return set swaps the two scale types so closing animates back.
            TransitionSet shared = DraweeTransition.createTransitionSet(
                    ScalingUtils.ScaleType.CENTER_CROP,
                    ScalingUtils.ScaleType.FIT_XY
            );
            getWindow().setSharedElementEnterTransition(shared);
            TransitionSet returnShared = DraweeTransition.createTransitionSet(
                    ScalingUtils.ScaleType.FIT_XY,
                    ScalingUtils.ScaleType.CENTER_CROP
            );
            getWindow().setSharedElementReturnTransition(returnShared);
        }

        // The transition name "video" pairs this view with the shared element of the page that
        // launched it.
        ViewCompat.setTransitionName(videoView, "video");
    }

    @Override
    public void bundleListener() {
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_player_close:
                // finishAfterTransition plays the return transition where supported and otherwise
                // simply finishes.
                ActivityCompat.finishAfterTransition(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    // 销毁页面前根需要释放相关资源, 防止后台播放的情况
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }

    // 释放资源
    private void stopPlaybackVideo() {
        // Exceptions from stopPlayback are printed and swallowed, so onDestroy still completes.
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
