/*
 * Stand-in for the Umeng push SDK interface com.umeng.message.api.UPushRegisterCallback, written for
 * this project (see PushAgent).
 */
package com.umeng.message.api;

/**
 * The answer to PushAgent.register: the device token, or an error code and description.
 */
public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
