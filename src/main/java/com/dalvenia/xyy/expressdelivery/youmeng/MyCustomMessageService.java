package com.dalvenia.xyy.expressdelivery.youmeng;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.umeng.message.UmengMessageService;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the app's custom push messages. The message body, in the intent extra "body", is a JSON object such
 * as {"type": 1, "text": "您有新的订单"}. type is passed on in the app's "action.update" broadcast, which
 * MainActivity.AIUIBroadcast turns into a refresh (a missing type counts as 0). A non-empty text is spoken at
 * once unless the notice setting is "3" (不提示), and kept in lasttext for the repeating reminder of
 * MyApplication.startnotice.
 */
public class MyCustomMessageService extends UmengMessageService {

    /**
     * The text of the last push that had one, "" before any.
     */
    public static String lasttext = "";

    @Override
    public void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        Log.e("MyCustomMessageService", "push body: " + body);
        if (body == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject(body);
            int type = message.optInt("type", 0);
            String text = message.optString("text", "");
            if (!text.equals("")) {
                lasttext = text;
                if (!SharedpreferencesUtil.getNOTICETYPE(context).equals("3")) {
                    MyApplication.speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }
            // setPackage is needed because the receiver is registered as not exported.
            context.sendBroadcast(new Intent(MainActivity.ACTION_AIUI_UPDATE).putExtra("type", type)
                    .setPackage(context.getPackageName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
