// Stand-in for the Gensee live/VOD SDK (native, not served here): a broadcast notice; a room of one has none.
package com.gensee.entity;

public class BroadCastMsg {
}
