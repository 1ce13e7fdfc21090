package com.pelvador.uilibs.bean;

/**
 * The attributes JSON of a remote stream. role is the slot the stream is shown in.
 */
public class StreamBean {
    private int role;

    public int getRole() {
        return role;
    }
}
