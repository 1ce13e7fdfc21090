/*
 * Runs the inherited WeChat intent handling in onCreate, then always closes.
 */
package com.alritec.shenergy.wxapi;

import android.os.Bundle;

public class WXPayEntryActivity extends EntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish runs even after handleIntent has already delivered onResp and finished, so the
        // activity never stays open.
        finish();
    }
}
