// Stand-in for the Aliyun player SDK's AliPlayer (com.aliyun.player, a native player not served
// here): an IPlayer that plays a URL source.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {
    void setDataSource(UrlSource urlSource);
}
