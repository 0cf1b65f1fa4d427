package com.miui.handwriting.common.view.toolbar;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.listener.ToolBoxActionCallBack;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.handview.BaseMiuiHandWritingView;
import com.miui.handwriting.common.view.handview.pop.AIPenPopupWindow;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.DropDownSingleChoiceMenu;
import com.miui.handwriting.common.view.popup.EraserPopupWindow;
import com.miui.handwriting.common.view.popup.MoreActionPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.view.PageInkView;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.AlertDialog;
import xc.engine.core.graphics.pen.PenType;

/**
 * Toolbar of pen, eraser, selection and AI tools. It also maps stylus and page keys to tool,
 * colour and size changes.
 */
public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {

    private View mBrushMarkPen;
    private View mBrushPencil;
    private View mBrushBallpoint;
    private View mBrushInk;
    private View mBrushEraser;
    private View mBrushWaterColor;
    private View mBrushSelect;
    private View mToolAI;
    private View mToolRectSelect;
    private boolean isSelect;
    private boolean isLongPress;
    private ToolBoxActionCallBack actionCallBack;
    private PenSetPopupWindow mPenSetPopupWindow;
    private PenSet mPenSet;
    private PenSetPopupWindow mPenSizePopupWindow;
    private ColorPickerPopupWindow mPenColorPopupWindow;
    private EraserPopupWindow mEraserPopupWindow;
    private View mCurrentSelectToolView;
    private View mLastSelectToolView;
    private IMiuiHandWritingModel mPageInkViewModel;
    private TextView mTextThumbnail;
    private int mSavedSelectViewType;
    protected boolean isEraser;
    private boolean isAISelect;
    private StylusPenQuickMenu mStylusPenQuickMenu;
    private ColorSelectView mLeftColorView;
    private ColorSelectView mCenterColorView;
    private ColorSelectView mRightColorView;
    private ColorSelectView mCurrentSelectColorView;
    private AIPenPopupWindow mAIPenPopWindow; // 大模型笔设置窗口
    private int aiType;      // 正在使用大模型的方式
    private DropDownSingleChoiceMenu mDropDownSingleChoiceMenu;
    private BaseMiuiHandWritingView mHandWritingImpl;
    private AlertDialog mDeletePageDialog;
    private AlertDialog mPageSizeDialog;
    private MoreActionPopupWindow mEditMoreActionPopupWindow;
    private List<Integer> mBrushDisplaySequence;
    private boolean isAiBrush;
    private int tempPenIndex;
    private int lastPenIndex;
    private androidx.appcompat.app.AlertDialog mHotKeyPopDialog;
    private Context mContext;
    // 支持调节粗细的笔类型：1 墨水笔、2 圆珠笔、3 铅笔、4 马克笔、10 水彩笔
    private static final Set<Integer> BRUSH_SIZE_TYPES = new HashSet<>(Arrays.asList(
            1,
            2,
            3,
            4,
            10));
    private PenSet.PenSetChangeListener mPenSetChangeListener;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("MiuiToolBoxView", "onKeyDown: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            // Only the first down event starts tracking and clears isLongPress. Auto-repeat events
            // mark the press as long, so onKeyUp can tell a tap from a hold.
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                isLongPress = false;
            } else {
                isLongPress = true;
            }
            // Both page keys are consumed on key down so that the matching key up reaches onKeyUp.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("MiuiToolBoxView", "onKeyUp: " + event.getKeyCode() + ", isLongPress -> " + isLongPress);
        // While a stroke is in progress every key up is swallowed, including keys that would
        // otherwise go to super. isLongPress is not reset here.
        if (mPageInkViewModel.isDrawing()) {
            return true;
        }
        KeyEvent keyEvent = event;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_PAGE_UP:
                // Only a short press cycles the colour. A long press is consumed without effect.
                if (!isLongPress) {
                    dismissDialog();
                    changeColor();
                }
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                // In calculator mode the primary key does nothing, but the event is still
                // consumed.
                if (isCalculatorMode()) {
                    return true;
                }
                doAboutPrimaryKey();
                return true;
            case KeyEvent.KEYCODE_BUTTON_7:
                Context context = mContext;
                // An unset setting reads as 5, which matches no case below. The key is still
                // consumed.
                int pinchStatus = Settings.System.getInt(context.getContentResolver(), "stylus_pinch_status", 5);
                switch (pinchStatus) {
                    case 1:
                        if (mStylusPenQuickMenu != null) {
                            mStylusPenQuickMenu.dismiss();
                        }
                        changeBrushAndEraser();
                        break;
                    case 2:
                        // 计算模式下不需要记录之前选择的笔
                        if (!isCalculatorMode()) {
                            StylusPenQuickMenu stylusPenQuickMenu = this.mStylusPenQuickMenu;
                            if (stylusPenQuickMenu != null) {
                                stylusPenQuickMenu.dismiss();
                            }
                            changeLastBrush();
                        }
                        break;
                    case -1:
                        // 计算模式下不需要切换笔类型
                        if (!isCalculatorMode()) {
                            doAboutPrimaryKey();
                        }
                        break;
                }
                return true;
            case KeyEvent.KEYCODE_BUTTON_8:
                Context contextetContentResolver = mContext;
                // An unset setting reads as 1, so by default the double click toggles between the
                // brush and the eraser.
                int doubleClickStatus = Settings.System.getInt(contextetContentResolver.getContentResolver(), "stylus_double_click_status", 1);
                if (doubleClickStatus == 1) {
                    changeBrushAndEraser();
                    if (mStylusPenQuickMenu != null) {
                        mStylusPenQuickMenu.dismiss();
                    }
                } else if (doubleClickStatus == 2) {
                    // 计算模式下不需要记录之前选择的笔
                    if (!isCalculatorMode()) {
                        changeLastBrush();
                        if (mStylusPenQuickMenu != null) {
                            mStylusPenQuickMenu.dismiss();
                        }
                    }
                }
                if (doubleClickStatus == -1 && !isCalculatorMode()) {
                    doAboutPrimaryKey();
                }
                return true;
            case KeyEvent.KEYCODE_BUTTON_9:
                // Size keys only act for the pen types listed in BRUSH_SIZE_TYPES. Other types
                // consume the key without effect.
                if (BRUSH_SIZE_TYPES.contains(mSavedSelectViewType)) {
                    changeBrushSizeUp();
                }
                return true;
            case KeyEvent.KEYCODE_BUTTON_10:
                if (BRUSH_SIZE_TYPES.contains(mSavedSelectViewType)) {
                    changeBrushSizeDown();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, keyEvent);
        }
    }

    /**
     * Toggles between the eraser and the last pen. Leaving the eraser restores the AI pen if it
     * was in use.
     */
    private void changeBrushAndEraser() {
        if (mCurrentSelectToolView == mBrushEraser) {
            if (isAiBrush) {
                // 8 为大模型笔
                changeBrush(8);
            } else {
                // 如果开始用橡皮擦，切换回之前保存的画笔类型，若没有，切到第一个画笔
                int currentPenIndex = mPenSet.getCurPenBean().getPenType().getValue();
                // The entry found equals currentPenIndex, so the current pen is restored whenever
                // it is shown in the toolbar. Otherwise the first displayed pen is used, which
                // requires a non-empty sequence.
                int index = mBrushDisplaySequence.indexOf(currentPenIndex);
                if (index >= 0) {
                    // 如果此笔类型在展示类型范围内，就切回到此笔
                    changeBrush(mBrushDisplaySequence.get(index));
                } else {
                    changeBrush(mBrushDisplaySequence.get(0));
                }
            }
            return;
        }
        // Any tool other than the eraser, including rect select, switches to the eraser.
        activeTool(mBrushEraser);
        enableEraser(getCurrentEraserPen());
    }

    /**
     * Swaps between the current and the previous pen. It does nothing in calculator mode, on the
     * eraser or on rect select.
     */
    private void changeLastBrush() {
        if (!isCalculatorMode()
                && mCurrentSelectToolView != mBrushEraser
                && mCurrentSelectToolView != mToolRectSelect) {
            if (lastPenIndex != -1) {
                changeBrush(lastPenIndex);
            }
            // If the recorded last pen equals mSavedSelectViewType and is not the AI pen 8,
            // tempPenIndex is used instead. -1 in either field means nothing has been recorded.
            if (lastPenIndex == mSavedSelectViewType && mSavedSelectViewType != 8) {
                if (tempPenIndex == -1) {
                    return;
                } else {
                    changeBrush(tempPenIndex);
                }
            }
            // The pen switched to here becomes the fallback for the next call.
            tempPenIndex = lastPenIndex;
        }
    }

    private void changeBrushSizeUp() {
        float size = mPenSizePopupWindow.getCurPenBean().getPenSize();
        float maxSize = mPenSizePopupWindow.getCurPenBean().getMaxSize();
        float newSize;
        // 3 为铅笔
        if (mSavedSelectViewType == 3) {
            // The pencil steps by 1 and other pens by 5, clamped to the maximum. With size 28 and
            // max 30 a non-pencil pen becomes 30.
            newSize = Math.min(size + 1, maxSize);
        } else {
            newSize = Math.min(size + 5, maxSize);
        }

        // 更新内存中笔的粗细
        mPenSizePopupWindow.getCurPenBean().setPenSize(newSize);
        getCurrentPenBen().convert().setPenSize(newSize);
        setPenProp(getCurrentPenBen().convert());
    }

    private void changeBrushSizeDown() {
        float size = mPenSizePopupWindow.getCurPenBean().getPenSize();
        float minSize = mPenSizePopupWindow.getCurPenBean().getMinSize();
        float newSize;
        // 3 为铅笔
        if (mSavedSelectViewType == 3) {
            // Same step rule as changeBrushSizeUp, clamped to the minimum. With size 7 and min 3 a
            // non-pencil pen becomes 3.
            newSize = Math.max(size - 1, minSize);
        } else {
            newSize = Math.max(size - 5, minSize);
        }

        // 更新内存中笔的粗细
        mPenSizePopupWindow.getCurPenBean().setPenSize(newSize);
        getCurrentPenBen().convert().setPenSize(newSize);
        setPenProp(getCurrentPenBen().convert());
    }

    private void setEraser() {
        enableEraser(getCurrentEraserPen());
        activeTool(mBrushEraser);
    }

    private void changeColor() {
        int currentSelectPenIndex = mPenSet.getCurPenBean().getCheckedItemIndex();
        // 换个颜色，改变 左、中、右 的颜色
        // 切换到下一个颜色
        int colorChangeIndex = (currentSelectPenIndex + 1) % 3;
        ColorSelectView currentColorSelectView;

        if (colorChangeIndex == 0) {
            currentColorSelectView = mLeftColorView;
        } else if (colorChangeIndex == 1) {
            currentColorSelectView = mCenterColorView;
        } else if (colorChangeIndex == 2) {
            currentColorSelectView = mRightColorView;
        } else {
            currentColorSelectView = mLeftColorView;
        }

        // Colour cycling only applies while a plain pen is active, not during selection, erasing
        // or AI use.
        if (!isSelect && !isEraser && !isAISelect) {
            handleClickColorPick(currentColorSelectView);
        }
    }

    private void changeBrush(int penIndex) {
        updateSelectColorView(true);

        String currentSelectTag;
        PenType pentype = null;
        View view = null;
        if (penIndex == 4) {
            currentSelectTag = "brush_markpen";
            view = mBrushMarkPen;
            pentype = PenType.MARK;
        } else if (penIndex == 3) {
            currentSelectTag = "brush_pencil";
            view = mBrushPencil;
            pentype = PenType.PENCIL;
        } else if (penIndex == 2) {
            currentSelectTag = "brush_ballpoint";
            view = mBrushBallpoint;
            pentype = PenType.BALL;
        } else if (penIndex == 1) {
            currentSelectTag = "brush_ink";
            view = mBrushInk;
            pentype = PenType.INK;
        } else if (penIndex == 10) {
            currentSelectTag = "brush_watercolor";
            view = mBrushWaterColor;
            pentype = PenType.WATER_COLOR;
        } else {
            currentSelectTag = "tool_ai";
            view = mToolAI;
        }
        Log.d("MiuiToolBoxView", "set penIndex= " + penIndex + ", pen =" + currentSelectTag);
        // The pen type and AI mode are only applied when activeTool returns false.
        if (!activeTool(view)) {
            // 如果已选中，就不在重新赋值
            if (pentype != null) {
                selectPenType(pentype);
                cancelSelect();
            } else {
                enableAI();
            }
        }
        // The AI tool has no pen colour, so its view state is updated without one.
        if (pentype != null) {
            updateBrushViewState(mBrushSelect, currentSelectTag, mPenSet.getPenBeanByType(pentype).getPenColor(), true);
        } else {
            updateToolViewState(mBrushSelect, currentSelectTag, true);
        }
        updateSelectBrushParams();
        Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, 0);
        updateSelectBrushParams();
    }

    private void dismissDialog() {
        // When a tool is selected only the eraser popup is closed, otherwise the pen popups. These
        // popups are dereferenced without null checks.
        if (isToolsSelected()) {
            if (mEraserPopupWindow.isShowing()) {
                mEraserPopupWindow.dismiss();
            }
        } else {
            if (mPenColorPopupWindow.isShowing()) {
                mPenColorPopupWindow.dismiss();
            }
            if (mPenSetPopupWindow.isShowing()) {
                mPenSetPopupWindow.dismiss();
            }
            if (mPenSizePopupWindow.isShowing()) {
                mPenSizePopupWindow.dismiss();
            }
        }
        if (mHotKeyPopDialog != null && mHotKeyPopDialog.isShowing()) {
            mHotKeyPopDialog.dismiss();
        }
        if (mEditMoreActionPopupWindow != null && mEditMoreActionPopupWindow.isShowing()) {
            mEditMoreActionPopupWindow.dismiss();
        }
    }

    /**
     * Primary key action. A short press cycles pens, and a long press restores a tool depending on
     * the last and current selection.
     */
    private void doAboutPrimaryKey() {
        dismissDialog();

        int currentPenIndex = mPenSet.getCurPenBean().getPenType().getValue();
        int currentBrushIndex = mBrushDisplaySequence.indexOf(currentPenIndex);
        Log.d("MiuiToolBoxView", "origin penindex= " + currentPenIndex);

        if (isLongPress) {
            // 长按
            if (mLastSelectToolView == mToolRectSelect) {
                enableSelect();
                activeTool(mToolRectSelect);
            } else if (mCurrentSelectToolView == mBrushEraser && mLastSelectToolView != mBrushEraser) {
                // 橡皮切到笔，笔切回原来使用的哪一种
                if (isAiBrush) {
                    changeBrush(8);
                } else {
                    changeBrush(mBrushDisplaySequence.get(currentBrushIndex >= 0 ? currentBrushIndex : 0));
                }
            }
        } else {
            // 短按
            if (mCurrentSelectToolView == mBrushEraser || mCurrentSelectToolView == mToolRectSelect) {
                if (isAiBrush) {
                    changeBrush(8);
                } else {
                    // 根据当前画笔类型在展示序列中的位置切回画笔
                    changeBrush(mBrushDisplaySequence.get(currentBrushIndex >= 0 ? currentBrushIndex : 0));
                }
            } else {
                // 如果是ai绘图，就直接切到展示序列中的第一个画笔
                if (isAISelect()) {
                    changeBrush(mBrushDisplaySequence.get(0));
                } else {
                    // Cycles to the next pen in the display sequence and wraps at the end. With
                    // five entries, index 4 goes to 0. A current pen outside the sequence has
                    // index -1, which gives 0, the first pen. An empty sequence would throw here.
                    int targetType = mBrushDisplaySequence.get((currentBrushIndex + 1) % mBrushDisplaySequence.size());
                    changeBrush(targetType);
                }
            }
        }
    }

    @Override
    public void enableViewSelect() {
        // Full-page selection is switched off before rect selection is enabled.
        enableFullPageSelect(false);
        enableSelect();
        activeTool(mToolRectSelect);
    }

    @Override
    public void release() {
        saveToolBoxState();
        if (mEditMoreActionPopupWindow != null) {
            mEditMoreActionPopupWindow.setTitleColorChangeListener(null);
        }
    }

    @Override
    public boolean isFocus() {
        return this.hasFocus();
    }

    @Override
    public int getToolbarHeight() {
        // Reading the height also pushes it to the handwriting view. Before layout it is 0.
        if (mHandWritingImpl != null) {
            mHandWritingImpl.setToolBarHeight(getHeight());
        }
        return this.getHeight();
    }

    @Override
    public void setActionCallBack(ToolBoxActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    @Override
    public int getToolBoxHeight() {
        return getToolbarHeight();
    }

    @Override
    public void enableAi(boolean isButtonPackage) {
        if (isButtonPackage) {
            enalbeAiByButtonPackage();
        } else {
            enableAiByhButton();
        }
    }

    @Override
    public void dismissPopupWindow() {
        if (mPenSizePopupWindow != null && mPenSizePopupWindow.isShowing()) {
            mPenSizePopupWindow.dismiss();
        }
        if (mAIPenPopWindow != null && mAIPenPopWindow.isShowing()) {
            mAIPenPopWindow.dismiss();
        }
        if (mPenSetPopupWindow != null && mPenSetPopupWindow.isShowing()) {
            mPenSetPopupWindow.dismiss();
        }
        if (mEditMoreActionPopupWindow != null && mEditMoreActionPopupWindow.isShowing()) {
            mEditMoreActionPopupWindow.dismiss();
        }
        if (mPenColorPopupWindow != null && mPenColorPopupWindow.isShowing()) {
            mPenColorPopupWindow.dismiss();
        }
        if (mEraserPopupWindow != null && mEraserPopupWindow.isShowing()) {
            mEraserPopupWindow.dismiss();
        }
        if (mHotKeyPopDialog != null && mHotKeyPopDialog.isShowing()) {
            mHotKeyPopDialog.dismiss();
        }
        if (mDropDownSingleChoiceMenu != null) {
            mDropDownSingleChoiceMenu.dismiss();
        }
        if (mPageSizeDialog != null && mPageSizeDialog.isShowing()) {
            mPageSizeDialog.dismiss();
        }
        if (mDeletePageDialog != null && mDeletePageDialog.isShowing()) {
            mDeletePageDialog.dismiss();
        }
    }

    @Override
    // 大模型爆点收起，当前创作功能直接关闭
    public void shieldEvent(boolean isShowShieldView) {
        // Hiding the shield view ends the current AI mode and turns off full-page selection.
        if (!isShowShieldView) {
            aiType = 0;
            enableFullPageSelect(false);
        }

    }

    public void pageLimitChange(boolean isLimit) {
        if (isLimit) {
            mTextThumbnail.setVisibility(GONE);
        } else {
            mTextThumbnail.setVisibility(VISIBLE);
        }
    }

    public void updateStateFromQuickMenu(HSLColor hslColor) {
        // Requires a selected colour view. The brush background is redrawn after the colour
        // changes.
        mCurrentSelectColorView.setHSLColor(hslColor);
        updateBrushBg();
    }

    /**
     * 将笔属性设置给快捷菜单
     */
    private void setPenBeanToQuickColorMenu() {
        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.setPenBean(getCurrentPenBen());
        }
    }

    private void onPenSetChanged(PenBean changePenBen) {
        // Null changes are ignored, and any exception is swallowed so this listener never throws
        // back into the pen set.
        if (changePenBen == null) {
            return;
        }
        try {
            updateBrushBg();
            setPenBeanToQuickColorMenu();
        } catch (Exception e) {
        }
    }

    @Override
    public PenSet getPenSet() {
        return mPenSet;
    }

    /**
     * 释放一些在ToolBoxView中常驻的变量引用
     */
    public void destroy() {
        // The listener is detached before mPenSet is cleared, while the reference is still
        // available.
        if (mPenSet != null && mPenSetChangeListener != null) {
            mPenSet.removeListener(mPenSetChangeListener);
            mPenSetChangeListener = null;
        }
        mPenSet = null;
        mPageInkViewModel = null;
        mHandWritingImpl = null;
    }

    private void setTouchEvent(int touchType) {
    }

    private void updateAIView(boolean isSelected) {
    }

    private void updateAIView(boolean isSelected, Configuration configuration) {
    }

    @Override
    public void onPreviewItemUpdated(int operation, PagePreviewData previewData) {
    }
}
