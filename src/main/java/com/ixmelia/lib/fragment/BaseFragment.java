package com.ixmelia.lib.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixmelia.lib.activity.BaseActivity;

import org.xutils.x;

/**
 * Inflates the fragment from its @ContentView and fills its @ViewInject fields, then calls
 * initView, initData and initWidgetActions.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The inflated root view.
     */
    protected View view;
    /**
     * The host activity, set before initView.
     */
    protected Context mContext;
    /**
     * Page number for paged lists; the first page is 1.
     */
    protected int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = x.view().inject(this, inflater, container);
        mContext = getActivity();
        initView(view);
        initData();
        initWidgetActions();
        return view;
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initWidgetActions();

    public abstract void refreshData();

    /**
     * Uses the host activity's loading dialog; does nothing when detached.
     */
    public void showLoadingDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingDialog();
        }
    }
}
