/*
 * Base for popup windows built from a layout resource. The constructor runs the initData hook; a
 * subclass then calls initLayout with its layout, which inflates it as a wrap-content, focusable
 * popup that closes on outside touches. Unless the subclass defers it, initLayout then builds the
 * UI through initUi, which runs initView before initListener. Each showAsDropDown override runs
 * the initHeight hook before the popup is shown.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 通用弹窗拓展
 */
public class BaseNormalPopupWindow extends BaseAppPopupWindow {
    protected Context mContext;

    private static final String TAG = "BaseNormalPopupWindow";
    /**
     * 布局文件内容
     */
    public View mContentView;
    public BaseNormalPopupWindow(Context context) {
        super(context);
        mContext = context;
        initData();
    }

    protected void initLayout(Context context, int layoutId) {

        Log.d(TAG, "layoutId:" + layoutId);
        mContentView = View.inflate(context, layoutId, null);
        setContentView(mContentView);//设置contentView
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);//宽带为包裹内容
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);//高度为包裹内容
        Log.d(TAG, "mContentView:" + mContentView);
        setFocusable(true);
        setOutsideTouchable(true);//点击窗口外可以消失窗口
        setBackgroundDrawable(null);
        //初始化界面
        if (!isReviceDataUpdateUi()) {
            initUi();
        }
    }


    /**
     * Needs a view whose layout params are FrameLayout.LayoutParams, or the cast fails; it copies
     * the content view's current height, which is 0 until the content has been laid out.
     */
    protected void setViewHeightFull(View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = mContentView.getHeight();
        view.setLayoutParams(layoutParams);
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 初始化界面
     */
    public void initUi() {
        initView();
        //设置监听
        initListener();
    }

    /**
     * 初始化界面控件
     */
    protected void initView() {

    }

    /**
     * 初始化界面监听
     */
    protected void initListener() {

    }

    protected void initHeight() {

    }

    /**
     * Returning true skips initUi inside initLayout, leaving the subclass or its caller to run it
     * once the data is set.
     */
    protected boolean isReviceDataUpdateUi() {
        return false;
    }


    @Override
    public void showAsDropDown(View anchor) {
        initHeight();
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        initHeight();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }


}
