/*
 * Holds what a player needs to start a video: its source list, host addresses, current URL, route
 * flags, an Aliyun flag and the parsed options. AliVideoModule.setCurrentPath reads
 * courseRouteFlag to decide whether to rewrite an mp4 path. judgeContainAudio removes audio
 * entries from the source list. isNeedSpeedBtn decides whether the speed button shows, using the
 * rules inside options.
 */
package com.zxy.video.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoInitBean {
    private boolean isFirstUse; //是否首次使用 true指是  false 指否
    private boolean containAudio;
    private boolean routeFlag;
    /**
     * Read by AliVideoModule.setCurrentPath; when true, http mp4 paths are rewritten to index.m3u8
     * paths.
     */
    private boolean courseRouteFlag;
    private VideoJsonData options;
    private List<VideoRatioData> sourceList;
    private String hostUrl;

    private String cdnHostUrl;
    //视频播放地址
    private String videoCurrentUrl;
    //是否为阿里云视频  true 是 false 否
    private boolean alivideoflag;

    public boolean isAlivideoflag() {
        return alivideoflag;
    }

    public void setAlivideoflag(boolean alivideoflag) {
        this.alivideoflag = alivideoflag;
    }

    public String getVideoCurrentUrl() {
        return videoCurrentUrl;
    }

    public void setVideoCurrentUrl(String videoCurrentUrl) {
        this.videoCurrentUrl = videoCurrentUrl;
    }

    public boolean isFirstUse() {
        return isFirstUse;
    }

    public void setFirstUse(boolean firstUse) {
        isFirstUse = firstUse;
    }

    public boolean isContainAudio() {
        return containAudio;
    }

    public void setContainAudio(boolean containAudio) {
        this.containAudio = containAudio;
    }

    /**
     * Edits the list given to setSourceList in place. Example: defs 1, 4, 2 give containAudio true
     * and a list of 1 and 2. A list holding only def 4 entries sets containAudio true but stays
     * unchanged, and a null or empty list leaves it false.
     */
    public void judgeContainAudio(){
        this.containAudio = false;
        if (sourceList!=null&&sourceList.size()>0){
            List<VideoRatioData> retList = new ArrayList<>();
            for (VideoRatioData videoRatioData:sourceList){
                // A null entry counts the same as a def 4 entry.
                if (videoRatioData==null  || videoRatioData.getDef()==4){
                    this.containAudio = true;
                }else {
                    retList.add(videoRatioData);
                }
            }

            // The list is replaced only when some non-audio entry remains, so it never becomes
            // empty here.
            if (retList.size()>0){
                sourceList.clear();
                sourceList.addAll(retList);
            }
        }
    }

    public boolean isRouteFlag() {
        return routeFlag;
    }

    public void setRouteFlag(boolean routeFlag) {
        this.routeFlag = routeFlag;
    }

    public boolean isCourseRouteFlag() {
        return courseRouteFlag;
    }

    public void setCourseRouteFlag(boolean courseRouteFlag) {
        this.courseRouteFlag = courseRouteFlag;
    }

    public VideoJsonData getOptions() {
        return options;
    }

    public void setOptions(VideoJsonData options) {
        this.options = options;
    }

    public List<VideoRatioData> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<VideoRatioData> sourceList) {
        this.sourceList = sourceList;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getCdnHostUrl() {
        return cdnHostUrl;
    }

    public void setCdnHostUrl(String cdnHostUrl) {
        this.cdnHostUrl = cdnHostUrl;
    }

    /**
     * A null options, courseRule or processRule answers false.
     */
    public boolean isNeedSpeedBtn(){
        if (getOptions() == null) {
            return false;
        }
        if (getOptions().getCourseRule() == null) {
            return false;
        }
        if (getOptions().getCourseRule().getProcessRule() == null) {
            return false;
        }
        // Example: aloneSpeedSwitch 1 with aloneSpeed 0 falls through, and playSpeedSwitch 1 then
        // returns true. aloneSpeed 2 returns false whatever playSpeedSwitch is.
        if (getOptions().isUseNewRule()){
            if (getOptions().getCourseRule().getProcessRule().getAloneSpeedSwitch()==1){
                //独立开关打开
                if (getOptions().getAloneSpeed()==1){
                    return true;
                }else if (getOptions().getAloneSpeed()==2){
                    return false;
                }
            }

            //独立开关没打开，判断公共2.0倍数
            if (getOptions().getCourseRule().getProcessRule().getPlaySpeedSwitch()==1){
                return true;
            }
            return false;
        }else{
            // Old rule: only the exact text "1" shows the button; null, empty or any other value
            // hides it.
            String timeplay = getOptions().getCourseRule().getProcessRule().getTIME_PLAY();
            if (TextUtils.isEmpty(timeplay)){
                return false;
            }
            if ("1".equals(timeplay)) {
                return true;
            }
            return false;
        }

    }

}
