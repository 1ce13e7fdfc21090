/*
 * Read-only holder for a live session: only getters, except the nested user's head portrait path,
 * which can be replaced after parsing. The outer class and every nested bean implement
 * Serializable, so the whole tree can travel inside WatchParam as an intent extra.
 */
package com.pelvador.uilibs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The live session the page passes to pelvadorBusiness, parsed from its JSON body. Field names are
 * the JSON keys.
 */
public class PelvadorDetailInfo implements Serializable {
    /**
     * Fields have no setters and are filled only by parsing; a missing key leaves null for objects
     * and 0 for startTime and avgScore, so callers must check for null before use.
     */
    private String id;
    private String webCastId;
    private String appID;
    private String pelvadorAccessUrl;
    private String masterClassId;
    private PelvadorExtendInfoBean pelvadorExtendInfo;
    private GlobalCurrentUserInfoBean globalCurrentUserInfo;
    private String viewUrl;
    private String subject;
    private String desc;
    /**
     * Start time in ms since the epoch.
     */
    private long startTime;
    private ReleaseOrgBean releaseOrg;
    private String collectUrl;
    /**
     * Average score in tenths, e.g. 45 is 4.5.
     */
    private int avgScore;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    private List<LecturersBean> lecturers;

    public String getId() {
        return id;
    }

    public String getWebCastId() {
        return webCastId;
    }

    public String getAppID() {
        return appID;
    }

    public String getPelvadorAccessUrl() {
        return pelvadorAccessUrl;
    }

    public String getMasterClassId() {
        return masterClassId;
    }

    public PelvadorExtendInfoBean getPelvadorExtendInfo() {
        return pelvadorExtendInfo;
    }

    public GlobalCurrentUserInfoBean getGlobalCurrentUserInfo() {
        return globalCurrentUserInfo;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public long getStartTime() {
        return startTime;
    }

    public ReleaseOrgBean getReleaseOrg() {
        return releaseOrg;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public List<LecturersBean> getLecturers() {
        return lecturers;
    }

    /**
     * Each nested bean must stay Serializable, or Java serialization of the outer object fails
     * with NotSerializableException.
     */
    public static class PelvadorExtendInfoBean implements Serializable {
        private int liveMode;

        public int getLiveMode() {
            return liveMode;
        }
    }

    public static class GlobalCurrentUserInfoBean implements Serializable {
        private String id;
        private String fullName;
        private String headPortraitPath;

        public String getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getHeadPortraitPath() {
            return headPortraitPath;
        }

        /**
         * The only setter in the tree, so the head portrait path can be overwritten after the
         * object has been parsed.
         */
        public void setHeadPortraitPath(String headPortraitPath) {
            this.headPortraitPath = headPortraitPath;
        }
    }

    public static class ReleaseOrgBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class LecturersBean implements Serializable {
        private String lecturerName;

        public String getLecturerName() {
            return lecturerName;
        }
    }
}
