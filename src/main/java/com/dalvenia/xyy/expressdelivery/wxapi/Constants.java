package com.dalvenia.xyy.expressdelivery.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The WeChat API handle shared by the withdrawal screen, which creates it, and WXEntryActivity, which reads the reply.
 */
public class Constants {
    public static IWXAPI wx_api;
    /**
     * WeChat's server address, ending with "/". The system property "expressdelivery.wechat" overrides the default.
     */
    public static String WX_SERVER = System.getProperty("expressdelivery.wechat", "https://api.weixin.qq.com/");
}
