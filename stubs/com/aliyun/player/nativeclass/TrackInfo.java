// Stand-in for the Aliyun player SDK's TrackInfo (a native player not served here). Only the type
// exists: the stand-in player never switches tracks.
package com.aliyun.player.nativeclass;

public class TrackInfo {
}
