/*
 * Stand-in for the Meiqia SDK class com.meiqia.meiqiasdk.util.MQIntentBuilder, written for this
 * project. The real SDK's intent opens its chat screen; here it opens MQConversationActivity, which
 * says the chat service is not available.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

/**
 * Builds the intent that opens the chat screen.
 */
public class MQIntentBuilder {

    private final Context context;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        return new Intent(context, MQConversationActivity.class);
    }
}
