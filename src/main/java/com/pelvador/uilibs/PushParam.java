package com.pelvador.uilibs;

import com.pelvador.business.data.WebinarInfo;

/**
 * The watch login values plus the broadcast settings for the push screen.
 */
public class PushParam extends WatchParam {
    public String broId;
    public String broToken;
    public int pixel_type;
    /**
     * kbps
     */
    public int videoBitrate;
    public int videoFrameRate;
    public int bufferSecond;
    /**
     * Set once the broadcast webinar has been registered.
     */
    public WebinarInfo webinarInfo;
}
