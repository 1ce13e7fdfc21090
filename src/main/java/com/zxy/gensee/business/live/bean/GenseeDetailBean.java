package com.zxy.gensee.business.live.bean;

/**
 * Detail of a live room as the server returns it (parsed with Gson and sent back to the page as
 * is, so the field names are the server's).
 */
public class GenseeDetailBean {
    /**
     * 2 = live, below 2 = not started, 3 = finished.
     */
    private int status;
    /**
     * 0 = hosted from a PC, 1 = hosted from the app.
     */
    private int playTerminal;
    private String coverPath;
    private String domain;
    /**
     * Room number, or the recording number for a replay.
     */
    private String number;
    private String joinPwd;
    /**
     * "training" or "webcast".
     */
    private String serviceType;

    public int getStatus() {
        return status;
    }

    public int getPlayTerminal() {
        return playTerminal;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getDomain() {
        return domain;
    }

    public String getNumber() {
        return number;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public String getServiceType() {
        return serviceType;
    }
}
