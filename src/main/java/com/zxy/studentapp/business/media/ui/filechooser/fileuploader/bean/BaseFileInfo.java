/*
 * Plain holder for one listed file; DocFileScanner fills every field except checked on a worker
 * thread, then sets checked on the main thread from the paths FileActivity already holds.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean;

/**
 * One row of the file chooser. Texts are already formatted for display.
 */
public class BaseFileInfo {
    private String name;
    /**
     * Source label, e.g. the SD card or Weixin tab title.
     */
    private String belongto;
    /**
     * Display text from Utils.parseTime; size likewise comes from Utils.transSize, so neither
     * holds a raw number.
     */
    private String time;
    private String size;
    /**
     * Absolute path; it is the key matched against FileActivity's chosen map, so it must stay in
     * that form.
     */
    private String path;
    private DocFileType docFileType;
    private boolean checked;
    /**
     * Set from Utils.isLargeFile on the absolute path.
     */
    private boolean largeFile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBelongto() {
        return belongto;
    }

    public void setBelongto(String belongto) {
        this.belongto = belongto;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public DocFileType getDocFileType() {
        return docFileType;
    }

    public void setDocFileType(DocFileType docFileType) {
        this.docFileType = docFileType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLargeFile() {
        return largeFile;
    }

    public void setLargeFile(boolean largeFile) {
        this.largeFile = largeFile;
    }
}
