// Stand-in for the Aliyun player SDK's ErrorInfo (a native player not served here): the message of
// a failed prepare.
package com.aliyun.player.bean;

public class ErrorInfo {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
