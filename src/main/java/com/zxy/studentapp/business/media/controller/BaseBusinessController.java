/*
 * Routes a media request to one dispatcher and hands the activity result back to that same
 * dispatcher. MediaController builds one subclass per request. Its display either opens the media
 * popup on the main thread or, in some subclasses, calls dispatchBusiness directly.
 * dispatchBusiness picks a dispatcher from the request code and the parsed request flags, stores
 * it in originDispatcher and starts it. upload later passes the returned Intent to the stored
 * dispatcher, so dispatchBusiness must run before upload.
 */
package com.zxy.studentapp.business.media.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.dispatcher.ChooseVideoCoverDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.FileBrowserDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.OnlyPicAlbumDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.OnlyVideoAlbumDistpatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.ShortVideoDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.TakeCameraDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.TakePictureDispatcher;
import com.zxy.studentapp.business.media.impl.BusinessControllerImpl;
import com.zxy.studentapp.business.media.impl.MediaChooseViewImpl;
import com.zxy.studentapp.business.media.impl.OriginDispatcher;
import com.zxy.studentapp.business.media.ui.dialog.MediaPopwindow;
import com.zxy.studentapp.business.media.util.Constants;

public abstract class BaseBusinessController implements BusinessControllerImpl, MediaChooseViewImpl {
    /**
     * Bound to the main looper so that display can build its popup on the UI thread even when it
     * is called from another thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each dispatchBusiness call and read by upload, so a result goes to the
     * dispatcher most recently started.
     */
    private OriginDispatcher originDispatcher;
    protected BasePlugin basePlugin;
    protected MediaController mediaController;
    protected DispatcherDetailBean dispatcherDetailBean;



    public BaseBusinessController(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        this.basePlugin = basePlugin;
        this.mediaController = mediaController;
        this.dispatcherDetailBean = dispatcherDetailBean;
    }

    /**
     * Posts the popup creation instead of building it inline, and passes this controller as the
     * MediaChooseViewImpl whose albumText and visibility answers come from the subclass.
     */
    @Override
    public void display() {
        handler.post(() -> new MediaPopwindow(basePlugin.cordova.getActivity(), mediaController, this));
    }

    @Override
    public void dispatchBusiness(int requestCode) {
        // When the request asked for a screen switch, "-2" is sent to the JS side before any
        // dispatcher is chosen, even if the permission check below then stops the call.
        if (dispatcherDetailBean.isScreenSwitch()) {
            mediaController.sendMsgToJs("-2");
        }
        switch (requestCode) {
            case Constants.TAKE_PIC://拍照
                originDispatcher = new TakeCameraDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;
            case Constants.TAKE_VIDEO://录制视频
                // Video recording needs audio permission; without it the method returns before
                // creating or starting a dispatcher.
                if (!PhoneUtils.checkAudioPermission(basePlugin.cordova.getActivity())) {
                    return;
                }

                originDispatcher = new ShortVideoDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;
            // Album choice picks among three dispatchers: onlyAlbumVideo wins first; otherwise
            // needVideo (set when the video arg's num is non-zero) selects TakePictureDispatcher;
            // else the picture-only album is used.
            case Constants.PIC_OR_VIDEO://从相册选择图片
                if (dispatcherDetailBean.isOnlyAlbumVideo()) {
                    originDispatcher = new OnlyVideoAlbumDistpatcher(basePlugin, dispatcherDetailBean, mediaController);
                } else {
                    if (dispatcherDetailBean.isNeedVideo()) {
                        originDispatcher = new TakePictureDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                    } else {
                        originDispatcher = new OnlyPicAlbumDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                    }
                }
                break;
            case Constants.TAKE_FILE://选择文件
                originDispatcher = new FileBrowserDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;
            case Constants.CHOOSE_VIDEO_COVER://选择封面
                originDispatcher = new ChooseVideoCoverDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;

        }
        originDispatcher.dispatchBusiness();
    }

    /**
     * The request code is not consulted; the data goes to the dispatcher stored by the last
     * dispatchBusiness call.
     */
    @Override
    public void upload(int requestCode, Intent data) {
        originDispatcher.getResult(data);
    }
}
