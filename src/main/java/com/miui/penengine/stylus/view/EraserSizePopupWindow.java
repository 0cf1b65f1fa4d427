/*
 * Popup that lets the user pick an eraser: one of three point sizes or the line (stroke) eraser,
 * shown as four items whose ids are kept in mEraserLayoutList. The constructor inflates the layout
 * and may swap the item group background for the dark theme. It then calls init(), which wires
 * each item found to onClick. A click marks that item as the only selected one, reports the type
 * and size to the EraserSizeChangeListener, and sends a tracking event if a track listener was
 * set. setSelectEraser drives the same selection from outside without calling the listener or
 * tracking.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.penengine.R;
import com.miui.penengine.stylus.MiuiPenEngineManager;
import com.miui.penengine.stylus.task.StylusTrackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class EraserSizePopupWindow extends BasePopupWindow {
    /**
     * Size passed with type 262 for the line eraser; it has the same value, 20, as
     * ERASER_POINT_SIZE_ONE, which setSelectEraser relies on when it matches by size.
     */
    public static final float ERASER_LINE_SIZE_ONE = 20;
    public static final float ERASER_POINT_SIZE_ONE = 20;  // 像素橡皮
    public static final float ERASER_POINT_SIZE_TWO = 30;
    public static final float ERASER_POINT_SIZE_THREE = 40;
    View mContentView;
    private EraserSizeChangeListener mListener;
    private StylusTrackListener mTrackListener;
    /**
     * Ids of the four selectable items in display order, filled once by init() and walked again by
     * updateBackground.
     */
    List<Integer> mEraserLayoutList = new ArrayList<>();

    public EraserSizePopupWindow(Context context, EraserSizeChangeListener listener) {
        super(context);
        this.mContentView = LayoutInflater.from(context).inflate(R.layout.miui_penengine_eraser_config_layout, null);
        // The dark background is applied only when the manager singleton exists and reports it
        // enabled; otherwise the layout's own background stays.
        if (MiuiPenEngineManager.getInstance() != null && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
            this.mContentView.findViewById(R.id.miui_penengine_item_group).setBackground(SkinCompatResources.getDrawable(this.getContext(), R.color.miui_popupwindow_bg));
        }
        this.setOutsideTouchable(true);
        this.setContentView(this.mContentView);
        mListener = listener;
        // init() looks items up in mContentView, so it must run after the inflation above.
        init();
    }

    private void init() {
        mEraserLayoutList.add(R.id.miui_penengine_eraser_spot_size_1);
        mEraserLayoutList.add(R.id.miui_penengine_eraser_spot_size_2);
        mEraserLayoutList.add(R.id.miui_penengine_eraser_spot_size_3);
        mEraserLayoutList.add(R.id.miui_penengine_eraser_line);
        for (int layoutId : mEraserLayoutList) {
            View view = mContentView.findViewById(layoutId);
            // Items absent from the layout are skipped instead of failing.
            if (view != null) {
                view.setOnClickListener(this::onClick);
            }
        }
    }

    public void setTrackListener(StylusTrackListener trackListener) {
        mTrackListener = trackListener;
    }

    /**
     * Selection is updated before the listener runs, so the highlighted item already matches the
     * reported eraser. fontSize is 1 to 3 for the point sizes and 4 for the line eraser. A view
     * with any other id leaves it at 0, calls no listener, clears every selection and is still
     * tracked under the point label.
     */
    public void onClick(View v) {
        int eraserId = v.getId();
        int fontSize = 0;
        updateBackground(eraserId);
        // 263: point eraser, 262: line eraser
        if (eraserId == R.id.miui_penengine_eraser_spot_size_1) {
            mListener.onEraserChange(263, ERASER_POINT_SIZE_ONE);
            fontSize = 1;
        } else if (eraserId == R.id.miui_penengine_eraser_spot_size_2) {
            mListener.onEraserChange(263, ERASER_POINT_SIZE_TWO);
            fontSize = 2;
        } else if (eraserId == R.id.miui_penengine_eraser_spot_size_3) {
            mListener.onEraserChange(263, ERASER_POINT_SIZE_THREE);
            fontSize = 3;
        } else if (eraserId == R.id.miui_penengine_eraser_line) {
            mListener.onEraserChange(262, ERASER_LINE_SIZE_ONE);
            fontSize = 4;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Only the line item gets the stroke label; the three point sizes share the other label
        // and are told apart by font_size.
        String eraserType = eraserId == R.id.miui_penengine_eraser_line ? "橡皮工具_笔划" : "橡皮工具_像素";
        paramsMap.put("click_element_type", eraserType);
        paramsMap.put("font_size", fontSize);
        // Tracking is optional; without setTrackListener the click still takes effect.
        if (mTrackListener != null) {
            mTrackListener.sendCollectData("eraser_size_change", paramsMap);
        }
    }

    /**
     * Example: (262, 20) selects the line item, (263, 30) selects spot size 2, and (263, 20)
     * selects spot size 1 because the first test needs type 262. A size other than 20, 30 or 40
     * calls nothing, so the previous selection stays.
     */
    public void setSelectEraser(int eraserType, float eraserSize) {
        if (eraserType == 262 && eraserSize == ERASER_LINE_SIZE_ONE) {
            updateBackground(R.id.miui_penengine_eraser_line);
        } else {
            if (eraserSize == ERASER_POINT_SIZE_ONE) updateBackground(R.id.miui_penengine_eraser_spot_size_1);
            if (eraserSize == ERASER_POINT_SIZE_TWO) updateBackground(R.id.miui_penengine_eraser_spot_size_2);
            if (eraserSize == ERASER_POINT_SIZE_THREE) updateBackground(R.id.miui_penengine_eraser_spot_size_3);
        }
    }

    /**
     * Sets selected on the matching item and clears it on the rest, so at most one item is
     * selected; an id not in the list clears them all.
     */
    private void updateBackground(int selectId) {
        for (int layoutId : mEraserLayoutList) {
            View view = mContentView.findViewById(layoutId);
            if (view != null) {
                view.setSelected(selectId == layoutId);
            }
        }
    }

    /**
     * Receives the type code used by onClick (263 for a point eraser, 262 for a line eraser) and
     * the matching size constant.
     */
    public interface EraserSizeChangeListener {
        void onEraserChange(int eraserType, float size);
    }
}
