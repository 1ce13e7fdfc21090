/*
 * Built only through Builder. Each setter stores one value and returns the builder so calls can be
 * chained, and Build copies the three values into a new bean.
 */
package com.zxy.studentapp.business.asr.bean;

/**
 * Message sent to JS as JSON: type "asr" or "wp", code "0" final / "1" partial, content the text.
 */
public class JsResultBean {
    private String type;
    private String code;
    private String content;

    public static class Builder {
        private String type;
        private String code;
        private String content;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Fields never set stay null. The builder can be used again, and each Build returns a
         * separate bean holding the values set at that point.
         */
        public JsResultBean Build() {
            JsResultBean jsResultBean = new JsResultBean();
            jsResultBean.type = type;
            jsResultBean.code = code;
            jsResultBean.content = content;
            return jsResultBean;
        }
    }
}
