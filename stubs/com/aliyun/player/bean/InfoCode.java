// Stand-in for the Aliyun player SDK's InfoCode (a native player not served here): the info codes
// the stand-in player reports, with the SDK's values.
package com.aliyun.player.bean;

public enum InfoCode {
    BufferedPosition(1),
    CurrentPosition(2);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
