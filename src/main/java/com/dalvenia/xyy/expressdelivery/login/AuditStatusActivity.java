/*
 * Shows an identity-review status screen chosen by the "type" intent extra: 0 shows the in-review
 * state, and any other value shows the failure state with the remark from the "content" extra and
 * a resubmit button. initData publishes the instance in the static field auditstatusactivity, and
 * onDestroy clears it again. The back icon closes the screen and resets the stored completion flag
 * and company token. The resubmit button forwards the userToken received in the intent to
 * AuthenticationActivity.
 */
package com.dalvenia.xyy.expressdelivery.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.widget.MainHeadTitleView;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_audit_status)
public class AuditStatusActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.audit_status_title)MainHeadTitleView audit_status_title;
    @ViewInject(R.id.audit_status_img)ImageView audit_status_img;
    @ViewInject(R.id.audit_status_text)TextView audit_status_text;
    @ViewInject(R.id.audit_status_ftext)TextView audit_status_ftext;
    @ViewInject(R.id.audit_status_remark)TextView audit_status_remark;
    @ViewInject(R.id.audit_status_updata)TextView audit_status_updata;
    @ViewInject(R.id.fail_ll)LinearLayout fail_ll;
    String userToken="";
    /**
     * Assigned in initData and set back to null in onDestroy, so it points at a live screen only
     * between those two calls.
     */
    public static AuditStatusActivity auditstatusactivity;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        auditstatusactivity=null;
    }

    @Override
    protected void initData() {
        auditstatusactivity=this;
        // A missing extra falls back to 0, so a caller that sends no type gets the in-review
        // layout.
        int  type=getIntent().getIntExtra("type",0); //0 审核中   其他 失败
        if (type==0){
            audit_status_title.setCenterText("审核中");
            audit_status_text.setText("身份信息审核中");
            fail_ll.setVisibility(View.GONE);
            audit_status_img.setImageResource(R.mipmap.s_review);
            audit_status_ftext.setVisibility(View.GONE);
        }else {
            audit_status_title.setCenterText("审核失败");
            audit_status_text.setText("审核失败");
            fail_ll.setVisibility(View.VISIBLE);
            audit_status_img.setImageResource(R.mipmap.s_fail);
            audit_status_ftext.setVisibility(View.VISIBLE);
            audit_status_remark.setText(getIntent().getStringExtra("content"));
        }
        audit_status_title.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the two preference writes below still run
                // in this same click.
                finish();
                SharedpreferencesUtil.setISCOMPLETE(AuditStatusActivity.this,-1);
                SharedpreferencesUtil.setISCOMTOKEN(AuditStatusActivity.this,"");
            }
        });
        // Replaces the empty default with the extra; if the intent carries no userToken this
        // becomes null and is forwarded unchanged on resubmit.
        userToken=getIntent().getStringExtra("userToken");
        audit_status_ftext.setVisibility(type==0 ? View.GONE : View.VISIBLE);
        audit_status_updata.setOnClickListener(this);
    }

    @Override
    protected void initWidgetActions() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.audit_status_updata:
                // Opens the resubmission screen with the token taken from this intent and the type
                // marker "updata".
                startActivity(new Intent(this,AuthenticationActivity.class).putExtra("userToken",userToken).putExtra("type","updata"));
                break;
        }
    }
}
