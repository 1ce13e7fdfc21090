package com.alritec.commonlib.view.score;

/**
 * The user's own score, read back from getScoreUrl/id. Ten-point scale.
 */
public class ScoreResultBean {
    private float score;

    public float getScore() {
        return score;
    }
}
