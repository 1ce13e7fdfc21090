/*
 * Maps a URL to a short media-type code by testing its ending against a fixed order of extensions:
 * HTML, MP4, MP3, FLV, PDF, then EPUB. Only all-lowercase or all-uppercase suffixes match. If none
 * match, the first optional file-type argument can still map "jsp" to HTML; otherwise the UFO code
 * is returned.
 */
package com.zxy.studentapp.common.bean;

import com.alritec.commonlib.utils.StringUtils;

public class MediaTypeJudge {

    public static final String UFO = "";//init
    public static final String HTML = "h";
    public static final String FLV = "f";
    public static final String MP4 = "mp4";
    public static final String MP3 = "mp3";
    public static final String PDF = "p";
    public static final String EPUB = "epub";


    public static String getUrlType(String url, String... fileType) {
        String currentType = UFO;

        // A null or empty url becomes "", so every suffix test fails and only fileType can decide
        // the result.
        url = StringUtils.isEmpty(url) ? "" : url;

        // Mixed-case suffixes such as ".Html" match none of the four variants and fall through to
        // the later checks.
        if (url.endsWith(".html") ||
                url.endsWith(".HTML") ||
                url.endsWith(".htm") ||
                url.endsWith(".HTM")) {
            return HTML;
        }

        if (url.endsWith(".mp4") ||
                url.endsWith(".MP4")) {
            return MP4;
        }

        if (url.endsWith(".mp3") ||
                url.endsWith(".MP3")) {
            return MP3;
        }


        if (url.endsWith(".flv") ||
                url.endsWith(".FLV")) {
            return FLV;
        }

        if (url.endsWith(".pdf") ||
                url.endsWith(".PDF")) {
            return PDF;
        }

        if (url.endsWith(".epub") ||
                url.endsWith(".EPUB")) {
            return EPUB;
        }



        // Only the first vararg is read, and it is compared ignoring case, so
        // getUrlType("page?id=1", "JSP") returns HTML.
        if ( fileType!=null&& fileType.length > 0){
            if (!StringUtils.isEmpty(fileType[0])){
                if (fileType[0].equalsIgnoreCase("jsp")){
                    return HTML;
                }
            }
        }

        return currentType;
    }

}
