/*
 * Builds a popup that inflates the more-action layout, wraps its size to that content, floats with
 * a shadow elevation and receives touches outside its window.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.penengine.R;

/**
 * 更多操作弹窗: 纸张背景与快捷键提示.
 */
public class MoreActionPopupWindow extends BasePopupWindow {

    public MoreActionPopupWindow(Context context) {
        super(context);
        setContentView(View.inflate(context, R.layout.miui_penengine_more_action_layout, null));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setElevation(20.0f);
    }
}
