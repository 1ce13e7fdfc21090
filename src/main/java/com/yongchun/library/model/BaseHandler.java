/*
 * Reads media-store cursor rows on a new background thread and groups the files on disk into
 * folders. For each row whose file and parent directory exist, that directory is listed once and
 * filtered through the subclass's typeFilter, and each accepted file becomes a LocalMedia. Files
 * ending in "mp4" are kept only if their metadata duration lies between 3000 and 10000. Each
 * directory that yields media becomes a folder, and an extra folder named by R.string.all_image
 * collects every item. The sorted folder list reaches the listener on the UI thread, and only when
 * at least one item was found.
 */
package com.yongchun.library.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import androidx.loader.content.Loader;

import com.yongchun.library.R;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.utils.LocalMediaLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseHandler implements MediaTypeHandlerImpl {

    protected Activity mActivity;

    public BaseHandler(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, final LocalMediaLoader.LocalMediaLoadListener localMediaLoadListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<LocalMediaFolder> imageFolders = new ArrayList<>();
                LocalMediaFolder instantMediaFolder = new LocalMediaFolder();
                List<LocalMedia> allImages = new ArrayList<>();
                // Directories already scanned in this load; each load starts with none.
                HashSet<String> dirPaths = new HashSet<>();
                // The cursor is consumed from its current position. Rows whose file, parent
                // directory or listing is missing are skipped without ending the loop.
                while (data != null && !data.isClosed() && data.moveToNext()) {
                    String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    File parentFile = file.getParentFile();
                    if (parentFile == null || !parentFile.exists()) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    // The whole directory is listed the first time it is seen, so later rows from
                    // the same directory add nothing: three photos in one folder produce one
                    // listing, not three.
                    if (dirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        dirPaths.add(dirPath);
                    }
                    if (parentFile.list() == null) {
                        continue;
                    }
                    // The folder object comes from FileUtils.getMediaFolder using the row path and
                    // the list built so far, but it is appended below only if it receives media.
                    LocalMediaFolder imageFolder = FileUtils.getMediaFolder(path, imageFolders);
                    File[] files = parentFile.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return typeFilter(filename);//只加载指定后缀的文件
                        }
                    });
                    ArrayList<LocalMedia> images = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        File fileItem = files[i];
                        LocalMedia localMedia = new LocalMedia(fileItem.getAbsolutePath());
                        //TODO 筛选视频长度  这个应该是可以配置的
                        localMedia.setTime(fileItem.lastModified());
                        // A 5000 clip is kept with that duration, while a 2500 or 12000 clip is
                        // skipped and counted nowhere. Other files get duration 0.
                        if (fileItem.getAbsolutePath().endsWith("mp4")) {
                            long timeLength = FileUtils.getDurationByMetadata(mActivity, fileItem.getAbsolutePath());
                            if (timeLength < 3000 || timeLength > 10000) {
                                continue;
                            } else {
                                localMedia.setDuration(timeLength);
                                allImages.add(localMedia);
                                images.add(localMedia);
                            }
                        } else {
                            localMedia.setDuration(0);
                            allImages.add(localMedia);
                            images.add(localMedia);
                        }
                    }
                    if (images.size() > 0) {
                        FileUtils.sortMediaByDate(images);
                        imageFolder.setImages(images);
                        imageFolder.setImageNum(imageFolder.getImages().size());
                        imageFolders.add(imageFolder);
                    }
                }
                // When nothing was found, the listener is never called.
                if (allImages.size() != 0) {
                    FileUtils.sortMediaByDate(allImages);
                    instantMediaFolder.setImages(allImages);
                    instantMediaFolder.setImageNum(instantMediaFolder.getImages().size());
                    instantMediaFolder.setFirstMediaPath(allImages.get(0).getPath());
                    instantMediaFolder.setName(mActivity.getString(R.string.all_image));
                    imageFolders.add(instantMediaFolder);
                    FileUtils.sortFolder(imageFolders);
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                localMediaLoadListener.loadComplete(imageFolders);
                            }
                        });
                    }
                }
                // Below API 14 the cursor is closed here. On newer versions this method leaves it
                // open.
                if (data != null && Build.VERSION.SDK_INT < 14) {
                    data.close();
                }
            }
        }).start();
    }

    /**
     * Decides from a file name which directory entries are loaded.
     */
    protected abstract boolean typeFilter(String fileName);

    protected abstract int mediaFilter();
}
