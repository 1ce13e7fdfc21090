// Stand-in helper shared by the ijkplayer and Aliyun player stand-ins (both native SDKs, not served
// here). It reads the duration of the media it is given (the #EXTINF sum of an HLS playlist or the
// mvhd box of an MP4, by http or file) and plays it back as a clock: no decoding, no rendering.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class MediaClock {

    /**
     * What the owning player reports to its listeners. Every call comes on the main thread.
     */
    public interface Events {
        void onPrepared();

        void onRenderingStart();

        void onSeekComplete();

        void onCompletion();

        void onError(Exception e);
    }

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, COMPLETED = 4, STOPPED = 5;
    private static final int MOOV = 0x6d6f6f76, MVHD = 0x6d766864;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Events events;
    private final Runnable completion = this::complete;
    private int state = IDLE;
    /**
     * Bumped by reset and stop so a prepare or seek still in flight is dropped.
     */
    private int generation;
    private boolean startOnPrepared;
    private boolean rendered;
    private long duration;
    /**
     * Position at baseTime; while started it advances from there with the clock times speed.
     */
    private long position;
    private long baseTime;
    private float speed = 1f;

    public MediaClock(Events events) {
        this.events = events;
    }

    /**
     * Reads the media on a background thread, then reports prepared (or the error) on the main
     * thread. With startOnPrepared it starts right after.
     */
    public synchronized void prepare(String uri, String referer, boolean startOnPrepared) {
        reset();
        state = PREPARING;
        this.startOnPrepared = startOnPrepared;
        int gen = generation;
        new Thread(() -> {
            long ms = 0;
            Exception error = null;
            try {
                ms = readDuration(toUrl(uri), referer);
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            long readMs = ms;
            Exception readError = error;
            handler.post(() -> prepared(gen, readMs, readError));
        }, "MediaClock-prepare").start();
    }

    private synchronized void prepared(int gen, long ms, Exception error) {
        if (gen != generation || state != PREPARING) {
            return;
        }
        if (error != null) {
            state = IDLE;
            events.onError(error);
            return;
        }
        duration = ms;
        position = 0;
        state = PREPARED;
        events.onPrepared();
        if (state == PREPARED && startOnPrepared) {
            start();
        }
    }

    /**
     * Before prepared it only asks for a start once prepared; after completion it plays again
     * from 0. Rendering start is reported on the first start after each prepare.
     */
    public synchronized void start() {
        if (state == PREPARING) {
            startOnPrepared = true;
            return;
        }
        if (state == COMPLETED) {
            position = 0;
        } else if (state != PREPARED) {
            return;
        }
        state = STARTED;
        baseTime = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!rendered) {
            rendered = true;
            events.onRenderingStart();
        }
    }

    public synchronized void pause() {
        startOnPrepared = false;
        if (state == STARTED) {
            position = getCurrentPosition();
            state = PREPARED;
            handler.removeCallbacks(completion);
        }
    }

    public synchronized void seekTo(long ms) {
        if (state != PREPARED && state != STARTED && state != COMPLETED) {
            return;
        }
        position = Math.max(0, Math.min(ms, duration));
        baseTime = SystemClock.uptimeMillis();
        if (state == COMPLETED) {
            state = PREPARED;
        }
        if (state == STARTED) {
            scheduleCompletion();
        }
        int gen = generation;
        handler.post(() -> {
            if (gen == generation) {
                events.onSeekComplete();
            }
        });
    }

    public synchronized void setSpeed(float speed) {
        position = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        this.speed = speed;
        if (state == STARTED) {
            scheduleCompletion();
        }
    }

    /**
     * Freezes the position; only a new prepare plays again.
     */
    public synchronized void stop() {
        position = getCurrentPosition();
        handler.removeCallbacks(completion);
        generation++;
        startOnPrepared = false;
        state = STOPPED;
    }

    /**
     * Back to idle: no media, duration and position 0. The speed is kept.
     */
    public synchronized void reset() {
        handler.removeCallbacks(completion);
        generation++;
        state = IDLE;
        startOnPrepared = false;
        rendered = false;
        duration = 0;
        position = 0;
    }

    public synchronized long getCurrentPosition() {
        if (state != STARTED) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - baseTime) * speed));
    }

    public synchronized long getDuration() {
        return duration;
    }

    public synchronized boolean isPlaying() {
        return state == STARTED;
    }

    public synchronized boolean isPrepared() {
        return state == PREPARED || state == STARTED || state == COMPLETED;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) Math.ceil((duration - position) / speed));
    }

    private synchronized void complete() {
        if (state != STARTED) {
            return;
        }
        position = duration;
        state = COMPLETED;
        events.onCompletion();
    }

    /**
     * The duration in ms of the media at this path or URL, read as prepare reads it.
     */
    public static long duration(String uri) throws IOException {
        return readDuration(toUrl(uri), null);
    }

    /**
     * http(s):// and file: are taken as URLs, anything else as a file path.
     */
    private static URL toUrl(String uri) throws IOException {
        return uri.contains(":") ? new URL(uri) : new File(uri).toURI().toURL();
    }

    /**
     * Duration in ms: an HLS playlist (starts with #EXTM3U) sums its #EXTINF entries, following
     * the first variant of a master playlist; anything else is walked as MP4 boxes to moov/mvhd.
     */
    private static long readDuration(URL url, String referer) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (referer != null) {
            connection.setRequestProperty("Referer", referer);
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()))) {
            byte[] head = new byte[7];
            in.mark(head.length);
            in.readFully(head);
            in.reset();
            if (!"#EXTM3U".equals(new String(head, StandardCharsets.US_ASCII))) {
                findBox(in, findBox(in, Long.MAX_VALUE, MOOV), MVHD);
                int version = in.readUnsignedByte();
                // flags, then creation and modification times (32 or 64 bit)
                skip(in, version == 1 ? 3 + 16 : 3 + 8);
                long timescale = in.readInt() & 0xffffffffL;
                long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return units * 1000 / timescale;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            double seconds = 0;
            boolean segments = false, variant = false;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
                    segments = true;
                } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                    variant = true;
                } else if (variant && !line.isEmpty() && !line.startsWith("#")) {
                    return readDuration(new URL(url, line), referer);
                }
            }
            if (!segments) {
                throw new IOException("no #EXTINF in " + url);
            }
            return Math.round(seconds * 1000);
        }
    }

    /**
     * Walks the boxes in the next limit bytes up to the first one of the given type, leaves the
     * stream at its content and returns the content size.
     */
    private static long findBox(DataInputStream in, long limit, int type) throws IOException {
        while (limit > 0) {
            long size = in.readInt() & 0xffffffffL;
            int boxType = in.readInt();
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = limit;
            }
            if (boxType == type) {
                return size - header;
            }
            skip(in, size - header);
            limit -= size;
        }
        throw new IOException("no box " + Integer.toHexString(type));
    }

    private static void skip(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
