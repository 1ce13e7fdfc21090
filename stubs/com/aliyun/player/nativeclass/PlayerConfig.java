// Stand-in for the Aliyun player SDK's PlayerConfig (a native player not served here). The
// stand-in player sends mReferrer as the Referer header when it reads http media.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public String mReferrer;
}
