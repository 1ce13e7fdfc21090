/*
 * Gets all WeChat intent handling and result reporting from EntryActivity.
 */
package com.alritec.shenergy.wxapi;

public class WXEntryActivity extends EntryActivity {
}
