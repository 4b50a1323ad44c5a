/*
 * Sets up shared services when the app process starts: a default pull-to-refresh header and
 * footer, a Chinese text-to-speech engine kept in a static field, and, for a user already logged
 * in, Umeng push and a background service. Static fields hold the application context and the
 * speech engine so other classes can reach them without a Context of their own. A main-thread
 * Handler reads the latest push text aloud on a fixed interval between startnotice and stopnotice.
 * Push registration is split into preInit on the calling thread and init on a worker thread, which
 * stores the device token once registration succeeds.
 */
package com.dalvenia.xyy.expressdelivery.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.dalvenia.xyy.expressdelivery.holder.BackGroundService;
import com.dalvenia.xyy.expressdelivery.holder.CrashHandler;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.youmeng.MyCustomMessageService;

import java.util.Locale;

public class MyApplication extends Application implements TextToSpeech.OnInitListener {

    /**
     * Assigned in onCreate, so it and getContext return null until the Application has been
     * created.
     */
    public static Context context;
    public static MyApplication myapplication;
    /**
     * Created in initTTS; TextToSpeech binds its engine asynchronously, so language, pitch and
     * rate are only set once onInit reports SUCCESS.
     */
    public static TextToSpeech speech;
    public static int NOW_PAGE = -1;

    static {
        // Runs once when the class loads, before any refresh layout exists, so layouts built later
        // get these header and footer creators unless they are given their own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //指定为经典Header
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setTextSizeTitle(14.f);
                return classicsHeader;
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter footer = new ClassicsFooter(context);
                footer.setDrawableSize(10);
                return footer;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myapplication = this;
        context = getApplicationContext();
        // Speech is set up in every process, because the login screen and the home switch speak
        // right after a fresh login. Push and the background service start only if the user is
        // already logged in when the process starts. onCreate runs once per process, so a later
        // login does not start them here.
        initTTS();
        if (LoginUtil.isLogin(context)) {
            initUmengSDK();
            initgroundservice();
        }

    }

    /**
     * From onCreate this runs only when the user is already logged in, so in other sessions
     * neither the crash handler nor the service is started there.
     */
    public void initgroundservice() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(MyApplication.this);
        startService(new Intent(getApplicationContext(), BackGroundService.class));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Bound to the main looper, so the notice loop posts and speaks on the UI thread whichever
     * thread calls startnotice.
     */
    private static final Handler noticeHandler = new Handler(Looper.getMainLooper());
    private static long noticeInterval;
    /**
     * Speaks the text of the last push, then comes back after noticeInterval, until stopnotice.
     * Nothing is said before a push with text has arrived.
     */
    private static final Runnable noticeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!MyCustomMessageService.lasttext.equals("")) {
                speech.speak(MyCustomMessageService.lasttext, TextToSpeech.QUEUE_FLUSH, null, null);
            }
            // Reposts itself on every run, so the loop continues until stopnotice removes the
            // pending post.
            noticeHandler.postDelayed(this, noticeInterval);
        }
    };

    /**
     * Repeats the last push's text every intervalMs milliseconds, the first time after one
     * interval. Calling it again replaces the earlier interval.
     */
    public static void startnotice(long intervalMs) {
        // Clears any pending run first, so a second call cannot leave two self-reposting chains;
        // for example, startnotice(60000) speaks first after 60 s and then every 60 s.
        noticeHandler.removeCallbacks(noticeRunnable);
        noticeInterval = intervalMs;
        noticeHandler.postDelayed(noticeRunnable, intervalMs);
    }

    public static void stopnotice() {
        noticeHandler.removeCallbacks(noticeRunnable);
    }

    public void initTTS() {
        // Passing this as the listener makes onInit run once the engine is ready.
        speech = new TextToSpeech(getApplicationContext(), this);
        speech.setOnUtteranceProgressListener(new TtsProgress());
    }

    public void initUmengSDK() {
        UMConfigure.setLogEnabled(true);
        PushHelper.preInit(this);
        // PushHelper.init runs on a new thread, as its own comment requires, while preInit has
        // already finished on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushHelper.init(getApplicationContext());
            }
        }).start();
    }

    public static class PushHelper {

        // 预初始化
        public static void preInit(Context context) {
            UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", "channel");
        }

        // 初始化，在子线程中调用
        public static void init(Context context) {
            UMConfigure.init(context, "YOUR_UMENG_APPKEY",
                    "channel", UMConfigure.DEVICE_TYPE_PHONE,
                    "YOUR_UMENG_MESSAGE_SECRET");

            // 获取消息推送代理示例
            PushAgent mPushAgent = PushAgent.getInstance(context);
            // 注册推送服务
            mPushAgent.register(new UPushRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken
                    Log.e("Dalvenia", "注册成功 deviceToken:" + deviceToken);
                    // Written from the registration callback; until it succeeds, DeviceToken keeps
                    // its initial value.
                    DeviceToken = deviceToken;
                }

                @Override
                public void onFailure(String code, String desc) {
                    Log.e("Dalvenia", "注册失败 code:" + code + ", desc:" + desc);
                }
            });
            //使用自定义消息服务处理推送
            mPushAgent.setPushIntentServiceClass(MyCustomMessageService.class);
        }
    }

    public static String DeviceToken = "";

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // Language
            int result = speech.setLanguage(Locale.CHINA);
            // Missing data or an unsupported language is only logged, and pitch and rate then stay
            // at the engine's defaults.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("IntentService", "======onInit: 错误:数据丢失或不支持");
            } else {
                // Pitch: 语调 // Speed Rate:说话速度
                speech.setPitch(1.0f);
                speech.setSpeechRate(1.0f);
            }
        }

        Log.e("Zinag", "======TTS: 错误" + status);
    }

    /**
     * Registered on speech in initTTS, so it gets progress callbacks for utterances spoken through
     * the shared engine.
     */
    private class TtsProgress extends UtteranceProgressListener {

        @Override
        public void onStart(String utteranceId) {
            Log.e("IntentService", "======onStart: 错误");
        }

        @Override
        public void onDone(String utteranceId) {
            speech.stop();
            // 关闭，释放资源
            speech.shutdown();
            Log.e("IntentService", "======onDone: 错误");

        }

        @Override
        public void onError(String utteranceId) {

            Log.e("IntentService", "======onError: 错误");
        }
    }

    public static double getStatusBarHeight(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Returns 25 dp as pixels, rounded up: at density 2.75 this gives 68.75, returned as 69.0.
        return Math.ceil(25 * density);
    }

    /**
     * 根据手机分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest dp: 100 px at
        // density 3 gives 33.33 + 0.5 = 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }
}
