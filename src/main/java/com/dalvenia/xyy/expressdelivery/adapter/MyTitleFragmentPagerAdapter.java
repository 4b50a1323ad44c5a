/*
 * Feeds a ViewPager a fixed list of BaseFragment pages with matching titles, and records which
 * page is currently primary so other code can read curfragment and curPos.
 */
package com.dalvenia.xyy.expressdelivery.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixmelia.lib.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTitleFragmentPagerAdapter extends FragmentStatePagerAdapter {

    List<BaseFragment> _dataList = new ArrayList<>();
    String[] mTitles;
    public BaseFragment curfragment;
    public int curPos;
    public MyTitleFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list, String[] mTitles) {
        // Only the current page's fragment is moved to RESUMED. mTitles needs at least as many
        // entries as the list, or getPageTitle throws.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        _dataList = list;
        this.mTitles = mTitles;
    }

    @Override
    public BaseFragment getItem(int i) {
        return _dataList.get(i);
    }

    @Override
    public int getCount() {
        return _dataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        curPos = position;
        curfragment = (BaseFragment)object;
    }
}
