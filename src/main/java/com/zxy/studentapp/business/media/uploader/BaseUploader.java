/*
 * Uploads a list of local paths as a reactive chain in which each path goes through the subclass's
 * preProceser and is posted as multipart by HttpConWrapper unless marked skip. It then passes
 * through nextProceser before its result string reaches the main thread. Subclasses fill in those
 * two steps, plus uploadCompleted, called after every file, and uploadResult, called once when the
 * results number as many as the paths. The handler lets subclasses post work to the main thread.
 */
package com.zxy.studentapp.business.media.uploader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.recorder.tools.DeleteBusiness;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.MediaUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;
import com.zxy.studentapp.business.media.util.UploadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传工具
 */
public abstract class BaseUploader implements UploadBusinessImpl {
    private String mUrl;
    private Activity mActivity;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseUploader(String url, final Activity activity) {
        mUrl = url;
        mActivity = activity;
    }

    @Override
    @SuppressLint("CheckResult")
    public void upload(ArrayList<String> paths, UploadProgressImpl uploadProgressImpl) {
        // Completion is judged by counting results against this size, not by the stream ending,
        // since the emitters here only call onNext; with an empty list no result is ever sent.
        final int total = paths.size();
        final ArrayList<String> resultPaths = new ArrayList<>();
        //使用Observable
        Observable.fromIterable(paths)
                .subscribeOn(Schedulers.io())
                .flatMap(path -> Observable.create(new ObservableOnSubscribe<UploadBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<UploadBean> e) {
                        preProceser(path, e);
                    }
                }))
                .map((UploadBean bean) -> {
                    // Skipped beans already carry a result from preProceser, so no post is made
                    // for them.
                    if (!bean.isSkip()) {
                        HttpConWrapper postWrapper = new HttpConWrapper(mUrl, bean.getHashMap(), getContentType(bean.getOriginPath()));
                        // The server reply and the original path go to UploadUtils.addOriginPath
                        // to form the stored result; a failed post gives an empty reply.
                        bean.setUploadResult(UploadUtils.addOriginPath(postWrapper.upload(uploadProgressImpl), bean.getOriginPath()));
                    }
                    return bean;
                }).flatMap(bean -> Observable.create((ObservableEmitter<UploadBean> e) -> {
            nextProceser(bean, e);
        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadBean>() {
                    @Override
                    public void accept(UploadBean bean) {
                        resultPaths.add(bean.getUploadResult());
                        uploadCompleted();
                        if (resultPaths.size() == total) {
                            uploadResult(resultPaths);
                        }
                    }
                }, throwable -> {
                    // A failed post or step ends the chain with the same tip as a failed pre-step.
                    String error = LightCache.getInstance(mActivity).get("zxy.202771");
                    ToastUtils.showInMainLooper(TextUtils.isEmpty(error) ? mActivity.getString(R.string.file_upload_error) : error, mActivity);
                });
    }

    protected void videoAciton(UploadBean bean, ArrayList<String> videoImgs, ObservableEmitter<UploadBean> e, Activity activity) {
        // Whether the cover is saved or fails, the bean is emitted so the chain goes on; on
        // success a non-empty cover path is added to videoImgs and the original is passed to
        // DeleteBusiness.startDelete.
        MediaUtils.saveVideoCover(bean.getOriginPath(), activity).subscribe(coverPath -> {
            if (!TextUtils.isEmpty(coverPath)) {
                videoImgs.add(coverPath);
            }
            //删除mp4文件
            DeleteBusiness.getIntance().startDelete(bean.getOriginPath());
            e.onNext(bean);
        }, err -> e.onNext(bean));
    }

    protected boolean isVideo(String uploadPath) {
        // Takes the text after the last dot, so "clip.MP4" gives "MP4" and matches; a path with no
        // dot is compared whole.
        String endStr = uploadPath.substring(uploadPath.lastIndexOf(".") + 1);
        return endStr.equalsIgnoreCase("mp4");
    }

    protected String getContentType(String originPath) {
        return Utils.getUploadType(originPath);
    }

    protected abstract void uploadResult(List<String> cloudPath);

    protected abstract void nextProceser(UploadBean bean, ObservableEmitter<UploadBean> e);

    protected abstract void preProceser(String path, ObservableEmitter<UploadBean> e);

    protected abstract void uploadCompleted();

}
