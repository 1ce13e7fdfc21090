package com.cyvolio.recorder.controller;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.alritec.commonlib.utils.LogUtils;

import java.io.IOException;

/**
 * Drives one MediaRecorder at a time: prepare, start, stop, release. The camera is handed over and
 * taken back through the MediaStateListener.
 */
public class MediaRecorderManager {

    /**
     * Told when a recorder needs the camera (before its sources are set) and after it let it go.
     */
    public interface MediaStateListener {
        void prepare(MediaRecorder recorder);

        void release(MediaRecorder recorder);
    }

    /**
     * true records video only.
     */
    private final boolean mute;
    private MediaStateListener listener;
    private MediaRecorder mediaRecorder;
    private boolean prepare;
    private boolean recording;
    /**
     * Device rotation in degrees (0, 90, 180, 270).
     */
    private int orientation;

    public MediaRecorderManager(boolean mute) {
        this.mute = mute;
    }

    public void setListener(MediaStateListener listener) {
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isPrepare() {
        return prepare;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Sets up a new recorder writing to path; a failure leaves isPrepare() false.
     */
    public void prepareRecord(CamcorderProfile profile, String path, boolean isBack) {
        releaseMediaRecorder();
        mediaRecorder = new MediaRecorder();
        try {
            listener.prepare(mediaRecorder);
            if (!mute) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(profile.fileFormat);
            mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mediaRecorder.setVideoEncoder(profile.videoCodec);
            if (!mute) {
                mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
                mediaRecorder.setAudioChannels(profile.audioChannels);
                mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
                mediaRecorder.setAudioEncoder(profile.audioCodec);
            }
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setOrientationHint(orientationHint(isBack));
            mediaRecorder.prepare();
            prepare = true;
        } catch (IOException | RuntimeException e) {
            LogUtils.d("recorder prepare failed: " + e);
            releaseMediaRecorder();
        }
    }

    public void startRecord() {
        try {
            mediaRecorder.start();
            recording = true;
        } catch (RuntimeException e) {
            LogUtils.d("recorder start failed: " + e);
            releaseMediaRecorder();
        }
    }

    /**
     * Stops the recording and releases the recorder, so the camera is given back.
     */
    public void stopRecord() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when no valid data was recorded yet.
            LogUtils.d("recorder stop failed: " + e);
        }
        releaseMediaRecorder();
    }

    public void releaseMediaRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        prepare = false;
        recording = false;
        recorder.reset();
        recorder.release();
        listener.release(recorder);
    }

    /**
     * Rotation the player must apply so the video stands as the device was held, for the first
     * camera facing the given way.
     */
    private int orientationHint(boolean isBack) {
        int facing = isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return isBack ? (info.orientation + orientation) % 360
                        : (info.orientation - orientation + 360) % 360;
            }
        }
        return 0;
    }
}
