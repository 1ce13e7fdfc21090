package com.zxy.studentapp.business.epub.util;

/**
 * Scripts read from assets by AndroidUtilsController, each prefixed with "javascript:".
 * jsMainMask (epubMask.js) draws the watermark on an epub page, jsExecel (execelMask.js) on a local
 * html page, jsEpub (epub.js) applies the reader CSS. Null until they have been read.
 */
public class JsText {
    public static volatile String jsMainMask;
    public static volatile String jsExecel;
    public static volatile String jsEpub;
}
