package com.miui.handwriting.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.MiuiDeleteProp;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.listener.ToolBoxActionCallBack;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.softinputhelper.KeyboardHelper;
import com.miui.handwriting.common.tools.DisplayCutoutHolder;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.tools.PreferenceUtils;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.EraserPopupWindow;
import com.miui.handwriting.common.view.popup.MoreActionPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu;
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenColorUpdateListener;
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenSizeColorUpdateListener;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageInkView;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;

import xc.engine.api.ICreationEngine;

public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {
    private ToolBoxActionCallBack actionCallBack;
    private MiuiDeleteProp currentEraserPen;
    protected boolean isEraser;
    // 小窗模式下键盘是否可见
    private boolean isKeyBoardVisInSmallWindow;
    private View mBrushBallpoint;
    private View mBrushContainer;
    private List<Integer> mBrushDisplaySequence;
    private View mBrushEraser;
    private View mBrushInk;
    private View mBrushMarkPen;
    private View mBrushPencil;
    private View mBrushSelect;
    private View mBrushWaterColor;
    private ColorSelectView mCenterColorView;
    private View mColorContainer;
    private ColorSelectView mColorView;
    private MoreActionPopupWindow mEditMoreActionPopupWindow;
    private EraserPopupWindow mEraserPopupWindow;
    private ColorSelectView mLeftColorView;
    private View.OnKeyListener mOnKeyListener;
    private IMiuiHandWritingModel mPageInkViewModel;
    private ColorPickerPopupWindow mPenColorPopupWindow;
    private PenSetPopupWindow mPenSetPopupWindow;
    private PenSetPopupWindow mPenSizePopupWindow;
    private ColorSelectView mRightColorView;
    private View.OnClickListener mSaveBtnListener;
    private View mScrollContainer;
    private View.OnClickListener mShareBtnListener;
    private StylusPenQuickMenu mStylusPenQuickMenu;
    private TextView mTextThumbnail;
    private View mToolAI;
    private ImageView mToolBack;
    private View mToolMore;
    private View mToolParent;
    private View mToolRectSelect;
    private View mToolRedo;
    private View mToolRuler;
    private ImageView mToolShare;
    private View mToolUndo;
    private float mBrushTransY = 0.0F;
    private boolean isSelect;
    private boolean isLongPress; // 是否是长按事件
    private int mSavedSelectViewType;
    private boolean isAiBrush;
    private boolean isAISelect;
    private boolean mLimitedToolbar;
    private View.OnClickListener toolUndoRedoListener;
    private final View.OnClickListener toolClickListener;
    private Context mContext;

    public void setStylusPenQuickMenu(StylusPenQuickMenu stylusPenQuickMenu) {
        this.mStylusPenQuickMenu = stylusPenQuickMenu;
        // mPageInkViewModel must already be set, because it is dereferenced here and in every
        // listener below.
        this.mStylusPenQuickMenu.setPageInkModel(mPageInkViewModel.getPageInkModel());
        this.mStylusPenQuickMenu.setAlphaUpdateListener(new OnQuickPenColorUpdateListener() {
            @Override
            public void update(int color, int alpha) {
                // The engine config takes the new color and alpha even when there is no current
                // pen bean.
                mPageInkViewModel.getEngineConfig().penProp.setPenAlpha(alpha);
                mPageInkViewModel.getEngineConfig().penProp.setPenColor(color);
                PenBean currentPenBean = getCurrentPenBen();
                if (currentPenBean != null) {
                    HSLColor hslColor = new HSLColor(color);
                    // The color becomes both the current color and the default in the checked
                    // slot, so the slot matches what was picked.
                    currentPenBean.setHSLColor(hslColor);
                    currentPenBean.setDefaultHSLArray(currentPenBean.getCheckedItemIndex(), hslColor);

                    currentPenBean.setPenAlpha(alpha);
                    setPenProp(currentPenBean.convert());
                    updateStateFromQuickMenu(hslColor);
                    setPenBeanToQuickColorMenu();
                }
            }
        });
        this.mStylusPenQuickMenu.setPenSizeUpdateListener(new OnQuickPenSizeColorUpdateListener() {
            @Override
            public void update(int size) {
                // The menu reports an int size, which is widened to float for the engine and the
                // pen bean.
                float penSize = size;
                mPageInkViewModel.getEngineConfig().penProp.setPenSize(penSize);
                PenBean currentPenBean = getCurrentPenBen();
                if (currentPenBean != null) {
                    currentPenBean.setPenSize(penSize);
                    setPenProp(currentPenBean.convert());
                }
            }
        });
        this.mStylusPenQuickMenu.setEraserUpdateListener((type, size) -> {
            // getCurrentEraserPen is used without a null check, so initEraser must have run before
            // the menu reports an eraser change.
            getCurrentEraserPen().setDeleteType(type);
            getCurrentEraserPen().setDeleteRadius(size);
            setDeleteProp(getCurrentEraserPen().covert());
        });
        this.mStylusPenQuickMenu.setColorSelectUpdateListener((index, color) -> {
            PenBean currentPenBean = getCurrentPenBen();
            if (currentPenBean != null) {
                // The checked index is set first, so setColorToolParams reads the new slot. Alpha
                // is taken from the picked color itself.
                currentPenBean.setCheckedItemIndex(index);
                HSLColor hslColor = new HSLColor(color);
                currentPenBean.setDefaultHSLArray(index, hslColor);
                setColorToolParams();

                currentPenBean.setHSLColor(hslColor);
                currentPenBean.setPenAlpha(hslColor.getAlpha());
                setPenProp(currentPenBean.convert());
                updateBrushBg();
            }
        });
        // Initial highlight: eraser mode selects only the eraser, select or AI-select selects
        // neither, and every other mode selects the pen.
        if (isEraser) {
            this.mStylusPenQuickMenu.updateEraserSelected(true);
            this.mStylusPenQuickMenu.updatePenSelected(false);
        } else if (isSelect || isAISelect()) {
            this.mStylusPenQuickMenu.updateEraserSelected(false);
            this.mStylusPenQuickMenu.updatePenSelected(false);
        } else {
            this.mStylusPenQuickMenu.updateEraserSelected(false);
            this.mStylusPenQuickMenu.updatePenSelected(true);
        }
    }

    private void hideAI() {
        // The permission is cleared even when the AI brush is not active.
        PreferenceUtils.setAIBrushPermission(false);
        if (isAiBrush) {
            PenBean currentPenBen = getCurrentPenBen();
            if (currentPenBen != null) {
                // If there is no current pen bean, the previously saved type is reused.
                mSavedSelectViewType = currentPenBen.getPenType().getValue();
            }
            if (mPageInkViewModel != null) {
                changeBrush(mSavedSelectViewType);
            }
            // Cleared before the re-layout, so the brush rows are rebuilt without the AI brush.
            isAiBrush = false;
            if (!UIUtils.isSmallScreenForBrush(mContext)) {
                setSelectBrushForBig();
            } else {
                setSelectBrushForSmall();
            }
        }
        mToolAI.setVisibility(View.GONE);
    }

    private void initPadding() {
        // Top padding is the cutout safe top, plus the status bar height only in small-window
        // mode. For example, a safe top of 80 px and a status bar of 60 px give 140 px; outside
        // small-window mode it stays 80 px.
        int paddingTop = DisplayCutoutHolder.INSTANCE.getSafeTop()
                + (UIUtils.isSmallWindowMode(mContext) ? UIUtils.getStatusBarHeight(getContext()) : 0);
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    private void initDialogKeyListener() {
        // 初始化监听事件
        if (mOnKeyListener == null) {
            mOnKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.i("MiuiToolBoxView", "mOnKeyListener onKey keyCode=" + keyCode + ",event.getKeyCode=" + event.getKeyCode()
                            + ", event.getAction" + event.getAction() + ", event.getRepeatCount()=" + event.getRepeatCount());
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                            // 处理上翻页键事件
                            dismissDialog();
                            changeColor();
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                            // 处理下翻页键事件
                            doAboutPrimaryKey();
                            isLongPress = false;
                            return true;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_PAGE_DOWN && isLongPress) {
                        // 处理下翻页键长按事件
                        dismissDialog();
                        setEraser();
                    } else if (event.getRepeatCount() == 0) {
                        isLongPress = false;
                    } else {
                        isLongPress = true; // 长按事件
                    }
                    return false;
                }
            };
        }
        mEraserPopupWindow.setOnKeyListener(mOnKeyListener);
        mPenColorPopupWindow.setOnKeyListener(mOnKeyListener);
        mPenSetPopupWindow.setOnKeyListener(mOnKeyListener);
        mPenSizePopupWindow.setOnKeyListener(mOnKeyListener);
    }

    private void initBrushDisplaySequence() {
        // 设置默认排列顺序
        mBrushDisplaySequence = new ArrayList<>();
        // List order is display order. The values are kept exactly as they are.
        mBrushDisplaySequence.add(2);
        mBrushDisplaySequence.add(3);
        mBrushDisplaySequence.add(1);
        mBrushDisplaySequence.add(4);
        mBrushDisplaySequence.add(10);
        if (RomUtils.isN81A()) {
            mBrushDisplaySequence.add(8);
        }

        // 如果是特殊模式，强制只显示钢笔
        if (mLimitedToolbar) {
            mBrushDisplaySequence.clear();
            mBrushDisplaySequence.add(1);
            Log.d("MiuiToolBoxView", "Limited toolbar mode: only showing ink pen");
        }
    }

    private void initEraser() {
        currentEraserPen = getEraseDeleteFromLocal();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 先记录是否小窗键盘是否开启状态
        isKeyBoardVisInSmallWindow = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(Utils.getActivity(mContext));
        return super.dispatchTouchEvent(event);
    }

    private void initToolBoxView(Context context, View view) {
        mToolParent = view.findViewById(R.id.creation_tool_parent);
        mScrollContainer = view.findViewById(R.id.creation_tool_panel_group);
        mBrushContainer = view.findViewById(R.id.creation_tool_panel_container);
        mColorContainer = view.findViewById(R.id.creation_tool_color_group);

        // getDimension returns pixels for the current display.
        mBrushTransY = context.getResources().getDimension(R.dimen.creation_tool_select_tran_y);
        mBrushSelect = view.findViewById(R.id.creation_brush_select);
        mBrushSelect.setOnClickListener(toolClickListener);
        mBrushBallpoint = view.findViewById(R.id.creation_brush_ballpoint);
        mBrushBallpoint.setOnClickListener(toolClickListener);
        mBrushPencil = view.findViewById(R.id.creation_brush_pencil);
        mBrushPencil.setOnClickListener(toolClickListener);
        mBrushInk = view.findViewById(R.id.creation_brush_ink);
        mBrushInk.setOnClickListener(toolClickListener);
        mBrushMarkPen = view.findViewById(R.id.creation_brush_markpen);
        mBrushMarkPen.setOnClickListener(toolClickListener);
        mBrushWaterColor = view.findViewById(R.id.creation_brush_watercolor);
        mBrushWaterColor.setOnClickListener(toolClickListener);
        mBrushEraser = view.findViewById(R.id.creation_brush_eraser);
        mBrushEraser.setOnClickListener(toolClickListener);
        mToolRectSelect = view.findViewById(R.id.creation_brush_rect_select);
        mToolRectSelect.setOnClickListener(toolClickListener);
        mToolAI = view.findViewById(R.id.creation_brush_ai);
        mToolAI.setOnClickListener(toolClickListener);
        mToolRuler = view.findViewById(R.id.creation_brush_ruler);
        mToolRuler.setOnClickListener(toolClickListener);
        mColorView = view.findViewById(R.id.creation_brush_color_default);
        mColorView.setOnClickListener(toolClickListener);
        Folme.useAt(mColorView).touch().handleTouchOf(mColorView);
        mLeftColorView = view.findViewById(R.id.creation_brush_color_default_left);
        mLeftColorView.setOnClickListener(toolClickListener);
        Folme.useAt(mLeftColorView).touch().handleTouchOf(mLeftColorView);
        mCenterColorView = view.findViewById(R.id.creation_brush_color_default_center);
        mCenterColorView.setOnClickListener(toolClickListener);
        Folme.useAt(mCenterColorView).touch().handleTouchOf(mCenterColorView);
        mRightColorView = view.findViewById(R.id.creation_brush_color_default_right);
        mRightColorView.setOnClickListener(toolClickListener);
        Folme.useAt(mRightColorView).touch().handleTouchOf(mRightColorView);
        // The numbers 1, 2 and 3 are substituted into each slot's format string, for example "%d"
        // becomes "2" for the center slot.
        mLeftColorView.setContentDescription(String.format(getResources().getString(R.string.creation_tool_color_left), 1));
        mCenterColorView.setContentDescription(String.format(getResources().getString(R.string.creation_tool_color_center), 2));
        mRightColorView.setContentDescription(String.format(getResources().getString(R.string.creation_tool_color_right), 3));

        mToolUndo = view.findViewById(R.id.creation_tool_iv_undo);
        // Undo, redo and share start disabled and stay that way until something else enables them.
        mToolUndo.setEnabled(false);
        mToolUndo.setOnClickListener(toolUndoRedoListener);
        Folme.useAt(mToolUndo).touch().handleTouchOf(mToolUndo);
        mToolRedo = view.findViewById(R.id.creation_tool_iv_redo);
        mToolRedo.setEnabled(false);
        mToolRedo.setOnClickListener(toolUndoRedoListener);
        Folme.useAt(mToolRedo).touch().handleTouchOf(mToolRedo);

        mToolMore = view.findViewById(R.id.creation_tool_iv_more);
        mToolShare = view.findViewById(R.id.creation_tool_iv_share);
        mToolShare.setEnabled(false);
        // Must run after mToolMore and mToolShare are assigned, because it attaches their
        // listeners.
        initClickListener();
        // Looked up in this view, not in the inflated view that was passed in.
        mToolBack = findViewById(R.id.creation_tool_iv_back);
        mToolBack.setOnClickListener(v -> {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Engine failures are caught and printed so the save listener below still runs. The
            // math system is flagged as save-clicked before that listener is called.
            try {
                if (mPageInkViewModel != null && mPageInkViewModel.getCurrentItemView() != null) {
                    ICreationEngine engine = mPageInkViewModel.getCurrentItemView().getCreationEngine();
                    if (engine != null && engine.getCurveEngine() != null
                            && engine.getCurveEngine().getMathSystem() != null) {
                        engine.getCurveEngine().getMathSystem().setSaveBtnClicked(true);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (mSaveBtnListener != null) {
                mSaveBtnListener.onClick(v);
            } else {
                Log.w("MiuiToolBoxView", "listener null, need set save click listener");
            }
            getFocus();
        });
        mTextThumbnail = findViewById(R.id.text_thumbnail);
        mTextThumbnail.setOnClickListener(v -> {
            // actionCallBack must be set before the thumbnail can be tapped.
            actionCallBack.clickThumbnail();
        });
        initToolBoxViewDim();
    }

    private void initClickListener() {
        mToolMore.setOnClickListener(v -> {
            if (Utils.isFastClick()) {
                return;
            }
            // In limited mode the button only clears the current page, and only when it has
            // content. On an empty page the tap does nothing.
            if (mLimitedToolbar) {
                if (mPageInkViewModel != null
                        && !mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition())) {
                    // 特殊模式下，只有一个清屏按钮
                    mPageInkViewModel.clearPage(mPageInkViewModel.getCurrentPosition());
                    return;
                }
            } else {
                initEditMorePopupWindow(mPageInkViewModel.isUnlimited());
                Activity activity = Utils.getActivity(mContext);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                int direction = mEditMoreActionPopupWindow.initPopupWindow();
                Utils.hideSoftInput(mToolMore);
                // Shown after a delay so the soft input can finish hiding first: 800 ms if the
                // keyboard was visible in small-window mode, otherwise 200 ms. The direction is
                // computed now, before the wait.
                mToolMore.postDelayed(() -> {
                    // A second tap during the delay queues another show, and this check stops it
                    // from showing the popup twice.
                    if (mEditMoreActionPopupWindow.isShowing()) {
                        Log.d("MiuiToolBoxView", "mEditMoreActionPopupWindow isShowing");
                        return;
                    }
                    mEditMoreActionPopupWindow.showAsDropDown(mToolMore, calculateMorePopupWindowOffset(mEditMoreActionPopupWindow), direction);
                    if (UIUtils.isInMultiWindowMode(activity)) {
                        initEditMorePopupWindow(mPageInkViewModel.isUnlimited());
                    }
                }, isKeyBoardVisInSmallWindow ? 800L : 200L);
            }
        });
        mToolShare.setOnClickListener(v -> {
            if (mShareBtnListener != null) {
                mShareBtnListener.onClick(mToolShare);
            }
        });
    }

    @Override
    public void changeColorMode(int colorMode, int mDeleteAnimationDuration) {
        // Does nothing while no model is set.
        if (mPageInkViewModel != null) {
            mPageInkViewModel.onTitleColorChanged(colorMode, mDeleteAnimationDuration);
        }
    }
}
