/*
 * Coordinates a camera screen that previews, records and hands off clips, linking the content
 * view's button events to a camera controller and a media recorder manager. Touching the record
 * button prepares the recorder. Pressing it starts recording and posts a runnable on the button
 * that counts 100 ms ticks and drives its progress. Releasing the button, or passing the maximum
 * length, stops recording through recordComplete. Clips at or under the minimum length are dropped
 * with a toast, while longer ones close the camera and go to controllerImpl with their tick count
 * and video size.
 */
package com.cyvolio.recorder.controller

import android.content.Context
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.Toast

import com.cyvolio.recorder.R
import com.cyvolio.recorder.Recorder
import com.cyvolio.recorder.bean.ConfigBean
import com.cyvolio.recorder.impl.ControllerImpl
import com.cyvolio.recorder.impl.ViewEventImpl
import com.cyvolio.recorder.tools.initProfile
import com.cyvolio.recorder.widget.CameraContentView
import com.alritec.commonlib.utils.LightCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CenterController(
    val filepath: String,
    val context: Context, private val controllerImpl: ControllerImpl,
    val inflater: LayoutInflater, val container: ViewGroup?,
    private val configBean: ConfigBean?
) : ViewEventImpl,
    SurfaceHolder.Callback, MediaRecorderManager.MediaStateListener {

    val cameraContentView = CameraContentView(this, context, inflater, container, configBean)
    private val cameraManager =
        CameraOneController(cameraContentView, controllerImpl.displayMetrix, this)
    /**
     * Created on first use. The manager calls back into prepare and release below, which forward
     * to the camera controller.
     */
    val recorderManager: MediaRecorderManager by lazy {
        MediaRecorderManager(false).apply {
            setListener(this@CenterController)
        }
    }
    /**
     * Built once from the camera controller's video size at the first prepareRecord, so later
     * camera switches reuse the same profile.
     */
    private val profile: CamcorderProfile by lazy {
        val sizePair = cameraManager.videoSize
        initProfile(sizePair.first, sizePair.second)
    }

    private val runnable by lazy {
        initRunnable()
    }

    /**
     * Counts 100 ms ticks rather than seconds. It is reset in onRecorderBtnPressed and read by
     * recordComplete.
     */
    private var duration = 0

    // Ticks every 100 ms while recording, updating the progress ring
    private fun initRunnable(): Runnable = object : Runnable {
        override fun run() {
            // Ends the chain once the recorder has stopped, so a tick still queued after
            // stopRecord does nothing.
            if (recorderManager.isRecording.not()) return
            duration++

            val durationSec = duration / 10.0
            val max = Recorder.DURATION_MAX_LIMIT
            // For example, 25 ticks is 2.5 s, and with a 10 s limit the progress is 25.
            val progress = durationSec / max * 100

            //绘制颜色
            cameraContentView.recorderBtn.progress = progress.toFloat()

            // Strictly greater, so recording ends on the first tick past the limit, not on
            // reaching it.
            if (durationSec > Recorder.DURATION_MAX_LIMIT) {
                recordComplete()
                return
            }
            cameraContentView.recorderBtn.postDelayed(this, 100)
        }
    }

    private var frontIndex = 0
    private var backIndex = 0

    /**
     * Compared with backIndex to tell prepareRecord whether the back camera is in use.
     * exchangeCameraIndex flips it between frontIndex and backIndex.
     */
    private var currentIndex = 0;

    // The pending camera switch, cancelled when the screen is destroyed
    private var exchangeJob: Job? = null

    /**
     * Copies the indices from the camera controller before opening one, so this must run before a
     * camera switch or recording. Without a config the back camera opens and currentIndex is left
     * as it was.
     */
    fun startPreview() {
        frontIndex = cameraManager.frontIndex
        backIndex = cameraManager.backIndex
        configBean?.let {
            if (it.isFrontCamera) {
                cameraManager.startPreview(frontIndex)
                currentIndex = frontIndex;
            } else {
                cameraManager.startPreview(backIndex)
                currentIndex = backIndex;
            }
        } ?: kotlin.run {
            cameraManager.startPreview(backIndex)
        }
    }

    override fun back() {
        controllerImpl.back()
    }

    override fun exchangeCameraIndex() {
        // Runs on the main thread: it closes the camera, then suspends one second on the IO
        // dispatcher. Afterwards it opens the other index, going to the back camera if the front
        // was current and to the front otherwise.
        exchangeJob = GlobalScope.launch(Dispatchers.Main) {
            cameraManager.releaseCamera()
            withContext(Dispatchers.IO) {
                delay(1000)
            }
            if (currentIndex == frontIndex) {
                currentIndex = backIndex
            } else {
                currentIndex = frontIndex
            }
            cameraManager.startPreview(currentIndex)
        }
    }


    override fun onRecorderBtnTouched() {
        // The last argument is true only while the back camera is current.
        recorderManager.prepareRecord(profile, filepath, currentIndex == backIndex)
    }

    override fun onRecorderBtnPressed() {
        //初始化时间
        duration = 0

        // Drops any tick still queued from an earlier recording before a new chain is posted, so a
        // single chain counts duration.
        cameraContentView.recorderBtn.removeCallbacks(runnable)

        if (recorderManager.isPrepare) {
            recorderManager.startRecord()
            cameraContentView.recorderBtn.post(runnable)
        } else {
            // Uses the cached text when it is non-empty, otherwise the string resource.
            Toast.makeText(
                context, LightCache.getInstance(context).get("zxy.202790").takeUnless { it.isNullOrEmpty() }
                    ?: context.getString(
                        R.string.recorder_prepare_failed
                    ), Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onRecorderBtnUp() {
        cameraContentView.recorderBtn.progress = 0f;
        //入队后 防止重复调用
        cameraContentView.recorderBtn.removeCallbacks(runnable)
        // Both this path and the max-length path in the runnable reach recordComplete, and its
        // guard makes the second call return at once.
        recordComplete()
    }

    override fun zoom(zoomIn: Boolean): Int {
        return cameraManager.zoom(zoomIn)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        cameraManager.releaseCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    //init the surface holder
    override fun surfaceCreated(holder: SurfaceHolder) {
        // Passes this controller along with the holder, so the camera controller gets the holder
        // together with its callback.
        cameraManager.updateHolder(holder, this)
    }

    override fun prepare(recorder: MediaRecorder) {
        cameraManager.prepare(recorder)
    }

    override fun release(recorder: MediaRecorder) {
        cameraManager.release(recorder)
    }

    //清空部分引用
    fun onDestory() {
        // The recorder is released before the camera it records from, and a pending switch no
        // longer reopens the camera.
        exchangeJob?.cancel()
        recorderManager.releaseMediaRecorder()
        cameraManager.releaseCamera()
        cameraContentView.onDestory()

    }

    //录制结束处理
    private fun recordComplete() {
        // Without this guard a second call would stop an already stopped recorder.
        if (recorderManager.isRecording.not()) return
        recorderManager.stopRecord()

        val durationSec = duration / 10.0
        // At or under the minimum the clip is discarded. For example, 20 ticks is 2.0 s, which is
        // rejected when the minimum is 2.
        if (durationSec <= Recorder.DURATION_MIN_LIMIT) {
            configBean?.let {
                if (!it.abortRecord) {
                    var tipsStr = context.getString(R.string.abort_too_short)
                    var tips = LightCache.getInstance(context).get("zxy.105140")
                    if (!tips.isNullOrEmpty()) {
                        // A cached template gets its "{1}" filled with the minimum. Any "%" in
                        // whichever template is kept is then replaced the same way.
                        tipsStr = tips.replace("{1}", "${Recorder.DURATION_MIN_LIMIT}")
                    }
                    Toast.makeText(
                        context,
                        tipsStr.replace("%", "${Recorder.DURATION_MIN_LIMIT}"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // When abortRecord is set, a different cached message is shown if non-empty,
                    // else R.string.too_short. The branch with no config does the same.
                    var tips = LightCache.getInstance(context).get("zxy.202780");
                    if (tips.length > 0) {
                        Toast.makeText(
                            context,
                            tips,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            R.string.too_short,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } ?: kotlin.run {
                var tips = LightCache.getInstance(context).get("zxy.202780");
                if (tips.length > 0) {
                    Toast.makeText(
                        context,
                        tips,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        R.string.too_short,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            // The camera is closed before handing off. The duration passed on is in ticks, not
            // seconds.
            cameraManager.releaseCamera()
            val sizePair = cameraManager.videoSize
            controllerImpl.previewVideo(duration, sizePair)
        }
    }
}
