// Stand-in for the Gensee live/VOD SDK (native, not served here): a recording played into the live room.
package com.gensee.routine;

public class LiveodItem {
}
