package com.dalvenia.xyy.expressdelivery.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The WeChat API handle shared by the withdrawal screen, which creates it, and WXEntryActivity, which reads the reply.
 */
public class Constants {
    public static IWXAPI wx_api;
}
