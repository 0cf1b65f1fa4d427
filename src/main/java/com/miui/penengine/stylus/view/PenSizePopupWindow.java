/*
 * Shows a popup where the user picks one of five stroke widths, and in the multi-brush layout also
 * shows a row of three brush views. A Builder puts the color, the listener and a shared
 * PenSizeParams into a map, builds the window, then copies each map entry into the field of the
 * same name by reflection. Before the window is shown, setDataToView marks the item whose index
 * equals mPenSizeParams.mSize and paints it with mColor. Tapping an item stores its index in that
 * same PenSizeParams and passes the object to the listener.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.penengine.R;
import com.miui.penengine.stylus.MiuiPenEngineManager;
import com.miui.support.cardview.CardView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

import skin.support.content.res.SkinCompatResources;

/**
 * 笔刷设置弹窗
 */
public class PenSizePopupWindow extends BasePopupWindow {
    /**
     * The brush views are looked up only in the multi-brush branch of init and stay null
     * otherwise, so setBrushChangeListener and setBrushLocation need a window created with
     * isMultiBrush true.
     */
    public View mBrushNormal;
    public View mBrushMarkPen;
    public View mBrushPencil;
    /**
     * Fill color of the selected stroke item, set by the Builder through the "mColor" key or by
     * setColor; it is applied only on the next setDataToView or click.
     */
    private int mColor;
    private OnPenSizeChangeListener mOnPenSizeChangeListener;
    private Context mContext;
    /**
     * Shared with the Builder: it is set by reflection from the "mPenSizeParams" entry and changed
     * by clicks, so the object the listener receives holds the latest index (0 to 4).
     */
    private PenSizeParams mPenSizeParams;
    private CardView mConstraintLayout;
    private View.OnClickListener mBrushClickListener;
    // 笔刷粗细调整item列表
    private List<ConstraintLayout> mStrokeWidthItems;

    public PenSizePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * isMultiBrush picks the layout with three brush views; false gives the same layout as the
     * one-argument constructor but takes its width from a different dimension resource.
     */
    public PenSizePopupWindow(Context context, boolean isMultiBrush) {
        super(context);
        this.mContext = context;
        init(isMultiBrush);
    }

