package com.miui.handwriting.common.view.toolbar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.GsonUtils;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.handview.BaseMiuiHandWritingView;
import com.miui.handwriting.common.view.popup.EraserPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.PageItemView;
import java.util.Objects;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;

/**
 * Toolbar of brush and tool buttons. The active tool sits at translationY 0 and inactive ones are
 * lowered to mBrushTransY, so "selected" is shown by position, not only by background.
 */
public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener,
        IMiuiHandToolbar {


    private BaseMiuiHandWritingView mHandWritingImpl;
    private IMiuiHandWritingModel mPageInkViewModel;
    private boolean mLimitedToolbar;       // 轻量级工具栏
    private boolean mHasChangeColor;
    private View mCurrentSelectToolView;    // 当前在上方
    private View mCurrentMultiSelectToolView; // unlimited 的多选状态管理
    private View mLastSelectToolView;
    private View mLastSelectForRule;

    private View mBrushSelect;
    private View mBrushBallpoint;
    private View mBrushPencil;
    private View mBrushMarkPen;
    private View mBrushWaterColor;
    private View mBrushInk;
    private View mToolRectSelect;


    private View mToolAI;

    private View mToolRuler;

    private ColorSelectView mColorView;

    private ColorSelectView mCurrentSelectColorView;
    private int mSavedSelectViewType;
    private EraserPopupWindow mEraserPopupWindow;

    private float mBrushTransY = 0F;
    protected boolean isRuler;
    private PenSet mPenSet;
    private PenSetPopupWindow mPenSizePopupWindow;
    private int lastPenIndex;

    private StylusPenQuickMenu mStylusPenQuickMenu;
    private boolean isAiBrush;                                  // 是否处于ai笔触状态
    private int aiType;

    protected boolean isEraser;
    private boolean isSelect;   // 是否处于圈选状态

    private View mBrushEraser;
    private Context mContext;



    /**
     * A new popup is built on every call. The confirm lambda reads getCurrentEraserPen() when it
     * runs, so it applies the eraser settings as they are after editing.
     */
    private void showEraserSizePopupWindow(View view) {
        mEraserPopupWindow = new EraserPopupWindow(view.getContext());
        mEraserPopupWindow.setDeleteProp(getCurrentEraserPen());
        mEraserPopupWindow.initUi();

        mEraserPopupWindow.setConfirmListener(() -> enableEraser(getCurrentEraserPen()));
        mEraserPopupWindow.setArrowMode(8);

        int offset = calculatePopupWindowOffset(view);
        mEraserPopupWindow.showAsDropDown(view, offset, 0);
    }


    /**
     * Both flags are needed: in touch mode, requestFocus() only succeeds on a view that is
     * focusable in touch mode.
     */
    private void getFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Makes newActiveView the single selected tool and returns true when it was already selected.
     * The previous tool and the multi-select view are recorded or cleared before that early
     * return, so even a repeat tap overwrites mLastSelectToolView and drops any multi-select.
     */
    private boolean activeTool(View newActiveView) {
        Log.d("MiuiToolBoxView", "activeTool() called with: context = [" + mContext + "], newActiveView = [" + newActiveView + "]");
        mLastSelectToolView = mCurrentSelectToolView;
        mCurrentMultiSelectToolView = null; // 单选清多选

        if (mCurrentSelectToolView == newActiveView) {
            return true; // 点击的是当前选中的工具
        }

        // 收起旧的工具
        if (mCurrentSelectToolView != null) {
            Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }

        // 激活新工具
        Folme.useAt(newActiveView).state().to(ViewProperty.TRANSLATION_Y, 0);
        mCurrentSelectToolView = newActiveView;

        // mBrushSelect is lowered on every switch while visible, so it never stays raised next to
        // another tool.
        if (mBrushSelect != null && mBrushSelect.getVisibility() == VISIBLE) {
            Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }
        // Only the limited toolbar lowers every other visible brush. The full toolbar relies on
        // lowering just the previous tool.
        if (mLimitedToolbar) {
            resetAllBrushesExcept(newActiveView);
        }
        return false;
    }

    private void resetAllBrushesExcept(View keepView) {
        View[] brushes = {
                mBrushInk, mBrushPencil, mBrushBallpoint, mBrushMarkPen,
                mBrushWaterColor, mBrushEraser, mToolRectSelect, mToolAI
        };
        for (View brush : brushes) {
            if (brush != null && brush != keepView &&
                    brush.getVisibility() == VISIBLE) {
                Folme.useAt(brush).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
        }
    }

    /**
     * Raises a second tool alongside the single selection without touching mCurrentSelectToolView.
     * Returns true when the view is already raised in either role.
     */
    private boolean activeToolForMultiPen(View newActiveView) {
        Log.d("MiuiToolBoxView", "activeToolForMultiPen() called with: context = [" + mContext + "], newActiveView = [" + newActiveView + "]");
        if (mCurrentMultiSelectToolView == newActiveView || mCurrentSelectToolView == newActiveView) {
            return true;
        }

        if (mCurrentMultiSelectToolView != null) {
            Folme.useAt(mCurrentMultiSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY); // 收起旧的
        }

        Folme.useAt(newActiveView).state().to(ViewProperty.TRANSLATION_Y, 0); // 激活新的
        mCurrentMultiSelectToolView = newActiveView;

        return false;
    }

    protected void btnClick() {
        mPageInkViewModel.onCancelEvent();
        mPageInkViewModel.selectMoveEnable(true);
        mHandWritingImpl.enableAllPageAI(false);
    }

    /**
     * lastPenIndex keeps the pen type value from before the switch. mSavedSelectViewType is read
     * after setCurPenBean, so it holds the new one.
     */
    public void selectPenType(PenType type) {
        lastPenIndex = mPenSet.getCurPenBean().getPenType().getValue();
        isAiBrush = false;

        dismissAIPop();

        Log.d("MiuiToolBoxView", "selectPenType:" + type.getValue());
        // The pen change happens between setTouchEvent(1) and setTouchEvent(0). The two calls must
        // stay paired around it.
        setTouchEvent(1);
        mPenSet.setCurPenBean(mPenSet.getPenBeanByType(type));
        setPenParams();
        mSavedSelectViewType = getCurrentPenBen().getPenType().getValue();

        setTouchEvent(0);
    }


    public void selectPenType() {
        setTouchEvent(1);

        setPenParams();

        setTouchEvent(0);
    }

    /**
     * The pen prop is applied first, then the eraser and selection states are cleared, then the
     * color tool is refreshed for the new pen.
     */
    private void setPenParams() {
        setPenProp(getCurrentPenBen().convert());
        resetEraserState();
        cancelSelect();
        setColorToolParams();
    }

    /**
     * The engine config gets the prop and operatorMode 2 even when there is no current page item
     * view.
     */
    public void setPenProp(CurveProp penProp) {
        PageItemView pageItemView = mPageInkViewModel.getCurrentItemView();
        if (pageItemView != null) {
            pageItemView.setPenType(penProp);
        }

        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.updatePenSelected(true);
            mStylusPenQuickMenu.updateEraserSelected(false);
            mStylusPenQuickMenu.setCurPenInfo(getCurrentPenBen().convert());
        }

        mPageInkViewModel.getEngineConfig().penProp = penProp;
        mPageInkViewModel.getEngineConfig().operatorMode = 2;
    }


    /**
     * Showing the ruler remembers the tool that was selected at that moment. Hiding always
     * animates mToolRuler, whatever view was tapped.
     */
    private void handleClickRule(View v) {
        if (!isRuler) {
            rulerAnimation(v, true);
            mLastSelectForRule = mCurrentSelectToolView;
            mHandWritingImpl.showRuler(true);
            isRuler = true;
        } else {
            rulerAnimation(mToolRuler, false);
            mHandWritingImpl.showRuler(false);
            isRuler = false;
        }
    }


    private void rulerAnimation(View view, boolean show) {
        if (show) {
            Folme.useAt(view).state().to(new AnimState("show").add(ViewProperty.Y, 0.0), new AnimConfig[0]);
        } else {
            Folme.useAt(view).state().to(new AnimState("end").add(ViewProperty.Y, mBrushTransY), new AnimConfig[0]);
        }
    }

    /**
     * Calculator mode writes to separate "_calc" keys, so note and calculator pen settings are
     * kept apart in the same preferences file.
     */
    private void saveToolBoxState() {
        Log.i("MiuiToolBoxView", "saveToolBoxState");

        SharedPreferences.Editor editor = getContext().getSharedPreferences("creation_shpref",
                Context.MODE_PRIVATE).edit();
        if (isCalculatorMode()) {
            editor.putString("brush_pencil_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.PENCIL)));
            editor.putString("brush_ink_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.INK)));
            editor.putString("brush_markpen_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.MARK)));
            editor.putString("brush_ballpoint_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.BALL)));
            editor.putString("brush_watercolor_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.WATER_COLOR)));

            editor.putInt("current_brush_note", mPenSet.getCurPenBean().getPenType().getValue());
            Log.w("MiuiToolBoxView", "dev- saveToolBoxState_calc: " + mPenSet.getCurPenBean().getPenType().getValue());
        } else {
            editor.putString("brush_pencil", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.PENCIL)));
            editor.putString("brush_ink", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.INK)));
            editor.putString("brush_markpen", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.MARK)));
            editor.putString("brush_ballpoint", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.BALL)));
            editor.putString("brush_watercolor", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.WATER_COLOR)));

            editor.putInt("current_brush", mPenSet.getCurPenBean().getPenType().getValue());
            Log.w("MiuiToolBoxView", "dev- saveToolBoxState_note: " + mPenSet.getCurPenBean().getPenType().getValue());
        }

        editor.putBoolean("current_ai_brush", isAiBrush);

        // 保存工具选择状态
        String selectStateKey = isCalculatorMode() ? "select_state_save_calc" : "select_state_save";
        // Select-state codes: 7 is the eraser, 6 is selection, otherwise the current pen type
        // value. If tools are selected but neither flag is set, nothing is written and
        // mSavedSelectViewType keeps its old value.
        if (isToolsSelected()) {
            if (isEraser) {
                mSavedSelectViewType = 7;
                editor.putInt(selectStateKey, 7);
            } else if (isSelect) {
                mSavedSelectViewType = 6;
                editor.putInt(selectStateKey, 6);
            }
        } else {
            mSavedSelectViewType = mPenSet.getCurPenBean().getPenType().getValue();
            editor.putInt(selectStateKey, mSavedSelectViewType);
        }
        Log.e("MiuiToolBoxView", "current select is " + mSavedSelectViewType);

        editor.putBoolean("pencil_default_center_color_has_changed", mHasChangeColor);
        editor.putString("eraser_delete", GsonUtils.getGsonInstance().toJson(getCurrentEraserPen()));
        editor.putInt("ai_type", aiType);
        // apply() writes asynchronously. The engine below is told the pen type without waiting for
        // the write.
        editor.apply();

        // 通知引擎当前选中的笔类型
        MiCurveEngine miCurveEngine = mPageInkViewModel.getMiCurveEngine();
        if (miCurveEngine != null) {
            miCurveEngine.getMathDataManager().setCurrentSelectPenType(mSavedSelectViewType);
        }
    }

    /**
     * Shape type numbers map to keys: 2 arrow, 3 rect, 4 triangle, 5 circle, 6 star, 7 bigarrow.
     * Unlike saveToolBoxState, this uses commit(), which writes synchronously.
     */
    private void saveShapeState() {
        Log.i("MiuiToolBoxView", "saveShapeState");

        SharedPreferences.Editor cls = getContext().getSharedPreferences("creation_shpref",
                Context.MODE_PRIVATE).edit();
        cls.putString("shape_arrow", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(2)));
        cls.putString("shape_rect", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(3)));
        cls.putString("shape_circle", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(5)));
        cls.putString("shape_bigarrow", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(7)));
        cls.putString("shape_star", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(6)));
        cls.putString("shape_triangle", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(4)));
        cls.commit();
    }


    /**
     * Builds a two-layer drawable named from spec. For example, spec "tool_ai" gives
     * "creation_tool_ai_shadow_s" over "creation_tool_ai_body". getIdentifier returns 0 for an
     * unknown name, so both drawables must exist for every spec passed in.
     */
    private Drawable createToolBg(Context context, String spec) {
        String packageName = context.getPackageName();
        String topId = "creation_" + spec + "_shadow_s";
        String bottomId = "creation_" + spec + "_body";
        int top = context.getResources().getIdentifier(topId, "drawable", packageName);
        int bottom = context.getResources().getIdentifier(bottomId, "drawable", packageName);
        Drawable[] array = new Drawable[2];
        // In night mode the shadow layer becomes an empty ColorDrawable, so the layer count stays
        // at two.
        if (UIUtils.isNightMode()) {
            array[0] = new ColorDrawable().mutate();
        } else {
            array[0] = ContextCompat.getDrawable(context, top).mutate();
        }
        array[1] = ContextCompat.getDrawable(context, bottom).mutate();
        return new LayerDrawable(array);
    }

    /**
     * Same as the overload above, but night mode is taken from the given configuration instead of
     * the current state.
     */
    private Drawable createToolBg(Context context, String spec, Configuration newConfig) {
        String packageName = context.getPackageName();
        String topId = "creation_" + spec + "_shadow_s";
        String bottomId = "creation_" + spec + "_body";
        int top = context.getResources().getIdentifier(topId, "drawable", packageName);
        int bottom = context.getResources().getIdentifier(bottomId, "drawable", packageName);
        Drawable[] array = new Drawable[2];
        if (UIUtils.isNightMode(newConfig)) {
            array[0] = new ColorDrawable().mutate();
        } else {
            array[0] = ContextCompat.getDrawable(context, top).mutate();
        }
        array[1] = ContextCompat.getDrawable(context, bottom).mutate();
        return new LayerDrawable(array);
    }

    /**
     * The head layer is tinted with the pen color. A layer left null is passed to LayerDrawable as
     * is.
     */
    private Drawable createBrushFg(String spec, int headColor) {
        String packageName = mContext.getPackageName();
        String topId = "creation_" + spec + "_head";
        String bottomId = "creation_" + spec + "_body";
        int top = getResources().getIdentifier(topId, "drawable", packageName);
        int bottom = getResources().getIdentifier(bottomId, "drawable", packageName);
        Drawable[] array = new Drawable[2];
        Drawable topDrawable = ContextCompat.getDrawable(mContext, top);
        Drawable bottomDrawable = ContextCompat.getDrawable(mContext, bottom);
        if (topDrawable != null) {
            array[0] = topDrawable.mutate();
            array[0].setTint(headColor);
        }
        if (bottomDrawable != null) {
            array[1] = bottomDrawable.mutate();
        }
        return new LayerDrawable(array);
    }

    /**
     * Returns only the "_shadow_s" drawable. The TransitionDrawable built here is not returned.
     */
    private Drawable createBrushBg(String spec) {
        String packageName = mContext.getPackageName();
        String unSelectedBgId = "creation_" + spec + "_shadow_s";
        String selectedBgId = "creation_" + spec + "_shadow_u";
        int unSelectedBg = getResources().getIdentifier(unSelectedBgId, "drawable", packageName);
        int selectedBg = getResources().getIdentifier(selectedBgId, "drawable", packageName);

        Drawable from = Objects.requireNonNull(ContextCompat.getDrawable(mContext, selectedBg)).mutate();
        Drawable to = Objects.requireNonNull(ContextCompat.getDrawable(mContext, unSelectedBg)).mutate();

        Drawable[] drawableList = {from, to};
        TransitionDrawable td = new TransitionDrawable(drawableList);
        td.setCrossFadeEnabled(true);

        return to;
    }


    /**
     * Pen type values handled: 3 pencil, 1 ink, 2 ballpoint, 4 mark, 10 watercolor. Any other type
     * updates neither brush view. mPenSizePopupWindow must be non-null, because its copy of the
     * brush is updated together with the toolbar one.
     */
    private void updateBrushBg() {
        Log.i("MiuiToolBoxView", "getCurrentPenBen()" + getCurrentPenBen() + getCurrentPenBen().getConvertPenType().getValue());
        PenBean currentPenBean = getCurrentPenBen();
        if (currentPenBean == null) {
            return;
        }
        int headColor = currentPenBean.getPenColor();

        if (currentPenBean.getPenType().getValue() == 3) {
            updateBrushViewState(mBrushPencil, "brush_pencil", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushPencil, "brush_pencil", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 1) {
            updateBrushViewState(mBrushInk, "brush_ink", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushInk, "brush_ink", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 2) {
            updateBrushViewState(mBrushBallpoint, "brush_ballpoint", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushBallpoint, "brush_ballpoint", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 4) {
            updateBrushViewState(mBrushMarkPen, "brush_markpen", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushMarkPen, "brush_markpen", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 10) {
            updateBrushViewState(mBrushWaterColor, "brush_watercolor", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushWaterColor, "brush_watercolor", headColor, true);
        }
        // After the brush views, the color view takes the selected color, the state is persisted,
        // and then the selected-brush view is refreshed.
        mColorView.setHSLColor(mCurrentSelectColorView.getHSLColor());
        saveToolBoxState();
        updateSelectBrushView(true, headColor, getBrushName(mPenSet.getCurPenBean().getPenType()));
    }

    /**
     * Same as updateBrushBg(), but the views are drawn for the given configuration.
     */
    private void updateBrushBg(Configuration newConfig) {
        Log.i("MiuiToolBoxView", "getCurrentPenBen()" + getCurrentPenBen() + getCurrentPenBen().getConvertPenType().getValue());
        PenBean currentPenBean = getCurrentPenBen();
        if (currentPenBean == null) {
            return;
        }
        int headColor = currentPenBean.getPenColor();

        if (currentPenBean.getPenType().getValue() == 3) {
            updateBrushViewState(mBrushPencil, "brush_pencil", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushPencil, "brush_pencil", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 1) {
            updateBrushViewState(mBrushInk, "brush_ink", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushInk, "brush_ink", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 2) {
            updateBrushViewState(mBrushBallpoint, "brush_ballpoint", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushBallpoint, "brush_ballpoint", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 4) {
            updateBrushViewState(mBrushMarkPen, "brush_markpen", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushMarkPen, "brush_markpen", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 10) {
            updateBrushViewState(mBrushWaterColor, "brush_watercolor", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushWaterColor, "brush_watercolor", headColor, newConfig);
        }
        mColorView.setHSLColor(mCurrentSelectColorView.getHSLColor());
        saveToolBoxState();
        updateSelectBrushView(true, headColor, getBrushName(mPenSet.getCurPenBean().getPenType()), newConfig);
    }


    /**
     * State is persisted on every call. The AI background goes on the toolbar button, on
     * mBrushSelect and on the popup's copy, and only while AI is selected.
     */
    private void updateSelectBg() {
        saveToolBoxState();
        if (isAiSelected()) {
            updateToolViewState(mToolAI, "tool_ai", true);
            updateToolViewState(mBrushSelect, "tool_ai", true);
            updateToolViewState(mPenSizePopupWindow.mAiSelect, "tool_ai", true);
        }
    }

}
