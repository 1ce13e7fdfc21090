package com.alritec.commonlib.view.score;

/**
 * What is scored and where: type 0 is a course (PUT postScoreUrl/id), type 1 or 2 a comment or a
 * live session (POST postScoreUrl with businessId and businessType).
 */
public class ScoreBusiBean {
    private String id;
    private int type;
    private String getScoreUrl;
    private String postScoreUrl;
    private String businessType;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getGetScoreUrl() {
        return getScoreUrl;
    }

    public String getPostScoreUrl() {
        return postScoreUrl;
    }

    public String getBusinessType() {
        return businessType;
    }
}
