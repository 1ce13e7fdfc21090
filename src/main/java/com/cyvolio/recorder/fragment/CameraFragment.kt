/*
 * Hosts the camera recording screen and answers the controller's callbacks through ControllerImpl.
 * onCreateView reads the file path and config that newInstance put in the arguments, builds a
 * CenterController whose content view becomes this fragment's view, and enables an OrientationImpl
 * fed with that controller's recorderManager. Preview starts only in onViewCreated, once the view
 * exists, and onDestroyView shuts the controller down and disables orientation tracking. When the
 * controller reports a finished recording, previewVideo swaps this fragment for a PreviewFragment.
 */
package com.cyvolio.recorder.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvolio.recorder.PreviewFragment
import com.cyvolio.recorder.R
import com.cyvolio.recorder.RecorderResult
import com.cyvolio.recorder.bean.ConfigBean
import com.cyvolio.recorder.controller.CenterController
import com.cyvolio.recorder.impl.ControllerImpl
import com.cyvolio.recorder.tools.OrientationImpl

class CameraFragment : Fragment(), ControllerImpl {


    private lateinit var centerController: CenterController

    private lateinit var filepath: String

    private lateinit var orientationImpl: OrientationImpl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The keys here must match the ones newInstance writes; a fragment created without
        // newInstance has null arguments and throws here.
        filepath = arguments!!.getString("arg_filepath")
        val configBean = arguments!!.getSerializable("config_string") as ConfigBean?
        centerController = CenterController(filepath, activity!!, this, inflater, container, configBean)
        // Orientation changes go straight to the controller's recorderManager, so this must run
        // after centerController is assigned.
        orientationImpl = OrientationImpl(activity as Context, centerController.recorderManager)
        orientationImpl.enable()
        return centerController.cameraContentView.contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        centerController.startPreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        centerController.onDestory()
        orientationImpl.disable()
    }

    override fun back() {
        activity!!.finish()
    }

    override fun getDisplayMetrix(): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    override fun previewVideo(duration: Int, size: Pair<Int, Int>) {
        // The duration is divided by 10 and truncated before it goes into RecorderResult, so 157
        // becomes 15.
        val fragment = PreviewFragment.newInstance(RecorderResult(filepath, (duration / 10.0).toInt(),
                size.first, size.second))
        activity!!.supportFragmentManager.beginTransaction().replace(R.id.recorder_fl, fragment).commit()
    }


    companion object {
        @JvmStatic
        fun newInstance(filepath: String, configBean: ConfigBean?) =
                CameraFragment().apply {
                    arguments = Bundle().apply {
                        putString("arg_filepath", filepath)
                        putSerializable("config_string", configBean)
                    }
                }
    }
}
