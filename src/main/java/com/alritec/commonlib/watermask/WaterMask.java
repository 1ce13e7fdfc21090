/*
 * Process-wide entry point for watermarks, held as a lazily created singleton. init must run
 * first: it creates the business object once, always a VersionNewWMB, and re-initialises it with
 * each new JSON. Every other method forwards to that object, and before init each returns "" or 0,
 * or does nothing, so callers need no null checks.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;

/**
 * 文件说明：水印管理
 */
public class WaterMask {

    private BaseWaterMaskBusiness waterMask;
    private Activity mContext;

    private WaterMask(){}

    /**
     * The holder class defers creation until the first call, and class loading ensures a single
     * instance without locks.
     */
    public static final WaterMask getInsatance(){
        return SingletonHolder.instance;
    }

    /**
     * 初始化
     * @param value json水印
     * @param hostUrl 根Url
     * @param context
     */
    public void init(String value,String hostUrl, Activity context){
        mContext = context;
        // The delegate is reused across calls, so later inits keep the Activity it was built with,
        // while mContext takes the new one.
        if (waterMask == null) waterMask = new VersionNewWMB(context);
        waterMask.init(value,hostUrl,context);
    }

    /**
     * 记录当前的页面path
     * @param curPath
     */
    public void setCurPath(String curPath){
        // A route path set before init is dropped, not remembered.
        if (waterMask == null) return;
        waterMask.setCurPath(curPath);
    }

    /**
     * 文档显示隐藏
     * @param waterMask 水印接口
     */
    public void docDisplayOrNot(final IWaterMask waterMask){
        if (this.waterMask == null) return;
        this.waterMask.docDisplayOrNot(waterMask);
    }

    /**
     * 音视频显示隐藏
     * @param waterMask
     */
    public void videoDisplayOrNot(final IWaterMask waterMask){
        if (this.waterMask == null) return;
        this.waterMask.videoDisplayOrNot(waterMask);
    }

    /**
     * base64图片链接
     * @return
     */
    public String provideFileUrl(){
        if (this.waterMask == null) return "";
        return this.waterMask.provideFileUrl();
    }

    /**
    * 不透明度
    * @return
    */
    public float provideOpacity(){
        if (this.waterMask == null) return 0f;
        return this.waterMask.provideOpacity();
    }

    /**
     * 文本内容
     * @return
     */
    public String provideText(){
        if (this.waterMask == null) return "";
        return this.waterMask.provideText();
    }

    private static class SingletonHolder{
        private static final WaterMask instance = new WaterMask();
    }
}
