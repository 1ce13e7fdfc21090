package com.cyvolio.recorder.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.recorder.bean.ConfigBean;
import com.cyvolio.recorder.impl.ViewEventImpl;

/**
 * The recorder's views: the content view is inflated (and its listeners wired) when this is built;
 * view events go to viewEventImpl.
 */
public class CameraContentView {

    private final ViewEventImpl viewEventImpl;
    private final Context context;
    private final View contentView;
    private SurfaceView surfaceview;
    private RecorderButton recorderBtn;
    /**
     * Raw y of the last touch that changed the zoom from the record button.
     */
    private float lastTouchY;

    public CameraContentView(ViewEventImpl viewEventImpl, Context context, LayoutInflater inflater,
                             ViewGroup container, ConfigBean configBean) {
        this.viewEventImpl = viewEventImpl;
        this.context = context;
        this.contentView = new CameraContentViewInflater(this, inflater, container, configBean).invoke();
    }

    public ViewEventImpl getViewEventImpl() {
        return viewEventImpl;
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public SurfaceView getSurfaceview() {
        return surfaceview;
    }

    public void setSurfaceview(SurfaceView surfaceview) {
        this.surfaceview = surfaceview;
    }

    public RecorderButton getRecorderBtn() {
        return recorderBtn;
    }

    public void setRecorderBtn(RecorderButton recorderBtn) {
        this.recorderBtn = recorderBtn;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    public void setLastTouchY(float lastTouchY) {
        this.lastTouchY = lastTouchY;
    }

    /**
     * Drops the touch listeners, which hold the view events.
     */
    public void onDestory() {
        surfaceview.setOnTouchListener(null);
        recorderBtn.setOnTouchListener(null);
        recorderBtn.setListener(null);
    }
}
