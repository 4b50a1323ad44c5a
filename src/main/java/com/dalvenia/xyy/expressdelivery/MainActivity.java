/*
 * Hosts the app's bottom-tab shell: a RadioGroup picks one of four fragments, and changeTabs swaps
 * them in one container by hiding the current fragment and showing or adding the tagged one.
 * initData does the setup. It publishes this instance through static fields, shows or hides the
 * grid tab from stored preferences, and registers a receiver for the local update action. For a
 * logged-in user it also asks for location permissions and checks the server's current version.
 * The receiver maps the broadcast "type" extra to a re-fetch of account info (getdl or getInfo) or
 * a refresh of the home list. Requests go through NetWorkRoute.postJSON, and getInfo writes its
 * results to SharedpreferencesUtil, which both initData and getInfo read to set the grid tab.
 */
package com.dalvenia.xyy.expressdelivery;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.umeng.message.PushAgent;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.fragment.BaseFragment;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.PhoneUtil;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.fragment.GridManageFragment;
import com.dalvenia.xyy.expressdelivery.fragment.HomeFragment;
import com.dalvenia.xyy.expressdelivery.fragment.HomeViewPagerFragment;
import com.dalvenia.xyy.expressdelivery.fragment.MyFragment;
import com.dalvenia.xyy.expressdelivery.fragment.RankingFragment;
import com.dalvenia.xyy.expressdelivery.login.AuditStatusActivity;
import com.dalvenia.xyy.expressdelivery.login.AuthenticationActivity;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The layout comes from the ContentView annotation rather than a call in code, and the ViewInject
 * fields below are bound by id to views of that layout.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements NetWorkCallBack {


    /**
     * Static handle to this activity, assigned in initData together with mainactivity.
     */
    public static Context mContext;
    @ViewInject(R.id.tabView)
    public RadioGroup tabView;
    @ViewInject(R.id.radio_chartsPage)
    public RadioButton radio_chartsPage;
    @ViewInject(R.id.radio_gridPage)
    public RadioButton radio_gridPage;
    //当前显示的fragment
    private BaseFragment currentFragment;
    //当前fragment的tag
    private String currentFragmentTag = "";
    /**
     * Tag ("0" to "3") of the fragment now shown. It is null until changeTabs first attaches a
     * fragment, and the null checks in changeTabs rely on that.
     */
    private String currentTag;
    /**
     * Holds the last tag passed to changeTabs; initData also sets it to "0".
     */
    private String oldTag = "";
    private int currentItem = 0;
    int num = 0;
    public int resumedOnce = 0;
    /**
     * True during the 3 seconds after the first back press; the handler below resets it.
     */
    private Boolean isExit = false;
    /**
     * Set true once requestPower finds the needed permissions held, or when the permission result
     * grants the first one; nothing here resets it.
     */
    public Boolean start_location = false;

    public MainActivity() {
    }

    public static MainActivity mainactivity;
    public AIUIBroadcast broadcast;
    public static final String ACTION_AIUI_UPDATE = "action.update";
    /**
     * Runs on the main looper. Any message it gets clears isExit, and the only one sent here is
     * exit's delayed message, so a second back press must come within 3 seconds.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            isExit = false;

        }

    };

    /**
     * Dispatches on the int extra "type", which defaults to 0. Types 2 and 3 call getdl and type 4
     * calls putWG. Any other value only acts when the home tab is current: it sets the push flag
     * to 1 and refreshes the visible home pager page. For example, type 0 while the ranking tab is
     * shown (NOW_PAGE 1) does nothing.
     */
    public class AIUIBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_AIUI_UPDATE.equals(intent.getAction())) {
                if (intent.getIntExtra("type", 0) == 2 || intent.getIntExtra("type", 0) == 3) {
                    getdl();
                } else if (intent.getIntExtra("type", 0) == 4) {
                    putWG();
                } else {
                    if (MyApplication.NOW_PAGE == 0) {
                        SharedpreferencesUtil.setPUSH(MainActivity.this, 1);
                        // The three null checks cover a home fragment not yet created or a pager
                        // with no current page; the cast expects that page to be a
                        // HomeViewPagerFragment.
                        if (HomeFragment.homefragment != null && HomeFragment.homefragment.adapter != null && HomeFragment.homefragment.adapter.curfragment != null) {
                            ((HomeViewPagerFragment) HomeFragment.homefragment.adapter.curfragment).onRefresh(HomeFragment.homefragment.refreshlayout);
                        }
                    }

                }
            }
        }
    }

    /**
     * Reruns getInfo, which re-reads is_wg and site_ids and so re-decides whether the grid tab is
     * visible.
     */
    public void putWG() {

        getInfo();
    }

    /**
     * Checking the radio button fires the listener set in initWidgetActions, which calls
     * changeTabs("1"), so the switch goes through that listener.
     */
    public void checkTheCharts(){
        tabView.check(R.id.radio_chartsPage);
    }

    @Override
    protected void initData() {
        mContext = this;
        mainactivity = this;
        resumedOnce = 0;
        // The push flag starts at 0 here; the receiver sets it to 1 when it refreshes the home
        // list.
        SharedpreferencesUtil.setPUSH(MainActivity.this, 0);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.isNotificationEnabled();

        // Installs a VM policy built with no options, so no VM-level StrictMode checks apply after
        // this on API 24 and above.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // currentFragmentTag starts as "", so the first initData always sets both tags to "0".
        if (currentFragmentTag == null || currentFragmentTag.equals("")) {
            currentFragmentTag = "0";
            oldTag = "0";
        }

        // The grid tab shows only when the stored is_wg is 1 and the stored site list is
        // non-empty; getInfo applies the same rule after fresh data arrives.
        if (SharedpreferencesUtil.getISWG(this) == 1 && !SharedpreferencesUtil.getAttribut(this).equals("")) {
            radio_gridPage.setVisibility(View.VISIBLE);
        } else {
            radio_gridPage.setVisibility(View.GONE);
        }
        // Attaches the home fragment first. With no current fragment yet, changeTabs takes its
        // replace branch.
        changeTabs("0");

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AIUI_UPDATE);
        broadcast = new AIUIBroadcast();
        // Registered here and unregistered in onDestroy, so the two must stay paired. Being not
        // exported, it receives only broadcasts from this app.
        ContextCompat.registerReceiver(this, broadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (!SharedpreferencesUtil.getReferralCode(this).equals("")) {
            add_text(SharedpreferencesUtil.getReferralCode(this));
        }
        // Only a logged-in user gets the permission prompt, the completeness check and the version
        // check.
        if (LoginUtil.isLogin(this)) {
            requestPower();
            MyCommonUtils.iscomplete(MainActivity.this);
            current_version();
        }
        getSign(MainActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumedOnce is 0 right after initData, so the first resume skips the refresh and only marks
        // that it has happened. Later resumes refresh the home or "my" page.
        if (resumedOnce != 0) {
            // NOW_PAGE is 0 only for the home tab, because changeTabs sets 1 for the other three
            // tabs. So a resume on the ranking or grid tab also calls MyFragment's updata, when
            // that instance exists.
            if (MyApplication.NOW_PAGE == 0) {
                if (HomeFragment.homefragment != null) {
                    HomeFragment.homefragment.updata();
                }
            } else {
                if (MyApplication.NOW_PAGE == 1) {
                    if (MyFragment.myfragment != null) {
                        MyFragment.myfragment.updata();
                    }
                }

            }
        } else {
            resumedOnce = 1;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 596 is the request code requestPower passes. Only grantResults[0] is checked, which
        // matches ACCESS_COARSE_LOCATION, the first entry of the requested array.
        if (requestCode == 596) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被用户同意
                HomeFragment.homefragment.startinitMap();
                start_location = true;

            } else {
                // 权限被用户拒绝
                Toast.makeText(this, "权限开启失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void initWidgetActions() {
        // Maps each radio id to a tag string, which changeTabs later turns into a fragment index
        // with Integer.valueOf.
        tabView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.radio_homePage) {
                    changeTabs("0");
                } else if (id == R.id.radio_chartsPage) {
                    changeTabs("1");
                } else if (id == R.id.radio_gridPage) {
                    changeTabs("2");
                } else if (id == R.id.radio_myPage) {
                    changeTabs("3");
                }
            }
        });
    }

    /**
     * Each request in this class handles its reply in the Response.Listener it passes to postJSON;
     * these interface methods do nothing.
     */
    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFail(String msg, ErrorConnectModel model) {
    }

    /**
     * Sets NOW_PAGE (0 for home, 1 for all other tabs) and then switches the container. The first
     * call replaces the container and adds to the back stack. Later calls keep fragments alive:
     * they hide the current one and show the fragment found by tag, or add a new one. For example,
     * with home ("0") shown, tapping ranking adds a RankingFragment and hides home; tapping home
     * again finds tag "0" and shows it with its state intact. Asking for the tag already shown
     * does nothing.
     */
    public void changeTabs(String tag) {
        // tag  0 首页  1  排行榜  2 格子  3  我的
        oldTag = tag;
        if (tag.equals("0")) {
            MyApplication.NOW_PAGE = 0;
        } else if (tag.equals("1")) {
            MyApplication.NOW_PAGE = 1;
        } else if (tag.equals("2")) {
            MyApplication.NOW_PAGE = 1;
        } else if (tag.equals("3")) {
            MyApplication.NOW_PAGE = 1;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // currentFragment and currentTag are always set together, so whenever currentFragment is
        // non-null, currentTag is non-null too and equals cannot throw.
        if (this.currentFragment == null || this.currentTag.equals(tag)) {
            if (this.currentFragment == null && (currentTag == null || !currentTag.equals(tag))) {
                BaseFragment baseFragment = null;
                baseFragment = instanceFragment(Integer.valueOf(tag));
                if (baseFragment != null) {
                    fragmentTransaction.replace(R.id.containers, baseFragment, tag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    // Running the transaction at once puts the fragment in place under its tag
                    // before currentFragment points to it, so a later findFragmentByTag sees it.
                    fm.executePendingTransactions();//立刻执行
                    currentTag = tag;
                    currentFragment = baseFragment;
                }
            }
        } else {
            if (fm.findFragmentByTag(tag) != null) {
                BaseFragment baseFragment = (BaseFragment) fm.findFragmentByTag(tag);
                // commitAllowingStateLoss lets the switch go through even after the activity's
                // state is saved; such a change may then be missing after a restore.
                fragmentTransaction.hide(this.currentFragment).show(baseFragment).commitAllowingStateLoss();
                currentTag = tag;
                currentFragment = baseFragment;
            } else {
                BaseFragment baseFragment = instanceFragment(Integer.valueOf(tag));

                if (baseFragment != null) {
                    fragmentTransaction.hide(this.currentFragment).add(R.id.containers, baseFragment, tag).commitAllowingStateLoss();
                    fm.executePendingTransactions();//立刻执行
                    currentTag = tag;
                    currentFragment = baseFragment;
                }
            }
        }
    }

    /**
     * Any index outside 0 to 3 falls back to a HomeFragment, so this never returns null.
     */
    private BaseFragment instanceFragment(int index) {
        BaseFragment baseFragment = null;
        switch (index) {
            case 0:
                baseFragment = new HomeFragment();
                break;
            case 1:
                baseFragment = new RankingFragment();
                break;
            case 2:
                baseFragment = new GridManageFragment();
                break;
            case 3:
                baseFragment = new MyFragment();
                break;
            default:
                baseFragment = new HomeFragment();
                break;
        }
        return baseFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast);
    }

    /**
     * The back key returns false without calling super, so the activity is not finished here; exit
     * decides what happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Takes two back presses within 3 seconds. The first sets isExit, shows a toast and schedules
     * the reset. The second starts the home launcher, so this activity goes to the background
     * instead of finishing.
     */
    public void exit() {
        if (!isExit) {

            isExit = true;

            //告诉使用者需要连按2次退出程序

            AlertUtil.showToast(this, "再按一次返回键退出程序");

            // 利用handler延迟发送更改状态信息

            mHandler.sendEmptyMessageDelayed(0, 3000);

        } else {

            //回到桌面

            Intent i = new Intent(Intent.ACTION_MAIN);

            i.addCategory(Intent.CATEGORY_HOME);

            startActivity(i);

        }

    }

    /**
     * All three permissions held gives start_location true. Otherwise, if storage or either
     * location permission is missing, a dialog is offered once. In the remaining case (location
     * and storage granted, phone state missing) start_location is also set true. For example, with
     * location and storage granted and phone state denied, the last branch runs and no dialog
     * appears.
     */
    public void requestPower() {
        String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            start_location = true;
            // Already have permission
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || !EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Ask only once, after the user confirms the dialog
            if (SharedpreferencesUtil.getISREQUESTPOWER(MainActivity.this) != 1) {
                AlertUtil.showrequestPowerAlert(MainActivity.this,
                        new AlertUtil.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                // Both buttons store ISREQUESTPOWER as 1, so the dialog appears at
                                // most once for as long as that preference stays stored.
                                SharedpreferencesUtil.setISREQUESTPOWER(MainActivity.this, 1);
                                // Do not have permissions, request them now

                                ActivityCompat.requestPermissions(MainActivity.this, perms,
                                        596);
                            }

                            @Override
                            public void clickNegative() {
                                SharedpreferencesUtil.setISREQUESTPOWER(MainActivity.this, 1);

                            }
                        });
            }

        } else {
            start_location = true;
        }
    }

    /**
     * Posts the stored phone under "order_id" and the referral code under "text" to the add_text
     * endpoint. The reply is only parsed; nothing is stored or shown.
     */
    private void add_text(String code) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("order_id", SharedpreferencesUtil.getPHONE(this));
        map.put("text", code);
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(MainActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "add_text", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject myresponse = new JSONObject(response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends an empty body. On code 200 it compares the installed version name with the "data"
     * string, and any difference, not just a newer value, shows the dialog. For example, installed
     * "1.5.69" against server "1.5.70" shows "发现最新版本1.5.70". The positive button opens the
     * download page through ACTION_VIEW.
     */
    private void current_version() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(MainActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "current_version", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject myresponse = null;
                try {
                    myresponse = new JSONObject(response.toString());
                    Log.e("Tag----------1111", response.toString());
                    if (myresponse.getInt("code") == 200) {
                        if (!PhoneUtil.getVersionName(MainActivity.this).equals(myresponse.getString("data"))) {
                            AlertUtil.showVersion(MainActivity.this, "发现最新版本" + myresponse.getString("data"),
                                    new AlertUtil.AlertDialogBtnClickListener() {
                                        @Override
                                        public void clickPositive() {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            //下载页地址
                                            Uri content_url = Uri.parse("https://download.example:4431/guide/");
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void clickNegative() {
                                        }
                                    });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows the loading dialog and posts the login token. Code 200 stores is_wg, site_ids and
     * is_complete and reapplies the grid-tab rule. Codes -666, -999 and -777 log the user out and
     * toast the message; any other code only toasts it. hideLoadingDialog sits after the try, so
     * it also runs when parsing throws.
     */
    private void getInfo() {
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userToken", SharedpreferencesUtil.getToken(MainActivity.this));
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(MainActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "getInfo", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject myresponse = null;
                try {
                    myresponse = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (myresponse.getInt("code") == 200) {
                        SharedpreferencesUtil.setISWG(MainActivity.this, myresponse.getJSONObject("data").getInt("is_wg"));
                        SharedpreferencesUtil.setAttribut(MainActivity.this, myresponse.getJSONObject("data").getString("site_ids"));
                        SharedpreferencesUtil.setISCOMPLETE(MainActivity.this, myresponse.getJSONObject("data").getInt("is_complete"));
                        if (SharedpreferencesUtil.getISWG(MainActivity.this) == 1 && !SharedpreferencesUtil.getAttribut(MainActivity.this).equals("")) {
                            radio_gridPage.setVisibility(View.VISIBLE);

                        } else {
                            radio_gridPage.setVisibility(View.GONE);
                        }
                    } else if (myresponse.getInt("code") == -666 || myresponse.getInt("code") == -999 || myresponse.getInt("code") == -777) {
                        LoginUtil.loginOut(MainActivity.this);
                        AlertUtil.showToast(MainActivity.this, myresponse.getString("message"));
                    } else {

                        AlertUtil.showToast(MainActivity.this, myresponse.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Posts to the same getInfo endpoint but with the ISCOMTOKEN token, then branches on
     * is_complete. 0 opens AuthenticationActivity with the login token and type "new". 2 opens
     * AuditStatusActivity with type 0 and empty content, and 3 opens it with type 1 and the
     * server's remark. 1 calls getInfo, which sends the login token instead. Any other value does
     * nothing.
     */
    public void getdl() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userToken", SharedpreferencesUtil.getISCOMTOKEN(this));
        JSONObject jsonObject = new JSONObject(map);
        NetWorkRoute.postJSON(MainActivity.this, VolleyPostRequest.DataType.JSON, jsonObject, "getInfo", "horseman/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject myresponse = null;
                try {
                    myresponse = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (myresponse.getInt("code") == 200) {
                        if (myresponse.getJSONObject("data").getInt("is_complete") == 0) {
                            startActivity(new Intent(MainActivity.this, AuthenticationActivity.class).putExtra("userToken", SharedpreferencesUtil.getToken(MainActivity.this)).putExtra("type", "new"));
                        } else if (myresponse.getJSONObject("data").getInt("is_complete") == 2) {
                            startActivity(new Intent(MainActivity.this, AuditStatusActivity.class).putExtra("type", 0).putExtra("content", "").putExtra("userToken", SharedpreferencesUtil.getISCOMTOKEN(MainActivity.this)));
                        } else if (myresponse.getJSONObject("data").getInt("is_complete") == 3) {
                            startActivity(new Intent(MainActivity.this, AuditStatusActivity.class).putExtra("type", 1).putExtra("content", myresponse.getJSONObject("data").getString("remark")).putExtra("userToken", SharedpreferencesUtil.getISCOMTOKEN(MainActivity.this)));
                        } else if (myresponse.getJSONObject("data").getInt("is_complete") == 1) {
                            getInfo();

                        }
                    } else if (myresponse.getInt("code") == -666 || myresponse.getInt("code") == -999 || myresponse.getInt("code") == -777) {
                        LoginUtil.loginOut(MainActivity.this);
                        AlertUtil.showToast(MainActivity.this, myresponse.getString("message"));
                    } else {
                        AlertUtil.showToast(MainActivity.this, myresponse.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从证书数据获取公匙的modulus
     */
    public static String getPublicKey(byte[] certBytes) {
        // Parses the bytes as an X.509 certificate and cuts the modulus out of the public key's
        // toString text. The text starts 9 characters after "modulus: " (the length of that label)
        // and ends at the next newline, so the result depends on the provider's string format. A
        // CertificateException returns null.
        try {
            InputStream inStream = new ByteArrayInputStream(certBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);
            String key = cert.getPublicKey().toString();
            int idx = key.indexOf("modulus: ");
            String publicKey = key.substring(idx + 9, key.indexOf("\n", key.indexOf("modulus:")));
            Log.d("TRACK", publicKey);
            return publicKey;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get the sign info of the package
     */
    private byte[] getSign(Context context) {
        // Matches the package name exactly and returns the first signature's bytes from the first
        // match, or null when no installed package has that name.
        PackageManager pm = context.getPackageManager();
        // 1. 获取所有已安装的包
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        // 2. 遍历信息集合, 校验包名是否一致.
        for (PackageInfo info : packageInfos) {
            if (info.packageName.equals("com.test.test")) {
                // 3. 如果包名一致那么获取签名信息
                Signature[] signatures = info.signatures;
                Signature signature = signatures[0];
                // 4. 将signature转换为byte数组
                byte[] bytes = signature.toByteArray();
                return bytes;
            }
        }
        return null;
    }

}
