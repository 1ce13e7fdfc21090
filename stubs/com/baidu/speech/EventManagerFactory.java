// Stand-in for the Baidu speech SDK (com.baidu.speech), which needs a device speech engine and is not
// served here. Its "microphone" is a UTF-8 text file named by the system property speech.input, one
// utterance a line (blank lines are silence); see FileEventManager for what each manager reports.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    /** A new engine for name "asr" or "wp"; null for any other name. */
    public static EventManager create(Context context, String name) {
        if ("asr".equals(name) || "wp".equals(name)) {
            return new FileEventManager(name);
        }
        return null;
    }
}
