/*
 * Shows the about screen, whose five rows each open something once initData has registered this
 * activity as their click listener. Back closes the screen, agreement and privacy open their own
 * activities, and company and platform both go through startweb, which hands a title and a URL to
 * ConfigurationActivity.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixmelia.lib.activity.BaseActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.about.PrivacyPolicyActivity;
import com.dalvenia.xyy.expressdelivery.about.UserAgreementActivity;
import com.dalvenia.xyy.expressdelivery.activity.ConfigurationActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_me)
public class AboutMeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.about_me_back)
    LinearLayout about_me_back;

    @ViewInject(R.id.about_me_agreement)
    LinearLayout about_me_agreement;
    @ViewInject(R.id.about_me_privacy)
    LinearLayout about_me_privacy;
    @ViewInject(R.id.about_me_company)
    LinearLayout about_me_company;
    @ViewInject(R.id.about_me_platform)
    LinearLayout about_me_platform;
    @Override
    protected void initData() {
        about_me_back.setOnClickListener(this);
        about_me_platform.setOnClickListener(this);
        about_me_company.setOnClickListener(this);
        about_me_privacy.setOnClickListener(this);
        about_me_agreement.setOnClickListener(this);
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so a row reacts only if its id has a case here and it was
        // registered in initData; an unmatched id does nothing.
        switch (v.getId()){
            case R.id.about_me_back:
                finish();
                break;

            case R.id.about_me_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;

            case R.id.about_me_company:
                startweb("公司介绍","https://www.baidu.com/");
                break;
            case R.id.about_me_platform:
                startweb("关于平台","https://www.baidu.com/");
                break;
            case R.id.about_me_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }

    }
    /**
     * Packs the title and URL as the "title" and "url" extras that ConfigurationActivity is
     * started with; the company and platform rows pass the same URL and differ only by title.
     */
    public void startweb(String title,String url){
        Intent intent=new Intent(this, ConfigurationActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);
    }
}
