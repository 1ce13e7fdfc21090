package com.alritec.commonlib;

public class RequestCodeConstants {
    /**
     * 未知来源应用安装授权页返回码
     */
    public final static int INSTALL_CODE = 0x2000;
}
