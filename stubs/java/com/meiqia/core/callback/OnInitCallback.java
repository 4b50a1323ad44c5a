/*
 * Stand-in for the Meiqia SDK interface com.meiqia.core.callback.OnInitCallback, written for this
 * project (see com.meiqia.meiqiasdk.util.MQConfig).
 */
package com.meiqia.core.callback;

/**
 * The answer to MQConfig.init: this device's chat client id, or an error code and message.
 */
public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
