/*
 * Mutable record of one media folder, filled by FileUtils: getNewMediaFolder sets name and path,
 * getMediaFolder sets the cover path, and sortFolder orders folders by imageNum.
 */
package com.yongchun.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory of media (or the combined "all" folder, which has no path).
 */
public class LocalMediaFolder {

    private String name;
    /**
     * Absolute directory path; FileUtils.getMediaFolder finds a folder by comparing this with a
     * file's parent path.
     */
    private String path;
    private String firstMediaPath;
    /**
     * Held apart from images: adding items leaves it unchanged, and sortFolder orders by this
     * value only.
     */
    private int imageNum;
    private List<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstMediaPath() {
        return firstMediaPath;
    }

    public void setFirstMediaPath(String firstMediaPath) {
        this.firstMediaPath = firstMediaPath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    /**
     * Stores the given list itself, so later addImage calls also change the caller's list.
     */
    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }

    public void addImage(LocalMedia localMedia) {
        images.add(localMedia);
    }

    public void addAllImage(List<LocalMedia> localMedias) {
        images.addAll(localMedias);
    }
}
