package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean;

/**
 * Kind of a listed file, worked out from its extension by Utils.parseType.
 */
public enum DocFileType {
    DIRECTORY, EXECEL, PPT, WORD, TXT, PDF, EPUB, MP4, PIC, UNKNOW
}
