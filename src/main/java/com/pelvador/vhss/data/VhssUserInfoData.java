package com.pelvador.vhss.data;

/**
 * The "data" object of a vhss login or user-info reply.
 */
public class VhssUserInfoData {
    public String token;
    public String user_id;
}
