package com.dalvenia.xyy.expressdelivery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dalvenia.xyy.expressdelivery.user.WithdrawalActivity;

/**
 * WeChat opens this screen with its reply to the login request sent from the withdrawal screen. An approved
 * login's code goes to WithdrawalActivity.getopenId, which binds the account; any other reply is dropped. The
 * screen closes right away.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleReply(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleReply(intent);
    }

    /**
     * The reply is read only while the API handle made by the withdrawal screen is still there.
     */
    private void handleReply(Intent intent) {
        if (Constants.wx_api != null) {
            Constants.wx_api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "errCode " + resp.errCode);
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && WithdrawalActivity.withdrawalactivity != null) {
            WithdrawalActivity.withdrawalactivity.getopenId(((SendAuth.Resp) resp).code);
        }
    }
}
