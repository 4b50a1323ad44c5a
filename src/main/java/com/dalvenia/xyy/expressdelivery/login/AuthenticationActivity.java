package com.dalvenia.xyy.expressdelivery.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.HttpService;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.dialog.ActionSheetDialog;
import com.dalvenia.xyy.expressdelivery.dialog.AddressManager;
import com.dalvenia.xyy.expressdelivery.dialog.SelectAddressPop;
import com.dalvenia.xyy.expressdelivery.img.ImagePagerActivity;
import com.dalvenia.xyy.expressdelivery.model.GetConfigReq;
import com.dalvenia.xyy.expressdelivery.model.UploadImageModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.Bimp;
import com.dalvenia.xyy.expressdelivery.util.FileUtils;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.PictureUtil;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.view.CommonPopWindow;
import com.dalvenia.xyy.expressdelivery.view.PickerScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.cameracardcrop.CropActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_authentication)
public class AuthenticationActivity extends BaseActivity implements CommonPopWindow.ViewClickListener,View.OnClickListener, NetWorkCallBack {
    /**
     * Token from the "userToken" extra. sendverify and updcomplete send it, and it is saved to
     * preferences after a successful submit, while getInfo reads the saved token instead.
     */
    String userToken="";
    @ViewInject(R.id.authentication_identity)
    TextView authentication_identity;
    @ViewInject(R.id.authentication_work)
    TextView authentication_work;
    @ViewInject(R.id.authentication_name)
    EditText authentication_name;
    @ViewInject(R.id.authentication_phone)
    EditText authentication_phone;
    @ViewInject(R.id.authentication_getcode)
    TextView authentication_getcode;
    @ViewInject(R.id.authentication_code)
    EditText authentication_code;
    @ViewInject(R.id.authentication_address)
    TextView authentication_address;
    @ViewInject(R.id.authentication_addressmore)
    EditText authentication_addressmore;
    @ViewInject(R.id.authentication_bank)
    EditText authentication_bank;
    @ViewInject(R.id.authentication_bankno)
    EditText authentication_bankno;
    @ViewInject(R.id.authentication_idcard)
    EditText authentication_idcard;
    @ViewInject(R.id.authentication_idcardpic_a)
    ImageView authentication_idcardpic_a;
    @ViewInject(R.id.authentication_idcardpic_b)
    ImageView authentication_idcardpic_b;
    @ViewInject(R.id.authentication_idcardpic_aload)
    RelativeLayout authentication_idcardpic_aload;
    @ViewInject(R.id.authentication_idcardpic_bload)
    RelativeLayout authentication_idcardpic_bload;
    @ViewInject(R.id.authentication_idcardpic_cload)
    RelativeLayout authentication_idcardpic_cload;
    @ViewInject(R.id.authentication_img)
    ImageView authentication_img;
    @ViewInject(R.id.authentication_submit)
    TextView authentication_submit;
    @ViewInject(R.id.authentication_text)
    TextView authentication_text;
    /**
     * Rebuilt on each photo tap by init_upload_image_Dialog.
     */
    private ActionSheetDialog actionSheetDialog;
    /**
     * Submitted selections. updcomplete maps 平台 to type "1" and anything else to "0", and 全职 to
     * is_job "0" and anything else to "1", the reverse of how getInfo reads them. These defaults
     * apply until a picker is confirmed or getInfo runs.
     */
    private String categorytype="平台";
    private String categorywork="全职";
    /**
     * 60-second countdown, started only after the server accepts a code request.
     */
    private TimeCount time;
    /**
     * One set per photo slot (a front, b back, c third photo). The img* fields hold the uploaded
     * URI and are what submit validation checks, while the *id fields hold the server ids that
     * updcomplete actually sends. In update mode both come from getInfo, so no re-upload is
     * needed.
     */
    public String imga = null,imgb=null,imgc=null,imgaid=null,imgbid=null,imgcid=null;
    private PictureUtil pictureUtil;
    /**
     * Region codes sent by updcomplete. The address picker or getInfo fills them, and they are
     * passed back to the picker so it opens on the current choice.
     */
    private String provinceCode = null;
    private String cityCode = null;
    private String areaCode = null;
    /**
     * These names only build the address label; getInfo writes the label directly and leaves them
     * null.
     */
    private String provinceName = null;
    private String cityName = null;
    private String areaName = null;
    /**
     * The "type" intent extra. "updata" means editing an existing record: the screen prefetches
     * the data and, on a successful submit, also finishes AuditStatusActivity.
     */
    private String type;
   /**
    * Which photo the next result belongs to: 0 is the front ID, 1 the back ID, and 2 the third
    * photo, which the missing-photo toast calls 健康证. The tap in onClick sets it, and the source
    * dialog, onActivityResult and SubmitHeadPic read it.
    */
   public int photoSlot=0;
    HttpService httpService;
    public ArrayList<String>photos = new ArrayList<>();
    /**
     * Set in initData so SelectSiteActivity can hand back the chosen site.
     */
    public static AuthenticationActivity authenticationactivity;
    /**
     * Shows the chosen site's name; the choice itself is kept in site_id.
     */
    @ViewInject(R.id.tv_selectsite)
    TextView tv_selectsite;
    String site_id;
    /**
     * Wires the clicks, colours part of the notice text, prepares the countdown and the uploader,
     * and in update mode starts the prefill request.
     */
    @Override
    protected void initData() {
        authenticationactivity = this;
        authentication_identity.setOnClickListener(this);
        authentication_work.setOnClickListener(this);
        authentication_getcode.setOnClickListener(this);
        authentication_address.setOnClickListener(this);
        authentication_idcardpic_a.setOnClickListener(this);
        authentication_idcardpic_b.setOnClickListener(this);
        authentication_img.setOnClickListener(this);
        authentication_submit.setOnClickListener(this);
        SpannableStringBuilder builder = new SpannableStringBuilder(authentication_text.getText().toString());
//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFB32A"));
        // SPAN_EXCLUSIVE_EXCLUSIVE over 15..25 colours the ten characters at indices 15 through
        // 24. The text must be at least 25 characters long or setSpan throws.
        builder.setSpan(foregroundColorSpan,15,25,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        time = new TimeCount(60000, 1000);//时间间隔为1秒
        userToken=getIntent().getStringExtra("userToken");

        type=getIntent().getStringExtra("type");
        authentication_text.setText(builder);
        pictureUtil=new PictureUtil(this);
        // Only update mode prefills; any other type value leaves the form empty with the field
        // defaults.
        if (type.equals("updata")){
            getInfo();
        }

    }
    /**
     * Posts the saved token to "horseman/getInfo" and, on code 200, copies the data object into
     * the views and state. For example, idcard_pic "12,34" gives imgaid "12" and imgbid "34",
     * which updcomplete joins back into "12,34"; the two preview URLs come from idcard_pic_url in
     * the same order. Codes -666, -999 and -777 log out through LoginUtil before showing the
     * message, and other codes only toast. A JSON error is printed and keeps whatever fields were
     * already set.
     */
    private void getInfo() {
        Map<String,String> map=new HashMap<>();
        map.put("userToken", SharedpreferencesUtil.getISCOMTOKEN(this));
        JSONObject jsonObject=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,jsonObject,"getInfo", "horseman/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (json.getInt("code") == 200) {
                        // type 1 reads as 平台 and anything else as 网格. is_job 1 reads as 兼职 and
                        // anything else as 全职, matching updcomplete's reverse mapping.
                        if (json.getJSONObject("data").getInt("type")==1){
                            categorytype="平台";
                        }else {
                            categorytype="网格";
                        }
                        authentication_identity.setText(categorytype);
                        if (json.getJSONObject("data").getInt("is_job")==1){
                            categorywork="兼职";
                        }else {
                            categorywork="全职";
                        }
                        authentication_work.setText(categorywork);
                        authentication_name.setText(json.getJSONObject("data").getString("name"));
                        authentication_phone.setText(json.getJSONObject("data").getString("mobile"));
                        authentication_address.setText(json.getJSONObject("data").getString("province_txt")+json.getJSONObject("data").getString("city_txt")+
                                json.getJSONObject("data").getString("district_txt"));
                        // Codes arrive as integers and are kept as strings, so 110000 becomes
                        // "110000", the form updcomplete sends.
                        provinceCode =json.getJSONObject("data").getInt("province")+"";
                        cityCode =json.getJSONObject("data").getInt("city")+"";
                        areaCode =json.getJSONObject("data").getInt("district")+"";
                        authentication_addressmore.setText(json.getJSONObject("data").getString("address"));
                        authentication_bank.setText(json.getJSONObject("data").getString("bank"));
                        authentication_bankno.setText(json.getJSONObject("data").getString("bank_no"));
                        authentication_idcard.setText(json.getJSONObject("data").getString("idcard"));
                        imgaid=  json.getJSONObject("data").getString("idcard_pic").split(",")[0];
                        imgbid=  json.getJSONObject("data").getString("idcard_pic").split(",")[1];
                        // pics is a single integer id, stored as a string like the other ids.
                        imgcid=  json.getJSONObject("data").getInt("pics")+"";
                        JSONArray imgarray=json.getJSONObject("data").getJSONArray("idcard_pic_url");
                        imga=imgarray.getJSONObject(0).getString("url");
                        imgb=imgarray.getJSONObject(1).getString("url");
                        imgc=json.getJSONObject("data").getString("pic_url");
                        Glide.with(AuthenticationActivity.this).load(imgarray.getJSONObject(0).getString("url")).into(authentication_idcardpic_a);
                        Glide.with(AuthenticationActivity.this).load(imgarray.getJSONObject(1).getString("url")).into(authentication_idcardpic_b);
                        Glide.with(AuthenticationActivity.this).load(json.getJSONObject("data").getString("pic_url")).into(authentication_img);
                    } else if(json.getInt("code") == -666|| json.getInt("code") == -999|| json.getInt("code") == -777){
                        LoginUtil.loginOut(AuthenticationActivity.this);
                        AlertUtil.showToast(AuthenticationActivity.this, json.getString("message"));
                    }else{
                        AlertUtil.showToast(AuthenticationActivity.this, json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picker items, rebuilt from fixed JSON each time onClick opens a picker and read by
     * getChildView when the popup is inflated.
     */
    private List<GetConfigReq.DatasBean> datasBeanList,worksBeanList;
    /**
     * Opens the identity picker from the bottom at full width and 30% of the screen height; on a
     * 2000 px tall screen Math.round(2000 * 0.3f) gives 600 px. CommonPopWindow calls getChildView
     * back with this layout id to fill it.
     */
    private void setIdentitySelectorPopup(View v) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_bottom)
                .setAnimationStyle(R.style.main_menu_animStyle)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(v);
    }
    /**
     * Same popup as setIdentitySelectorPopup but with the work layout, which getChildView matches
     * to fill it with worksBeanList.
     */
    private void setWorkSelectorPopup(View v) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_work)
                .setAnimationStyle(R.style.main_menu_animStyle)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(v);
    }
    /**
     * Fills whichever picker layout was inflated. The scroll view starts on item 0, yet the
     * pending value starts at the current selection, so confirming without scrolling keeps the old
     * value. The one-element arrays let the inner listeners update a value captured by this
     * method, and img_close dismisses without touching the field.
     */
    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
         switch (layoutResId) {
            case R.layout.pop_picker_selector_bottom:
                TextView guanbiView = view.findViewById(R.id.img_guanbi);
                TextView closeView = view.findViewById(R.id.img_close);
                PickerScrollView pickerScrollView=view.findViewById(R.id.address);
                pickerScrollView.setData(datasBeanList);
                pickerScrollView.setSelected(0);
                final String[] pickedtype = {categorytype};
                pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {

                    @Override
                    public void onSelect(GetConfigReq.DatasBean pickers) {
                        // The selected item is kept aside; only the confirm button copies it to
                        // the field that updcomplete submits and to the label.
                        pickedtype[0]=pickers.getCategoryName();
                    }
                });
                guanbiView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                        categorytype=pickedtype[0];
                        authentication_identity.setText(categorytype);
                    }
                });
                closeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
                break;
             case R.layout.pop_picker_selector_work:
                 guanbiView = view.findViewById(R.id.img_guanbi);
                 closeView = view.findViewById(R.id.img_close);
                 pickerScrollView=view.findViewById(R.id.address);
                 pickerScrollView.setData(worksBeanList);
                 pickerScrollView.setSelected(0);
                 final String[] pickedwork = {categorywork};
                 pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {

                     @Override
                     public void onSelect(GetConfigReq.DatasBean pickers) {
                         pickedwork[0]=pickers.getCategoryName();
                     }
                 });
                 guanbiView.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View view) {
                         mPopupWindow.dismiss();
                         categorywork=pickedwork[0];
                         authentication_work.setText(categorywork);
                     }
                 });
                 closeView.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View view) {
                         mPopupWindow.dismiss();
                     }
                 });
                 break;
        }

    }



    /**
     * One handler for every registered view, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.authentication_identity://身份
                // The picker items come from fixed JSON parsed with Gson into GetConfigReq. The
                // list is replaced only when ret is 0, and the popup opens either way.
                String sjson= "{\"ret\":0,\"msg\":\"succes,\",\"datas\":[{\"ID\":\"  0\",\"categoryName\":\"\\平台\",\"state\":\"1\"}," +
                        "{\"ID\":\"1\",\"categoryName\":\"\\网格\",\"state\":\"1\"}]}";
                GetConfigReq sget = new Gson().fromJson(sjson, GetConfigReq.class);
                if (sget.getRet() == 0) {
                    datasBeanList=sget.getDatas();

                }
                setIdentitySelectorPopup(v);
                break;
            case R.id.authentication_work://工作类型
                String json= "{\"ret\":0,\"msg\":\"succes,\",\"datas\":[{\"ID\":\"  0\",\"categoryName\":\"\\全职\",\"state\":\"1\"}," +
                        "{\"ID\":\"1\",\"categoryName\":\"\\兼职\",\"state\":\"1\"}]}";
                GetConfigReq get = new Gson().fromJson(json, GetConfigReq.class);
                if (get.getRet() == 0) {
                    worksBeanList=get.getDatas();
                }
                setWorkSelectorPopup(v);
                break;
            // A code is requested only once a phone number is typed. The countdown keeps this view
            // unclickable until it ends.
            case R.id.authentication_getcode:
                if (authentication_phone.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请输入手机号");
                    return;
                }
                sendverify();
                break;
            case R.id.authentication_address:
                    // A new address picker each time, preloaded with the current codes. Its
                    // callback stores the new codes, looks up the three names through
                    // AddressManager and joins them into the label.
                    SelectAddressPop selectAddressPop = new SelectAddressPop();
                    selectAddressPop.setSelectAddressFinish(new SelectAddressPop.SelectAddressFinish() {
                        @Override
                        public void finish(String province, String city, String area) {
                             provinceCode = province;
                             cityCode = city;
                             areaCode = area;
                            provinceName = AddressManager.newInstance().getprovince(provinceCode);
                            cityName = AddressManager.newInstance().getcity(province, cityCode);
                            areaName = AddressManager.newInstance().getdistrict(provinceCode, cityCode, areaCode);
                            Log.e("Ziabsad",province+"--"+city+"--"+area);
                            authentication_address.setText(provinceName + cityName + areaName);
                        }
                    });
                    selectAddressPop.setAddress(provinceCode, cityCode, areaCode);
                    selectAddressPop.show(getFragmentManager(), "address");
                    break;
            // Each photo view records its slot before the source dialog opens, because the result
            // handlers read photoSlot rather than the request code.
            case R.id.authentication_idcardpic_a:
                  photoSlot=0;
                  init_upload_image_Dialog();
                break;
            case R.id.authentication_idcardpic_b:
                photoSlot=1;
                init_upload_image_Dialog();
                break;
            case R.id.authentication_img:
                photoSlot=2;
                init_upload_image_Dialog();
                break;
            // Checks run top to bottom and stop at the first failure with a toast, so only one
            // problem is reported per tap. Text fields count as missing only when exactly empty,
            // and the ID number must pass MyCommonUtils.isIDNumber. Photos count as present once
            // an upload or getInfo has set their URIs.
            case R.id.authentication_submit:
                if (authentication_identity.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请选择身份类型");
                    return;
                }
                if (authentication_work.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请选择工作类型");
                    return;
                }
                if (authentication_name.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请输入真实姓名");
                    return;
                }
                if (authentication_phone.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请输入联系方式");
                    return;
                }

                if (authentication_code.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请输入验证码");
                    return;
                }

                if (authentication_address.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请选择地址");
                    return;
                }
                if (authentication_addressmore.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请输入详细地址");
                    return;
                }
                if (authentication_bank.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请输入开户行");
                    return;
                }
                if (authentication_bankno.getText().toString().equals("")){
                    AlertUtil.showToast(this, "请输入银行卡号");
                    return;
                }
                if (!MyCommonUtils.isIDNumber(authentication_idcard.getText().toString())){
                    AlertUtil.showToast(this, "请输入正确的身份证号");
                    return;
                }
                if (imga==null){
                    AlertUtil.showToast(this, "请上传身份证正面");
                    return;
                }
                if (imgb==null){
                    AlertUtil.showToast(this, "请上传身份证背面");
                    return;
                }
                if (imgc==null){
                    AlertUtil.showToast(this, "请上传健康证照片");
                    return;
                }
                updcomplete();
                break;
        }
    }

    /**
     * Left empty because each request handles its reply in its own Response.Listener.
     */
    @Override
    public void onSuccess(Object response) {

    }

    /**
     * Shared failure path of the three JSON requests, which pass this activity as their callback.
     * It hides the loading dialog that their success listeners would otherwise hide and shows the
     * error message.
     */
    @Override
    public void onFail(String methodName, ErrorConnectModel error) {
        hideLoadingDialog();
        AlertUtil.showToast(this, error.getMessage());
    }
    //验证码功能
    private void sendverify() {
        // Asks "horseman/send_verify" to send a code to the typed mobile with type "6". Only code
        // 200 starts the countdown; other codes toast the server message. The loading dialog is
        // hidden after the try block, so a JSON error still clears it.
        showLoadingDialog();
        Map<String,String> map=new HashMap<>();
        map.put("userToken", userToken);
        map.put("mobile", authentication_phone.getText().toString());
        map.put("type", "6");
        JSONObject jsonObject=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,jsonObject,"send_verify", "horseman/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (json.getInt("code") == 200) {
                        time.start();
                        AlertUtil.showToast(AuthenticationActivity.this, "验证码成功");
                    }else{
                        AlertUtil.showToast(AuthenticationActivity.this, json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }
    //点击提交
    private void updcomplete() {
        // Posts the whole form to "horseman/upd_complete", taking region codes and photo ids from
        // fields rather than from labels; idcard_pic joins the two ID ids with a comma. On code
        // 200 it writes ISCOMPLETE 0, stores userToken for later getInfo calls, finishes this
        // screen and opens AuditStatusActivity with an int type 0, an empty content and the token.
        showLoadingDialog();
        Map<String,String> map=new HashMap<>();
        map.put("userToken", userToken);
        if (categorytype.equals("平台")){
            map.put("type", "1");
        }else {
            map.put("type", "0");
        }
        if (categorywork.equals("全职")){
            map.put("is_job", "0");
        }else {
            map.put("is_job", "1");
        }
        map.put("name", authentication_name.getText().toString());
        map.put("mobile", authentication_phone.getText().toString());
        map.put("verify", authentication_code.getText().toString());
        map.put("province", provinceCode);
        map.put("city", cityCode);
        map.put("district", areaCode);
        map.put("address", authentication_addressmore.getText().toString());
        map.put("bank", authentication_bank.getText().toString());
        map.put("bank_no", authentication_bankno.getText().toString());
        map.put("idcard", authentication_idcard.getText().toString());
        map.put("idcard_pic", imgaid+","+imgbid);
        map.put("pics", imgcid);
        JSONObject jsonObject=new JSONObject(map);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,jsonObject,"upd_complete", "horseman/", this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (json.getInt("code") == 200) {
                         if (type.equals("updata")){
                             // Relies on AuditStatusActivity having set its static
                             // auditstatusactivity field.
                             AuditStatusActivity.auditstatusactivity.finish();
                         }
                        SharedpreferencesUtil.setISCOMPLETE(AuthenticationActivity.this,0);
                        SharedpreferencesUtil.setISCOMTOKEN(AuthenticationActivity.this,userToken);
                        finish();
                        AlertUtil.showToast(AuthenticationActivity.this, "提交成功");
                        startActivity(new Intent(AuthenticationActivity.this, AuditStatusActivity.class).putExtra("type",0).
                                putExtra("content","").
                                putExtra("userToken",userToken));
                    }else{
                        AlertUtil.showToast(AuthenticationActivity.this, json.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }


    /**
     * 初始化相机上传头像的dialog
     */
    private void init_upload_image_Dialog() {
        // Two-choice source sheet. 相机 opens the ID-card camera for slots 0 and 1, and for slot 2
        // runs the storage-permission check before the cropping camera. 相册 clears the Bimp statics
        // and the FileUtils directory, then opens a single-choice gallery without camera that
        // answers under IMAGE_PICKER.
        actionSheetDialog = new ActionSheetDialog(AuthenticationActivity.this)
                .builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem("相机",
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (photoSlot==0){
                            cameracard(0);
                        }else if (photoSlot==1){
                            cameracard(1);
                        }else {
                            requestPermission();
                        }

                    }
                });
        actionSheetDialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photos = new ArrayList<>();
                        Bimp.bmp.clear();
                        Bimp.max = 0;
                        Bimp.act_bool = true;
                        FileUtils.deleteDir();
                        ImageSelector.ImageSelectorBuilder imgSelectorBuilder = ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否可以预览图片
                                ;
                        imgSelectorBuilder.start(AuthenticationActivity.this, IMAGE_PICKER);
                    }
                });
        actionSheetDialog.show();
    }

    /**
     * Opens ImagePagerActivity on the given image URL list, starting at the given index.
     */
    public void imageBrowser(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Position 0 opens the ID camera framed for the front and any other value for the back. The
     * picture returns to onActivityResult with IDCardCamera.RESULT_CODE.
     */
    public void cameracard(int position){
        // 1 为身份证正面，2 为身份证背面
        if (position==0){
            IDCardCamera.create(this).openCamera(IDCardCamera.TYPE_IDCARD_FRONT);
        }else {
            IDCardCamera.create(this).openCamera(IDCardCamera.TYPE_IDCARD_BACK);
        }
    }
    /**
     * Request code for the gallery, kept apart from 1 for the cropping camera and 3 for the
     * all-files settings screen.
     */
    int IMAGE_PICKER = 1001;
    /**
     * On Android 11 and up without all-files access, it opens the system settings page for this
     * package under request code 3, and onActivityResult opens the camera only if access was then
     * granted. Older versions go straight to camera.
     */
    private void requestPermission() {
        //判断当前Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 3);
            } else {
                camera();
            }
        } else {
            camera();
        }
    }
    /**
     * Opens CropActivity for the third photo with a 700:500 frame at 90% of screen width. The
     * picture is saved under CameraCardCrop on external storage, named by the current time in
     * milliseconds, and that path comes back as IMAGE_PATH under request code 1.
     */
    public void camera(){
        Intent intent = new Intent(this, CropActivity.class);
        // 设置裁切框长宽比例
        intent.putExtra("ratio_width", 700);
        intent.putExtra("ratio_height", 500);
        // 设置裁切框宽度占屏幕宽度的比例
        intent.putExtra("percent_width", 0.9f);
        // 设置遮罩颜色
        intent.putExtra("mask_color", 0x2F000000);
        // 设置裁切框尖角颜色
        intent.putExtra("rect_corner_color", 0xFFFFFFFF);
        // 设置中间提示文字颜色
        intent.putExtra("text_color", 0xFFFFFFFF);
        // 设置提示文字
        intent.putExtra("hint_text", "请将方框对准证件拍照");
        // 设置图片保存路径
        intent.putExtra("IMAGE_PATH", Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/CameraCardCrop/" + System.currentTimeMillis() + ".jpg");
        startActivityForResult(intent, 1);
    }

    /**
     * Routes the three photo sources. Request 1 with RESULT_OK is the cropped third photo, and
     * request 3 is the return from the settings page. A result code of IDCardCamera.RESULT_CODE is
     * an ID picture whatever the request code; otherwise a non-null result for IMAGE_PICKER is a
     * gallery pick. Each photo branch previews the file and hands its path to SubmitHeadPic.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照返回
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Log.e("ZZ图片", "健康证"+data.getStringExtra("IMAGE_PATH"));
            authentication_img.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("IMAGE_PATH")));
            SubmitHeadPic(data.getStringExtra("IMAGE_PATH"));

        }
        // Only reached on Android 11 and up, since only the newer-version path of
        // requestPermission uses request code 3.
        if (requestCode == 3) {
            if (Environment.isExternalStorageManager()) {
                camera();
            }
        }
        // 身份证拍照返回
        if (resultCode== IDCardCamera.RESULT_CODE){
                //获取图片路径，显示图片
                String imgaurl = IDCardCamera.getImagePath(data);
                if (!TextUtils.isEmpty(imgaurl)) {
                    Bimp.bmp.add(BitmapFactory.decodeFile(imgaurl));
                    if (photoSlot==0){
                        authentication_idcardpic_a.setImageBitmap(BitmapFactory.decodeFile(imgaurl));
                    }else if (photoSlot==1){
                        authentication_idcardpic_b.setImageBitmap(BitmapFactory.decodeFile(imgaurl));
                    }
                    SubmitHeadPic(imgaurl);
                }
        }else if(requestCode == IMAGE_PICKER && data != null){
                // The selector returns a list under select_result; as it runs in single-choice
                // mode, only the first path is used.
                ArrayList<String> images = data.getStringArrayListExtra(
                        "select_result");

                if (photoSlot==0){
                    authentication_idcardpic_a.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
                }else if (photoSlot==1){
                    authentication_idcardpic_b.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
                }else if (photoSlot==2){
                    authentication_img.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
                }
                SubmitHeadPic(images.get(0));
            }

    }

    /**
     * Shows the busy overlay of the slot chosen by photoSlot. The overlay stays visible until the
     * upload succeeds or fails.
     */
    public void SubmitHeadPic(final String imgurl) {
        if (photoSlot==0){
            authentication_idcardpic_aload.setVisibility(View.VISIBLE);
        }else if (photoSlot==1){
            authentication_idcardpic_bload.setVisibility(View.VISIBLE);
        }else if (photoSlot==2){
            authentication_idcardpic_cload.setVisibility(View.VISIBLE);
        }
        showLoadingDialog();
        // The slot the picture was taken for, even if another slot is tapped during the upload.
        final int slot=photoSlot;
        // uploadSinglePicture reports through three callbacks. onStartLoadPicture already hides
        // the loading dialog, so during the transfer only the slot's overlay shows progress.
        pictureUtil.uploadSinglePicture(this, imgurl, new PictureUtil.OnUploadPictureListener() {
            @Override
            public void onSuccess(UploadImageModel model) {
                hideLoadingDialog();
                // Success sets both the URI that submit validation checks and the id that
                // updcomplete sends, for the captured slot only.
                if (slot==0){
                    imga=model.getData().getAttach_uri();
                    imgaid=model.getData().getId();
                    authentication_idcardpic_aload.setVisibility(View.GONE);
                }else if (slot==1){
                    imgb=model.getData().getAttach_uri();
                    imgbid=model.getData().getId();
                    authentication_idcardpic_bload.setVisibility(View.GONE);
                }else if (slot==2){
                    imgc=model.getData().getAttach_uri();
                    imgcid=model.getData().getId();
                    authentication_idcardpic_cload.setVisibility(View.GONE);
                }
                Log.e("BIBIBIBI", model.getData().getAttach_uri());
            }

            @Override
            public void onError() {
                hideLoadingDialog();
                AlertUtil.showToast(AuthenticationActivity.this,"上传失败");
                // Failure hides all three overlays and leaves the slot's stored URI and id
                // unchanged, so an earlier successful upload still counts.
                authentication_idcardpic_aload.setVisibility(View.GONE);
                authentication_idcardpic_bload.setVisibility(View.GONE);
                authentication_idcardpic_cload.setVisibility(View.GONE);
            }

            @Override
            public void onStartLoadPicture() {
                hideLoadingDialog();
            }
        });
    }
    @Override
    protected void initWidgetActions() {

    }

    /**
     * Countdown on the get-code button. Each tick makes the button unclickable and shows whole
     * seconds left, so 42500 ms remaining shows 42秒 by integer division. When the countdown
     * finishes, the button shows 重新获取 and becomes clickable again.
     */
    class  TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            authentication_getcode.setText("重新获取");
            authentication_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            authentication_getcode.setClickable(false);
            authentication_getcode.setText(millisUntilFinished /1000+"秒");
        }
    }
}
