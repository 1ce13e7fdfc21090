package com.alritec.commonlib.utils.hoturl;

/**
 * The window.start ... window.end block of index.html, parsed as JSON. No field is read yet.
 */
public class LocalConfigBean {
}
