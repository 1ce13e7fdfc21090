/*
 * Groups a course's rules. processRule holds the playback-speed switches and threshold settings,
 * and courseTime holds the completion and duration limits. Values are stored as given and not
 * parsed here; isNeedSpeedBtn reads only processRule.
 */
package com.zxy.video.bean;

public class VideoRule {
    /**
     * A null value makes isNeedSpeedBtn answer false.
     */
    private ProcessRuleBean processRule;
    private CourseTimeBean courseTime;

    public ProcessRuleBean getProcessRule() {
        return processRule;
    }

    public void setProcessRule(ProcessRuleBean processRule) {
        this.processRule = processRule;
    }

    public CourseTimeBean getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(CourseTimeBean courseTime) {
        this.courseTime = courseTime;
    }

    /**
     * Completion and duration limits kept as text; nothing in this class converts them.
     */
    public static class CourseTimeBean {

        private String courseCompletionRules;
        private String maximumLengthAvailable;
        private String maximumCumulativeLearningDuration;

        public String getCourseCompletionRules() {
            return courseCompletionRules;
        }

        public void setCourseCompletionRules(String courseCompletionRules) {
            this.courseCompletionRules = courseCompletionRules;
        }

        public String getMaximumLengthAvailable() {
            return maximumLengthAvailable;
        }

        public void setMaximumLengthAvailable(String maximumLengthAvailable) {
            this.maximumLengthAvailable = maximumLengthAvailable;
        }

        public String getMaximumCumulativeLearningDuration() {
            return maximumCumulativeLearningDuration;
        }

        public void setMaximumCumulativeLearningDuration(String maximumCumulativeLearningDuration) {
            this.maximumCumulativeLearningDuration = maximumCumulativeLearningDuration;
        }
    }

    public static class ProcessRuleBean {
        /**
         * Speed-button switch for the old rule; only "1" turns it on.
         */
        private String TIME_PLAY;
        private String VIDEO_PROCESS_THRESHOLD;
        private String VIDEO_PALY_THRESHOLD;
        //2倍数公共开关0-关闭  1-打开
        private int playSpeedSwitch;

        //独立开关0-关闭  1-打开
        private int aloneSpeedSwitch;
        /**
         * Independent switch, 0 off and 1 on. When it is 1, aloneSpeed is checked before
         * playSpeedSwitch.
         */
        public int getAloneSpeedSwitch() {
            return aloneSpeedSwitch;
        }
        public void setAloneSpeedSwitch(int aloneSpeedSwitch) {
            this.aloneSpeedSwitch = aloneSpeedSwitch;
        }

        public String getTIME_PLAY() {
            return TIME_PLAY;
        }

        public void setTIME_PLAY(String TIME_PLAY) {
            this.TIME_PLAY = TIME_PLAY;
        }

        public String getVIDEO_PALY_THRESHOLD() {
            return VIDEO_PALY_THRESHOLD;
        }

        public void setVIDEO_PALY_THRESHOLD(String VIDEO_PALY_THRESHOLD) {
            this.VIDEO_PALY_THRESHOLD = VIDEO_PALY_THRESHOLD;
        }

        public String getVIDEO_PROCESS_THRESHOLD() {
            return VIDEO_PROCESS_THRESHOLD;
        }

        public void setVIDEO_PROCESS_THRESHOLD(String VIDEO_PROCESS_THRESHOLD) {
            this.VIDEO_PROCESS_THRESHOLD = VIDEO_PROCESS_THRESHOLD;
        }

        /**
         * Shared switch, 0 off and 1 on. Under the new rule it is checked when the independent
         * switch does not decide.
         */
        public int getPlaySpeedSwitch() {
            return playSpeedSwitch;
        }

        public void setPlaySpeedSwitch(int playSpeedSwitch) {
            this.playSpeedSwitch = playSpeedSwitch;
        }
    }
}
