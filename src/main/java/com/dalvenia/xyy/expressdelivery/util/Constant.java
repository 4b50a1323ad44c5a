package com.dalvenia.xyy.expressdelivery.util;

public class Constant {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static final String REGEX_PHONE = "^1[3-9]\\d{9}$";
}
