package com.alritec.commonlib.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {

    /**
     * 判断文件是否仍在写入时两次读取长度的间隔
     */
    private static final long WRITE_CHECK_INTERVAL = 300;

    /**
     * 解压zip到目标目录，失败只打印日志
     */
    public static void unZip(File zipFile, String destDir) {
        File dest = new File(destDir);
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            String destPath = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // 跳过解压后会落到目标目录之外的条目
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件或目录
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 检查文件状态：不存在、仍在写入(长度在短时间内变化)或正常。回调在调用线程执行。
     */
    public static void checkoutFileWriteOn(String path, CheckFileCallBack callBack) {
        File file = new File(path);
        if (!file.exists()) {
            callBack.noFile();
            return;
        }
        long before = file.length();
        try {
            Thread.sleep(WRITE_CHECK_INTERVAL);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (file.length() != before) {
            callBack.onWrite();
        } else {
            callBack.normalFilr();
        }
    }

    public interface CheckFileCallBack {
        /**
         * 文件仍在写入
         */
        void onWrite();

        /**
         * 文件正常
         */
        void normalFilr();

        /**
         * 文件不存在
         */
        void noFile();
    }
}
