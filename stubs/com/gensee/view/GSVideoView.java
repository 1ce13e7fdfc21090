// Stand-in for the Gensee live/VOD SDK (native, not served here): the video view; video is not drawn here.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.media.IVideoIndication;

public class GSVideoView extends View implements IVideoIndication {
    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Back to the picture shown before any video; as none is drawn, the view stays as it is.
     */
    public void renderDefault() {
    }

    /**
     * How frames would be fitted into the view; as none is drawn, the mode changes nothing.
     */
    public void setRenderMode(int mode) {
    }
}
