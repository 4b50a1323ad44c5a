/*
 * Holds the regular expression that phone number input must match.
 */
package com.dalvenia.xyy.expressdelivery.util;

public class Constant {

    /**
     * 手机号输入：以 1 开头的数字。位数由登录页另行检查（须 11 位）
     */
    public static final String REGEX_PHONE = "^1\\d*$";
}
