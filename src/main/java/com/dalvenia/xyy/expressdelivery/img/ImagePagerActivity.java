/*
 * Builds, in code, a black full-screen layout with a ViewPager and a position label centred at the
 * bottom. It then fills the pager with one image view per entry; Glide loads each image, and a tap
 * on any of them finishes the activity. The page-change listener and the first call both go
 * through showIndicator, so the label follows the current page.
 */
package com.dalvenia.xyy.expressdelivery.img;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalvenia.xyy.expressdelivery.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer. The extra "image_urls" lists the images (web addresses or file paths) and
 * "image_index" is the one shown first. Swiping pages through them, "n/total" shows the position, and a tap on
 * an image closes the viewer.
 */
public class ImagePagerActivity extends Activity {

    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws, so both
        // window calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing extra becomes an empty list, so the loop adds no pages and showIndicator shows
        // an empty label instead of failing.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels: on a screen with density 2.0 the margin is 48 px.
        indicatorParams.bottomMargin = Math.round(24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);
        setContentView(root);

        List<View> pages = new ArrayList<>();
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Glide.with(this) ties each load to this activity's lifecycle.
            Glide.with(this).load(url).into(imageView);
            pages.add(imageView);
        }
        pager.setAdapter(new GuideViewPagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Index 0 needs no move, and a negative or too large index is ignored: with 5 urls and
        // index 7 the viewer opens on page 1/5.
        if (index > 0 && index < urls.size()) {
            pager.setCurrentItem(index);
        }
        // Sets the label for the starting page; with index 0 there is no page change that would
        // call the listener.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // position counts from zero, so position 1 of 4 pages reads "2/4".
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }
}
