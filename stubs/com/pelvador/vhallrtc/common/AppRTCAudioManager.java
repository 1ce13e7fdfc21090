// Stand-in for the live SDK's RTC audio routing (part of the native media SDK, not served here).
package com.pelvador.vhallrtc.common;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the system audio into call mode while a room is open and routes it to the earpiece or
 * the speaker. stop() restores what start() found.
 */
public class AppRTCAudioManager {

    private final AudioManager audioManager;
    private AudioDevice defaultAudioDevice = AudioDevice.AUDIO_SPEAKER_PHONE;
    private boolean started;
    private int savedMode;
    private boolean savedSpeakerphoneOn;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        if (started) {
            return;
        }
        started = true;
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(defaultAudioDevice == AudioDevice.AUDIO_SPEAKER_PHONE);
        if (events != null) {
            events.onAudioDeviceChanged(defaultAudioDevice);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedMode);
    }

    /** Takes effect at once while started, otherwise at the next start. */
    public void setDefaultAudioDevice(AudioDevice defaultAudioDevice) {
        this.defaultAudioDevice = defaultAudioDevice;
        if (started) {
            audioManager.setSpeakerphoneOn(defaultAudioDevice == AudioDevice.AUDIO_SPEAKER_PHONE);
        }
    }

    public enum AudioDevice {
        AUDIO_EARPIECE, AUDIO_SPEAKER_PHONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice);
    }
}