    private void init(boolean isMultiBrush) {
        if (isMultiBrush) {
            mConstraintLayout = (CardView) View.inflate(mContext, R.layout.miui_penengine_brush_multi_config_layout, null);
            initBrushes();
            // The default container background is replaced by the skin's popup color only when the
            // manager singleton exists and returns true; the two layouts give that container
            // different ids.
            if (MiuiPenEngineManager.getInstance() != null && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
                mConstraintLayout.findViewById(R.id.miui_penengine_brush_config_container).setBackground(SkinCompatResources.getDrawable(mContext, R.color.miui_popupwindow_bg));
            }
        } else {
            mConstraintLayout = (CardView) View.inflate(mContext, R.layout.miui_penengine_brush_config_layout, null);
            if (MiuiPenEngineManager.getInstance() != null && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
                mConstraintLayout.findViewById(R.id.miui_penengine_item_group).setBackground(SkinCompatResources.getDrawable(mContext, R.color.miui_popupwindow_bg));
            }
        }
        setContentView(mConstraintLayout);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.miui_penengine_tool_bar_brush_size_window_width));
        setOutsideTouchable(true);
        initView();
        setElevation(20.0f);
    }


    private void init() {
        mConstraintLayout = (CardView) View.inflate(mContext, R.layout.miui_penengine_brush_config_layout, null);
        if(MiuiPenEngineManager.getInstance() != null && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()){
            mConstraintLayout.findViewById(R.id.miui_penengine_item_group).setBackground(SkinCompatResources.getDrawable(mContext,R.color.miui_popupwindow_bg));
        }
        setContentView(mConstraintLayout);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.miui_penengine_dp_340));
        setOutsideTouchable(true);
        initView();
        setElevation(20.0f);
    }

    private void initBrushes() {
        mBrushPencil = mConstraintLayout.findViewById(R.id.miui_penengine_multi_brush_pencil);
        mBrushNormal = mConstraintLayout.findViewById(R.id.miui_penengine_multi_brush_normal);
        mBrushMarkPen = mConstraintLayout.findViewById(R.id.multi_brush_markpen);
    }

    private void initView() {
        // List order sets the size index: item1 is 0 and item5 is 4, matching PenSizeParams.mSize.
        mStrokeWidthItems = Arrays.asList(
                (ConstraintLayout) mConstraintLayout.findViewById(R.id.item1),
                (ConstraintLayout) mConstraintLayout.findViewById(R.id.item2),
                (ConstraintLayout) mConstraintLayout.findViewById(R.id.item3),
                (ConstraintLayout) mConstraintLayout.findViewById(R.id.item4),
                (ConstraintLayout) mConstraintLayout.findViewById(R.id.item5)
        );

        for (int i = 0, size = mStrokeWidthItems.size(); i < size; i++) {
            View item = mStrokeWidthItems.get(i);
            View content = item.findViewById(R.id.miui_penengine_brush_stroke_item_content);
            content.setClipToOutline(true);
            // Clipping to an oval the size of the view makes the colored background show as a
            // circle.
            content.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(new Rect(0, 0, view.getWidth(), view.getHeight()));
                }
            });
            content.setBackgroundColor(getColor(R.color.miui_penengine_brush_config_un_select_color));

            // Example: tapping item3 gives j == 2, so mSize becomes 2, item3 animates to scale 1.3
            // and takes mColor, and the listener gets getSize() == 2; the other four snap back to
            // 1.0 and the unselected color. The listener fires inside the loop, before item4 and
            // item5 are reset.
            item.setOnClickListener(v -> {
                for (int j = 0; j < mStrokeWidthItems.size(); j++) {
                    View strokeItem = mStrokeWidthItems.get(j);
                    if (strokeItem == v) {
                        mPenSizeParams.mSize = j;
                        selectStrokeItem(strokeItem, true);
                        penSizeChange();
                    } else {
                        unSelectStrokeItem(strokeItem, false);
                    }
                }
            });
        }
    }

    /**
     * Selection is shown by scaling the background view to 1.3, with a 200 ms spring when animated
     * and at once otherwise, and by filling the content with mColor.
     */
    private void selectStrokeItem(View item, boolean useAnimate) {
        View selectBg = item.findViewById(R.id.miui_penengine_brush_stroke_item_select_bg);
        if (useAnimate) {
            selectBg.animate().scaleX(1.3f)
                    .scaleY(1.3f)
                    .setInterpolator(new EaseManager.SpringInterpolator())
                    .setDuration(200)
                    .start();
        } else {
            selectBg.setScaleX(1.3f);
            selectBg.setScaleY(1.3f);
        }
        View content = item.findViewById(R.id.miui_penengine_brush_stroke_item_content);
        content.setBackgroundColor(mColor);
    }

    /**
     * Reverse of selectStrokeItem: scales the background back to 1.0 and restores the unselected
     * color.
     */
    private void unSelectStrokeItem(View item, boolean useAnimate) {
        View selectBg = item.findViewById(R.id.miui_penengine_brush_stroke_item_select_bg);
        if (useAnimate) {
            selectBg.animate().scaleX(1.0f)
                    .scaleY(1.0f)
                    .setInterpolator(new EaseManager.SpringInterpolator())
                    .setDuration(200)
                    .start();
        } else {
            selectBg.setScaleX(1.0f);
            selectBg.setScaleY(1.0f);
        }
        View content = item.findViewById(R.id.miui_penengine_brush_stroke_item_content);
        content.setBackgroundColor(getColor(R.color.miui_penengine_brush_config_un_select_color));
    }

    /**
     * Each key must equal the name of a field declared in this class, and the value is assigned as
     * is, so its type must fit the field. An unknown key prints a stack trace and the remaining
     * entries are still applied.
     */
    private void applyParams(Map<String, Object> params) {
        params.forEach((k, v) -> {
            try {
                this.getClass().getDeclaredField(k).set(this, v);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 设置笔刷大小
     *
     * @param size
     */
    public void setSize(int size) {
        // Writes into the shared PenSizeParams, so that object must already have come from the
        // Builder; the view changes only at the next show or setBrushColor.
        this.mPenSizeParams.mSize = size;
    }

    /**
     * 设置笔刷颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.mColor = color;
    }

    public void setPenSizeChangeListener(OnPenSizeChangeListener onPenSizeChangeListener) {
        this.mOnPenSizeChangeListener = onPenSizeChangeListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Refreshes first so the selection reflects any size or color changed since the last show.
        setDataToView();
        super.showAtLocation(parent, gravity, x, y);
    }

    private void setDataToView() {
        // 刷新显示数据
        for (int i = 0; i < mStrokeWidthItems.size(); i++) {
            View item = mStrokeWidthItems.get(i);
            // Exactly one item is selected when mSize is 0 to 4; any other value leaves all five
            // unselected.
            if (mPenSizeParams.mSize == i) {
                selectStrokeItem(item, false);
            } else {
                unSelectStrokeItem(item, false);
            }
        }
    }

    private int getColor(int resId) {
        return mContext.getColor(resId);
    }

    private void penSizeChange() {
        // Without a listener a click still updates mSize and the view; only the notification is
        // skipped.
        if (mOnPenSizeChangeListener == null) {
            return;
        }
        mOnPenSizeChangeListener.onChange(mPenSizeParams);
    }

    /**
     * 笔刷粗细变化回调
     */
    @FunctionalInterface
    public interface OnPenSizeChangeListener {
        void onChange(PenSizeParams penSizeParams);
    }

    public void setBrushChangeListener(View.OnClickListener clickListener) {
        this.mBrushClickListener = clickListener;
        // All three brush views get the same listener, so it must tell them apart by the clicked
        // view.
        mBrushPencil.setOnClickListener(clickListener);
        mBrushNormal.setOnClickListener(clickListener);
        mBrushMarkPen.setOnClickListener(clickListener);
    }

    public void setBrushColor() {
        // Re-runs the full refresh, which repaints the selected item with the current mColor.
        setDataToView();
    }

    public void setBrushLocation(String mTag) {
        View scrollTo ;
        // Unknown tags fall back to the pencil brush; Folme then animates the chosen view's
        // translationY to 0.
        switch (mTag) {
            case "brush_markpen":
                scrollTo = mBrushMarkPen;
                break;
            case "brush_normal":
                scrollTo = mBrushNormal;
                break;
            case "brush_pencil":
                scrollTo = mBrushPencil;
                break;
            default:
                scrollTo = mBrushPencil;
                break;
        }
        Folme.useAt(scrollTo)
                .state()
                .to(ViewProperty.TRANSLATION_Y, 0);
    }


    public static class PenSizeParams {
        /**
         * Index of the selected stroke item; it starts at 0, the first item.
         */
        private int mSize;

        private PenSizeParams() {
        }

        public int getSize() {
            return mSize;
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Keys are field names of PenSizePopupWindow, which applyParams reads.
         */
        private final Map<String, Object> mParams;

        public Builder(Context context) {
            mContext = context;
            mParams = new HashMap<>();
        }

        /**
         * 设置笔刷宽度
         */
        public Builder setSize(int width) {
            // Stores the index in the shared PenSizeParams and not as a map entry of its own.
            getPenSizeParams().mSize = width;
            return this;
        }

        /**
         * 设置颜色
         */
        public Builder setColor(int color) {
            mParams.put("mColor", color);
            return this;
        }

        /**
         * 笔刷粗细变化回调
         */
        public Builder setPenSizeChangeListener(OnPenSizeChangeListener listener) {
            mParams.put("mOnPenSizeChangeListener", listener);
            return this;
        }

        /**
         * 创建PenSizePopupWindow
         *
         * @return
         */
        public PenSizePopupWindow create() {
            PenSizePopupWindow penSizePopupWindow = new PenSizePopupWindow(mContext);
            // Puts a PenSizeParams in the map so the window receives one even when setSize was
            // never called.
            getPenSizeParams();
            penSizePopupWindow.applyParams(mParams);
            return penSizePopupWindow;
        }

        /**
         * 创建PenSizePopupWindow
         *
         * @return
         */
        public PenSizePopupWindow create(boolean isMultiBrush) {
            PenSizePopupWindow penSizePopupWindow = new PenSizePopupWindow(mContext, isMultiBrush);
            getPenSizeParams();
            penSizePopupWindow.applyParams(mParams);
            return penSizePopupWindow;
        }

        private PenSizeParams getPenSizeParams() {
            // Creates the params once; later calls return the same instance, so setSize works the
            // same before or after the other setters.
            PenSizeParams penSizeParams = (PenSizeParams) mParams.get("mPenSizeParams");
            if (penSizeParams == null) {
                penSizeParams = new PenSizeParams();
                mParams.put("mPenSizeParams", penSizeParams);
            }
            return penSizeParams;
        }

        public void show(View anchor) {
            // Each show builds a new window from the same map, so windows made by one Builder
            // share one PenSizeParams.
            PenSizePopupWindow popupWindow = create();
            popupWindow.show(anchor, false);
        }

        public void show(View anchor, int x, int y) {
            PenSizePopupWindow popupWindow = create();
            popupWindow.show(anchor, x, y);
        }
    }
}
