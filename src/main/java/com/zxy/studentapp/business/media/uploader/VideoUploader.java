/*
 * Uploads a picked video: preProceser checks the size, preUpload hashes the file and pushes an
 * UploadBean into the emitter, nextProceser passes that bean with imgList to videoAciton, and
 * uploadResult reports the reply to JavaScript before handing imgList to the image uploader. With
 * cloud files on, the MD5 is first sent to the key URL, and a reply that already carries
 * attachments becomes the result, with the bean marked to skip. The constructor reads the activity
 * through mediaController, so a null controller fails at once.
 */
package com.zxy.studentapp.business.media.uploader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.MediaUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.FileKeyResultBean;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoUploader extends BaseUploader {
    private UploadBusinessImpl uploadBusiness;
    /**
     * Image paths given both to videoAciton and, after the video result, to the image uploader;
     * both calls use this same list instance.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private String keyurl;
    private boolean useCloudFile;
    private String companyId;


    private MediaController mediaController;

    public VideoUploader(String url, String keyurl, String imgUrl, MediaController mediaController, boolean useCloudFile, String companyId) {
        super(url, mediaController.cordovaPlugin.cordova.getActivity());
        this.mediaController = mediaController;
        this.keyurl = keyurl;
        this.useCloudFile = useCloudFile;
        // The image uploader gets imgUrl and the same key url and cloud settings; uploadResult uses
        // it to send imgList after the video result.
        uploadBusiness = new ImgUploader(imgUrl, keyurl, mediaController, useCloudFile, companyId);
        this.companyId = companyId;
    }

    @Override
    protected void nextProceser(UploadBean bean, ObservableEmitter<UploadBean> emitter) {
        videoAciton(bean, imgList, emitter, mediaController.cordovaPlugin.cordova.getActivity());
    }

    @SuppressLint("CheckResult")
    @Override
    protected void preProceser(String path, ObservableEmitter<UploadBean> emitter) {
        /**
         * 限制视频大小
         */
        mediaController.sendMsgToJs("1");
        // The limit is 500 * 1024 * 1024 = 524,288,000 bytes; a true result lets the upload
        // proceed, otherwise only a tip is shown, taken from the cache and falling back to
        // limit_video_tip when empty.
        MediaUtils.isLimitFile(path, 500 * 1024 * 1024).subscribe(isLimit -> {
            if (isLimit) {
                preUpload(path, emitter);
            } else {
                String tip = LightCache.getInstance(mediaController.cordovaPlugin.cordova.getActivity()).get("zxy.202779");
                ToastUtils.showInMainLooper(TextUtils.isEmpty(tip) ? mediaController.cordovaPlugin.cordova.getActivity().getString(R.string
                        .limit_video_tip) : tip, mediaController.cordovaPlugin.cordova.getActivity());
            }
        });
    }

    /**
     * 上传文件预处理
     *
     * @param filePath
     * @param emitter
     */
    @SuppressLint("CheckResult")
    private void preUpload(String filePath, ObservableEmitter<UploadBean> emitter) {
        MediaUtils.getFileMd5(filePath)
                .subscribe(md5 -> {
                    UploadBean bean = new UploadBean();
                    // With cloud files the MD5 serves as the file key: the key URL is asked
                    // synchronously for matching attachments, and an empty companyId is sent as
                    // "0".
                    if (useCloudFile) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("companyId", TextUtils.isEmpty(companyId) ? "0" : companyId);
                        map.put("fileKey", md5);
                        String md5Result = HttpUtils.getInsatance(mediaController.cordovaPlugin.cordova.getActivity()).syncSimplePostRequest(keyurl, map).body().string();
                        FileKeyResultBean fileKeyResultBean = GsonInstance.getIntance().fromJson(md5Result, FileKeyResultBean.class);
                        // Attachments in the reply are serialized back to JSON as the upload
                        // result and skip is set; without them the bean carries the form fields
                        // below, with the size from File.length() and the content type from the
                        // path.
                        if (fileKeyResultBean.getAttachments() != null) {
                            String result = GsonInstance.getIntance().toJson(fileKeyResultBean.getAttachments());
                            bean.setOriginPath(filePath);
                            bean.setUploadResult(result);
                            bean.setSkip(true);
                        } else {
                            bean.setOriginPath(filePath);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("file", filePath);
                            hashMap.put("fileSize", String.valueOf(new File(filePath).length()));
                            hashMap.put("fileKey", md5);
                            hashMap.put("fileOrder", "1");
                            hashMap.put("flag", "2");
                            hashMap.put("fileName", new File(filePath).getName());
                            hashMap.put("contentType", getContentType(bean.getOriginPath()));
                            hashMap.put("partCount", "0");
                            bean.setHashMap(hashMap);
                        }
                    } else {
                        // Without cloud files only the file path is sent, with no key check.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("file", filePath);
                        bean.setOriginPath(filePath);
                        bean.setHashMap(map);
                    }
                    // An exception thrown inside this handler, such as from the key request or a
                    // null parse result, is passed by RxJava to the error handler below, which
                    // shows a tip and emits nothing.
                    emitter.onNext(bean);
                }, throwable -> {
                    Context context = mediaController.cordovaPlugin.cordova.getActivity();
                    String tip = LightCache.getInstance(context).get("zxy.202771");
                    ToastUtils.showInMainLooper(TextUtils.isEmpty(tip) ? context.getString(R.string.file_upload_error) : tip,
                            context);
                });
    }

    @Override
    protected void uploadResult(List<String> result) {
        // The result list goes to JavaScript in its toString form, e.g. [a, b]; the images are
        // uploaded afterwards with a progress callback that ignores its values.
        mediaController.sendMsgToJs(result.toString());
        uploadBusiness.upload(imgList, (sent, total) -> {
        });
    }

    @Override
    protected void uploadCompleted() {

    }
}
