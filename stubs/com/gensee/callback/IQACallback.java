// Stand-in for the Gensee live/VOD SDK (native, not served here): question-and-answer events of an interactive room.
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
    void onQaSettingUpdate(boolean enable, boolean anonymous, boolean muted);

    void onQaQuestion(QaQuestion question, int type);

    void onQaJoinConfirm(int result);
}
