/*
 * Lets the user choose one of four notice modes, coded 0 to 3, and keeps the choice in shared
 * preferences. initData wires the back row and the four option rows to onClick, then restores the
 * saved mode through changeNoticeType. Both the click path and the restore path end in
 * changeNoticeType. That method stores the code as a string, marks one of the four images as
 * checked, and starts or stops the application-wide notice timer. Of the network callbacks, only
 * onFail does anything: it hides the loading dialog and shows the error message as a toast.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提醒设置Activity
 */
@ContentView(R.layout.activity_notice_setting)
public class NoticeSettingActivity extends BaseActivity implements View.OnClickListener,NetWorkCallBack {

    @ViewInject(R.id.secure_back)
    LinearLayout secure_back;
    @ViewInject(R.id.chang_nonotice)
    LinearLayout chang_nonotice;
    @ViewInject(R.id.chang_second60)
    LinearLayout chang_second60;
    @ViewInject(R.id.chang_second30)
    LinearLayout chang_second30;
    @ViewInject(R.id.chang_realtime)
    LinearLayout chang_realtime;
    @ViewInject(R.id.im_realtime)
    ImageView im_realtime;
    @ViewInject(R.id.im_nonotice)
    ImageView im_nonotice;
    @ViewInject(R.id.im_second60)
    ImageView im_second60;
    @ViewInject(R.id.im_second30)
    ImageView im_second30;

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected void initData() {
        // Every clickable row routes to this activity's onClick, which dispatches on the view id.
        secure_back.setOnClickListener(this);
        chang_realtime.setOnClickListener(this);
        chang_second30.setOnClickListener(this);
        chang_second60.setOnClickListener(this);
        chang_nonotice.setOnClickListener(this);
        // An empty stored value means no mode was saved, so no image is set and the timer is left
        // as it is. A stored value outside "0" to "3" is likewise ignored.
        if(!SharedpreferencesUtil.getNOTICETYPE(this).equals("")){
            // Restoring goes through changeNoticeType, so opening this screen writes the same value
            // back and restarts or stops the notice timer again.
            if(SharedpreferencesUtil.getNOTICETYPE(this).equals("0")){
                changeNoticeType(0);
            }else if(SharedpreferencesUtil.getNOTICETYPE(this).equals("1")){
                changeNoticeType(1);
            }else if(SharedpreferencesUtil.getNOTICETYPE(this).equals("2")){
                changeNoticeType(2);
            }else if(SharedpreferencesUtil.getNOTICETYPE(this).equals("3")){
                changeNoticeType(3);
            }
        }

    }

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onFail(String s, ErrorConnectModel errorConnectModel) {
        // Dismisses any loading dialog before showing the error model's message as a toast.
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()){
            case R.id.secure_back:
                finish();
                break;
            case R.id.chang_realtime:
                changeNoticeType(0);
                break;
            case R.id.chang_second30:
                changeNoticeType(1);
                break;
            case R.id.chang_second60:
                changeNoticeType(2);
                break;
            case R.id.chang_nonotice:
                changeNoticeType(3);
                break;
        }
    }
    /**
     提醒模式切换(0为实时提示 1为每半分钟提示 2为每一分钟提示 3为不提示)
     */
    public void changeNoticeType(int noticetype){
        // The mode is stored as a string, for example 1 becomes "1", matching the string
        // comparisons in initData. It is written before the mode is checked, so an out-of-range
        // value is still saved but changes no image and no timer.
        SharedpreferencesUtil.setNOTICETYPE(NoticeSettingActivity.this,""+noticetype);
        // Each branch sets exactly one image to checkboxlight and the other three to tuoyuan, so
        // the four images behave as a radio group.
        if(noticetype == 0){
            im_realtime.setImageResource(R.mipmap.checkboxlight);
            im_second30.setImageResource(R.mipmap.tuoyuan);
            im_second60.setImageResource(R.mipmap.tuoyuan);
            im_nonotice.setImageResource(R.mipmap.tuoyuan);
            // Mode 0 stops the timer, the same as mode 3; only the checked image differs.
            MyApplication.stopnotice();
        }else if(noticetype == 1){
            im_realtime.setImageResource(R.mipmap.tuoyuan);
            im_second30.setImageResource(R.mipmap.checkboxlight);
            im_second60.setImageResource(R.mipmap.tuoyuan);
            im_nonotice.setImageResource(R.mipmap.tuoyuan);
            // The interval is in milliseconds: 30*1000L gives 30000, and the L suffix makes the
            // product a long.
            MyApplication.startnotice(30*1000L);
        }else if(noticetype == 2){
            im_realtime.setImageResource(R.mipmap.tuoyuan);
            im_second30.setImageResource(R.mipmap.tuoyuan);
            im_second60.setImageResource(R.mipmap.checkboxlight);
            im_nonotice.setImageResource(R.mipmap.tuoyuan);
            // 60*1000L gives 60000 ms for the one-minute mode.
            MyApplication.startnotice(60*1000L);
        }else if(noticetype == 3){
            im_realtime.setImageResource(R.mipmap.tuoyuan);
            im_second30.setImageResource(R.mipmap.tuoyuan);
            im_second60.setImageResource(R.mipmap.tuoyuan);
            im_nonotice.setImageResource(R.mipmap.checkboxlight);
            MyApplication.stopnotice();
        }
    }
}
