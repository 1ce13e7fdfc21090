/*
 * Watermark logic for the older, flat configuration in WaterMaskBean. init keeps the raw JSON,
 * parses it with Gson, and on the UI thread loads one configured image into maskBitmap, which
 * serves both documents and video. The display methods need non-empty raw JSON and a scene list
 * that contains the current route path. They then pick image content ("2") or text content ("1"),
 * and video also reports barrage and marquee flags from the method list. The provide methods give
 * an image URL, a 0 to 1 opacity and a text for other renderers.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 文件说明：业务处理类/老接口
 */
public class VersionOldWMB extends BaseWaterMaskBusiness {

    /**
     * Shared by the document and video paths, and null until the Glide load completes.
     */
    private Bitmap maskBitmap = null;
    private String value;
    private WaterMaskBean waterMaskBean;
    private String hostUrl;

    public VersionOldWMB(Activity context) {
        super(context);
    }

    @Override
    public void docDisplayOrNot(final IWaterMask waterMask) {
        if (waterMaskBean == null) {
            return;
        }
        // Empty JSON or an empty scene list disables everything. getInfluence returns an empty
        // list instead of null, so the size check is enough.
        if (!TextUtils.isEmpty(value) && waterMaskBean.getInfluence().size() != 0) {
            //获取提前配置水印的场景
            if (waterMaskBean.getInfluence().contains(curRoutePath)) {
                //显示水印 1显示
                if ("1".equals(waterMaskBean.getWatermarkState())) {
                    //水印配置为可展示
                    if ("2".equals(waterMaskBean.getWatermarkContent())) {
                        waterMask.imgCallBack(maskBitmap, 100-Float.parseFloat( waterMaskBean.getOpacity()));
                    } else if ("1".equals(waterMaskBean.getWatermarkContent())) {
                        waterMask.textCallBack(waterMaskBean.getWatermarkText(), 100-Float.parseFloat(waterMaskBean.getOpacity()));
                    }
                }
            }
        }
    }


    /**
     * 音视频显示隐藏
     */
    public void videoDisplayOrNot(final IWaterMask waterMask) {
        if (waterMaskBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(value) && waterMaskBean.getInfluence().size() != 0) {
            //获取提前配置水印的场景
            if (waterMaskBean.getInfluence().contains(curRoutePath)) {
                //显示水印 配置方法是否包含水印
                if (waterMaskBean.getVedioMethod().contains(WaterMaskBean.WATERMASK)) {
                    //水印配置为可展示
                    if ("2".equals(waterMaskBean.getWatermarkContent())) {
                        waterMask.imgCallBack(maskBitmap, 100-Float.parseFloat(waterMaskBean.getOpacity()));
                    } else if ("1".equals(waterMaskBean.getWatermarkContent())) {
                        waterMask.textCallBack(waterMaskBean.getText(), 100-Float.parseFloat(waterMaskBean.getOpacity()));
                    }
                }

                //是否自定义指定内容
                if ("1".equals(waterMaskBean.getEnableCustom())) {
                    if (TextUtils.isEmpty(waterMaskBean.getCustomContent())) {
                        waterMask.danmuCallBack(waterMaskBean.getDefaultText(), waterMaskBean.getDefaultText(), false, false);
                    } else {
                        waterMask.danmuCallBack(waterMaskBean.getDefaultText() + "-" + waterMaskBean.getCustomContent(), waterMaskBean.getDefaultText() + "-" + waterMaskBean.getCustomContent(),
                                waterMaskBean.getVedioMethod().contains(WaterMaskBean.DANMU),
                                waterMaskBean.getVedioMethod().contains(WaterMaskBean.MARQUEE));
                    }
                } else {
                    //弹幕配置为可展示
                    waterMask.danmuCallBack(waterMaskBean.getDefaultText(), waterMaskBean.getDefaultText(),
                            waterMaskBean.getVedioMethod().contains(WaterMaskBean.DANMU),
                            waterMaskBean.getVedioMethod().contains(WaterMaskBean.MARQUEE));
                }
            }
        }
    }

    @Override
    public String provideFileUrl() {
        // Returns a URL only for an enabled image watermark, resolved against hostUrl by
        // completeHttp. This is a remote URL, not a Base64 data URI as in the newer path.
        if (waterMaskBean != null && "1".equals(waterMaskBean.getWatermarkState()) && "2".equals(waterMaskBean.getWatermarkContent()))
            return completeHttp(waterMaskBean.getFile(),hostUrl);
        else
            return "";
    }

    @Override
    public float provideOpacity() {
        // For example, opacity "25" gives (100 - 25) / 100 = 0.75; an empty or missing opacity
        // gives 0.
        if (waterMaskBean != null && !TextUtils.isEmpty(waterMaskBean.getOpacity()))
            return (100 - Float.parseFloat(waterMaskBean.getOpacity()))/100;
        else
            return 0;
    }

    @Override
    public String provideText() {
        // Returns text only when the watermark is enabled and the content type is text.
        if (waterMaskBean != null && "1".equals(waterMaskBean.getWatermarkState()) && "1".equals(waterMaskBean.getWatermarkContent()))
            return waterMaskBean.getWatermarkText();
        else
            return "";
    }

    @Override
    public void init(String value, String hostUrl, Activity activity) {
        this.value = value;
        this.hostUrl = hostUrl;
        waterMaskBean = new Gson().fromJson(value, WaterMaskBean.class);
        // The image loads asynchronously, so maskBitmap may still be null right after init.
        activity.runOnUiThread(()->loadBimap());
    }

    public void loadBimap() {
        // Without a parsed config no request is made. An empty file resolves to "" through
        // completeHttp.
        if (waterMaskBean == null) {
            return;
        }
        loadBimap(waterMaskBean.getFile(),hostUrl,(bitmap)-> maskBitmap = bitmap);
    }
}
