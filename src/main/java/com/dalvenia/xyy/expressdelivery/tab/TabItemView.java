/*
 * Builds one tab of the strip. It inflates tab_item_view into itself and keeps the icon, label and
 * red_icon views, then registers itself with the default EventBus in either constructor. setData
 * stores the model and shows its text and icon. changeStyle switches text colour and icon between
 * the model's two image ids. Each instance stays registered until destroy is called, so the owner
 * (TabView.onDestroy) must call destroy before dropping it.
 */
package com.dalvenia.xyy.expressdelivery.tab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelia.lib.util.ResourceUtil;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.event.BaseEvent;
import com.dalvenia.xyy.expressdelivery.model.TabItemModel;

import de.greenrobot.event.EventBus;

/**
 * 一个 table view 里面包含成员结构
 */
public class TabItemView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    /**
     * Public so TabView can compare ids of its children, and set only by setData. changeStyle
     * dereferences it, so setData must come first.
     */
    public TabItemModel data;
    private Activity mContext;

    private ImageView red;

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        EventBus.getDefault().register(this);
    }

    public TabItemView(Context context) {
        super(context);

        initView(context);
        EventBus.getDefault().register(this);
    }

    private void initView(Context context) {
        // The cast throws ClassCastException if the view is inflated with a context that is not an
        // Activity.
        this.mContext = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tab_item_view, this, true);

        imageView = findViewById(R.id.image_view);
        textView = findViewById(R.id.text);


        red = findViewById(R.id.red_icon);

    }

    public void setData(TabItemModel data) {
        this.data = data;
        // Empty or null text hides the label entirely, leaving an icon-only tab.
        if (TextUtils.isEmpty(data.getText()))
            textView.setVisibility(GONE);
        else {
            textView.setVisibility(VISIBLE);
            textView.setText(data.getText());
        }
        // The model stores an image id that ResourceUtil resolves to a mipmap resource before it
        // is set.
        imageView.setImageResource(ResourceUtil.getInstance(mContext).getMipmape(this.data.getImageId()));


    }

    /**
     * The flag works in reverse: true gives gray text with the plain image, false gives blue text
     * with the selector image. TabView passes false for the active tab.
     */
    public void changeStyle(boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(mContext.getColor(R.color.text_gray_color));
            imageView.setImageResource(ResourceUtil.getInstance(mContext).getMipmape(data.getImageId()));
        } else {
            textView.setTextColor(mContext.getColor(R.color.text_blue_color));
            imageView.setImageResource(ResourceUtil.getInstance(mContext).getMipmape(data.getSelectorImageId()));
        }
    }


    /**
     * Balances the register call made in the constructor.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    //EventBus 的事件处理函数
    public void onEvent(BaseEvent event) {

    }

}
