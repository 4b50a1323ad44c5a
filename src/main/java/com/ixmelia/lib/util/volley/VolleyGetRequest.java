/*
 * Volley GET request that sends token and memberId headers, read through WycSharedpreferencesUtil
 * from the supplied Context, and maps the UTF-8 body onto the given BaseModel subclass with Gson.
 * In JSON mode, the body's data object, or its plain data value wrapped under a data key, is
 * merged with the top-level status and message before mapping. LIST mode maps the whole body as
 * is. Volley runs parseNetworkResponse and then hands a successful result to deliverResponse,
 * which forwards it to the success listener; a ParseError goes to the error listener.
 */
package com.ixmelia.lib.util.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixmelia.lib.LogUtil;
import com.ixmelia.lib.model.BaseModel;
import com.ixmelia.lib.util.WycSharedpreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyGetRequest<T extends BaseModel> extends Request<T> {
    private Response<T> responseWrapper;
    DataType dataType;
    private final Response.Listener<T> mListener;
    private Class<T> modelClass;
    private Context mContext;

    /**
     * Request's default getParams returns null, so the toString call throws and is caught, and the
     * key is the URL alone; a subclass that returns params gets their map toString appended to the
     * URL.
     */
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
     * @param c             用于读取token和memberId
     */
    public VolleyGetRequest(DataType dtype, String url, Class<T> model, Response.Listener<T> listener,
                            Response.ErrorListener errorListener, Context c) {
        super(Method.GET, url, errorListener);

        this.dataType = dtype;
        mListener = listener;
        modelClass = model;
        mContext = c;

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "UTF-8");

            Log.e("tag", "网络请求数据1=" + jsonString);
            if (dataType == DataType.JSON) {
                JSONObject json = new JSONObject(jsonString);

                JSONObject jo = new JSONObject();
                // isNull is true both when data is absent and when it is JSON null; jo then holds
                // only status and message.
                if (!json.isNull("data")) {

                    String dataString = json.getString("data");
                    // Any data value containing a brace is read as an object, so a data array that
                    // holds objects makes getJSONObject throw JSONException, and the result is a
                    // ParseError. Other values are kept as text:
                    // {"status":1,"message":"ok","data":5} becomes
                    // {"data":"5","status":1,"message":"ok"}.
                    if (dataString.contains("{")) {
                        jo = json.getJSONObject("data");
                    } else {
                        jo.put("data", dataString);
                    }
                }

                // These put calls overwrite any status or message inside the data object; a
                // missing or non-numeric status throws JSONException, and the result is a
                // ParseError.
                jo.put("status", json.getInt("status"));
                jo.put("message", json.getString("message"));

                Gson gson = new Gson();
                responseWrapper = Response.success(gson.fromJson(jo.toString(), modelClass),
                        VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
            } else if (dataType == DataType.LIST) {
                Gson gson = new Gson();
                responseWrapper = Response.success(gson.fromJson(jsonString, modelClass),
                        VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
            }
            // When dataType is null, neither branch runs and the previous responseWrapper is
            // returned, which is null on the first parse.
            return responseWrapper;
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }


    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap();

        // Both values are reread on every call, so a token saved after the request was built is
        // still sent.
        headers.put("token", WycSharedpreferencesUtil.getToken(mContext));
        headers.put("memberId", WycSharedpreferencesUtil.getUserID(mContext));
        headers.put("Content-Type", "application/json");

        LogUtil.logError("http header memberId= " + WycSharedpreferencesUtil.getUserID(mContext));
        LogUtil.logError("http header = " + headers.keySet());
        LogUtil.logError("getCacheKey = " + getCacheKey());

        return headers;
    }

    public String getDemoResponse() {
        return null;
    }
}
