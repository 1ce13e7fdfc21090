/*
 * Plain data holder for a video's options, from cover image and autoplay to its course rule and
 * source list. VideoInitBean.isNeedSpeedBtn reads useNewRule, aloneSpeed and courseRule from it.
 * The other fields are only stored and returned.
 */
package com.zxy.video.bean;

import java.util.List;

public class VideoJsonData {
    private long totalTime;
    private String completedLocation; //已播放位置
    /**
     * Picks the branch in isNeedSpeedBtn: true uses the switch fields, false uses TIME_PLAY.
     */
    private boolean useNewRule;
    /**
     * Checked only when aloneSpeedSwitch is 1. Then 1 shows the speed button, 2 hides it, and any
     * other value leaves the choice to playSpeedSwitch.
     */
    private int aloneSpeed;
    public void setAloneSpeed(int aloneSpeed) {
        this.aloneSpeed = aloneSpeed;
    }
    public int getAloneSpeed() {
        return aloneSpeed;
    }

    private String m3u8tokenUrl;    //视频文件下载地址

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getCompletedLocation() {
        return completedLocation;
    }

    public void setCompletedLocation(String completedLocation) {
        this.completedLocation = completedLocation;
    }

    public boolean isUseNewRule() {
        return useNewRule;
    }

    public void setUseNewRule(boolean useNewRule) {
        this.useNewRule = useNewRule;
    }

    public String getM3u8tokenUrl() {
        return m3u8tokenUrl;
    }

    public void setM3u8tokenUrl(String m3u8tokenUrl) {
        this.m3u8tokenUrl = m3u8tokenUrl;
    }

    private String attachmentId;
    private String imgCover;
    private boolean autoplay;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getImgCover() {
        return imgCover;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String userid;
    /**
     * When null, isNeedSpeedBtn answers false.
     */
    private VideoRule courseRule;
    private long size;
    /**
     * Kept as text; nothing in this class parses it.
     */
    private String start;
    private List<SourcesBean> sources;


    public VideoRule getCourseRule() {
        return courseRule;
    }

    public void setCourseRule(VideoRule courseRule) {
        this.courseRule = courseRule;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public void setSources(List<SourcesBean> sources) {
        this.sources = sources;
    }

    /**
     * Pairs a source address with its type text.
     */
    public static class SourcesBean {
        private String src;
        private String type;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
