// Stand-in for the QQ connect SDK (com.tencent.tauth), which is not served here. It answers as
// an installed QQ whose user declines: every share calls the given IUiListener.onCancel().
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
