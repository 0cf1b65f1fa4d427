package com.miui.handwriting.common.view.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.DisplayCutoutHolder;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.check.ICheck;
import com.miui.handwriting.common.view.handview.pop.AIPenPopupWindow;
import com.miui.handwriting.common.view.popup.MoreActionPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.PageItemView;
import java.util.List;
import java.util.Map;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.autodensity.AutoDensityConfig;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.utils.DisplayUtils;

public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {

    private Context mContext;

    private IMiuiHandWritingModel mPageInkViewModel;
    private PenSetPopupWindow mPenSizePopupWindow;

    protected boolean isEraser;
    private boolean isSelect;
    private boolean isLongPress;

    private View mToolParent;
    private View mToolRectSelect;
    private View mToolAI;
    private View mBrushPencil;
    private View mBrushMarkPen;
    private View mBrushBallpoint;
    private View mBrushInk;
    private View mBrushWaterColor;
    private View mBrushEraser;
    private View mBrushSelect;
    private View mToolUndo;
    private View mToolRedo;
    private View mToolMore;
    private ImageView mToolBack;
    private ImageView mToolShare;

    private float mBrushTransY = 0;

    private boolean isKeyBoardVisInSmallWindow = false;
    private View mCurrentSelectToolView;

    private View mCurrentMultiSelectToolView;

    private int mSavedSelectViewType;
    private PenSet mPenSet;

    private boolean isAiBrush;
    private boolean isAISelect;

    private int aiType;
    private List<PagePreviewData> multiPreviewDataList;
    private boolean mLimitedToolbar;
    private boolean isPc;

    private MathSelectCallback mathSelectCallBack;

    private final AIPenPopupWindow.OnAIPenClickListener aiPenClickListener;
    private final View.OnClickListener toolClickListener;


    /**
     * Any popup already showing is dismissed and replaced, so only one pen popup is ever open.
     * Setup finishes before showAsDropDown because the Y offset measures the content view.
     */
    private void showMultiPenSizePopupWindow(View v) {
        if (mPenSizePopupWindow != null && mPenSizePopupWindow.isShowing()) {
            mPenSizePopupWindow.dismiss();
            mPenSizePopupWindow = null;
        }
        mPenSizePopupWindow = new PenSetPopupWindow(Utils.getActivity(getContext()), true, mPageInkViewModel.isUnlimited());
        mPenSizePopupWindow.setPenSet(mPenSet);
        mPenSizePopupWindow.setConfirmListener(new PenSetPopupWindow.OnPenSettingConfirmListener() {
            @Override
            public void onConfirmClick(PenBean privatePenBean) {
                setPenProp(privatePenBean.convert());
            }

            @Override
            public void onReviewBitmap(PenBean penBean, Bitmap bitmap) {
                PageItemView currentItemView = mPageInkViewModel.getCurrentItemView();
                if (currentItemView != null) {
                    currentItemView.initPreviewBitmap(penBean.convert(), bitmap);
                }
            }

            @Override
            public void upReivewBitmap(Map<PenType, Bitmap> previewMap) {

            }
        });
        initSizePopWindowViewData(mContext);

        mPenSizePopupWindow.setArrowMode(8);
        mPenSizePopupWindow.setBrushChangeListener(toolClickListener);
        // AI type and listener are wired only when the new creation AI is not in use.
        if (!RomUtils.isUseNewCreationAI()) {
            mPenSizePopupWindow.setAiType(aiType);
            mPenSizePopupWindow.setAiSelectListener(aiPenClickListener);
        }
        // The saved selection type decides which popup brush is highlighted, and the location is
        // set before updatePopupWindow refreshes the popup.
        mCurrentMultiSelectToolView = mPenSizePopupWindow.getBrushLocation(mSavedSelectViewType);
        mPenSizePopupWindow.setBrushLocation(mCurrentMultiSelectToolView);
        mPenSizePopupWindow.updatePopupWindow();
        mPenSizePopupWindow.showAsDropDown(v,
                calculatePopupWindowOffset(v),
                calculatePopupWindowOffsetY(mPenSizePopupWindow));

        // Runs after showing, with false while the AI brush is active.
        mPenSizePopupWindow.updatePenSet(!isAiBrush);
    }

    /**
     * Maps the current pen type value to a brush key and points mCurrentMultiSelectToolView at the
     * matching popup view. Needs mPenSizePopupWindow to be non-null. An unmatched type returns ""
     * and leaves the view unchanged. AI selection overrides the view but not the returned key.
     */
    private String getSelectBrush() {
        String selectBrush = "";

        PenBean penBean = getCurrentPenBen();
        if (penBean.getPenType().getValue() == 2) {
            selectBrush = "brush_ballpoint";
            mCurrentMultiSelectToolView = mPenSizePopupWindow.mBrushBallpoint;
        } else if (penBean.getPenType().getValue() == 3) {
            selectBrush = "brush_pencil";
            mCurrentMultiSelectToolView = mPenSizePopupWindow.mBrushPencil;
        } else if (penBean.getPenType().getValue() == 1) {
            selectBrush = "brush_ink";
            mCurrentMultiSelectToolView = mPenSizePopupWindow.mBrushInk;
        } else if (penBean.getPenType().getValue() == 4) {
            selectBrush = "brush_markpen";
            mCurrentMultiSelectToolView = mPenSizePopupWindow.mBrushMarkPen;
        } else if (penBean.getPenType().getValue() == 10) {
            selectBrush = "brush_watercolor";
            mCurrentMultiSelectToolView = mPenSizePopupWindow.mBrushWaterColor;
        }

        if (isAiSelected()) {
            mCurrentMultiSelectToolView = mPenSizePopupWindow.mAiSelect;
        }
        Log.i("MiuiToolBoxView", "getSelectBrush selectBrush=" + penBean.getPenType());
        return selectBrush;
    }

    private void initSizePopWindowViewData(Context context) {

        updateBrushViewState(mPenSizePopupWindow.mBrushBallpoint, "brush_ballpoint", mPenSet.getPenBeanByType(PenType.BALL).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushPencil, "brush_pencil", mPenSet.getPenBeanByType(PenType.PENCIL).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushInk, "brush_ink", mPenSet.getPenBeanByType(PenType.INK).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushMarkPen, "brush_markpen", mPenSet.getPenBeanByType(PenType.MARK).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushWaterColor, "brush_watercolor", mPenSet.getPenBeanByType(PenType.WATER_COLOR).getPenColor(), true);
        updateToolViewState(mPenSizePopupWindow.mAiSelect, "tool_ai", true);
    }

    private void setMultiBrushData() {
        updateBrushBg();
        mPenSizePopupWindow.refreshPopWindow(true);
    }

    /**
     * True when eraser, rect select or AI select mode is active, that is, when no plain pen is in
     * use.
     */
    private boolean isToolsSelected() {
        if (!isEraser && !isSelect && !isAISelect) { //true如果用户没选择
            Log.d("MiuiToolBoxView", "isToolsSelected == false");
            return false;
        }
        Log.d("MiuiToolBoxView", "isToolsSelected == true, isEraser " + isEraser + " isSelect " + isSelect);
        return true;
    }

    /**
     * Measures the content with unspecified specs to get its natural height and scales it by a
     * per-brush factor. On small screens where that height plus the head and top margin does not
     * fit in the multi-window height, it shifts the popup up. Example: head 100, status bar 30,
     * top margin 20 gives -50. Otherwise the offset is 0. The content must be populated before
     * this runs.
     */
    private int calculatePopupWindowOffsetY(PenSetPopupWindow window) {
        int height;
        window.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View contentView = window.getContentView();
        contentView.measure(0, 0);
        height = contentView.getMeasuredHeight();
        double multi;
        // getSelectBrush also updates mCurrentMultiSelectToolView, so each call here has that side
        // effect.
        if (getSelectBrush().equals("brush_pencil")) {
            multi = 1.2;
        } else if (getSelectBrush().equals("brush_ink")) {
            multi = 1.1;
        } else {
            multi = 1.4;
        }
        int multiHeight = DisplayUtils.getMultiHeight(Utils.getActivity(mContext));
        float headHeight = mContext.getResources().getDimension(R.dimen.creation_tools_head_height);
        float topMargin = mContext.getResources().getDimension(R.dimen.creation_tool_bar_topmargin);
        if (UIUtils.isSmallScreenForBrush(mContext) && multiHeight < (int) (height * multi) + headHeight + topMargin) {
            return (int) (-(headHeight - UIUtils.getStatusBarHeight(mContext) - topMargin));
        }
        return 0;
    }

    /**
     * Type 8 is the same code that getToolViewByType maps to mToolAI.
     */
    private boolean isAiSelected() {
        boolean isSelect = mSavedSelectViewType == 8;
        Log.e("MiuiToolBoxView", "isAiSelected " + isSelect);
        return isSelect;
    }

    private int calculatePopupWindowOffset(View v) {
        return calculatePopupWindowOffset(v, true);
    }

    private int calculatePopupWindowOffset(View v, boolean isMovePosition) {
        int padding = UIUtils.isSmallScreenForBrush(mContext) ? getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_pick_popup_window_egde_small) :
                getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_pick_popup_window_egde);
        return calculatePopupWindowOffset(v, padding, isMovePosition);
    }

    /**
     * The base edge is negative. In desktop mode, RTL, and only for MoreActionPopupWindow, it is
     * pushed further left by the popup's own width. That happens when the popup height plus head,
     * top margin and status bar exceeds the multi-window height.
     */
    private int calculateMorePopupWindowOffset(PopupWindow popupWindow) {
        int edge = UIUtils.isSmallScreenForBrush(mContext) ? -getContext().getResources().getDimensionPixelOffset(R.dimen.creation_more_action_popup_window_egde_small) :
                -getContext().getResources().getDimensionPixelOffset(R.dimen.creation_more_action_popup_window_egde);
        int height;
        if (UIUtils.isActiveDekstopMode(mContext) && DisplayUtils.isRTL() && popupWindow instanceof MoreActionPopupWindow) {
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            View contentView = popupWindow.getContentView();
            contentView.measure(0, 0);
            int width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
            int multiHeight = DisplayUtils.getMultiHeight(Utils.getActivity(mContext));
            float headHeight = mContext.getResources().getDimension(R.dimen.creation_tools_head_height);
            float topMargin = mContext.getResources().getDimension(R.dimen.creation_tool_bar_topmargin);
            if (multiHeight < height + headHeight + topMargin + UIUtils.getStatusBarHeight(mContext)) {
                edge = -width + edge;
            }
        }
        return edge;

    }

    /**
     * Fraction of the anchor width used as logoPadding. Eraser and mark pen use 0.1, so a 76px
     * anchor gives 7px.
     */
    private float getLogoEmptyRatio(View anchor) {
        int resId = anchor.getId();
        if (R.id.creation_brush_eraser == resId || R.id.creation_brush_markpen == resId) {
            return 0.1f;
        }
        return 0.13157895F;
    }

    /**
     * Centres a popup of the configured width under the anchor's centre in window coordinates,
     * then returns only the x offset for showAsDropDown. The offset keeps the popup at least
     * padding from the near screen edge. LTR example: padding 30, popup left edge x = 20 gives
     * offset 10. With x = 200 and logoPadding 10 it gives -min(10, 170) = -10. A negative x keeps
     * the offset at padding.
     */
    private int calculatePopupWindowOffset(View anchor, int padding, boolean isMovePosition) {
        float ratio = getLogoEmptyRatio(anchor);
        int logoPadding = (int) (anchor.getWidth() * ratio);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + anchor.getWidth() / 2;
        int contentWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_pick_popup_window_width);
        if (DisplayUtils.isRTL()) {
            x += contentWidth / 2;
        } else {
            x -= contentWidth / 2;
        }
        int deltaX = padding;
        Log.d("MiuiToolBoxView", "getWidth:" + getWidth());

        // In RTL, x is the popup's right edge, so it is measured against the window width instead
        // of against zero.
        if (DisplayUtils.isRTL()) {
            int windowWidth = DisplayUtils.getWindowWidth(Utils.getActivity(mContext));
            Log.d("MiuiToolBoxView", "windowWidth:" + windowWidth);
            if (x <= windowWidth) {
                if (x >= windowWidth - padding) {
                    deltaX = padding - (windowWidth - x);
                } else {
                    deltaX = Math.min(isMovePosition ? logoPadding : 0, windowWidth - x - padding);
                }
            }
        } else {
            if (x >= 0) {
                if (x <= padding) {
                    deltaX = padding - x;
                } else {
                    deltaX = -Math.min(isMovePosition ? logoPadding : 0, x - padding);
                }
            }
        }
        Log.d("MiuiToolBoxView", "x:" + x);
        Log.d("MiuiToolBoxView", "edge:" + padding);
        Log.d("MiuiToolBoxView", "offest:" + deltaX);
        return deltaX;
    }

    /**
     * Dismisses a showing pen popup and unregisters mathSelectCallBack from the math data manager
     * when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPenSizePopupWindow != null && mPenSizePopupWindow.isShowing()) {
            mPenSizePopupWindow.dismiss();
        }

        mPageInkViewModel.getMiCurveEngine().getMathDataManager().removeMathSelectCallBack(mathSelectCallBack);
    }

    /**
     * Popups are dismissed first because they were sized for the old configuration. The density is
     * forced to update before any init step reads dimensions, so every rebuilt view uses the new
     * values. Selection is restored from mSavedSelectViewType, and the small-window keyboard flag
     * is cleared at the end.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopupWindow();
        Log.d("MiuiToolBoxView", "onConfigurationChanged: small sw: " + mContext.getResources().getConfiguration().smallestScreenWidthDp
                + ", sw: " + mContext.getResources().getConfiguration().screenWidthDp
                + ", sh: " + mContext.getResources().getConfiguration().screenHeightDp);
        // Must come before initPadding and the view rebuilds below, which read resource
        // dimensions.
        AutoDensityConfig.forceUpdateDensity(mContext);
        Log.d("MiuiToolBoxView", "onConfigurationChanged: sw: " + mContext.getResources().getConfiguration().screenWidthDp
                + ", sh: " + mContext.getResources().getConfiguration().screenHeightDp);
        DisplayCutoutHolder.INSTANCE.onConfigChanged(mContext);
        initPadding();
        dismissPopupWindow();
        boolean smallScreen = UIUtils.isSmallScreenForBrush(mContext);
        initBrushView(smallScreen);
        resetPenColorPopupWindow();
        createPopupWindows(getContext());
        initDialogKeyListener();
        initToolViewSize();
        initToolBoxViewData(newConfig);
        initToolBoxViewDim();
        initColorView(UIUtils.isSmallScreenNoShare(mContext));
        // Big and small layouts have different tool sets, so the selected tool is looked up
        // differently in each.
        if (!smallScreen) {
            setSelectBrushForBig();
        } else {
            setSelectBrushForSmall();
        }
        updateBrushBg(newConfig);

        setColorToolParams();
        updateToolBarBg();
        initBrushDisplaySequence();
        applyLimitedToolbarIfNeeded();
        isKeyBoardVisInSmallWindow = false;
    }

    /**
     * Drawables and colours are reloaded so a configuration change picks up new resources. The
     * more icon is left alone in the limited toolbar. PC mode uses finish/cancel icons in place of
     * share/back.
     */
    private void updateToolBarBg() {
        mToolParent.setBackgroundColor(mContext.getResources().getColor(R.color.creation_action_bar_bg));
        ImageView toolBack = mToolBack;
        ImageView toolRedo = (ImageView) mToolRedo;
        ImageView toolUndo = (ImageView) mToolUndo;
        ImageView toolShare = mToolShare;
        ImageView toolMore = (ImageView) mToolMore;
        toolRedo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.creation_action_redo));
        toolUndo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.creation_action_undo));
        if (!mLimitedToolbar) {
            toolMore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.creation_action_more));
        }
        if (isPc) {
            toolShare.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_pc_finish));
            toolBack.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_pc_cancel));
        } else {
            toolShare.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_action_share));
            toolBack.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.creation_action_back));

        }
    }

    /**
     * The selected tool sits at translation 0 and every other tool is offset by mBrushTransY. The
     * loop bound 8 matches the array length.
     */
    private void setSelectBrushForBig() {
        View[] toolViews = {mBrushInk, mBrushMarkPen, mBrushBallpoint, mBrushPencil, mBrushWaterColor, mToolRectSelect, mToolAI, mBrushEraser};
        mCurrentSelectToolView = getToolViewByType(mSavedSelectViewType);

        for (int i = 0; i < 8; i++) {
            View view = toolViews[i];
            if (view != mCurrentSelectToolView) {
                Folme.useAt(view).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
        }
        if (mCurrentSelectToolView != null) {
            Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, 0);
        }
    }


    /**
     * The small layout has three slots, so every pen type collapses onto mBrushSelect. Only types
     * 6 and 7 get their own view.
     */
    private void setSelectBrushForSmall() {
        View[] toolViews = {mBrushSelect, mToolRectSelect, mBrushEraser};
        mCurrentSelectToolView = getToolViewByTypeInSmall(mSavedSelectViewType);
        mCurrentMultiSelectToolView = mCurrentSelectToolView;
        for (int i = 0; i < 3; i++) {
            View view = toolViews[i];
            if (view != mCurrentMultiSelectToolView) {
                Folme.useAt(view).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
        }
        if (mCurrentMultiSelectToolView != null) {
            Folme.useAt(mCurrentMultiSelectToolView).state().to(ViewProperty.TRANSLATION_Y, 0);
        }
    }

    /**
     * Type 3 and any unknown type fall back to the pencil view.
     */
    private View getToolViewByType(int type) {
        switch (type) {
            case 1:
                return mBrushInk;
            case 2:
                return mBrushBallpoint;
            case 4:
                return mBrushMarkPen;
            case 10:
                return mBrushWaterColor;
            case 6:
                return mToolRectSelect;
            case 7:
                return mBrushEraser;
            case 8:
                return mToolAI;
            default:
                return mBrushPencil;
        }

    }

    private View getToolViewByTypeInSmall(int type) {
        switch (type) {
            case 6:
                return mToolRectSelect;
            case 7:
                return mBrushEraser;
            default:
                return mBrushSelect;
        }

    }

    /**
     * currentPosition indexes the last list from onPreviewUpdate. Before any preview arrives, or
     * when the list is empty, a fresh empty PagePreviewData is returned.
     */
    public PagePreviewData getCurrentPagePreView() {
        int currentPosition = mPageInkViewModel.getCurrentPosition();
        Log.d("MiuiToolBoxView", "currentPosition:" + currentPosition);
        if (multiPreviewDataList != null && !multiPreviewDataList.isEmpty()) {
            return multiPreviewDataList.get(currentPosition);
        } else {
            Log.d("MiuiToolBoxView", "empty:");
            return new PagePreviewData();
        }
    }

    @Override
    public void onPreviewUpdate(List<PagePreviewData> multiPreviewDataList) {
        this.multiPreviewDataList = multiPreviewDataList;
        Log.d("MiuiToolBoxView", "onPreviewUpdate" + multiPreviewDataList.size());
    }

    @Override
    public void setCanWrite(boolean canWrite) {
        setVisibility(canWrite ? VISIBLE : GONE);
    }
    private ICheck mCheck;
    @Override
    public void setToolbarCheck(ICheck check, boolean isPc) {
        mCheck = check;
    }


    /**
     * Long press is consumed and ignored while drawing, so the tool cannot switch mid-stroke. A
     * PAGE_DOWN long press closes dialogs and switches to the eraser, with isLongPress set before
     * setEraser runs.
     */
    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        Log.e("MiuiToolBoxView", "onKeyLongPress: " + event.getKeyCode());
        if (mPageInkViewModel.isDrawing()) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            Log.e("MiuiToolBoxView", "onKeyLongPress: long pres!");
            dismissDialog();
            isLongPress = true;
            setEraser();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

}
