package com.cyvolio.recorder.tools

import android.media.CamcorderProfile
import android.media.MediaRecorder

/**
 * The recording profile: the device's high-quality profile with the given video size, H.264 and
 * AAC in an MP4 file, and a bit rate scaled to the size.
 */
fun initProfile(width: Int, height: Int): CamcorderProfile =
    CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).apply {
        fileFormat = MediaRecorder.OutputFormat.MPEG_4
        videoCodec = MediaRecorder.VideoEncoder.H264
        audioCodec = MediaRecorder.AudioEncoder.AAC
        videoFrameWidth = width
        videoFrameHeight = height
        videoBitRate = width * height * 3
    }
