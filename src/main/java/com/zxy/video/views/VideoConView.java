/*
 * Builds and drives the player's control overlay inside a VideoView: init inflates the layers,
 * adds them to root and wires each button, the seek bar and the touch areas back to root's handler
 * methods. Root then calls the state methods (prepareState, preparedState, playState, pauseState,
 * releaseState) and setProgress to switch which pieces are visible and what the labels and seek
 * bar show. The lock flag set through setIsLock is the only extra state those state methods
 * consult. init must run first, because nearly every field stays null until then and only a few
 * methods check for that.
 */
package com.zxy.video.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.view.CustomClickListener;
import com.zxy.video.impl.TouchListenerImpl;
import com.zxy.videolib.R;

public class VideoConView {
    private VideoView root;
    private Context mContext;
    private float scale;

    /**
     * Set from outside through setIsLock; while true, pauseState leaves the controller layer's
     * visibility alone.
     */
    private boolean mIsLock;

    private ImageView startImg;
    private View mLockView;
    private ImageView thumbView;
    private ImageView maskView;
    private TextView curText;
    private AppCompatSeekBar seekBar;
    private TextView totalText;
    private ImageView playBtn;
    private ImageView fullscreen;
    private ProgressBar loadingBar;
    private ImageView mControlLockBtn;
    private ImageView mLockBtn;
    private LinearLayout topLayou;
    private TextView ratioBtn;
    private TextView speedBtn;
    private ImageView volumebtn;
    private View big_play_btn;
    private TextView completeview;
    private CourseCompleteProgressView courseCompleteProgressView;
    private TextView maskTextView;
    /**
     * Compared in setProgress: the current-time label only changes when the new time is greater
     * than this value.
     */
    private float lastProgress = 0;
    private TouchViews controllerWrapper;

    public VideoConView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;

        scale = mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Layers go into root in this order: start image, smallView, controller, lock layer, mask
     * layer; in a ViewGroup later children draw above earlier ones, so the mask sits on top. The
     * start image, controller and mask share one match-parent, centered LayoutParams object.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void init(TouchListenerImpl listener, View smallView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        startImg = new ImageView(mContext);
        startImg.setLayoutParams(layoutParams);
        root.addView(startImg);

        root.addView(smallView);
        // Inflated with a null parent, so the layout's own root layout attributes are dropped and
        // the params set below apply; the cast needs the layout's root element to be a TouchViews.
        controllerWrapper = (TouchViews) LayoutInflater.from(mContext).inflate(R.layout.video_layout_normal, null);
        controllerWrapper.setLayoutParams(layoutParams);
        controllerWrapper.setListener(listener);
        root.addView(controllerWrapper);

        mLockView = LayoutInflater.from(mContext).inflate(R.layout.lock_screen, null);
        root.addView(mLockView);

        RelativeLayout maskLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_mask_layout, null);
        maskLayout.setLayoutParams(layoutParams);
        root.addView(maskLayout);
        maskView = maskLayout.findViewById(R.id.mask_img);
        maskTextView = maskLayout.findViewById(R.id.mask_text);

        thumbView = controllerWrapper.findViewById(R.id.thumb);
        curText = controllerWrapper.findViewById(R.id.current);
        totalText = controllerWrapper.findViewById(R.id.total);
        playBtn = controllerWrapper.findViewById(R.id.start);
        fullscreen = controllerWrapper.findViewById(R.id.fullscreen);
        seekBar = controllerWrapper.findViewById(R.id.progress);
        loadingBar = controllerWrapper.findViewById(R.id.loading);
        topLayou = controllerWrapper.findViewById(R.id.layout_top);
        ratioBtn = controllerWrapper.findViewById(R.id.ratio_btn);
        speedBtn = controllerWrapper.findViewById(R.id.speed);
        volumebtn = controllerWrapper.findViewById(R.id.volumebtn);
        big_play_btn = controllerWrapper.findViewById(R.id.big_play_btn);
        completeview = controllerWrapper.findViewById(R.id.completeview);
        courseCompleteProgressView = controllerWrapper.findViewById(R.id.course_complete_view);

        mControlLockBtn = controllerWrapper.findViewById(R.id.control_lock_btn);
        mLockBtn = mLockView.findViewById(R.id.lock_btn);

        // Reads root.getVideoInitBean().getOptions(), so the init bean must be available before
        // init is called.
        setCourseCompleteProgressView();

        playBtn.setOnClickListener(v -> root.onPlayBtn());
        big_play_btn.setOnClickListener(v -> root.onBigPlayBtn());
        fullscreen.setOnClickListener(v -> root.onFullBtn());
        volumebtn.setOnClickListener(view -> root.onVolumeBtn());
        ratioBtn.setOnClickListener(v -> root.onRatioBtn());

        mControlLockBtn.setOnClickListener(v -> root.onLockScreen());
        mLockBtn.setOnClickListener(v -> root.onLockScreen());

