/*
 * Stores a flat set of string and boolean options plus one count, each behind its own getter and
 * setter, with no logic between them. Nothing validates or combines values: each setter replaces
 * exactly one field. Unset fields keep Java defaults, so strings stay null, booleans false and
 * picNum 0. Readers therefore need to treat null strings and false flags as not set.
 */
package com.zxy.studentapp.business.media.bean;

/**
 * 传递调度参数的实体，js<br/>
 */
public class DispatcherDetailBean {
    //接口地址
    private String picUrl;//拍照
    private String videoUrl;//视频
    private String fileUrl;//文件

    /**
     * These three strings have no setter checks; each stays null until set.
     */
    private String companyId;
    private String keyfileUrl;
    private String localIndexPath;

    /**
     * Option values are kept as raw strings, and no parsing happens in this class.
     */
    private String takePicOption;
    private String recordVideoOption;

    private boolean keepRecordVideo;//录制视频是否保存到本地
    private boolean videoNeedProgress;//视频上传是否要显示进度条
    private boolean withFile;//是否需要整个文件参与
    private boolean withShortVideo;//是否需要视频
    /**
     * Defaults to 0 when never set.
     */
    private int picNum;//需要图片的数量

    private boolean frontPictureCamera;//是否默认为前置摄像头
    /**
     * Like the other flags, these default to false when the caller sets nothing.
     */
    private boolean onlyAlbumVideo;
    private boolean useCloudFile;
    private boolean screenSwitch;
    private boolean byCamera;//是否通过相机录制视频

    /**
     * 是否只录制视频
     */
    private boolean needVideo;

    /**
     * 用于长视频录制
     */
    private boolean isLongVideo;

    /**
     * 短视频上传地址
     */
    private String uploadVideo;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public boolean isUseCloudFile() {
        return useCloudFile;
    }

    public void setUseCloudFile(boolean useCloudFile) {
        this.useCloudFile = useCloudFile;
    }

    public String getTakePicOption() {
        return takePicOption;
    }

    public void setTakePicOption(String takePicOption) {
        this.takePicOption = takePicOption;
    }

    public String getRecordVideoOption() {
        return recordVideoOption;
    }

    public void setRecordVideoOption(String recordVideoOption) {
        this.recordVideoOption = recordVideoOption;
    }

    public String getKeyfileUrl() {
        return keyfileUrl;
    }

    public void setKeyfileUrl(String keyfileUrl) {
        this.keyfileUrl = keyfileUrl;
    }

    public String getLocalIndexPath() {
        return localIndexPath;
    }

    public void setLocalIndexPath(String localIndexPath) {
        this.localIndexPath = localIndexPath;
    }

    public boolean isKeepRecordVideo() {
        return keepRecordVideo;
    }

    public void setKeepRecordVideo(boolean keepRecordVideo) {
        this.keepRecordVideo = keepRecordVideo;
    }

    public boolean isVideoNeedProgress() {
        return videoNeedProgress;
    }

    public void setVideoNeedProgress(boolean videoNeedProgress) {
        this.videoNeedProgress = videoNeedProgress;
    }

    public boolean isOnlyAlbumVideo() {
        return onlyAlbumVideo;
    }

    public void setOnlyAlbumVideo(boolean onlyAlbumVideo) {
        this.onlyAlbumVideo = onlyAlbumVideo;
    }

    public boolean isFrontPictureCamera() {
        return frontPictureCamera;
    }

    public void setFrontPictureCamera(boolean frontPictureCamera) {
        this.frontPictureCamera = frontPictureCamera;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isScreenSwitch() {
        return screenSwitch;
    }

    public void setScreenSwitch(boolean screenSwitch) {
        this.screenSwitch = screenSwitch;
    }

    public boolean isWithShortVideo() {
        return withShortVideo;
    }

    public void setWithShortVideo(boolean withShortVideo) {
        this.withShortVideo = withShortVideo;
    }

    /**
     * Returns null unless setUploadVideo ran. It is separate from videoUrl, and neither setter
     * touches the other.
     */
    public String getUploadVideo() {
        return uploadVideo;
    }

    public void setUploadVideo(String uploadVideo) {
        this.uploadVideo = uploadVideo;
    }

    public boolean isByCamera() {
        return byCamera;
    }

    public void setByCamera(boolean byCamera) {
        this.byCamera = byCamera;
    }

    public boolean isWithFile() {
        return withFile;
    }

    public void setWithFile(boolean withFile) {
        this.withFile = withFile;
    }

    /**
     * The field keeps its is prefix while these accessors name the property longVideo, so tools
     * that map fields and tools that map getters and setters see different names.
     */
    public boolean isLongVideo() {
        return isLongVideo;
    }

    /**
     * Assigns without this because the parameter name differs from the field name.
     */
    public void setLongVideo(boolean longVideo) {
        isLongVideo = longVideo;
    }

    /**
     * needVideo and isLongVideo are independent flags, and setting one does not change the other.
     */
    public boolean isNeedVideo() {
        return needVideo;
    }

    public void setNeedVideo(boolean needVideo) {
        this.needVideo = needVideo;
    }

    public int getPicNum() {
        return picNum;
    }

    /**
     * Accepts any int, including 0 or a negative count, because no bounds are applied here.
     */
    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }
    
}
