// Stand-in for the Baidu speech SDK (com.baidu.speech), which needs a device speech engine and is not
// served here. Its "microphone" is a UTF-8 text file named by the system property speech.input, one
// utterance a line (blank lines are silence); see FileEventManager for what each manager reports.
package com.baidu.speech;

/**
 * One speech engine ("asr" recognition or "wp" wake-up), driven by commands and answering
 * through its registered listeners.
 */
public interface EventManager {

    /** Sends a command such as "asr.start", "asr.stop", "asr.cancel", "wp.start", "wp.stop". */
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
