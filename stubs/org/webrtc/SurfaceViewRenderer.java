// Stand-in for the live SDK's WebRTC build (native video rendering, not served here).
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A plain SurfaceView: the native video frames are not served here, so nothing is drawn on it.
 */
public class SurfaceViewRenderer extends SurfaceView {

    private VHRenderViewScalingMode scalingMode;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void setScalingMode(VHRenderViewScalingMode scalingMode) {
        this.scalingMode = scalingMode;
        requestLayout();
    }

    public void release() {
    }

    public enum VHRenderViewScalingMode {
        kVHRenderViewScalingModeAspectFit
    }
}
