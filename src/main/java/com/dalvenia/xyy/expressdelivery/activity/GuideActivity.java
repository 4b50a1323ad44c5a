/*
 * Shows a three-page swipeable introduction in a ViewPager. From the last page's button it opens
 * MainActivity, saves the first-open flag and closes itself.
 */
package com.dalvenia.xyy.expressdelivery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.adapter.GuideViewPagerAdapter;
import com.dalvenia.xyy.expressdelivery.listener.MyPageChangeListener;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity
{


    /**
     * One inflated page per entry; the last layout must contain iv_guide_go, since the loop looks
     * it up there.
     */
    private static final int[] pageLayouts = 
            {
                    R.layout.launch_view_guide1,
                    R.layout.launch_view_guide2,
                    R.layout.launch_view_guide3
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        //去除标题  、 设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.launch_activity_guide);

        List<View> views = new ArrayList<View>();
        //循环遍历数字  加入引导页
        for(int i = 0; i < pageLayouts.length; i++)
        {
            // Inflated with no parent; the adapter receives the finished views in array order.
            View view = LayoutInflater.from(this).inflate(pageLayouts[i],null);
            //第三页添加跳转按钮
            if(i == pageLayouts.length -1)
            {
                // With three layouts the last index is 2, so only the final page gets the button.
                ImageView launch_guide_go = view.findViewById(R.id.iv_guide_go);
                launch_guide_go.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) 
                    {
                        jumpPage();
                    }
                });
            }
            views.add(view);
        }

        ViewPager viewPager = findViewById(R.id.viewpager);

        viewPager.setAdapter(new GuideViewPagerAdapter(views));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }
    /**首页跳转*/
    private void jumpPage()
    {
        Intent intent =  new Intent(this,MainActivity.class);
        startActivity(intent);
        // The flag is written after MainActivity is started; finish then removes the guide so back
        // does not return to it.
        SharedpreferencesUtil.setIsFistOpen(this,1);
        this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        // Every key is reported as unhandled, and the superclass handler is never called.
        return false;
    }

}
