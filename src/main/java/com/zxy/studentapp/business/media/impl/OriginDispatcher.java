package com.zxy.studentapp.business.media.impl;

import android.content.Intent;

/**
 * Starts one picker or recorder and handles its result.
 */
public interface OriginDispatcher {
    void dispatchBusiness();

    void getResult(Intent intent);
}
