/*
 * Builds the camera screen's view when invoked as a function and stores the surface view and
 * recorder button on the shared CameraContentView for other code to use. Zoom reaches
 * viewEventImpl.zoom from two gestures, a pinch on the surface and a vertical drag that starts on
 * the recorder button, and each returned value is written to the scale text view. The optional
 * config decides whether the switch-camera view is shown and whether a tip message appears. The
 * switch-camera view is hidden while the button is pressed and restored from the config on
 * release.
 */
package com.cyvolio.recorder.widget

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvolio.recorder.R
import com.cyvolio.recorder.bean.ConfigBean

internal class CameraContentViewInflater(
        internal val cameraContentView: CameraContentView,
        private val inflater: LayoutInflater,
        private val container: ViewGroup?,
        private val configBean: ConfigBean?) : () -> View {


    override fun invoke(): View {
        // Passing false for attachToRoot means the container only supplies layout params; the
        // returned view is attached by the caller.
        val view = inflater.inflate(R.layout.fragment_camera1, container, false)
        cameraContentView.surfaceview = view.findViewById<SurfaceView>(R.id.recorder_sv)
        val scaleView = view.findViewById<TextView>(R.id.recorder_scale)
        val switchCameraView = view.findViewById<ImageView>(R.id.recorder_flash)
        cameraContentView.recorderBtn = view.findViewById<RecorderButton>(R.id.recorder_progress)
        view.findViewById<ImageView>(R.id.recorder_back).setOnClickListener(BackClickListener(this))
        switchCameraView.setOnClickListener(SwitchCameraClickListener(this))
        // With a null config the switch-camera view keeps its layout visibility and no tip is shown.
        configBean?.let {
            if (configBean.flipCamera) {
                switchCameraView.visibility = View.VISIBLE
            } else {
                switchCameraView.visibility = View.GONE
            }
            if (!configBean.message.isNullOrEmpty()) {
                val tip = view.findViewById<TextView>(R.id.tip_message)
                tip.visibility = View.VISIBLE
                tip.text = configBean.message
            }
        }
        val setScaleViewText = ScaleViewTextSetter(scaleView)
        // The lazy wrapper delays creating the detector, and reading cameraContentView.context,
        // until the value is first read.
        val scaleDetector: Lazy<ScaleGestureDetector> = lazy {
            ScaleGestureDetector(cameraContentView.context,
                    object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        override fun onScale(detector: ScaleGestureDetector): Boolean {
                            // This is a difference in span in pixels, not a ratio: a spread of 12
                            // zooms in, a pinch of -12 zooms out, and 4 is ignored. Returning
                            // false leaves the detector accumulating movement, so small steps add
                            // up until one reaches 10.
                            val scaleFactor = detector.currentSpan - detector.previousSpan
                            if (Math.abs(scaleFactor) >= 10) {
                                setScaleViewText(cameraContentView.viewEventImpl.zoom(scaleFactor > 0))
                                return true
                            }
                            return false
                        }
                    })
        }
        cameraContentView.recorderBtn.setListener(RecorderBtnListener(this))
        cameraContentView.recorderBtn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Raw screen Y is the reference point for the drag-to-zoom steps below.
                        cameraContentView.lastTouchY = event.rawY
                        cameraContentView.recorderBtn.scale()
                        switchCameraView.visibility = View.GONE
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.y < cameraContentView.recorderBtn.y) {
                            // Moves under 10 pixels are ignored without moving the reference, so a
                            // slow drag still zooms once it adds up. With lastTouchY 500 and rawY
                            // 488, zoom(true) runs and the reference becomes 488.
                            if (Math.abs(cameraContentView.lastTouchY - event.rawY) < 10) {
                                return true
                            }
                            setScaleViewText(cameraContentView.viewEventImpl.zoom(cameraContentView.lastTouchY >= event.rawY))
                            cameraContentView.lastTouchY = event.rawY
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Restores the switch-camera view that ACTION_DOWN hid. With a null config it
                        // stays hidden.
                        configBean?.let {
                            if (configBean.flipCamera) {
                                switchCameraView.visibility = View.VISIBLE
                            } else {
                                switchCameraView.visibility = View.GONE
                            }
                        }
                        cameraContentView.recorderBtn.revert()
                    }
                }
                // Every event is consumed, so the button's own onTouchEvent never runs; its
                // pressed look comes only from scale() and revert().
                return true
            }
        })
        cameraContentView.surfaceview.setOnTouchListener(SurfaceTouchListener(scaleDetector, null))
        return view
    }
}
