/*
 * Shows a popup of page-size options and marks the one that matches the current page. The
 * constructor inflates the given layout and calls initView, which finds the seven option views and
 * the card container, fills in the formatted labels and adds a press effect;
 * onConfigurationChanged repeats that step. Callers then send every option's clicks to one
 * listener through setOnClickListener, call setDefaultItem to highlight the current size, and may
 * hide the custom and unbounded options with hidePageInPc.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;

import miuix.animation.Folme;

import xc.engine.utils.PageSizeConfig;

public class PageSizePopupWindow extends PopupWindow {
    private static final String TAG = "PageSizePopupWindow";
    /**
     * Kept for resource lookups in setDefaultItem.
     */
    protected Context mContext;
    protected TextView mPageA4V;
    protected TextView mPageA4H;
    protected TextView mPage16V9V;
    protected TextView mPage16V9H;
    protected TextView mPageCustom;
    protected TextView mPageUnbounded;
    protected TextView mPage1V1;

    /**
     * Root of the inflated layout. initView searches it for every option id, so a layout that
     * lacks one of them makes the following setText or Folme call fail with a
     * NullPointerException.
     */
    protected View view;
    protected LinearLayout mSelectCardView;

    /**
     * 页面尺寸选择弹窗
     */
    public PageSizePopupWindow(Context context, int layoutId) {
        super(context);
        this.mContext = context;
        // The layout is inflated with no parent view, and the same root object is used for every
        // later lookup.
        view = View.inflate(context, layoutId, null);
        setAnimationStyle(R.style.window_fade_anim);

        //设置PopupWindow的View
        this.setContentView(view);
        this.setOutsideTouchable(true);
        //点击外部黑色透明区域时关闭popupWindow
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Runs last because it needs the content view inflated just above.
        initView();
    }

    protected void initView() {
        mPageA4V = view.findViewById(R.id.page_a4_v);
        mPageA4H = view.findViewById(R.id.page_a4_h);
        mPage16V9V = view.findViewById(R.id.page_16_9_v);
        mPage16V9H = view.findViewById(R.id.page_16_9_h);
        mPageCustom = view.findViewById(R.id.page_custom);
        mPageUnbounded = view.findViewById(R.id.page_unbounded);
        mPage1V1 = view.findViewById(R.id.page_1_1);
        mSelectCardView = view.findViewById(R.id.creation_select_card_view);

        // Each format call fills the label's two placeholders, here with 16 and 9. The A4 labels
        // are not set here and keep the text from the layout.
        mPage16V9V.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_v), 16, 9));
        mPage16V9H.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_h), 16, 9));
        mPageCustom.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_custom));
        mPageUnbounded.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_unbounded));
        // The square option gets 1 and 1 in its placeholders.
        mPage1V1.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_1_1), 1, 1));


        // 设置按钮按压动效
        Folme.useAt(mPageA4V).touch().setScale(1f).setTintMode(1).handleTouchOf(mPageA4V);
        Folme.useAt(mPageA4H).touch().setScale(1f).setTintMode(1).handleTouchOf(mPageA4H);
        Folme.useAt(mPage16V9V).touch().setScale(1f).setTintMode(1).handleTouchOf(mPage16V9V);
        Folme.useAt(mPage16V9H).touch().setScale(1f).setTintMode(1).handleTouchOf(mPage16V9H);
        Folme.useAt(mPageCustom).touch().setScale(1f).setTintMode(1).handleTouchOf(mPageCustom);
        Folme.useAt(mPageUnbounded).touch().setScale(1f).setTintMode(1).handleTouchOf(mPageUnbounded);
        Folme.useAt(mPage1V1).touch().setScale(1f).setTintMode(1).handleTouchOf(mPage1V1);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Finds the same views again in the existing tree and reloads the labels, so the strings
        // follow the new configuration. Listeners that were already set stay attached, because the
        // view objects are the same.
        initView();
    }

    /**
     * 设置按钮监听
     */
    public void setOnClickListener(View.OnClickListener listener) {

        // All seven options share one listener, which gets the clicked TextView and must use it to
        // tell the options apart.
        mPageA4V.setOnClickListener(listener);
        mPageA4H.setOnClickListener(listener);
        mPage16V9V.setOnClickListener(listener);
        mPage16V9H.setOnClickListener(listener);
        mPageCustom.setOnClickListener(listener);
        mPageUnbounded.setOnClickListener(listener);
        mPage1V1.setOnClickListener(listener);
    }

    /**
     * Highlights the option for the given page settings by giving it the selected background and,
     * for all options except Custom, the checked text color. Checks run in order: unlimited, then
     * a non-zero type, then an explicit pageType, and last width with orientation. Example:
     * isUnLimit false, type 0, pageType 0, orientation 1, width 650 selects mPage16V9H. The method
     * only applies a highlight and never clears one.
     */
    public void setDefaultItem(PageSizeConfig pageSizeConfig, int pageCount) {
        int width = pageSizeConfig.width;
        int orientation = pageSizeConfig.orientation;

        Drawable selectedDrawable = mContext.getResources().getDrawable(R.drawable.bg_page_size_selected, null);
        int selectedColor = mContext.getResources().getColor(R.color.spinner_text_checked, null);

        Log.d(TAG, "setDefaultItem " + pageSizeConfig + ";  pageCount " + pageCount);

        // An unlimited page wins over every other field, and pageCount is then ignored.
        if (pageSizeConfig.isUnLimit) {
            mPageUnbounded.setBackground(selectedDrawable);
            mPageUnbounded.setTextColor(selectedColor);
        } else {
            // The unbounded option turns grey only with two or more pages; a count of 0 or 1
            // leaves its color as it is.
            if (pageCount > 1) {
                // 多页时无限画布选项显示为置灰颜色
                mPageUnbounded.setTextColor(mContext.getResources().getColor(R.color.creation_title_edit_hint, null));
            }
            // Any non-zero type marks Custom, and only its background changes.
            if (pageSizeConfig.type != 0) {
                mPageCustom.setBackground(selectedDrawable);
            } else {
                // pageType 0 means the size is inferred from width and orientation.
                if (pageSizeConfig.pageType == 0) {
                    // 按页面宽度判断尺寸
                    if (orientation == 0) {
                        if (width == 755) {
                            mPageA4V.setBackground(selectedDrawable);
                            mPageA4V.setTextColor(selectedColor);
                        } else if (width == 650) {
                            mPage16V9V.setBackground(selectedDrawable);
                            mPage16V9V.setTextColor(selectedColor);
                        } else if (width == 1156) {
                            mPage1V1.setBackground(selectedDrawable);
                            mPage1V1.setTextColor(selectedColor);
                        } else {
                            mPageCustom.setBackground(selectedDrawable);
                        }
                    } else {
                        if (width == 755) {
                            mPageA4H.setBackground(selectedDrawable);
                            mPageA4H.setTextColor(selectedColor);
                        } else if (width == 650) {
                            mPage16V9H.setBackground(selectedDrawable);
                            mPage16V9H.setTextColor(selectedColor);
                        } else if (width == 1156) {
                            mPage1V1.setBackground(selectedDrawable);
                            mPage1V1.setTextColor(selectedColor);
                        } else {
                            mPageCustom.setBackground(selectedDrawable);
                        }
                    }
                } else {
                    // Maps pageType to an option directly, without looking at width. Values other
                    // than 1 to 5 and 7 (for example 6) match no case and leave every option
                    // unhighlighted.
                    switch (pageSizeConfig.pageType) {
                        case 1:
                            mPageA4H.setBackground(selectedDrawable);
                            mPageA4H.setTextColor(selectedColor);
                            break;
                        case 2:
                            mPageA4V.setBackground(selectedDrawable);
                            mPageA4V.setTextColor(selectedColor);
                            break;
                        case 3:
                            mPage16V9H.setBackground(selectedDrawable);
                            mPage16V9H.setTextColor(selectedColor);
                            break;
                        case 4:
                            mPage16V9V.setBackground(selectedDrawable);
                            mPage16V9V.setTextColor(selectedColor);
                            break;
                        case 5:
                            mPage1V1.setBackground(selectedDrawable);
                            mPage1V1.setTextColor(selectedColor);
                            break;
                        case 7:
                            mPageCustom.setBackground(selectedDrawable);
                            break;
                    }
                }
            }
        }
    }

    /**
     * GONE also removes the space the two options take up. Nothing in this class makes them
     * visible again.
     */
    public void hidePageInPc() {
        mPageCustom.setVisibility(View.GONE);
        mPageUnbounded.setVisibility(View.GONE);
    }
}
