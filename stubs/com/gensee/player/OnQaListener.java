// Stand-in for the Gensee live/VOD SDK (native, not served here): question-and-answer events of a watched room.
package com.gensee.player;

import com.gensee.qa.QaQuestion;

public interface OnQaListener {
    void onQa(QaQuestion question, int type);

    /**
     * True when this user may not ask.
     */
    void onQaMute(boolean muted);

    /**
     * True when nobody in the room may ask.
     */
    void onRoomMute(boolean muted);
}
