// Stand-in for the live SDK's WebRTC build (native EGL and media, not served here).
package org.webrtc;

/**
 * The shared EGL context of the native renderer. Nothing is drawn here, so there is nothing to
 * create or free.
 */
public class EglBase {

    public static EglBase create() {
        return new EglBase();
    }

    public void release() {
    }

    /** The context handed to renderers that share this EGL instance. */
    public interface Context {
    }
}
