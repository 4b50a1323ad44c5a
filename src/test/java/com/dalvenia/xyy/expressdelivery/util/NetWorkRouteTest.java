package com.dalvenia.xyy.expressdelivery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Response;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NetWorkRouteTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public BackendRule backend = new BackendRule();
    private JSONObject reply;
    private ErrorConnectModel failure;
    private String failedMethod;

    private final NetWorkCallBack callBack = new NetWorkCallBack() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFail(String tag, ErrorConnectModel model) {
            failedMethod = tag;
            failure = model;
        }
    };

    private final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            reply = response;
        }
    };

    private void post(JSONObject body, String method) {
        NetWorkRoute.postJSON(context, VolleyPostRequest.DataType.JSON, body, method, "horseman/", callBack, listener);
        Wait.until(() -> reply != null || failure != null);
    }

    @Test
    public void storedTokenTravelsInTheHeaderAndTheWholeReplyReachesTheListener() throws Exception {
        SharedpreferencesUtil.setToken(context, "5f2b7c1e9a4d4b6e8c3f0a1b2c3d4e01");
        post(new JSONObject(), "getInfo");
        assertNull(failure);
        assertEquals(200, reply.getInt("code"));
        assertEquals("13800000001", reply.getJSONObject("data").getString("mobile"));
    }

    @Test
    public void unknownTokenIsAnsweredWithReloginCode() throws Exception {
        SharedpreferencesUtil.setToken(context, "no-such-token");
        post(new JSONObject(), "getInfo");
        assertEquals(-666, reply.getInt("code"));
    }

    @Test
    public void refusedConnectionGoesToOnFailWithAMessage() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NetWorkRoute.SERVER = "http://127.0.0.1:" + port + "/";
        post(new JSONObject(), "getInfo");
        assertNull(reply);
        assertEquals("getInfo", failedMethod);
        assertNotNull(failure.getMessage());
        assertTrue(failure.getMessage().length() > 0);
    }

    @Test
    public void bodyThatIsNotJsonGoesToOnFail() throws Exception {
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            byte[] text = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        });
        plain.start();
        try {
            NetWorkRoute.SERVER = "http://127.0.0.1:" + plain.getAddress().getPort() + "/";
            post(new JSONObject(), "current_version");
            assertNull(reply);
            assertEquals("current_version", failedMethod);
            assertTrue(failure.getMessage().length() > 0);
        } finally {
            plain.stop(0);
        }
    }
}
