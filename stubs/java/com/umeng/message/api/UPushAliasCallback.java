/*
 * Stand-in for the Umeng push SDK interface com.umeng.message.api.UPushAliasCallback, written for
 * this project (see PushAgent).
 */
package com.umeng.message.api;

/**
 * The answer to PushAgent.setAlias: whether the alias was set, and a message.
 */
public interface UPushAliasCallback {

    void onMessage(boolean success, String message);
}
