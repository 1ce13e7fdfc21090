package com.zxy.studentapp.business.media.bean;

import java.util.HashMap;

/**
 * One file on its way through the upload chain. skip means the server already holds the file and
 * uploadResult is already set.
 */
public class UploadBean {
    private String originPath;
    private String uploadResult;
    private boolean skip;
    /**
     * Multipart fields; the "file" entry is the local path sent as the file part.
     */
    private HashMap<String, String> hashMap;

    public UploadBean() {
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public HashMap<String, String> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }
}
