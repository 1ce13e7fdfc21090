package com.cyvolio.recorder.widget

import android.view.View

/**
 * A click on the switch view changes between the front and back camera.
 */
internal class SwitchCameraClickListener(private val inflater: CameraContentViewInflater) : View.OnClickListener {

    override fun onClick(v: View?) {
        inflater.cameraContentView.viewEventImpl.exchangeCameraIndex()
    }
}
