/*
 * Volley POST request with the same token, memberId and JSON content-type headers, the same
 * URL-based cache key and the same Gson mapping as the GET request, plus a 4000 ms initial
 * timeout. In JSON mode, a body without a data key is mapped whole; otherwise data is merged with
 * status and message. A JSONException whose text mentions a null data value falls back to mapping
 * the raw body. Before parsing, the URL is logged with any getParams entries appended as a query
 * string.
 */
package com.ixmelia.lib.util.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixmelia.lib.LogUtil;
import com.ixmelia.lib.model.BaseModel;
import com.ixmelia.lib.util.WycSharedpreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyPostRequest<T extends BaseModel> extends Request<T> {
    private Response<T> responseWrapper;
    DataType dataType;
    private final Response.Listener<T> mListener;
    private Class<T> modelClass;
    private Context mContext;

    @Override
    public String getCacheKey() {
        String key = "";
        try {
            key = getParams().toString();
        } catch (Exception e) {
            // 参数获取失败时仅使用URL作为缓存键
        }
        return getUrl() + key;
    }

    public enum DataType {JSON, LIST}

    /**
     * @param dtype         响应数据类型
     * @param url           请求的URL
     * @param model         解析结果的类型
     * @param listener      成功回调
     * @param errorListener 失败回调
     * @param context       用于读取token和memberId
     */
    public VolleyPostRequest(DataType dtype, String url, Class<T> model, Response.Listener<T> listener,
                             Response.ErrorListener errorListener, Context context) {
        super(Method.POST, url, errorListener);

        this.dataType = dtype;
        mListener = listener;
        modelClass = model;
        mContext = context;

        // Only the first attempt's timeout is set to 4000 ms; the retry count and the backoff
        // multiplier, which scales the timeout on each retry, keep Volley's defaults.
        setRetryPolicy(new DefaultRetryPolicy(4000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap();

        headers.put("token", WycSharedpreferencesUtil.getToken(mContext));
        headers.put("memberId", WycSharedpreferencesUtil.getUserID(mContext));
        headers.put("Content-Type", "application/json");

        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        // The URL is built only for the debug log. Entries come in HashMap order, values are not
        // encoded, and a trailing & is left, so {a=1} logs url?a=1&; with no params it ends in ?.
        String REQUEST_URL = getUrl() + "?";
        Map<String, String> mParams = null;
        try {
            mParams = getParams();
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        if (mParams != null && !mParams.isEmpty()) {
            for (String key : mParams.keySet()) {
                REQUEST_URL += key + "=" + mParams.get(key) + "&";
            }
        }
        LogUtil.logDebug("post url =" + REQUEST_URL);
        String jsonString = null;

        try {
            jsonString = new String(response.data, "UTF-8");

            LogUtil.logError("网络请求结果=" + jsonString);

            if (dataType == DataType.JSON) {

                JSONObject json = new JSONObject(jsonString);

                // Without a data key, the top-level fields map straight onto modelClass; any
                // status and message keys are then optional.
                if (!json.has("data")) {
                    Gson gson = new Gson();
                    responseWrapper = Response.success(gson.fromJson(jsonString, modelClass),
                            VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
                } else {

                    JSONObject jo = new JSONObject();

                    // When data is present, status and message are required: getInt or getString
                    // throws JSONException for a missing key, and the request fails with a
                    // ParseError unless the fallback below matches.
                    if (!json.isNull("data")) {
                        String dataString = json.getString("data");
                        if (dataString.contains("{")) {
                            jo = json.getJSONObject("data");
                        } else {
                            jo.put("data", dataString);
                        }
                    }

                    jo.put("status", json.getInt("status"));
                    jo.put("message", json.getString("message"));

                    Gson gson = new Gson();
                    responseWrapper = Response.success(gson.fromJson(jo.toString(), modelClass),
                            VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
                }

            } else if (dataType == DataType.LIST) {
                Gson gson = new Gson();
                responseWrapper = Response.success(gson.fromJson(jsonString, modelClass),
                        VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
            }

            return responseWrapper;

        } catch (UnsupportedEncodingException | JSONException e) {
            LogUtil.logError("e = " + e);
            // data 为 null 时按原始响应直接解析
            if (e.toString().contains("Value null at data")) {
                Gson gson = new Gson();
                responseWrapper = Response.success(gson.fromJson(jsonString, modelClass),
                        VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
            } else
                return Response.error(new ParseError(e));
        }
        return responseWrapper;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }


    /**
     * Builds key=value pairs joined by & with no leading ?; values are URL-encoded as UTF-8 and
     * keys are not, and a null value is written as the text null. For example, {q=a b} logs
     * params=>q=a+b.
     */
    private static void logUrl(HashMap<String, String> paramsMap) {
        Iterator<Map.Entry<String, String>> entries = paramsMap.entrySet().iterator();
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; entries.hasNext(); i++) {
            if (i != 0) {
                sBuffer.append("&");
            }
            Map.Entry<String, String> entry = entries.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                value = "null";
            }
            sBuffer.append(key).append("=");
            try {
                value = URLEncoder.encode(value, "UTF-8");
                sBuffer.append(value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LogUtil.logDebug("params=>" + sBuffer);
    }

    /**
     * Reduces a JSON body to just its code and msg: {"code":2,"msg":"x","extra":1} gives
     * {"code":2,"msg":"x"}; a missing or non-integer code, or a missing msg, throws JSONException.
     */
    private String errorString(String receiveString) throws JSONException {
        JSONObject jo = new JSONObject(receiveString);

        int code = jo.getInt("code");
        String message = jo.getString("msg");

        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", message);


        return result.toString();
    }

    public String getDemoResponse(){
        return null;
    }
}
