// Stand-in for the Baidu speech SDK (com.baidu.speech), which needs a device speech engine and is not
// served here. Its "microphone" is a UTF-8 text file named by the system property speech.input, one
// utterance a line (blank lines are silence). Without the property, or when the file cannot be read,
// nothing is heard and no event is reported.
//
// "asr": "asr.start" reads the file from the top on a background thread. For each line it reports
// "asr.partial" events on that thread, with params
//   {"results_recognition":["<text>"],"result_type":"partial_result","best_result":"<text>","error":0}
// once for every prefix of the line that ends before a space, then once for the whole line with
// "result_type":"final_result". "asr.stop" and "asr.cancel" stop reading; nothing more is reported.
//
// "wp": "wp.start" reads the file the same way (its params, such as kws-file, are ignored). For each
// line containing the wake word it reports "wp.data" with
//   {"errorCode":0,"errorDesc":"wakup success","word":"<wake word>"}
// The wake word is the system property speech.wakeword, "wake up" when unset. "wp.stop" stops.
//
// Events are paced EVENT_GAP_MS apart, like speech arriving over time. A new start stops the
// previous run of the same manager.
package com.baidu.speech;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class FileEventManager implements EventManager {

    static final String INPUT_PROPERTY = "speech.input";
    static final String WAKE_WORD_PROPERTY = "speech.wakeword";
    static final String DEFAULT_WAKE_WORD = "wake up";
    private static final long EVENT_GAP_MS = 100;

    private final String name;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private Thread worker;

    FileEventManager(String name) {
        this.name = name;
    }

    @Override
    public synchronized void send(String command, String params, byte[] data, int offset, int length) {
        if ((name + ".start").equals(command)) {
            stopWorker();
            worker = new Thread(this::listen, "speech-" + name);
            worker.start();
        } else if ((name + ".stop").equals(command) || (name + ".cancel").equals(command)) {
            stopWorker();
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    private void stopWorker() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void listen() {
        String path = System.getProperty(INPUT_PROPERTY);
        if (path == null) {
            return;
        }
        String wakeWord = System.getProperty(WAKE_WORD_PROPERTY, DEFAULT_WAKE_WORD);
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim().replaceAll("\\s+", " ");
                if (line.isEmpty()) {
                    continue;
                }
                if ("asr".equals(name)) {
                    int space = line.indexOf(' ');
                    while (space > 0) {
                        report("asr.partial", asrParams(line.substring(0, space), "partial_result"));
                        space = line.indexOf(' ', space + 1);
                    }
                    report("asr.partial", asrParams(line, "final_result"));
                } else if (line.contains(wakeWord)) {
                    report("wp.data", "{\"errorCode\":0,\"errorDesc\":\"wakup success\",\"word\":"
                            + JSONObject.quote(wakeWord) + "}");
                }
            }
        } catch (IOException | InterruptedException e) {
            // No readable file (nothing heard), or stopped.
        }
    }

    private static String asrParams(String text, String resultType) {
        String quoted = JSONObject.quote(text);
        return "{\"results_recognition\":[" + quoted + "],\"result_type\":\"" + resultType
                + "\",\"best_result\":" + quoted + ",\"error\":0}";
    }

    /** Waits one gap, then reports to every listener unless this run was stopped meanwhile. */
    private void report(String event, String params) throws InterruptedException {
        Thread.sleep(EVENT_GAP_MS);
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        for (EventListener listener : listeners) {
            listener.onEvent(event, params, null, 0, 0);
        }
    }
}
