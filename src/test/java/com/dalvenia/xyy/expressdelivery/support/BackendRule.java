package com.dalvenia.xyy.expressdelivery.support;

import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.wxapi.Constants;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;

/**
 * The host set-up of the start and of each test: starts the backend stand-in (also WeChat's sign-in stand-in) and
 * points the app at it, and gives the device its external storage.
 */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() {
        server = BackendServer.start(0);
        NetWorkRoute.SERVER = server.url();
        Constants.WX_SERVER = server.url();
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @Override
    protected void after() {
        server.stop();
    }
}
