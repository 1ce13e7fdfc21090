/*
 * Turns a media-store cursor into a folder list with RxJava. Rows are emitted as File objects on
 * the io scheduler, and missing files are dropped. Each remaining file is wrapped in a LocalMedia
 * with its modification time; when mediaFilter returns 3, it is then checked against the cursor's
 * duration column, durationAtLeast, durationAtMost and typeFilter. Items are grouped by parent
 * directory, each group fills one folder, and all folders are gathered into one list. An all-media
 * folder is added, and the sorted list is delivered on the main thread.
 */
package com.yongchun.library.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import androidx.loader.content.Loader;

import com.yongchun.library.R;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.utils.LocalMediaLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;

public abstract class BaseMediaInfoHandler implements MediaTypeHandlerImpl {

    protected Activity mActivity;
    HashSet<String> mDirPaths = new HashSet<>();

    public BaseMediaInfoHandler(Activity activity) {
        this.mActivity = activity;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data, final LocalMediaLoader.LocalMediaLoadListener localMediaLoadListener) {
        loadFolders(loader, data, localMediaLoadListener);
    }

    @SuppressLint("CheckResult")
    private void loadFolders(Loader<Cursor> loader, Cursor data, final LocalMediaLoader.LocalMediaLoadListener localMediaLoadListener) {
        // The cursor is read to its end inside the subscription, so subscribeOn puts the reading
        // on the io scheduler.
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            while (data != null && !data.isClosed() && data.moveToNext()) {
                String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(path);
                emitter.onNext(file);
            }
            if (data != null && Build.VERSION.SDK_INT < 14) {
                data.close();
            }
            emitter.onComplete();

        })
                .subscribeOn(Schedulers.io())
                .filter(file -> file.exists())
                .map(file -> {
                    LocalMedia localMedia = new LocalMedia(file.getAbsolutePath());
                    localMedia.setTime(file.lastModified());
                    return localMedia;
                })
                .filter(localMedia -> {
                    if (mediaFilter() == 3) {
                        // Long.parseLong throws NumberFormatException for a null or non-numeric
                        // duration. The bounds are inclusive: with 3000 and 10000, "5000" is kept
                        // and "12000" is dropped.
                        String duration = data.getString(data.getColumnIndex(MediaStore.Video.Media.DURATION));
                        localMedia.setDuration(Long.parseLong(duration));
                        return localMedia.getDuration() >= durationAtLeast() && localMedia.getDuration() <= durationAtMost() && typeFilter(localMedia.getPath());
                    } else {
                        localMedia.setDuration(0);
                        return true;
                    }
                })
                .groupBy(localMedia -> new File(localMedia.getPath()).getParentFile().getAbsolutePath().trim())
                .map(fileGroupedObservable -> {
                    LocalMediaFolder imageFolder = FileUtils.getNewMediaFolder(fileGroupedObservable.getKey());
                    // Each group is subscribed at once, so its folder fills as items arrive on the
                    // same scheduler.
                    fileGroupedObservable.subscribe(localMedia -> imageFolder.addImage(localMedia));
                    return imageFolder;
                })
                // One list of every folder once the cursor is read, so each group is complete.
                .buffer(Integer.MAX_VALUE)
                .map(localMediaFolders -> {
                    // A group exists only after an item reaches it, so every folder has at least
                    // one image and get(0) below finds one. Each folder is counted, sorted and
                    // given its first path before its images are merged.
                    LocalMediaFolder allImageFolders = new LocalMediaFolder();
                    for (LocalMediaFolder localMediaFolder : localMediaFolders) {
                        localMediaFolder.setImageNum(localMediaFolder.getImages().size());
                        //对单个文件夹media排序
                        FileUtils.sortMediaByDate(localMediaFolder.getImages());
                        localMediaFolder.setFirstMediaPath(localMediaFolder.getImages().get(0).getPath());
                        allImageFolders.addAllImage(localMediaFolder.getImages());
                    }
                    allImageFolders.setImageNum(allImageFolders.getImages().size());
                    //media排序
                    FileUtils.sortMediaByDate(allImageFolders.getImages());
                    allImageFolders.setFirstMediaPath(allImageFolders.getImages().get(0).getPath());
                    allImageFolders.setName(mActivity.getString(R.string.all_image));
                    // The all-media folder is inserted first, but sortFolder then decides the
                    // final order.
                    localMediaFolders.add(0, allImageFolders);
                    //folder排序
                    FileUtils.sortFolder(localMediaFolders);
                    return localMediaFolders;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageFolders -> {
                    // Only the result is handled here; the subscription is given no error
                    // callback.
                    localMediaLoadListener.loadComplete(imageFolders);
                });
    }

    protected abstract boolean typeFilter(String fileName);

    protected abstract int durationAtLeast();

    protected abstract int durationAtMost();

    protected abstract int mediaFilter();
}
