/*
 * Adds a title bar to the VideoView with a back button, an audio-switch button and a completion
 * label, each forwarding single taps to a root handler. videoTitleViewChange then decides which of
 * the back and audio buttons show, from the fullscreen mode and the flags of root's init bean.
 */
package com.zxy.video.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritec.commonlib.view.CustomClickListener;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.videolib.R;

public class VideoTitleView {
    private VideoView root;
    private Context mContext;
    private float scale;

    private ImageView videoback;
    private ImageView videochangeaudio;
    private TextView videoCompleteView;

    public VideoTitleView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
        scale = mContext.getResources().getDisplayMetrics().density;

    }

    public void init() {
        // Inflated without a parent, so root.addView at the end places it with root's default
        // layout parameters.
        View titleView = LayoutInflater.from(mContext).inflate(R.layout.video_title_layout, null);
        videochangeaudio = titleView.findViewById(R.id.video_change_audio);
        videoCompleteView = titleView.findViewById(R.id.video_complete_view);
        videoback = titleView.findViewById(R.id.video_back);
        // CustomClickListener separates single taps from fast repeated ones; only single taps
        // reach root, here and for the two listeners below.
        videoback.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                root.onTitleBack();
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
        videochangeaudio.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                root.onTitleAudioChange();
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
        videoCompleteView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                root.onCompleteViewDisplay();
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
        root.addView(titleView);
    }

    /**
     * Does nothing while root has no init bean. The final if/else sets both buttons in every
     * branch, so the result is: windowed, back shown and audio hidden; fullscreen on a course
     * route, back shown and audio shown only if the bean contains audio; fullscreen otherwise,
     * both hidden.
     */
    public void videoTitleViewChange(boolean fullscreen){
        VideoInitBean videoInitBean = root.getVideoInitBean();
        if (videoInitBean == null) return;
        videoback.setVisibility(View.GONE);
        videochangeaudio.setVisibility(View.GONE);
        if (videoInitBean.isCourseRouteFlag()){
            videoback.setVisibility(View.VISIBLE);
            videochangeaudio.setVisibility(View.GONE);
            if(videoInitBean.isContainAudio() && fullscreen) videochangeaudio.setVisibility(View.VISIBLE);
        }

        if (fullscreen){
            if (videoInitBean.isCourseRouteFlag()){
                videoback.setVisibility(View.VISIBLE);
                if(videoInitBean.isContainAudio()){
                    videochangeaudio.setVisibility(View.VISIBLE);
                }else {
                    videochangeaudio.setVisibility(View.GONE);
                }
            }else {
                videoback.setVisibility(View.GONE);
                videochangeaudio.setVisibility(View.GONE);
            }
        }else {
            videoback.setVisibility(View.VISIBLE);
            videochangeaudio.setVisibility(View.GONE);
        }
    }

    public void setVideoCompleteViewDisplay(boolean showTheFirstSection) {
    }
}
