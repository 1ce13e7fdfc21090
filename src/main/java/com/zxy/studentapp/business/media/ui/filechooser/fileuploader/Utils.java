/*
 * Static helpers that turn a File or path into the picker's data: a DocFileType from the name's
 * suffix, a display icon, an upload MIME type, a formatted modified time and size, and a 100 MiB
 * large-file check. parseType drives most of the rest. getUploadType(String) runs a path through
 * it, and getFileImg and getUploadType(DocFileType) map its result.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.DocFileType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 关于文件操作的工具类
 */
public class Utils {

    /**
     * Directories are checked first, so a folder named like report.pdf is still DIRECTORY.
     * Matching ignores case, and only xlsx maps to EXECEL, so an xls file is UNKNOW.
     */
    public static DocFileType parseType(File file) {
        String suffix = parseExt(file);
        if (file.isDirectory()) {
            return DocFileType.DIRECTORY;
        } else if ("xlsx".equalsIgnoreCase(suffix)) {
            return DocFileType.EXECEL;
        } else if ("ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) {
            return DocFileType.PPT;
        } else if ("doc".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix)) {
            return DocFileType.WORD;
        } else if ("txt".equalsIgnoreCase(suffix)) {
            return DocFileType.TXT;
        } else if ("pdf".equalsIgnoreCase(suffix)) {
            return DocFileType.PDF;
        } else if ("epub".equalsIgnoreCase(suffix)) {
            return DocFileType.EPUB;
        } else if ("mp4".equalsIgnoreCase(suffix)) {
            return DocFileType.MP4;
        } else if ("png".equalsIgnoreCase(suffix) || "jpg".equalsIgnoreCase(suffix) ||
                "jpeg".equalsIgnoreCase(suffix)) {
            return DocFileType.PIC;
        } else {
            return DocFileType.UNKNOW;
        }
    }

    /**
     * 判断当前文件类型是否为系统要选择的文件
     * @param type 文件的格式
     * @return boolean
     */
    public static boolean parseContainType(String type) {
        // Narrower than parseType: mp4 and image suffixes are recognised there but are not
        // accepted here. A null type throws NullPointerException.
        return type.equalsIgnoreCase("pdf") ||  type.equalsIgnoreCase("doc") ||
                type.equalsIgnoreCase("docx") || type.equalsIgnoreCase("xlsx") ||
                type.equalsIgnoreCase("ppt") || type.equalsIgnoreCase("pptx") ||
                type.equalsIgnoreCase("epub") || type.equalsIgnoreCase("txt");
    }
    /**
     * 解析文件的后缀
     * @param file 目标文件
     * @return 后缀
     */
    public static String parseExt(File file) {
        // Takes the text after the last dot of the whole absolute path. With no dot at all,
        // lastIndexOf gives -1 and the full path comes back. For /sdcard/a.PDF the result is PDF,
        // with its case kept.
        String fullname = file.getAbsolutePath();
        return fullname.substring(fullname.lastIndexOf(".") + 1);
    }

    public static String parseTime(File file) {
        // A missing file reports 0, which formats as the epoch moment in the device's default time
        // zone.
        long lastModified = file.lastModified();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(lastModified);
        return simpleDateFormat.format(date);
    }

    /**
     * 获取格式化后的文件大小
     * @param file   文件对象
     * @return 字符串
     */
    public static String transSize(File file) {
        try {
            long size = file.length();
            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            double len = size;
            // Example: 1536 bytes gives log1024 ≈ 1.06, so group 1 and "1.50KB". A 0-byte file
            // is group 0, "0.00B". Sizes of 1024^5 bytes or more overrun the unit array and
            // return "".
            int digitGroups = size == 0 ? 0 : (int) (Math.floor(Math.log(len) / Math.log(1024)));
            double result = len / Math.pow(1024, digitGroups);
            try {
                // %.2f uses the default locale, so some locales print a comma as the decimal
                // separator.
                return String.format("%.2f", result) + units[digitGroups];
            } catch (Exception e) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 测试当前文件大小
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean isLargeFile(String filePath) {
        File file = new File(filePath);
        // 100 × 1024 × 1024 = 104,857,600 bytes. A file of exactly that size is not large, and a
        // missing path reads as length 0 and is not large.
        long threshHold = 100 * 1024 * 1024L;
        return file.length() > threshHold;
    }
    /**
     * 获取文件格式对应的图片
     *
     * @return int
     */
    public static int getFileImg(BaseFileInfo info) {
        // MP4, PIC, DIRECTORY and UNKNOW have no icon of their own and fall through to the default
        // drawable.
        if (info.getDocFileType() == DocFileType.TXT) {
            return R.drawable.txt_pic;
        } else if (info.getDocFileType() == DocFileType.PDF) {
            return R.drawable.pdf_pic;
        } else if (info.getDocFileType() == DocFileType.WORD) {
            return R.drawable.word_pic;
        } else if (info.getDocFileType() == DocFileType.EPUB) {
            return R.drawable.epub_pic;
        } else if (info.getDocFileType() == DocFileType.EXECEL) {
            return R.drawable.excel_pic;
        } else if (info.getDocFileType() == DocFileType.PPT) {
            return R.drawable.ppt_pic;
        } else {
            return R.drawable.icon_weizhiwenjian;
        }
    }

    /**
     * DIRECTORY and UNKNOW yield an empty string. PIC always maps to image/jpeg, png files
     * included, and WORD gives one type for both doc and docx.
     */
    public static String getUploadType(DocFileType docType) {
        if (docType == DocFileType.TXT) {
            return "text/plain";
        } else if (docType == DocFileType.PDF) {
            return "application/pdf";
        } else if (docType == DocFileType.WORD) {
            return "application/wps-writer";
        } else if (docType == DocFileType.EPUB) {
            return "application/epub+zip";
        } else if (docType == DocFileType.EXECEL) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (docType == DocFileType.MP4) {
            return "video/mp4";
        } else if (docType == DocFileType.PIC) {
            return "image/jpeg";
        } else if (docType == DocFileType.PPT) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else {
            return "";
        }
    }

    /**
     * The path is read only for its suffix and its directory flag, so a path that does not exist
     * is typed by suffix alone.
     */
    public static String getUploadType(String filePath) {
        DocFileType docType = parseType(new File(filePath));
        return getUploadType(docType);
    }
}
