/*
 * Offers media helpers, mostly returned as RxJava Observables that do their work on the io
 * scheduler. Video frames come from MediaMetadataRetriever. Bitmaps are saved as timestamp-named
 * PNGs under PhoneUtils.getNormalPath. saveVideoCover chains a frame grab into bitmapToPath and
 * only it delivers on the main thread. getAverageIndexCover turns a count into fractions for
 * getIndexCover. broadUri and cropBitmap run synchronously.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;

public class MediaUtils {


    public static Observable<String> saveVideoCover(String filePath, Activity activity){
        return Observable.just(filePath)
                .subscribeOn(Schedulers.io())
                .map(path -> {
                    // getFrameAtTime with no time lets the retriever pick the frame. If the
                    // retriever returns null, map fails with a NullPointerException, which reaches
                    // the subscriber as an error.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(filePath);
                    return media.getFrameAtTime();
                })
                .flatMap(b -> bitmapToPath(activity, b))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取视频在各比例位置上的帧
     * @param filePath
     * @param per 各帧在视频时长中的比例
     * @return
     */
    public static Observable<ArrayList<Bitmap>> getIndexCover(String filePath, float[] per){
        return Observable.just(filePath)
                .subscribeOn(Schedulers.io())
                .map(path -> {
                    ArrayList<Bitmap> list = new ArrayList<>();
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(path);
                    String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration is in milliseconds and getFrameAtTime takes microseconds, hence the
                    // *1000. For example, 10000 ms at 0.25 gives 2,500,000 µs. OPTION_CLOSEST
                    // picks the nearest frame, not only a sync frame. A missing duration makes
                    // parseInt throw, which becomes an error.
                    int totalTime = Integer.parseInt(time);
                    for (int i = 0; i < per.length; i++) {
                        Bitmap bitmap = media.getFrameAtTime((long) (totalTime * per[i]) *1000,MediaMetadataRetriever.OPTION_CLOSEST);
                        list.add(bitmap);
                    }

                    return list;
                });
    }

    /***
     * Description: 保存bitmap 返回savePath
     */
    public static Observable<String> bitmapToPath(Context context, Bitmap bitmap) {
        return Observable.just(bitmap)
                .subscribeOn(Schedulers.io())
                .map(b -> {
                    String result;
                    // The directory string is joined to the file name with no separator added. A
                    // file with the same millisecond name is deleted and replaced.
                    String path = PhoneUtils.getNormalPath(context);
                    String picName = System.currentTimeMillis() + ".png";
                    result = path + picName;
                    File f = new File(result);
                    if (f.exists()) {
                        f.delete();
                    }
                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    return result;
                });
    }

    public static void broadUri(Context context, String path){
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
    }

    public static Observable<ArrayList<Bitmap>> getAverageIndexCover(String filePath, int imgSize){
        // The step is a whole percent. For example, imgSize 3 gives 33 and fractions 0, 0.33 and
        // 0.66. An imgSize over 100 gives a step of 0, so every frame is the first. An imgSize of
        // 0 yields an empty list.
        int stepPercent = (int)(100F/imgSize);
        float[] percent = new float[imgSize];
        for (int i = 0; i < imgSize; i++) {
            percent[i] = stepPercent*i  * 1f/100f;
        }
        return getIndexCover(filePath, percent);
    }

    /**
     * Emits MD5 over the path's bytes followed by at most the first 128 bytes of the file, not the
     * whole file. The hex string drops leading zeros, so it can be shorter than 32 characters. A
     * missing file fails when opened and reaches the subscriber as an error.
     */
    public static Observable<String> getFileMd5(String filePath){
        return Observable.just(filePath)
                .subscribeOn(Schedulers.io())
                .map(path -> {
                    byte[] headByte = path.getBytes();
                    File file = new File(path);
                    int length = 128;//MappedByteBuffer的大小
                    if (file.length() <= 128) {
                        length = (int) file.length();//更改MappedByteBuffer的大小
                    }
                    byte[] fileContent = new byte[length];
                    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                        MappedByteBuffer in = raf.getChannel()
                                .map(FileChannel.MapMode.READ_ONLY, 0, length);
                        for (int i = 0; i < length; i++) {
                            fileContent[i] = in.get();
                        }
                    }
                    byte[] all = (byte[]) Array.newInstance(byte.class,
                            headByte.length + fileContent.length);
                    System.arraycopy(headByte, 0, all, 0, headByte.length);
                    System.arraycopy(fileContent, 0, all, headByte.length,
                            fileContent.length);
                    byte[] bytes = MessageDigest.getInstance("md5")
                            .digest(all);
                    return new BigInteger(1, bytes).toString(16);
                });
    }

    /**
     * Emits true only if the file exists and is strictly smaller than size bytes.
     */
    public static Observable<Boolean> isLimitFile(String filePath, int size){
        return Observable.just(filePath)
                .subscribeOn(Schedulers.io())
                .map(path -> {
                    File file = new File(filePath);
                    if (!file.exists()){
                        return false;
                    }
                    return file.length() < size;
                });
    }

    /**
     * Centre crop to a width/height ratio of expectHW. Example: 1080x1920 at 0.75 gives height
     * 1440 and y = 240; a source wider than the ratio keeps its height, a narrower one its width.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, float expectHW){
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        if(width * 1f / height < expectHW){
            height = (int) (width/expectHW);
        }else {
            width = (int) (height*expectHW);
        }
        int x = (bitmap.getWidth() - width)/2;//裁剪起始点 x
        int y = (bitmap.getHeight()-height)/2;//裁剪起始点 y

        // For an immutable bitmap whose crop region is the whole bitmap, createBitmap returns the
        // source itself.
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

}
