// Stand-in for the live SDK's RTC client (native video rendering, not served here).
package com.pelvador.vhallrtc.client;

import android.content.Context;

import org.webrtc.SurfaceViewRenderer;

/** The view a stream is shown in: a plain SurfaceViewRenderer. */
public class VHRenderView extends SurfaceViewRenderer {

    public VHRenderView(Context context) {
        super(context);
    }
}
