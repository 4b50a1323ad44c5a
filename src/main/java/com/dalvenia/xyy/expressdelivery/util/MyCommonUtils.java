package com.dalvenia.xyy.expressdelivery.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalvenia.xyy.expressdelivery.MainActivity;

/**
 * Small helpers shared by the order screens, the verification flow and the forms.
 */
public class MyCommonUtils {

    /**
     * Label of an order button for a server button code. The codes are handled by the changorder
     * switches of HomeFragment, MyOrdersActivity and OrderDetailActivity: 1 transfer help
     * (rider_list), 2/3/4 receive_order (3 and 4 are shown as the jd_view/qd_view sliders), 5 and
     * 12 sure_order, 6/10 report_order, 7/11/13 report_order_out, 8 complete_order. 9 is the one
     * code no switch handles: it is the first-of-two code that the lists label "取消转单". Code 0
     * (no button) and unknown codes give "".
     */
    public static String buttonName(int code) {
        switch (code) {
            case 1:
                return "转单求助";
            case 2:
            case 3:
                return "接单";
            case 4:
                return "抢单";
            case 5:
                return "送达站点";
            case 6:
                return "到店";
            case 7:
            case 13:
                return "取货";
            case 8:
                return "确认完成";
            case 9:
                return "取消转单";
            case 10:
                return "上传凭证";
            case 11:
                return "出站";
            case 12:
                return "配送完成";
            default:
                return "";
        }
    }

    /**
     * Rider type label: 1 is a platform rider ("平台"), any other value a grid rider ("网格"),
     * the same mapping as AuthenticationActivity uses for getInfo's type.
     */
    public static String usertype(int type) {
        if (type == 1) {
            return "平台";
        } else {
            return "网格";
        }
    }

    /**
     * Puts text on the clipboard and confirms with a toast.
     */
    public static void copySuccess(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        AlertUtil.showToast(context, "复制成功");
    }

    /**
     * True for a mainland ID card number: 18 characters (17 digits and a check character, digit
     * or X, verified with the GB 11643 weights) or the old 15-digit form. Birth month and day
     * must be in range.
     */
    public static boolean isIDNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        String regex15 = "^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$";
        String regex18 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";
        if (idNumber.matches(regex15)) {
            return true;
        }
        if (!idNumber.matches(regex18)) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idNumber.charAt(17)) == checkCodes[sum % 11];
    }

    /**
     * Gate for screens that need the rider's position. HomeFragment's lat stays 0 until the first
     * location fix; then this shows a hint and returns false.
     */
    public static boolean hasLocation(Context context, double lat) {
        if (lat == 0) {
            AlertUtil.showToast(context, "正在获取您的位置，请稍后再试");
            return false;
        }
        return true;
    }

    /**
     * Verification check on start-up, for a logged-in user. Unless the stored ISCOMPLETE says
     * verified (1), MainActivity.getdl asks the server and routes to verification (0) or the
     * audit status screen (2, 3), or refreshes the profile when the server says verified.
     */
    public static void iscomplete(Context context) {
        if (SharedpreferencesUtil.getISCOMPLETE(context) != 1) {
            MainActivity.mainactivity.getdl();
        }
    }
}
