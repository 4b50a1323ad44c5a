package com.dalvenia.xyy.expressdelivery.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.WycSharedpreferencesUtil;
import com.ixmelia.lib.util.volley.VolleyPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts JSON requests to the backend. The listener gets the server's whole reply
 * {code, message, data}; a request that gets no usable reply goes to the callback's onFail.
 */
public class NetWorkRoute {

    /**
     * Backend base address, ending with "/". The system property "expressdelivery.server"
     * overrides the default.
     */
    public static String SERVER = System.getProperty("expressdelivery.server", "http://127.0.0.1:8090/");

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * POSTs body to SERVER + module + method, e.g. module "horseman/" and method "getInfo". The
     * headers carry the stored token and user id. On no connection, an HTTP error or a reply that
     * is not a JSON object, cb.onFail(method, model) is called on the main thread instead of the
     * listener.
     */
    public static void postJSON(Context ctx, VolleyPostRequest.DataType dataType, JSONObject body,
                                final String method, String module, final NetWorkCallBack cb,
                                Response.Listener<JSONObject> listener) {
        final Context context = ctx.getApplicationContext();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SERVER + module + method, body,
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cb.onFail(method, errorModel(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", WycSharedpreferencesUtil.getToken(context));
                headers.put("memberId", WycSharedpreferencesUtil.getUserID(context));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Same timeout as VolleyPostRequest. Replies depend on the body, so none is cached.
        request.setRetryPolicy(new DefaultRetryPolicy(4000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    /**
     * code is the HTTP status when the server answered with an error, otherwise -1.
     */
    private static ErrorConnectModel errorModel(VolleyError error) {
        if (error instanceof ParseError) {
            return new ErrorConnectModel(-1, "数据解析失败");
        }
        if (error.networkResponse != null) {
            int status = error.networkResponse.statusCode;
            return new ErrorConnectModel(status, "服务器错误(" + status + ")");
        }
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        String reason = cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName();
        return new ErrorConnectModel(-1, "网络连接失败(" + reason + ")");
    }
}
