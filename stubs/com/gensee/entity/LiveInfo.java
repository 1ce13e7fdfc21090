// Stand-in for the Gensee live/VOD SDK (native, not served here): the live room's information, reported on join.
package com.gensee.entity;

public class LiveInfo {
}
