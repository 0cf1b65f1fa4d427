/*
 * Inflates a popup menu of extra page actions and turns taps on its rows into integer action codes
 * passed to an ActionCallBack, with a separate callback for color and paper picks. Color and paper
 * selection share two index fields, colorIndex and paperIndex: selectColor repaints the color row
 * and then setPaperColor tints every paper tile with the chosen paper drawable, so the paper row
 * always reflects both indices. The constructor fills the static palette before initView runs,
 * because initView ends by matching a color against that palette. A font level read once in
 * initView decides which of two page-size rows is used, and showAnchorView,
 * setActionPageSizeVisible and getPageSizeText all branch on it the same way. initPopupWindow
 * clamps the popup height to the space below the toolbar head and returns the vertical offset.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.data.dataset.HistorySet;
import com.miui.handwriting.common.tools.DeviceUtils;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;

import miuix.core.util.MiuixUIUtils;
import miuix.slidingwidget.widget.SlidingButton;

import com.miui.common.tool.DisplayUtils;
import xc.engine.utils.PageSizeConfig;

/**
 * Every view field is filled from the one inflated layout during construction, so the public
 * setters touch those views directly; only setShowShare, updateClearContentTitle and
 * setShowDeletePage guard against null.
 */
public class MoreActionPopupWindow extends BaseAppPopupWindow {
    private static final String TAG = "MoreActionPopupWindow";
    /**
     * Action codes sent through ActionCallBack.call; each clickable row in initView sends exactly
     * one of them, and both page-size rows send ACTION_PAGE_SIZE.
     */
    public static int ACTION_PICK_IMAGE = 1;
    public static int ACTION_INSERT_TEXT = 2;
    public static int ACTION_SHOW_KEY_SHORT = 3;
    public static int ACTION_DELETE_PAGE = 4;
    public static int ACTION_SHARE = 5;
    public static int ACTION_INSERT_SHAPE = 6;
    public static int ACTION_CLEAR_CONTENT = 7;
    public static int ACTION_PAGE_SIZE = 8;
    private static boolean DEBUG_PAPER = false;
    /**
     * Position of the black entry in colors and colorBgRes, which both list white, yellow, black
     * in that order.
     */
    public static int BLACK_COLOR_INDEX = 2;
    private View mDividerLine;
    private TextView mTvShare;
    private TextView mTvDeletePage;
    private TextView mTvInsertText;
    private TextView mTvInsertPic;
    private TextView mTvInsertShape;
    private TextView mTvClearContent;
    private RelativeLayout mTvSwitchFingerItem;
    private TextView mTvSwitchFinger;
    private LinearLayout mLLColors;
    private LinearLayout mLLPapers;
    private LinearLayout mLLBgColor;
    private SlidingButton mSlidButtonFinger;
    private SlidingButton mSlidButtonDoubleFingerUndo;
    private TextView mTvPencil;
    private ActionCallBack actionCallBack;
    /**
     * Palette as resolved color ints, in the same order as colorBgRes; it is static, so each new
     * popup overwrites it for all instances. setBackgroundIndex searches it to turn a color value
     * into colorIndex.
     */
    private static int[] colors;
    /**
     * Paper drawables indexed by colorIndex, so colorIndex has to stay within 0 to 2 for
     * setPaperColor to find an entry.
     */
    private static int[] colorBgRes = {R.drawable.bg_paper_white, R.drawable.bg_paper_yellow, R.drawable.bg_paper_black};
    private boolean isShowDeletePage = false;
    private View clearContentLayout;
    private OnTitleColorChangeListener mOnTitleColorChangeListener;
    /**
     * colorIndex picks the palette entry and paperIndex the paper tile; callBackBackground always
     * reports both together.
     */
    private int colorIndex = 0;
    private int paperIndex = 0;
    private View rootView;
    /**
     * Values of PageSizeConfig.pageType that setPageSizeText maps to labels; a pageType of 6 has
     * no constant and leaves the labels unchanged.
     */
    private static final int TYPE_PAGE_SIZE_DEFAULT = 0;
    private static final int TYPE_PAGE_SIZE_H = 1;
    private static final int TYPE_PAGE_SIZE_V = 2;
    private static final int TYPE_PAGE_SIZE_16_9_H = 3;
    private static final int TYPE_PAGE_SIZE_16_9_V = 4;
    private static final int TYPE_PAGE_SIZE_1_1 = 5;
    private static final int TYPE_PAGE_SIZE_CUSTOM = 7;
    private View mPageSizeChange;
    private TextView mTvPageSize;
    private TextView mTvPageSizeSmall;
    public View mPageSelect;
    public View mPageSelectNormal;
    public View creationPageSelectViewNormal;
    public ImageView mImgPageSize;
    private Context context;
    private boolean showShare = false;
    private ScrollView mScrollView;

