/*
 * Shows the privacy policy layout named in the xUtils @ContentView annotation; both BaseActivity
 * hooks are empty, so nothing else happens.
 */
package com.dalvenia.xyy.expressdelivery.about;

import com.ixmelia.lib.activity.BaseActivity;
import com.dalvenia.xyy.expressdelivery.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_privacy_policy)
public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void initData() 
    {

    }

    @Override
    protected void initWidgetActions() 
    {

    }
}
