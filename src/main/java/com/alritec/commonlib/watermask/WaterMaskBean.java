/*
 * Flat data model for the older watermark JSON, parsed by VersionOldWMB. Most settings are strings
 * compared against codes. watermarkState "1" enables the document watermark, watermarkContent "1"
 * means text and "2" means image, and enableCustom "1" appends customContent to defaultText.
 * Opacity is a percentage string that callers subtract from 100. The two list getters return an
 * empty list instead of null, so callers can test size and contains directly.
 */
package com.alritec.commonlib.watermask;

import java.util.ArrayList;
import java.util.List;

public class WaterMaskBean {

    /**
     * Scene values that may appear in influence and are matched against the current route path.
     */
    public final static String INFLUENCE_COURSE = "course";//课程
    public final static String INFLUENCE_EXAM = "exam";//考试
    public final static String INFLUENCE_KNOWLEDGE = "knowledge";//知识

    private String watermarkState;
    private String watermarkContent;
    private String text;
    private String file;
    private String opacity;
    private String enablePrevent;
    private String enableCustom;
    private String customContent;
    private String defaultText;
    private String watermarkText;
    private String appscreen;
    /**
     * Video display methods. VersionOldWMB checks this list for DANMU, MARQUEE and WATERMASK.
     */
    private List<String> vedioMethod;
    private List<String> influence;

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getWatermarkState() {
        return watermarkState;
    }

    public void setWatermarkState(String watermarkState) {
        this.watermarkState = watermarkState;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public void setWatermarkContent(String watermarkContent) {
        this.watermarkContent = watermarkContent;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getEnablePrevent() {
        return enablePrevent;
    }

    public void setEnablePrevent(String enablePrevent) {
        this.enablePrevent = enablePrevent;
    }

    public String getEnableCustom() {
        return enableCustom;
    }

    public void setEnableCustom(String enableCustom) {
        this.enableCustom = enableCustom;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public String getAppscreen() {
        return appscreen;
    }

    public void setAppscreen(String appscreen) {
        this.appscreen = appscreen;
    }

    public List<String> getVedioMethod() {
        // A fresh empty list is returned each time and not stored, so adding to it leaves the bean
        // unchanged; use setVedioMethod instead.
        if(vedioMethod==null){
            return new ArrayList<>();
        }
        return vedioMethod;
    }

    public void setVedioMethod(List<String> vedioMethod) {
        this.vedioMethod = vedioMethod;
    }

    public List<String> getInfluence() {
        // Same empty-list fallback as getVedioMethod. It lets VersionOldWMB call size and contains
        // without a null check.
        if(influence==null){
            return new ArrayList<>();
        }
        return influence;
    }

    public void setInfluence(List<String> influence) {
        this.influence = influence;
    }

    /**
     * Codes looked up in vedioMethod to decide which video overlays VersionOldWMB reports.
     */
    public static final String DANMU="barrage";//弹幕
    public static final String MARQUEE="horse-race-lamp";//跑马灯
    public static final String WATERMASK="watermark";//水印
}
