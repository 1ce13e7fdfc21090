// Stand-in for the Baidu speech SDK (com.baidu.speech), which needs a device speech engine and is not
// served here. Its "microphone" is a UTF-8 text file named by the system property speech.input, one
// utterance a line (blank lines are silence); see FileEventManager for what each manager reports.
package com.baidu.speech;

/**
 * Receives an EventManager's events: name such as "asr.partial" or "wp.data", params as JSON.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
