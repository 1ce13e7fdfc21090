package com.zxy.studentapp.business.media.impl;

import android.content.Intent;

/**
 * One media business: shows its entry (popup or direct), dispatches a chosen request code and
 * takes the activity result back.
 */
public interface BusinessControllerImpl {
    void display();

    void dispatchBusiness(int requestCode);

    void upload(int requestCode, Intent data);
}
