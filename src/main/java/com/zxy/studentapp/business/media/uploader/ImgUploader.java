/*
 * Uploads images for a MediaController without a key lookup: each path gets its MD5 and the
 * multipart fields, is always posted, and passes straight through the after-step. The JavaScript
 * side hears "1" after each finished file and then the whole result list once all are done.
 */
package com.zxy.studentapp.business.media.uploader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.MediaUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ImgUploader extends BaseUploader {
    private MediaController mediaController;
    private String keyurl;
    private boolean useCloudFile;
    private String companyId;

    public ImgUploader(String url, String keyUrl, MediaController controller, boolean useCloudFile, String companyId) {
        super(url, controller.cordovaPlugin.cordova.getActivity());
        this.keyurl = keyUrl;
        this.mediaController = controller;
        this.useCloudFile = useCloudFile;
        this.companyId = companyId;
    }

    @Override
    protected void uploadResult(List<String> cloudPath) {
        // The list arrives as List.toString, for example "[r1, r2]".
        mediaController.sendMsgToJs(cloudPath.toString());
    }

    @Override
    protected void nextProceser(UploadBean bean, ObservableEmitter<UploadBean> e) {
        e.onNext(bean);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void preProceser(String path, ObservableEmitter<UploadBean> e) {
        // The MD5 is only sent as fileKey; nothing is checked against the server first.
        MediaUtils.getFileMd5(path).subscribe((String md5) -> {
            UploadBean bean = new UploadBean();
            bean.setOriginPath(path);
            HashMap<String,String> hashMap = new HashMap<>();
            // Same fields as a fresh FileUploader post, with the local path under "file" for
            // streaming.
            hashMap.put("file", path);
            hashMap.put("fileSize", String.valueOf(new File(path).length()));
            hashMap.put("fileKey", md5);
            hashMap.put("fileOrder", "1");
            hashMap.put("flag", "2");
            hashMap.put("fileName", new File(path).getName());
            hashMap.put("contentType", getContentType(bean.getOriginPath()));
            hashMap.put("partCount", "0");
            bean.setHashMap(hashMap);
            e.onNext(bean);
        }, (Throwable t) -> {
            Context activity = mediaController.cordovaPlugin.cordova.getActivity();
            String error = LightCache.getInstance(activity).get("zxy.202771");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(error) ? activity.getString(R.string.file_upload_error) : error, activity);
        });
    }

    @Override
    protected void uploadCompleted() {
        // Runs once per finished file, so three images send "1" three times before the list.
        mediaController.sendMsgToJs("1");
    }
}
