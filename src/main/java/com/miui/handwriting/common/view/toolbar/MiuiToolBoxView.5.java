package com.miui.handwriting.common.view.toolbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.MiuiDeleteProp;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.bean.ShapeEditBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.handwriting.common.tools.GsonUtils;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.view.PageInkView;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import xc.engine.core.graphics.pen.PenType;

/**
 * Toolbar holding the brush slots, tool buttons and three quick colour slots. Its pen, tool and
 * shape state is restored from the "creation_shpref" preferences, and calculator mode keeps its
 * own keys for the current brush, the saved selection and the ink pen.
 */
public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {
    private PenSet mPenSet;
    private View mBrushPencil;
    private View mBrushEraser;
    private View mBrushMarkPen;
    private View mBrushInk;
    private View mBrushBallpoint;
    private View mBrushWaterColor;
    private ColorSelectView mLeftColorView;
    private ColorSelectView mCenterColorView;
    private ColorSelectView mRightColorView;

    private ColorSelectView mColorView;
    private boolean mHasChangeColor;
    private ColorSelectView mCurrentSelectColorView;
    private int aiType;
    /**
     * Saved selection types that calculator mode resets to 1 in initPenData.
     */
    private static final Set<Integer> BRUSH_SIZE_TYPES = new HashSet<>(Arrays.asList(1, 2, 3, 4, 10));
    private int mSavedSelectViewType;
    private boolean isAiBrush;
    private View mBrushSelect;
    private View mToolRedo;
    private View mToolUndo;
    private View mToolRectSelect;
    private View mToolMore;

    private View mToolRuler;
    private View mToolAI;

    private boolean mLimitedToolbar;

    private View mCurrentSelectToolView;
    private View mCurrentMultiSelectToolView;

    private Context mContext;

    private void initPenData() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences spref = getContext().getSharedPreferences("creation_shpref", 0);
        mHasChangeColor = spref.getBoolean("pencil_default_center_color_has_changed", false);

        if (RomUtils.isUseNewCreationAI()) {
            // The fallback AI type depends on the ROM check: 0 with the new creation AI, 1
            // otherwise.
            aiType = spref.getInt("ai_type", 0);
        } else {
            aiType =  spref.getInt("ai_type", 1);
        }
        // Calculator mode reads its own key, so its brush state never overwrites the normal one.
        int currentBrush = spref.getInt(isCalculatorMode() ? "current_brush_note" : "current_brush", 0);

        mSavedSelectViewType =
                spref.getInt(isCalculatorMode() ? "select_state_save_calc" : "select_state_save", 0);
        isAiBrush = spref.getBoolean("current_ai_brush", false);
        // 0 is the preference default, so this branch means no brush has been stored yet outside
        // calculator mode. Every pen gets its default colour and the pencil becomes current.
        if (currentBrush == 0 && !isCalculatorMode()) {
            initDefaultColorArray();
            //初始化画笔默认颜色
            mPenSet.getPenBeanByType(PenType.INK)
                    .setPenDefaultColor();
            mPenSet.getPenBeanByType(PenType.PENCIL)
                    .setPenDefaultColor();

            mPenSet.getPenBeanByType(PenType.BALL)
                    .setPenDefaultColor();

            mPenSet.getPenBeanByType(PenType.MARK)
                    .setPenDefaultColor();

            mPenSet.getPenBeanByType(PenType.WATER_COLOR)
                    .setPenDefaultColor();

            PenType defaultPenType = PenType.PENCIL;
            mPenSet.setCurPenBean(mPenSet.getPenBeanByType(defaultPenType));

            // A stored selection is kept even on first brush setup; only an empty one (0) becomes
            // 3.
            if (mSavedSelectViewType == 0) {
                mSavedSelectViewType = 3;
            }
        } else if (currentBrush != 0 && !isCalculatorMode()) {
            // currentBrush is non-zero here, so the key exists and the pencil default is never
            // used.
            int typeInt = spref.getInt("current_brush", PenType.PENCIL.getValue());
            initPenBean(PenType.INK);
            initPenBean(PenType.PENCIL);
            initPenBean(PenType.BALL);
            initPenBean(PenType.MARK);
            initPenBean(PenType.WATER_COLOR);
            PenType type = PenType.getPenType(typeInt);
            mPenSet.setCurPenBean(mPenSet.getPenBeanByType(type));//设置当前所选画笔
            // 6/7/8 是选择、橡皮擦、AI 工具，其余情况恢复为画笔
            if (mSavedSelectViewType != 7 && mSavedSelectViewType != 6 && mSavedSelectViewType != 8) {
                // For any other saved value, the selection follows the restored pen's type value.
                mSavedSelectViewType = type.getValue();
            }
        } else if (isCalculatorMode()) {
            //计算器模式只初始化钢笔
            initDefaultColorArray();
            initPenBean(PenType.INK);
            mPenSet.setCurPenBean(mPenSet.getPenBeanByType(PenType.INK));//设置当前所选画笔

            // Calculator mode only sets up the ink pen. A saved selection that is one of these
            // types, or nothing (0), becomes 1, while any other saved tool selection is kept.
            if (BRUSH_SIZE_TYPES.contains(mSavedSelectViewType) || mSavedSelectViewType == 0) {
                mSavedSelectViewType = 1;
            }
        }
    }

    private void initShapeData() {
        SharedPreferences shPref =
                getContext().getSharedPreferences("creation_shpref", 0);
        // The presence of "shape_arrow" is taken to mean every shape bean below was saved. Without
        // it, all shapes fall back to defaults.
        boolean shapeDataInitiate = shPref.contains("shape_arrow");
        if (shapeDataInitiate) {
            ShapeEditSet.updateShapeEditBean(ShapeEditBean.getShapeEditBeanFromLocal(getContext(), 2));
            ShapeEditSet.updateShapeEditBean(
                    ShapeEditBean.getShapeEditBeanFromLocal(getContext(), 6));

            ShapeEditSet.updateShapeEditBean(
                    ShapeEditBean.getShapeEditBeanFromLocal(getContext(), 7));
            ShapeEditSet.updateShapeEditBean(ShapeEditBean.getShapeEditBeanFromLocal(getContext(), 4));

            ShapeEditSet.updateShapeEditBean(
                    ShapeEditBean.getShapeEditBeanFromLocal(getContext(), 3));
            ShapeEditSet.updateShapeEditBean(
                    ShapeEditBean.getShapeEditBeanFromLocal(getContext(), 5));
        } else {
            ShapeEditSet.initDefaultColorArray(getContext());
            ShapeEditSet.initDefaultColor();
        }
    }

    public void initialBrush() {
        Log.i("MiuiToolBoxView", "initialBrush mPenPropType=");
        createPopupWindows(mContext);
        View tempSelectView = getToolViewByType(mSavedSelectViewType);

        tempSelectView.setTranslationY(0);
        switch (mSavedSelectViewType) {
            case 7:
                enableEraser(getCurrentEraserPen());
                break;
            case 6:
                enableSelect();
                break;
            case 8:
                enableAI();
                break;
        }
        mCurrentSelectToolView = tempSelectView;
        // When the select-brush slot is shown and no tool is selected, or the AI tool is selected,
        // that slot replaces tempSelectView as both the current and the multi-select view.
        if (mBrushSelect.getVisibility() == VISIBLE) {
            updateSelectBrushParams();
            if (!isToolsSelected() || isAiSelected()) {
                mBrushSelect.setTranslationY(0);
                mCurrentSelectToolView = mCurrentMultiSelectToolView = mBrushSelect;
            }
        }

        // Runs last so the colour slots reflect the pen current after the tool restore.
        setColorToolParams();
    }

    private void setColorToolParams() {
        PenBean currentPenBean = getCurrentPenBen();
        // Index 0..2 maps to the left, centre and right slot, so getDefaultHSLArray must hold at
        // least three entries.
        mLeftColorView.setCheck(currentPenBean.getCheckedItemIndex() == 0);
        mLeftColorView.setHSLColor(currentPenBean.getDefaultHSLArray()[0]);

        mCenterColorView.setCheck(currentPenBean.getCheckedItemIndex() == 1);
        mCenterColorView.setHSLColor(currentPenBean.getDefaultHSLArray()[1]);

        mRightColorView.setCheck(currentPenBean.getCheckedItemIndex() == 2);
        mRightColorView.setHSLColor(currentPenBean.getDefaultHSLArray()[2]);

        if (currentPenBean.getCheckedItemIndex() == 0) {
            mCurrentSelectColorView = mLeftColorView;
        } else if (currentPenBean.getCheckedItemIndex() == 1) {
            mCurrentSelectColorView = mCenterColorView;
        } else if (currentPenBean.getCheckedItemIndex() == 2) {
            mCurrentSelectColorView = mRightColorView;
        }

        mColorView.setCheck(true);
        mColorView.setHSLColor(mCurrentSelectColorView.getHSLColor());
    }

    private void initToolBoxViewData() {
        Log.e("MiuiToolBoxView", "initToolBoxViewData");
        if (mPenSet != null && mPenSet.getCurPenBean() != null) {
            updateSelectBrushView(true,
                    mPenSet.getCurPenBean()
                            .getPenColor(),
                    getBrushName(mPenSet.getCurPenBean().getPenType()));

            updatePencilView(true, mPenSet.getPenBeanByType(PenType.PENCIL).getPenColor());
            updateInkView(true, mPenSet.getPenBeanByType(PenType.INK).getPenColor());
            updateMarkPenView(true, mPenSet.getPenBeanByType(PenType.MARK).getPenColor());
            updateWaterColorPenView(true, mPenSet.getPenBeanByType(PenType.WATER_COLOR).getPenColor());
            updateBallpointView(true, mPenSet.getPenBeanByType(PenType.BALL).getPenColor());
        }

        updateEraserView(true);
        updateSelectView(true);
        updateAIView(true);
        updateRulerView(true);
    }

    /**
     * Configuration-change variant. Each helper is handed newConfig so night mode is judged from
     * the incoming configuration. Only this path ends by applying the limited toolbar.
     */
    private void initToolBoxViewData(Configuration newConfig) {
        Log.e("MiuiToolBoxView", "initToolBoxViewData");
        if (mPenSet != null && mPenSet.getCurPenBean() != null) {
            updateSelectBrushView(true, mPenSet.getCurPenBean().getPenColor(), getBrushName(mPenSet.getCurPenBean().getPenType()), newConfig);

            updatePencilView(true, mPenSet.getPenBeanByType(PenType.PENCIL).getPenColor(), newConfig);
            updateInkView(true, mPenSet.getPenBeanByType(PenType.INK).getPenColor(), newConfig);
            updateMarkPenView(true, mPenSet.getPenBeanByType(PenType.MARK).getPenColor(), newConfig);
            updateWaterColorPenView(true, mPenSet.getPenBeanByType(PenType.WATER_COLOR).getPenColor(), newConfig);
            updateBallpointView(true, mPenSet.getPenBeanByType(PenType.BALL).getPenColor(), newConfig);
        }

        updateEraserView(true, newConfig);
        updateSelectView(true, newConfig);
        updateAIView(true, newConfig);
        updateRulerView(true, newConfig);

        // Runs after every view has been restyled, so the limited layout's visibility wins over
        // anything the updates above changed.
        applyLimitedToolbarIfNeeded();
    }

    private void applyLimitedToolbarIfNeeded() {
        if (!mLimitedToolbar) {
            return;
        }
        // Each view is null-checked because this can run before every slot has been found.
        if (mBrushPencil != null) {
            mBrushPencil.setVisibility(GONE);
        }
        if (mBrushBallpoint != null) {
            mBrushBallpoint.setVisibility(GONE);
        }
        if (mBrushMarkPen != null) {
            mBrushMarkPen.setVisibility(GONE);
        }
        if (mBrushWaterColor != null) {
            mBrushWaterColor.setVisibility(GONE);
        }
        if (mToolAI != null) {
            mToolAI.setVisibility(GONE);
        }
        if (mToolRuler != null) {
            mToolRuler.setVisibility(GONE);
        }
        if (mBrushSelect != null) {
            mBrushSelect.setVisibility(GONE);
        }
        if (mBrushInk != null) {
            mBrushInk.setVisibility(VISIBLE);
        }
        if (mToolRectSelect != null) {
            mToolRectSelect.setVisibility(VISIBLE);
        }
        if (mBrushEraser != null) {
            mBrushEraser.setVisibility(VISIBLE);
        }
        if (mToolUndo != null) {
            mToolUndo.setVisibility(VISIBLE);
        }
        if (mToolRedo != null) {
            mToolRedo.setVisibility(VISIBLE);
        }
        if (mToolMore != null) {
            // The more button is switched to the clean icon before it becomes visible, using the
            // no-argument night-mode check.
            changeCleanImageResource();
            mToolMore.setVisibility(VISIBLE);
        }
    }

    private void changeCleanImageResource() {
        int resCleanInt = R.drawable.miui_penengine_action_clean;
        if (UIUtils.isNightMode()) {
            resCleanInt = R.drawable.miui_penengine_action_clean_night;
        }
        if (mToolMore != null) {
            // mToolMore must be an ImageView, or this cast throws ClassCastException.
            ImageView imageView = (ImageView) mToolMore;
            imageView.setImageResource(resCleanInt);
        }
    }

    /**
     * Returns the stored eraser settings, or the current eraser pen when nothing is stored.
     * Malformed JSON is not caught here.
     */
    private MiuiDeleteProp getEraseDeleteFromLocal() {
        SharedPreferences shPref =
                getContext().getSharedPreferences("creation_shpref", 0);
        String eraserDeleteJson = shPref.getString("eraser_delete", "");
        MiuiDeleteProp eraseDeleteBean =
                GsonUtils.getGsonInstance().fromJson(eraserDeleteJson, MiuiDeleteProp.class);
        if (eraseDeleteBean == null) {
            eraseDeleteBean = getCurrentEraserPen();
        }
        return eraseDeleteBean;
    }

    private PenBean getPenBeanFromLocal(PenType type) {
        PenBean penBeanLocal;
        String brushFigureJson;
        SharedPreferences shPref =
                getContext().getSharedPreferences("creation_shpref", 0);
        switch (type) {
            case WATER_COLOR:
                brushFigureJson = shPref.getString("brush_watercolor", "");
                break;
            case BALL:
                brushFigureJson = shPref.getString("brush_ballpoint", "");
                break;
            case MARK:
                brushFigureJson = shPref.getString("brush_markpen", "");
                break;
            case INK:
                // Only the ink pen has a calculator-specific key. The other pens share one key in
                // both modes.
                brushFigureJson = shPref.getString(isCalculatorMode() ? "brush_ink_calc" : "brush_ink", "");
                break;
            case PENCIL:
            default:
                //铅笔默认
                brushFigureJson = shPref.getString("brush_pencil", "");
        }
        // Gson returns null for the empty-string default, so a pen that was never stored comes
        // back as null and callers must handle it.
        penBeanLocal = GsonUtils.getGsonInstance().fromJson(brushFigureJson, PenBean.class);
        // 本地数据没有HSL颜色时使用默认颜色
        if (penBeanLocal != null && penBeanLocal.getDefaultHSLArray() == null) {
            penBeanLocal.setDefaultHSLArray(penBeanLocal.getDefaultColorArray());
        }
        if (penBeanLocal != null && penBeanLocal.getDefaultHSLArray() != null) {
            // 所有HSL颜色值全为0时视为无效，改用默认颜色
            int quenchingValue = 0;
            HSLColor[] mDefaultHSLArray = penBeanLocal.getDefaultHSLArray();
            for (int i = 0; i < mDefaultHSLArray.length; i++) {
                // Adds every field of every entry. Any single non-zero field, e.g. alpha 255 on
                // one entry, makes the stored array count as valid.
                quenchingValue += mDefaultHSLArray[i].color + mDefaultHSLArray[i].alpha + mDefaultHSLArray[i].hue +
                        mDefaultHSLArray[i].lightness + mDefaultHSLArray[i].saturation;
            }
            if (quenchingValue == 0) {
                penBeanLocal.setDefaultHSLArray(penBeanLocal.getDefaultColorArray());
            }
        }

        return penBeanLocal;
    }

    /**
     * Maps a pen type to its preference key, which is also the key handed to the icon builders.
     * Unknown types fall back to the pencil. This method has no calculator variant, so ink always
     * maps to "brush_ink".
     */
    private String getBrushName(PenType type) {
        String brushJsonKey;
        if (PenType.BALL == type) {
            brushJsonKey = "brush_ballpoint";
        } else if (PenType.INK == type) {
            brushJsonKey = "brush_ink";
        } else if (PenType.MARK == type) {
            brushJsonKey = "brush_markpen";
        } else if (PenType.PENCIL == type) {
            brushJsonKey = "brush_pencil";
        } else if (PenType.WATER_COLOR == type) {
            brushJsonKey = "brush_watercolor";
        } else {
            brushJsonKey = "brush_pencil";
        }
        return brushJsonKey;
    }

    private void updateSelectBrushView(boolean isSave, int color, String brushJsonKey) {
        // With the AI brush flag set, the select slot shows the AI tool background and the colour
        // and brush key are not used.
        if (isAiBrush) {
            updateToolViewState(mBrushSelect, "tool_ai", isSave);
        } else {
            updateBrushViewState(mBrushSelect, brushJsonKey, color, isSave);
        }
    }

    private void updateSelectBrushView(boolean isSave, int color, String brushJsonKey, Configuration newConfig) {
        if (isAiBrush) {
            updateToolViewState(mBrushSelect, "tool_ai", newConfig);
        } else {
            updateBrushViewState(mBrushSelect, brushJsonKey, color, newConfig);
        }
    }

    private void updatePencilView(boolean isSave, int color) {
        updateBrushViewState(mBrushPencil, "brush_pencil", color, isSave);
    }

    private void updatePencilView(boolean isSave, int color, Configuration newConfig) {
        updateBrushViewState(mBrushPencil, "brush_pencil", color, newConfig);
    }

    private void updateBallpointView(boolean isSave, int color) {
        updateBrushViewState(mBrushBallpoint, "brush_ballpoint", color, isSave);
    }

    private void updateBallpointView(boolean isSave, int color, Configuration newConfig) {
        updateBrushViewState(mBrushBallpoint, "brush_ballpoint", color, newConfig);
    }

    private void updateInkView(boolean isSave, int color) {
        updateBrushViewState(mBrushInk, "brush_ink", color, isSave);
    }

    private void updateInkView(boolean isSave, int color, Configuration newConfig) {
        updateBrushViewState(mBrushInk, "brush_ink", color, newConfig);
    }

    private void updateMarkPenView(boolean isSave, int color) {
        updateBrushViewState(mBrushMarkPen, "brush_markpen", color, isSave);
    }

    private void updateMarkPenView(boolean isSave, int color, Configuration newConfig) {
        updateBrushViewState(mBrushMarkPen, "brush_markpen", color, newConfig);
    }

    private void updateWaterColorPenView(boolean isSave, int color) {
        updateBrushViewState(mBrushWaterColor, "brush_watercolor", color, isSave);
    }

    private void updateWaterColorPenView(boolean isSave, int color, Configuration newConfig) {
        updateBrushViewState(mBrushWaterColor, "brush_watercolor", color, newConfig);
    }

    private void updateEraserView(boolean isSave) {
        updateToolViewState(mBrushEraser, "tool_eraser", isSave);
    }

    private void updateEraserView(boolean isSave, Configuration newConfig) {
        updateToolViewState(mBrushEraser, "tool_eraser", newConfig);
    }

    private void updateSelectView(boolean isSave) {
        updateToolViewState(mToolRectSelect, "tool_select", isSave);
    }

    private void updateSelectView(boolean isSave, Configuration newConfig) {
        updateToolViewState(mToolRectSelect, "tool_select", newConfig);
    }

    private void updateRulerView(boolean isSave) {
        updateToolViewState(mToolRuler, "tool_ruler", isSave);
    }

    private void updateRulerView(boolean isSave, Configuration newConfig) {
        updateToolViewState(mToolRuler, "tool_ruler", newConfig);
    }

    private void updateBrushViewState(View brushView, String brushJsonKey, int color, boolean isSave) {
        Drawable fg = createBrushFg(brushJsonKey, color);
        brushView.setForeground(fg);

        // Day mode gets the brush background. Night mode clears it so only the foreground icon
        // shows.
        if (!UIUtils.isNightMode()) {
            brushView.setBackground(createBrushBg(brushJsonKey));
        } else {
            brushView.setBackground(null);
        }
    }

    private void updateBrushViewState(View brushView, String brushJsonKey, int color, Configuration newConfig) {
        Drawable fg = createBrushFg(brushJsonKey, color);
        brushView.setForeground(fg);

        // Night mode is read from newConfig, not from the current resources.
        if (!UIUtils.isNightMode(newConfig)) {
            brushView.setBackground(createBrushBg(brushJsonKey));
        } else {
            brushView.setBackground(null);
        }
    }

    private void updateToolViewState(final View toolView, String toolViewJsonKey, boolean isSave) {
        // Without the new creation AI, the AI tool uses the "tool_ai_os1" background key instead
        // of "tool_ai".
        if ("tool_ai".equals(toolViewJsonKey) && !RomUtils.isUseNewCreationAI()) {
            toolViewJsonKey = "tool_ai_os1";
            Drawable bg = createToolBg(mContext, toolViewJsonKey);
            toolView.setBackground(bg);
        } else {
            Drawable bg = createToolBg(mContext, toolViewJsonKey);
            toolView.setBackground(bg);
        }
    }

    private void updateToolViewState(final View toolView, String toolViewJsonKey, Configuration newConfig) {
        if ("tool_ai".equals(toolViewJsonKey) && !RomUtils.isUseNewCreationAI()) {
            toolViewJsonKey = "tool_ai_os1";
            Drawable bg = createToolBg(mContext, toolViewJsonKey, newConfig);
            toolView.setBackground(bg);
        } else {
            Drawable bg = createToolBg(mContext, toolViewJsonKey, newConfig);
            toolView.setBackground(bg);
        }
    }
}
