/*
 * Implements every ViewPager page-change callback with an empty body, so a pager using this
 * listener directly ignores all scroll, selection and scroll-state events.
 */
package com.dalvenia.xyy.expressdelivery.listener;

import androidx.viewpager.widget.ViewPager;

public class MyPageChangeListener implements ViewPager.OnPageChangeListener{
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
