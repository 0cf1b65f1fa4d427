package com.miui.handwriting.common.view.toolbar;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.MiuiDeleteProp;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.handview.BaseMiuiHandWritingView;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.PageItemView;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.operate.canvas.track.delete.DeleteProp;

/**
 * Toolbar for the handwriting page. The enable methods set the isEraser, isSelect and isAISelect
 * mode flags together and then save the toolbox state, so each tool leaves the flags in one
 * consistent combination.
 */
public class MiuiToolBoxView extends RelativeLayout implements IMiuiHandToolbar, PageInkView.ShieldEventListener {
    // Pen types whose size can be changed with the stylus buttons
    private static final Set<Integer> BRUSH_SIZE_TYPES = new HashSet<>(Arrays.asList(
            1, 2, 3, 4, 10));

    protected boolean isEraser; // 是否处于橡皮
    private PenSet mPenSet;
    private BaseMiuiHandWritingView mHandWritingImpl;
    private ImageView mToolBack;
    private ImageView mToolShare;
    private View mToolUndo;
    private View mToolRedo;
    private View mToolRectSelect;
    private View mBrushBallpoint;
    private View mBrushInk;
    private View mBrushMarkPen;
    private View mBrushPencil;
    private View mBrushWaterColor;
    private float mBrushTransY = 0.0F;
    private boolean isSelect;
    private View mCurrentSelectToolView;
    private int mSavedSelectViewType;
    private boolean isAiBrush;
    private boolean isAISelect;
    private int aiType;
    private MathSelectCallback mathSelectCallBack;
    private ColorSelectView mLeftColorView, mCenterColorView, mRightColorView;
    private ColorSelectView mColorView, mCurrentSelectColorView;
    private Context mContext;
    private View.OnClickListener mShareBtnListener;
    private View.OnClickListener mSaveBtnListener;
    private boolean isPc;
    private PenSetPopupWindow mPenSetPopupWindow;
    Map<PenType, Bitmap> srcBitmap;
    private ColorPickerPopupWindow mPenColorPopupWindow;
    private IMiuiHandWritingModel mPageInkViewModel;
    private StylusPenQuickMenu mStylusPenQuickMenu;

    public void setMyViewMode() {
        mPageInkViewModel.setShieldEventListener(this);
        selectPenType();
    }

    @Override
    public void setToolBoxViewTopPadding(int topPadding, int bottomPadding) {
        this.setPadding(this.getPaddingStart(), topPadding, this.getPaddingRight(), this.getPaddingBottom());
    }

    @Override
    public void onStepChanged(int stepType, boolean canUndo, boolean canRedo) {
        Log.d("MiuiToolBoxView", "onStepChanged canUndo " + canUndo + "; canRedo " + canRedo + "; stepType " + stepType);
        // post queues each change onto the view's UI thread, so the buttons are updated there
        // whichever thread reports the step.
        mToolUndo.post(() -> mToolUndo.setEnabled(canUndo));
        mToolRedo.post(() -> mToolRedo.setEnabled(canRedo));
    }

    public void registerListener() {
        MiCurveEngine miCurveEngine = mPageInkViewModel.getMiCurveEngine();
        // While the engine is absent, no callback is registered and nothing retries here.
        if (miCurveEngine != null) {
            miCurveEngine.getMathDataManager().registerMathSelectCallBack(mathSelectCallBack);
        }
    }

    public void refreshPenType() {
        MiCurveEngine miCurveEngine = mPageInkViewModel.getMiCurveEngine();
        Log.d("MiuiToolBoxView", "refreshPenType: " + mSavedSelectViewType);
        // Without an engine, the saved pen type is only logged and never reaches the math data
        // manager.
        if (miCurveEngine != null) {
            miCurveEngine.getMathDataManager().setCurrentSelectPenType(mSavedSelectViewType);
        }
    }

