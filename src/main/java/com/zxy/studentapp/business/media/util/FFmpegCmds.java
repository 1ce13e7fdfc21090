package com.zxy.studentapp.business.media.util;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Context;

import com.alritec.commonlib.utils.MediaUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Re-encodes videos with ffmpeg through EpEditor, using a "zxy_temp_video_" name as the
 * intermediate or output file.
 */
public class FFmpegCmds {

    public static Observable<String> transOption(Activity activity,String videoPath){
        return Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .map(path->{
                    // The extension follows the last dot: "clip.mp4" and "a.b.mp4" give ".mp4",
                    // and a name without a dot throws, which reaches the subscriber as an error.
                    String targetName = "zxy_temp_video_" + System.currentTimeMillis() +
                            new File(path).getName().substring(new File(path).getName().lastIndexOf("."));
                    String destinPath = path.replace(new File(path).getName(), targetName);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(path);
                    list.add(destinPath);
                    return list;
                })
                .map(strings -> {
                    File file = new File(strings.get(0));
                    // After a successful rename the old path no longer exists, so the delete finds
                    // nothing. The temp file is then converted back to the original path. A failed
                    // rename keeps the original and reaches the subscriber as an error.
                    if (!file.renameTo(new File(strings.get(1)))) {
                        throw new IOException("cannot rename " + file);
                    }
                    file.delete();
                    return strings;
                })
                .flatMap(strings->processFFmpeg(activity,strings.get(1),strings.get(0)))
                .doOnError(throwable -> {

                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 处理视频
     *
     * @param originPath origin path
     * @return
     */
    public static Observable<String> processFFmpeg(Context context, String originPath) {
        // A path already carrying the temp prefix is returned unchanged, so a file is converted
        // only once.
        if (originPath.contains("zxy_temp_video_")) {
            return Observable.create(emitter -> {
                emitter.onNext(originPath);
                emitter.onComplete();
            });
        } else {
            // Output goes beside the source, e.g. zxy_temp_video_<millis>.mp4, with the extension
            // after the last dot.
            String targetName = "zxy_temp_video_" + System.currentTimeMillis() +
                    new File(originPath).getName().substring(new File(originPath).getName().lastIndexOf("."));
            String fullName = new File(originPath).getParentFile().getAbsolutePath()
                    .concat(File.separator).concat(targetName);
            return processFFmpeg(context, originPath, fullName);
        }
    }

    /**
     * 用ffmpeg将视频转换到目标路径，成功后删除源文件
     *
     * @param sourcePath
     * @param targetPath
     * @return
     */
    private static Observable<String> processFFmpeg(Context context, String sourcePath, String targetPath) {
        return Observable.<String>create(emitter -> {
            EpEditor.execCmd("-i " + sourcePath + " " + targetPath, 0, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // Only a temp source (the recorder's renamed file) is deleted, after success;
                    // a gallery original stays. On failure both files may remain and the error
                    // carries no message.
                    if (new File(sourcePath).getName().startsWith("zxy_temp_video_")) new File(sourcePath).delete();
                    MediaUtils.broadUri(context, targetPath);
                    emitter.onNext(targetPath);
                    emitter.onComplete();
                }

                @Override
                public void onFailure() {
                    emitter.onError(new Throwable());
                }

                @Override
                public void onProgress(float progress) {

                }
            });
        }).subscribeOn(Schedulers.io());
    }
}
