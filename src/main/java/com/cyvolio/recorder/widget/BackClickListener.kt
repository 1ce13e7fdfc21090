package com.cyvolio.recorder.widget

import android.view.View

/**
 * A click on the back view leaves the recorder.
 */
internal class BackClickListener(private val inflater: CameraContentViewInflater) : View.OnClickListener {

    override fun onClick(v: View?) {
        inflater.cameraContentView.viewEventImpl.back()
    }
}
