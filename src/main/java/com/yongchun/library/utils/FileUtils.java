/*
 * Builds the files and folder records the media selector works with. createCameraFile names a
 * fresh timestamped jpg under DCIM/Camera. getMediaFolder looks up a path's directory in the
 * caller's list, or makes a new folder for it. The sort helpers reorder lists in place,
 * descending.
 */
package com.yongchun.library.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.yongchun.library.model.LocalMedia;
import com.yongchun.library.model.LocalMediaFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files of the selector: camera output files, copies, durations, and folder/media ordering.
 */
public class FileUtils {

    private static final String CAMERA_PATH = "/DCIM/Camera";

    /**
     * A new, not yet created jpg in DCIM/Camera (the cache directory when no external storage is mounted).
     */
    public static File createCameraFile(Context context) {
        return createMediaFile(context, ".jpg");
    }

    static File createMediaFile(Context context, String postfix) {
        // Without mounted external storage the app cache directory is the root, so the file lands
        // in <cache>/DCIM/Camera instead.
        File rootDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getCacheDir();
        File folderDir = new File(rootDir.getAbsolutePath() + CAMERA_PATH);
        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        // Names have second resolution, IMG_yyyyMMdd_HHmmss plus the postfix, so two calls in the
        // same second return the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(folderDir, "IMG_" + timeStamp + postfix);
    }

    public static void copyFileUsingFileChannels(File source, File dest) {
        FileChannel input = null;
        FileChannel output = null;
        try {
            input = new FileInputStream(source).getChannel();
            output = new FileOutputStream(dest).getChannel();
            // One transferFrom copies input.size() bytes from position 0; an IOException is only
            // printed, so the caller gets no signal.
            output.transferFrom(input, 0, input.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The folder in the list whose directory holds path, or a new one (not added to the list).
     */
    public static LocalMediaFolder getMediaFolder(String path, List<LocalMediaFolder> imageFolders) {
        // The parent is the media's directory; e.g. /sdcard/DCIM/Camera/a.jpg looks for the folder
        // whose path is /sdcard/DCIM/Camera.
        File folderFile = new File(path).getParentFile();
        for (LocalMediaFolder folder : imageFolders) {
            if (folderFile.getAbsolutePath().equals(folder.getPath())) {
                return folder;
            }
        }
        LocalMediaFolder newFolder = getNewMediaFolder(folderFile.getAbsolutePath());
        // Only a newly made folder takes this path as its cover; a found folder keeps the cover it
        // already has.
        newFolder.setFirstMediaPath(path);
        return newFolder;
    }

    public static LocalMediaFolder getNewMediaFolder(String dirPath) {
        LocalMediaFolder folder = new LocalMediaFolder();
        // The display name is the last path segment, e.g. /sdcard/Pictures gives Pictures.
        folder.setName(new File(dirPath).getName());
        folder.setPath(dirPath);
        return folder;
    }

    /**
     * Duration of a media file in ms, 0 when it cannot be read.
     */
    public static long getDurationByMetadata(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The key gives milliseconds as a decimal string; a missing value is 0, and a failed
            // setDataSource or a non-numeric string is caught below as 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Errors from release are ignored so they never replace the duration already
                // returned.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * Newest first.
     */
    public static void sortMediaByDate(List<LocalMedia> medias) {
        // The arguments are swapped in Long.compare to get descending order without subtracting
        // longs.
        Collections.sort(medias, (lhs, rhs) -> Long.compare(rhs.getTime(), lhs.getTime()));
    }

    /**
     * Most items first.
     */
    public static void sortFolder(List<LocalMediaFolder> folders) {
        // Descending by imageNum; Collections.sort is stable, so folders with equal counts keep
        // their list order.
        Collections.sort(folders, (lhs, rhs) -> Integer.compare(rhs.getImageNum(), lhs.getImageNum()));
    }
}
