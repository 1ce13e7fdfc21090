package com.alritec.commonlib.view.score;

/**
 * Reply to a submitted score: the new average, times ten (75 means 7.5).
 */
public class SubmitScoreBean {
    private int avgScore;

    public int getAvgScore() {
        return avgScore;
    }
}
