package com.dalvenia.xyy.expressdelivery.support;

import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/** Starts the backend stand-in for one test and points the app at it. */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() {
        server = BackendServer.start(0);
        NetWorkRoute.SERVER = server.url();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
