package com.miui.handwriting.common.view.toolbar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.PreferenceUtils;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.handview.pop.AIPenPopupWindow;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.DropDownSingleChoiceMenu;
import com.miui.handwriting.common.view.popup.EraserPopupWindow;
import com.miui.handwriting.common.view.popup.MoreActionPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.PageItemView;
import java.util.List;
import miuix.appcompat.app.AlertDialog;
import xc.engine.api.PenEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.shape.ShapeProp;
import xc.engine.utils.PageSizeConfig;

public class MiuiToolBoxView extends RelativeLayout implements IMiuiHandToolbar, PageInkView.ShieldEventListener {

    private IMiuiHandWritingModel mPageInkViewModel;
    private DropDownSingleChoiceMenu mDropDownSingleChoiceMenu;
    private AlertDialog mPageSizeDialog;

    /**
     * Maps a page-size config to an index in the drop-down menu. The custom flag is cleared first,
     * so only the branches that pick item 6 leave it set.
     */
    public void setDefaultItem(PageSizeConfig pageSizeConfig, int pageCount) {
        int width = pageSizeConfig.width;
        int orientation = pageSizeConfig.orientation;
        Log.d("MiuiToolBoxView", "setDefaultItem " + pageSizeConfig + ";  pageCount " + pageCount);
        mDropDownSingleChoiceMenu.setCustomSelected(false);
        // Returns before the unlimited item's enabled state is updated, so that state keeps its
        // previous value.
        if (pageSizeConfig.isUnLimit) {
            mDropDownSingleChoiceMenu.setSelectedItem(0);
            return;
        }
        if (pageCount > 1) {
            mDropDownSingleChoiceMenu.setUnlimitedDisable(true);
        } else {
            mDropDownSingleChoiceMenu.setUnlimitedDisable(false);
        }
        // pageType does not map to the item index one-to-one. For example, 3 selects item 4 and 4
        // selects item 3. A pageType with no case here leaves the current selection as it is.
        if (pageSizeConfig.type == 0) {
            switch (pageSizeConfig.pageType) {
                case 7:
                    mDropDownSingleChoiceMenu.setSelectedItem(6);
                    mDropDownSingleChoiceMenu.setCustomSelected(true);
                    break;
                case 5:
                    mDropDownSingleChoiceMenu.setSelectedItem(5);
                    break;
                case 3:
                    mDropDownSingleChoiceMenu.setSelectedItem(4);
                    break;
                case 4:
                    mDropDownSingleChoiceMenu.setSelectedItem(3);
                    break;
                case 1:
                    mDropDownSingleChoiceMenu.setSelectedItem(2);
                    break;
                case 2:
                    mDropDownSingleChoiceMenu.setSelectedItem(1);
                    break;
                case 0:
                    // Standard sizes are recognised by their width
                    if (orientation == 0) {
                        if (width == 755) {
                            mDropDownSingleChoiceMenu.setSelectedItem(1);
                        } else if (width == 650) {
                            mDropDownSingleChoiceMenu.setSelectedItem(3);
                        } else if (width == 1156) {
                            mDropDownSingleChoiceMenu.setSelectedItem(5);
                        } else {
                            mDropDownSingleChoiceMenu.setSelectedItem(6);
                            mDropDownSingleChoiceMenu.setCustomSelected(true);
                        }
                    } else {
                        if (width == 755) {
                            mDropDownSingleChoiceMenu.setSelectedItem(2);
                        } else if (width == 650) {
                            mDropDownSingleChoiceMenu.setSelectedItem(4);
                        } else if (width == 1156) {
                            mDropDownSingleChoiceMenu.setSelectedItem(5);
                        } else {
                            mDropDownSingleChoiceMenu.setSelectedItem(6);
                            mDropDownSingleChoiceMenu.setCustomSelected(true);
                        }
                    }
                    break;
            }
        } else {
            mDropDownSingleChoiceMenu.setSelectedItem(6);
            mDropDownSingleChoiceMenu.setCustomSelected(true);
        }
    }

