/*
 * Holds lower and upper recording time limits as plain ints with getters and setters; the class
 * sets no unit, default or check, so both limits start at 0.
 */
package com.yongchun.library.model;

public class VideoOption {
    /**
     * 最短录制时间
     */
    private int lowerRecordTimeLimit;
    /**
     * 最长录制时间
     */
    private int upperRecordTimeLimit;

    public int getLowerRecordTimeLimit() {
        return lowerRecordTimeLimit;
    }

    public void setLowerRecordTimeLimit(int lowerRecordTimeLimit) {
        this.lowerRecordTimeLimit = lowerRecordTimeLimit;
    }

    public int getUpperRecordTimeLimit() {
        return upperRecordTimeLimit;
    }

    public void setUpperRecordTimeLimit(int upperRecordTimeLimit) {
        this.upperRecordTimeLimit = upperRecordTimeLimit;
    }
}
