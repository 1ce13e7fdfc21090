package com.zxy.gensee.inter;

import android.app.Activity;

import com.gensee.routine.UserInfo;

/**
 * The screen hosting a room: gives the room its activity and receives the joined user.
 */
public interface PlayerInter {

    Activity getContext();

    void setSelf(UserInfo self);
}