    @Override
    public void initToolBox(IMiuiHandWritingModel viewModel, BaseMiuiHandWritingView handWritingView) {
        // Assign the model first, because setHandWritingView and setMyViewMode both read
        // mPageInkViewModel.
        mPageInkViewModel = viewModel;
        setHandWritingView(handWritingView);
        setMyViewMode();
        initialBrush();
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("MiuiToolBoxView", "ToolBoxView  onFocusChange hasFocus=" + hasFocus);
            }
        });

        mHandWritingImpl.setToolBoxPreviewListener(new PreviewListener() {
            @Override
            public void onPreviewUpdate(List<PagePreviewData> multiPreviewDataList) {
                // Full preview updates reach this toolbar first and are then forwarded to the
                // handwriting view. Background colour updates go only to the view.
                MiuiToolBoxView.this.onPreviewUpdate(multiPreviewDataList);
                mHandWritingImpl.onPreviewUpdate(multiPreviewDataList);
            }

            @Override
            public void onPreviewItemUpdated(int pos, PagePreviewData previewData) {
                Log.d("MiuiToolBoxView", "PreviewData:" + pos + ":" + previewData.bgColor);
                MiuiToolBoxView.this.onPreviewItemUpdated(pos, previewData);
                mHandWritingImpl.onPreviewItemUpdated(pos, previewData);
            }

            @Override
            public void onBgColorItemUpdated(int pos, int bgColor) {
                mHandWritingImpl.onBgColorItemUpdated(pos, bgColor);
            }
        });
    }

    public void setHandWritingView(BaseMiuiHandWritingView handWritingView) {
        mHandWritingImpl = handWritingView;
        // Passing the model its own current only-pen-write value makes the setter apply it again
        // once a new view is attached.
        mPageInkViewModel.setOnlyPenWrite(mPageInkViewModel.isOnlyPenWrite());
    }

    /**
     * Switching to the eraser clears both selection flags and greys out the colour swatches. It
     * also syncs the quick menu so the eraser shows as selected and the pen does not.
     */
    private void enableEraser(MiuiDeleteProp prop) {
        setTouchEvent(1);
        mPageInkViewModel.setSelect(false);
        isSelect = false;
        isAISelect = false;
        dismissAIPop();
        isEraser = true;
        // Set the delete prop before saving the state so the saved toolbox state includes it.
        setDeleteProp(prop.covert());
        updateSelectColorView(false);
        setTouchEvent(0);
        saveToolBoxState();
        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.updateEraserSelected(true);
            mStylusPenQuickMenu.updatePenSelected(false);
        }
    }

    /**
     * The engine config is always updated, even when there is no current page view to take the
     * clear type.
     */
    public void setDeleteProp(DeleteProp deleteProp) {
        PageItemView currentItemView = mPageInkViewModel.getCurrentItemView();
        if (currentItemView != null) {
            currentItemView.setClearType(deleteProp);
        }

        mPageInkViewModel.getEngineConfig().deleteProp = deleteProp;
        // Always written together with deleteProp.
        mPageInkViewModel.getEngineConfig().operatorMode = 1;

        // 同步删除配置到快捷菜单
        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.setEraser(deleteProp.getDeleteType(), deleteProp.getDeleteRadius());
        }
    }

    /**
     * Entering rectangle select closes popups, clears AI select and eraser, and moves the select
     * tool to translation 0. Every brush and the previously current tool move to mBrushTransY.
     */
    public void enableSelect() {
        dismissPopupWindow();
        mPageInkViewModel.setSelect(true);
        isSelect = true;
        isAISelect = false;
        dismissAIPop();
        resetEraserState();
        try {
            if (mBrushInk != null) {
                Folme.useAt(mBrushInk).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
            if (mBrushBallpoint != null) {
                Folme.useAt(mBrushBallpoint).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
            if (mBrushPencil != null) {
                Folme.useAt(mBrushPencil).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
            if (mBrushMarkPen != null) {
                Folme.useAt(mBrushMarkPen).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
            if (mBrushWaterColor != null) {
                Folme.useAt(mBrushWaterColor).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
            // Skipped when rectangle select is already current, so it is not moved to mBrushTransY
            // and then straight back to 0.
            if ((mCurrentSelectToolView != null) && (mCurrentSelectToolView != mToolRectSelect)) {
                Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
            if (mToolRectSelect != null) {
                Folme.useAt(mToolRectSelect).state().to(ViewProperty.TRANSLATION_Y, 0);
                mCurrentSelectToolView = mToolRectSelect;
            }
        } catch (Throwable t) {
        }
        updateSelectColorView(false);
        saveToolBoxState();
        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.updatePenSelected(false);
            mStylusPenQuickMenu.updateEraserSelected(false);
        }
    }

    public void enableAI() {
        mPageInkViewModel.setSelect(true, true);
        isSelect = false;
        isAISelect = true;
        isAiBrush = true;
        // Under the new creation AI, whole-page AI is always off. Otherwise it is on only when
        // aiType is 1.
        if (RomUtils.isUseNewCreationAI()) {
            mHandWritingImpl.enableAllPageAI(false);
        } else {
            mHandWritingImpl.enableAllPageAI(aiType == 1);
        }
        resetEraserState();
        updateSelectColorView(false);
        saveToolBoxState();
        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.updatePenSelected(false);
            mStylusPenQuickMenu.updateEraserSelected(false);
        }
    }

    private void dismissAIPop() {
        if (mHandWritingImpl != null) {
            mHandWritingImpl.dismissAIPop();
        }
    }

    private void enableFullPageSelect(boolean enable) {
        // Without a handwriting view this is a no-op.
        if (mHandWritingImpl == null) {
            return;
        }
        mHandWritingImpl.enableAllPageAI(enable);
    }

    /**
     * Leaves isEraser untouched; only the selection modes and whole-page AI are cleared.
     */
    private void cancelSelect() {
        Log.d("MiuiToolBoxView", "cancelSelect: ");
        mPageInkViewModel.setSelect(false);
        isSelect = false;
        isAISelect = false;
        enableFullPageSelect(false);
    }

    private void resetEraserState() {
        isEraser = false;
    }

    @Override
    public void setShareClickListener(View.OnClickListener listener) {
        mShareBtnListener = listener;
    }

    @Override
    public void setSaveClickListener(View.OnClickListener listener) {
        mSaveBtnListener = listener;
    }

    @Override
    public void setBackClickEnable(boolean enable) {
        mToolBack.setEnabled(enable);
    }

    @Override
    public void setFromPc(boolean fromPc) {
        isPc = fromPc;
        if (fromPc) {
            // Requires mContext to be set, since the drawables are resolved through it.
            mToolShare.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_pc_finish));
            mToolBack.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_pc_cancel));
        } else {
            mToolShare.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_action_share));
            mToolBack.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_action_back));
        }
    }

    @Override
    public void setShareIconState(boolean enable) {
        if (mToolShare != null) {
            mToolShare.setEnabled(enable);
        }
    }

    /**
     * Returns null when no pen set is attached. The colour and pen-size paths below dereference
     * the result, so mPenSet must be set before they run.
     */
    private PenBean getCurrentPenBen() {
        if (mPenSet != null) {
            return mPenSet.getCurPenBean();
        } else {
            return null;
        }
    }

    private void updateSelectColorView(boolean enable) {
        mLeftColorView.setEnabled(enable);
        mCenterColorView.setEnabled(enable);
        mRightColorView.setEnabled(enable);
        mColorView.setEnabled(enable);
        mLeftColorView.setGrayedOut(!enable);
        mCenterColorView.setGrayedOut(!enable);
        mRightColorView.setGrayedOut(!enable);
        mColorView.setGrayedOut(!enable);
        // Disabling the swatches also closes any colour picker that is open.
        if (!enable) {
            resetPenColorPopupWindow();
        }
    }

    private void resetPenColorPopupWindow() {
        if (mPenColorPopupWindow != null) {
            // The floating picker is dismissed and reset before the popup itself, so a later show
            // starts from a reset view.
            if (mPenColorPopupWindow.getFloatingPickerIsShowing()) {
                mPenColorPopupWindow.dismissFloatingPickerView();
                mPenColorPopupWindow.resetView();
            }
            if (mPenColorPopupWindow.isShowing()) {
                mPenColorPopupWindow.dismiss();
            }
        }
    }

    private void showColorPickerPopupWindow(View alignView) {
        mPenColorPopupWindow.setColor(getCurrentPenBen().getHSLColor());
        mPenColorPopupWindow.addOnColorChangeListener(event -> {
            HSLColor hslColor = event.getHslColor();
            Log.d("MiuiToolBoxView", "color changed index is : " + hslColor + ", mPenBean.getCheckedItemIndex()=");
            btnClick();
            getCurrentPenBen().setHSLColor(hslColor);
            // Also stores the colour in the default slot at the checked index, so that swatch
            // keeps the picked colour.
            getCurrentPenBen().setDefaultHSLArray(getCurrentPenBen().getCheckedItemIndex(), hslColor);
            getCurrentPenBen().setPenAlpha(hslColor.getAlpha());
            mCurrentSelectColorView.setHSLColor(hslColor);
            // The bean is updated before convert() so the pen prop carries the new colour and
            // alpha.
            setPenProp(getCurrentPenBen().convert());
            updateBrushBg();
            setPenBeanToQuickColorMenu();
        });
        int popupWindowWidth = mPenColorPopupWindow.initPopupWindow();
        if (UIUtils.isSmallScreenForBrush(mContext)) {
            mPenColorPopupWindow.mContentView.setBackgroundColor(0);
        }
        mPenColorPopupWindow.showAsDropDown(alignView, calculatePopupWindowOffset(alignView, false), popupWindowWidth - 10);
    }

    private void handleClickColorPick(View v) {
        // Tapping the swatch that is already selected, or mColorView, opens the picker. Tapping
        // another swatch selects it instead.
        if ((mCurrentSelectColorView == v) || (mColorView == v)) {
            showColorPickerPopupWindow(v);
        } else {
            setTouchEvent(1);
            mCurrentSelectColorView = (ColorSelectView) v;
            // Only the tapped swatch, matched by id, stays checked.
            mLeftColorView.setCheck(mLeftColorView.getId() == v.getId());
            mCenterColorView.setCheck(mCenterColorView.getId() == v.getId());
            mRightColorView.setCheck(mRightColorView.getId() == v.getId());
            getCurrentPenBen().setHSLColor(mCurrentSelectColorView.getHSLColor());
            getCurrentPenBen().setPenAlpha(mCurrentSelectColorView.getHSLColor().getAlpha());
            setPenProp(getCurrentPenBen().convert());
            PenBean penBean = getCurrentPenBen();
            // Left, centre and right map to indices 0, 1 and 2. If none is checked, the index is
            // left unchanged.
            if (mLeftColorView.isCheck()) {
                penBean.setCheckedItemIndex(0);
            } else if (mCenterColorView.isCheck()) {
                penBean.setCheckedItemIndex(1);
            } else if (mRightColorView.isCheck()) {
                penBean.setCheckedItemIndex(2);
            }
            updateBrushBg();
            setPenBeanToQuickColorMenu();
            setTouchEvent(0);
        }
    }

    private void showPenSizePopupWindow(View alignView) {
        Log.d("MiuiToolBoxView", "showPenSizePopupWindow");
        // A popup still showing is dismissed before it is replaced, so only one pen-size popup is
        // live.
        if (mPenSetPopupWindow != null && mPenSetPopupWindow.isShowing()) {
            Log.e("MiuiToolBoxView", "showPenSizePopupWindow is showing, destroy first");
            mPenSetPopupWindow.dismiss();
        }
        mPenSetPopupWindow = new PenSetPopupWindow(Utils.getActivity(getContext()), false, mPageInkViewModel.isUnlimited());
        mPenSetPopupWindow.setPenSet(mPenSet);
        mPenSetPopupWindow.setOrignBitmap(srcBitmap);
        mPenSetPopupWindow.setFocusable(true);
        mPenSetPopupWindow.setTouchable(true);
        mPenSetPopupWindow.setOutsideTouchable(true);
        // The content view must hold focus in touch mode, or the key listener below receives no
        // key events.
        mPenSetPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPenSetPopupWindow.getContentView().requestFocus();
        // Stylus key codes 196 / 197 step the pen size up / down
        mPenSetPopupWindow.setOnKeyListener(((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 196) {
                // For pen types outside the set the key is still consumed but the size does not
                // change.
                if (BRUSH_SIZE_TYPES.contains(mSavedSelectViewType)) {
                    // Type 3 steps through the pencil-specific sizes.
                    if (mSavedSelectViewType == 3) {
                        mPenSetPopupWindow.setPencilUp();
                    } else {
                        mPenSetPopupWindow.setUp();
                    }
                }
                // Only ACTION_UP is handled. ACTION_DOWN for these codes falls through to return
                // false.
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 197) {
                if (BRUSH_SIZE_TYPES.contains(mSavedSelectViewType)) {
                    if (mSavedSelectViewType == 3) {
                        mPenSetPopupWindow.setPencilDown();
                    } else {
                        mPenSetPopupWindow.setDown();
                    }
                }
                return true;
            }
            return false;
        }));
        mPenSetPopupWindow.setConfirmListener(new PenSetPopupWindow.OnPenSettingConfirmListener() {
            @Override
            public void onConfirmClick(PenBean bean) {
                // Store the bean in the pen set first, because the colour view is refreshed from
                // getCurrentPenBen().
                mPenSet.updatePenBean(bean);
                setPenProp(bean.convert());
                mCurrentSelectColorView.setHSLColor(getCurrentPenBen().getHSLColor());
                updateBrushBg();
            }

            @Override
            public void onReviewBitmap(PenBean bean, Bitmap bitmap) {
                PageItemView view = mPageInkViewModel.getCurrentItemView();
                if (view != null) {
                    view.initPreviewBitmap(bean.convert(), bitmap);
                }
            }

            @Override
            public void upReivewBitmap(Map<PenType, Bitmap> srcBitmap) {
                // Merges into the existing map, so srcBitmap must be non-null and entries with the
                // same pen type are replaced.
                MiuiToolBoxView.this.srcBitmap.putAll(srcBitmap);
            }
        });
        // Arrow mode 8 is the value this popup is always shown with.
        mPenSetPopupWindow.setArrowMode(8);
        mPenSetPopupWindow.showAsDropDown(alignView, calculatePopupWindowOffset(alignView), 0);
    }
}
