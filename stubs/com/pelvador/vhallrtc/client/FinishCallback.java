// Stand-in for the live SDK's RTC client (native media, not served here).
package com.pelvador.vhallrtc.client;

/** Result of a room or stream request; code 200 means it was carried out. */
public interface FinishCallback {

    void onFinish(int code, String message);
}
