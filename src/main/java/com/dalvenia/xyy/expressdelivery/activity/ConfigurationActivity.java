/*
 * Loads one block of HTML text from the server and renders it into a TextView. The title passed in
 * the launching Intent chooses which field of the response is shown. initData reads the extras,
 * sets up the header and starts get_system_info. That request's listener picks the field, and
 * HtmlText renders it, with Glide fetching any embedded images. A loading dialog is shown before
 * the request and hidden either at the end of the response listener or in onFail.
 */
package com.dalvenia.xyy.expressdelivery.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.ixmelia.lib.widget.MainHeadTitleView;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_configuration)
public class ConfigurationActivity extends BaseActivity implements NetWorkCallBack
{
    @ViewInject(R.id.nav)
    MainHeadTitleView mHead;
    @ViewInject(R.id.html_tv)
    TextView htmlTv;



    /**
     * title comes from the Intent extra and both labels the header and selects the response field.
     * It is read inside the response listener, so it must be set before get_system_info runs.
     */
    String title,url;


    @Override
    protected void initData()
    {
        url = getIntent().getStringExtra("url");
        title =getIntent().getStringExtra("title");
        mHead.setCenterText(title);
        mHead.setLeftIcon(R.mipmap.back_black);
        mHead.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        // LinkMovementMethod lets taps on links inside the rendered HTML reach their spans instead
        // of being ignored by the TextView.
        htmlTv.setMovementMethod(LinkMovementMethod.getInstance());
        get_system_info();
    }

    private void get_system_info() {
        showLoadingDialog();
        Map<String,String> paramsMap = new HashMap<>();
        // The stored login token is the only request parameter.
        paramsMap.put("userToken", SharedpreferencesUtil.getToken(ConfigurationActivity.this));
        JSONObject jsonObject = new JSONObject(paramsMap);
        // Posts the token as a JSON body to get_system_info under horseman/. This activity is
        // passed as the NetWorkCallBack, whose onFail handles errors, and the inline listener
        // handles the response.
        NetWorkRoute.postJSON(ConfigurationActivity.this, VolleyPostRequest.DataType.JSON,jsonObject,"get_system_info","horseman/",this,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果4444",response.toString());
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 shows the server's message field as a toast instead
                    // of rendering anything.
                    if (code == 200){
                        // If the title matches none of the four labels below, text stays empty and
                        // an empty string is rendered. Each label reads a different key of data:
                        // about, about_platform, privacy_policy or user_agreement.
                        String text = "";
                        if (title.equals("关于平台")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            text =data.getString("about");
                        }else if (title.equals("公司介绍")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            text =data.getString("about_platform");

                        }else if (title.equals("隐私政策")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            text =data.getString("privacy_policy");

                        }else if (title.equals("用户协议")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            text =data.getString("user_agreement");

                        }

                       // HtmlText parses the text and puts the result into htmlTv. Embedded images
                       // are requested through the loader below, with the default and error
                       // drawables standing in for them.
                       HtmlText.from(text).setImageLoader(new HtmlImageLoader() {
                            @Override
                            public void loadImage(String url, final Callback callback)
                            {
                                // Glide decodes the image as a Bitmap and reports the outcome to
                                // the HtmlText callback: the bitmap on success, a failure call
                                // otherwise.
                                Glide.with(ConfigurationActivity.this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable)
                                    {
                                        super.onLoadFailed(errorDrawable);
                                        callback.onLoadFailed();
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        callback.onLoadComplete(resource);
                                    }
                                });
                            }

                            @Override
                            public Drawable getDefaultDrawable() {
                                // The same drawable serves as the placeholder while loading and,
                                // below, as the image shown on failure.
                                return ContextCompat.getDrawable(ConfigurationActivity.this, R.drawable.white_btn_0);
                            }

                            @Override
                            public Drawable getErrorDrawable() {
                                return ContextCompat.getDrawable(ConfigurationActivity.this, R.drawable.white_btn_0);
                            }
                            @Override
                            public int getMaxWidth()
                            {
                                // The width is read when the loader asks for it, and getWidth
                                // returns 0 if htmlTv has not been laid out yet.
                                return htmlTv.getWidth();
                            }

                            @Override
                            public boolean fitWidth()
                            {
                                return false;
                            }

                        }).setOnTagClickListener(new OnTagClickListener()
                        {
                            // Image and link taps are accepted but do nothing.
                            @Override
                            public void onImageClick(Context context, List<String> imageUrls, int position)
                            {
                            }

                            @Override
                            public void onLinkClick(Context context, String url)
                            {

                            }
                        }).into(htmlTv);






                    }else {
                        AlertUtil.showToast(ConfigurationActivity.this,jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // A malformed response or a missing key is only logged; rendering is skipped,
                    // but the dialog is still hidden below.
                    e.printStackTrace();
                }
                // Runs after both the success path and the error-code path, so the dialog opened
                // in get_system_info is closed once a response is handled.
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onSuccess(Object result)
    {

    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        // Closes the loading dialog on a failed request, then shows the error model's message.
        hideLoadingDialog();
        AlertUtil.showToast(ConfigurationActivity.this,errorConnectModel.getMessage());
    }

    @Override
    protected void initWidgetActions() {

    }
}
