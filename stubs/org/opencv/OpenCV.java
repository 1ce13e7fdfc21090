// Stand-in for the OpenCV loader of the WeChatQRCode library (org.opencv.OpenCV), which is not served here.
// There is no native OpenCV in this build (QR codes are decoded with ZXing), so initAsync does nothing.
package org.opencv;

import android.content.Context;

public class OpenCV {

    public static void initAsync(Context context) {
    }
}
