package com.pelvador.uilibs.bean;

/**
 * Reply of the collect requests; a non-empty id means the live is collected.
 */
public class CollectBean {
    private String id;

    public String getId() {
        return id;
    }
}
