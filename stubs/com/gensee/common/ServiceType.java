// Stand-in for the Gensee live/VOD SDK (native, not served here): the kind of room.
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
