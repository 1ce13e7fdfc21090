package com.zxy.studentapp.business.share;

/**
 * Body of a successful collect request (Gson). The id is the new collect record's id, used later
 * to cancel it.
 */
public class CollectBean {

    private String id;

    public String getId() {
        return id;
    }
}
