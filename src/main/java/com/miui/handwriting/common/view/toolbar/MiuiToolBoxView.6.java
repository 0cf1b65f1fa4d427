package com.miui.handwriting.common.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.creation.common.R;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.libhandwritingpage.view.PageInkView;

/**
 * Toolbar layout with the head icons (back, undo, redo, share, more), the brush and tool buttons
 * and four color swatches. Their sizes are set in code from dimension resources passed through
 * UIUtils.getToolDimen.
 */
public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {

    private View mToolParent;
    private View mBrushContainer;
    private View mScrollContainer;
    private View mBrushInk;
    private View mBrushMarkPen;
    private View mToolRectSelect;
    private View mToolAI;
    private View mToolRuler;
    private View mBrushWaterColor;
    private View mBrushSelect;
    private View mBrushEraser;
    private View mBrushBallpoint;
    private View mBrushPencil;

    private ColorSelectView mColorView;
    private ColorSelectView mLeftColorView;
    private ColorSelectView mRightColorView;
    private ColorSelectView mCenterColorView;

    private ImageView mToolBack;
    private View mToolUndo;
    private View mToolRedo;
    private ImageView mToolShare;
    private View mToolMore;

    private Context mContext;
    /**
     * Stays 0 until initToolViewSize runs. It is kept as a float, not truncated like the sizes.
     */
    private float mBrushTransY = 0;

    /**
     * Scales the tool, brush and color views to the current tool dimensions.
     */
    private void initToolViewSize() {
        // Every view field read here must already be bound and must carry layout params. A null
        // view, or a view that has no params yet, throws NullPointerException, so this can only
        // run after the views are looked up and attached.
        ViewGroup.LayoutParams toolParentParams = mToolParent.getLayoutParams();
        ViewGroup.LayoutParams brushContainerParams = mBrushContainer.getLayoutParams();
        ViewGroup.LayoutParams scrollContainer = mScrollContainer.getLayoutParams();

        ViewGroup.LayoutParams brushSelectParams = mBrushSelect.getLayoutParams();
        ViewGroup.LayoutParams brushBallPointParams = mBrushBallpoint.getLayoutParams();
        ViewGroup.LayoutParams brushPencilParams = mBrushPencil.getLayoutParams();
        ViewGroup.LayoutParams brushInkParams = mBrushInk.getLayoutParams();
        ViewGroup.LayoutParams brushMarkPenParams = mBrushMarkPen.getLayoutParams();
        ViewGroup.LayoutParams brushWaterColorParams = mBrushWaterColor.getLayoutParams();
        ViewGroup.LayoutParams brushEraserParams = mBrushEraser.getLayoutParams();

        ViewGroup.LayoutParams toolRectSelectParams = mToolRectSelect.getLayoutParams();
        ViewGroup.LayoutParams toolAIParams = mToolAI.getLayoutParams();
        ViewGroup.LayoutParams toolRulerParams = mToolRuler.getLayoutParams();

        ViewGroup.LayoutParams colorViewParams = mColorView.getLayoutParams();
        ViewGroup.LayoutParams leftColorViewParams = mLeftColorView.getLayoutParams();
        ViewGroup.LayoutParams centerColorViewParams = mCenterColorView.getLayoutParams();
        ViewGroup.LayoutParams rightColorViewParams = mRightColorView.getLayoutParams();

        // These casts throw ClassCastException unless each head icon's layout params are
        // LinearLayout.LayoutParams, that is, unless the icon sits directly in a LinearLayout.
        LinearLayout.LayoutParams toolBackParams = (LinearLayout.LayoutParams) mToolBack.getLayoutParams();
        LinearLayout.LayoutParams toolUndoParams = (LinearLayout.LayoutParams) mToolUndo.getLayoutParams();
        LinearLayout.LayoutParams toolRedoParams = (LinearLayout.LayoutParams) mToolRedo.getLayoutParams();
        LinearLayout.LayoutParams toolShareParams = (LinearLayout.LayoutParams) mToolShare.getLayoutParams();
        LinearLayout.LayoutParams toolMoreParams = (LinearLayout.LayoutParams) mToolMore.getLayoutParams();

        // Only this value keeps its fraction. Every size below goes through an (int) cast, which
        // truncates toward zero, so a scaled 47.6 px becomes 47.
        mBrushTransY = UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_select_tran_y));
        // The head row and the brush container share the head height. The scroll container takes
        // the brush head height instead.
        toolParentParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tools_head_height));
        brushContainerParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tools_head_height));
        scrollContainer.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));

        // brushSelectParams was fetched before this call, and its height is assigned again below.
        // So the select button's height always ends up as the brush head height, while its width
        // is never set in this method.
        updateSelectBrushParams();

        // The brush and tool items all use the same brush head height. Only the widths differ
        // between the thin and fat item widths.
        brushBallPointParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        brushBallPointParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_thin));
        brushSelectParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));

        brushPencilParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        brushPencilParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_thin));
        brushInkParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        brushInkParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_thin));
        brushMarkPenParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        // The mark pen, the eraser and the ruler take the fat width. Every other brush and tool
        // item takes the thin one.
        brushMarkPenParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_fat));
        brushWaterColorParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        brushWaterColorParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_thin));
        brushEraserParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        brushEraserParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_fat));

        toolRectSelectParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        toolRectSelectParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_thin));
        toolAIParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        toolAIParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_thin));
        toolRulerParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));
        toolRulerParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_item_width_fat));

        // Each color swatch is square, with one dimension used for both width and height.
        colorViewParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));
        colorViewParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));
        leftColorViewParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));
        leftColorViewParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));
        centerColorViewParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));
        centerColorViewParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));
        rightColorViewParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));
        rightColorViewParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_color_item_size));

        // The head icons are square too, all at the head icon size. For the share icon the width
        // is set before the height, which makes no difference to the result.
        toolBackParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolBackParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolUndoParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolUndoParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolRedoParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolRedoParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolShareParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolShareParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolMoreParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));
        toolMoreParams.width = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_head_icon_size));

        // Changing the params object alone does not ask the view for a new layout, but passing it
        // back through setLayoutParams does. Keeping these calls after all the assignments means
        // each view requests layout with its final size.
        mBrushBallpoint.setLayoutParams(brushBallPointParams);
        mBrushSelect.setLayoutParams(brushSelectParams);
        mBrushPencil.setLayoutParams(brushPencilParams);
        mBrushInk.setLayoutParams(brushInkParams);
        mBrushMarkPen.setLayoutParams(brushMarkPenParams);
        mBrushWaterColor.setLayoutParams(brushWaterColorParams);
        mBrushEraser.setLayoutParams(brushEraserParams);

        mToolRectSelect.setLayoutParams(toolRectSelectParams);
        mToolAI.setLayoutParams(toolAIParams);
        mToolRuler.setLayoutParams(toolRulerParams);

        mColorView.setLayoutParams(colorViewParams);
        mLeftColorView.setLayoutParams(leftColorViewParams);
        mCenterColorView.setLayoutParams(centerColorViewParams);
        mRightColorView.setLayoutParams(rightColorViewParams);

        mToolBack.setLayoutParams(toolBackParams);
        mToolUndo.setLayoutParams(toolUndoParams);
        mToolRedo.setLayoutParams(toolRedoParams);
        mToolShare.setLayoutParams(toolShareParams);
        mToolMore.setLayoutParams(toolMoreParams);
    }
}
