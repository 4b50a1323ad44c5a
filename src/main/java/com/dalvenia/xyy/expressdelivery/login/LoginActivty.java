/*
 * Runs a login screen with two modes: verification-code login (logintype 0, its starting value)
 * and password login (logintype 1). Text watchers set completion flags for each mode, and
 * loadLoginButton turns the current tab's flags into bCanCheckLoginPW and the button background.
 * onClick then checks the privacy box and posts to "mobile_login" or "login". A 200 reply goes to
 * logindetermine, which stores the user fields in shared preferences, sets the push alias and
 * opens MainActivity in a cleared task. At setup, a stored non-zero is_complete triggers getInfo,
 * and a successful code request starts a 60-second countdown.
 */
package com.dalvenia.xyy.expressdelivery.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.about.PrivacyPolicyActivity;
import com.dalvenia.xyy.expressdelivery.about.UserAgreementActivity;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.listener.MyTextWatcher;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.Constant;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.login_activty)
public class LoginActivty extends BaseActivity implements View.OnClickListener,NetWorkCallBack{

    /**
     * The login button: loadLoginButton swaps its background between the ready and not-ready
     * drawables, and its click runs the login branch of onClick.
     */
    @ViewInject(R.id.iv_pw_login_bg)
    private TextView ivPWLoginBg;
    @ViewInject(R.id.mViewTop)
    private View mViewTop;

    @ViewInject(R.id.edit_phone_pw)
    private EditText editTextPWPhone;
    @ViewInject(R.id.edit_password)
    private EditText editTextPassword;
    @ViewInject(R.id.login_forgotpassword)
    private TextView login_forgotpassword;
    @ViewInject(R.id.login_activty_register)
    private TextView login_activty_register;

    /**
     * Tab labels and their underline views; changtab restyles the selected label and shows only
     * its underline.
     */
    @ViewInject(R.id.login_tab_01)
    TextView login_tab_01;
    @ViewInject(R.id.login_tab_02)
    TextView login_tab_02;
    @ViewInject(R.id.login_tab_view01)
    View login_tab_view01;
    @ViewInject(R.id.login_tab_view02)
    View login_tab_view02;
    @ViewInject(R.id.login_privacy)
    private TextView login_privacy;
    @ViewInject(R.id.login_check_privacy)
    private ImageView login_check_privacy;
    @ViewInject(R.id.cb_login_password)
    private CheckBox cbPassword;

    /**
     * Form group for code login, shown by changtab(0); the group for password login is shown by
     * changtab(1).
     */
    @ViewInject(R.id.lo_login_by_passwordcode)
    private LinearLayout lo_login_by_passwordcode;
    @ViewInject(R.id.edit_phone_pw_code)
    private EditText edit_phone_pw_code;
    @ViewInject(R.id.edit_password_getcode)
    private TextView edit_password_getcode;
    @ViewInject(R.id.edit_password_code)
    private EditText edit_password_code;
    @ViewInject(R.id.lo_login_by_password)
    private LinearLayout lo_login_by_password;
    @ViewInject(R.id.login_agreement)
    private TextView login_agreement;
    /**
     * Created in initData, started after a successful send_verify reply and cancelled in
     * onDestroy.
     */
    private TimeCount time;

    /**
     * Set true by the first back press and reset to false by mHandler 3000 ms later; a second
     * press while it is true leaves for the home screen.
     */
    private Boolean isExit = false;
    /**
     * Points at the live instance from initData until onDestroy, so other code can reach the
     * screen while it exists.
     */
    public static LoginActivty loginactivty=null;

    //登录按钮背景状态
    private boolean bIsFinishPhonenum = false;
    private boolean bIsFinishPassword = false;
    /**
     * Derived only by loadLoginButton from the pair of the current tab, and read by onClick to
     * decide whether login may proceed.
     */
    private boolean bCanCheckLoginPW = false;

    private boolean pIsFinishPhonenum = false;
    private boolean pIsFinishPassword = false;

    /**
     * Changed only through changtab, which also refreshes the button state for the new value.
     */
    int logintype=0;
    /**
     * 0 means the agreement box is unticked and any login click is refused; the icon click toggles
     * it between 0 and 1, and it starts at 0 on every new instance.
     */
    int checkprivacytype=0;

