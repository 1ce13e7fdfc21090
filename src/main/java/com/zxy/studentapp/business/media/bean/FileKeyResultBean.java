package com.zxy.studentapp.business.media.bean;

import com.google.gson.JsonElement;

/**
 * Answer of the file key (MD5) lookup. attachments is kept as raw JSON so it can be handed back to
 * JS unchanged.
 */
public class FileKeyResultBean {
    private JsonElement attachments;

    /**
     * null when the server does not know the file; an explicit JSON null counts as unknown too.
     */
    public JsonElement getAttachments() {
        return attachments == null || attachments.isJsonNull() ? null : attachments;
    }
}
