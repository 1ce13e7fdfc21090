// Stand-in for the Gensee live/VOD SDK (native, not served here): the result of a room call.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean isSuc, int code, String msg);
}
