package com.dalvenia.xyy.expressdelivery.util;

import android.content.Context;
import android.content.Intent;

import com.dalvenia.xyy.expressdelivery.login.LoginActivty;

public class LoginUtil {

    /**
     * Logged in while a login token is stored.
     */
    public static boolean isLogin(Context context) {
        return !SharedpreferencesUtil.getToken(context).equals("");
    }

    /**
     * Clears the stored session and opens the login screen as a new task, closing every other
     * screen. The phone number stays so the login screen can fill it in. ISCOMPLETE goes back to
     * 0, so the login screen does not query the status with the cleared token.
     */
    public static void loginOut(Context context) {
        SharedpreferencesUtil.setToken(context, "");
        SharedpreferencesUtil.setISCOMTOKEN(context, "");
        SharedpreferencesUtil.setUserID(context, "");
        SharedpreferencesUtil.setNickName(context, "");
        SharedpreferencesUtil.setISCOMPLETE(context, 0);
        SharedpreferencesUtil.setIsFistOpen(context, 0);
        SharedpreferencesUtil.setUserLevel(context, "");
        SharedpreferencesUtil.setISWG(context, 0);
        SharedpreferencesUtil.setAttribut(context, "");
        SharedpreferencesUtil.setPUSH(context, 0);
        SharedpreferencesUtil.setYOUMENG(context, false);

        Intent intent = new Intent(context, LoginActivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
