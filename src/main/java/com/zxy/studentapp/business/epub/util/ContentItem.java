package com.zxy.studentapp.business.epub.util;

import java.util.List;

/**
 * One table-of-contents entry: its title, the page URL (with any #anchor) and its sub-entries.
 */
public class ContentItem {
    private final String title;
    private final String url;
    private final List<ContentItem> children;

    ContentItem(String title, String url, List<ContentItem> children) {
        this.title = title;
        this.url = url;
        this.children = children;
    }

    public List<ContentItem> getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
