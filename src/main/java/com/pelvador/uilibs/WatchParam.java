package com.pelvador.uilibs;

import com.pelvador.uilibs.bean.PelvadorDetailInfo;

import java.io.Serializable;

/**
 * Login and room values for the watch screen, passed as the intent extra "param".
 */
public class WatchParam implements Serializable {
    public String watchId;
    public String key;
    public String loginThirdId;
    public String loginName;
    public String headCover;
    public PelvadorDetailInfo pelvadorDetailInfo;
}