    @Override
    protected void initData() {
        loginactivty=this;

        MyApplication.NOW_PAGE=2;
        // Sizes the top spacer to twice the status bar height; the cast applies before the
        // multiplication, so a height of 24.5 becomes 24 and then 48.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewTop.getLayoutParams();
        layoutParams.weight = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int)MyApplication.getStatusBarHeight(LoginActivty.this)* 2;
        mViewTop.setLayoutParams(layoutParams);

        //验证码倒计时
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initWidgetActions() {
        ivPWLoginBg.setOnClickListener(this);
        login_forgotpassword.setOnClickListener(this);
        login_activty_register.setOnClickListener(this);
        login_tab_01.setOnClickListener(this);
        login_tab_02.setOnClickListener(this);
        login_privacy.setOnClickListener(this);
        login_check_privacy.setOnClickListener(this);
        edit_password_getcode.setOnClickListener(this);
        login_agreement.setOnClickListener(this);

        // The password starts masked; the checkbox listener below switches between masked and
        // visible input types.
        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        cbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editTextPassword.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Pre-fills both phone fields only when the stored number is exactly 11 characters. The
        // flags are set by hand here because addTextWatcher runs afterwards, so the watchers never
        // see this text.
        if(!SharedpreferencesUtil.getPHONE(this).equals("") && SharedpreferencesUtil.getPHONE(this).length()==11){
            editTextPWPhone.setText(SharedpreferencesUtil.getPHONE(this));
            edit_phone_pw_code.setText(SharedpreferencesUtil.getPHONE(this));

            bIsFinishPhonenum = true;
            pIsFinishPhonenum =true;
        }
        // Watchers are attached only after the pre-fill, and iscomplete then checks whether an
        // earlier login left a review status to show.
        addTextWatcher();
        iscomplete();
    }

    /**
     * Calls getInfo only when the is_complete value stored by logindetermine is not 0.
     */
    public void iscomplete(){
        if(SharedpreferencesUtil.getISCOMPLETE(this)!=0){
            getInfo();
        }
    }

    /**
     * Posts the stored token to "getInfo" under "horseman/" and handles the reply in the listener;
     * this activity's own NetWorkCallBack methods are empty.
     */
    private void getInfo(){
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("userToken",SharedpreferencesUtil.getISCOMTOKEN(this));
        JSONObject object=new JSONObject(map);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,object,"getInfo","horseman/",this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject jsonObject=new JSONObject(result.toString());

                    Log.e("网络请求结果",result.toString());

                    // Only is_complete values 2 and 3 open AuditStatusActivity (type 0 with empty
                    // content, or type 1 with the remark); any other value leaves the user on this
                    // screen.
                    if(jsonObject.getInt("code")==200){
                        Log.e("Zinag",jsonObject.getJSONObject("data").getInt("is_complete")+"");

                      //  is_complete 为 2 或 3 时进入审核状态页，3 时带上 remark
                        if(jsonObject.getJSONObject("data").getInt("is_complete")==2){
                            startActivity(new Intent(LoginActivty.this,AuditStatusActivity.class)
                                    .putExtra("type",0)
                                    .putExtra("content","")
                                    .putExtra("userToken", SharedpreferencesUtil.getISCOMTOKEN(LoginActivty.this)));
                        }else if(jsonObject.getJSONObject("data").getInt("is_complete")==3){
                            startActivity(new Intent(LoginActivty.this,AuditStatusActivity.class)
                                    .putExtra("type",1)
                                    .putExtra("content",jsonObject.getJSONObject("data").getString("remark"))
                                    .putExtra("userToken", SharedpreferencesUtil.getISCOMTOKEN(LoginActivty.this)));
                        }

                    }else if (jsonObject.getInt("code")==-666 || jsonObject.getInt("code")==-999 || jsonObject.getInt("code")==-777){
                        LoginUtil.loginOut(LoginActivty.this);
                        AlertUtil.showToast(LoginActivty.this,jsonObject.getString("message"));
                    }else {
                        AlertUtil.showToast(LoginActivty.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }






    /**
     * Each watcher recomputes one flag and calls loadLoginButton, so the button always reflects
     * the latest input of the current tab.
     */
    public void addTextWatcher(){
        editTextPWPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The phone flag follows Constant.REGEX_PHONE on every edit, so deleting one digit
                // from a matching number turns it back to false.
                if(s.toString().matches(Constant.REGEX_PHONE)){
                    bIsFinishPhonenum = true;
                }else{
                    bIsFinishPhonenum = false;
                }
                loadLoginButton();
            }
        });

        editTextPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Six characters are required: typing "12345" leaves the flag false, and the sixth
                // character flips it to true.
                if(editTextPassword.getText().toString().length()>=6){
                    bIsFinishPassword = true;
                }else{
                    bIsFinishPassword = false;
                }
                loadLoginButton();
            }
        });

        edit_phone_pw_code.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().matches(Constant.REGEX_PHONE)){
                    pIsFinishPhonenum = true;
                }else{
                    pIsFinishPhonenum = false;
                }
                loadLoginButton();
            }
        });

        edit_password_code.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Four characters are required for the verification code, the same minimum that
                // onClick checks before code login.
                if(edit_password_code.getText().toString().length()>=4){
                    pIsFinishPassword = true;
                }else{
                    pIsFinishPassword = false;
                }
                loadLoginButton();
            }
        });
    }

    /**
     * Derives bCanCheckLoginPW from the flag pair of the current tab only. Tab 0 uses the
     * code-login pair (p*), any other value uses the password pair (b*). The button background
     * follows the same result.
     */
    private void loadLoginButton(){
        // Tab 0 reads only the p* pair, so a complete password form does not enable the button
        // while the code tab is shown.
        if (logintype==0){
            if(pIsFinishPassword && pIsFinishPhonenum){
                ivPWLoginBg.setBackgroundResource(R.drawable.blue_btn_20);
                bCanCheckLoginPW = true;
            }else{
                ivPWLoginBg.setBackgroundResource(R.drawable.blue2_btn_20);
                bCanCheckLoginPW = false;
            }
        }else {
            if(bIsFinishPassword && bIsFinishPhonenum){
                ivPWLoginBg.setBackgroundResource(R.drawable.blue_btn_20);
                bCanCheckLoginPW = true;
            }else{
                ivPWLoginBg.setBackgroundResource(R.drawable.blue2_btn_20);
                bCanCheckLoginPW = false;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pw_login_bg://登录
                // The privacy check comes first, so no other validation or request happens while
                // checkprivacytype is 0.
                if (checkprivacytype==0){
                    AlertUtil.showToast(LoginActivty.this,"请勾选同意用户协议和隐私政策");
                    return;
                }

                if (logintype==0){
                    if(bCanCheckLoginPW){
                       // The number must be exactly 11 characters; for example, a 10-digit entry
                       // is refused with a toast before any request is sent.
                       if (edit_phone_pw_code.getText().toString().length()!=11){
                        AlertUtil.showToast(LoginActivty.this,"请输入正确的手机号");
                        return;
                       }
                        if (edit_password_code.getText().toString().length()<4){
                            AlertUtil.showToast(LoginActivty.this,"请输入正确的验证码");
                            return;
                        }
                    }
                        mobilelogin();
                }else {
                    // On the password tab nothing is sent unless bCanCheckLoginPW is true. The
                    // account must be 11 characters and the password at least 6, the same minimum
                    // the watcher uses.
                    if(bCanCheckLoginPW){
                        if (editTextPWPhone.getText().toString().length()!=11){
                            AlertUtil.showToast(LoginActivty.this,"请输入正确的账号");
                            return;
                        }
                        if (editTextPassword.getText().toString().length()<6){
                            AlertUtil.showToast(LoginActivty.this,"请输入正确的密码");
                            return;
                        }
                        tologin();
                    }
                }
                break;
            case R.id.login_forgotpassword://忘记密码
                startActivity(new Intent(LoginActivty.this,ForgotPasswordActivity.class));
                break;
            case R.id.login_activty_register://注册
                startActivity(new Intent(LoginActivty.this,RegisterActivity.class));
                break;
            case R.id.login_tab_01:
                changtab(0);
                break;
            case R.id.login_tab_02:
                changtab(1);
                break;
            case R.id.login_privacy:
                startActivity(new Intent(LoginActivty.this,UserAgreementActivity.class));
                break;

            // Only an empty field is refused here; sendverify posts whatever number was typed.
            // While TimeCount runs, the view is not clickable, which stops repeat requests.
            case R.id.edit_password_getcode:

                if(edit_phone_pw_code.getText().toString().equals("")){
                    AlertUtil.showToast(LoginActivty.this,"请输入手机号");
                    return;
                }
                sendverify();
                break;
            case R.id.login_agreement:
                startActivity(new Intent(LoginActivty.this,PrivacyPolicyActivity.class));
                break;
            // Toggles between 0 and 1 and swaps the icon to match; the value is read only by the
            // login branch above.
            case R.id.login_check_privacy:
                if (checkprivacytype==0){
                    checkprivacytype=1;
                    login_check_privacy.setImageResource(R.mipmap.checkboxlight);
                }else {
                    checkprivacytype=0;
                    login_check_privacy.setImageResource(R.mipmap.checkboxclose);
                }
                break;
        }
    }

    /**
     * logintype is set before loadLoginButton so the button is recomputed from the newly selected
     * tab's flags. The selected tab then gets 17sp and the accent colour, the other gets 15sp and
     * black, and only the matching underline and form group stay visible.
     */
    public void changtab(int type){
        logintype=type;
        loadLoginButton();
        if (type==0){//验证码登录

            login_tab_01.setTextSize(17);
            login_tab_02.setTextSize(15);
            login_tab_01.setTextColor(getResources().getColor(R.color.EFFB225));
            login_tab_02.setTextColor(getResources().getColor(R.color.black));

            login_tab_view01.setVisibility(View.VISIBLE);
            login_tab_view02.setVisibility(View.GONE);
            lo_login_by_passwordcode.setVisibility(View.VISIBLE);
            lo_login_by_password.setVisibility(View.GONE);
        }else { //密码登录

            login_tab_01.setTextSize(15);
            login_tab_02.setTextSize(17);
            login_tab_01.setTextColor(getResources().getColor(R.color.black));
            login_tab_02.setTextColor(getResources().getColor(R.color.EFFB225));

            login_tab_view01.setVisibility(View.GONE);
            login_tab_view02.setVisibility(View.VISIBLE);
            lo_login_by_passwordcode.setVisibility(View.GONE);
            lo_login_by_password.setVisibility(View.VISIBLE);
        }
    }





    /**
     * 登录
     */
    private void tologin() {
        // The loading dialog is hidden in the listener after the reply is handled.
        showLoadingDialog();
        Map<String,Object> map=new HashMap<String, Object>();
        // Sends the typed account and password plus MyApplication.DeviceToken as device_token.
        map.put("username",editTextPWPhone.getText().toString());
        map.put("password",editTextPassword.getText().toString());
        map.put("device_token", MyApplication.DeviceToken);
        JSONObject object=new JSONObject(map);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,object,"login","horseman/",LoginActivty.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject jsonObject=new JSONObject(result.toString());
                    // Only code 200 continues to logindetermine; any other code shows the server
                    // message and the user stays here.
                    if (jsonObject.getInt("code")==200){
                        logindetermine(jsonObject);
                    }else {
                        AlertUtil.showToast(LoginActivty.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog is also hidden when parsing the reply
                // throws JSONException.
                hideLoadingDialog();
                // 响应中含登录令牌，只记录结果码
                Log.e("网络请求结果",String.valueOf(result.optInt("code")));
            }
        });
    }


    /**
     * 验证码登录
     */
    private void mobilelogin() {
        // Same flow as tologin, but it posts the mobile number and the typed code as "verify" to
        // "mobile_login".
        showLoadingDialog();
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("mobile",edit_phone_pw_code.getText().toString());
        map.put("verify",edit_password_code.getText().toString());
        map.put("device_token", MyApplication.DeviceToken);
        JSONObject object=new JSONObject(map);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,object,"mobile_login","horseman/",LoginActivty.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject jsonObject=new JSONObject(result.toString());
                    if (jsonObject.getInt("code")==200){
                        logindetermine(jsonObject);
                    }else {
                        AlertUtil.showToast(LoginActivty.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
                // 响应中含登录令牌，只记录结果码
                Log.e("网络请求结果",String.valueOf(result.optInt("code")));
            }
        });
    }



    /**
     * Left empty: this screen handles each result in the Response.Listener passed to
     * NetWorkRoute.postJSON.
     */
    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onFail(String str, ErrorConnectModel errorConnectModel) {

    }


    /**
     * Back is routed to exit() and super.onKeyDown is not called for it; other keys keep the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared and the countdown cancelled, so onTick no longer updates
        // the get-code view of a destroyed screen.
        super.onDestroy();
        loginactivty=null;
        time.cancel();
    }

    /**
     * Back at 0 s and again at 2 s goes to the home screen; back at 0 s and again at 4 s just
     * shows the toast again, because mHandler reset isExit at 3 s. Leaving sends a HOME intent and
     * does not finish this activity.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            AlertUtil.showToast(this, "再按一次返回键退出程序");
            mHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * Bound to the main looper, so isExit is reset on the UI thread. Any message resets the flag,
     * whatever its what value.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            isExit = false;
        }
    };

    /**
     * Posts the stored token, the typed mobile and the fixed type string "4" to "send_verify";
     * only a 200 reply starts the countdown.
     */
    private void sendverify(){
        showLoadingDialog();
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("userToken", SharedpreferencesUtil.getToken(this));
        map.put("mobile",edit_phone_pw_code.getText().toString());
        map.put("type","4");
        JSONObject object=new JSONObject(map);

        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON,object,"send_verify","horseman/",LoginActivty.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject jsonObject=new JSONObject(result.toString());
                    Log.e("网络请求结果",result.toString());
                    if (jsonObject.getInt("code")==200){
                        time.start();
                        AlertUtil.showToast(LoginActivty.this,"验证码成功");
                    }else {
                        AlertUtil.showToast(LoginActivty.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * 登录成功判断
     */
    private void logindetermine(JSONObject jsonObject){
        try {
            SharedpreferencesUtil.setUserID(this,jsonObject.getJSONObject("data").getString("id"));
            SharedpreferencesUtil.setISCOMPLETE(this,jsonObject.getJSONObject("data").getInt("is_complete"));
            // The alias is the user id; the callback stores the success flag b with setYOUMENG
            // when the push service answers.
            PushAgent.getInstance(LoginActivty.this).setAlias(jsonObject.getJSONObject("data").getString("id"), "String", new UPushAliasCallback() {
                @Override
                public void onMessage(final boolean b, final String s) {
                    SharedpreferencesUtil.setYOUMENG(LoginActivty.this,b);
                    Log.e("deleteTags", b +"---"+SharedpreferencesUtil.getUserID(LoginActivty.this));

                }
            });
            // The same userToken is stored under both keys, ISCOMTOKEN (read by getInfo) and Token
            // (read by sendverify).
            SharedpreferencesUtil.setISCOMTOKEN(this,jsonObject.getJSONObject("data").getString("userToken"));
            SharedpreferencesUtil.setToken(this,jsonObject.getJSONObject("data").getString("userToken"));
            SharedpreferencesUtil.setPHONE(this,jsonObject.getJSONObject("data").getString("mobile"));
            SharedpreferencesUtil.setNickName(this,jsonObject.getJSONObject("data").getString("name"));
            SharedpreferencesUtil.setIsFistOpen(this,jsonObject.getJSONObject("data").getInt("is_flag"));
            SharedpreferencesUtil.setUserLevel(this,jsonObject.getJSONObject("data").getString("type"));
            SharedpreferencesUtil.setISWG(this,jsonObject.getJSONObject("data").getInt("is_wg"));
            SharedpreferencesUtil.setAttribut(this,jsonObject.getJSONObject("data").getString("site_ids"));

            Intent intent=new Intent(LoginActivty.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK replaces the whole back stack with MainActivity, so this
            // screen is removed and back cannot return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            AlertUtil.showToast(LoginActivty.this,"登录成功！");
            // Reads back the is_flag value stored just above; when it is 0, the spoken prompt is
            // queued with QUEUE_FLUSH, which drops any speech already waiting.
            if(SharedpreferencesUtil.getIsFistOpen(this)==0){
                MyApplication.speech.speak("您当前休息中，请上线接单", TextToSpeech.QUEUE_FLUSH, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * An inner class, so its callbacks can update edit_password_getcode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            edit_password_getcode.setClickable(false);
            // Integer division drops the remainder, so 59400 ms left shows as "59秒".
            edit_password_getcode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the retry label and clickability once the full 60 seconds have passed.
            edit_password_getcode.setText("重新获取");
            edit_password_getcode.setClickable(true);
        }
    }
}
