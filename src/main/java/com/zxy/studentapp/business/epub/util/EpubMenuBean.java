package com.zxy.studentapp.business.epub.util;

/**
 * A row of the flattened table of contents shown by EpudDirView.
 */
public class EpubMenuBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
