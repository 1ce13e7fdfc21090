/*
 * Takes a photo with the camera through the media selector and uploads a corrected copy of it.
 * dispatchBusiness reads the front-camera flag from the takePicOption JSON and starts the selector
 * under TAKE_CAMERA_REQUEST. getResult takes only the first returned path and reads its EXIF
 * orientation. It then compresses and rotates the file on an IO thread and uploads it on the main
 * thread through an ImgUploader. A failure anywhere in that chain shows a tip instead.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.yongchun.library.utils.CropUtil;
import com.yongchun.library.view.ImageSelectorActivity;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.bean.TakePhotoOptionBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.uploader.ImgUploader;
import com.zxy.studentapp.business.media.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 文件描述：拍照分发器
 */
public class TakeCameraDispatcher extends BaseDispatcher {

    public TakeCameraDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        String takePicOption = dispatcherDetailBean.getTakePicOption();
        // The flag stays false when takePicOption is null or parses to null; malformed JSON makes
        // Gson throw instead.
        boolean isFrontCamera = false;
        if (takePicOption != null) {
            TakePhotoOptionBean takePhotoOptionBean = GsonInstance.getIntance().fromJson(takePicOption, TakePhotoOptionBean.class);
            if (takePhotoOptionBean != null) {
                isFrontCamera = takePhotoOptionBean.isFrontCamera();
            }
        }
        // Unlike the album dispatchers, the third argument is fixed at 2 and the flag before
        // isFrontCamera is true. The mode is 1 without isNeedVideo and 2 with it.
        Intent picChooseIntent = ImageSelectorActivity.getInitIntent(basePlugin.cordova.getActivity(),
                dispatcherDetailBean.getPicNum(), 2, true, false, true,
                !dispatcherDetailBean.isNeedVideo() ? 1 : 2, true,
                isFrontCamera, "");
        basePlugin.cordova.startActivityForResult(basePlugin, picChooseIntent, Constants.TAKE_CAMERA_REQUEST);
    }

    @SuppressLint("CheckResult")
    @Override
    public void getResult(Intent intent) {
        final UploadBusinessImpl imgBussiness = new ImgUploader(dispatcherDetailBean.getPicUrl(), dispatcherDetailBean.getKeyfileUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId());
        final ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra("outputList");
        // The JS side gets "-1" before any image processing starts.
        mediaController.sendMsgToJs("-1");
        // take(1) ignores every path after the first. An empty list emits nothing, so neither an
        // upload nor a tip follows.
        Observable.fromIterable(list).take(1).map(new Function<String, String>() {
            @Override
            public String apply(String path) throws Exception {
                ExifInterface exifInterface = new ExifInterface(path);
                // The orientation is read before compressPic runs, so the rotation uses the value
                // from the file as the selector produced it.
                int orientationAttribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                CropUtil.compressPic(path);
                CropUtil.rotateFileImgOrientation(path, orientationAttribute);
                return path;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()). subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) {
                // This list shadows the outer one and holds only the processed path.
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                imgBussiness.upload(list, (p,m)->{
                        });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                String tip = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.202772");
                ToastUtils.showInMainThread(TextUtils.isEmpty(tip)? basePlugin.cordova.getActivity().getString(R.string.trans_img_failed):tip, basePlugin.cordova.getActivity());
            }
        });

    }
}
