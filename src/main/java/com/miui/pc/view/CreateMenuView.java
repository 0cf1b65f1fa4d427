/*
 * Menu item row that inflates a title and an icon into itself and swaps the title color and the
 * icon while a pointer hovers over it. Content comes either from the three-argument constructor or
 * later from setData, and both paths end in initView. The hover icon can only be set through
 * setData.
 */
package com.miui.pc.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.notes.R;

/**
 * MIUI的PC版menu的item，包括了menu名称TextView和图标ImageView
 */
public class CreateMenuView extends LinearLayout {

    private Context mContext;
    private ViewGroup mRootView;
    private TextView mTitleView;
    private ImageView mIconView;
    private String mTitle;
    private int mIconResId;
    /**
     * Stays -1 until setData supplies a value, so hovering keeps the normal icon until then.
     */
    private int mHighLightIconResId = -1;

    public CreateMenuView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CreateMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CreateMenuView(Context context, String title, int iconResId) {
        super(context);
        mContext = context;
        mTitle = title;
        mIconResId = iconResId;
        init();
    }

    private void init() {
        // The inflated layout is attached to this view, so the lookups below search its children.
        LayoutInflater.from(mContext).inflate(R.layout.create_menu_view, this, true);
        mRootView = (ViewGroup) findViewById(R.id.create_menu_item_view);
        mTitleView = (TextView) findViewById(R.id.menu_title);
        mIconView = (ImageView) findViewById(R.id.menu_icon);
        initView();
    }

    private void initView() {
        // An empty title or a non-positive icon id leaves whatever the view already shows, so
        // setData("", 0, ...) does not clear the old content.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        if (mIconResId > 0) {
            mIconView.setImageResource(mIconResId);
        }
    }

    public void setData(String title, int iconId, int highLightIconId) {
        mTitle = title;
        mIconResId = iconId;
        mHighLightIconResId = highLightIconId;
        initView();
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        // Hovering sets the parsed highlight color and the highlight icon. Leaving restores the
        // parsed default color and the normal icon.
        if (hovered) {
            mTitleView.setTextColor(Color.parseColor("#FFB005"));
            if (mHighLightIconResId > 0) {
                mIconView.setImageResource(mHighLightIconResId);
            }
        } else {
            mTitleView.setTextColor(Color.parseColor("#000000"));
            if (mIconResId > 0) {
                mIconView.setImageResource(mIconResId);
            }
        }
        super.onHoverChanged(hovered);
    }

}
