/*
 * Uploads chosen files for a MediaController, first asking the key service whether content with
 * the same MD5 is already stored. A hit becomes a skipped bean whose result is the stored
 * attachments, so BaseUploader posts nothing for it. A miss builds the multipart fields for a
 * fresh post. After posting, mp4 files get a cover frame saved into imgList, and the result list
 * goes to the JavaScript side through the controller.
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
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.LoadingWindow;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件上传工具
 */
public class FileUploader extends BaseUploader {
    private ArrayList<String> imgList = new ArrayList<>();
    private MediaController mediaController;
    private String keyurl;
    private LoadingWindow loadingWindow = null;
    private int taskCount = 0;
    private UploadBusinessImpl uploadBusiness;
    private boolean useCloudFile;
    private String companyId;

    public FileUploader(String url, String keyUrl, String imgUrl, MediaController controller, boolean useCloudFile, String companyId) {
        super(url, controller.cordovaPlugin.cordova.getActivity());
        this.keyurl = keyUrl;
        this.useCloudFile = useCloudFile;
        this.mediaController = controller;
        this.companyId = companyId;
        // An image uploader with the same key settings is built alongside, pointed at imgUrl.
        uploadBusiness = new ImgUploader(imgUrl, keyUrl, controller, useCloudFile, companyId);
    }

    @Override
    public void upload(ArrayList<String> paths, UploadProgressImpl uploadProgressImpl) {
        super.upload(paths, uploadProgressImpl);
    }

    @Override
    protected void nextProceser(UploadBean bean, ObservableEmitter<UploadBean> e) {
        //处理视频
        if (isVideo(bean.getOriginPath())) {
            videoAciton(bean, imgList, e, mediaController.cordovaPlugin.cordova.getActivity());
        } else {
            e.onNext(bean);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void preProceser(String path, ObservableEmitter<UploadBean> e) {
        // The key lookup below runs synchronously inside the MD5 callback.
        MediaUtils.getFileMd5(path).subscribe((String md5) -> {
            HashMap<String, String> hashMap = null;
            String md5Result = null;
            if (useCloudFile) {
                hashMap = new HashMap<>();
                // With cloud files on, the key is checked by POST, sending "0" when companyId is
                // empty; otherwise the MD5 is appended to keyurl and fetched by GET.
                hashMap.put("companyId", TextUtils.isEmpty(companyId) ? "0" : companyId);
                hashMap.put("fileKey", md5);
                md5Result = HttpUtils.getInsatance(mediaController.cordovaPlugin.cordova.getActivity()).syncSimplePostRequest(keyurl, hashMap).body().string();
            } else {
                md5Result = HttpUtils.getInsatance(mediaController.cordovaPlugin.cordova.getActivity()).syncGetRequest(keyurl + md5).body().string();
            }
            FileKeyResultBean resultBean = GsonInstance.getIntance().fromJson(md5Result, FileKeyResultBean.class);
            // Non-null attachments mean the server already has this content: the bean is marked
            // skip and its result is the attachments serialised back to JSON.
            if (resultBean.getAttachments() != null) {
                String uploadJson = GsonInstance.getIntance().toJson(resultBean.getAttachments());
                UploadBean bean = new UploadBean();
                bean.setOriginPath(path);
                bean.setUploadResult(uploadJson);
                bean.setSkip(true);
                e.onNext(bean);
            } else {
                UploadBean bean = new UploadBean();
                bean.setOriginPath(path);
                HashMap<String, String> hashMapPost = new HashMap<>();
                // The "file" entry holds the local path that HttpConWrapper streams as the file
                // part; the other values go as plain form fields, with fileOrder, flag and
                // partCount fixed.
                hashMapPost.put("file", path);
                hashMapPost.put("fileSize", String.valueOf(new File(path).length()));
                hashMapPost.put("fileKey", md5);
                hashMapPost.put("fileOrder", "1");
                hashMapPost.put("flag", "2");
                hashMapPost.put("fileName", new File(path).getName());
                hashMapPost.put("contentType", getContentType(bean.getOriginPath()));
                hashMapPost.put("partCount", "0");
                bean.setHashMap(hashMapPost);
                e.onNext(bean);
            }

        }, (Throwable t) -> {
            // On failure the tip is shown but nothing is emitted for this path, so the batch count
            // never reaches its total and uploadResult is not called.
            Context activity = mediaController.cordovaPlugin.cordova.getActivity();
            String error = LightCache.getInstance(activity).get("zxy.202771");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(error) ? activity.getString(R.string.file_upload_error) : error, activity);
        });
    }

    @Override
    protected void uploadCompleted() {
        // Counts finished files, one per result that reaches the main thread.
        taskCount++;
    }

    @Override
    protected void uploadResult(List<String> cloudPath) {
        handler.post(() -> {
        });
        // Sends List.toString of the results, for example "[r1, r2]" for two files.
        mediaController.sendMsgToJs(cloudPath.toString());
    }
}
