/*
 * Stand-in for the Meiqia SDK class com.meiqia.meiqiasdk.activity.MQConversationActivity, written
 * for this project. The real screen chats with a customer-service agent through Meiqia's servers;
 * there is no chat service here, so the screen only says so.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The chat screen: a text saying that the chat service is not available here.
 */
public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setText("在线客服在此不可用\nThe chat service is not available here.");
        setContentView(text);
    }
}
