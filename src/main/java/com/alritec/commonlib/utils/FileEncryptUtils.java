/*
 * Scrambles downloaded course files in place and restores them for playback. A file is scrambled
 * by XOR-ing its leading bytes, or all bytes for mp3, and then renamed without its extension.
 * Decryption renames it back with the extension for the given type and applies the same XOR, which
 * undoes itself. Any url or path is mapped to the download directory plus its last two segments,
 * so remote urls and local absolute paths reach the same file. The last decrypted path and the mp3
 * progress popup are kept in static fields shared across calls.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileEncryptUtils {

    /**
     * Number of leading bytes xorOption touches; the rest of a non-mp3 file stays as stored.
     */
    private static final int REVERSE_LENGTH = 56;
    public static final int MP4_FILE = 0;
    public static final int MP3_FILE = 1;
    public static final int PDF_FILE = 2;
    public static final int EPUB_FILE = 3;
    private static final String SUFFIX = ".encry";
    private static final String PWD_DES_KEY = "12312123";
    /**
     * Indexed by the *_FILE constants, so a judgeType result selects the extension restored on
     * decryption.
     */
    private static final String[] TYPE_ARRAY = {".mp4", ".mp3", ".pdf", ".epub"};
    private static String lastDecryFile = "";
    private static PopupWindow loading = null;

    /**
     * Works in place through a read-write mapping of the first min(length, 56) bytes. Positions
     * below the key's length are XOR-ed with the key character at that position; later positions
     * are XOR-ed with the position itself, so byte 20 becomes byte ^ 20. Running it twice gives
     * back the original bytes, which is why encryption and decryption share it. An empty file maps
     * zero bytes and is left unchanged.
     */
    private static void xorOption(String afterFilePath) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(afterFilePath, "rw");
        int end = (randomAccessFile.length() < REVERSE_LENGTH) ? (int) randomAccessFile.length() : REVERSE_LENGTH;
        FileChannel channel = randomAccessFile.getChannel();
        MappedByteBuffer buffer = channel.map(
                FileChannel.MapMode.READ_WRITE,
                0, end);
        for (int i = 0; i < end; i++) {
            byte temp = buffer.get(i);
            if (i <= (PWD_DES_KEY.length() - 1)) {
                buffer.put(i, (byte) (temp ^ PWD_DES_KEY.charAt(i)));
            } else {
                buffer.put(i, (byte) (temp ^ i));
            }
        }
        buffer.force();
        ((Buffer) buffer).clear();
        channel.close();
        randomAccessFile.close();
    }

    /**
     * Same XOR scheme as xorOption but over the whole file. Past index 255 the byte cast keeps
     * only the low eight bits of i, so index 300 is XOR-ed with 44.
     */
    private static void xorAllOption(String afterFilePath) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(afterFilePath, "rw");
        long end = randomAccessFile.length();
        FileChannel channel = randomAccessFile.getChannel();
        MappedByteBuffer buffer = channel.map(
                FileChannel.MapMode.READ_WRITE,
                0, end);
        for (int i = 0; i < end; i++) {
            byte temp = buffer.get(i);
            if (i <= (PWD_DES_KEY.length() - 1)) {
                buffer.put(i, (byte) (temp ^ PWD_DES_KEY.charAt(i)));
            } else {
                buffer.put(i, (byte) (temp ^ i));
            }
        }
        buffer.force();
        ((Buffer) buffer).clear();
        channel.close();
        randomAccessFile.close();
    }

    /**
     * 解密
     */
    private static void decryptByDecHeader(String coverFile) {
        String tempFile = coverFile + "temp";
        try {
            //in 为原加密文件内容
            RandomAccessFile in = new RandomAccessFile(coverFile, "r");
            FileChannel inChannel = in.getChannel();
            MappedByteBuffer inBuffer = inChannel.map(
                    FileChannel.MapMode.READ_ONLY, PWD_DES_KEY.getBytes().length, inChannel.size() - PWD_DES_KEY.getBytes().length);
            RandomAccessFile out = new RandomAccessFile(tempFile, "rw");
            out.setLength(inChannel.size() - PWD_DES_KEY.getBytes().length);
            FileChannel outChannel = out.getChannel();
            MappedByteBuffer outBuffer = outChannel.map(
                    FileChannel.MapMode.READ_WRITE, 0, inChannel.size() - PWD_DES_KEY.getBytes().length);
            ((Buffer) outBuffer).position(0);
            outBuffer.put(inBuffer);
            outBuffer.force();
            ((Buffer) inBuffer).clear();
            ((Buffer) outBuffer).clear();
            inChannel.close();
            outChannel.close();
            in.close();
            out.close();
            new File(coverFile).delete();
            File newTemp = new File(coverFile);
            new File(tempFile).renameTo(newTemp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加密
     */
    private static void encryptByAddHeader(String coverFile) {
        String tempFile = coverFile + "temp";
        try {
            //in 为原文件内容
            RandomAccessFile in = new RandomAccessFile(coverFile, "r");
            FileChannel inChannel = in.getChannel();
            MappedByteBuffer inBuffer = inChannel.map(
                    FileChannel.MapMode.READ_ONLY, 0, inChannel.size());
            RandomAccessFile out = new RandomAccessFile(tempFile, "rw");
            out.setLength(inChannel.size() + PWD_DES_KEY.getBytes().length);
            FileChannel outChannel = out.getChannel();
            MappedByteBuffer outBuffer = outChannel.map(
                    FileChannel.MapMode.READ_WRITE, 0, inChannel.size() + PWD_DES_KEY.getBytes().length);
            ((Buffer) outBuffer).position(0);
            outBuffer.put(PWD_DES_KEY.getBytes());
            outBuffer.put(inBuffer);
            outBuffer.force();
            ((Buffer) inBuffer).clear();
            ((Buffer) outBuffer).clear();
            inChannel.close();
            outChannel.close();
            in.close();
            out.close();
            new File(coverFile).delete();
            File newTemp = new File(coverFile);
            new File(tempFile).renameTo(newTemp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param encodeURI       操作文件
     * @param isAddEncodeHead TRUE 加密 FALSE 解密
     */
    private static void codeOption(String encodeURI, boolean isAddEncodeHead) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(encodeURI, "rw");
            byte[] authCode = PWD_DES_KEY.getBytes();
            if (isAddEncodeHead) {
                long oldLength = raf.length();
                raf.setLength(raf.length() + authCode.length);
                raf.seek(oldLength);
                raf.write(authCode, 0, authCode.length);

            } else {
                raf.setLength(raf.length() - authCode.length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重命名加密文件
     */
    private static String renameEncryptFile(String path) {
        // Cuts the extension, so "/d/12/a.mp4" becomes "/d/12/a". The returned path does not
        // depend on whether renameTo succeeded.
        String newPath = getFilePathName(path);
        File to = new File(newPath);
        File f = new File(path);
        f.renameTo(to);
        return newPath;
    }

    /**
     * 重命名解密文件
     */
    private static String renameDecryptFile(String path, String type) {
        // Appends type to the extensionless path, so "/d/12/a" with ".mp4" becomes "/d/12/a.mp4".
        String newPath = getFilePathName(path) + type;
        File to = new File(newPath);
        File f = new File(path);
        f.renameTo(to);
        return newPath;
    }

    /**
     * 加密
     */
    public static void encryptOption(Context context, String url) {
        LogUtils.d("加密文件" + url);
        // url may be a remote url or an absolute local path; both resolve to the download
        // directory plus their last two segments.
        String filePath = getSDFilePath(context, url);
        // Returns early for an unsupported short extension (-1), an existing scrambled twin, a
        // missing plain file, or a name with no usable extension (-2), so a second call on the
        // same file does nothing.
        if (judgeType(filePath) == -1) {
            return;
        }
        File encryptedFile = new File(getFilePathName(filePath));
        if (encryptedFile.exists()) {
            return;
        }
        File plainFile = new File(filePath);
        if (!plainFile.exists()) {
            return;
        }
        if (judgeType(filePath) == -2) {
            return;
        }
        try {
            // Mp3 files are scrambled in full and other types only in their first 56 bytes;
            // decryptOption makes the same choice to undo it.
            if (judgeType(filePath) == MP3_FILE) {
                xorAllOption(filePath);
            } else {
                xorOption(filePath);
            }
            // The extension is removed only after the XOR returns; an exception skips the rename
            // and is only printed.
            renameEncryptFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密
     */
    public static String decryptOption(Context context, String url, int type) {
        String filePath = getSDFilePath(context, url);
        File plainFile = new File(filePath);
        // An existing plain file is returned as is, whether it was never scrambled or is still
        // decrypted from an earlier call.
        if (plainFile.exists()) {
            return filePath;
        }
        String playUrl = getFilePathName(filePath);
        File encryptedFile = new File(playUrl);
        // With neither form on disk, the extensionless path is returned even though no file exists
        // there.
        if (!encryptedFile.exists()) {
            return playUrl;
        }
        try {
            // type indexes TYPE_ARRAY. A negative judgeType result throws here, is caught, and the
            // extensionless path comes back unchanged.
            playUrl = renameDecryptFile(playUrl, TYPE_ARRAY[type]);
            if (judgeType(playUrl) == MP3_FILE) {
                // The full-file mp3 pass runs under the mask, and the finally clears the mask even
                // if the XOR throws.
                showMask(context);
                try {
                    xorAllOption(playUrl);
                } finally {
                    clearMask(context);
                }
            } else {
                xorOption(playUrl);
            }
            // Remembered for clearDecryptionFile, which scrambles this file again.
            lastDecryFile = playUrl;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back playUrl on every path, including after a caught
            // exception.
            return playUrl;
        }
    }

    /**
     * 判断文件类型
     */
    public static int judgeType(String url) {
        // The suffix runs from the last dot to the end and is compared case-insensitively, so
        // "/d/12/A.MP4" gives 0. Any other suffix of up to 10 chars, such as ".txt", gives -1. A
        // longer one, such as ".v1/abcdefghijkl" from a dot in a directory name, gives -2. A path
        // with no dot makes lastIndexOf return -1, and substring throws.
        String suffix = url.substring(url.lastIndexOf("."), url.length());
        if (TYPE_ARRAY[MP4_FILE].equalsIgnoreCase(suffix)) {
            return MP4_FILE;
        } else if (TYPE_ARRAY[MP3_FILE].equalsIgnoreCase(suffix)) {
            return MP3_FILE;
        } else if (TYPE_ARRAY[PDF_FILE].equalsIgnoreCase(suffix)) {
            return PDF_FILE;
        } else if (TYPE_ARRAY[EPUB_FILE].equalsIgnoreCase(suffix)) {
            return EPUB_FILE;
        }
        if (suffix.length() <= 10 && suffix.length() != 0) {
            return -1;
        } else {
            return -2;
        }
    }

    public static boolean isExistEncryptFile(Context context, String url) {
        // Returns true only when the scrambled twin exists, and in that case also decrypts it.
        // Unsupported short extensions answer false at once.
        if (judgeType(url) == -1) {
            return false;
        }
        String filePath = getSDFilePath(context, url);
        //获取到解密文件的地址
        String encryptedPath = getFilePathName(filePath);
        File encryptedFile = new File(encryptedPath);
        if (encryptedFile.exists()) {
            decryptOption(context, filePath, judgeType(filePath));
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取播放地址：网络地址直接返回，本地地址先解密
     */
    public static String handlerUrl(Context context, String url) {
        // Any url starting with "http", including https, is returned as given; anything else is
        // treated as a local download and decrypted first.
        if (url.trim().startsWith("http")) {
            return url;
        }
        //获取到解密文件的地址，
        return decryptOption(context, url, judgeType(url));
    }

    /**
     * 获取去掉扩展名的文件路径
     */
    private static String getFilePathName(String url) {
        // Names judged -2 are returned unchanged; otherwise everything from the last dot is cut,
        // so "/d/12/a.pdf" becomes "/d/12/a".
        if (judgeType(url) == -2) {
            return url;
        }
        return url.substring(0, url.lastIndexOf("."));
    }

    /**
     * 获取到全路径地址
     */
    private static String getSDFilePath(Context context, String url) {
        return PhoneUtils.getDownloadPath(context) + File.separator + getUrlName(url);
    }

    //通过课程id章节id+文件名
    public static String getUrlName(String url) {
        try {
            String[] parts = url.split("/");
            return parts[parts.length - 2] + File.separator + parts[parts.length - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 异步加密已经存在的文件
     */
    public static void encryptThread(Context context) {
        // Runs the same walk as encryptThreadSync on the shared pool, so the caller returns before
        // any file is scrambled.
        ZXYThreadPools.getInstance().submit(() -> {
            File downloadCour = new File(PhoneUtils.getDownloadPath(context));
            if (!downloadCour.exists()) {
                return;
            }
            // Only files one directory level below the download directory are visited, matching
            // the two-segment layout that getUrlName builds.
            for (File cour : downloadCour.listFiles()) {
                if (!cour.isDirectory()) {
                    continue;
                }
                File[] inside = cour.listFiles();
                for (int i = 0; i < inside.length; i++) {
                    encryptOption(context, inside[i].getAbsolutePath());
                }
            }
        });
    }


    /**
     * 仅首次调用时记录标记，下载目录存在则触发上传回调
     */
    public static void uploadDownloadInfo(Context context, UploadCallback callback){
        try{
            // The flag is committed before the callback, so uploadCb runs at most once for this
            // preferences file, and the catch also absorbs any exception it throws. While the
            // download directory is missing nothing is recorded, so a later call can still fire.
            SharedPreferences sp = context.getSharedPreferences(Constants.SP_NAME,Context.MODE_PRIVATE);
            boolean isUpload = sp.getBoolean(Constants.SP_DOWNLOA_UPLOAD,false);
            if (isUpload){
                return;
            }
            File downloadDir = new File(PhoneUtils.getDownloadPath(context));
            if (!downloadDir.exists()) return;
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(Constants.SP_DOWNLOA_UPLOAD,true);
            editor.commit();
            if(isUpload||!downloadDir.exists()){
                return;
            }else {
                callback.uploadCb();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 同步加密已经存在的文件
     */
    public static void encryptThreadSync(Context context) {
        // Walks every course folder on the calling thread and hands each file to encryptOption,
        // which skips files already scrambled or unsupported.
        File downloadCour = new File(PhoneUtils.getDownloadPath(context));
        if (!downloadCour.exists()) {
            return;
        }
        for (File cour : downloadCour.listFiles()) {
            if (!cour.isDirectory()) {
                continue;
            }
            File[] inside = cour.listFiles();
            for (int i = 0; i < inside.length; i++) {
                encryptOption(context, inside[i].getAbsolutePath());
            }
        }
    }

    /**
     * 重新加密上一个解密的文件
     */
    public static void clearDecryptionFile(Context context) {
        // lastDecryFile is never cleared, but a repeat call ends early in encryptOption because
        // the plain file is gone and its scrambled twin exists.
        if (!TextUtils.isEmpty(lastDecryFile)) {
            encryptOption(context, lastDecryFile);
        }
    }

    /**
     * 显示简单遮罩层
     */
    public static void showMask(Context context) {
        // Only an Activity can host the popup, so other contexts get no mask. The work is posted
        // to the UI thread, so a call from the worker doing the XOR shows the mask asynchronously.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                // Dismissing any earlier popup keeps a single static mask, which clearMask relies
                // on.
                if (loading != null) {
                    loading.dismiss();
                }
                loading = null;
                View layout = LayoutInflater.from(context).inflate(R.layout.mp3_trans_loading_layout, null);
                // Text stored under this LightCache key replaces the layout's default message when
                // it is not empty.
                String content = LightCache.getInstance(context).get("zxy.202428");
                if (!TextUtils.isEmpty(content)) {
                    TextView tv = layout.findViewById(R.id.mp3_ffmpeg_trans_tv);
                    tv.setText(content);
                }
                // A full-screen, touchable popup over the decor view covers the screen while the
                // mp3 is processed.
                loading = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loading.setOutsideTouchable(true);
                loading.setTouchable(true);
                loading.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            });
        }
        return;
    }

    /**
     * 清除遮罩层
     */
    public static void clearMask(Context context) {
        // Posted to the UI thread like showMask, so a clear queued after a show runs after it.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (loading != null) {
                    loading.dismiss();
                }
                loading = null;
            });
        }
        return;
    }

    /**
     * Called by uploadDownloadInfo on the caller's thread, the first time a download directory is
     * found.
     */
    public interface UploadCallback{
        void uploadCb();
    }
}
