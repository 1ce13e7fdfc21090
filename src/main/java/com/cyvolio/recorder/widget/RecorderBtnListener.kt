package com.cyvolio.recorder.widget

/**
 * Passes the record button's touch, hold and release to the view events.
 */
internal class RecorderBtnListener(private val inflater: CameraContentViewInflater) : RecorderButton.OnRecordListener {

    override fun onTouched() {
        inflater.cameraContentView.viewEventImpl.onRecorderBtnTouched()
    }

    override fun onPressed() {
        inflater.cameraContentView.viewEventImpl.onRecorderBtnPressed()
    }

    override fun onUp() {
        inflater.cameraContentView.viewEventImpl.onRecorderBtnUp()
    }
}
