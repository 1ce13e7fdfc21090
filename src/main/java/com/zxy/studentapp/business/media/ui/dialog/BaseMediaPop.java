/*
 * Shows a full-screen bottom popup of media options (short video, photo, photo-or-video album,
 * file upload, exit) and routes taps to a MediaController. The constructor inflates the layout,
 * overrides labels from cached strings, registers itself as the click listener, shows the popup
 * and slides the panel in. Subclasses then call initContent, which asks the abstract methods which
 * options to show and what the album label says. A tap dispatches the matching Constants code, if
 * there is one, and slides the panel out before dismissing.
 */
package com.zxy.studentapp.business.media.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.util.Constants;

public abstract class BaseMediaPop implements View.OnClickListener {

    private final PopupWindow popupWindow;
    private MediaController mediaController;
    private Activity context;
    private final View inflate;
    private final RelativeLayout wrapper;

    private final TextView takepic;
    private final TextView choosepicvideo;
    private final TextView fileupload;
    private final TextView takeshortvideo;


    /**
     * The popup is already showing when the constructor returns, before any subclass state exists;
     * option visibilities come later from initContent.
     */
    public BaseMediaPop(Activity context, MediaController mediaController) {
        inflate = LayoutInflater.from(context).inflate(R.layout.choose_media_layout, null);
        wrapper = inflate.findViewById(R.id.wrapper);
        this.mediaController = mediaController;
        this.context = context;
        TextView exittv = inflate.findViewById(R.id.exit_btn);//退出
        // A non-empty cached string replaces the layout's default label; file upload keeps its
        // layout text.
        String cancelText = LightCache.getInstance(context).get("zxy.105041");
        if (!TextUtils.isEmpty(cancelText)) exittv.setText(cancelText);
        takeshortvideo = inflate.findViewById(R.id.take_short_video);//拍摄短视频
        String shortVideoText = LightCache.getInstance(context).get("zxy.186577");
        if (!TextUtils.isEmpty(shortVideoText)) takeshortvideo.setText(shortVideoText);
        takepic = inflate.findViewById(R.id.take_pic);//拍照（一张）
        String takePicText = LightCache.getInstance(context).get("zxy.186578");
        if (!TextUtils.isEmpty(takePicText)) takepic.setText(takePicText);
        choosepicvideo = inflate.findViewById(R.id.choose_pic_video);//选择照片或视频（多张）
        String picAndVideoText = LightCache.getInstance(context).get("zxy.202463");
        if (!TextUtils.isEmpty(picAndVideoText)) choosepicvideo.setText(picAndVideoText);
        fileupload = inflate.findViewById(R.id.file_upload);//文件上传

        exittv.setOnClickListener(this);
        takeshortvideo.setOnClickListener(this);
        takepic.setOnClickListener(this);
        choosepicvideo.setOnClickListener(this);
        fileupload.setOnClickListener(this);

        // MATCH_PARENT in both directions makes the popup cover the whole window, anchored at the
        // bottom of the activity's decor view.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_from_bottom);
        wrapper.startAnimation(animation);
    }

    /**
     * Call only after the subclass has set its fields, since the abstract methods may read them;
     * it also replaces the album label set from the cache in the constructor. Hidden options use
     * GONE so the remaining rows close up, and requestLayout re-measures the panel that is already
     * showing.
     */
    protected final void initContent() {
        takeshortvideo.setVisibility(takeShortVideoVisiblity() ? View.VISIBLE : View.GONE);
        takepic.setVisibility(takePicVisiblity() ? View.VISIBLE : View.GONE);
        choosepicvideo.setVisibility(takePicAndVideoVisiblity() ? View.VISIBLE : View.GONE);
        fileupload.setVisibility(takeFileVisiblity() ? View.VISIBLE : View.GONE);
        choosepicvideo.setText(albumText());
        inflate.findViewById(R.id.wrapper).requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_short_video:
                mediaController.handleDispatch(Constants.TAKE_VIDEO);
                break;
            case R.id.take_pic:
                mediaController.handleDispatch(Constants.TAKE_PIC);
                break;
            case R.id.choose_pic_video:
                mediaController.handleDispatch(Constants.PIC_OR_VIDEO);
                break;
            case R.id.file_upload:
                mediaController.handleDispatch(Constants.TAKE_FILE);
                break;
        }
        // Every tap, including exit, which has no case above, plays the exit slide and dismisses
        // 500 ms later so the animation can finish.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_to_bottom);
        wrapper.startAnimation(animation);
        wrapper.postDelayed(() -> popupWindow.dismiss(), 500);
    }

    protected abstract boolean takeShortVideoVisiblity();

    protected abstract boolean takePicVisiblity();

    protected abstract boolean takePicAndVideoVisiblity();

    protected abstract boolean picWithVideoTip();

    protected abstract String albumText();

    protected abstract boolean takeFileVisiblity();
}
