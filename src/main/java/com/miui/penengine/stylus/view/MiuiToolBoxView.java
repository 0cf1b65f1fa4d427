/*
 * Builds the drawing toolbar above an InkView. It keeps one PenBean per pen type 1, 2 and 3, each
 * holding a three-slot color palette, a checked slot and a size, and it pushes the active choice
 * into the InkView as the shared mPenProp. The constructor restores saved pen state from a private
 * preferences file, but setMyView and then setHandWritingView must be called afterwards, because
 * most handlers use mInkView, mNestedHeaderLayout and mEditView without null checks. Toolbar and
 * popup clicks go through the single toolClickListener, and page-up and page-down keys cycle
 * colors and pens or hold the eraser. Paper changes can load or restore a night skin and rebuild
 * the popups, and most state changes end in saveToolBoxState.
 */
package com.miui.penengine.stylus.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.PenProp;
import com.telsario.penEngine.sdk.draw.SpannedData;
import com.miui.penengine.R;
import com.miui.penengine.stylus.MiuiPenEngineManager;
import com.miui.penengine.stylus.task.StylusTrackListener;
import com.miui.penengine.stylus.utils.DensityUtil;
import com.miui.handwrittenpreview.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.AlertDialog;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.slidingwidget.widget.SlidingButton;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public class MiuiToolBoxView extends RelativeLayout {
    private static final String TAG = "MiuiToolBoxView";
    /**
     * Widths in dp, returned by getSelectWindowSize, for the text box that the "add text" action
     * creates: the first in portrait, the second in any other orientation.
     */
    private static float SELECT_SIZE_PORTRAIT = 177.8f;
    private static float SELECT_SIZE_LANDSCAPE = 249.6f;
    /**
     * The three valid paper types for setPaintBackground, which rejects any other value.
     * getPaintBackgroundDrawable treats any value other than 0 or 2 as white.
     */
    public static final int DOT_PAPER_BACKGROUND = 0;
    public static final int WHITE_PAPER_BACKGROUND = 1;
    public static final int BLACK_PAPER_BACKGROUND = 2;
    /**
     * Current paper type. The constructor switches it to black only when the system is in night
     * mode and the black background feature is enabled.
     */
    private int currentBackground = WHITE_PAPER_BACKGROUND;
    private View mBrushSelect;
    private View mBrushPencil;
    private View mBrushNormal;
    private View mBrushMarkPen;
    private View mBrushEraser;
    private View mToolUndo;
    private View mToolRedo;
    private View mToolMore;
    /**
     * The toolbar view that is raised (translationY 0). The other tools sit lowered at
     * mBrushTransY. activeTool compares taps against it, so a second tap on the same view opens
     * that tool's popup instead of reselecting it.
     */
    private View mCurrentSelectToolView = null;
    /**
     * Updated by every activeTool call to the tool that was current before that call.
     * doAboutPrimaryKey reads it after a long press to decide which tool to return to.
     */
    private View mLastSelectToolView = null;
    /**
     * The brush inside mMultiPenSizePopupWindow that is currently raised. getSelectBrush and
     * activeToolForMultiPen set it, and it is lowered when another popup brush is picked.
     */
    private View mCurrentMultiSelectToolView = null;
    private View mToolRectSelect;
    private View mToolRuler;
    /**
     * The tool that was current when the ruler was switched on. toolForRule raises it again when
     * the ruler is cancelled.
     */
    private View mLastSelectForRule = null;
    private ColorSelectView mLeftColorView;
    private ColorSelectView mCenterColorView;
    private ColorSelectView mRightColorView;
    private ColorSelectView mColorView;
    /**
     * The swatch whose color the pen is using. It can be a toolbar swatch or a swatch in the multi
     * color popup. Many methods call getColor on it, so setColorToolParams must have run before
     * any of them.
     */
    private ColorSelectView mCurrentSelectColorView = null;

    /**
     * Each popup exists in two forms. The Multi ones are built with create(true) and are used when
     * the three brushes collapse into mBrushSelect, or the three swatches collapse into
     * mColorView, on narrow screens.
     */
    private PenSizePopupWindow mPenSizePopupWindow;
    private PenSizePopupWindow mMultiPenSizePopupWindow;
    private PenColorPopupWindow mPenColorPopupWindow;
    private PenColorPopupWindow mMultiPenColorPopupWindow;
    /**
     * Created lazily by showActionMorePopupWindow and set back to null after a skin change
     * dismisses it, so the next show builds it again with the new skin. setPaintBackground treats
     * a non-null value as meaning that the background swatch views below have been found.
     */
    private MoreActionPopupWindow mMoreActionPopupWindow = null;
    private EraserSizePopupWindow mEraserSizePopupWindow;
    private ImageView mToolMoreActionBgWhite;
    private ImageView mToolMoreActionBgDot;
    private ImageView mToolMoreActionBgBlack;
    private InkView mInkView;
    private View.OnClickListener mInsertPicListener;
    private View.OnClickListener mSaveBtnListener;
    private Context mContext;
    /**
     * Created once in initDialogKeyListener and reattached to every popup each time the popups are
     * rebuilt.
     */
    private View.OnKeyListener mOnKeyListener;
    private MiuiPenEngineManager mMiuiPenEngineManager;
    private TextView mMiHotKey;
    /**
     * Tracks the state of the page keys across down, repeat and up. A page-up release changes
     * color only when its first down had repeat count 0 and no repeat followed.
     */
    private boolean isLongPress = false;
    private boolean pressKeyPAGEUP = false;
    private PenBean mPenBean;
    /**
     * Keys are the pen types 1, 2 and 3. The default path also stores a bean under key 5.
     * saveToolBoxState and updateToolsSkin read keys 1, 2 and 3 without null checks.
     */
    private Map<Integer, PenBean> mPenBeanMap = new HashMap<>();
    /**
     * mPenProp is the pen prop that the InkView draws with. mLineProp and mPointProp are the two
     * eraser props, with type indices 262 and 263 and starting sizes 6 and 20. currentEraserPen is
     * the last eraser chosen and falls back to mPointProp.
     */
    private PenProp mPenProp;
    private PenProp mLineProp;
    private PenProp mPointProp;
    private PenProp currentEraserPen;
    private BitmapView mBitmapView;
    private TextDrawView mTextDrawView;
    private SelectTextEditView mEditView;
    private BackgroundChangeListener mBackgroundChangeListener;
    private IMiuiHandWriting mHandWritingImpl;
    private NestedHeaderLayout mNestedHeaderLayout;
    private EditText mTitleView;
    private TextView mDateView;
    private TextView mTimeView;
    private StylusTrackListener mTrackListener;
    private boolean mHasChangeColor = false;
    private Boolean mChangeSkinCompleted = true;
    /**
     * Position of the last touch that the InkView touch listener recorded. setTouchEvent replays
     * synthetic events at this point.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Downward offset applied to tools that are not selected. It is read from a dimension resource
     * in initToolBoxView.
     */
    private float mBrushTransY = 0;
    /**
     * Pen type to restore. It defaults to pencil (3) and is replaced by the saved current_brush
     * when that value is non-zero.
     */
    private int mPenPropType = 3;
    /**
     * Raw action of the last InkView touch. It stays -1 until the first touch, and until then
     * setTouchEvent does nothing.
     */
    private int mAction = -1;
    /**
     * When false, onStepChanged leaves the undo and redo buttons as they are. resetUndoRedo sets
     * it, and onPathLoaded sets it back to true.
     */
    private boolean mToolRedoUndoStatus = true;

    public MiuiToolBoxView(Context context) {
        this(context, null);
    }

    public MiuiToolBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The call order matters. Views are looked up and the popups are created in initToolBoxView
     * before initColorView, initBrushView and initSizePopWindowViewData touch them. Pen beans must
     * be loaded before initialBrush and initToolBoxViewData read mPenBeanMap.
     */
    public MiuiToolBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mMiuiPenEngineManager = MiuiPenEngineManager.getInstance();
        // Resets the skin resources before the layout is inflated, so the toolbar views start from
        // the default skin when the black background feature is on.
        if (mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
            SkinCompatResources.getInstance().reset();
        }
        LayoutInflater.from(context).inflate(R.layout.miui_penengine_tool_bar, this);
        // In a full-screen window nothing reserves room for the status bar, so the toolbar pads
        // its top by the status bar height.
        if (isFullScreen()) {
            setPadding(0, getStatusBarHeightCompat(mContext), 0, 0);
        }
        initToolBoxView(context, this);
        initColorView(isSmallScreen());
        initBrushView(isSmallScreenForBrush());
        initSizePopWindowViewData(context);
        initPenData();
        createPenProp();
        initialBrush();
        initToolBoxViewData();
        getFocus();

        if (DensityUtil.isAboveAndroidR()) {
            // Opts out of system force-dark, so colors follow the paper and skin logic in this
            // class instead.
            setForceDarkAllowed(false);
        }

        // In dark mode with the feature enabled, only the paper type is set to black. Otherwise
        // the toolbar is painted white and the popups are recreated after setTheme, so that their
        // builders pick up the light arrow-popup style.
        if (isDarkModeStatus(mContext) && mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
            currentBackground = BLACK_PAPER_BACKGROUND;
        } else {
            setBackgroundColor(getResources().getColor(R.color.miui_penengine_white));
            mContext.setTheme(R.style.miui_penengine_arrowPopupViewStyle_light);
            createPopupWindows(mContext);
        }
    }

    public void setTrackListener(StylusTrackListener trackListener) {
        this.mTrackListener = trackListener;
    }

    /**
     * Looks the platform status bar dimension up by name. The result is 0 when the resource is not
     * found.
     */
    private int getStatusBarHeightCompat(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    private boolean isFullScreen() {
        boolean isFullScreen = false;
        // Only an Activity context has a window to inspect. FLAG_FULLSCREEN is tested as a bit
        // inside the window attribute flags.
        if (mContext instanceof Activity) {
            Activity activity = Utils.getActivity(mContext);
            int flag = activity.getWindow().getAttributes().flags;
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                isFullScreen = true;
            }
        }
        return isFullScreen;
    }

    private boolean isDarkModeStatus(Context context) {
        // Masks out the night bits of uiMode, so other mode bits do not affect the comparison.
        int flag = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        return flag == Configuration.UI_MODE_NIGHT_YES;
    }

    // 读取之前保存的画笔数据
    private void initPenData() {
        // A saved current_brush of 0, or no saved value at all, takes the default path. That path
        // builds beans from the resource arrays, with checked index 1, 0, 2 and 2 for keys 1, 3, 5
        // and 2, and starts on the pencil. Any other value becomes mPenPropType, and beans 1, 3
        // and 2 are parsed from their saved strings.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("miui_penengine_shpref", Context.MODE_PRIVATE);

        mHasChangeColor = sharedPreferences.getBoolean("pencil_default_center_color_has_changed", false);
        int lastBrush = sharedPreferences.getInt("current_brush", 0);
        if (lastBrush == 0) {
            mPenBeanMap.put(1,
                    new PenBean(mContext.getResources().getIntArray(R.array.miui_penengine_pen_default_size_item),
                            1, mContext.getResources().getIntArray(R.array.miui_penengine_pen_default_color_item),
                            0));
            mPenBeanMap.put(3,
                    new PenBean(mContext.getResources().getIntArray(R.array.miui_penengine_pencil_default_size_item),
                            0, mContext.getResources().getIntArray(R.array.miui_penengine_pencil_default_color_item),
                            0));
            mPenBeanMap.put(5,
                    new PenBean(mContext.getResources().getIntArray(R.array.miui_penengine_ball_pen_default_size_item),
                            2, mContext.getResources().getIntArray(R.array.miui_penengine_pencil_default_color_item),
                            0));
            mPenBeanMap.put(2,
                    new PenBean(mContext.getResources().getIntArray(R.array.miui_penengine_mark_pen_default_size_item),
                            2, mContext.getResources().getIntArray(R.array.miui_penengine_mark_pen_default_color_item),
                            0));

            mPenBean = mPenBeanMap.get(3);
        } else {
            mPenPropType = sharedPreferences.getInt("current_brush", 3);
            mPenBeanMap.put(1, getPenBean(1));
            mPenBeanMap.put(3, getPenBean(3));
            mPenBeanMap.put(2, getPenBean(2));

            mPenBean = mPenBeanMap.get(mPenPropType);
        }
    }

    /**
     * Parses the five-field string "c0,c1,c2,size,color" that saveToolBoxState writes. For
     * example, "10,20,30,4,20" gives the palette {10,20,30}, size 4, current color 20, and the
     * checked index that getCheckedItemIndex returns for 20. An empty string or a field count
     * other than five leaves the bean with only its default size array. An unknown type reads the
     * pencil key.
     */
    private PenBean getPenBean(int type) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("miui_penengine_shpref", Context.MODE_PRIVATE);
        String data;
        PenBean bean = new PenBean();
        int[] color = new int[3];
        switch (type) {
            case 1:
                data = sharedPreferences.getString("brush_normal", "");
                bean.setDefaultPenSizeArray(mContext.getResources().getIntArray(R.array.miui_penengine_pen_default_size_item));
                break;
            case 3:
                data = sharedPreferences.getString("brush_pencil", "");
                bean.setDefaultPenSizeArray(mContext.getResources().getIntArray(R.array.miui_penengine_pencil_default_size_item));
                break;
            case 2:
                data = sharedPreferences.getString("brush_markpen", "");
                bean.setDefaultPenSizeArray(mContext.getResources().getIntArray(R.array.miui_penengine_mark_pen_default_size_item));
                break;
            default:
                data = sharedPreferences.getString("brush_pencil", "");
                bean.setDefaultPenSizeArray(mContext.getResources().getIntArray(R.array.miui_penengine_pencil_default_size_item));
                break;
        }
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split(",");
            // Fields 0 to 2 fill the local palette. At field 3 all three colors are read, so the
            // palette is handed to the bean before the size is set. Integer.valueOf throws
            // NumberFormatException on a non-numeric field.
            if (split.length == 5) {
                for (int i = 0; i < 5; i++) {
                    if (i < 3) {
                        color[i] = Integer.valueOf(split[i]);
                    } else if (i == 3) {
                        bean.setDefaultColorArray(color);
                        bean.setPenSize(Integer.valueOf(split[i]));
                    } else {
                        bean.setPenColor(Integer.valueOf(split[i]));
                        bean.setCheckedItemIndex(bean.getCheckedItemIndex(Integer.valueOf(split[i])));
                    }
                }
            }
        }
        return bean;
    }

    /**
     * mPenProp stays empty until setPenParams fills it. The two eraser props get their type
     * indices and starting sizes here, and the eraser popup callback later changes their sizes.
     */
    private void createPenProp() {
        mPenProp = new PenProp();
        mLineProp = new PenProp();
        mLineProp.setPenTypeIndex(262);
        mLineProp.setPenSize(6.0F);
        mPointProp = new PenProp();
        mPointProp.setPenSize(20.0F);
        mPointProp.setPenTypeIndex(263);
    }

    /**
     * Applies a pen prop supplied from outside. Only types 1, 2 and 3 map to a toolbar view, and
     * any other type returns before any state changes. The given object becomes mPenProp itself,
     * and the method does not push it to the InkView.
     */
    public void setPenProp(PenProp penProp) {
        Log.d(TAG, "setPenProp type = " + penProp.getPenTypeIndex() + " , color index = " + penProp.getColorIndex() + " , size = " + penProp.getPenSize());
        View view = null;
        if (penProp.getPenTypeIndex() == 1) {
            view = mBrushNormal;
        } else if (penProp.getPenTypeIndex() == 3) {
            view = mBrushPencil;
        } else if (penProp.getPenTypeIndex() == 2) {
            view = mBrushMarkPen;
        }
        if (view == null) {
            return;
        }

        if (mCurrentSelectToolView != null) {
            // The old tool is lowered by setting its translation directly, with no animation.
            mCurrentSelectToolView.setTranslationY(mBrushTransY);
        }

        mPenBean = mPenBeanMap.get(penProp.getPenTypeIndex());
        mPenProp = penProp;
        if (mPenBean != null) {
            mPenBean.setPenColor(penProp.getColorIndex());
            // If the color is already in the palette, that slot becomes checked. Otherwise the
            // color overwrites the currently checked slot, and the prop takes the bean's current
            // color.
            if (mPenBean.getCheckedItemIndex(penProp.getColorIndex()) != -1) {
                mPenBean.setCheckedItemIndex(mPenBean.getCheckedItemIndex(penProp.getColorIndex()));
            } else {
                mPenBean.setDefaultColorArray(mPenBean.getCheckedItemIndex(), penProp.getColorIndex());
                mPenProp.setColorIndex(mPenBean.getCurrentColor());
            }

            mPenBean.setPenSize((int) mPenProp.getPenSize());
        }

        setColorToolParams();
        view.setTranslationY(0);
        updateBrushBg();
        mCurrentSelectToolView = view;
        saveToolBoxState();
    }

    /**
     * Raises the brush view that matches mPenPropType. It must run after initBrushView, because on
     * narrow screens the visible collapsed mBrushSelect overrides that choice and becomes the
     * current tool.
     */
    private void initialBrush() {
        Log.i(TAG, "initialBrush mPenPropType=" + mPenPropType);
        mPenBean = mPenBeanMap.get(mPenPropType);
        switch (mPenPropType) {
            case 1:
                mBrushNormal.setTranslationY(0);
                mCurrentSelectToolView = mBrushNormal;
                break;
            case 3:
                mBrushPencil.setTranslationY(0);
                mCurrentSelectToolView = mBrushPencil;
                break;
            case 2:
                mBrushMarkPen.setTranslationY(0);
                mCurrentSelectToolView = mBrushMarkPen;
                break;
            default:
                mBrushPencil.setTranslationY(0);
                mCurrentSelectToolView = mBrushPencil;
                break;
        }
        if (mBrushSelect.getVisibility() == View.VISIBLE) {
            mBrushSelect.setTranslationY(0);
            mCurrentSelectToolView = mBrushSelect;
        }
        setColorToolParams();
    }

    /**
     * Ends any stroke in progress with a synthetic UP, switches the bean and pen settings, then
     * starts again with a synthetic DOWN at the same point, so a stroke that is underway carries
     * on with the new pen. Both synthetic events fire only while the last touch was a MOVE.
     */
    public void selectPenType(int penType) {
        mInkView.clearMode();
        setTouchEvent(MotionEvent.ACTION_UP);
        mPenBean = mPenBeanMap.get(penType);
        setPenParams(penType);
        setTouchEvent(MotionEvent.ACTION_DOWN);
        saveToolBoxState();
    }

    /**
     * Requires mPenBean to be non-null with a checked index in 0 to 2. The color comes from the
     * checked palette slot. Turning the eraser and select modes off here keeps a pen change from
     * leaving either mode active.
     */
    private void setPenParams(int type) {
        mPenProp.setColorIndex(mPenBean.getDefaultColorArray()[mPenBean.getCheckedItemIndex()]);
        mPenProp.setPenTypeIndex(type);
        mPenProp.setPenSize(mPenBean.getPenSize());
        mInkView.setPenProp(mPenProp);
        resetEraserState();
        cancelSelect();
        setColorToolParams();
    }

    /**
     * Mirrors the bean's palette into the multi color popup and points its swatches at
     * toolClickListener, whose brush_multi_color ids route taps to handleMultiColorPick. If the
     * checked index is outside 0 to 2, mCurrentSelectColorView keeps its previous value.
     */
    private void setMultiColorToolParams() {
        //画笔颜色的设置
        mMultiPenColorPopupWindow.mLeftColorView.setCheck(mPenBean.getCheckedItemIndex() == 0);
        mMultiPenColorPopupWindow.mLeftColorView.setColor(mPenBean.getDefaultColorArray()[0]);
        mMultiPenColorPopupWindow.mCenterColorView.setCheck(mPenBean.getCheckedItemIndex() == 1);
        mMultiPenColorPopupWindow.mCenterColorView.setColor(mPenBean.getDefaultColorArray()[1]);
        mMultiPenColorPopupWindow.mRightColorView.setCheck(mPenBean.getCheckedItemIndex() == 2);
        mMultiPenColorPopupWindow.mRightColorView.setColor(mPenBean.getDefaultColorArray()[2]);
        mMultiPenColorPopupWindow.mLeftColorView.setOnClickListener(this.toolClickListener);
        mMultiPenColorPopupWindow.mCenterColorView.setOnClickListener(this.toolClickListener);
        mMultiPenColorPopupWindow.mRightColorView.setOnClickListener(this.toolClickListener);
        if (mPenBean.getCheckedItemIndex() == 0) {
            mCurrentSelectColorView = mMultiPenColorPopupWindow.mLeftColorView;
        } else if (mPenBean.getCheckedItemIndex() == 1) {
            mCurrentSelectColorView = mMultiPenColorPopupWindow.mCenterColorView;
        } else if (mPenBean.getCheckedItemIndex() == 2) {
            mCurrentSelectColorView = mMultiPenColorPopupWindow.mRightColorView;
        }
        mColorView.setCheck(true);
        mColorView.setColor(mCurrentSelectColorView.getColor());
    }

    /**
     * Same mirroring for the three toolbar swatches. mColorView always shows as checked and takes
     * the selected swatch's color, so the collapsed single swatch reflects the pen.
     */
    private void setColorToolParams() {
        //画笔颜色的设置
        mLeftColorView.setCheck(mPenBean.getCheckedItemIndex() == 0);
        mLeftColorView.setColor(mPenBean.getDefaultColorArray()[0]);
        mCenterColorView.setCheck(mPenBean.getCheckedItemIndex() == 1);
        mCenterColorView.setColor(mPenBean.getDefaultColorArray()[1]);
        mRightColorView.setCheck(mPenBean.getCheckedItemIndex() == 2);
        mRightColorView.setColor(mPenBean.getDefaultColorArray()[2]);
        if (mPenBean.getCheckedItemIndex() == 0) {
            mCurrentSelectColorView = mLeftColorView;
        } else if (mPenBean.getCheckedItemIndex() == 1) {
            mCurrentSelectColorView = mCenterColorView;
        } else if (mPenBean.getCheckedItemIndex() == 2) {
            mCurrentSelectColorView = mRightColorView;
        }
        mColorView.setCheck(true);
        mColorView.setColor(mCurrentSelectColorView.getColor());
    }

    /**
     * Collects the companion views that setPaintBackground, changeSkin and updateToolsSkin use. It
     * reads mInkView at the end, so setMyView must come first. Text colors are resolved through
     * SkinCompatResources so they follow any loaded skin.
     */
    public void setHandWritingView(IMiuiHandWriting handWritingView) {
        mHandWritingImpl = handWritingView;
        mBitmapView = handWritingView.getBitmapView();
        mTextDrawView = handWritingView.getTextDrawView();
        mEditView = handWritingView.getEditView();
        mNestedHeaderLayout = handWritingView.getNestedHeaderLayout();
        mTitleView = handWritingView.getNoteTitleView();
        mDateView = handWritingView.getNoteTitleDateView();
        mTimeView = handWritingView.getNoteTitleTimeView();
        if (DensityUtil.isAboveAndroidR()) {
            mNestedHeaderLayout.setForceDarkAllowed(false);
        }
        Drawable background = getPaintBackgroundDrawable(currentBackground);
        mNestedHeaderLayout.setBackground(background);
        if (mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
            mTitleView.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_title_edit_text));
            mTitleView.setHintTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_title_edit_hint));
            mEditView.updateTextSkin();
            mDateView.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_header_time_info));
            mTimeView.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_header_time_info));
        }
        mHandWritingImpl.setOnlyPen(mInkView.getOnlyPenWrite());
    }

    private void sendToolClickData(String eventName) {
        if (mTrackListener != null) {
            mTrackListener.sendData(eventName);
        }
    }

    /**
     * Must be called before setHandWritingView. It installs the InkView listeners and then applies
     * the restored pen type through selectPenType.
     */
    public void setMyView(InkView myView) {
        mInkView = myView;
        initInkViewData();
        selectPenType(mPenPropType);
    }

    /**
     * The draw listener keeps the undo and redo buttons and the bitmap and text overlay views in
     * step with the InkView's object lists.
     */
    private void initInkViewData() {
        mInkView.setOnDrawListener(new DrawView.onDrawListener() {
            @Override
            public void onStepChanged(int stepCount, DataObject dataObej) {
                // While resetUndoRedo has disabled the buttons, step changes do not re-enable
                // them. Only onPathLoaded lifts that state.
                if (mToolRedoUndoStatus) {
                    mToolUndo.setEnabled(mInkView.canUndo());
                    mToolRedo.setEnabled(mInkView.canRedo());
                }
                mBitmapView.setObjectList(mInkView.getBitmaps());
                mTextDrawView.setObjectList(mInkView.getTexts());
            }

            @Override
            public void onPathLoaded() {
                mToolUndo.setEnabled(mInkView.canUndo());
                mToolRedo.setEnabled(mInkView.canRedo());
                mToolRedoUndoStatus = true;
                mBitmapView.setObjectList(mInkView.getBitmaps());
                mTextDrawView.setObjectList(mInkView.getTexts());
            }

            @Override
            public void onRefreshWindow(RectF rect) {
                mBitmapView.setObjectList(mInkView.getBitmaps());
                mTextDrawView.setObjectList(mInkView.getTexts());
            }
        });

        mInkView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Records the raw action and position for setTouchEvent and pulls focus back to
                // the toolbar, so page keys keep reaching onKeyDown and onKeyUp. Returning false
                // lets the InkView still handle the touch.
                mAction = event.getAction();
                mDownX = event.getX();
                mDownY = event.getY();
                if (!isFocused()) {
                    Log.i(TAG, "mInkView onTouch isFocused = " + isFocused());
                    getFocus();
                }
                return false;
            }
        });

        mInkView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(TAG, "mInkView onFocusChange hasFocus = " + hasFocus);
            }
        });

        mInkView.setImgInsertListener(new DrawView.ImgInsertListener() {
            @Override
            public void onSucessed(float width, float height) {
                enableSelect();
                activeTool(mToolRectSelect);
                mInkView.selectImg(width, height);
            }
        });
    }

    /**
     * The limit on smallestScreenWidthDp is 530 when uiMode bit 0x2000 is set and 640 otherwise.
     * For example, 600 dp counts as small in the normal case but not when that bit is set.
     */
    private boolean isSmallScreen() {
        boolean isSmallScreen;
        int smallestScreenWidthDp = mContext.getResources().getConfiguration().smallestScreenWidthDp;
        boolean mOnPcMode = (mContext.getResources().getConfiguration().uiMode & 0x2000) != 0;
        if (mOnPcMode) {
            isSmallScreen = smallestScreenWidthDp > 530 ? false : true;
        } else {
            isSmallScreen = smallestScreenWidthDp > 640 ? false : true;
        }
        Log.i(TAG, "smallestScreenWidthDp=" + mContext.getResources().getConfiguration().smallestScreenWidthDp);
        Log.i(TAG, "mOnPcMode=" + mOnPcMode + ",isSmallScreen=" + isSmallScreen);
        return isSmallScreen;
    }

    private boolean isSmallScreenForBrush() {
        // A separate, lower limit decides whether the three brushes collapse into mBrushSelect.
        // For example, 411 dp collapses them and 600 dp does not.
        boolean isSmallScreen = mContext.getResources().getConfiguration().smallestScreenWidthDp <= 440;
        Log.i(TAG, "isSmallScreenForBrush =" + isSmallScreen);
        return isSmallScreen;
    }

    /**
     * Narrow screens show only the single mColorView. Wider ones show the three swatches, and in
     * multi-window mode above 700 dp the left swatch gets a different start margin.
     */
    private void initColorView(boolean isSmalglScreen) {
        if (isSmalglScreen) {
            mColorView.setVisibility(View.VISIBLE);
            mLeftColorView.setVisibility(View.GONE);
            mCenterColorView.setVisibility(View.GONE);
            mRightColorView.setVisibility(View.GONE);
        } else {
            mColorView.setVisibility(View.GONE);
            mLeftColorView.setVisibility(View.VISIBLE);
            Activity activity = Utils.getActivity(mContext);
            if (activity != null && activity.isInMultiWindowMode()
                    && mContext.getResources().getConfiguration().smallestScreenWidthDp > 700) {
                Log.i(TAG, "getActivity(mContext).isInMultiWindowMode()=" + activity.isInMultiWindowMode()
                        + ", mContext.getResources().getConfiguration().smallestScreenWidthDp=" + mContext.getResources().getConfiguration().smallestScreenWidthDp);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLeftColorView.getLayoutParams();
                layoutParams.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_left_color_margin_start_inmultiwindow));
                mLeftColorView.setLayoutParams(layoutParams);
            }
            mCenterColorView.setVisibility(View.VISIBLE);
            mRightColorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Narrow screens show only the collapsed mBrushSelect. Otherwise the three separate brush
     * buttons are shown.
     */
    private void initBrushView(boolean isSmallScreenForBrush) {
        if (isSmallScreenForBrush) {
            mBrushSelect.setVisibility(View.VISIBLE);
            mBrushPencil.setVisibility(View.GONE);
            mBrushNormal.setVisibility(View.GONE);
            mBrushMarkPen.setVisibility(View.GONE);
        } else {
            mBrushSelect.setVisibility(View.GONE);
            mBrushPencil.setVisibility(View.VISIBLE);
            mBrushNormal.setVisibility(View.VISIBLE);
            mBrushMarkPen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds all five pen and eraser popups with the context's current theme. This replaces any
     * earlier instances and runs again after every skin switch. initDialogKeyListener uses all
     * five, so it has to come after they are created.
     */
    private void createPopupWindows(Context context) {
        mPenColorPopupWindow = new PenColorPopupWindow.Builder(context).create();
        mMultiPenColorPopupWindow = new PenColorPopupWindow.Builder(context).create(true);
        mPenSizePopupWindow = new PenSizePopupWindow.Builder(context).create();
        mMultiPenSizePopupWindow = new PenSizePopupWindow.Builder(context).create(true);
        mEraserSizePopupWindow = new EraserSizePopupWindow(context, (type, size) -> {
            // Handles only eraser types 262 and 263, and ignores any other type. The chosen eraser
            // is remembered in currentEraserPen, so later eraser taps and key presses reuse it.
            btnClick();
            if (type == 262) {
                mLineProp.setPenSize(size);
                currentEraserPen = mLineProp;
                enableEraser(currentEraserPen);
            } else if (type == 263) {
                mPointProp.setPenSize(size);
                currentEraserPen = mPointProp;
                enableEraser(currentEraserPen);
            }
        });
        initDialogKeyListener();
        mEraserSizePopupWindow.setTrackListener(mTrackListener);
    }

    /**
     * Looks up every toolbar view, attaches the shared click listener, and adds Folme touch
     * feedback.
     */
    private void initToolBoxView(Context context, View view) {
        mBrushTransY = context.getResources().getDimension(R.dimen.miui_penengine_tool_select_tran_y);
        mBrushSelect = view.findViewById(R.id.miui_penengine_brush_select);
        mBrushSelect.setOnClickListener(this.toolClickListener);
        mBrushPencil = view.findViewById(R.id.miui_penengine_brush_pencil);
        mBrushPencil.setOnClickListener(this.toolClickListener);
        mBrushNormal = view.findViewById(R.id.miui_penengine_brush_normal);
        mBrushNormal.setOnClickListener(this.toolClickListener);
        mBrushMarkPen = view.findViewById(R.id.miui_penengine_brush_markpen);
        mBrushMarkPen.setOnClickListener(this.toolClickListener);
        mBrushEraser = view.findViewById(R.id.miui_penengine_brush_eraser);
        mBrushEraser.setOnClickListener(this.toolClickListener);
        mToolRectSelect = view.findViewById(R.id.miui_penengine_brush_rect_select);
        mToolRectSelect.setOnClickListener(this.toolClickListener);
        mToolRuler = view.findViewById(R.id.miui_penengine_brush_ruler);
        mToolRuler.setOnClickListener(this.toolClickListener);
        mColorView = view.findViewById(R.id.miui_penengine_brush_color_default);
        mColorView.setOnClickListener(this.toolClickListener);
        Folme.useAt(mColorView).touch().handleTouchOf(mColorView);
        mLeftColorView = view.findViewById(R.id.miui_penengine_brush_color_default_left);
        mLeftColorView.setOnClickListener(this.toolClickListener);
        Folme.useAt(mLeftColorView).touch().handleTouchOf(mLeftColorView);
        mCenterColorView = view.findViewById(R.id.miui_penengine_brush_color_default_center);
        mCenterColorView.setOnClickListener(this.toolClickListener);
        Folme.useAt(mCenterColorView).touch().handleTouchOf(mCenterColorView);
        mRightColorView = view.findViewById(R.id.miui_penengine_brush_color_default_right);
        mRightColorView.setOnClickListener(this.toolClickListener);
        Folme.useAt(mRightColorView).touch().handleTouchOf(mRightColorView);

        // The popups have to exist here because initToolBoxViewDim at the end of this method reads
        // mMultiPenSizePopupWindow.mBrushPencil.
        createPopupWindows(mContext);

        mToolUndo = view.findViewById(R.id.miui_penengine_tool_iv_undo);
        // Both buttons start disabled until the InkView reports history through onStepChanged or
        // onPathLoaded.
        mToolUndo.setEnabled(false);
        mToolUndo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrackListener != null) {
                    mTrackListener.sendData("undo");
                }
                getFocus();
                MiuiToolBoxView.this.btnClick();
                Log.i(TAG, "isSelect()=" + isSelect());
                // When a selection is active, the mode is cleared and any edited text is committed
                // before undoing. Select is then turned back on, so the user stays in select mode.
                if (isSelect()) {
                    mInkView.clearMode();
                    mEditView.saveText();
                    enableSelect();
                }
                mInkView.undo();
            }
        });
        Folme.useAt(mToolUndo).touch().handleTouchOf(mToolUndo);

        mToolRedo = view.findViewById(R.id.miui_penengine_tool_iv_redo);
        mToolRedo.setEnabled(false);
        mToolRedo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrackListener != null) {
                    mTrackListener.sendData("redo");
                }
                getFocus();
                MiuiToolBoxView.this.btnClick();
                // Same selection handling as undo, so redo also leaves select mode active.
                if (isSelect()) {
                    mInkView.clearMode();
                    mEditView.saveText();
                    enableSelect();
                }
                mInkView.redo();
            }
        });
        Folme.useAt(mToolRedo).touch().handleTouchOf(mToolRedo);

        mToolMore = view.findViewById(R.id.miui_penengine_tool_iv_more);
        mToolMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrackListener != null) {
                    mTrackListener.sendData("more");
                }

                getFocus();
                showActionMorePopupWindow();
            }
        });
        Folme.useAt(mToolMore).touch().handleTouchOf(mToolMore);

        ImageView doneView = findViewById(R.id.miui_penengine_tool_iv_done);
        // Forwards to the save listener if one is set, then persists the toolbar state whether or
        // not a listener exists.
        doneView.setOnClickListener((v) -> {
            if (mTrackListener != null) {
                mTrackListener.sendData("done");
            }
            if (mSaveBtnListener != null) {
                mSaveBtnListener.onClick(v);
            } else {
                Log.w(TAG, "listener null, need set save click listener");
            }
            getFocus();
            saveToolBoxState();
        });
        initToolBoxViewDim();
    }

    /**
     * Writes each of beans 3, 1 and 2 as "c0,c1,c2,size,color", the exact five-field form that
     * getPenBean parses. For example, palette {10,20,30}, size 4 and current color 20 give
     * "10,20,30,4,20". commit writes synchronously. updateBrushBg and many other paths call this,
     * so nearly every pen change is persisted.
     */
    private void saveToolBoxState() {
        Log.i(TAG, "saveToolBoxState");
        SharedPreferences.Editor editor = getContext().getSharedPreferences("miui_penengine_shpref", Context.MODE_PRIVATE).edit();
        PenBean pencilBean = mPenBeanMap.get(3);
        PenBean penBean = mPenBeanMap.get(1);
        PenBean markPenBean = mPenBeanMap.get(2);
        StringBuilder pencil = new StringBuilder(pencilBean.getDefaultColorArray()[0] + "," + pencilBean.getDefaultColorArray()[1] + "," + pencilBean.getDefaultColorArray()[2])
                .append("," + pencilBean.getPenSize())
                .append("," + pencilBean.getCurrentColor());

        StringBuilder pen = new StringBuilder(penBean.getDefaultColorArray()[0] + "," + penBean.getDefaultColorArray()[1] + "," + penBean.getDefaultColorArray()[2])
                .append("," + penBean.getPenSize())
                .append("," + penBean.getCurrentColor());

        StringBuilder markpen = new StringBuilder(markPenBean.getDefaultColorArray()[0] + "," + markPenBean.getDefaultColorArray()[1] + "," + markPenBean.getDefaultColorArray()[2])
                .append("," + markPenBean.getPenSize())
                .append("," + markPenBean.getCurrentColor());

        editor.putString("brush_pencil", pencil.toString());
        editor.putString("brush_normal", pen.toString());
        editor.putString("brush_markpen", markpen.toString());

        // Saving the pen type makes the next initPenData take the non-zero branch and restore the
        // saved beans.
        editor.putInt("current_brush", mPenProp.getPenTypeIndex());
        editor.putBoolean("pencil_default_center_color_has_changed", mHasChangeColor);
        editor.commit();

    }

    /**
     * 设置纸张背景
     *
     * @param backgroundType 背景index
     */
    private void setPaintBackground(int backgroundType) {
        // Passes isResumed as true, so changeSkin takes its full skin path instead of only
        // repainting the header.
        setPaintBackground(backgroundType, true);
    }

    /**
     * Returns false and changes nothing for a type outside 0 to 2. The new type is stored before
     * changeSkin, because the asynchronous skin callback reads currentBackground to decide what to
     * apply. On black paper the header background is set by that callback, not here.
     */
    public boolean setPaintBackground(int backgroundType, boolean isResumed) {
        boolean isValid = false;
        if (backgroundType == DOT_PAPER_BACKGROUND ||
                backgroundType == WHITE_PAPER_BACKGROUND ||
                backgroundType == BLACK_PAPER_BACKGROUND) {
            isValid = true;
        }
        if (!isValid) {
            return false;
        }

        // This checks only that the popup object exists, which means its three swatch views were
        // found. It does not check that the popup is showing.
        boolean popShown = mMoreActionPopupWindow != null;
        currentBackground = backgroundType;
        setColorBorderline();
        Drawable background = getPaintBackgroundDrawable(currentBackground);
        if (currentBackground == DOT_PAPER_BACKGROUND) {
            changeSkin(false, isResumed);
            mNestedHeaderLayout.setBackground(background);

            if (popShown) {
                mToolMoreActionBgDot.setForeground(getResources().getDrawable(R.drawable.miui_penengine_ic_bg_checked));
                mToolMoreActionBgWhite.setForeground(null);
                mToolMoreActionBgBlack.setForeground(null);
            }
        } else if (currentBackground == WHITE_PAPER_BACKGROUND) {
            changeSkin(false, isResumed);
            mNestedHeaderLayout.setBackground(background);

            if (popShown) {
                mToolMoreActionBgWhite.setForeground(getResources().getDrawable(R.drawable.miui_penengine_ic_bg_checked));
                mToolMoreActionBgDot.setForeground(null);
                mToolMoreActionBgBlack.setForeground(null);
            }
        } else if (currentBackground == BLACK_PAPER_BACKGROUND) {
            changeSkin(true, isResumed);
            if (popShown) {
                mToolMoreActionBgBlack.setForeground(getResources().getDrawable(R.drawable.miui_penengine_ic_bg_checked));
                mToolMoreActionBgDot.setForeground(null);
                mToolMoreActionBgWhite.setForeground(null);
            }
        }

        // The listener receives the paper type that is now current.
        if (mBackgroundChangeListener != null) {
            mBackgroundChangeListener.onSucessed(currentBackground);
        }
        return true;
    }

    /**
     * Tells each of the six swatches, three on the toolbar and three in the multi color popup,
     * whether the paper is black.
     */
    private void setColorBorderline() {
        if (currentBackground == BLACK_PAPER_BACKGROUND) {
            mLeftColorView.setBlackBg(true);
            mCenterColorView.setBlackBg(true);
            mRightColorView.setBlackBg(true);
            mMultiPenColorPopupWindow.mLeftColorView.setBlackBg(true);
            mMultiPenColorPopupWindow.mCenterColorView.setBlackBg(true);
            mMultiPenColorPopupWindow.mRightColorView.setBlackBg(true);
        } else {
            mLeftColorView.setBlackBg(false);
            mCenterColorView.setBlackBg(false);
            mRightColorView.setBlackBg(false);
            mMultiPenColorPopupWindow.mLeftColorView.setBlackBg(false);
            mMultiPenColorPopupWindow.mCenterColorView.setBlackBg(false);
            mMultiPenColorPopupWindow.mRightColorView.setBlackBg(false);
        }
    }

    /**
     * 得到纸张背景的index
     *
     * @return 背景类型
     */
    public int getPaintBackgroundIndex() {
        // Returns one of the three paper constants.
        return currentBackground;
    }

    /**
     * 得到纸张背景的Drawable
     *
     * @param backgroundType 背景类型
     * @return 背景Drawable
     */
    public Drawable getPaintBackgroundDrawable(int backgroundType) {
        // Builds a new drawable on every call, so each caller gets its own instance.
        Drawable backgroundDrawable;
        if (backgroundType == DOT_PAPER_BACKGROUND) {
            backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.miui_penengine_doodle_canvas_bg);
        } else if (backgroundType == BLACK_PAPER_BACKGROUND) {
            backgroundDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.miui_penengine_black));
        } else {
            backgroundDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.miui_penengine_white));
        }
        return backgroundDrawable;
    }

    /**
     * 换肤操作
     *
     * @param isBlack   黑纸张需要换皮肤
     * @param isResumed activity是否可见，不可见时只更新背景
     */
    private void changeSkin(boolean isBlack, boolean isResumed) {
        // Does nothing unless the black background feature is enabled. When the activity is not
        // resumed, only the header background is repainted. The full skin switch and popup rebuild
        // happen only while resumed.
        if (mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
            if (isResumed) {
                Log.i(TAG, "=====changeSkin=====isResumed");
                if (isBlack) {
                    // The night skin is loaded through a listener. mChangeSkinCompleted is false
                    // from onStart until onSuccess or onFailed, and the restore branch below backs
                    // off while it is false.
                    SkinCompatManager.getInstance().loadSkin("night", new SkinCompatManager.SkinLoaderListener() {
                        @Override
                        public void onStart() {
                            Log.i(TAG, "=====开始换肤=====");
                            mChangeSkinCompleted = false;
                        }

                        @Override
                        public void onSuccess() {
                            // The paper may have changed while the skin was loading, so the
                            // current value decides the outcome. The theme is set before
                            // createPopupWindows so the new popups pick it up, and updateToolsSkin
                            // then repaints every tool icon.
                            Log.i(TAG, "=====换肤成功====currentBackground=" + currentBackground);
                            if (currentBackground == BLACK_PAPER_BACKGROUND) {
                                mInkView.setBackgroundBlack(true);
                                setBackgroundColor(getResources().getColor(R.color.miui_penengine_black));
                                mContext.setTheme(R.style.miui_penengine_arrowPopupViewStyle_dark);
                                createPopupWindows(mContext);
                                updateToolsSkin();
                                Drawable background = getPaintBackgroundDrawable(currentBackground);
                                mNestedHeaderLayout.setBackground(background);
                            } else {
                                Log.i(TAG, "=====加载skin结束时，用户又设置了非黑纸时，恢复应用默认皮肤=====");
                                SkinCompatResources.getInstance().reset();
                                setBackgroundColor(getResources().getColor(R.color.miui_penengine_white));
                                mContext.setTheme(R.style.miui_penengine_arrowPopupViewStyle_light);
                                createPopupWindows(mContext);
                                updateToolsSkin();
                                mInkView.setBackgroundBlack(false);
                            }
                            mChangeSkinCompleted = true;
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            Log.i(TAG, "=====换肤失败： " + errMsg);
                            mChangeSkinCompleted = true;
                        }
                    }, 1);
                } else {
                    Log.i(TAG, "=====恢复应用默认皮肤=====currentBackground=" + currentBackground);
                    // Restoring while a night skin is still loading is skipped. The load callback
                    // sees the non-black paper and resets the skin itself.
                    if (!mChangeSkinCompleted) {
                        Log.i(TAG, "====loadSkin未结束时，取消本次restore操作");
                        return;
                    }
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    setBackgroundColor(getResources().getColor(R.color.miui_penengine_white));
                    mContext.setTheme(R.style.miui_penengine_arrowPopupViewStyle_light);
                    createPopupWindows(mContext);
                    updateToolsSkin();
                    mInkView.setBackgroundBlack(false);
                }

                // The more-action popup was built with the old skin colors, so it is dropped and
                // rebuilt on its next show.
                if (mMoreActionPopupWindow != null && mMoreActionPopupWindow.isShowing()) {
                    //更多菜单页面改皮肤后直接dismiss
                    mMoreActionPopupWindow.dismiss();
                    mMoreActionPopupWindow = null;
                }
            } else {
                Log.i(TAG, "=====changeSkin=====not resumed return  currentBackground=" + currentBackground);
                if (mNestedHeaderLayout != null) {
                    mNestedHeaderLayout.setBackground(getPaintBackgroundDrawable(currentBackground));
                }
            }
        }
    }

    /**
     * 弹出更多操作的弹框
     */
    private void showActionMorePopupWindow() {
        // Does nothing if the popup is already showing. The popup and its cached swatch and tips
        // views are built only when the field is null. The listeners below are reattached on every
        // show.
        if (mMoreActionPopupWindow != null
                && mMoreActionPopupWindow.isShowing()) {
            return;
        }

        if (mMoreActionPopupWindow == null) {
            mMoreActionPopupWindow = new MoreActionPopupWindow(mContext);
            mToolMoreActionBgWhite = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_tool_more_action_bg_white);
            mToolMoreActionBgDot = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_tool_more_action_bg_dianzhenzhi);
            mToolMoreActionBgBlack = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_tool_more_action_bg_black);
            mMiHotKey = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_more_action_mi_pencil_tips);
            mMiHotKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTrackListener != null) {
                        mTrackListener.sendData("pencil_tips");
                    }
                    // The shortcut dialog uses the light theme unless the paper is black.
                    if (currentBackground == BLACK_PAPER_BACKGROUND) {
                        showHotKeyPopWindow(false);
                    } else {
                        showHotKeyPopWindow(true);
                    }
                    mMoreActionPopupWindow.dismiss();
                }
            });

            // The stylus tips entry is hidden when the device reports no stylus support.
            if (!Utils.isSupportStylus()) {
                mMiHotKey.setVisibility(View.GONE);
            }
            mMoreActionPopupWindow.setOnKeyListener(mOnKeyListener);
            // Skin colors are applied only when the popup is first built. A skin change discards
            // the popup, so it is rebuilt with the new colors.
            if (mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
                setMoreActionPopWindowSkin();
            }
        }

        mToolMoreActionBgDot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaintBackground(DOT_PAPER_BACKGROUND);
                if (mTrackListener != null) {
                    mTrackListener.sendData("bg_dot");
                }
            }
        });

        mToolMoreActionBgWhite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaintBackground(WHITE_PAPER_BACKGROUND);
                if (mTrackListener != null) {
                    mTrackListener.sendData("bg_white");
                }
            }
        });

        mToolMoreActionBgBlack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaintBackground(BLACK_PAPER_BACKGROUND);
                if (mTrackListener != null) {
                    mTrackListener.sendData("bg_black");
                }
            }
        });

        // The black paper row is shown only when the black background feature is enabled.
        if (mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
            mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_ll_bg_black).setVisibility(View.VISIBLE);
        } else {
            mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_ll_bg_black).setVisibility(View.GONE);
        }

        TextView addTextView = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_more_action_add_text);
        addTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTrackListener != null) {
                    mTrackListener.sendData("text_add");
                }
                mInkView.clearMode();
                MiuiToolBoxView.this.btnClick();

                // Places a default text box in the visible range. For example, if dip2px gives 489
                // for the width and 220 for the height, with right 1600, top 0 and bottom 2000,
                // then left = (1600 - 489) / 2 = 555.5 and top = (2000 - 220) / 2 + visibleTop.
                // The rectangle passed on is 100 px smaller than the default size on both axes.
                RectF rectRange = mInkView.getVisibleRange();
                if (rectRange != null) {
                    float defaultWidth = DensityUtil.dip2px(mContext, getSelectWindowSize());
                    float defaultHeight = DensityUtil.dip2px(mContext, 80.0F);

                    float left = (rectRange.right - defaultWidth) / 2;
                    float top = (rectRange.bottom - rectRange.top - defaultHeight) / 2 + mInkView.getVisibleTop();
                    RectF rectF = new RectF(left, top, left + defaultWidth - 100, top + defaultHeight - 100);
                    SpannedData spannedData = mInkView.getAddTextSpanned(rectF);
                    // If no spanned text comes back, the method returns before the dismiss, and
                    // the popup stays open.
                    if (spannedData == null) {
                        return;
                    }
                    mEditView.addSpannedData(rectF, spannedData);
                }
                mMoreActionPopupWindow.dismiss();
            }
        });


        TextView picInsertView = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_more_action_insert_pic);
        picInsertView.setOnClickListener((v) -> {
            if (mTrackListener != null) {
                mTrackListener.sendData("pic_insert");
            }
            mInkView.clearMode();
            MiuiToolBoxView.this.btnClick();
            if (mInsertPicListener != null) {
                mInsertPicListener.onClick(v);
            } else {
                Log.w(TAG, "listener null, need set insert pic click listener");
            }
            mMoreActionPopupWindow.dismiss();
        });

        SlidingButton slidingButton = (SlidingButton) mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_more_action_switch_finger_btn);
        // A checked switch means finger drawing is allowed, so the InkView's pen-only flag is
        // stored as the inverse of the switch state.
        slidingButton.setChecked(!mInkView.getOnlyPenWrite());
        slidingButton.setOnPerformCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
                mInkView.setOnlyPenWrite(!isOpen);
                if (mTrackListener != null) {
                    if (isOpen) {
                        mTrackListener.sendData("switch_finger_on");
                    } else {
                        mTrackListener.sendData("switch_finger_off");
                    }
                }
            }
        });
        mMoreActionPopupWindow.setArrowMode(8);
        mMoreActionPopupWindow.showAsDropDown((View) mToolMore.getParent(), 0, (int) -mContext.getResources().getDimension(R.dimen.miui_penengine_tool_more_win_offset_y));
    }

    private void setMoreActionPopWindowSkin() {
        // Applies the current skin's colors to the popup's labels and divider, then puts the check
        // mark on the swatch of the current paper type.
        if (mMoreActionPopupWindow == null) {
            return;
        }

        TextView mToolMoreActionBgWhiteText = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_tool_more_action_bg_white_text);
        TextView mToolMoreActionBgDotText = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_tool_more_action_bg_dianzhenzhi_text);
        TextView mToolMoreActionBgBlackText = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_tool_more_action_bg_black_text);
        TextView mToolMoreAddText = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_more_action_add_text);
        TextView mToolMoreInsertPic = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_more_action_insert_pic);
        TextView mToolMoreFinger = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_more_action_switch_finger);
        View mToolMoreRectangle = mMoreActionPopupWindow.getContentView().findViewById(R.id.miui_penengine_rectangle);

        mToolMoreActionBgWhiteText.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_more_popwindow_background_text));
        mToolMoreActionBgDotText.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_more_popwindow_background_text));
        mToolMoreActionBgBlackText.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_more_popwindow_background_text));
        mToolMoreAddText.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_more_popwindow_item_text));
        mToolMoreInsertPic.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_more_popwindow_item_text));
        mToolMoreFinger.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_more_popwindow_item_text));
        mToolMoreRectangle.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.miui_penengine_more_tool_rectangle));
        mMiHotKey.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_more_popwindow_item_text));

        if (currentBackground == DOT_PAPER_BACKGROUND) {
            mToolMoreActionBgDot.setForeground(getResources().getDrawable(R.drawable.miui_penengine_ic_bg_checked));
            mToolMoreActionBgWhite.setForeground(null);
            mToolMoreActionBgBlack.setForeground(null);
        } else if (currentBackground == WHITE_PAPER_BACKGROUND) {
            mToolMoreActionBgWhite.setForeground(getResources().getDrawable(R.drawable.miui_penengine_ic_bg_checked));
            mToolMoreActionBgDot.setForeground(null);
            mToolMoreActionBgBlack.setForeground(null);
        } else if (currentBackground == BLACK_PAPER_BACKGROUND) {
            mToolMoreActionBgBlack.setForeground(getResources().getDrawable(R.drawable.miui_penengine_ic_bg_checked));
            mToolMoreActionBgDot.setForeground(null);
            mToolMoreActionBgWhite.setForeground(null);
        }
    }

    private void showHotKeyPopWindow(boolean isLight) {
        // The light dialog resolves colors and icons as plain resources. The dark one resolves the
        // same ids through SkinCompatResources, so a loaded skin can replace them.
        AlertDialog.Builder builder;
        if (isLight) {
            builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Theme_Light);
        } else {
            builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Theme_Dark);
        }
        AlertDialog hotKeyAlertDialog = builder.create();
        View hotKeyView = View.inflate(mContext, R.layout.miui_penengine_shortcut_key_view, null);

        if (isLight) {
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_sub_key)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_click)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_click_disp)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_longpress)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_longpress_disp)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_sub_key_click)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_sub_key_disp)).setTextColor(ContextCompat.getColor(mContext, R.color.miui_penengine_black));

            ((ImageView) hotKeyView.findViewById(R.id.miui_penengine_img_primary_key)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.miui_penengine_primary_key));
            ((ImageView) hotKeyView.findViewById(R.id.miui_penengine_img_sub_key)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.miui_penengine_sub_key));
        } else {
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_sub_key)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_click)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_click_disp)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_longpress)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_primary_key_longpress_disp)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_sub_key_click)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            ((TextView) hotKeyView.findViewById(R.id.miui_penengine_shortcut_sub_key_disp)).setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));

            ((ImageView) hotKeyView.findViewById(R.id.miui_penengine_img_primary_key)).setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.miui_penengine_primary_key));
            ((ImageView) hotKeyView.findViewById(R.id.miui_penengine_img_sub_key)).setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.miui_penengine_sub_key));
        }

        hotKeyAlertDialog.setView(hotKeyView);
        // The dialog is shown only from an Activity context that is not finishing. In any other
        // case it is built and then dropped.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                Log.w(TAG, "The activity is not running");
                return;
            }
            hotKeyAlertDialog.show();
        } else {
            Log.w(TAG, "Creating dialog need a activity context");
        }
    }


    /**
     * @return 根据屏幕方向获取选框大小（dp)
     */
    private float getSelectWindowSize() {
        // Any orientation other than portrait, including undefined, returns the landscape width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return SELECT_SIZE_PORTRAIT;
        } else {
            return SELECT_SIZE_LANDSCAPE;
        }
    }

    private void resetEraserState() {
        // Puts the pen prop back on the InkView before turning the eraser off, so the eraser prop
        // is not left behind.
        mInkView.setPenProp(mPenProp);
        mInkView.enableEraser(false);
    }

    /**
     * 启用橡皮
     */
    private void enableEraser(PenProp penProp) {
        // Clears other modes, ends the current stroke, turns select off, and applies the eraser
        // prop and size. The popup is told which eraser is active, and a new touch DOWN is
        // replayed. The synthetic events fire only while a stroke is moving.
        mInkView.clearMode();
        setTouchEvent(MotionEvent.ACTION_UP);
        mInkView.setSelect(false);
        mInkView.setPenProp(penProp);
        mInkView.setEraseSize(penProp.getPenSize());
        mEraserSizePopupWindow.setSelectEraser(penProp.getPenTypeIndex(), penProp.getPenSize());
        mInkView.enableEraser(true);
        setTouchEvent(MotionEvent.ACTION_DOWN);
    }

    private void cancelSelect() {
        mInkView.setSelect(false);
    }

    private void enableSelect() {
        // Reinstates the pen prop and turns the eraser off before enabling select, so select never
        // runs with an eraser prop.
        mInkView.setPenProp(mPenProp);
        mInkView.enableEraser(false);
        mInkView.setSelect(true);
    }

    private boolean isSelect() {
        return mInkView.isSelect();
    }

    private void cancelRuler() {
        mInkView.setEnableRuler(false);
    }

    protected void btnClick() {
        mInkView.cancel();
    }

    /**
     * 激活工具
     */
    private boolean activeTool(View newTool) {
        // Returns true when newTool is already current, which callers treat as a second tap that
        // opens a popup. Otherwise it lowers the old tool, raises the new one and returns false.
        // mLastSelectToolView is updated even on a repeat tap. A visible collapsed mBrushSelect is
        // always lowered here.
        Log.d(TAG, "activeTool() called with: context = [" + mContext + "], newActiveView = ["
                + newTool + "]");
        mLastSelectToolView = mCurrentSelectToolView;
        if (mCurrentSelectToolView == newTool) {
            return true;
        }
        if (mCurrentSelectToolView != null) {
            Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }
        Folme.useAt(newTool).state().to(ViewProperty.TRANSLATION_Y, 0);
        mCurrentSelectToolView = newTool;
        if (mBrushSelect != null && mBrushSelect.getVisibility() == View.VISIBLE) {
            Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }

        return false;
    }

    private boolean activeToolForMultiPen(View newTool) {
        // Returns true only when newTool is the toolbar's current tool, for example a second tap
        // on mBrushSelect. Otherwise it lowers the previously raised popup brush, raises the new
        // one, records it and returns false.
        Log.d(TAG, "activeToolForMultiPen() called with: context = [" + mContext + "], newActiveView = ["
                + newTool + "]");

        if (mCurrentSelectToolView == newTool) {
            return true;
        }
        if (mCurrentMultiSelectToolView != null) {
            Folme.useAt(mCurrentMultiSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }
        Folme.useAt(newTool).state().to(ViewProperty.TRANSLATION_Y, 0);
        mCurrentMultiSelectToolView = newTool;
        return false;
    }

    /**
     * 激活工具
     */
    private boolean activeToolForRule(View newActiveView) {
        // Plays the ruler's bounce and remembers the current tool for toolForRule. It always
        // returns false.
        Log.d(TAG, "activeToolForRule() called with: context = [" + mContext + "], newActiveView = ["
                + newActiveView + "]");

        rulerAnimation(newActiveView);
        mLastSelectForRule = mCurrentSelectToolView;

        return false;
    }

    private void rulerAnimation(View newActiveView) {
        // Sets the view to the start state, then after a 350 ms delay moves it to the show state
        // and on to the end state at mBrushTransY, so the ruler button springs up and settles back
        // down.
        Folme.useAt(newActiveView).state()
                .set("start").add(ViewProperty.Y, 0)
                .set("show").add(ViewProperty.Y, 0)
                .set("end").add(ViewProperty.Y, mBrushTransY)
                .setTo("start").to("show", new AnimConfig().setDelay(350)).then("end");
    }


    /**
     * 取消尺子，恢复之前选中的工具
     */
    private void toolForRule(View newActiveView) {
        // Raises the tool that was saved when the ruler was switched on and makes it current
        // again, lowers the ruler button, and disables the ruler.
        float tranY = mContext.getResources().getDimension(R.dimen.miui_penengine_tool_select_tran_y);
        if (mLastSelectForRule != null) {
            Folme.useAt(mLastSelectForRule).state().to(ViewProperty.TRANSLATION_Y, 0);
            mCurrentSelectToolView = mLastSelectForRule;
        }
        Folme.useAt(newActiveView).state().to(ViewProperty.TRANSLATION_Y, tranY);
        cancelRuler();
    }

    /**
     * 统计画笔类型 & 粗细
     */
    void sendPenParamForTrack() {
        // Reports the pen type label and a level of 5 minus the size index. For example, size
        // index 1 is reported as 4. Types other than 1, 2 and 3 send a null label.
        HashMap<String, Object> params = new HashMap<String, Object>();
        int penTypeIndex = mPenProp.getPenTypeIndex();
        String penType = null;
        if (penTypeIndex == 1) {
            penType = "钢笔工具";
        } else if (penTypeIndex == 2) {
            penType = "马克笔工具";
        } else if (penTypeIndex == 3) {
            penType = "铅笔工具";
        }
        params.put("click_element_type", penType);
        params.put("font_size", (5 - mPenBean.getPenSizeIndex(mPenBean.getPenSize())));
        if (mTrackListener != null) {
            mTrackListener.sendCollectData("pen_size_change", params);
        }
    }

    private void setPenSize(int size) {
        // size is a slider index. The bean converts it into an actual pen size, which is stored on
        // both the prop and the bean before the state is saved.
        mPenProp.setPenSize(mPenBean.getPenSizeFromIndex(size));
        mPenBean.setPenSize(mPenBean.getPenSizeFromIndex(size));
        mInkView.setPenProp(mPenProp);
        saveToolBoxState();
    }

    /**
     * 展示pop选择粗细
     *
     * @param anchor
     */
    private void showSizePopupWindow(View anchor) {
        // The size listener is replaced on every show, so it always acts on the bean that is
        // current at that moment. Each change cancels the InkView's current operation and is
        // tracked.
        mPenSizePopupWindow.setSize(mPenBean.getPenSizeIndex(mPenBean.getPenSize()));
        mPenSizePopupWindow.setColor(mPenBean.getCurrentColor());
        mPenSizePopupWindow.setPenSizeChangeListener((event) -> {
            btnClick();
            Log.d(TAG, "size changed is : " + event.getSize());
            setPenSize(event.getSize());
            mPenBean.setCheckedSizeIndex(event.getSize());
            sendPenParamForTrack();
        });
        mPenSizePopupWindow.show(anchor, (int) -mContext.getResources().getDimension(R.dimen.miui_penengine_tool_size_win_offset_x),
                (int) -mContext.getResources().getDimension(R.dimen.miui_penengine_tool_size_win_offset_y));
    }

    private void showMultiSizePopupWindow(View anchor) {
        // Unlike the single size popup, this listener neither cancels nor tracks. Brush taps
        // inside the popup go to toolClickListener under the multi brush ids. getSelectBrush also
        // marks which popup brush is raised.
        mMultiPenSizePopupWindow.setSize(mPenBean.getPenSizeIndex(mPenBean.getPenSize()));
        mMultiPenSizePopupWindow.setColor(mPenBean.getCurrentColor());
        mMultiPenSizePopupWindow.setPenSizeChangeListener((event) -> {
            Log.d(TAG, "Multi popupWindow size changed is : " + event.getSize());
            setPenSize(event.getSize());
        });
        mMultiPenSizePopupWindow.setBrushChangeListener(toolClickListener);
        mMultiPenSizePopupWindow.setBrushLocation(getSelectBrush());
        mMultiPenSizePopupWindow.show(anchor, (int) -mContext.getResources().getDimension(R.dimen.miui_penengine_tool_size_win_offset_x),
                (int) -mContext.getResources().getDimension(R.dimen.miui_penengine_tool_size_win_offset_y));
    }

    private boolean isToolsSelected() {
        // True when the current tool is not a pen: the eraser, the ruler or rectangle select.
        return mCurrentSelectToolView == mBrushEraser || mCurrentSelectToolView == mToolRuler || mCurrentSelectToolView == mToolRectSelect;
    }

    private String getSelectBrush() {
        // Besides returning the brush name, this sets mCurrentMultiSelectToolView to the popup
        // brush for the active pen type. Other types return an empty string.
        String selectbrush = "";
        if (mPenProp.getPenTypeIndex() == 3) {
            mCurrentMultiSelectToolView = mMultiPenSizePopupWindow.mBrushPencil;
            selectbrush = "brush_pencil";
        } else if (mPenProp.getPenTypeIndex() == 1) {
            mCurrentMultiSelectToolView = mMultiPenSizePopupWindow.mBrushNormal;
            selectbrush = "brush_normal";

        } else if (mPenProp.getPenTypeIndex() == 2) {
            mCurrentMultiSelectToolView = mMultiPenSizePopupWindow.mBrushMarkPen;
            selectbrush = "brush_markpen";
        }

        Log.i(TAG, "getSelectBrush selectbrush=" + selectbrush);
        return selectbrush;
    }

    private void setSelectBrushForbig() {
        // When the layout widens, selection moves from the collapsed button to the visible brush
        // that matches the active pen type, and that brush is raised. The popup's raised brush is
        // lowered.
        if (mCurrentSelectToolView == mBrushSelect) {
            if (mPenProp.getPenTypeIndex() == 3) {
                mCurrentSelectToolView = mBrushPencil;

            } else if (mPenProp.getPenTypeIndex() == 1) {
                mCurrentSelectToolView = mBrushNormal;

            } else if (mPenProp.getPenTypeIndex() == 2) {
                mCurrentSelectToolView = mBrushMarkPen;
            }
            Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, 0);
        }
        if (mCurrentMultiSelectToolView != null) {
            Folme.useAt(mCurrentMultiSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }
    }

    private void setMultiBrushSize() {
        // After a brush is picked inside the multi popup, this refreshes the popup's size and
        // color for the new bean and lowers any non-pen tool on the toolbar. It then re-marks the
        // raised popup brush through getSelectBrush.
        updateBrushBg();
        mMultiPenSizePopupWindow.setSize(mPenBean.getPenSizeIndex(mPenBean.getPenSize()));
        mMultiPenSizePopupWindow.setColor(mPenBean.getCurrentColor());
        mMultiPenSizePopupWindow.setBrushColor();
        if (mCurrentSelectToolView != null && isToolsSelected()) {
            Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }
        getSelectBrush();
    }

    /**
     * 展示pop选择橡皮粗细
     *
     * @param anchor
     */
    private void showEraserSizePopupWindow(View anchor) {
        // Shifts the eraser popup 12 dp to the left and up by the shared size popup offset.
        mEraserSizePopupWindow.showAsDropDown(anchor,
                -DensityUtil.dip2px(mContext, 12.0F), (int) -mContext.getResources().getDimension(R.dimen.miui_penengine_tool_size_win_offset_y));
    }

    private void initToolBoxViewDim() {
        // Re-reads the margin dimensions, so that after a configuration change they follow the new
        // resource qualifiers. This resets the left swatch margin, so initColorView has to run
        // afterwards to re-apply its multi-window margin. mBrushSelect shares the pencil's
        // LayoutParams object.
        LayoutParams colorLeftLp = (LayoutParams) mLeftColorView.getLayoutParams();
        colorLeftLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_left_color_margin_start));
        mLeftColorView.setLayoutParams(colorLeftLp);

        LayoutParams colorLp = (LayoutParams) mColorView.getLayoutParams();
        colorLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_left_color_margin_start));
        colorLp.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_color_margin_start));

        mColorView.setLayoutParams(colorLp);

        LinearLayout.LayoutParams pencilLp = (LinearLayout.LayoutParams) mBrushPencil.getLayoutParams();
        pencilLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_margin_start));
        mBrushPencil.setLayoutParams(pencilLp);
        mBrushSelect.setLayoutParams(pencilLp);

        LinearLayout.LayoutParams penLp = (LinearLayout.LayoutParams) mBrushNormal.getLayoutParams();
        penLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_pen_margin_pencil_start));
        mBrushNormal.setLayoutParams(penLp);

        LinearLayout.LayoutParams markpenLp = (LinearLayout.LayoutParams) mBrushMarkPen.getLayoutParams();
        markpenLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_markpen_margin_start));
        mBrushMarkPen.setLayoutParams(markpenLp);
        LinearLayout.LayoutParams eraserLp = (LinearLayout.LayoutParams) mBrushEraser.getLayoutParams();
        eraserLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_eraser_margin_start));
        mBrushEraser.setLayoutParams(eraserLp);
        LinearLayout.LayoutParams selectLp = (LinearLayout.LayoutParams) mToolRectSelect.getLayoutParams();
        selectLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_select_margin_start));
        mToolRectSelect.setLayoutParams(selectLp);
        LinearLayout.LayoutParams rulerLp = (LinearLayout.LayoutParams) mToolRuler.getLayoutParams();
        rulerLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_ruler_margin_start));
        mToolRuler.setLayoutParams(rulerLp);
        // 粗细弹框中的铅笔
        LinearLayout.LayoutParams mulitpencilLp = (LinearLayout.LayoutParams) mMultiPenSizePopupWindow.mBrushPencil.getLayoutParams();
        mulitpencilLp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.miui_penengine_brush_multi_margin_start));
        mMultiPenSizePopupWindow.mBrushPencil.setLayoutParams(mulitpencilLp);

    }

    /**
     * Popups are dismissed because their layout and anchors were built for the old configuration.
     * Edited text is committed unless the activity is in multi-window mode. Only the two color
     * popups are recreated here, and the key listener is reattached to them.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPenSizePopupWindow != null && mPenSizePopupWindow.isShowing()) {
            mPenSizePopupWindow.dismiss();
        }
        if (mPenColorPopupWindow != null && mPenColorPopupWindow.isShowing()) {
            mPenColorPopupWindow.dismiss();
        }
        if (mMultiPenColorPopupWindow != null && mMultiPenColorPopupWindow.isShowing()) {
            mMultiPenColorPopupWindow.dismiss();
        }
        if (mMoreActionPopupWindow != null && mMoreActionPopupWindow.isShowing()) {
            mMoreActionPopupWindow.dismiss();
        }
        if (mMultiPenSizePopupWindow != null && mMultiPenSizePopupWindow.isShowing()) {
            mMultiPenSizePopupWindow.dismiss();
        }
        if (Utils.getActivity(mContext) != null && !Utils.getActivity(mContext).isInMultiWindowMode()) {
            mEditView.saveText();
        }
        mInkView.clearMode();

        mMultiPenColorPopupWindow = new PenColorPopupWindow.Builder(mContext).create(true);
        mPenColorPopupWindow = new PenColorPopupWindow.Builder(mContext).create();
        initDialogKeyListener();
        Log.i(TAG, "onConfigurationChanged densityDpi=" + newConfig.densityDpi
                + ", screenLayout=" + newConfig.screenLayout
                + ", screenHeightDp=" + newConfig.screenHeightDp
                + ", screenWidthDp=" + newConfig.screenWidthDp
                + ", smallestScreenWidthDp=" + newConfig.smallestScreenWidthDp
                + ", getLayoutDirection=" + newConfig.getLayoutDirection()
                + ", orientation=" + newConfig.orientation);

        initToolBoxViewDim();
        boolean smallscreen = isSmallScreen();
        initColorView(smallscreen);
        boolean smallScreenForBrush = isSmallScreenForBrush();
        initBrushView(smallScreenForBrush);
        // On a wide layout, selection moves off the collapsed button. On a narrow one, the
        // collapsed button is raised unless the eraser, ruler or select tool is current.
        if (!smallScreenForBrush) {
            setSelectBrushForbig();
        } else {
            if (!isToolsSelected()) {
                Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, 0);
            } else {
                Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
        }
        updateBrushBg();
        // Only the dot paper uses a drawable resource, so only it is reloaded for the new
        // configuration.
        if (currentBackground == DOT_PAPER_BACKGROUND) {
            Drawable background = getPaintBackgroundDrawable(currentBackground);
            mNestedHeaderLayout.setBackground(background);
        }
        if (mHandWritingImpl != null) {
            mHandWritingImpl.hideSelectPopWindow();
        }
    }

    /**
     * Dismisses every popup that is showing, so none stays on screen once the toolbar leaves its
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPenSizePopupWindow != null && mPenSizePopupWindow.isShowing()) {
            mPenSizePopupWindow.dismiss();
        }
        if (mPenColorPopupWindow != null && mPenColorPopupWindow.isShowing()) {
            mPenColorPopupWindow.dismiss();
        }
        if (mMultiPenColorPopupWindow != null && mMultiPenColorPopupWindow.isShowing()) {
            mMultiPenColorPopupWindow.dismiss();
        }
        if (mMultiPenSizePopupWindow != null && mMultiPenSizePopupWindow.isShowing()) {
            mMultiPenSizePopupWindow.dismiss();
        }
        if (mMoreActionPopupWindow != null && mMoreActionPopupWindow.isShowing()) {
            mMoreActionPopupWindow.dismiss();
        }
        if (mEraserSizePopupWindow != null && mEraserSizePopupWindow.isShowing()) {
            mEraserSizePopupWindow.dismiss();
        }
        Log.i(TAG, "onDetachedFromWindow");
    }

    /**
     * 处理点击尺子的操作
     *
     * @param view
     */
    private void handleClickRule(View view) {
        // Toggles the ruler. The ruler never becomes mCurrentSelectToolView, so the active pen or
        // tool stays in effect while the ruler is on.
        if (mInkView.getEnableRuler()) {
            rulerAnimation(mToolRuler);
            cancelRuler();
        } else {
            rulerAnimation(view);
            mLastSelectForRule = mCurrentSelectToolView;
            mInkView.setEnableRuler(true);
        }
    }

    /**
     * 处理拾色器的选择
     *
     * @param view
     */
    private void handleMultiColorPick(View view) {
        // Ids are compared against the popup swatches, and each toolbar swatch is checked in step
        // with the popup swatch at the same position. The checked popup slot then becomes the
        // bean's checked index. updateBrushBg saves the state.
        mCurrentSelectColorView = (ColorSelectView) view;
        mLeftColorView.setCheck(mMultiPenColorPopupWindow.mLeftColorView.getId() == view.getId());
        mCenterColorView.setCheck(mMultiPenColorPopupWindow.mCenterColorView.getId() == view.getId());
        mRightColorView.setCheck(mMultiPenColorPopupWindow.mRightColorView.getId() == view.getId());
        mMultiPenColorPopupWindow.mLeftColorView.setCheck(mMultiPenColorPopupWindow.mLeftColorView.getId() == view.getId());
        mMultiPenColorPopupWindow.mCenterColorView.setCheck(mMultiPenColorPopupWindow.mCenterColorView.getId() == view.getId());
        mMultiPenColorPopupWindow.mRightColorView.setCheck(mMultiPenColorPopupWindow.mRightColorView.getId() == view.getId());

        mPenProp.setColorIndex(mCurrentSelectColorView.getColor());
        mInkView.setPenProp(mPenProp);

        if (mMultiPenColorPopupWindow.mLeftColorView.isCheck()) {
            mPenBean.setCheckedItemIndex(0);
        } else if (mMultiPenColorPopupWindow.mCenterColorView.isCheck()) {
            mPenBean.setCheckedItemIndex(1);
        } else if (mMultiPenColorPopupWindow.mRightColorView.isCheck()) {
            mPenBean.setCheckedItemIndex(2);
        }
        mMultiPenColorPopupWindow.setPickViewColor(mPenProp.getColorIndex());
        updateBrushBg();
    }

    /**
     * 处理拾色器的选择
     *
     * @param view
     */
    private void handleColorPick(View view) {
        // Used in the single swatch layout. The color popup opens on the multi variant, and each
        // picked color overwrites the bean's checked slot. Changing the pencil's center slot sets
        // mHasChangeColor, which stops updateToolsSkin from resetting that slot to the skin's
        // black.
        mMultiPenColorPopupWindow.setColor(mPenProp.getColorIndex());
        mMultiPenColorPopupWindow.setPenColorChangeListener((event) -> {
            Log.d(TAG, "handleColorPick color changed index is : " + event.getColor() + ", mPenBean.getCheckedItemIndex()=" + mPenBean.getCheckedItemIndex());
            btnClick();
            mPenProp.setColorIndex(event.getColor());
            mPenBean.setDefaultColorArray(mPenBean.getCheckedItemIndex(), event.getColor());
            mCurrentSelectColorView.setColor(event.getColor());
            mInkView.setPenProp(mPenProp);
            updateBrushBg();
            if (mPenProp.getPenTypeIndex() == 3 && mPenBean.getCheckedItemIndex() == 1) {
                mHasChangeColor = true;
            }
        });
        mMultiPenColorPopupWindow.setMultiDefaultColor(view);
        setMultiColorToolParams();
        mMultiPenColorPopupWindow.show(view, 0,
                (int) mContext.getResources().getDimension(R.dimen.miui_penengine_tool_color_win_offset_y));
    }

    /**
     * 统计画笔颜色改变
     */
    public void sendColorParamForTrack(int beforeColor, View view) {
        // location is 1 to 3 for the toolbar swatches and 0 for any other view. The masks
        // recombine all four bytes, so the value is the color unchanged. For example, 0xFF112233
        // is sent as "#ff112233".
        HashMap<String, Object> params = new HashMap<String, Object>();
        int afterColor = mCurrentSelectColorView.getColor();
        int colorPos = 0;

        if (view.getId() == mLeftColorView.getId()) {
            colorPos = 1;
        } else if (view.getId() == mCenterColorView.getId()) {
            colorPos = 2;
        } else if (view.getId() == mRightColorView.getId()) {
            colorPos = 3;
        }

        params.put("before_color", "#" + Integer.toHexString(beforeColor & 0xFF000000 | ((beforeColor & 0xFF0000) | (beforeColor & 0xFF00) | (beforeColor & 0xFF))));
        params.put("after_color", "#" + Integer.toHexString(afterColor & 0xFF000000 | ((afterColor & 0xFF0000) | (afterColor & 0xFF00) | (afterColor & 0xFF))));
        params.put("location", colorPos);

        if (mTrackListener != null) {
            mTrackListener.sendCollectData("color_change", params);
        }
    }

    /**
     * 处理笔的颜色的选择
     *
     * @param view
     */
    private void handleClickColorPick(View view) {
        // beforeColor is captured before any change, and the listener keeps it, for tracking.
        int beforeColor = mCurrentSelectColorView.getColor();

        // Tapping the swatch that is already selected opens the palette popup to edit that slot.
        // Tapping any other swatch selects it at once.
        if (mCurrentSelectColorView == view) {
            mPenColorPopupWindow.setColor(mPenProp.getColorIndex());
            mPenColorPopupWindow.setPenColorChangeListener((event) -> {
                Log.d(TAG, "color changed index is : " + event.getColor() + ", mPenBean.getCheckedItemIndex()=" + mPenBean.getCheckedItemIndex());
                btnClick();
                mPenProp.setColorIndex(event.getColor());
                mPenBean.setDefaultColorArray(mPenBean.getCheckedItemIndex(), event.getColor());
                mCurrentSelectColorView.setColor(event.getColor());
                mInkView.setPenProp(mPenProp);
                updateBrushBg();
                // Same rule as in handleColorPick: editing the pencil's center slot marks it as
                // changed by the user.
                if (mPenProp.getPenTypeIndex() == 3 && mPenBean.getCheckedItemIndex() == 1) {
                    mHasChangeColor = true;
                }
                sendColorParamForTrack(beforeColor, view);
            });
            mPenColorPopupWindow.show(view, 0,
                    (int) mContext.getResources().getDimension(R.dimen.miui_penengine_tool_color_win_offset_y));
        } else {
            // 先结束当前触摸，再切换颜色
            setTouchEvent(MotionEvent.ACTION_UP);
            mCurrentSelectColorView = (ColorSelectView) view;
            mLeftColorView.setCheck(mLeftColorView.getId() == view.getId());
            mCenterColorView.setCheck(mCenterColorView.getId() == view.getId());
            mRightColorView.setCheck(mRightColorView.getId() == view.getId());

            mPenProp.setColorIndex(mCurrentSelectColorView.getColor());
            mInkView.setPenProp(mPenProp);

            if (mLeftColorView.isCheck()) {
                mPenBean.setCheckedItemIndex(0);
            } else if (mCenterColorView.isCheck()) {
                mPenBean.setCheckedItemIndex(1);
            } else if (mRightColorView.isCheck()) {
                mPenBean.setCheckedItemIndex(2);
            }
            updateBrushBg();
            setTouchEvent(MotionEvent.ACTION_DOWN);
            sendColorParamForTrack(beforeColor, view);
        }
    }

    /**
     * Repaints the active pen's icon on the toolbar, on the collapsed button and in the multi
     * popup with the current color. Because it ends by saving, every color and pen change that
     * passes through it is persisted.
     */
    private void updateBrushBg() {
        Log.i(TAG, "mPenProp.getPenTypeIndex()=" + mPenProp.getPenTypeIndex());
        if (mPenProp.getPenTypeIndex() == 3) {
            updateBrushViewState(mBrushPencil, "pencil", mPenProp.getColorIndex(), true);
            updateBrushViewState(mBrushSelect, "pencil", mPenProp.getColorIndex(), true);
            updateBrushViewState(mMultiPenSizePopupWindow.mBrushPencil, "pencil", mPenProp.getColorIndex(), true);

        } else if (mPenProp.getPenTypeIndex() == 1) {
            updateBrushViewState(mBrushNormal, "pen", mPenProp.getColorIndex(), true);
            updateBrushViewState(mBrushSelect, "pen", mPenProp.getColorIndex(), true);
            updateBrushViewState(mMultiPenSizePopupWindow.mBrushNormal, "pen", mPenProp.getColorIndex(), true);

        } else if (mPenProp.getPenTypeIndex() == 2) {
            updateBrushViewState(mBrushMarkPen, "markpen", mPenProp.getColorIndex(), true);
            updateBrushViewState(mBrushSelect, "markpen", mPenProp.getColorIndex(), true);
            updateBrushViewState(mMultiPenSizePopupWindow.mBrushMarkPen, "markpen", mPenProp.getColorIndex(), true);

        }
        mColorView.setColor(mCurrentSelectColorView.getColor());
        saveToolBoxState();
    }

    //换肤
    private void updateToolsSkin() {
        // Runs after each skin switch. While the user has not changed the pencil's center color,
        // that slot follows the skin's black. The change is applied to the InkView only when the
        // pencil is active and the eraser is not the current tool.
        PenBean pencilBean = mPenBeanMap.get(3);
        PenBean penBean = mPenBeanMap.get(1);
        PenBean markPenBean = mPenBeanMap.get(2);
        if (!mHasChangeColor) {
            pencilBean.setDefaultColorArray(1, SkinCompatResources.getColor(mContext, R.color.miui_penengine_black));
            if (mCurrentSelectToolView != mBrushEraser && mPenProp.getPenTypeIndex() == 3) {
                mPenProp.setColorIndex(pencilBean.getDefaultColorArray()[mPenBean.getCheckedItemIndex()]);
                mInkView.setPenProp(mPenProp);
            }
        }
        updateBrushViewForSkin(mBrushPencil, "pencil", pencilBean.getDefaultColorArray()[pencilBean.getCheckedItemIndex()]);
        updateBrushViewForSkin(mBrushNormal, "pen", penBean.getDefaultColorArray()[penBean.getCheckedItemIndex()]);
        updateBrushViewForSkin(mBrushMarkPen, "markpen", markPenBean.getDefaultColorArray()[markPenBean.getCheckedItemIndex()]);

        updateBrushViewForSkin(mMultiPenSizePopupWindow.mBrushPencil, "pencil", pencilBean.getDefaultColorArray()[pencilBean.getCheckedItemIndex()]);
        updateBrushViewForSkin(mMultiPenSizePopupWindow.mBrushNormal, "pen", penBean.getDefaultColorArray()[penBean.getCheckedItemIndex()]);
        updateBrushViewForSkin(mMultiPenSizePopupWindow.mBrushMarkPen, "markpen", markPenBean.getDefaultColorArray()[markPenBean.getCheckedItemIndex()]);

        if (mPenProp.getPenTypeIndex() == 3) {
            updateBrushViewForSkin(mBrushSelect, "pencil", mPenProp.getColorIndex());
        } else if (mPenProp.getPenTypeIndex() == 1) {
            updateBrushViewForSkin(mBrushSelect, "pen", mPenProp.getColorIndex());
        } else if (mPenProp.getPenTypeIndex() == 2) {
            updateBrushViewForSkin(mBrushSelect, "markpen", mPenProp.getColorIndex());
        }

        updateEraserView(true);
        updateSelectView(true);
        updateRulerView(true);

        ((ImageView) mToolRedo).setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.miui_penengine_action_redo));
        ((ImageView) mToolUndo).setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.miui_penengine_action_undo));
        ((ImageView) mToolMore).setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.miui_penengine_action_more));
        ((ImageView) findViewById(R.id.miui_penengine_tool_iv_done)).setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.miui_penengine_action_done));

        findViewById(R.id.miui_penengine_toolbar_line).setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_split_line_color));
        mColorView.setColor(mCurrentSelectColorView.getColor());//根据画笔当前选择颜色设置底色

        // The swatches are refreshed only when the pencil is active, because only the pencil
        // palette can change in this method.
        if (mPenProp.getPenTypeIndex() == 3) {
            mPenBean = mPenBeanMap.get(mPenProp.getPenTypeIndex());
            setColorToolParams();
            setMultiColorToolParams();
        }

        if (mTitleView != null) {
            mTitleView.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_title_edit_text));
            mTitleView.setHintTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_title_edit_hint));
        }
        if (mDateView != null) {
            mDateView.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_header_time_info));
        }
        if (mTimeView != null) {
            mTimeView.setTextColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_header_time_info));
        }
        if (mEditView != null) {
            mEditView.updateTextSkin();
        }

        // The multi popup was just rebuilt, so its divider takes the new skin color here.
        mMultiPenSizePopupWindow.getContentView().findViewById(R.id.miui_penengine_multibrush_line).setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.miui_penengine_split_line_color));
    }

    private void initToolBoxViewData() {
        //初始化画笔
        int pencilColorId = mPenBeanMap.get(3).getCurrentColor();
        updateBrushView(true, pencilColorId, "pencil");
        updatePencilView(true, mPenBeanMap.get(3).getCurrentColor());
        updatePenView(true, mPenBeanMap.get(1).getCurrentColor());
        updateMarkPenView(true, mPenBeanMap.get(2).getCurrentColor());
        updateEraserView(true);
        updateSelectView(true);
        updateRulerView(true);
    }

    //初始化粗细栏
    private void initSizePopWindowViewData(Context context) {
        // Tints each popup brush with the first entry of the matching default color array.
        int pencilSizeArrayIndex = context.getResources().getIntArray(R.array.miui_penengine_pencil_default_color_item)[0];
        int penSizeArrayIndex = context.getResources().getIntArray(R.array.miui_penengine_pen_default_color_item)[0];
        int markPenSizeArrayIndex = context.getResources().getIntArray(R.array.miui_penengine_mark_pen_default_color_item)[0];

        updateBrushViewState(mMultiPenSizePopupWindow.mBrushPencil, "pencil", pencilSizeArrayIndex, true);
        updateBrushViewState(mMultiPenSizePopupWindow.mBrushNormal, "pen", penSizeArrayIndex, true);
        updateBrushViewState(mMultiPenSizePopupWindow.mBrushMarkPen, "markpen", markPenSizeArrayIndex, true);
    }

    private void updateBrushView(boolean toolState, int colorId, String samllScreen) {
        updateBrushViewState(mBrushSelect, samllScreen, colorId, toolState);
    }

    private void updatePencilView(boolean toolState, int selectColorId) {
        updateBrushViewState(mBrushPencil, "pencil", selectColorId, toolState);
    }


    private void updatePenView(boolean toolState, int selectColorId) {
        updateBrushViewState(mBrushNormal, "pen", selectColorId, toolState);
    }

    private void updateMarkPenView(boolean toolState, int selectColorId) {
        updateBrushViewState(mBrushMarkPen, "markpen", selectColorId, toolState);
    }

    private void updateEraserView(boolean toolState) {
        updateToolViewState(mBrushEraser, "eraser", toolState);
    }

    private void updateSelectView(boolean toolState) {
        updateToolViewState(mToolRectSelect, "select", toolState);
    }

    private void updateRulerView(boolean toolState) {
        updateToolViewState(mToolRuler, "ruler", toolState);
    }

    private void updateBrushViewState(View brushView, String pen, int selectColorId, boolean toolState) {
        // The foreground is the color-tinted brush. The shadow background is dropped on black
        // paper.
        brushView.setForeground(createBrushFg(pen, selectColorId));
        if (currentBackground == BLACK_PAPER_BACKGROUND) {
            brushView.setBackground(null);
        } else {
            brushView.setBackground(createBrushBg(pen));
        }
    }

    private void updateBrushViewForSkin(View brushView, String pen, int selectColorId) {
        brushView.setForeground(createBrushFg(pen, selectColorId));
        if (currentBackground == BLACK_PAPER_BACKGROUND) {
            brushView.setBackground(null);
        } else {
            brushView.setBackground(createBrushBg(pen));
        }
    }

    private void updateToolViewState(View selectView, String selectTool, boolean toolState) {
        selectView.setBackground(createToolBg(mContext, selectTool));
    }

    /**
     * Resource names are built at runtime, for example miui_penengine_tool_eraser_shadow_s. Each
     * of the three names must exist, because an unknown name resolves to id 0, which getDrawable
     * rejects. The method returns the unselected layers: the shadow under the body. On black paper
     * with the skin enabled, the shadow layer is transparent.
     */
    private Drawable createToolBg(Context context, String brushType) {
        String selectPkgName = context.getPackageName();

        String raw = "miui_penengine_tool_" + brushType;
        String selectShadowS = raw + "_shadow_s";
        String selectShadowU = raw + "_shadow_u";
        String selectBody = raw + "_body";

        int selectShadowIdS = context.getResources().getIdentifier(selectShadowS, "drawable", selectPkgName);
        int selectShadowIdU = context.getResources().getIdentifier(selectShadowU, "drawable", selectPkgName);
        int selectBodyId = context.getResources().getIdentifier(selectBody, "drawable", selectPkgName);

        Drawable[] selectDrawable = new Drawable[2];
        Drawable[] unSelectDrawable = new Drawable[2];

        if (mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
            selectDrawable[0] = SkinCompatResources.getDrawable(context, selectShadowIdU).mutate();
            if (currentBackground != BLACK_PAPER_BACKGROUND) {
                unSelectDrawable[0] = SkinCompatResources.getDrawable(context, selectShadowIdS).mutate();
            } else {
                unSelectDrawable[0] = new ColorDrawable().mutate(); //new ColorDrawable()默认为0，即透明
            }

            selectDrawable[1] = SkinCompatResources.getDrawable(context, selectBodyId).mutate();
            unSelectDrawable[1] = SkinCompatResources.getDrawable(context, selectBodyId).mutate();
        } else {
            selectDrawable[0] = ContextCompat.getDrawable(context, selectShadowIdU).mutate();
            unSelectDrawable[0] = ContextCompat.getDrawable(context, selectShadowIdS).mutate();

            selectDrawable[1] = ContextCompat.getDrawable(context, selectBodyId).mutate();
            unSelectDrawable[1] = ContextCompat.getDrawable(context, selectBodyId).mutate();
        }

        LayerDrawable selectLayerDrawable = new LayerDrawable(selectDrawable);
        LayerDrawable unSelectLayerDrawable = new LayerDrawable(unSelectDrawable);

        Drawable[] states = new Drawable[2];
        states[0] = selectLayerDrawable;
        states[1] = unSelectLayerDrawable;
        return unSelectLayerDrawable;
    }

    /**
     * Looks up brush_<type>_head and brush_<type>_body and tints only the head with the pen color.
     * mutate keeps the tint from spreading to other users of the same drawable.
     */
    private Drawable createBrushFg(String brushType, int selectColorId) {
        String selectPkgName = mContext.getPackageName();
        String raw = "miui_penengine_brush_" + brushType;
        String selectHead = raw + "_head";
        String selectBody = raw + "_body";

        int selectHeadId = getResources().getIdentifier(selectHead, "drawable", selectPkgName);
        int selectBodyId = getResources().getIdentifier(selectBody, "drawable", selectPkgName);

        Drawable[] selectDrawable = new Drawable[2];
        Drawable selectHeadID;
        Drawable selectBodyID;
        if (mMiuiPenEngineManager != null && mMiuiPenEngineManager.getOpenBlackGroundEnable()) {
            selectHeadID = SkinCompatResources.getDrawable(mContext, selectHeadId);
            selectBodyID = SkinCompatResources.getDrawable(mContext, selectBodyId);
        } else {
            selectHeadID = ContextCompat.getDrawable(mContext, selectHeadId);
            selectBodyID = ContextCompat.getDrawable(mContext, selectBodyId);
        }

        if (selectHeadID != null) {
            selectDrawable[0] = selectHeadID.mutate();
            selectDrawable[0].setTint(selectColorId);
        }
        if (selectBodyID != null) {
            selectDrawable[1] = selectBodyID.mutate();
        }
        LayerDrawable selectLayerDrawable = new LayerDrawable(selectDrawable);
        return selectLayerDrawable;

    }

    /**
     * Always uses plain resources, never the skin. requireNonNull throws if either shadow drawable
     * is missing. The method returns only the shadow_s drawable.
     */
    private Drawable createBrushBg(String brushType) {
        String selectPkgName = mContext.getPackageName();
        String raw = "miui_penengine_brush_" + brushType;
        String selectShadowS = raw + "_shadow_s";
        String selectShadowU = raw + "_shadow_u";
        int selectShadowIdS = getResources().getIdentifier(selectShadowS, "drawable", selectPkgName);
        int selectShadowIdU = getResources().getIdentifier(selectShadowU, "drawable", selectPkgName);

        Drawable drawU = Objects.requireNonNull(ContextCompat.getDrawable(mContext, selectShadowIdU)).mutate();
        Drawable drawS = Objects.requireNonNull(ContextCompat.getDrawable(mContext, selectShadowIdS)).mutate();

        Drawable[] layers = new Drawable[2];
        layers[0] = drawU;
        layers[1] = drawS;
        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
        transitionDrawable.setCrossFadeEnabled(true);
        return drawS;
    }

    public void setInsertPicClickListener(View.OnClickListener listener) {
        mInsertPicListener = listener;
    }

    public void setSaveClickListener(View.OnClickListener listener) {
        mSaveBtnListener = listener;
    }

    /**
     * Fires only because onKeyDown starts tracking the first press. A long page-down switches to
     * the eraser.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            isLongPress = true;
            setEraser();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Page keys are consumed, and while one is held the InkView is told not to change tools on
     * touch up. A repeat marks the press as long and cancels a pending page-up color change. Back
     * saves the toolbar state.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            mInkView.setNoUpChangeTools(true);
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                isLongPress = false;
                if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                    pressKeyPAGEUP = true;
                }
            } else {
                pressKeyPAGEUP = false;
                isLongPress = true;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveToolBoxState();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 短按切换画笔或颜色
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Page-down runs the primary key action. Page-up cycles the color only for a short press
        // that began here.
        int action = event.getKeyCode();

        switch (action) {
            case KeyEvent.KEYCODE_PAGE_DOWN:
                doAboutPrimaryKey();
                mInkView.setNoUpChangeTools(false);
                return true;
            case KeyEvent.KEYCODE_PAGE_UP:
                if (!isLongPress && pressKeyPAGEUP) {
                    Log.i(TAG, "isLongPress=" + isLongPress + ", pressKeyPAGEUP=" + pressKeyPAGEUP + ", change color");
                    changeColor();
                }
                pressKeyPAGEUP = false;
                mInkView.setNoUpChangeTools(false);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 切换画笔工具
     */
    private void changeBrush(int origin_penindex) {
        // Moves to the next pen type: (origin + 1) % 4, with 0 mapped to 1, so 1 goes to 2, 2 to 3
        // and 3 to 1. Passing the current type minus 1 reselects the current type. For example,
        // origin 2 gives index 3, the pencil.
        int index = (origin_penindex + 1) % 4;

        if (index == 0) {
            index += 1;
        }
        View newBrush = null;
        String penstring = "pencil";
        if (index == 3) {//pencil
            newBrush = mBrushPencil;
            penstring = "pencil";
        } else if (index == 2) {//markpen
            newBrush = mBrushMarkPen;
            penstring = "markpen";
        } else if (index == 1) {//pen
            newBrush = mBrushNormal;
            penstring = "pen";
        } else {
            newBrush = mBrushPencil;
            penstring = "pencil";
        }
        Log.d(TAG, "origin penindex= " + origin_penindex + ", set penindex= " + index + ", pen =" + penstring);
        // selectPenType runs only when the brush was not already current.
        if (!activeTool(newBrush)) {
            selectPenType(index);
        }

        // The collapsed button shows and raises the new pen whether or not it is visible.
        updateBrushViewState(mBrushSelect, penstring, mPenProp.getColorIndex(), true);
        Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, 0);
    }

    private void changeColor() {
        // Steps to the next palette slot: 0 to 1, 1 to 2, 2 to 0. Nothing changes while select or
        // the eraser is active.
        int index = mPenBean.getCheckedItemIndex();
        index = (index + 1) % 3;

        View vColor = null;
        if (index == 0) {
            vColor = mLeftColorView;
        } else if (index == 1) {
            vColor = mCenterColorView;
        } else if (index == 2) {
            vColor = mRightColorView;
        } else {
            vColor = mLeftColorView;
        }
        Log.d(TAG, "changeColor colorIndex=" + index + ", vColor=" + vColor.getContentDescription());
        if (!isSelect() && !mInkView.isEraser) {
            handleClickColorPick(vColor);
        }
    }

    private void getFocus() {
        // Makes the toolbar focusable in touch mode and requests focus, so page keys reach its
        // onKeyDown and onKeyUp.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Attached to each popup, so page keys still drive the tools while a popup is receiving them.
     * For a held page-down, the first down clears isLongPress, the first repeat sets it, and the
     * next repeat dismisses the popups and enables the eraser. The release then runs
     * doAboutPrimaryKey and clears the flag. Returning false on the other paths lets the popup
     * keep its own handling.
     */
    private void initDialogKeyListener() {
        if (mOnKeyListener == null) {
            mOnKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.i(TAG, "mOnKeyListener onKey keyCode=" + keyCode + ",event.getKeyCode=" + event.getKeyCode() + ", event.getAction=" + event.getAction() + ", event.getRepeatCount()=" + event.getRepeatCount());
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                            dismissDialog();
                            if (!isLongPress && pressKeyPAGEUP) {
                                changeColor();
                            }
                            pressKeyPAGEUP = false;
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                            doAboutPrimaryKey();
                            isLongPress = false;
                            return true;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_PAGE_DOWN && isLongPress) {
                        dismissDialog();
                        setEraser();
                    } else if (event.getRepeatCount() == 0) {
                        isLongPress = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                            pressKeyPAGEUP = true;
                        }
                    } else {
                        isLongPress = true;
                        pressKeyPAGEUP = false;
                    }

                    return false;
                }
            };
        }
        // Reattached on every call, because the popups may have just been recreated.
        mPenColorPopupWindow.setOnKeyListener(mOnKeyListener);
        mMultiPenColorPopupWindow.setOnKeyListener(mOnKeyListener);
        mPenSizePopupWindow.setOnKeyListener(mOnKeyListener);
        mMultiPenSizePopupWindow.setOnKeyListener(mOnKeyListener);
        mEraserSizePopupWindow.setOnKeyListener(mOnKeyListener);
    }

    private void dismissDialog() {
        // With the eraser, ruler or select tool current, only the eraser popup is closed.
        // Otherwise the four pen popups are closed. The more-action popup is closed in both cases.
        if (isToolsSelected()) {
            if (mEraserSizePopupWindow.isShowing()) {
                mEraserSizePopupWindow.dismiss();
            }
        } else {
            if (mMultiPenSizePopupWindow.isShowing()) {
                mMultiPenSizePopupWindow.dismiss();
            }
            if (mPenSizePopupWindow.isShowing()) {
                mPenSizePopupWindow.dismiss();
            }
            if (mPenColorPopupWindow.isShowing()) {
                mPenColorPopupWindow.dismiss();
            }
            if (mMultiPenColorPopupWindow.isShowing()) {
                mMultiPenColorPopupWindow.dismiss();
            }
        }
        if (mMoreActionPopupWindow != null && mMoreActionPopupWindow.isShowing()) {
            mMoreActionPopupWindow.dismiss();
        }
    }

    private void doAboutPrimaryKey() {
        dismissDialog();
        Log.i(TAG, "onKeyUp KEYCODE_PAGE_DOWN doAboutPrimaryKey");
        // A short press moves to the next pen. From the eraser or select tool, type minus 1 is
        // passed, so the current pen is reselected instead of skipped. For example, pencil 3 goes
        // to pen 1, while the eraser with the pencil type goes back to the pencil. After a long
        // press, the tool that was current before the eraser is restored, unless that tool was the
        // eraser.
        if (!isLongPress) {
            if (mCurrentSelectToolView == mBrushEraser || mCurrentSelectToolView == mToolRectSelect) {
                changeBrush(mPenProp.getPenTypeIndex() - 1);
            } else {
                changeBrush(mPenProp.getPenTypeIndex());
            }
        } else {
            if (mLastSelectToolView == mToolRectSelect) {
                setSelectTool();
            } else if (mLastSelectToolView != mBrushEraser){
                changeBrush(mPenProp.getPenTypeIndex() - 1);
            }
        }
    }

    private void setEraser() {
        // Falls back to the point eraser when none has been chosen yet.
        mInkView.clearMode();
        if (currentEraserPen == null) {
            currentEraserPen = mPointProp;
        }
        Log.d(TAG, "setEraser");
        enableEraser(currentEraserPen);
        activeTool(mBrushEraser);
    }

    private void setSelectTool() {
        // Wraps the switch in synthetic UP and DOWN events so a stroke in progress continues in
        // select mode.
        mInkView.clearMode();
        setTouchEvent(MotionEvent.ACTION_UP);
        enableSelect();
        activeTool(mToolRectSelect);
        setTouchEvent(MotionEvent.ACTION_DOWN);
    }

    /**
     * 恢复默认工具
     */
    private void restoreTools() {
        // Lowers the current tool, re-reads the saved pen data, and reapplies the restored pen
        // type.
        if (mCurrentSelectToolView != null) {
            mCurrentSelectToolView.setTranslationY(mBrushTransY);
        }
        initPenData();
        initialBrush();
        setPenParams(mPenPropType);
    }

    public void setOnBackgroundListener(BackgroundChangeListener listener) {
        mBackgroundChangeListener = listener;
    }

    /**
     * 设置redo，undo的可用状态
     */
    public void resetUndoRedo(boolean enabled) {
        // Sets both buttons together and records the state, so that while the state is disabled,
        // onStepChanged does not turn the buttons back on.
        if (mToolUndo != null) {
            mToolUndo.setEnabled(enabled);
        }
        if (mToolRedo != null) {
            mToolRedo.setEnabled(enabled);
        }
        mToolRedoUndoStatus = enabled;
    }

    public interface BackgroundChangeListener {
        /**
         * Receives the paper type after each accepted setPaintBackground call.
         */
        void onSucessed(int backgroundId);
    }

    private void setTouchEvent(int action) {
        // Acts only while the last InkView touch was a MOVE, meaning a stroke is underway. It
        // feeds the InkView a synthetic event with the given action at the last recorded point.
        // For example, a color change while drawing at (120, 340) ends the stroke there and starts
        // a new one at the same point with the new color.
        if (mAction != -1) {
            if (mAction == MotionEvent.ACTION_MOVE) {
                Log.i("Alex", action + "--mAction=" + mAction + ",mDownX=" + mDownX + ",mDownY=" + mDownY);
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), action, mDownX, mDownY, 0);
                mInkView.onTouchEvent(motionEvent);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Ctrl+C and Ctrl+X are handled only when the super clipboard is supported, and both take
        // the same copy path. Key down is consumed. On key up, nothing is copied when no image is
        // selected. Otherwise the selected bitmap is sent together with the current background
        // index.
        if (Utils.isSupportSuperClipboard() && (keyCode == KeyEvent.KEYCODE_C || keyCode == KeyEvent.KEYCODE_X) && event.isCtrlPressed()) {
            Log.i(TAG, "copyContentToSuperClipboard  keyCode=" + keyCode + " event.getAction()=" + event.getAction());
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mInkView.getSelectImg() == null) {
                    return true;
                }
                mInkView.copy();
                Bitmap bitmap = mInkView.getSelectImg();
                Utils.copyContentToSuperClipboard(bitmap, mContext, MiuiHandWritingImpl.getInstance(mContext).getCurrentBackgroundIndex());
            }
        } else if (Utils.isSupportSuperClipboard() && keyCode == KeyEvent.KEYCODE_V && event.isCtrlPressed()) {
            Log.i(TAG, "copyContentToSuperClipboard  keyCode=" + keyCode + " event.getAction()=" + event.getAction());
            // Paste is applied on key up at the content center, shifted by 13.3 dp and 17.8 dp.
            // The up event then still goes on to super.dispatchKeyEvent.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                mInkView.clearMode();
                mInkView.doPaste(new PointF(mInkView.getContentRange().centerX() + DensityUtil.dip2px(mContext, 13.3f), mInkView.getContentRange().centerY() + DensityUtil.dip2px(mContext, 17.8F)), false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * One listener serves the toolbar and the popup controls and dispatches by view id. For the
     * pens, the first tap selects and the second opens the size popup. Rectangle select acts only
     * on the first tap. Color taps are ignored while select or the eraser is active.
     */
    private View.OnClickListener toolClickListener = new OnClickListener() {
        @Override
        public void onClick(View currentSelectView) {
            getFocus();
            final int viewId = currentSelectView.getId();
            if (viewId == R.id.miui_penengine_brush_pencil) {
                if (!MiuiToolBoxView.this.activeTool(currentSelectView)) {
                    MiuiToolBoxView.this.btnClick();
                    MiuiToolBoxView.this.selectPenType(3);
                } else {
                    showSizePopupWindow(currentSelectView);
                }
                sendToolClickData("brush_pencil");
            } else if (viewId == R.id.miui_penengine_brush_normal) {
                if (!MiuiToolBoxView.this.activeTool(currentSelectView)) {
                    MiuiToolBoxView.this.btnClick();
                    MiuiToolBoxView.this.selectPenType(1);
                } else {
                    showSizePopupWindow(currentSelectView);
                }
                sendToolClickData("brush_normal");
            } else if (viewId == R.id.miui_penengine_brush_markpen) {
                if (!MiuiToolBoxView.this.activeTool(currentSelectView)) {
                    MiuiToolBoxView.this.btnClick();
                    MiuiToolBoxView.this.selectPenType(2);
                } else {
                    showSizePopupWindow(currentSelectView);
                }
                sendToolClickData("brush_markpen");
            } else if (viewId == R.id.miui_penengine_brush_eraser) {
                mInkView.clearMode();
                MiuiToolBoxView.this.btnClick();
                if (currentEraserPen == null) {
                    currentEraserPen = mPointProp;
                }
                // The eraser is re-enabled on every tap, and activeTool runs afterwards, so a
                // second tap on the eraser also opens its size popup.
                enableEraser(currentEraserPen);
                if (MiuiToolBoxView.this.activeTool(currentSelectView)) {
                    MiuiToolBoxView.this.showEraserSizePopupWindow(currentSelectView);
                }
                sendToolClickData("brush_eraser");
            } else if (viewId == R.id.miui_penengine_brush_rect_select) {
                if (!MiuiToolBoxView.this.activeTool(currentSelectView)) {
                    mInkView.clearMode();
                    MiuiToolBoxView.this.btnClick();
                    enableSelect();
                }
                sendToolClickData("brush_rect_select");
            } else if (viewId == R.id.miui_penengine_brush_ruler) {
                MiuiToolBoxView.this.handleClickRule(currentSelectView);
                sendToolClickData("brush_ruler");
            } else if (viewId == R.id.miui_penengine_brush_color_default_left
                    || viewId == R.id.miui_penengine_brush_color_default_center
                    || viewId == R.id.miui_penengine_brush_color_default_right) {
                if (!isSelect() && !mInkView.isEraser) {
                    MiuiToolBoxView.this.btnClick();
                    MiuiToolBoxView.this.handleClickColorPick(currentSelectView);
                }
            } else if (viewId == R.id.miui_penengine_brush_color_default) {
                if (!isSelect() && !mInkView.isEraser) {
                    MiuiToolBoxView.this.handleColorPick(currentSelectView);
                }
            } else if (viewId == R.id.miui_penengine_brush_multi_color_default_left
                    || viewId == R.id.miui_penengine_brush_multi_color_default_center
                    || viewId == R.id.miui_penengine_brush_multi_color_default_right) {
                if (!isSelect() && !mInkView.isEraser) {
                    MiuiToolBoxView.this.btnClick();
                    Log.i(TAG, "brush_multi_color_#  click");
                    MiuiToolBoxView.this.handleMultiColorPick(currentSelectView);
                }
            } else if (viewId == R.id.miui_penengine_brush_select) {
                // The first tap on the collapsed button lowers the current tool, makes the button
                // current, and reapplies the active pen type. A second tap opens the multi size
                // popup.
                if (!MiuiToolBoxView.this.activeToolForMultiPen(currentSelectView)) {
                    MiuiToolBoxView.this.btnClick();
                    if (mCurrentSelectToolView != null) {
                        Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
                    }
                    mCurrentSelectToolView = mBrushSelect;
                    MiuiToolBoxView.this.selectPenType(mPenProp.getPenTypeIndex());
                } else {
                    MiuiToolBoxView.this.showMultiSizePopupWindow(currentSelectView);
                }
            } else if (viewId == R.id.miui_penengine_multi_brush_pencil) {
                // Picking a brush inside the multi popup switches the pen only if it was not
                // already raised, and then always refreshes the popup for the active bean.
                if (!MiuiToolBoxView.this.activeToolForMultiPen(currentSelectView)) {
                    MiuiToolBoxView.this.btnClick();
                    MiuiToolBoxView.this.selectPenType(3);
                }
                setMultiBrushSize();
            } else if (viewId == R.id.miui_penengine_multi_brush_normal) {
                if (!MiuiToolBoxView.this.activeToolForMultiPen(currentSelectView)) {
                    MiuiToolBoxView.this.btnClick();
                    MiuiToolBoxView.this.selectPenType(1);
                }
                setMultiBrushSize();
            } else if (viewId == R.id.multi_brush_markpen) {
                if (!MiuiToolBoxView.this.activeToolForMultiPen(currentSelectView)) {
                    MiuiToolBoxView.this.btnClick();
                    MiuiToolBoxView.this.selectPenType(2);
                }
                setMultiBrushSize();
            }
        }
    };
}
