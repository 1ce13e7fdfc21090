// Stand-in for the live SDK's WebRTC build (native rendering, not served here).
package org.webrtc;

public class RendererCommon {

    /** Events of a renderer; no frames arrive here, so none are reported. */
    public interface RendererEvents {
    }
}
