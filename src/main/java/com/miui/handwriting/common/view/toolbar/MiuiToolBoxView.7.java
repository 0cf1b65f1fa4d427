package com.miui.handwriting.common.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.MiuiDeleteProp;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.DeviceUtils;
import com.miui.handwriting.common.tools.ScreenModeUtils;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.handview.pop.AIPenPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.libhandwritingpage.view.PageInkView;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.operate.canvas.track.delete.DeleteType;

/**
 * Handwriting toolbar that holds the brush, color and tool buttons, sets their spacing for the
 * current window size, and routes button taps to pen selection and the pen and AI popups.
 */
public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {

    private View mColorContainer;

    private ImageView mToolBack;

    private ColorSelectView mColorView;
    private ColorSelectView mLeftColorView;

    private View mBrushContainer;

    private View mToolUndo;

    private View mToolRedo;

    private ImageView mToolShare;
    private View mToolMore;

    private View mBrushSelect;
    private View mBrushBallpoint;

    private View mBrushPencil;
    private View mBrushInk;
    private View mBrushMarkPen;
    private View mBrushWaterColor;

    private View mBrushEraser;
    private View mToolRectSelect;
    private View mToolAI;

    private View mToolRuler;

    private IMiuiHandWritingModel mPageInkViewModel;

    private PenSetPopupWindow mPenSizePopupWindow;

    /**
     * Created lazily by getCurrentEraserPen, so read it through that getter rather than directly.
     */
    private MiuiDeleteProp currentEraserPen;


    private boolean isAISelect;

    /**
     * Reset to 0 by enableAi, and by showAIPopWindow whenever the model reports unlimited.
     */
    private int aiType;

    private final AIPenPopupWindow.OnAIPenClickListener aiPenClickListener;
    private AIPenPopupWindow mAIPenPopWindow;
    private Context mContext;

    /**
     * Margins are applied in layers, and a later layer overwrites an earlier one on the same
     * params. The base spacing comes first, then one screen-mode branch, then the small-window
     * adjustments. Nothing takes effect until the setLayoutParams calls at the end, so a new
     * margin must be set before that block.
     */
    private void initToolBoxViewDim() {
        int personal_margin_start = 0;
        int color_margin_start = 0;
        int doredo_tool_margin =   0;
        int endmargin =   0;
        int select_tool_margin_start = 0;
        int aiselect_tool_margin_start = 0;
        int eraser_tool_margin_start = 0;

        LinearLayout.LayoutParams mPersonMLayoutParms = ((LinearLayout.LayoutParams)mBrushContainer.getLayoutParams());
        LinearLayout.LayoutParams mColorLayoutParms = ((LinearLayout.LayoutParams)mColorContainer.getLayoutParams());
        LinearLayout.LayoutParams mToolSettingLayoutParms = (LinearLayout.LayoutParams)mToolBack.getLayoutParams();

        LinearLayout.LayoutParams mLeftColorViewLayoutParms = (LinearLayout.LayoutParams)mLeftColorView.getLayoutParams();
        LinearLayout.LayoutParams mColorViewLayoutParms = (LinearLayout.LayoutParams)mColorView.getLayoutParams();

        LinearLayout.LayoutParams mChooseLayoutParms = ((LinearLayout.LayoutParams)mBrushSelect.getLayoutParams());
        LinearLayout.LayoutParams mBallPointLayoutParms = ((LinearLayout.LayoutParams)mBrushBallpoint.getLayoutParams());
        LinearLayout.LayoutParams mPencilLayoutParms = ((LinearLayout.LayoutParams)mBrushPencil.getLayoutParams());
        LinearLayout.LayoutParams mInkLayoutParms = ((LinearLayout.LayoutParams)mBrushInk.getLayoutParams());
        LinearLayout.LayoutParams mMarkPenLayoutParms = ((LinearLayout.LayoutParams)mBrushMarkPen.getLayoutParams());
        LinearLayout.LayoutParams mWaterColorLayoutParms = ((LinearLayout.LayoutParams)mBrushWaterColor.getLayoutParams());
        LinearLayout.LayoutParams mEraserLayoutParms = ((LinearLayout.LayoutParams)mBrushEraser.getLayoutParams());
        LinearLayout.LayoutParams mRectSelectLayoutParms = ((LinearLayout.LayoutParams)mToolRectSelect.getLayoutParams());
        LinearLayout.LayoutParams mAILayoutParms = ((LinearLayout.LayoutParams)mToolAI.getLayoutParams());
        LinearLayout.LayoutParams mRulerLayoutParms = ((LinearLayout.LayoutParams)mToolRuler.getLayoutParams());
        LinearLayout.LayoutParams mToolRedoLayoutParms = (LinearLayout.LayoutParams)mToolRedo.getLayoutParams();
        LinearLayout.LayoutParams mToolUndoRedoLayoutParms = (LinearLayout.LayoutParams)mToolUndo.getLayoutParams();
        LinearLayout.LayoutParams mToolShareLayoutParms = (LinearLayout.LayoutParams)mToolShare.getLayoutParams();
        LinearLayout.LayoutParams mToolMoreLayoutParms = (LinearLayout.LayoutParams)mToolMore.getLayoutParams();


        // getDimension returns pixels as a float and the int cast drops the fraction, so 12.75 px
        // becomes 12.
        personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_container_left_margin);
        mPersonMLayoutParms.setMarginStart(personal_margin_start);

        personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_tool_bar_startendmargin);
        mToolSettingLayoutParms.setMarginStart(personal_margin_start);

        // The left and right color views start with the same margin. Only the right one also gets
        // an end margin.
        personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_left_color_margin_start);
        mLeftColorViewLayoutParms.setMarginStart(personal_margin_start);
        mColorViewLayoutParms.setMarginStart(personal_margin_start);
        endmargin =  (int) mContext.getResources().getDimension(R.dimen.creation_brush_color_margin_start);
        mColorViewLayoutParms.setMarginEnd(endmargin);

        color_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_color_box_margin_start);
        mColorLayoutParms.setMarginStart(color_margin_start);

        doredo_tool_margin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_separate_margin_mid);
        mToolUndoRedoLayoutParms.setMarginEnd(doredo_tool_margin);
        mToolRedoLayoutParms.setMarginEnd(doredo_tool_margin);
        mToolShareLayoutParms.setMarginEnd(doredo_tool_margin);
        endmargin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_separate_margin_start);
        mToolMoreLayoutParms.setMarginEnd(endmargin);


        // The compact one-third spacing is also used for half-screen windows on small screens
        // without share, so those two cases must stay in step.
        if (ScreenModeUtils.isOneThird(mContext) || (ScreenModeUtils.isHalf(mContext)&&UIUtils.isSmallScreenNoShare(mContext))) {
            personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_container_left_margin);
            mPersonMLayoutParms.leftMargin = personal_margin_start;


            personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start_1_3);
            mBallPointLayoutParms.setMarginStart(personal_margin_start);
            personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_pencil_margin_start_1_3);
            mPencilLayoutParms.setMarginStart(personal_margin_start);

            // very narrow split-screen windows use the compact margins
            if (mContext.getResources().getConfiguration().smallestScreenWidthDp < 350 && UIUtils.isInSplitScreenMode(mContext)) {
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_margin_start_1_3_mini);
                mColorViewLayoutParms.setMarginStart(personal_margin_start);
                mColorViewLayoutParms.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.creation_color_margin_end));
                mInkLayoutParms.setMarginStart(personal_margin_start);
                mMarkPenLayoutParms.setMarginStart(personal_margin_start);
                mWaterColorLayoutParms.setMarginStart(personal_margin_start);
                mEraserLayoutParms.setMarginStart(personal_margin_start);
                mRectSelectLayoutParms.setMarginStart(personal_margin_start);
                mAILayoutParms.setMarginStart(personal_margin_start);
                mRulerLayoutParms.setMarginStart(personal_margin_start);
                mLeftColorViewLayoutParms.setMarginStart(personal_margin_start);
            }
            else {
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_left_color_margin_start_1_3);
                mColorViewLayoutParms.setMarginStart(personal_margin_start);
                mColorViewLayoutParms.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.creation_color_margin_end));
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_ink_margin_start_1_3);
                mInkLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_markpen_margin_start_1_3);
                mMarkPenLayoutParms.setMarginStart(personal_margin_start);
                // Water color reuses the mark pen spacing here and in the other screen-mode
                // branches.
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_markpen_margin_start_1_3);
                mWaterColorLayoutParms.setMarginStart(personal_margin_start);
                eraser_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_eraser_margin_start_1_3);
                mEraserLayoutParms.setMarginStart(eraser_tool_margin_start);
                select_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_1_3);
                mRectSelectLayoutParms.setMarginStart(select_tool_margin_start);
                // The AI tool reuses the select tool spacing.
                aiselect_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_1_3);
                mAILayoutParms.setMarginStart(aiselect_tool_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_ruler_margin_start_1_3);
                mRulerLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_left_color_margin_start_1_3);
                mLeftColorViewLayoutParms.setMarginStart(personal_margin_start);
            }

            // This branch re-sets undo, redo and share to the base mid separator. Only the end
            // margin of the more button differs from the base, using the end dimension instead of
            // the start one.
            doredo_tool_margin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_separate_margin_mid);
            mToolUndoRedoLayoutParms.setMarginEnd(doredo_tool_margin);
            mToolRedoLayoutParms.setMarginEnd(doredo_tool_margin);
            mToolShareLayoutParms.setMarginEnd(doredo_tool_margin);
            endmargin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_separate_margin_end);
            mToolMoreLayoutParms.setMarginEnd(endmargin);

        }
        else{
            // Only reached when the window is not one-third. A half window takes this path only
            // when it is not a small screen without share, because that case was handled above.
            if(ScreenModeUtils.isHalf(mContext)&&UIUtils.isSmallScreenNoShare(mContext)==false){
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start_1_3);
                mPersonMLayoutParms.leftMargin = personal_margin_start;
                mColorViewLayoutParms.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.creation_brush_left_color_margin_start_1_2));

                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start_1_2);
                mBallPointLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_pencil_margin_start_1_3);
                mChooseLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_pencil_margin_start_1_2);
                mPencilLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_ink_margin_start_1_2);
                mInkLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_markpen_margin_start_1_2);
                mMarkPenLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_markpen_margin_start_1_2);
                mWaterColorLayoutParms.setMarginStart(personal_margin_start);
                eraser_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_eraser_margin_start_1_2);
                mEraserLayoutParms.setMarginStart(eraser_tool_margin_start);
                select_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_1_2);
                mRectSelectLayoutParms.setMarginStart(select_tool_margin_start);
                aiselect_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_1_2);
                mAILayoutParms.setMarginStart(aiselect_tool_margin_start);

                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_ruler_margin_start_1_2);
                mRulerLayoutParms.setMarginStart(personal_margin_start);

                doredo_tool_margin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_bar_doredomargin_1_2);
                mToolUndoRedoLayoutParms.setMarginEnd(doredo_tool_margin);
                mToolRedoLayoutParms.setMarginEnd(doredo_tool_margin);
                mToolShareLayoutParms.setMarginEnd(doredo_tool_margin);

                endmargin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_bar_endmargin_1_2);
                mToolMoreLayoutParms.setMarginEnd(endmargin);
            }
            else {
                // Everything that is neither one-third nor half lands here. Two-thirds gets its
                // own dimensions and anything else uses the default full spacing below.
                if (ScreenModeUtils.isTwoThird(mContext)) {
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start_1_3);
                    mPersonMLayoutParms.leftMargin = personal_margin_start;
                    mColorViewLayoutParms.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.creation_brush_left_color_margin_start_2_3));
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start_2_3);
                    mBallPointLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_pencil_margin_start_2_3);
                    mChooseLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_pencil_margin_start_2_3);
                    mPencilLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_ink_margin_start_2_3);
                    mInkLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_markpen_margin_start_2_3);
                    mMarkPenLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_markpen_margin_start_2_3);
                    mWaterColorLayoutParms.setMarginStart(personal_margin_start);
                    eraser_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_eraser_margin_start_2_3);
                    mEraserLayoutParms.setMarginStart(eraser_tool_margin_start);
                    select_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_2_3);
                    mRectSelectLayoutParms.setMarginStart(select_tool_margin_start);
                    aiselect_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_2_3);
                    mAILayoutParms.setMarginStart(aiselect_tool_margin_start);

                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_ruler_margin_start_2_3);
                    mRulerLayoutParms.setMarginStart(personal_margin_start);

                }
                else {
                    // The pencil through ruler items all share one separator value in the default
                    // layout.
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_container_left_margin);
                    mPersonMLayoutParms.leftMargin = personal_margin_start;
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start);
                    mBallPointLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start);
                    mChooseLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_separate_margin_mid);
                    // Integer division truncates. A 32 px separator becomes 10 px on a small pad
                    // in portrait.
                    if (!UIUtils.isScreenLandscape(mContext) && DeviceUtils.isSmallPad()) {
                        personal_margin_start = personal_margin_start / 3;
                    }
                    // This check runs after the small pad check, so when both match in portrait
                    // the value is divided twice. For example, 32 becomes 10 and then 3. In
                    // landscape only this halving applies, so 32 becomes 16.
                    if (DeviceUtils.isO88()) {
                        if (UIUtils.isScreenLandscape(mContext)) {
                            personal_margin_start = personal_margin_start / 2;
                        } else {
                            personal_margin_start = personal_margin_start / 3;
                        }
                    }
                    mPencilLayoutParms.setMarginStart(personal_margin_start);
                    mInkLayoutParms.setMarginStart(personal_margin_start);
                    mMarkPenLayoutParms.setMarginStart(personal_margin_start);
                    mWaterColorLayoutParms.setMarginStart(personal_margin_start);
                    mEraserLayoutParms.setMarginStart(personal_margin_start);

                    mRectSelectLayoutParms.setMarginStart(personal_margin_start);
                    mAILayoutParms.setMarginStart(personal_margin_start);
                    mRulerLayoutParms.setMarginStart(personal_margin_start);

                }

            }
        }

        //when in small window
        if (UIUtils.isSmallWindowMode(mContext)) {
            // Small-window mode runs after the screen-mode branches and overrides their values.
            // Wide small windows only move the brush container. Narrow ones tighten the eraser
            // through ruler spacing and the undo, redo and share separators.
            if (!UIUtils.isSmallScreenForBrush(mContext)) {
                if (ScreenModeUtils.isFull(mContext)) {
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start_1_3);
                    mPersonMLayoutParms.leftMargin = personal_margin_start;
                } else if (ScreenModeUtils.isTwoThird(mContext)) {
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_container_left_margin);
                    mPersonMLayoutParms.leftMargin = personal_margin_start;
                }
            } else {
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_separate_margin_mid_1_2);
                mEraserLayoutParms.setMarginStart(personal_margin_start);
                mRectSelectLayoutParms.setMarginStart(personal_margin_start);
                mAILayoutParms.setMarginStart(personal_margin_start);
                mRulerLayoutParms.setMarginStart(personal_margin_start);

                doredo_tool_margin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_separate_margin_mid_1_2);
                mToolUndoRedoLayoutParms.setMarginEnd(doredo_tool_margin);
                mToolRedoLayoutParms.setMarginEnd(doredo_tool_margin);
                mToolShareLayoutParms.setMarginEnd(doredo_tool_margin);

            }
        }
        // Assigning the params back makes each view request a new layout. Without it, the margin
        // changes made above would not be laid out.
        mBrushContainer.setLayoutParams(mPersonMLayoutParms);
        mLeftColorView.setLayoutParams(mLeftColorViewLayoutParms);
        mColorView.setLayoutParams(mColorViewLayoutParms);
        mBrushBallpoint.setLayoutParams(mBallPointLayoutParms);
        mBrushPencil.setLayoutParams(mPencilLayoutParms);
        mBrushSelect.setLayoutParams(mChooseLayoutParms);
        mBrushInk.setLayoutParams(mInkLayoutParms);
        mBrushMarkPen.setLayoutParams(mMarkPenLayoutParms);
        mBrushWaterColor.setLayoutParams(mWaterColorLayoutParms);

        mBrushEraser.setLayoutParams(mEraserLayoutParms);
        mToolRectSelect.setLayoutParams(mRectSelectLayoutParms);
        mToolAI.setLayoutParams(mAILayoutParms);
        mToolRuler.setLayoutParams(mRulerLayoutParms);
        mColorContainer.setLayoutParams(mColorLayoutParms);
        mToolUndo.setLayoutParams(mToolUndoRedoLayoutParms);
        mToolRedo.setLayoutParams(mToolRedoLayoutParms);
        mToolShare.setLayoutParams(mToolShareLayoutParms);
        mToolMore.setLayoutParams(mToolMoreLayoutParms);
    }

    /**
     * When activeTool returns false, the pen type is selected. When it returns true, the pen size
     * popup opens instead of changing the pen. Either way the color view is updated with true.
     */
    private void brushClick(View view, PenType type) {
        if (!activeTool(view)) {
            btnClick();
            selectPenType(type);
        }
        else {
            showPenSizePopupWindow(view);
        }
        updateSelectColorView(true);
    }

    /**
     * setMultiBrushData and the color update run even when the tapped brush was already active.
     * The select item width is only recalculated when the tool changes.
     */
    private void multiBrushClick(View view, PenType type) {

        if (!activeToolForMultiPen(view)) {
            btnClick();
            selectPenType(type);
            updateSelectBrushParams();
        }
        setMultiBrushData();
        updateSelectColorView(true);
    }
    /**
     * Used for non-brush tools. The popup refresh and color update both pass false, where brush
     * clicks pass true for the color update.
     */
    private void multiToolClick(View view) {

        if (!activeToolForMultiPen(view)) {
            btnClick();
            updateSelectBrushParams();
        }
        updateSelectBg();
        mPenSizePopupWindow.refreshPopWindow(false);
        updateSelectColorView(false);
    }

    /**
     * The width only changes while the select item is visible. The params are still reassigned
     * when it is hidden, which requests a layout with the old width.
     */
    private void updateSelectBrushParams(){
        ViewGroup.LayoutParams layoutParams = mBrushSelect.getLayoutParams();
        if(mBrushSelect.getVisibility() == View.VISIBLE){
            // pen type value 4 gets the wide select item unless AI select is active
            if (!isAISelect && getCurrentPenBen().getPenType().getValue() == 4) {
                layoutParams.width = (int)UIUtils.getToolDimen(mContext.getResources().getDimension(R.dimen.creation_tool_item_width_fat));
            } else {
                layoutParams.width = (int)UIUtils.getToolDimen(mContext.getResources().getDimension(R.dimen.creation_tool_item_width_thin));
            }
        }

        mBrushSelect.setLayoutParams(layoutParams);
    }

    /**
     * Never returns null. The first call creates a point eraser with size 6.0 and later calls
     * return that same instance.
     */
    public MiuiDeleteProp getCurrentEraserPen() {
        if (this.currentEraserPen == null) {
            this.currentEraserPen = new MiuiDeleteProp(DeleteType.POINT, 6.0f);
        }
        return this.currentEraserPen;
    }

    /**
     * The AI type is reset to 0 before enabling, and full-page select is turned off before the
     * common click handling runs. The result of activeTool is not used here.
     */
    private void enableAi(View view) {

        aiType = 0;
        enableFullPageSelect(false);
        btnClick();
        enableAI();
        activeTool(view);
    }

    public void enableAiByhButton() {
        enableAi(findViewById(R.id.creation_brush_ai));

    }
    /**
     * isAISelect must be set before multiToolClick, so that updateSelectBrushParams picks the thin
     * width for the select item. enableAI runs after the tool state has been switched.
     */
    public void enalbeAiByButtonPackage(){
        isAISelect = true;
        multiToolClick(findViewById(R.id.creation_brush_ai));
        enableAI();

    }

    /**
     * A new popup is built on every call, and the previous instance is simply replaced in the
     * field.
     */
    private void showAIPopWindow(View view, int yOffset) {

        mAIPenPopWindow = new AIPenPopupWindow(view.getContext());
        mAIPenPopWindow.setArrowMode(8);
        // In unlimited mode the AI type is forced to 0 before it reaches the popup, so any earlier
        // choice is discarded.
        if (mPageInkViewModel.isUnlimited()){
            aiType = 0;
        }
        mAIPenPopWindow.setUnlimited( mPageInkViewModel.isUnlimited());
        mAIPenPopWindow.setAiType(aiType);
        // The unlimited flag and AI type are set before initUi, so initUi builds the popup with
        // those values.
        mAIPenPopWindow.initUi();
        mAIPenPopWindow.setListener(aiPenClickListener);

        // The x offset is computed for the anchor view, and the y offset comes from the caller.
        mAIPenPopWindow.showAsDropDown(view, calculatePopupWindowOffset(view), yOffset);
    }

    @Override
    public boolean isAISelect(){
        return isAISelect;
    }
}
