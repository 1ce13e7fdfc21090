/*
 * Watermark logic for the newer configuration format. init parses the JSON into NewWaterMask,
 * keeps the host URL, and on the UI thread starts loading the document and video watermark images.
 * The document image is also encoded to Base64 on a pool thread for provideFileUrl. The display
 * methods later check the current route path against the scene list and push image, text or danmu
 * settings to the caller's IWaterMask. They only have data after init, and image data only after
 * the asynchronous loads finish.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.ImgUtils;
import com.alritec.commonlib.utils.ZXYThreadPools;

/**
 * 文件说明：业务处理类/新接口
 */
class VersionNewWMB extends BaseWaterMaskBusiness {

    /**
     * Set by the asynchronous Glide load and null until that load completes. The display methods
     * pass whatever is stored at call time.
     */
    private Bitmap docMaskBitmap;
    private Bitmap videoMaskBitmap;
    private NewWaterMask newWaterMask;
    private String hostUrl;
    /**
     * Written from a pool thread after the document bitmap arrives. provideFileUrl reads it
     * without waiting.
     */
    private String epubBitmapBase64;

    public VersionNewWMB(Activity context) {
        super(context);
    }

    @Override
    public void docDisplayOrNot(final IWaterMask waterMask) {
        try {
            if (newWaterMask == null){
                return;
            }

            // The route "offline" passes the scene check even when it is not listed. Any exception
            // from a missing section or an unparsable opacity lands in the catch below, and
            // nothing is shown.
            if ((newWaterMask.getInfluence().contains(curRoutePath)||"offline".equals(curRoutePath))&&
                    newWaterMask.getFileBookImag().isOpen()){
                if ("1".equals(newWaterMask.getFileBookImag().getType())){
                    // The percentage is inverted before the callback, e.g. opacityImg "30" gives
                    // 70.
                    waterMask.imgCallBack(docMaskBitmap,100-Float.parseFloat(newWaterMask.getFileBookImag().getOpacityImg()));
                }else {
                    waterMask.textCallBack(newWaterMask.getFileBookImag().getText(),100-Float.parseFloat(newWaterMask.getFileBookImag().getOpacityText()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void videoDisplayOrNot(IWaterMask waterMask) {
        try {
            if (newWaterMask == null){
                return;
            }

            if ((newWaterMask.getInfluence().contains(curRoutePath)||"offline".equals(curRoutePath))&&
                    newWaterMask.getVideo().isOpen()){
                // The image watermark is optional. The danmu callback below is sent whenever video
                // is open and the route matches, and the select flags tell the caller which
                // overlays to show.
                if (newWaterMask.getVideo().getImageWatermark() != null && newWaterMask.getVideo().getImageWatermark().isSelect()){
                    waterMask.imgCallBack(videoMaskBitmap,100-Float.parseFloat(newWaterMask.getVideo().getImageWatermark().getOpacity()));
                }
                //弹幕配置为可展示
                waterMask.danmuCallBack(newWaterMask.getVideo().getBarrage().getText(),
                        newWaterMask.getVideo().getHorseRaceLamp().getText(),
                        newWaterMask.getVideo().getBarrage().isSelect(),
                        newWaterMask.getVideo().getHorseRaceLamp().isSelect());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void init(String value, String hostUrl, Activity activity) {
        newWaterMask = GsonInstance.getIntance().fromJson(value, NewWaterMask.class);
        this.hostUrl = hostUrl;
        // Image loading is posted to the Activity's UI thread. It starts after parsing and may
        // finish well after init returns.
        activity.runOnUiThread(()->loadAllBimap());
    }

    private void loadAllBimap() {
        try {
            if (newWaterMask != null && newWaterMask.getFileBookImag() != null &&
                    !TextUtils.isEmpty(newWaterMask.getFileBookImag().getFile())){
                // Once the document bitmap arrives, Base64 encoding is submitted to a thread pool
                // so the Glide callback does not do the encoding itself.
                loadBimap(newWaterMask.getFileBookImag().getFile(),hostUrl,(bitmap)->{
                    docMaskBitmap = bitmap;
                    //加载base64图片时
                    ZXYThreadPools.getInstance().submit(() -> epubBitmapBase64 = ImgUtils.bitmapToBase64(bitmap));
                });
            }
            if (newWaterMask != null && newWaterMask.getVideo() != null &&
                    newWaterMask.getVideo().getImageWatermark() != null &&
                    !TextUtils.isEmpty(newWaterMask.getVideo().getImageWatermark().getFile())){
                loadBimap(newWaterMask.getVideo().getImageWatermark().getFile(),hostUrl,(bitmap)->{
                    videoMaskBitmap = bitmap;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String provideFileUrl() {
        // Builds a PNG data URI from the cached Base64 text of the document image.
        return "data:image/png;base64,"+ epubBitmapBase64;
    }

    @Override
    public float provideOpacity() {
        try {
            if (newWaterMask == null){
                return 0f;
            }
            // Type "1" uses the image opacity, any other type the text opacity. For example,
            // opacityText "40" gives (100 - 40) / 100 = 0.6, and a missing document section ends
            // in the catch and gives 0.
            float opacity = Float.parseFloat("1".equals(newWaterMask.getFileBookImag().getType())?
                    newWaterMask.getFileBookImag().getOpacityImg(): newWaterMask.getFileBookImag().getOpacityText());
            return (100 - opacity) / 100;
        } catch (Exception e) {
            return 0f;
        }
    }

    @Override
    public String provideText() {
        try {
            if (newWaterMask == null){
                return "";
            }
            // Text of the document watermark, or "" when there is no config or the document
            // section is missing.
            return newWaterMask.getFileBookImag().getText();
        } catch (Exception e) {
            return "";
        }
    }
}