        // Each touch on the lock layer toggles the unlock button between visible and gone;
        // returning false leaves the touch unconsumed.
        mLockView.setOnTouchListener((v, event) -> {
            if (mLockBtn.getVisibility() == View.VISIBLE)
                mLockBtn.setVisibility(View.GONE);
            else
                mLockBtn.setVisibility(View.VISIBLE);
            return false;
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking is requested only when the finger lifts, not on each progress change; root
            // is passed no position, so it has to read it itself.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                root.onSeekTo();
            }
        });

        // Every touch on the controller goes to root.onTouchJudge; returning false lets the view's
        // own touch handling still run.
        controllerWrapper.setOnTouchListener((v, event) -> {
            root.onTouchJudge(v, event);
            return false;
        });

        // Only onSingleClick acts; taps that CustomClickListener reports as fast clicks are
        // ignored.
        speedBtn.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                root.onSpeedBtn();
            }

            @Override
            protected void onFastClick(View v) {
            }
        });

        completeview.setOnClickListener(view -> root.onCompleteViewDisplay());
    }

    public void setSpeedText(String speed) {
        speedBtn.setText(speed);
    }

    /**
     * Converts milliseconds to a clock string, truncating fractions and dropping the hour field
     * when it is zero: 65,000 gives "01:05", 3,725,000 is 3725 s, i.e. 1 h 2 min 5 s, giving
     * "01:02:05", and 36,000,000 gives "10:00:00".
     */
    private String timerTranser(float time) {
        int totalSeconds = (int) (time / 1000);
        int hours = totalSeconds / 3600;
        int remainLeft = totalSeconds % 3600;
        int minutes = remainLeft / 60;
        int sec = remainLeft % 60;

        StringBuilder builder = new StringBuilder();
        if (hours < 10) {
            if (hours>0) {
                builder.append("0" + hours +":");
            }

        } else {
            builder.append(hours + ":");
        }
        if (minutes < 10) {
            builder.append("0" + minutes + ":");
        }else {
            builder.append(minutes + ":");
        }
        if (sec < 10)
            builder.append("0" + sec);
        else
            builder.append(sec);
        return builder.toString();
    }

    /**
     * time and total are in milliseconds and the seek bar gets a percentage, e.g. 30,000 of
     * 120,000 sets 25. When videomax is true the bar is forced to 100 and the time label shows the
     * total instead. The total label is rewritten on every call.
     */
    public void setProgress(float time, float total, boolean videomax) {


        float value = time / total * 100;

        if (videomax) {
            value = 100;
            time = total;
        }
        seekBar.setProgress((int) value);
        if (time > lastProgress) {
            curText.setText(timerTranser(time));
        }
        totalText.setText(timerTranser(total));
    }

    public void resetProgress() {
        if (curText != null) {
            curText.setText("00:00");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (totalText != null) {
            totalText.setText("00:00");
        }
    }

    /**
     * Same visibility changes as prepareState, but posted to root's message queue so it runs on
     * the UI thread later; any exception, such as a field still null because init has not run, is
     * swallowed.
     */
    public void initState() {
        root.post(() -> {
            try {
                thumbView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
                playBtn.setVisibility(View.INVISIBLE);
                big_play_btn.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Switches the small button to the pause icon and hides the big play button; the bitmap is
     * decoded from resources on every call.
     */
    public void playState() {
        Bitmap bitmap = BitmapFactory.decodeResource(root.getResources(), R.drawable.video_pause);
        playBtn.setImageBitmap(bitmap);
        big_play_btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses prepareState once the media is ready, except big_play_btn, which keeps whatever
     * visibility it had.
     */
    public void preparedState() {
        thumbView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.VISIBLE);
    }

    public void prepareState() {
        thumbView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
        playBtn.setVisibility(View.INVISIBLE);
        big_play_btn.setVisibility(View.INVISIBLE);
    }


    public void setIsLock(boolean isLock) {
        this.mIsLock = isLock;
    }

    /**
     * Shows the play icon and the big play button; the controller layer is made visible only when
     * not locked, so a locked screen stays free of controls.
     */
    public void pauseState() {
        Bitmap bitmap = BitmapFactory.decodeResource(root.getResources(), R.drawable.video_play);
        playBtn.setImageBitmap(bitmap);
        big_play_btn.setVisibility(View.VISIBLE);
        if (!mIsLock) {
            controllerWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early if init has not run. Resets the speed label to 1.0x and the ratio label to the
     * cached ratio value, or to the ratio_init string when that value is empty, then shows the
     * thumbnail and hides both mask views.
     */
    public void releaseState() {
        if (thumbView == null) return;
        setSpeedText("1.0x");
        String ratio = LightCache.getInstance(mContext).get("zxy.186760");
        ratioBtn.setText(TextUtils.isEmpty(ratio) ? mContext.getText(R.string.ratio_init) : ratio);
        thumbView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.INVISIBLE);
        maskTextView.setVisibility(View.INVISIBLE);
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public ImageView getFullscreen() {
        return fullscreen;
    }

    public void setDefaultVolumebtnBitmap() {
        if (volumebtn != null){
            Bitmap bitmap = BitmapFactory.decodeResource(root.getResources(), R.drawable.volume);
            volumebtn.setImageBitmap(bitmap);
        }
    }


    public TextView getRatioBtn() {
        return ratioBtn;
    }

    /**
     * Fits the watermark image into a 70 dp box keeping its aspect ratio: a 200×100 bitmap gets
     * 70×35 dp, a 100×200 one 35×70 dp. opacity is on a 0–100 scale, so 50 gives alpha 0.5. A null
     * bitmap hides the image; the text mask is hidden either way, so image and text watermarks
     * never show together.
     */
    public void setMaskBitmap(Bitmap bitmap, float opacity) {

        if (bitmap != null) {
            maskView.setVisibility(View.VISIBLE);
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (width > height) {
                RelativeLayout.LayoutParams autoSizeViewLp = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
                autoSizeViewLp.width = DisplayUtils.dip2px(mContext, 70);
                autoSizeViewLp.height = DisplayUtils.dip2px(mContext, 70 * (height / width));
                maskView.setLayoutParams(autoSizeViewLp);
            } else {
                RelativeLayout.LayoutParams autoSizeViewLp = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
                autoSizeViewLp.width = DisplayUtils.dip2px(mContext, 70 * (width / height));
                autoSizeViewLp.height = DisplayUtils.dip2px(mContext, 70);
                maskView.setLayoutParams(autoSizeViewLp);
            }
            maskView.setImageBitmap(bitmap);
            maskView.setAlpha(opacity / 100);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
        maskTextView.setVisibility(View.INVISIBLE);
    }

    public void statImgState(int visibility, String startimg) {
        // startImg is null until init has run (a startup with no sources), so this returns early.
        if (startImg == null) return;
        // Only strings that start with http after trimming are loaded through Picasso, which shows
        // the no-data drawable while loading and on failure; empty or other strings get that
        // drawable directly. The given visibility is applied in every case.
        if (visibility == View.VISIBLE) {

            if (TextUtils.isEmpty(startimg) || !startimg.trim().startsWith("http")) {
                startImg.setImageResource(R.drawable.video_view_no_data);
            } else {
                Picasso.with(mContext).load(startimg).placeholder(R.drawable.video_view_no_data).error(R.drawable.video_view_no_data).into(startImg);
            }
        }
        startImg.setVisibility(visibility);
        maskTextView.getVisibility();
    }

    /**
     * Counterpart of setMaskBitmap: shows the text with alpha opacity / 100, or hides it when the
     * text is null or empty, and always hides the image mask.
     */
    public void setMaskText(String text, float opacity) {
        if (!TextUtils.isEmpty(text)) {
            maskTextView.setVisibility(View.VISIBLE);
            maskTextView.setText(text);
            maskTextView.setAlpha(opacity / 100);
        } else {
            maskTextView.setVisibility(View.INVISIBLE);
        }
        maskView.setVisibility(View.INVISIBLE);
    }

    public RelativeLayout getControllerWrapper() {
        return controllerWrapper;
    }

    public View getLockView() {
        return mLockView;
    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public TextView getSpeedBtn() {
        return speedBtn;
    }

    public ImageView getLockScreen() {
        return mControlLockBtn;
    }

    public void setVolumeImageBitmap(Bitmap bitmap) {
        volumebtn.setImageBitmap(bitmap);
    }

    /**
     * Returns the seek bar position in the percentage units that setProgress writes.
     */
    public float getProgress() {
        return seekBar.getProgress();
    }

    /**
     * The total length is set before the data string is parsed.
     */
    public void updateCompletedProgress(long totalTime, String requestParams) {
        courseCompleteProgressView.setTotalLength(totalTime);
        courseCompleteProgressView.parseData(requestParams);
    }

    /**
     * Every branch leaves completeview gone.
     */
    public void setVideoCompleteViewDisplay(boolean showTheFirstSection) {
        if (showTheFirstSection) {
            completeview.setVisibility(View.GONE);
        } else {
            if (root.getVideoInitBean().getOptions().isUseNewRule()) {
                completeview.setVisibility(View.GONE);
            } else {
                completeview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the course progress view only when the init bean's options enable the new rule; called
     * from init.
     */
    public void setCourseCompleteProgressView() {
        if (root.getVideoInitBean().getOptions().isUseNewRule()) {
            courseCompleteProgressView.setVisibility(View.VISIBLE);
        } else {
            courseCompleteProgressView.setVisibility(View.GONE);
        }
    }

    public void onCompleteViewDisplay() {
    }
}
