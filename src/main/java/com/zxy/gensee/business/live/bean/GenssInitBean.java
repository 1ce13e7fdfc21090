/*
 * Holds a room's start values, filled one setter at a time and read through getters.
 * InitParamsProvider reads only name and uid when it builds the join parameters. The cookie,
 * collect, number and userId fields have setters but no getters here. Every field starts as null,
 * false or 0 until it is set.
 */
package com.zxy.gensee.business.live.bean;

/**
 * Start parameters of a live room, parsed from the page's startLive array, plus the lecture flag
 * judged by the server.
 */
public class GenssInitBean {
    private String accessUrl;
    private String hostUrl;
    private String putmobileUrl;
    private String id;
    private String cookie;
    /**
     * InitParamsProvider uses this as the nickname in the room parameters.
     */
    private String name;
    private String collect;
    private String baseUrl;
    private String number;
    private String userId;
    /**
     * Kept as a String, apart from the boolean lecture field; setting one does not change the
     * other.
     */
    private String judgeLecture;
    private String enterUrl;
    /**
     * False unless set, like every primitive here; uid and topscale likewise start at 0.
     */
    private boolean mobilePublish;
    /**
     * InitParamsProvider passes this as the SDK user id, so an unset uid joins as user 0; the
     * String userId field is separate from it.
     */
    private long uid;
    private float topscale;
    private boolean lecture;

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getPutmobileUrl() {
        return putmobileUrl;
    }

    public void setPutmobileUrl(String putmobileUrl) {
        this.putmobileUrl = putmobileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJudgeLecture() {
        return judgeLecture;
    }

    public void setJudgeLecture(String judgeLecture) {
        this.judgeLecture = judgeLecture;
    }

    public String getEnterUrl() {
        return enterUrl;
    }

    public void setEnterUrl(String enterUrl) {
        this.enterUrl = enterUrl;
    }

    public boolean isMobilePublish() {
        return mobilePublish;
    }

    public void setMobilePublish(boolean mobilePublish) {
        this.mobilePublish = mobilePublish;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public float getTopscale() {
        return topscale;
    }

    public void setTopscale(float topscale) {
        this.topscale = topscale;
    }

    public boolean isLecture() {
        return lecture;
    }

    public void setLecture(boolean lecture) {
        this.lecture = lecture;
    }
}
