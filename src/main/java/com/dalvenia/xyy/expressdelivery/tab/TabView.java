/*
 * Builds the tab strip. The constructor inflates tab_view and builds one TabItemView per entry of
 * a Gson-parsed TabModel, read from raw tab_list (type 0) or wg_tab_list. Each item gets equal
 * weight, its index as tag and this view as click listener, and the first starts in the active
 * style. A click is accepted only if no click was accepted in the last 200 ms. It restyles every
 * item by comparing model ids, then reports the clicked id as a string to the TabOnClickListener.
 * onDestroy unregisters the items from EventBus.
 */
package com.dalvenia.xyy.expressdelivery.tab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixmelia.lib.util.TestUtil;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.model.TabItemModel;
import com.dalvenia.xyy.expressdelivery.model.TabModel;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * tab view 的容器
 */
public class TabView extends BaseTab implements View.OnClickListener {


    private LinearLayout layout;

    private Activity mContext;
    public static boolean isLocal = true;

    public List<TabItemModel> list;

    public interface TabOnClickListener {
        void onTabClickCallBack(String type);
    }

    /**
     * Must be set before the first accepted click, since onClick calls it without a null check.
     */
    private TabOnClickListener listener;


    public void setTabOnClickListener(TabOnClickListener listener) {
        this.listener = listener;
    }

    public TabView(Context context) {
        super(context);
        initView(context);

    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    /**
     * initTab runs from the constructor while type is still 0. setType only affects a later
     * initTab call, and each such call replaces the items with the new set.
     */
    private int type=0;

    public void setType(int type){
        this.type = type;
    }

    private void initView(Context context) {
        mContext = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tab_view, this, true);

        layout = findViewById(R.id.layout);

        // Runs during construction, so the first build always uses type 0.
        initTab();

    }

    public void initTab() {
        // Items of an earlier call are unregistered and removed before the new set is built.
        if (list != null) {
            onDestroy();
            layout.removeAllViews();
        }
        //type 为 0 时读取 tab_list，否则读取 wg_tab_list
        if (type == 0){
            list = this.getList().getList();
        }else{
            list = this.getwgList().getList();
        }


        // Each item's child index in layout equals its list index; onClick, changeStyle and
        // onDestroy rely on this.
        for (int i = 0; i < list.size(); i++) {
            TabItemView item = new TabItemView(mContext);
            item.setData(list.get(i));
            item.setTag("" + i);
            // Index 0 gets false, which TabItemView renders as the active style; every other item
            // gets the inactive style.
            item.changeStyle(i == 0 ? false : true);
            item.setOnClickListener(this);
            LogUtil.d("item " + item);
            LogUtil.d("item data" + list.get(i).getText());

            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            item.setLayoutParams(params);
            layout.addView(item);
        }
    }

    boolean isOnClock = false;

    @Override
    public void onClick(View v) {
        TabItemView currentView = (TabItemView) v;
        // A second click within 200 ms of an accepted one is dropped without restyling or
        // callback.
        if (isSingleClick()) {

            for (int i = 0; i < list.size(); i++) {
                TabItemView view = (TabItemView) layout.getChildAt(i);
                LogUtil.d("normal =" + view.data.getId());
                // Items are matched by model id, not by tag or position, so two entries with the
                // same id would both turn active.
                view.changeStyle(view.data.getId() == currentView.data.getId() ? false : true);
            }
            listener.onTabClickCallBack("" + currentView.data.getId());
        }


    }

    /**
     * Returns the TabModel parsed from raw tab_list, or null when Gson yields null, as it does for
     * empty content.
     */
    public TabModel getList() {
        String content = TestUtil.readTextFileFromRawResourceId(mContext, R.raw.tab_list);
        Gson gson = new Gson();

        TabModel mTab = gson.fromJson(content, TabModel.class);


        if (null != mTab) {


            return mTab;
        } else {
            return null;
        }
    }


    /**
     * Same as getList but reads raw wg_tab_list, used when type is not 0.
     */
    public TabModel getwgList() {
        String content = TestUtil.readTextFileFromRawResourceId(mContext, R.raw.wg_tab_list);
        Gson gson = new Gson();

        TabModel mTab = gson.fromJson(content, TabModel.class);


        if (null != mTab) {

            return mTab;
        } else {
            return null;
        }
    }

    /**
     * The parameter is compared with item ids, so it selects a tab by id, not by list type; any id
     * not in the list leaves every tab inactive.
     */
    public void changeStyle(int type) {
        for (int i = 0; i < list.size(); i++) {
            TabItemView view = (TabItemView) layout.getChildAt(i);
            view.changeStyle(view.data.getId() == type ? false : true);
        }
    }

    /**
     * Unregisters each item from EventBus but leaves them in the layout. initTab removes them
     * afterwards.
     */
    public void onDestroy() {
        for (int i = 0; i < list.size(); i++) {
            TabItemView item = (TabItemView) layout.getChildAt(i);
            item.destroy();
        }
    }


    boolean isSingleClick = true;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the view, so the flag
     * reset runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSingleClick = true;
        }
    };


    /**
     * 是否是可点击的
     *
     * @return true是可点击，false-不可点击
     */
    private boolean isSingleClick() {
        // Trace: an accepted click finds true, flips it to false and schedules message 0 for 200
        // ms later. A click 100 ms later gets false and schedules nothing. When the message
        // arrives, handleMessage restores true.
        boolean result = isSingleClick;
        if (isSingleClick) {
            isSingleClick = !isSingleClick;
            handler.sendEmptyMessageDelayed(0, 200);
        }
        return result;
    }
}
