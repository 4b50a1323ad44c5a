/*
 * Stores the app's state as typed getters and setters over one private preferences file, the one
 * WycSharedpreferencesUtil names. Every accessor goes through sp, so these keys share that file
 * with the library's own. Each key is a fixed string literal. Renaming a key makes any value
 * stored under the old name unreadable. Setters write with apply, so values reach disk in the
 * background while reads in the same process see them at once.
 */
package com.dalvenia.xyy.expressdelivery.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmelia.lib.util.WycSharedpreferencesUtil;

/**
 * Stored user and app state. Token and UserID live in the file and under the keys that
 * WycSharedpreferencesUtil reads for the request headers. String getters return "" and int getters
 * 0 when nothing is stored.
 */
public class SharedpreferencesUtil {

    /**
     * Android caches preferences per file name, so opening the file on every call returns the same
     * instance rather than rereading the disk.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(WycSharedpreferencesUtil.FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // The "" default matters to LoginUtil.isLogin, which treats an empty token as logged out.
        return sp(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply returns immediately and does not report a failed disk write; a getter called right
        // after still sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    private static int getInt(Context context, String key) {
        // Unset ints read as 0. An ISCOMPLETE that was never stored therefore counts as
        // unverified.
        return sp(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * 登录令牌
     */
    public static void setToken(Context context, String token) {
        // This is the key the library reads for the request headers, so NetWorkRoute and
        // PictureUtil send a new token on their next request.
        putString(context, WycSharedpreferencesUtil.KEY_TOKEN, token);
    }

    public static String getToken(Context context) {
        return getString(context, WycSharedpreferencesUtil.KEY_TOKEN);
    }

    /**
     * 用户 id
     */
    public static void setUserID(Context context, String userID) {
        putString(context, WycSharedpreferencesUtil.KEY_USER_ID, userID);
    }

    public static String getUserID(Context context) {
        return getString(context, WycSharedpreferencesUtil.KEY_USER_ID);
    }

    /**
     * Token used to query the verification status.
     */
    public static void setISCOMTOKEN(Context context, String token) {
        // LoginUtil.loginOut clears this together with the login token.
        putString(context, "ISCOMTOKEN", token);
    }

    public static String getISCOMTOKEN(Context context) {
        return getString(context, "ISCOMTOKEN");
    }

    /**
     * 实名认证状态：0 未认证，1 已认证，2 审核中，3 未通过
     */
    public static void setISCOMPLETE(Context context, int isComplete) {
        // MyCommonUtils.iscomplete skips the server status query only while this holds 1.
        putInt(context, "ISCOMPLETE", isComplete);
    }

    public static int getISCOMPLETE(Context context) {
        return getInt(context, "ISCOMPLETE");
    }

    /**
     * 0 休息中，1 接单中
     */
    public static void setIsFistOpen(Context context, int isFistOpen) {
        // LoginUtil.loginOut resets this to 0, so a fresh login starts as resting.
        putInt(context, "IsFistOpen", isFistOpen);
    }

    public static int getIsFistOpen(Context context) {
        return getInt(context, "IsFistOpen");
    }

    /**
     * 1 网格管理员
     */
    public static void setISWG(Context context, int isWG) {
        putInt(context, "ISWG", isWG);
    }

    public static int getISWG(Context context) {
        return getInt(context, "ISWG");
    }

    /**
     * 管理的站点 id（site_ids）
     */
    public static void setAttribut(Context context, String attribut) {
        putString(context, "Attribut", attribut);
    }

    public static String getAttribut(Context context) {
        return getString(context, "Attribut");
    }

    /**
     * 手机号
     */
    public static void setPHONE(Context context, String phone) {
        // Unlike most keys, loginOut does not clear PHONE, so the login screen can fill the number
        // in again.
        putString(context, "PHONE", phone);
    }

    public static String getPHONE(Context context) {
        return getString(context, "PHONE");
    }

    /**
     * 昵称
     */
    public static void setNickName(Context context, String nickName) {
        putString(context, "NickName", nickName);
    }

    public static String getNickName(Context context) {
        return getString(context, "NickName");
    }

    /**
     * 用户类型（登录返回的 type）
     */
    public static void setUserLevel(Context context, String userLevel) {
        putString(context, "UserLevel", userLevel);
    }

    public static String getUserLevel(Context context) {
        return getString(context, "UserLevel");
    }

    /**
     * 1 首页列表需要刷新
     */
    public static void setPUSH(Context context, int push) {
        // loginOut resets this to 0.
        putInt(context, "PUSH", push);
    }

    public static int getPUSH(Context context) {
        return getInt(context, "PUSH");
    }

    /**
     * 推送别名是否设置成功
     */
    public static void setYOUMENG(Context context, boolean youmeng) {
        // Stored as a boolean; it reads false when nothing is stored, and loginOut sets it to
        // false.
        sp(context).edit().putBoolean("YOUMENG", youmeng).apply();
    }

    public static boolean getYOUMENG(Context context) {
        return sp(context).getBoolean("YOUMENG", false);
    }

    /**
     * 1 已申请过权限
     */
    public static void setISREQUESTPOWER(Context context, int isRequestPower) {
        // loginOut does not reset this, so it survives a logout.
        putInt(context, "ISREQUESTPOWER", isRequestPower);
    }

    public static int getISREQUESTPOWER(Context context) {
        return getInt(context, "ISREQUESTPOWER");
    }

    /**
     * 通知设置 "0".."3"，未设置时为 ""
     */
    public static void setNOTICETYPE(Context context, String noticeType) {
        // loginOut does not clear this either; it reads "" until first set.
        putString(context, "NOTICETYPE", noticeType);
    }

    public static String getNOTICETYPE(Context context) {
        return getString(context, "NOTICETYPE");
    }

    /**
     * 推荐码
     */
    public static String getReferralCode(Context context) {
        // This class has no setter for this key; the getter returns "" when nothing is stored
        // under ReferralCode.
        return getString(context, "ReferralCode");
    }
}