    @Override
    public void adjustPageSize(PageSizeConfig pageSizeConfig, PageSizeConfig undoConfig, boolean isFromCancel) {
        Log.d("MiuiToolBoxView", "adjustPageSize pageSizeConfig :" + pageSizeConfig
                + ";  undoConfig " + undoConfig + "; isFromCancel " + isFromCancel);
        // A confirmation is asked only when the current page already has content. The one
        // exception is a switch from a limited size to unlimited, which is applied at once. If the
        // user cancels, the listener is null, so no undo step is recorded and the size does not
        // change.
        if (!mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition()) && (!pageSizeConfig.isUnLimit || undoConfig.isUnLimit)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.creation_page_size_dialog_title);
            builder.setMessage(R.string.creation_page_size_dialog_message);
            builder.setPositiveButton(R.string.creation_page_size_dialog_positive, (dialogInterface, i) -> {
                // The undo step is recorded before the new config is applied, the same as in the
                // direct branch below.
                mPageInkViewModel.addChangePageSizeStep(pageSizeConfig, undoConfig);
                mPageInkViewModel.setPageSizeConfig(pageSizeConfig, isFromCancel);
            });
            builder.setNegativeButton(R.string.creation_edit_limit_dialog_cancel, null);
            // The more-action popup is closed before the dialog is shown, so the two are never on
            // screen together.
            mEditMoreActionPopupWindow.dismiss(false);
            mPageSizeDialog = builder.create();
            mPageSizeDialog.show();
        } else {
            mPageInkViewModel.addChangePageSizeStep(pageSizeConfig, undoConfig);
            mPageInkViewModel.setPageSizeConfig(pageSizeConfig, isFromCancel);
            mEditMoreActionPopupWindow.dismiss(false);
        }
    }

    @Override
    public void setFocus(boolean focusable) {
        this.setFocusable(focusable);
        this.setFocusableInTouchMode(focusable);
        if (focusable) {
            this.requestFocus();
        }
    }

    @Override
    public PageSizeConfig getPageSizeConfig(int position, boolean isUnLimit) {
        List<PageItemData> pageItemDataList = mPageInkViewModel.getItemDataList();
        // A null or empty list, or a position out of range, returns a fresh default config instead
        // of throwing. That default ignores isUnLimit and position.
        if (pageItemDataList == null || pageItemDataList.size() == 0 || position >= pageItemDataList.size() || position < 0) {
            return new PageSizeConfig(755, 1156, 0);
        }
        PageSizeConfig pageSizeConfig = new PageSizeConfig();
        PageItemData pageItemData = pageItemDataList.get(position);
        // The page counts as fixed-size when it has either a PDF id or a background image.
        pageSizeConfig.fixedSize = !TextUtils.isEmpty(pageItemData.pdfId) || !TextUtils.isEmpty(pageItemData.bgImage);
        pageSizeConfig.orientation = pageItemData.orientation;
        pageSizeConfig.type = pageItemData.sizeUnit;
        if (pageSizeConfig.type == 0) {
            // For size unit 0 the stored width and height are swapped when the orientation is not
            // 0. For example, stored 1156 x 755 with orientation 1 gives width 755 and height
            // 1156. This lets setDefaultItem match the same widths in both orientations.
            pageSizeConfig.width = pageItemData.orientation == 0 ? pageItemData.width : pageItemData.height;
            pageSizeConfig.height = pageItemData.orientation == 0 ? pageItemData.height : pageItemData.width;
        } else {
            pageSizeConfig.width = pageItemData.width;
            pageSizeConfig.height = pageItemData.height;
        }
        pageSizeConfig.isUnLimit = isUnLimit;
        pageSizeConfig.position = position;
        pageSizeConfig.maxWidth = pageItemData.maxWidth;
        pageSizeConfig.maxHeight = pageItemData.maxHeight;
        pageSizeConfig.exportLeft = pageItemData.exportLeft;
        pageSizeConfig.exportTop = pageItemData.exportTop;
        pageSizeConfig.exportRight = pageItemData.exportRight;
        pageSizeConfig.exportBottom = pageItemData.exportBottom;
        pageSizeConfig.standardWidth = pageItemData.standardWidth;
        pageSizeConfig.fixWidth = pageItemData.fixWidth;
        pageSizeConfig.isFixSize = pageItemData.isFixSize;
        pageSizeConfig.pageType = pageItemData.pageSizeType;
        return pageSizeConfig;
    }

    private AIPenPopupWindow mAIPenPopWindow;

    private PenSetPopupWindow mPenSizePopupWindow;
    private PenSetPopupWindow mPenSetPopupWindow;

    private ColorSelectView mColorView;
    private ColorSelectView mLeftColorView;
    private ColorSelectView mCenterColorView;
    private ColorSelectView mRightColorView;

    private View mBrushSelect;
    private View mBrushBallpoint;
    private View mBrushPencil;
    private View mBrushInk;
    private View mBrushMarkPen;
    private View mBrushWaterColor;
    private View mToolAI;

    private ImageView mToolShare;
    private ColorPickerPopupWindow mPenColorPopupWindow;
    private EraserPopupWindow mEraserPopupWindow;
    private PenSet mPenSet;

    private MoreActionPopupWindow mEditMoreActionPopupWindow;
    private boolean mPageWindowShowing;
    private Context mContext;

    /**
     * The alpha applies to the whole activity window, and the dim flag stays set after this call.
     */
    private void darkBackground(float alphaValue) {
        Activity activity = Utils.getActivity(mContext);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alphaValue;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void insertRichText() {
        int textWidth = getResources().getDimensionPixelSize(R.dimen.creation_insert_rich_text_default_width);
        int textHeight = getResources().getDimensionPixelSize(R.dimen.creation_insert_rich_text_default_height);
        RectF location = getTextLocation(textWidth, textHeight);
        mPageInkViewModel.addText(location);
    }

    /**
     * Inserts a 250 x 250 shape at the spot chosen by getTextLocation. If that spot is not fully
     * visible, the page is scrolled vertically first. Nothing is inserted when the current
     * position is invalid.
     */
    private void insertShape() {
        int shapeWidth = 250;
        int shapeHeight = 250;
        RectF location = getTextLocation(shapeWidth, shapeHeight);
        ShapeProp shape = ShapeEditSet.getCurShape().convert();
        PageItemView currentViewItem = mPageInkViewModel.getCurrentItemView();
        if (mPageInkViewModel.invalidPosition()) {
            return;
        }
        RectF item = currentViewItem.getLayout();
        RectF visibleRectF = mPageInkViewModel.getItemVisibleRectF(mPageInkViewModel.getCurrentPosition());
        RectF shapeRectF = new RectF(location);
        // The location is relative to the item, so it is shifted by the item's top-left corner
        // before it is tested against the visible rect.
        shapeRectF.offset(item.left, item.top);
        if (!visibleRectF.contains(shapeRectF)) {
            float dy = 0;
            if (location.top < 0) {
                dy = -location.top;
            } else if (item.top > location.top) {
                dy = location.top - item.top;
            }
            mPageInkViewModel.scrollBy(0, (int) dy);
            // Uses a point one pixel inside the item's top-left corner.
            mPageInkViewModel.updateCurrentViewItem(item.left + 1, item.top + 1);
            // Only a positive dy (a downward shift) moves the shape. After an upward scroll the
            // location is kept as it was.
            location.offset(0, Math.max(0, dy));
            RectF shapeWindowInsert = new RectF(location);
            currentViewItem.insertShapeProp(shapeWindowInsert, shape);
        } else {
            mPageInkViewModel.updateCurrentViewItem(item.left + 1, item.top + 1);
            RectF shapeWindowInsert = new RectF(location);
            currentViewItem.insertShapeProp(shapeWindowInsert, shape);
        }
        // Once a shape has been inserted, the creation no longer counts as empty.
        if (PenEngine.isEmptyCreationFromCreate()) {
            PenEngine.setIsEmptyCreationFromCreate(false);
        }
        mPageInkViewModel.finishSelect();
        // The inserted shape becomes the engine's current shape, so the next insert starts from
        // it.
        mPageInkViewModel.getEngineConfig().shapeProp = shape;
    }

    /**
     * Centres a width x height box in the visible rect, handling each axis on its own. For
     * example, with visible left 100, visible width 800 and box width 250, left = (800 - 250) / 2
     * + 100 = 375.
     */
    public RectF getTextLocation(int width, int height) {
        RectF item = mPageInkViewModel.getItemRectF();
        RectF visibleRectF = mPageInkViewModel.getVisibleRectF();
        float left = visibleRectF.left;
        float top = visibleRectF.top;
        if (visibleRectF.width() >= width) {
            left = (visibleRectF.width() - width) / 2f + visibleRectF.left;
        } else if (item.width() > width && item.left < 0 && width > item.right) {
            left = item.right - width;
        }
        if (visibleRectF.height() >= height) {
            top = (visibleRectF.height() - height) / 2f + visibleRectF.top;
        } else if (item.height() > height && item.top < 0 && height > item.bottom) {
            top = item.bottom - height;
        }
        RectF location = new RectF(left, top, left + width, top + height);
        return location;
    }

    /**
     * Simple mode shows one color view. Full mode shows the left, centre and right views instead.
     */
    private void initColorView(boolean isSimpleMode) {
        if (isSimpleMode) {
            mColorView.setVisibility(VISIBLE);
            mLeftColorView.setVisibility(GONE);
            mCenterColorView.setVisibility(GONE);
            mRightColorView.setVisibility(GONE);
        } else {
            mColorView.setVisibility(GONE);
            mLeftColorView.setVisibility(VISIBLE);
            Activity activity = Utils.getActivity(mContext);
            if (activity != null && (activity.isInMultiWindowMode() && mContext.getResources().getConfiguration().smallestScreenWidthDp > 700)) {
                Log.i("MiuiToolBoxView", "getActivity(mContext).isInMultiWindowMode()=" + activity.isInMultiWindowMode() + ", mContext.getResources().getConfiguration().smallestScreenWidthDp=" + mContext.getResources().getConfiguration().smallestScreenWidthDp);
                // The cast requires the left color view to have LinearLayout params. Any other
                // parent layout would throw ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLeftColorView.getLayoutParams();
                mLeftColorView.setLayoutParams(layoutParams);
            }
            mCenterColorView.setVisibility(VISIBLE);
            mRightColorView.setVisibility(VISIBLE);
        }
    }

    private void initToolView(boolean isSimpleMode) {
        if (isSimpleMode) {
            mToolShare.setVisibility(GONE);
        } else {
            mToolShare.setVisibility(VISIBLE);
        }
    }

    /**
     * Simple mode shows only the select brush. Full mode hides it and shows the five pen types.
     */
    private void initBrushView(boolean isSimpleMode) {
        if (isSimpleMode) {
            mBrushSelect.setVisibility(VISIBLE);
            mBrushBallpoint.setVisibility(GONE);
            mBrushPencil.setVisibility(GONE);
            mBrushInk.setVisibility(GONE);
            mBrushMarkPen.setVisibility(GONE);
            mBrushWaterColor.setVisibility(GONE);
            mToolAI.setVisibility(GONE);
        } else {
            mBrushSelect.setVisibility(GONE);
            mBrushBallpoint.setVisibility(VISIBLE);
            mBrushPencil.setVisibility(VISIBLE);
            mBrushInk.setVisibility(VISIBLE);
            mBrushMarkPen.setVisibility(VISIBLE);
            mBrushWaterColor.setVisibility(VISIBLE);
            if (PreferenceUtils.getAIBrushPermission()) {
                mToolAI.setVisibility(GONE);
            } else {
                mToolAI.setVisibility(GONE);
            }
        }
    }

    /**
     * mPageInkViewModel and mPenSet must be set before this runs. Both pen popups share one
     * PenSet, and the true flag marks the size popup.
     */
    private void createPopupWindows(Context context) {
        mPenColorPopupWindow = new ColorPickerPopupWindow(context);
        mPenColorPopupWindow.initUi();
        mPenColorPopupWindow.setArrowMode(8);

        mPenSetPopupWindow = new PenSetPopupWindow(mContext, false, mPageInkViewModel.isUnlimited());
        mPenSetPopupWindow.setPenSet(mPenSet);

        mPenSizePopupWindow = new PenSetPopupWindow(mContext, true, mPageInkViewModel.isUnlimited());
        mPenSizePopupWindow.setPenSet(mPenSet);

        mAIPenPopWindow = new AIPenPopupWindow(mContext);

        mEditMoreActionPopupWindow = new MoreActionPopupWindow(mContext);
        // While mPageWindowShowing is true, every touch sent to the more-action popup is consumed.
        mEditMoreActionPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mPageWindowShowing;
            }
        });
        mPageWindowShowing = false;
        mEraserPopupWindow = new EraserPopupWindow(mContext);

        initDialogKeyListener();
    }

    /**
     * colorArray is a resource id, not a color.
     */
    private int[] getColorArray(int colorArray) {
        int[] defaultColorArray = mContext.getResources().getIntArray(colorArray);
        return defaultColorArray;
    }

    /**
     * 判断是否为简单模式（limited_toolbar模式）
     * @return true表示是简单模式，false表示不是
     */
    private boolean isSimpleMode() {
        try {
            Activity activity = Utils.getActivity(getContext());
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // 检查是否包含 limited_toolbar 参数
                    boolean hasLimitToolbar = intent.getBooleanExtra("limited_toolbar", false);
                    boolean isExternalLaunch = intent.getBooleanExtra("external_launch", false);
                    
                    // 如果同时包含这两个参数，认为是 limited_toolbar 模式
                    if (hasLimitToolbar && isExternalLaunch) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return false;
    }

    /**
     * mPenSet must already hold beans for all five pen types, or the chained call fails.
     */
    private void initDefaultColorArray() {
        mPenSet.getPenBeanByType(PenType.INK).setDefaultHSLArray(getColorArray(R.array.creation_ink_default_color_item));
        mPenSet.getPenBeanByType(PenType.PENCIL).setDefaultHSLArray(getColorArray(R.array.creation_pencil_default_color_item));
        mPenSet.getPenBeanByType(PenType.BALL).setDefaultHSLArray(getColorArray(R.array.creation_ball_default_color_item));
        mPenSet.getPenBeanByType(PenType.MARK).setDefaultHSLArray(getColorArray(R.array.creation_mark_pen_default_color_item));
        mPenSet.getPenBeanByType(PenType.WATER_COLOR).setDefaultHSLArray(getColorArray(R.array.creation_watercolor_default_color_item));
    }

    /**
     * A bean stored on the device wins. Only when none is found is the pen reset to its resource
     * default colors. Pen types other than these five are left untouched.
     */
    private void initPenBean(PenType penType) {
        PenBean penBeanInStorage = getPenBeanFromLocal(penType);
        if (penBeanInStorage != null) {
            mPenSet.updatePenBean(penBeanInStorage);
        } else {
            if (penType == PenType.INK) {
                mPenSet.getPenBeanByType(PenType.INK).setDefaultColorArray(getColorArray(R.array.creation_ink_default_color_item));
                mPenSet.getPenBeanByType(PenType.INK).setPenDefaultColor();
            } else if (penType == PenType.PENCIL) {
                mPenSet.getPenBeanByType(PenType.PENCIL).setDefaultColorArray(getColorArray(R.array.creation_pencil_default_color_item));
                mPenSet.getPenBeanByType(PenType.PENCIL).setPenDefaultColor();
            } else if (penType == PenType.BALL) {
                mPenSet.getPenBeanByType(PenType.BALL).setDefaultColorArray(getColorArray(R.array.creation_ball_default_color_item));
                mPenSet.getPenBeanByType(PenType.BALL).setPenDefaultColor();
            } else if (penType == PenType.MARK) {
                mPenSet.getPenBeanByType(PenType.MARK).setDefaultColorArray(getColorArray(R.array.creation_mark_pen_default_color_item));
                mPenSet.getPenBeanByType(PenType.MARK).setPenDefaultColor();
            } else if (penType == PenType.WATER_COLOR) {
                mPenSet.getPenBeanByType(PenType.WATER_COLOR).setDefaultColorArray(getColorArray(R.array.creation_watercolor_default_color_item));
                mPenSet.getPenBeanByType(PenType.WATER_COLOR).setPenDefaultColor();
            }
        }
    }

    /**
     * 检测是否为计算器模式
     * @return true如果可以识别为计算器模式，false如果无法识别
     */
    private boolean isCalculatorMode() {
        try {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // Any single one of these signals is enough. This is looser than isSimpleMode:
                    // for example, limited_toolbar alone counts here.
                    boolean isCalculator = intent.getBooleanExtra("from_calculator", false) ||
                                        intent.getBooleanExtra("external_launch", false) ||
                                        intent.getBooleanExtra("limited_toolbar", false) ||
                                        "calculator".equals(intent.getStringExtra("source")) ||
                                        intent.hasExtra("calculator_extra");

                    Log.d("APP_ID", "Intent: " + isCalculator + ", extras: " + intent.getExtras());
                    return isCalculator;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and treated as not calculator mode.
            Log.e("APP_ID", "Intent检测失败", e);
        }

        // 无法识别时返回false
        return false;
    }

    /**
     * 获取当前的Activity
     */
    private Activity getCurrentActivity() {
        // 从当前Context获取Activity
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }

        // 如果Context不是Activity，尝试从ContextWrapper获取
        if (mContext instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) mContext).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }

        return null;
    }

}
