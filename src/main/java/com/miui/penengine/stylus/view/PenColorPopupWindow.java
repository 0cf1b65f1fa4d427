/*
 * Builds a colour popup around a ColorPickView, inflating either a single-palette layout or a
 * multi-colour one that also holds left, centre and right ColorSelectView slots. Picker changes
 * are relayed through one listener field that can be set or replaced at any time after
 * construction. The public slot fields are filled only for the multi-colour layout and stay null
 * otherwise.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.penengine.R;

/**
 * 笔颜色弹窗: 调色板, 多色笔还带三个颜色槽.
 */
public class PenColorPopupWindow extends BasePopupWindow {
    /**
     * Null unless the popup was built with isMultiColor true, so callers must check before use.
     */
    public ColorSelectView mLeftColorView;
    public ColorSelectView mCenterColorView;
    public ColorSelectView mRightColorView;
    private ColorPickView mColorPickView;
    private ColorPickView.OnColorChangeListener mPenColorChangeListener;

    public PenColorPopupWindow(Context context, boolean isMultiColor) {
        super(context);
        View contentView = View.inflate(context, isMultiColor
                ? R.layout.miui_penengine_color_multi_config_layout : R.layout.miui_penengine_color_config_layout, null);
        setContentView(contentView);
        mColorPickView = contentView.findViewById(R.id.miui_penengine_color_pick_view);
        if (isMultiColor) {
            mLeftColorView = contentView.findViewById(R.id.miui_penengine_brush_multi_color_default_left);
            mCenterColorView = contentView.findViewById(R.id.miui_penengine_brush_multi_color_default_center);
            mRightColorView = contentView.findViewById(R.id.miui_penengine_brush_multi_color_default_right);
        }
        // The lambda reads the field at each change, so a listener set later is honoured, and a
        // change that arrives while none is set is dropped.
        mColorPickView.addOnColorChangeListener(event -> {
            if (mPenColorChangeListener != null) {
                mPenColorChangeListener.onColorChange(event);
            }
        });
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.miui_penengine_dp_340));
        setOutsideTouchable(true);
        setElevation(20.0f);
    }

    /**
     * 设置当前颜色
     */
    public void setColor(int color) {
        mColorPickView.setColor(color);
    }

    /**
     * 调色板显示指定颜色
     */
    public void setPickViewColor(int color) {
        mColorPickView.setColor(color);
    }

    /**
     * 调色板显示被点中的颜色槽的颜色
     */
    public void setMultiDefaultColor(View view) {
        // Views other than colour slots are ignored, so one click handler can pass any clicked
        // view here.
        if (view instanceof ColorSelectView) {
            mColorPickView.setColor(((ColorSelectView) view).getColor());
        }
    }

    /**
     * 颜色变化回调, 新设置的替换旧的
     */
    public void setPenColorChangeListener(ColorPickView.OnColorChangeListener listener) {
        mPenColorChangeListener = listener;
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Same as create(false): the single-palette layout with no colour slots.
         */
        public PenColorPopupWindow create() {
            return new PenColorPopupWindow(mContext, false);
        }

        public PenColorPopupWindow create(boolean isMultiColor) {
            return new PenColorPopupWindow(mContext, isMultiColor);
        }
    }
}