    /**
     * Font level read in initView; above 1.0 the large page-size row (mPageSizeChange,
     * mTvPageSize, mImgPageSize) is used, otherwise the compact one (mPageSelectNormal,
     * mTvPageSizeSmall, creationPageSelectViewNormal).
     */
    private float fontScale = 1.0f;

    public MoreActionPopupWindow(Context context) {
        super(context);
        this.context = context;
        // The palette must exist before initView, because initView ends with setBackgroundIndex,
        // which searches this array.
        colors = new int[]{
                ContextCompat.getColor(context, R.color.paper_white),
                ContextCompat.getColor(context, R.color.paper_yellow),
                ContextCompat.getColor(context, R.color.paper_black)};
        initView();
    }

    public View showAnchorView(){
        // Returns the anchor from whichever page-size row is active for the current font level,
        // the same split used by setActionPageSizeVisible.
        if (fontScale > 1.0f) {
            return mImgPageSize;
        }
        return creationPageSelectViewNormal;
    }

    public void setShowShare(boolean showShare) {
        // showShare is only stored; the share row itself is toggled on the inflated layout, which
        // exists once the constructor has run.
        this.showShare = showShare;
        if (rootView != null) {
            rootView.findViewById(R.id.creation_more_action_share).setVisibility(showShare ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isScroll selects the unbounded-page wording for the clear row's title; otherwise the
     * standard title is used.
     */
    public void updateClearContentTitle(boolean isScroll) {
        if (mTvClearContent != null) {
            if (isScroll) {
                mTvClearContent.setText(R.string.creation_more_tool_clear_content_unbounded);
            } else {
                mTvClearContent.setText(R.string.creation_more_tool_clear_content);
            }
        }
    }

    public void setShowDeletePage(boolean showDeletePage) {
        isShowDeletePage = showDeletePage;
        if (mTvDeletePage != null) {
            mTvDeletePage.setVisibility(showDeletePage ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionCallBack(ActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    public void setTitleColorChangeListener(OnTitleColorChangeListener listener) {
        mOnTitleColorChangeListener = listener;
    }

    /**
     * Repaints every color tile: the tile at colorIndex loses its icon background and gets the
     * checked foreground, all others get the plain background and no foreground. The title
     * listener fires only for the matching tile, so an out-of-range colorIndex notifies nobody.
     * Each child must be a FrameLayout whose first child is an ImageView, or the casts fail. It
     * ends by repainting the paper row in the new color.
     */
    private void selectColor() {
        int count = mLLColors.getChildCount();
        for (int i = 0; i < count; i++) {
            FrameLayout colorItem = (FrameLayout) mLLColors.getChildAt(i);
            colorItem.setBackground(null);
            ImageView icon = (ImageView) colorItem.getChildAt(0);
            if (colorIndex == i) {
                icon.setBackground(null);
                if (mOnTitleColorChangeListener != null) {
                    mOnTitleColorChangeListener.onTitleColorChanged(colorIndex);
                }
                colorItem.setForeground(getDrawable(R.drawable.bg_drawing_check_color_checked));
            } else {
                icon.setBackground(getDrawable(R.drawable.bg_drawing_check_color_bg));
                colorItem.setForeground(null);
            }
        }

        //select paper background
        setPaperColor();
    }

    /**
     * Tints all paper icons with the drawable for colorIndex and marks the tile at paperIndex with
     * a matching tile background and the checked frame. The row is touched only when it holds
     * exactly four tiles; any other count leaves it as laid out. For example colorIndex 1 and
     * paperIndex 2 give all four icons colorBgRes[1], and only tile 2 also gets colorBgRes[1] as
     * its own background plus the checked foreground.
     */
    private void setPaperColor() {
        int paperItemCount = mLLPapers.getChildCount();
        int index = paperIndex;
        int colorIndex = this.colorIndex;
        if (paperItemCount == 4) {
            for (int i = 0; i < paperItemCount; i++) {
                FrameLayout paperItem = (FrameLayout)mLLPapers.getChildAt(i);
                ImageView icon = (ImageView)paperItem.getChildAt(0);
                if (index == i) {
                    paperItem.setBackground(ContextCompat.getDrawable(getContext(), colorBgRes[colorIndex]));
                    icon.setBackground(ContextCompat.getDrawable(getContext(), colorBgRes[colorIndex]));
                    icon.setForeground(getDrawable(R.drawable.bg_paper_unselect_bg));
                    paperItem.setForeground(getDrawable(R.drawable.bg_paper_checked));
                } else {
                    paperItem.setBackground(null);
                    icon.setBackground(ContextCompat.getDrawable(getContext(), colorBgRes[colorIndex]));
                    paperItem.setForeground(null);
                    icon.setForeground(null);
                    icon.setForeground(getDrawable(R.drawable.bg_paper_unselect_bg));
                }
            }
        }
    }

    /**
     * The finger switch is inverted: pen writing on means the switch is off, so a checked switch
     * stands for pen writing being off.
     */
    public void setPenWrite(boolean isPenWrite) {
        mSlidButtonFinger.setChecked(!isPenWrite);
    }

    private void selectPaper(int index) {
        // paperIndex is not range-checked; an index with no matching tile leaves every tile
        // unselected.
        paperIndex = index;
        setPaperColor();
    }

    /**
     * bgColor is a color value, not an index: the position of its first match in colors becomes
     * colorIndex, with 0 as the fallback when nothing matches, so the resolved paper_yellow color
     * gives 1. bgIndex is used directly as the paper tile index. This path never calls
     * callBackBackground, so restoring state does not echo to the ActionCallBack, though
     * selectColor still notifies the title listener.
     */
    public void setBackgroundIndex(int bgColor, int bgIndex) {
        colorIndex = 0;
        for (int i = 0; i < colors.length; i++) {
            if (bgColor == colors[i]) {
                colorIndex = i;
                break;
            }
        }
        selectColor();
        selectPaper(bgIndex);
    }

    private Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * Inflates the layout without a parent and installs it as the popup content, then resolves
     * every view field from it and wires all listeners.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.note_more_action_view, null, false);
        // Focusable lets the popup take input focus; outside touchable lets it be informed of
        // touches outside its window.
        setFocusable(true);
        setOutsideTouchable(true);

        this.setContentView(rootView);

        mScrollView = rootView.findViewById(R.id.creation_item_group);
        mLLColors = rootView.findViewById(R.id.ll_colors);
        mLLPapers = rootView.findViewById(R.id.ll_papers);
        mLLBgColor = rootView.findViewById(R.id.ll_bg_color);
        mDividerLine = rootView.findViewById(R.id.creation_rectangle);
        mTvShare = rootView.findViewById(R.id.creation_more_action_share);
        mTvDeletePage = rootView.findViewById(R.id.creation_more_action_delete_page);
        mTvInsertText = rootView.findViewById(R.id.creation_more_action_add_text);
        mTvInsertPic = rootView.findViewById(R.id.creation_more_action_insert_pic);
        mTvInsertShape = rootView.findViewById(R.id.creation_more_action_insert_shape);
        mTvClearContent = rootView.findViewById(R.id.creation_more_action_clear_content);
        clearContentLayout = rootView.findViewById(R.id.rl_clear_content);

        mTvSwitchFingerItem = rootView.findViewById(R.id.creation_more_action_switch_finger_item);
        mTvSwitchFinger = rootView.findViewById(R.id.creation_more_action_switch_finger);
        mSlidButtonFinger = rootView.findViewById(R.id.creation_more_action_switch_finger_btn);
        mSlidButtonDoubleFingerUndo = rootView.findViewById(R.id.creation_more_action_switch_undo_btn);
        // The double-finger undo switch starts from the stored HistorySet value; its changes are
        // reported only through setDoubleFingerUndoCheckedChangeListener.
        mSlidButtonDoubleFingerUndo.setChecked(HistorySet.isIsDoubleClickUndo());
        mTvPencil = rootView.findViewById(R.id.creation_more_action_mi_pencil_tips);
        // The pencil tips row is hidden for these two device checks here, and again further down
        // when the device has no stylus support.
        if (RomUtils.isP81() || RomUtils.isP82()) {
            mTvPencil.setVisibility(View.GONE);
        }
        mPageSizeChange = rootView.findViewById(R.id.page_size_parent);
        mPageSelect = rootView.findViewById(R.id.creation_page_select_view);
        mTvPageSize = rootView.findViewById(R.id.creation_page_size);
        mTvPageSize.setBackground(null);


        mPageSelectNormal = rootView.findViewById(R.id.page_size_parent_normal);
        creationPageSelectViewNormal = rootView.findViewById(R.id.creation_page_select_view_normal);
        mTvPageSizeSmall = rootView.findViewById(R.id.creation_page_size_normal);
        mImgPageSize = rootView.findViewById(R.id.img_page_size);
        mTvPageSizeSmall.setBackground(null);
        // Read once, so a font change after construction does not move the popup between its two
        // page-size rows.
        fontScale = MiuixUIUtils.getFontLevel(HandWritingViewApplication.INSTANCE.getApplication());

        int colorCount = mLLColors.getChildCount();
        for (int i = 0; i < colorCount; i++) {
            View colorItem = mLLColors.getChildAt(i);
            int finalI = i;
            // Each tile captures its own index in finalI; both rows are repainted before
            // callBackBackground reports the new pair of indices.
            colorItem.setOnClickListener((view) -> {
                colorIndex = finalI;
                selectColor();
                setPaperColor();
                callBackBackground();
            });
        }

        int paperCount = mLLPapers.getChildCount();
        for (int i = 0; i < paperCount; i++) {
            View paperItem = mLLPapers.getChildAt(i);
            int finalI = i;
            paperItem.setOnClickListener((v)-> {
                // While DEBUG_PAPER is set, taps only show a toast and leave the selection and
                // callback untouched; it is false here, so taps select the tile and report it.
                if(DEBUG_PAPER) {
                    Toast.makeText(context, "待sdk支持", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectPaper(finalI);
                callBackBackground();
            });
        }

        mTvShare.setOnClickListener((view) -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_SHARE);
            }
        });
        mTvInsertText.setOnClickListener((view) -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_INSERT_TEXT);
            }
        });
        mTvDeletePage.setOnClickListener((view) -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_DELETE_PAGE);
            }
        });
        mTvInsertPic.setOnClickListener((view) -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_PICK_IMAGE);
            }
        });
        mTvInsertShape.setOnClickListener((view) -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_INSERT_SHAPE);
            }
        });
        clearContentLayout.setOnClickListener((view) -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_CLEAR_CONTENT);
            }
        });
        mSlidButtonFinger.setOnClickListener(view -> {
        });
        // Only the perform-checked listener forwards the switch state, and only when a pen-write
        // listener has been registered.
        mSlidButtonFinger.setOnPerformCheckedChangeListener((buttonView, isChecked) -> {
            if (penWriteCheckedChangeListener != null) {
                penWriteCheckedChangeListener.call(isChecked);
            }
        });
        mTvPencil.setOnClickListener(view -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_SHOW_KEY_SHORT);
            }
        });

        // Paints the initial highlight for both rows from the field defaults before any caller
        // restores real values through setBackgroundIndex.
        setBackgroundIndex(colorIndex, paperIndex);

        mPageSizeChange.setOnClickListener(view -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_PAGE_SIZE);
            }
        });

        // The compact row has its own click target, so both page-size rows request the same
        // ACTION_PAGE_SIZE.
        creationPageSelectViewNormal.setOnClickListener(view -> {
            if (actionCallBack != null) {
                actionCallBack.call(ACTION_PAGE_SIZE);
            }
        });

        // 不支持手写笔时隐藏手写笔相关选项
        if (!RomUtils.isSupportStylus()) {
            mTvSwitchFingerItem.setVisibility(View.GONE);
            mTvPencil.setVisibility(View.GONE);
        }
    }

    // 返回popupwindow的纵向偏移量
    public int initPopupWindow() {
        // topOffset is the head height minus the icon size and the toolbar top margin; the
        // available height subtracts head, offset, status bar and navigation bar from the screen
        // height. For example screen 2000, head 150, icon 60 and margin 20 give topOffset 70; with
        // status bar 80 and navigation bar 50 the space is 2000 - 150 - 70 - 80 - 50 = 1650.
        int screenHeight = DisplayUtils.getMultiHeight(Utils.getActivity(context));

        float toolTopMargin = context.getResources().getDimension(R.dimen.creation_tool_bar_topmargin);
        int headHeight = (int) context.getResources().getDimension(R.dimen.creation_tools_head_height);
        int topOffset = (int) (
                headHeight -
                        getContext().getResources().getDimension(R.dimen.creation_tool_head_icon_size) -
                        toolTopMargin
        );

        int statusBarHeight = UIUtils.getStatusBarHeight(context);
        int navBarHeight = UIUtils.getNavigationBarHeightFromProp(context);
        int topLocation = screenHeight - headHeight - topOffset - statusBarHeight - navBarHeight;

        ViewGroup.LayoutParams paletteViewLp = rootView.getLayoutParams();
        // Measuring with an unspecified spec yields the content's natural height, which is then
        // compared with the available space.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int toBeHeight = rootView.getMeasuredHeight();
        Log.d(TAG, "contentH: " + topLocation + ", offsetY: " + topOffset + ", statusBarH: " + statusBarHeight +
                ", navBarH: " + navBarHeight + ", popupWinH: " + toBeHeight);
        // 测量高度与当前高度不一致时，调整到测量高度
        if (toBeHeight != rootView.getHeight()) {
            paletteViewLp.height = toBeHeight;
            rootView.setLayoutParams(paletteViewLp);
        }

        // When the natural height, say 1800, exceeds the 1650 available, the height becomes the
        // smaller of 1650 and the origin-height dimension, so the popup never grows past the
        // available space.
        if (topLocation < toBeHeight) {
            paletteViewLp.height = Math.min(topLocation, (int)context.getResources().getDimension(R.dimen.creation_more_action_popup_window_origin_height));
            rootView.setLayoutParams(paletteViewLp);
        }

        // Only topOffset is returned; the height change is applied to rootView's layout params as
        // a side effect.
        return topOffset;
    }

    /**
     * Reports the current color and paper indices together; only user taps on a tile reach this,
     * never setBackgroundIndex.
     */
    private void callBackBackground() {
        if (actionCallBack != null) {
            actionCallBack.callBackground(colorIndex, paperIndex);
        }
    }

    /**
     * Static helper that fills the shortcut images inside the given parent view and wraps it in a
     * dialog without showing it. A stylus type of 3 picks the first image pair, any other type the
     * _2 pair. parent must contain every image and text id looked up here.
     */
    public static AlertDialog getHotKeyPopDialog(Context context, View parent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.creation_hot_key_dialog_style);
        if (DeviceUtils.getXiaomiStylusType(context) == 3) {
            ((ImageView) parent.findViewById(R.id.creation_img_primary_key)).setImageResource(R.drawable.creation_primary_key);
            ((ImageView) parent.findViewById(R.id.creation_img_sub_key)).setImageResource(R.drawable.creation_sub_key);
        } else {
            ((ImageView) parent.findViewById(R.id.creation_img_primary_key)).setImageResource(R.drawable.creation_primary_key_2);
            ((ImageView) parent.findViewById(R.id.creation_img_sub_key)).setImageResource(R.drawable.creation_sub_key_2);
        }
        // 字体放大时限制快捷键说明文字的宽度
        if (context.getResources().getConfiguration().fontScale > DisplayUtils.DEFAULT_FONT_SIZE) {
            TextView primaryKey = parent.findViewById(R.id.creation_shortcut_primary_key);
            TextView primaryKeyLongpress = parent.findViewById(R.id.creation_shortcut_primary_key_longpress);
            TextView subKey = parent.findViewById(R.id.creation_shortcut_sub_key);
            primaryKey.setMaxEms(4);
            primaryKeyLongpress.setMaxEms(3);
            subKey.setMaxEms(5);
        }
        builder.setView(parent);
        return builder.create();
    }

    public void setActionPageSizeVisible(boolean visible) {
        mPageSizeChange.setVisibility(visible ? View.VISIBLE : View.GONE);
        // At font level 1.0 or lower only the compact row follows visible and the large row stays
        // hidden; above it the reverse, matching showAnchorView and getPageSizeText.
        if (fontScale<=1.0f){
            mPageSelectNormal.setVisibility(visible ? View.VISIBLE : View.GONE);
            mPageSizeChange.setVisibility(View.GONE);
        }else{
            mPageSelectNormal.setVisibility(View.GONE);
            mPageSizeChange.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Resolves one label and writes it to both the large and compact text views, so either row
     * shows the same text. Checks run in order: an unlimited page wins, then any nonzero
     * config.type gives the custom label, then pageType decides. For example a limited config with
     * type 0, pageType 0, orientation 0 and width 650 shows the vertical 16:9 label formatted with
     * 16 and 9.
     */
    public void setPageSizeText(PageSizeConfig config) {
        Log.d(TAG, "setPageSizeText " + config);
        if (config.isUnLimit) {
            mTvPageSize.setText(R.string.creation_page_size_unbounded);
            mTvPageSizeSmall.setText(R.string.creation_page_size_unbounded);
            return;
        }
        if (config.type != 0) {
            mTvPageSize.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_custom));
            mTvPageSizeSmall.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_custom));
            return;
        }
        int width = config.width;
        int orientation = config.orientation;
        // For pageType 0 the label comes from width and orientation: 755 maps to the default
        // label, 650 to 16:9 and 1156 to 1:1, with orientation 0 selecting the vertical variants.
        // Any other width falls back to the vertical default label in both orientations.
        if (config.pageType == TYPE_PAGE_SIZE_DEFAULT) {
            if (orientation == 0) {
                if (width == 755) {
                    mTvPageSize.setText(R.string.creation_page_size_default_v);
                    mTvPageSizeSmall.setText(R.string.creation_page_size_default_v);
                } else if (width == 650) {
                    mTvPageSize.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_v), 16, 9));
                    mTvPageSizeSmall.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_v), 16, 9));
                } else if (width == 1156) {
                    mTvPageSize.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_1_1), 1, 1));
                    mTvPageSizeSmall.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_1_1), 1, 1));
                } else {
                    mTvPageSize.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_default_v));
                    mTvPageSizeSmall.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_default_v));
                }
            } else {
                if (width == 755) {
                    mTvPageSize.setText(R.string.creation_page_size_default_h);
                    mTvPageSizeSmall.setText(R.string.creation_page_size_default_h);
                } else if (width == 650) {
                    mTvPageSize.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_h), 16, 9));
                    mTvPageSizeSmall.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_h), 16, 9));
                } else if (width == 1156) {
                    mTvPageSize.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_1_1), 1, 1));
                    mTvPageSizeSmall.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_1_1), 1, 1));
                } else {
                    mTvPageSize.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_default_v));
                    mTvPageSizeSmall.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_default_v));
                }
            }

        } else {
            // Explicit page types map one to one onto labels; a pageType with no case leaves both
            // labels as they were.
            switch (config.pageType) {
                case TYPE_PAGE_SIZE_H:
                    mTvPageSize.setText(R.string.creation_page_size_default_h);
                    mTvPageSizeSmall.setText(R.string.creation_page_size_default_h);
                    break;

                case TYPE_PAGE_SIZE_V:
                    mTvPageSize.setText(R.string.creation_page_size_default_v);
                    mTvPageSizeSmall.setText(R.string.creation_page_size_default_v);
                    break;

                case TYPE_PAGE_SIZE_16_9_H:
                    mTvPageSize.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_h), 16, 9));
                    mTvPageSizeSmall.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_h), 16, 9));
                    break;

                case TYPE_PAGE_SIZE_16_9_V:
                    mTvPageSize.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_v), 16, 9));
                    mTvPageSizeSmall.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_16_9_v), 16, 9));
                    break;

                case TYPE_PAGE_SIZE_1_1:
                    mTvPageSize.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_1_1), 1, 1));
                    mTvPageSizeSmall.setText(String.format(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_1_1), 1, 1));
                    break;

                case TYPE_PAGE_SIZE_CUSTOM:
                    mTvPageSize.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_custom));
                    mTvPageSizeSmall.setText(HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_page_size_custom));
                    break;
            }
        }
    }

    /**
     * Reads the label of the row chosen by the same font-level split, so it returns the text of
     * the row that is shown.
     */
    public CharSequence getPageSizeText() {
        if (fontScale > 1.0f){
            return mTvPageSize.getText();
        }
        return mTvPageSizeSmall.getText();
    }

    /**
     * call receives one of the ACTION_ codes; callBackground receives colorIndex, a position in
     * colors from 0 to 2, and paperIndex, the position of the paper tile.
     */
    public interface ActionCallBack {
        void call(int type);

        void callBackground(int colorIndex, int paperIndex);
    }

    /**
     * Receives the selected color position each time selectColor finds a matching tile, including
     * restores through setBackgroundIndex.
     */
    public interface OnTitleColorChangeListener {
        void onTitleColorChanged(int colorIndex);
    }

    /**
     * checked is the finger switch state, which setPenWrite sets to the inverse of pen writing.
     */
    public interface PenWriteCheckedChangeListener {
        void call(boolean checked);
    }

    private PenWriteCheckedChangeListener penWriteCheckedChangeListener;

    public void setPenWriteCheckedChangeListener(PenWriteCheckedChangeListener listener) {
        penWriteCheckedChangeListener = listener;
    }

    /**
     * Attached straight to the undo switch, replacing any listener set there before; the popup
     * keeps no reference of its own.
     */
    public void setDoubleFingerUndoCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSlidButtonDoubleFingerUndo.setOnPerformCheckedChangeListener(listener);
    }

    /**
     * Shows or hides the color row, paper row and divider together; when they are hidden the
     * scroll view gets a top padding from resources, when shown its top padding is zero, and its
     * other paddings are always zero.
     */
    public void setBgColorChooseVisible(boolean visible) {
        mLLBgColor.setVisibility(visible ? View.VISIBLE : View.GONE);
        mLLPapers.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDividerLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        mScrollView.setPadding(0, visible ? 0: context.getResources().
                getDimensionPixelSize(R.dimen.creation_more_popwindow_scroll_view_top_padding), 0, 0);
    }
}
