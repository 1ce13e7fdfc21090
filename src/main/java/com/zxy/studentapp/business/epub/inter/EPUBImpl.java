package com.zxy.studentapp.business.epub.inter;

import android.app.Activity;

/**
 * Hook run when the reader is left with the back key.
 */
public interface EPUBImpl {
    void playBack(Activity activity);
}
