/*
 * Implements the top toolbar of a page-ink editor: pen, eraser, rectangle-select, AI and ruler
 * buttons, colour swatches, undo/redo and a more-actions menu, with taps, stylus buttons and page
 * keys all turned into tool changes on the page model. Tool changes go through a few setters:
 * setPenProp for pens and setDeleteProp for the eraser write the engine config and the current
 * page item view, while the flags isEraser, isSelect, isAISelect and isAiBrush, plus
 * mSavedSelectViewType, record which mode is live. The constructor restores pen, eraser and shape
 * settings from the "creation_shpref" preferences. Popups and everything that touches the model
 * need initToolBox to run first, and saveToolBoxState writes the state back after each tool click.
 * Tool codes follow pen type values (1 ink, 2 ballpoint, 3 pencil, 4 markpen, 10 watercolor), with
 * 6 for rectangle select, 7 for eraser and 8 for AI. mBrushDisplaySequence orders the pens that
 * the stylus and page keys cycle through.
 */
package com.miui.handwriting.common.view.toolbar;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.aimodel.sd.VerifyServer;
import com.miui.aimodel.sd.data.Result;
import com.miui.aimodel.sd.data.VersionData;
import com.miui.handwriting.common.data.bean.MiuiDeleteProp;
import com.miui.handwriting.common.data.bean.PenBean;
import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.listener.ToolBoxActionCallBack;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.PreferenceUtils;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.view.check.ICheck;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.handview.BaseMiuiHandWritingView;
import com.miui.handwriting.common.view.handview.pop.AIPenPopupWindow;
import com.miui.handwriting.common.view.helper.AIEnterProcessor;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.popup.DropDownSingleChoiceMenu;
import com.miui.handwriting.common.view.popup.EraserPopupWindow;
import com.miui.handwriting.common.view.popup.MoreActionPopupWindow;
import com.miui.handwriting.common.view.popup.PenSetPopupWindow;
import com.miui.handwriting.common.view.popup.ShapeSelectPopupWindow;
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageInkView;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.AlertDialog;
import miui.accounts.ExtraAccountManager;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.math.iink.callback.MathSelectCallback;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.miui.handwriting.common.softinputhelper.KeyboardHelper;
import com.miui.handwriting.common.tools.DisplayCutoutHolder;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenColorUpdateListener;
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenSizeColorUpdateListener;
import java.util.ArrayList;
import xc.engine.api.ICreationEngine;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.miui.handwriting.common.data.bean.BackgroundWrapper;
import com.miui.handwriting.common.data.dataset.CanvasBgSet;
import com.miui.handwriting.common.data.dataset.HistorySet;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.aimodel.sd.ScreenModeUtils;
import com.miui.handwriting.common.tools.constants.Constants;
import xc.engine.utils.DisplayUtils;
import xc.engine.utils.PageSizeConfig;
import android.content.ContextWrapper;
import android.widget.LinearLayout;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.view.PageItemView;
import xc.engine.api.PenEngine;
import xc.engine.data.shape.ShapeProp;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import com.miui.handwriting.common.data.bean.ShapeEditBean;
import com.miui.handwriting.common.tools.GsonUtils;
import com.miui.handwriting.common.tools.DeviceUtils;
import xc.engine.operate.canvas.track.delete.DeleteType;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import androidx.core.content.ContextCompat;
import java.util.Objects;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.data.CurveProp;
import com.miui.libhandwritingpage.listener.PreviewListener;
import xc.engine.operate.canvas.track.delete.DeleteProp;
import android.widget.PopupWindow;
import miuix.autodensity.AutoDensityConfig;
import android.provider.Settings;

/**
 * Acts as both the toolbar contract for the editor and the shield-event listener registered on the
 * model in setMyViewMode. mPageInkViewModel stays null from construction until initToolBox, and
 * again after destroy, so nearly every click and key handler depends on that call having happened.
 */
public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {
    /**
     * Value of aiType meaning the AI tool works on a selected area; enableAi, shieldEvent and
     * unlimited pages all force this value.
     */
    public static final int AI_TYPE_AREA = 0;
    /**
     * Value of aiType meaning the AI tool covers the whole page; on the older AI path enableAI
     * passes aiType == 1 to enableAllPageAI.
     */
    public static final int AI_TYPE_ALL = 1;
    private static final String TAG = "MiuiToolBoxView";
    /**
     * Values of mSavedSelectViewType for which the stylus size keys change the pen thickness: the
     * five pen codes, leaving out select (6), eraser (7) and AI (8).
     */
    private static final Set<Integer> BRUSH_SIZE_TYPES = new HashSet<>(Arrays.asList(1, 2, 3, 4, 10));
    /**
     * Preview bitmaps per pen type, filled by the pen popup's upReivewBitmap callback and handed
     * to every new PenSetPopupWindow so previews survive the popup being rebuilt.
     */
    Map<PenType, Bitmap> srcBitmap = new HashMap<PenType, Bitmap>();
    private Context mContext;
    private View mBrushContainer;
    private View mBrushMarkPen;
    private View mBrushInk;
    private View mBrushPencil;
    private View mBrushBallpoint;
    private View mBrushWaterColor;
    private View mBrushEraser;
    /**
     * Downward offset given to inactive tool buttons; the active one animates to 0.
     * initToolViewSize rescales it, so animations that run after construction use the scaled
     * value.
     */
    private float mBrushTransY = 0f;
    private View mBrushSelect;
    private ShapeSelectPopupWindow mShapeSelectPopupWindow;
    private View mColorContainer;
    private View mScrollContainer;
    private ColorSelectView mColorView;
    private ColorSelectView mLeftColorView;
    private ColorSelectView mCenterColorView;
    private ColorSelectView mRightColorView;
    private ImageView mToolBack;
    private TextView mTextThumbnail;
    private PenSet mPenSet;
    private PenSetPopupWindow mPenSetPopupWindow;
    private ICheck mCheck;
    private DropDownSingleChoiceMenu mDropDownSingleChoiceMenu;
    private View mToolParent;
    private View mToolUndo;
    private View mToolRedo;
    private View mToolRuler;
    private View mToolRectSelect;
    private View mToolAI;
    private View mToolMore;
    private ImageView mToolShare;
    private BaseMiuiHandWritingView mHandWritingImpl;
    private boolean isPc;
    /**
     * Page model supplied by initToolBox; it is null before that call and after destroy.
     */
    private IMiuiHandWritingModel mPageInkViewModel;
    private EraserPopupWindow mEraserPopupWindow;
    private ColorPickerPopupWindow mPenColorPopupWindow;
    private MoreActionPopupWindow mEditMoreActionPopupWindow;
    private AIPenPopupWindow mAIPenPopWindow;
    private ToolBoxActionCallBack actionCallBack;
    private PenSetPopupWindow mPenSizePopupWindow;
    private OnClickListener mSaveBtnListener;
    private OnClickListener mShareBtnListener;
    private View.OnKeyListener mOnKeyListener;

    protected boolean isEraser;
    protected boolean isRuler;
    /**
     * Keyboard visibility in a multi-window setting, sampled on every touch so the more button can
     * wait 800 ms instead of 200 ms before showing its menu. Reset to false on configuration
     * change.
     */
    private boolean isKeyBoardVisInSmallWindow;
    private boolean isSelect = false;
    /**
     * Long-press state of the page keys: set by repeated key-down events and by onKeyLongPress,
     * cleared on a fresh press, and read by doAboutPrimaryKey and the PAGE_UP handler to tell
     * short from long presses.
     */
    private boolean isLongPress = false;
    /**
     * The tool button currently raised in the main bar; activeTool compares against it to decide
     * whether a tap is a first or a second tap.
     */
    private View mCurrentSelectToolView = null;
    /**
     * The raised button inside the multi-pen popup or the compact layout; activeTool resets it to
     * null, and activeToolForMultiPen treats a match with either tracker as already active.
     */
    private View mCurrentMultiSelectToolView = null;
    /**
     * Code of the active tool: a pen type value, 6 for select, 7 for eraser or 8 for AI. It picks
     * which button is raised on restore, gates the size keys and is pushed to the math data
     * manager.
     */
    private int mSavedSelectViewType = 0;
    /**
     * Eraser settings, loaded from preferences in initEraser and created on demand as a point
     * eraser of radius 6 by getCurrentEraserPen.
     */
    private MiuiDeleteProp currentEraserPen;
    /**
     * Whether the select slot shows the AI tool instead of a pen; persisted as "current_ai_brush"
     * and cleared by selectPenType.
     */
    private boolean isAiBrush = false;
    /**
     * Live AI selection mode; enableAI sets it, and cancelSelect, enableEraser and enableSelect
     * clear it. Colour swatches ignore taps while it is set.
     */
    private boolean isAISelect = false;
    private StylusPenQuickMenu mStylusPenQuickMenu;
    /**
     * Tool that was raised before the latest activeTool call, used by the long-press branch of
     * doAboutPrimaryKey.
     */
    private View mLastSelectToolView = null;
    private int mAction = -1;
    private boolean mHasChangeColor = false;
    /**
     * Swatch whose colour is the pen's active one; setColorToolParams and handleClickColorPick
     * keep it in step with the pen's checked index.
     */
    private ColorSelectView mCurrentSelectColorView = null;
    private View mLastSelectForRule = null;
    private boolean mPageWindowShowing = false;
    private androidx.appcompat.app.AlertDialog mHotKeyPopDialog;
    private int aiType = AI_TYPE_ALL;
    /**
     * Pen type value that was current before the last selectPenType call, with -1 meaning none
     * yet; changeLastBrush switches back to it.
     */
    private int lastPenIndex = -1;
    /**
     * Second pen value kept by changeLastBrush so it can still toggle when lastPenIndex already
     * equals the current pen.
     */
    private int tempPenIndex = -1;
    /**
     * Latest page previews from onPreviewUpdate, indexed by page position in
     * getCurrentPagePreView.
     */
    private List<PagePreviewData> multiPreviewDataList;
    private AlertDialog mDeletePageDialog;
    private AlertDialog mPageSizeDialog;
    /**
     * Callback registered with the math data manager in registerListener and removed in
     * onDetachedFromWindow and destroy.
     */
    private MathSelectCallback mathSelectCallBack = new MathSelectCallback() {
        @Override
        public void onExitSelect() {
            Log.d(TAG, "onExitSelect: CurrentType:" + mSavedSelectViewType);
            // When the saved tool is rectangle select (6), leaving math selection keeps select
            // mode; for any other tool the math select state is reset to 0 and selection is
            // cancelled.
            if (mSavedSelectViewType != 6) {
                mPageInkViewModel.getMiCurveEngine().getMathDataManager().setSelectState(0);
                cancelSelect();
            }
        }

        @Override
        public void onMathSelectRequired(RectF box, List<DataCurve> selectedCurves) {

        }
    };
    /**
     * Shared handler for undo and redo: it stops any running math animation before the step and
     * shows a loading dialog until the model finishes.
     */
    private View.OnClickListener toolUndoRedoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getFocus();
            mPageInkViewModel.getCurrentItemView().getCreationEngine().getCurveEngine()
                    .getMathSystem().cancelAnimation();
            int id = view.getId();
            if (id == R.id.creation_tool_iv_undo) {
                // isFastClick is keyed by view id, so rapid taps on one button are dropped while
                // undo and redo still debounce separately.
                if (!Utils.isFastClick(id)) {
                    mHandWritingImpl.showLoadingDialog();
                    mPageInkViewModel.undo();
                }
            } else if (id == R.id.creation_tool_iv_redo && !Utils.isFastClick(id)) {
                mHandWritingImpl.showLoadingDialog();
                mPageInkViewModel.redo();
            }
        }
    };
    /**
     * Single handler for every tool and swatch button, dispatching on view id. Every branch falls
     * through to saveToolBoxState, so each tap persists the resulting tool state.
     */
    private final View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hides the soft keyboard and takes focus back, so the key listeners on this view
            // receive page and stylus keys after a tap.
            Utils.hideSoftInput(view);
            getFocus();
            int id = view.getId();
            if (id == R.id.creation_brush_ballpoint) {
                brushClick(view, PenType.BALL);
            } else if (id == R.id.creation_brush_pencil) {
                brushClick(view, PenType.PENCIL);
            } else if (id == R.id.creation_brush_ink) {
                brushClick(view, PenType.INK);
            } else if (id == R.id.creation_brush_markpen) {
                brushClick(view, PenType.MARK);
            } else if (id == R.id.creation_brush_watercolor) {
                brushClick(view, PenType.WATER_COLOR);
            } else if (id == R.id.creation_brush_eraser) {
                // btnClick cancels pending input before switching; enableEraser runs before
                // activeTool, so a second tap on an already raised eraser opens the size popup
                // with the eraser already live.
                btnClick();
                enableEraser(getCurrentEraserPen());
                if (activeTool(view)) {
                    showEraserSizePopupWindow(view);
                }
            } else if (id == R.id.creation_brush_ai) {
                // New AI path: until AIEnterProcessor reports that the guide has been shown, the
                // tap only asks the callback to show it; after that, enableAi switches to area
                // mode.
                if (RomUtils.isUseNewCreationAI()) {
                    if (!AIEnterProcessor.INSTANCE.isShowGuide(mContext)) {
                        actionCallBack.showGuide(false);
                    } else {
                        enableAi(view);
                    }
                } else {
                    btnClick();
                    // Older AI path: unlimited pages only support area mode, so aiType is forced
                    // to AI_TYPE_AREA before enableAI; a second tap opens the area or full-page
                    // chooser.
                    if (mPageInkViewModel.isUnlimited()) {
                        aiType = AI_TYPE_AREA;
                        enableFullPageSelect(false);
                    }
                    enableAI();
                    if (activeTool(view)) {
                        showAIPopWindow(view, 0);
                    }
                }
            } else if (id == R.id.creation_brush_rect_select) {
                // First tap enters select mode; a tap on the already raised select button only
                // closes open popups.
                if (!activeTool(view)) {
                    btnClick();
                    dismissPopupWindow();
                    enableSelect();
                } else {
                    dismissPopupWindow();
                }
            } else if (id == R.id.creation_brush_ruler) {
                // The ruler is an overlay toggle and does not change the active drawing tool.
                handleClickRule(view);
            } else if (id == R.id.creation_brush_color_default_left
                    || id == R.id.creation_brush_color_default_center
                    || id == R.id.creation_brush_color_default_right
                    || id == R.id.creation_brush_color_default) {
                // colors can only be picked while a drawing pen is active
                if (!isSelect && !isEraser && !isAISelect) {
                    btnClick();
                    handleClickColorPick(view);
                }
            } else if (id == R.id.creation_brush_select) {
                // Select slot of the compact layout: the first tap lowers the previously raised
                // button and restores either the AI tool or the current pen; a second tap opens a
                // pen popup, the single-pen one anchored at the ink button in limited mode and the
                // multi-pen one otherwise.
                if (!activeToolForMultiPen(view)) {
                    btnClick();
                    if (mCurrentSelectToolView != null) {
                        Folme.useAt(mCurrentSelectToolView).state()
                                .to(ViewProperty.TRANSLATION_Y, mBrushTransY);
                    }
                    mCurrentSelectToolView = mBrushSelect;
                    if (isAiBrush) {
                        enableAI();
                    } else {
                        selectPenType(getCurrentPenBen().getPenType());
                    }
                } else {
                    dismissPopupWindow();
                    if (mLimitedToolbar) {
                        showPenSizePopupWindow(mBrushInk);
                    } else {
                        showMultiPenSizePopupWindow(view);
                    }
                }
                // Swatches stay usable unless AI selection is live; for example, after restoring
                // the AI tool they are greyed out.
                updateSelectColorView(!isAISelect);
            } else if (id == R.id.creation_multi_brush_ballpoint) {
                multiBrushClick(view, PenType.BALL);
            } else if (id == R.id.creation_multi_brush_pencil) {
                multiBrushClick(view, PenType.PENCIL);
            } else if (id == R.id.creation_multi_brush_ink) {
                multiBrushClick(view, PenType.INK);
            } else if (id == R.id.creation_multi_brush_markpen) {
                multiBrushClick(view, PenType.MARK);
            } else if (id == R.id.creation_multi_brush_watercolor) {
                multiBrushClick(view, PenType.WATER_COLOR);
            } else if (id == R.id.creation_multi_ai_select) {
                // Same guide gate as the AI button, but from inside the multi-pen popup; showGuide
                // receives true to mark that origin.
                if (RomUtils.isUseNewCreationAI() && !AIEnterProcessor.INSTANCE.isShowGuide(mContext)) {
                    actionCallBack.showGuide(true);
                } else {
                    isAISelect = true;
                    multiToolClick(view);
                    enableAI();
                }
            }
            // Persists pens, tool code, eraser and AI type after every tap, whatever branch ran.
            saveToolBoxState();
        }
    };
    /**
     * Handles the AI popup's two choices: full page sets AI_TYPE_ALL and enables whole-page AI,
     * area sets AI_TYPE_AREA and disables it; both then call enableAI.
     */
    private final AIPenPopupWindow.OnAIPenClickListener aiPenClickListener = new AIPenPopupWindow.OnAIPenClickListener() {
        @Override
        public void onFullPageClick() {
            aiType = AI_TYPE_ALL;
            btnClick();
            enableFullPageSelect(true);
            enableAI();
        }

        @Override
        public void onSelectClick() {
            aiType = AI_TYPE_AREA;
            btnClick();
            enableFullPageSelect(false);
            enableAI();
        }
    };
    /**
     * Registered at the end of the constructor and removed in destroy; it refreshes icons and the
     * stylus menu whenever a pen bean changes.
     */
    private PenSet.PenSetChangeListener mPenSetChangeListener;
    /**
     * Limited toolbar mode, true when the launching intent carries "external_launch" or
     * "limited_toolbar"; it leaves only ink, select, eraser, undo/redo and a clear button.
     */
    private boolean mLimitedToolbar = false;
    /**
     * Pen codes that the primary key and eraser toggle cycle through, in display order; the AI
     * code 8 is appended once the AI check grants permission.
     */
    private List<Integer> mBrushDisplaySequence;

    public MiuiToolBoxView(Context context) {
        this(context, null);
    }

    public MiuiToolBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the toolbar before any model exists. initPenData must precede setSelectBrushForBig or
     * setSelectBrushForSmall because those read mSavedSelectViewType, and initToolBoxViewData runs
     * afterwards so the icons get the restored colours. Popups are not created here; initialBrush
     * creates them during initToolBox.
     */
    public MiuiToolBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPenSet = new PenSet();
        LayoutInflater.from(context).inflate(R.layout.creation_tool_bar, this);
        initPadding();
        initToolBoxView(context, this);
        // Two separate screen checks: isSmallScreenNoShare decides between one swatch and three,
        // while isSmallScreenForBrush decides between the single select slot and the row of
        // individual pens.
        boolean isSmallWindow = UIUtils.isSmallScreenNoShare(context);
        initColorView(isSmallWindow);
        boolean isBigFontWindow = UIUtils.isSmallScreenForBrush(context);
        initBrushView(isBigFontWindow);
        initPenData();
        if (!isBigFontWindow) {
            setSelectBrushForBig();
        } else {
            setSelectBrushForSmall();
        }
        initShapeData();
        initEraser();
        initToolBoxViewData();
        getFocus();
        // The display sequence must exist before verifyUser, because its server callback may
        // append the AI code 8 to it.
        initBrushDisplaySequence();
        initToolViewSize();
        verifyUser();
        // Reads the launch flags; any failure, or a missing activity or intent, leaves
        // mLimitedToolbar false.
        try {
            Activity act = Utils.getActivity(mContext);
            if (act != null) {
                Intent intent = act.getIntent();
                boolean external = intent != null && intent.getBooleanExtra("external_launch", false);
                boolean limited = intent != null && intent.getBooleanExtra("limited_toolbar", false);
                mLimitedToolbar = external || limited;
                Log.d(TAG, "MiuiToolBoxView: mLimitedToolbar=" + mLimitedToolbar);
            }
        } catch (Throwable t) {
            // ignore
        }
        // Applies limited visibility after every other init step, so it overrides the visibility
        // set by initBrushView and initColorView.
        applyLimitedToolbarIfNeeded();
        if (mLimitedToolbar) {
            // initBrushDisplaySequence first ran while mLimitedToolbar was still false, so in
            // limited mode it is rebuilt to hold only ink (1).
            initBrushDisplaySequence();
        }
        mPenSetChangeListener = new PenSet.PenSetChangeListener() {
            @Override
            public void onPenBeanChanged(PenBean penBean) {
                onPenSetChanged(penBean);
            }
        };
        mPenSet.addListener(mPenSetChangeListener);
    }

    /**
     * Decides whether the AI tool may be offered. Matching RomUtils.isN81A grants permission at
     * once; without network permission the AI tool is hidden. Otherwise the signed-in account from
     * the extra account manager is checked by VerifyServer, where result code 0 grants permission
     * and anything else, including a null result or no account, hides the AI tool.
     */
    private void verifyUser() {
        if (RomUtils.isN81A()) {
            PreferenceUtils.setAIBrushPermission(true);
            return;
        }
        if (!PreferenceUtils.isNetworkPermissionAccepted()) {
            hideAI();
            return;
        }
        Account account = ExtraAccountManager.getXiaomiAccount(HandWritingViewApplication.INSTANCE.getApplication());
        if (account != null) {
            VerifyServer server = new VerifyServer();
            server.getServerVersion(account.name, new VerifyServer.CallBack() {
                @Override
                public void onCallBack(Result<VersionData> result) {
                    // The callback can arrive after the view is gone, so a null context ends it
                    // early.
                    if (mContext == null) {
                        return;
                    }
                    if (result != null && result.getCode() == 0) {
                        PreferenceUtils.setAIBrushPermission(true);
                        if (!UIUtils.isSmallScreenForBrush(mContext)) {
                            mToolAI.setVisibility(GONE);
                        }
                        // Limited mode keeps its single-ink sequence, so AI is not added to it.
                        if (!mLimitedToolbar) {
                            mBrushDisplaySequence.add(8);
                        }
                    } else {
                        hideAI();
                    }
                }
            });
        } else {
            hideAI();
        }
    }


    /**
     * Connects the stylus quick menu to this toolbar; mPageInkViewModel must already be set by
     * initToolBox. Its four listeners write back into the current pen bean and the engine, and the
     * closing block sets the menu's highlight to match the live mode: eraser, selection or AI, or
     * pen.
     */
    public void setStylusPenQuickMenu(StylusPenQuickMenu stylusPenQuickMenu) {
        this.mStylusPenQuickMenu = stylusPenQuickMenu;
        this.mStylusPenQuickMenu.setPageInkModel(mPageInkViewModel.getPageInkModel());
        this.mStylusPenQuickMenu.setAlphaUpdateListener(new OnQuickPenColorUpdateListener() {
            @Override
            public void update(int color, int alpha) {
                // The engine's pen prop is written directly first, then the bean is updated and
                // re-pushed through setPenProp. setDefaultHSLArray stores the colour in the
                // checked swatch slot, so the visible swatch keeps the picked colour.
                mPageInkViewModel.getEngineConfig().penProp.setPenAlpha(alpha);
                mPageInkViewModel.getEngineConfig().penProp.setPenColor(color);
                PenBean currentPenBean = getCurrentPenBen();
                if (currentPenBean != null) {
                    HSLColor hslColor = new HSLColor(color);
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
                // Size changes reach both the engine config and the current bean, so a later
                // setPenProp does not restore the old size.
                float penSize = size;
                mPageInkViewModel.getEngineConfig().penProp.setPenSize(penSize);
                PenBean currentPenBean = getCurrentPenBen();
                if (currentPenBean != null) {
                    currentPenBean.setPenSize(penSize);
                    setPenProp(currentPenBean.convert());
                }
            }
        });
        // Eraser changes update the cached eraser bean, and setDeleteProp pushes them to the
        // engine and echoes them back to the menu.
        this.mStylusPenQuickMenu.setEraserUpdateListener((type, size) -> {
            getCurrentEraserPen().setDeleteType(type);
            getCurrentEraserPen().setDeleteRadius(size);
            setDeleteProp(getCurrentEraserPen().covert());
        });
        // The swatch index and colour are stored in the bean before setColorToolParams redraws the
        // three swatches from it; the bean's active colour and alpha are then set and pushed, and
        // updateBrushBg retints the icons and persists the state.
        this.mStylusPenQuickMenu.setColorSelectUpdateListener((index, color) -> {
            PenBean currentPenBean = getCurrentPenBen();
            if (currentPenBean != null) {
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
        // Initial highlight: eraser mode selects the eraser, select or AI modes select neither,
        // and pen mode selects the pen.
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

    /**
     * Revokes AI permission and hides the AI button. If the AI tool was live, the tool code falls
     * back to the current pen's value. changeBrush runs only when the model exists, because
     * constructor-time calls happen before initToolBox, and the raised button is then recomputed
     * for the current layout.
     */
    private void hideAI() {
        PreferenceUtils.setAIBrushPermission(false);
        if (isAiBrush) {
            PenBean currentPenBen = getCurrentPenBen();
            if (currentPenBen != null) {
                mSavedSelectViewType = currentPenBen.getPenType().getValue();
            }
            if (mPageInkViewModel != null) {
                changeBrush(mSavedSelectViewType);
            }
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
        // Top padding is the cutout holder's safe top, plus the status bar height only in small
        // window mode; onConfigurationChanged recomputes it.
        int paddingTop = DisplayCutoutHolder.INSTANCE.getSafeTop()
                + (UIUtils.isSmallWindowMode(mContext) ? UIUtils.getStatusBarHeight(getContext()) : 0);
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Creates one key listener and attaches it to the eraser, colour, pen-set and pen-size popups,
     * so page keys still work while a popup holds focus. createPopupWindows must run first. On
     * key-up, PAGE_UP dismisses popups and moves to the next swatch, and PAGE_DOWN runs the
     * primary key action.
     */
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

    /**
     * Default order is ballpoint, pencil, ink, markpen, watercolor (2, 3, 1, 4, 10), with AI (8)
     * added on devices matching RomUtils.isN81A. For example, a short primary key press on pencil
     * (index 1) moves to index 2, which is ink.
     */
    private void initBrushDisplaySequence() {
        // 设置默认排列顺序
        mBrushDisplaySequence = new ArrayList<>();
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

    /**
     * Sampled before dispatch so that the more button's delayed popup uses the keyboard state from
     * the moment of the tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 先记录是否小窗键盘是否开启状态
        isKeyBoardVisInSmallWindow = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(Utils.getActivity(mContext));
        return super.dispatchTouchEvent(event);
    }

    /**
     * Binds the inflated views. All tool and swatch buttons share toolClickListener, which
     * dispatches on id. Undo and redo start disabled until onStepChanged reports available steps,
     * and share starts disabled until setShareIconState enables it.
     */
    private void initToolBoxView(Context context, View view) {
        mToolParent = view.findViewById(R.id.creation_tool_parent);
        mScrollContainer = view.findViewById(R.id.creation_tool_panel_group);
        mBrushContainer = view.findViewById(R.id.creation_tool_panel_container);
        mColorContainer = view.findViewById(R.id.creation_tool_color_group);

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
        // The swatch accessibility labels are formatted with their positions 1, 2 and 3.
        mLeftColorView.setContentDescription(String.format(getResources().getString(R.string.creation_tool_color_left), 1));
        mCenterColorView.setContentDescription(String.format(getResources().getString(R.string.creation_tool_color_center), 2));
        mRightColorView.setContentDescription(String.format(getResources().getString(R.string.creation_tool_color_right), 3));

        mToolUndo = view.findViewById(R.id.creation_tool_iv_undo);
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
        initClickListener();
        mToolBack = findViewById(R.id.creation_tool_iv_back);
        // Back button: it first flags the math system as saved, with every link of the engine
        // chain null-checked and any exception only printed, then hands the click to
        // mSaveBtnListener.
        mToolBack.setOnClickListener(v -> {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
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
        // Forwards thumbnail taps to the action callback supplied through setActionCallBack.
        mTextThumbnail.setOnClickListener(v -> {
            actionCallBack.clickThumbnail();
        });
        initToolBoxViewDim();
    }

    /**
     * Wires the more and share buttons. In limited mode the more button clears the current page
     * and does nothing on an empty page; otherwise the menu is rebuilt on every tap so it reflects
     * the current page, then shown after a delay that lets the keyboard hide first.
     */
    private void initClickListener() {
        mToolMore.setOnClickListener(v -> {
            if (Utils.isFastClick()) {
                return;
            }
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
                mToolMore.postDelayed(() -> {
                    // The delayed show checks again, so a second tap arriving while the first show
                    // is still pending does not open the menu twice.
                    if (mEditMoreActionPopupWindow.isShowing()) {
                        Log.d("MiuiToolBoxView", "mEditMoreActionPopupWindow isShowing");
                        return;
                    }
                    mEditMoreActionPopupWindow.showAsDropDown(mToolMore, calculateMorePopupWindowOffset(mEditMoreActionPopupWindow), direction);
                    // In multi-window mode the menu is initialised again after it is shown.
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
        if (mPageInkViewModel != null) {
            mPageInkViewModel.onTitleColorChanged(colorMode, mDeleteAnimationDuration);
        }
    }

    /**
     * Refreshes the more menu from the current page before each show. The parameter receives
     * isUnlimited(), which picks the clear-content title. The action callback routes each menu
     * item, and page-size selection continues through the drop-down menu into adjustPageSize.
     */
    private void initEditMorePopupWindow(boolean currentBackgroundSimple) {
        mEditMoreActionPopupWindow.setBgColorChooseVisible(mPageInkViewModel.canChangeSizeConfig(mPageInkViewModel.getCurrentPosition()));
        mEditMoreActionPopupWindow.setOnKeyListener(mOnKeyListener);
        mEditMoreActionPopupWindow.updateClearContentTitle(currentBackgroundSimple);
        mEditMoreActionPopupWindow.setShowShare(UIUtils.isSmallScreenNoShare(mContext));
        mEditMoreActionPopupWindow.setActionCallBack(new MoreActionPopupWindow.ActionCallBack() {
            @Override
            public void call(int action) {
                // 点击editMorePopupWindow控制弹窗是否dismiss
                if (action != MoreActionPopupWindow.ACTION_PAGE_SIZE) {
                    mEditMoreActionPopupWindow.dismiss();
                }

                if (action == MoreActionPopupWindow.ACTION_PICK_IMAGE) {
                    if (actionCallBack != null) {
                        actionCallBack.insertImage();
                    }
                }
                else if (action == MoreActionPopupWindow.ACTION_INSERT_TEXT) {
                    // Switches to select mode before adding text at the position chosen by
                    // getTextLocation.
                    enableViewSelect();
                    insertRichText();
                }
                else if (action == MoreActionPopupWindow.ACTION_SHOW_KEY_SHORT) {//显示快捷键说明布局
                    Activity mActivity = Utils.getActivity(mContext);
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    // Sizes the shortcut dialog: the content is measured unconstrained, the width
                    // is capped at 95% and the height at 85% of the screen. When the width is
                    // capped, each key image gets a third of it; for example, a 1000 px screen
                    // caps at 950 px and each image gets 316 px.
                    View view = inflate(mActivity, R.layout.creation_shortcut_key_view, null);
                    mHotKeyPopDialog = MoreActionPopupWindow.getHotKeyPopDialog(mActivity, view);
                    if (mHotKeyPopDialog != null) {
                        mHotKeyPopDialog.show();

                        // The window can only be adjusted after show(); if there is none, the size
                        // fixes are skipped.
                        if (mHotKeyPopDialog.getWindow() == null) {
                            return;
                        }
                        // 1、获取宽高
                        view.measure(0, 0);
                        //屏幕窄适配
                        int screenWidth = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.95F);
                        int screenHeight = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.85F);
                        Log.d("MiuiToolBoxView", "screenWidth:" + screenWidth + ",getMeasuredWidth:" + view.getMeasuredWidth());
                        // 2、修改布局的参数
                        WindowManager.LayoutParams lp = mHotKeyPopDialog.getWindow().getAttributes();
                        // 如果宽度过宽则限制宽度
                        if (view.getMeasuredWidth() >= screenWidth) {
                            Log.e("MiuiToolBoxView", "screen width is too small");
                            lp.width = screenWidth;
                            View primaryKey = view.findViewById(R.id.creation_img_primary_key);
                            if (primaryKey != null) {
                                ViewGroup.LayoutParams lp2 = primaryKey.getLayoutParams();
                                lp2.width = lp.width / 3;
                                primaryKey.setLayoutParams(lp2);
                            }
                            View subKey = view.findViewById(R.id.creation_img_sub_key);
                            if (subKey != null) {
                                ViewGroup.LayoutParams lp2 = subKey.getLayoutParams();
                                lp2.width = lp.width / 3;
                                subKey.setLayoutParams(lp2);
                            }
                            mHotKeyPopDialog.getWindow().setAttributes(lp);
                        }
                        // 如果高度过高也进行控制
                        if (view.getMeasuredHeight() >= screenHeight) {
                            Log.e("MiuiToolBoxView", "screen  height is too small");
                            lp.height = screenHeight;
                            mHotKeyPopDialog.getWindow().setAttributes(lp);
                        }
                        //字体过大适配
                        if (mHotKeyPopDialog.getContext().getResources().getConfiguration().fontScale > DisplayUtils.DEFAULT_FONT_SIZE) {
                            if (ScreenModeUtils.isFull(mContext)) {
                                lp.width = mHotKeyPopDialog.getContext().getResources().getDimensionPixelOffset(R.dimen.creation_hot_key_dialog_max_width);
                                mHotKeyPopDialog.getWindow().setAttributes(lp);
                            }
                        }

                    }
                }
                else if (action == MoreActionPopupWindow.ACTION_DELETE_PAGE) {
                    // The confirm button deletes only when more than one page exists; with a
                    // single page, confirming does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.creation_more_tool_delete_page);
                    builder.setMessage(R.string.creation_more_tool_delete_page_message);
                    builder.setPositiveButton(R.string.creation_ppw_select_delete, (dialog, which) -> {
                        if (mPageInkViewModel.getPageCount() > 1) {
                            ArrayList<Integer> pageIndexs = new ArrayList<>();
                            pageIndexs.add(mPageInkViewModel.getCurrentPosition());
                            mPageInkViewModel.deletePage(pageIndexs);
                        }
                    });
                    builder.setNegativeButton(R.string.creation_edit_limit_dialog_cancel, null);
                    mDeletePageDialog = builder.create();
                    mDeletePageDialog.show();
                } else if (action == MoreActionPopupWindow.ACTION_SHARE) {
                    if (mShareBtnListener != null) {
                        mShareBtnListener.onClick(mToolMore);
                    }
                } else if (action == MoreActionPopupWindow.ACTION_INSERT_SHAPE) {
                    // A new shape picker is built for each use. Types 1 to 7 each select the bean
                    // of the same type, and any other value keeps the previous current shape
                    // before select mode is entered and the shape is inserted.
                    mShapeSelectPopupWindow = new ShapeSelectPopupWindow(getContext());
                    mShapeSelectPopupWindow.setActionCallBack(new ShapeSelectPopupWindow.ShapeSelectCallBack() {
                        @Override
                        public void call(int shapeType) {
                            ShapeEditSet.initShapeEditBeans(getContext());
                            if (shapeType == 7) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(7));
                            } else if (shapeType == 2) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(2));
                            } else if (shapeType == 3) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(3));
                            } else if (shapeType == 5) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(5));
                            } else if (shapeType == 6) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(6));
                            } else if (shapeType == 1) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(1));
                            } else if (shapeType == 4) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(4));
                            }

                            if (mShapeSelectPopupWindow != null && mShapeSelectPopupWindow.isShowing()) {
                                mShapeSelectPopupWindow.dismiss();
                            }
                            enableViewSelect();
                            insertShape();
                        }

                        @Override
                        public void callBackground(int bgColor, int bgIndex) {

                        }
                    });
                    // Despite its name, this value is the picker's vertical offset: head height
                    // minus icon size minus top margin.
                    int mScreenDensity = (int) (getContext().getResources().getDimension(R.dimen.creation_tools_head_height)-
                            getContext().getResources().getDimension(R.dimen.creation_tool_head_icon_size)-
                            getContext().getResources().getDimension(R.dimen.creation_tool_bar_topmargin));
                    Log.d("MiuiToolBoxView","more y:"+mScreenDensity);
                    Utils.hideSoftInput(mToolMore);
                    mShapeSelectPopupWindow.showAsDropDown(mToolMore, calculateMorePopupWindowOffset(mShapeSelectPopupWindow), mScreenDensity);
                } else if (action == MoreActionPopupWindow.ACTION_CLEAR_CONTENT) {
                    // Clearing is skipped for an empty page.
                    if (!mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition())) {
                        mPageInkViewModel.clearPage(mPageInkViewModel.getCurrentPosition());
                    }
                } else if (action == MoreActionPopupWindow.ACTION_PAGE_SIZE) {
                    // The page size can only change on an empty page; otherwise a toast explains
                    // why and nothing else happens. undoConfig keeps the current size for undo,
                    // and pageSizeConfig is the copy that gets edited.
                    if (!mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition())) {
                        Toast.makeText(mContext.getApplicationContext(), mContext.getApplicationContext().getString(R.string.creation_page_unbounded_with_content_change_size_limit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PageSizeConfig undoConfig = getPageSizeConfig(mPageInkViewModel.getCurrentPosition(),mPageInkViewModel.isUnlimited());
                    PageSizeConfig pageSizeConfig = new PageSizeConfig(undoConfig);
                    mDropDownSingleChoiceMenu = new DropDownSingleChoiceMenu(mContext);
                    List<String> items = new ArrayList<>();
                    // The item lists differ: PC mode offers five entries with no unbounded or
                    // custom option, and other modes offer seven. setDefaultItem and
                    // selectPageSizeItem rely on this order.
                    if (mPageInkViewModel.isPcMode()) {
                        items.add(mContext.getString(R.string.creation_page_size_default_v));
                        items.add(mContext.getString(R.string.creation_page_size_default_h));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_v), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_h), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_1_1), 1, 1));
                    } else {
                        items.add(mContext.getString(R.string.creation_page_size_unbounded));
                        items.add(mContext.getString(R.string.creation_page_size_default_v));
                        items.add(mContext.getString(R.string.creation_page_size_default_h));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_v), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_h), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_1_1), 1, 1));
                        items.add(mContext.getString(R.string.creation_page_size_custom));
                    }
                    mDropDownSingleChoiceMenu.setAnchorView(mEditMoreActionPopupWindow.showAnchorView());
                    mDropDownSingleChoiceMenu.setItems(items);
                    setDefaultItem(pageSizeConfig, mPageInkViewModel.getPageCount());
                    mDropDownSingleChoiceMenu.show();
                    mDropDownSingleChoiceMenu.setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onItemSelected(DropDownSingleChoiceMenu popupMenu, int position) {
                            //如果pagesizeicon对应的页面大小和选的一样，则不进行修改操作
                            if (TextUtils.equals(mEditMoreActionPopupWindow.getPageSizeText().toString(), popupMenu.getItems().get(position))
                                    && !TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_custom))) {
                                return;
                            }
                            mDropDownSingleChoiceMenu.dismiss();
                            if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_custom))) {
                                //自定义页面大小，通过本地广播发起
                                Intent intent = new Intent();
                                intent.setAction(Constants.ADJUST_PAGE_SIZE_INTENT);
                                pageSizeConfig.pageType = 7;
                                if (pageSizeConfig.isUnLimit) {
                                    intent.putExtra("pageWidth", UIUtils.getRealWidth(mContext));
                                    intent.putExtra("pageHeight", UIUtils.getRealHeight(mContext));
                                    intent.putExtra("pageUnit", 1);
                                } else if (pageSizeConfig.type == 1) {
                                    int w = pageSizeConfig.width;
                                    int h = pageSizeConfig.height;
                                    intent.putExtra("pageWidth", w);
                                    intent.putExtra("pageHeight", h);
                                    intent.putExtra("pageUnit", 1);
                                } else if (pageSizeConfig.type == 2) {
                                    int w = pageSizeConfig.width;
                                    int h = pageSizeConfig.height;
                                    intent.putExtra("pageWidth", w);
                                    intent.putExtra("pageHeight", h);
                                    intent.putExtra("pageUnit", 2);
                                } else {
                                    // Standard pages are scaled to their standard width. For
                                    // example, standardWidth 1000 with 755 x 1156 gives h = 1156 *
                                    // 1000 / 755 = 1531 in integer math; the multiplication runs
                                    // before the division, which keeps that precision.
                                    int w = pageSizeConfig.standardWidth;
                                    int h = pageSizeConfig.height * w / pageSizeConfig.width;
                                    intent.putExtra("pageWidth", w);
                                    intent.putExtra("pageHeight", h);
                                    intent.putExtra("pageUnit", 1);
                                }
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                mEditMoreActionPopupWindow.dismiss(false);
                                return;
                            }
                            // Each standard label sets a fixed page type, width, height and
                            // orientation. Portrait and landscape share the same width and height
                            // and differ only in orientation. The 1:1 option keeps the existing
                            // orientation.
                            if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_default_v))) {
                                pageSizeConfig.pageType = 2;
                                pageSizeConfig.width = 755;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 0;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_default_h))) {
                                pageSizeConfig.pageType = 1;
                                pageSizeConfig.width = 755;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 1;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), String.format(mContext.getString(R.string.creation_page_size_16_9_v), 16, 9))) {
                                pageSizeConfig.pageType = 4;
                                pageSizeConfig.width = 650;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 0;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), String.format(mContext.getString(R.string.creation_page_size_16_9_h), 16, 9))) {
                                pageSizeConfig.pageType = 3;
                                pageSizeConfig.width = 650;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 1;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), String.format(mContext.getString(R.string.creation_page_size_1_1), 1, 1))) {
                                pageSizeConfig.pageType = 5;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.width = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_unbounded))) {
                                // Unbounded is refused with a toast when there is more than one
                                // page. Otherwise only width 867, orientation 1 and page type 6
                                // are set, and the height stays as it was.
                                if (mPageInkViewModel.getPageCount() > 1) {
                                    Toast.makeText(mContext.getApplicationContext(), mContext.getApplicationContext().getString(R.string.creation_page_unbounded_change_limit), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                pageSizeConfig.isUnLimit = true;
                                pageSizeConfig.width = 867;
                                pageSizeConfig.orientation = 1;
                                pageSizeConfig.pageType = 6;
                            }
                            // Choices from the menu are never cancellations, so isFromCancel is
                            // false.
                            adjustPageSize(pageSizeConfig, undoConfig, false);

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }

            @Override
            public void callBackground(int bgColor, int bgIndex) {
                if (actionCallBack != null) {
                    actionCallBack.callBackground(new BackgroundWrapper(bgColor, bgIndex));
                }
            }
        });
        // A title colour picked in the menu is passed with -1 as the animation duration.
        mEditMoreActionPopupWindow.setTitleColorChangeListener(newColor -> {
            if (mPageInkViewModel != null) {
                mPageInkViewModel.onTitleColorChanged(newColor, -1);
            }
        });
        // Delete page is offered only when there is more than one page, which matches the guard in
        // the delete dialog.
        mEditMoreActionPopupWindow.setShowDeletePage(mPageInkViewModel.getPageCount() > 1);
        mEditMoreActionPopupWindow.setPenWrite(mPageInkViewModel.isOnlyPenWrite());
        // The switch's checked state is stored inverted: checked means setOnlyPenWrite(false).
        mEditMoreActionPopupWindow.setPenWriteCheckedChangeListener(isChecked -> {
            mPageInkViewModel.setOnlyPenWrite(!isChecked);
        });
        mEditMoreActionPopupWindow.setDoubleFingerUndoCheckedChangeListener((buttonView, isChecked) -> {
                    mPageInkViewModel.setDoubleFingerClickUndo(isChecked);
                    HistorySet.setIsDoubleClickUndo(isChecked);
        });
        // Marks the page's current background colour and grid in the menu, taken from the latest
        // preview data.
        PagePreviewData pagePreviewData = getCurrentPagePreView();
        mEditMoreActionPopupWindow.setBackgroundIndex(pagePreviewData.bgColor, CanvasBgSet.findIndex(pagePreviewData.bgGrid));
        PageSizeConfig pageSizeConfig = getPageSizeConfig(mPageInkViewModel.getCurrentPosition(), mPageInkViewModel.isUnlimited());
        mEditMoreActionPopupWindow.setPageSizeText(pageSizeConfig);
    }

    /**
     * Highlights the drop-down entry for a page size, using the non-PC item indices 0 unbounded, 1
     * default portrait, 2 default landscape, 3 16:9 portrait, 4 16:9 landscape, 5 1:1 and 6
     * custom. For example, pageType 3, set by the 16:9 landscape choice, selects item 4. Sizes
     * with a unit type other than 0 are always shown as custom.
     */
    public void setDefaultItem(PageSizeConfig pageSizeConfig, int pageCount) {
        int width = pageSizeConfig.width;
        int orientation = pageSizeConfig.orientation;
        Log.d("MiuiToolBoxView", "setDefaultItem " + pageSizeConfig + ";  pageCount " + pageCount);
        mDropDownSingleChoiceMenu.setCustomSelected(false);
        // Unbounded pages return before the unbounded-disable flag is touched.
        if (pageSizeConfig.isUnLimit) {
            selectPageSizeItem(0);
            return;
        }
        // Unbounded is disabled with more than one page, matching the toast guard in
        // onItemSelected.
        if (pageCount > 1) {
            mDropDownSingleChoiceMenu.setUnlimitedDisable(true);
        } else {
            mDropDownSingleChoiceMenu.setUnlimitedDisable(false);
        }
        if (pageSizeConfig.type == 0) {
            switch (pageSizeConfig.pageType) {
                case 7:
                    selectPageSizeItem(6);
                    mDropDownSingleChoiceMenu.setCustomSelected(!mPageInkViewModel.isPcMode());
                    break;
                case 5:
                    selectPageSizeItem(5);
                    break;
                case 3:
                    selectPageSizeItem(4);
                    break;
                case 4:
                    selectPageSizeItem(3);
                    break;
                case 1:
                    selectPageSizeItem(2);
                    break;
                case 2:
                    selectPageSizeItem(1);
                    break;
                // Page type 0 has no recorded preset, so it is matched by width and orientation;
                // any width other than 755, 650 or 1156 counts as custom.
                case 0:
                    // Standard sizes are recognised by their width
                    if (orientation == 0) {
                        if (width == 755) {
                            selectPageSizeItem(1);
                        } else if (width == 650) {
                            selectPageSizeItem(3);
                        } else if (width == 1156) {
                            selectPageSizeItem(5);
                        } else {
                            selectPageSizeItem(6);
                            mDropDownSingleChoiceMenu.setCustomSelected(!mPageInkViewModel.isPcMode());
                        }
                    } else {
                        if (width == 755) {
                            selectPageSizeItem(2);
                        } else if (width == 650) {
                            selectPageSizeItem(4);
                        } else if (width == 1156) {
                            selectPageSizeItem(5);
                        } else {
                            selectPageSizeItem(6);
                            mDropDownSingleChoiceMenu.setCustomSelected(!mPageInkViewModel.isPcMode());
                        }
                    }
                    break;
            }
        } else {
            selectPageSizeItem(6);
            mDropDownSingleChoiceMenu.setCustomSelected(!mPageInkViewModel.isPcMode());
        }
    }

    /**
     * PC mode has no unbounded (0) or custom (6) entry, so the remaining indices shift down by one.
     */
    private void selectPageSizeItem(int index) {
        // For example, item 4 in PC mode becomes item 3; in PC mode, indices 0 and 6 select
        // nothing.
        if (!mPageInkViewModel.isPcMode()) {
            mDropDownSingleChoiceMenu.setSelectedItem(index);
        } else if (index > 0 && index < 6) {
            mDropDownSingleChoiceMenu.setSelectedItem(index - 1);
        }
    }

    /**
     * Applies a page size and records it for undo. The confirm dialog appears when the page has
     * content, unless the change goes from a bounded size to unbounded. Both paths add the undo
     * step before applying, and the more menu is closed either way.
     */
    @Override
    public void adjustPageSize(PageSizeConfig pageSizeConfig, PageSizeConfig undoConfig, boolean isFromCancel) {
        Log.d("MiuiToolBoxView", "adjustPageSize pageSizeConfig :" + pageSizeConfig
                + ";  undoConfig " + undoConfig + "; isFromCancel " + isFromCancel);
        if (!mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition()) && (!pageSizeConfig.isUnLimit || undoConfig.isUnLimit)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.creation_page_size_dialog_title);
            builder.setMessage(R.string.creation_page_size_dialog_message);
            builder.setPositiveButton(R.string.creation_page_size_dialog_positive, (dialogInterface, i) -> {
                mPageInkViewModel.addChangePageSizeStep(pageSizeConfig, undoConfig);
                mPageInkViewModel.setPageSizeConfig(pageSizeConfig, isFromCancel);
            });
            builder.setNegativeButton(R.string.creation_edit_limit_dialog_cancel, null);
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

    /**
     * Builds the size config of one page. An empty list or an out-of-range position gives the 755
     * x 1156 default. For unit type 0 the stored size is turned to portrait form: for example, a
     * landscape page stored as 1156 x 755 returns width 755 and height 1156, the form
     * setDefaultItem compares widths against.
     */
    @Override
    public PageSizeConfig getPageSizeConfig(int position, boolean isUnLimit) {
        List<PageItemData> pageItemDataList = mPageInkViewModel.getItemDataList();
        if (pageItemDataList == null || pageItemDataList.size() == 0 || position >= pageItemDataList.size() || position < 0) {
            return new PageSizeConfig(755, 1156, 0);
        }
        PageSizeConfig pageSizeConfig = new PageSizeConfig();
        PageItemData pageItemData = pageItemDataList.get(position);
        // Pages backed by a PDF or a background image are marked as fixed size.
        pageSizeConfig.fixedSize = !TextUtils.isEmpty(pageItemData.pdfId) || !TextUtils.isEmpty(pageItemData.bgImage);
        pageSizeConfig.orientation = pageItemData.orientation;
        pageSizeConfig.type = pageItemData.sizeUnit;
        if (pageSizeConfig.type == 0) {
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

    private void darkBackground(float alphaValue) {
        Activity activity = Utils.getActivity(mContext);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alphaValue;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Adds a text box of the default dimension size, placed by getTextLocation.
     */
    private void insertRichText() {
        int textWidth = getResources().getDimensionPixelSize(R.dimen.creation_insert_rich_text_default_width);
        int textHeight = getResources().getDimensionPixelSize(R.dimen.creation_insert_rich_text_default_height);
        RectF location = getTextLocation(textWidth, textHeight);
        mPageInkViewModel.addText(location);
    }

    /**
     * Inserts the current shape as a 250 x 250 box placed by getTextLocation. If that box, offset
     * by the item's left and top, is not fully visible, the page scrolls vertically. The current
     * item is re-picked at item.left + 1 and item.top + 1 before insertion, and the shape becomes
     * the engine's current shape prop.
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
        shapeRectF.offset(item.left, item.top);
        if (!visibleRectF.contains(shapeRectF)) {
            // A negative top scrolls by its distance and moves the box down by the same amount.
            // For example, top -40 scrolls by 40 and shifts the box to 0. When the item's top lies
            // below the box's top, the scroll is negative and the box is not shifted.
            float dy = 0;
            if (location.top < 0) {
                dy = -location.top;
            } else if (item.top > location.top) {
                dy = location.top - item.top;
            }
            mPageInkViewModel.scrollBy(0, (int) dy);
            mPageInkViewModel.updateCurrentViewItem(item.left + 1, item.top + 1);
            location.offset(0, Math.max(0, dy));
            RectF shapeWindowInsert = new RectF(location);
            currentViewItem.insertShapeProp(shapeWindowInsert, shape);
        } else {
            mPageInkViewModel.updateCurrentViewItem(item.left + 1, item.top + 1);
            RectF shapeWindowInsert = new RectF(location);
            currentViewItem.insertShapeProp(shapeWindowInsert, shape);
        }
        // Inserting content clears the empty-new-creation flag.
        if (PenEngine.isEmptyCreationFromCreate()) {
            PenEngine.setIsEmptyCreationFromCreate(false);
        }
        mPageInkViewModel.finishSelect();
        mPageInkViewModel.getEngineConfig().shapeProp = shape;
    }

    /**
     * Centres a box of the given size in the visible rect; for example, a visible width of 800
     * starting at 100 with box width 250 gives left = (800 - 250) / 2 + 100 = 375. When the
     * visible area is too small and the item sticks out past its left edge, the box is aligned to
     * the item's right or bottom edge instead.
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
     * Compact mode shows one swatch mirroring the active colour; otherwise three swatches hold the
     * pen's preset colours.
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
     * The compact layout shows only the select slot, which stands in for all pens; the full layout
     * shows each pen button.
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
     * Builds the shared popups; it needs the model for isUnlimited, so it runs from initialBrush
     * and again after configuration changes, replacing the previous instances.
     * initDialogKeyListener runs last because it attaches to these new instances.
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
        // While mPageWindowShowing is true, the more menu consumes touches through this
        // interceptor.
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
     * Loads each pen's three swatch colours from its resource array.
     */
    private void initDefaultColorArray() {
        mPenSet.getPenBeanByType(PenType.INK).setDefaultHSLArray(getColorArray(R.array.creation_ink_default_color_item));
        mPenSet.getPenBeanByType(PenType.PENCIL).setDefaultHSLArray(getColorArray(R.array.creation_pencil_default_color_item));
        mPenSet.getPenBeanByType(PenType.BALL).setDefaultHSLArray(getColorArray(R.array.creation_ball_default_color_item));
        mPenSet.getPenBeanByType(PenType.MARK).setDefaultHSLArray(getColorArray(R.array.creation_mark_pen_default_color_item));
        mPenSet.getPenBeanByType(PenType.WATER_COLOR).setDefaultHSLArray(getColorArray(R.array.creation_watercolor_default_color_item));
    }

    /**
     * A stored bean replaces the pen's defaults; without one, the pen's colour array and default
     * colour come from resources.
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
        // Any of five intent markers counts, including "external_launch" and "limited_toolbar", so
        // limited toolbar launches also use the calculator preference keys. The intent is read
        // again on every call, and any failure gives false.
        try {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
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
            // Only one ContextWrapper level is unwrapped; a deeper wrapper returns null.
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

    /**
     * Restores pens and the saved tool code from preferences in one of three ways. On first run
     * outside calculator mode, the defaults are used with pencil current and tool code 3. On a
     * restored run, each pen bean is loaded, the current pen is taken from "current_brush", and
     * the tool code follows that pen unless it was select, eraser or AI. In calculator mode only
     * ink is loaded, and any pen code becomes 1.
     */
    private void initPenData() {
        SharedPreferences spref = getContext().getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        mHasChangeColor = spref.getBoolean("pencil_default_center_color_has_changed", false);

        // The default AI type differs by path: area (0) on the new AI path and whole page (1) on
        // the old one.
        if (RomUtils.isUseNewCreationAI()) {
            aiType = spref.getInt("ai_type", 0);
        } else {
            aiType =  spref.getInt("ai_type", 1);
        }
        // Calculator mode reads its own keys, so note-taking and calculator sessions keep separate
        // tool states.
        int currentBrush = spref.getInt(isCalculatorMode() ? "current_brush_note" : "current_brush", 0);

        mSavedSelectViewType =
                spref.getInt(isCalculatorMode() ? "select_state_save_calc" : "select_state_save", 0);
        isAiBrush = spref.getBoolean("current_ai_brush", false);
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

            if (mSavedSelectViewType == 0) {
                mSavedSelectViewType = 3;
            }
        } else if (currentBrush != 0 && !isCalculatorMode()) {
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
                mSavedSelectViewType = type.getValue();
            }
        } else if (isCalculatorMode()) {
            //计算器模式只初始化钢笔
            initDefaultColorArray();
            initPenBean(PenType.INK);
            mPenSet.setCurPenBean(mPenSet.getPenBeanByType(PenType.INK));//设置当前所选画笔

            // In calculator mode every pen code, and a missing code 0, maps to ink, while select,
            // eraser and AI codes are kept.
            if (BRUSH_SIZE_TYPES.contains(mSavedSelectViewType) || mSavedSelectViewType == 0) {
                mSavedSelectViewType = 1;
            }
        }
    }

    /**
     * The presence of "shape_arrow", written by saveShapeState, marks stored shapes. With it,
     * shape types 2 to 7 are loaded; without it, the default colours are applied.
     */
    private void initShapeData() {
        SharedPreferences shPref =
                getContext().getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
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

    /**
     * Runs from initToolBox once the model exists: it creates the popups, then re-enters eraser,
     * select or AI mode for codes 7, 6 or 8. A pen code needs no call here because setMyViewMode
     * already pushed the current pen. The restored button is raised at once without animation.
     */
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
        // In the compact layout, when no tool mode is live or AI is the saved tool, the select
        // slot is raised and tracked by both trackers.
        if (mBrushSelect.getVisibility() == VISIBLE) {
            updateSelectBrushParams();
            if (!isToolsSelected() || isAiSelected()) {
                mBrushSelect.setTranslationY(0);
                mCurrentSelectToolView = mCurrentMultiSelectToolView = mBrushSelect;
            }
        }

        setColorToolParams();
    }

    /**
     * Redraws the three swatches from the current pen's preset colours and checked index (0 to 2),
     * points mCurrentSelectColorView at the checked one, and makes the single compact swatch
     * mirror its colour.
     */
    private void setColorToolParams() {
        PenBean currentPenBean = getCurrentPenBen();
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

    /**
     * Tints each pen icon with its pen's colour and builds the tool backgrounds using the current
     * night mode.
     */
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
     * Same as the no-argument version, but night mode is judged from the new configuration; it
     * ends by reapplying limited mode, because rebuilding the views resets their visibility.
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

        applyLimitedToolbarIfNeeded();
    }

    /**
     * Limited mode keeps only ink, rectangle select, eraser, undo, redo and the more button. The
     * more button gets the clean icon because in this mode it clears the page.
     */
    private void applyLimitedToolbarIfNeeded() {
        if (!mLimitedToolbar) {
            return;
        }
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
            changeCleanImageResource();
            mToolMore.setVisibility(VISIBLE);
        }
    }

    /**
     * Picks the night variant of the clean icon and casts the more button to ImageView to set it.
     */
    private void changeCleanImageResource() {
        int resCleanInt = R.drawable.miui_penengine_action_clean;
        if (UIUtils.isNightMode()) {
            resCleanInt = R.drawable.miui_penengine_action_clean_night;
        }
        if (mToolMore != null) {
            ImageView imageView = (ImageView) mToolMore;
            imageView.setImageResource(resCleanInt);
        }
    }

    /**
     * Reads the eraser settings stored as JSON under "eraser_delete"; when nothing parses, a point
     * eraser of radius 6 from getCurrentEraserPen is used.
     */
    private MiuiDeleteProp getEraseDeleteFromLocal() {
        SharedPreferences shPref =
                getContext().getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        String eraserDeleteJson = shPref.getString("eraser_delete", "");
        MiuiDeleteProp eraseDeleteBean =
                GsonUtils.getGsonInstance().fromJson(eraserDeleteJson, MiuiDeleteProp.class);
        if (eraseDeleteBean == null) {
            eraseDeleteBean = getCurrentEraserPen();
        }
        return eraseDeleteBean;
    }

    /**
     * Parses one pen's stored JSON; ink uses a separate key in calculator mode. A missing HSL
     * swatch array, or one whose colour, alpha, hue, lightness and saturation fields sum to 0, is
     * rebuilt from the bean's default colour array. Returns null when nothing parses.
     */
    private PenBean getPenBeanFromLocal(PenType type) {
        PenBean penBeanLocal;
        String brushFigureJson;
        SharedPreferences shPref =
                getContext().getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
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
                brushFigureJson = shPref.getString(isCalculatorMode() ? "brush_ink_calc" : "brush_ink", "");
                break;
            case PENCIL:
            default:
                //铅笔默认
                brushFigureJson = shPref.getString("brush_pencil", "");
        }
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
     * Maps a pen type to the key shared by preferences and drawable names; any other type falls
     * back to the pencil key. createBrushFg builds resource names such as
     * "creation_brush_ink_head" from it.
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

    /**
     * The select slot shows the AI tool's icon while isAiBrush is set, and otherwise the current
     * pen's icon tinted with its colour.
     */
    private void updateSelectBrushView(boolean isSave, int color, String brushJsonKey) {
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

    /**
     * The foreground is the pen head tinted with the pen colour over the body; the shadow
     * background is used only in day mode and is removed at night.
     */
    private void updateBrushViewState(View brushView, String brushJsonKey, int color, boolean isSave) {
        Drawable fg = createBrushFg(brushJsonKey, color);
        brushView.setForeground(fg);

        if (!UIUtils.isNightMode()) {
            brushView.setBackground(createBrushBg(brushJsonKey));
        } else {
            brushView.setBackground(null);
        }
    }

    private void updateBrushViewState(View brushView, String brushJsonKey, int color, Configuration newConfig) {
        Drawable fg = createBrushFg(brushJsonKey, color);
        brushView.setForeground(fg);

        if (!UIUtils.isNightMode(newConfig)) {
            brushView.setBackground(createBrushBg(brushJsonKey));
        } else {
            brushView.setBackground(null);
        }
    }

    /**
     * On the older AI path "tool_ai" becomes "tool_ai_os1", so the drawables are
     * "creation_tool_ai_os1_shadow_s" and "creation_tool_ai_os1_body".
     */
    private void updateToolViewState(final View toolView, String toolViewJsonKey, boolean isSave) {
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

    /**
     * Scales the tool, brush and color views to the current tool dimensions.
     */
    private void initToolViewSize() {
        // Every size goes through UIUtils.getToolDimen. mBrushTransY is rescaled here too, so
        // later raise and lower animations use the scaled offset.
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

        LinearLayout.LayoutParams toolBackParams = (LinearLayout.LayoutParams) mToolBack.getLayoutParams();
        LinearLayout.LayoutParams toolUndoParams = (LinearLayout.LayoutParams) mToolUndo.getLayoutParams();
        LinearLayout.LayoutParams toolRedoParams = (LinearLayout.LayoutParams) mToolRedo.getLayoutParams();
        LinearLayout.LayoutParams toolShareParams = (LinearLayout.LayoutParams) mToolShare.getLayoutParams();
        LinearLayout.LayoutParams toolMoreParams = (LinearLayout.LayoutParams) mToolMore.getLayoutParams();

        mBrushTransY = UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tool_select_tran_y));
        toolParentParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tools_head_height));
        brushContainerParams.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_tools_head_height));
        scrollContainer.height = (int) UIUtils.getToolDimen(mContext.getResources()
                .getDimension(R.dimen.creation_brush_head_height));

        // Sets the select slot's width before its height below; both write the same params object,
        // so the width survives.
        updateSelectBrushParams();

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

    /**
     * Sets start and end margins for the current window class. One third, or half with the compact
     * swatch, uses the 1_3 set; other half windows use 1_2; two thirds uses 2_3; full screen uses
     * base margins, reduced on small pads and one device class. Small windows then adjust further.
     * All params are obtained first and applied together at the end.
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


        personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_container_left_margin);
        mPersonMLayoutParms.setMarginStart(personal_margin_start);

        personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_tool_bar_startendmargin);
        mToolSettingLayoutParms.setMarginStart(personal_margin_start);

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


        // The 1_3 set also covers half windows whose swatch row is compact.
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
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_markpen_margin_start_1_3);
                mWaterColorLayoutParms.setMarginStart(personal_margin_start);
                eraser_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_eraser_margin_start_1_3);
                mEraserLayoutParms.setMarginStart(eraser_tool_margin_start);
                select_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_1_3);
                mRectSelectLayoutParms.setMarginStart(select_tool_margin_start);
                aiselect_tool_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start_1_3);
                mAILayoutParms.setMarginStart(aiselect_tool_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_ruler_margin_start_1_3);
                mRulerLayoutParms.setMarginStart(personal_margin_start);
                personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_left_color_margin_start_1_3);
                mLeftColorViewLayoutParms.setMarginStart(personal_margin_start);
            }

            doredo_tool_margin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_separate_margin_mid);
            mToolUndoRedoLayoutParms.setMarginEnd(doredo_tool_margin);
            mToolRedoLayoutParms.setMarginEnd(doredo_tool_margin);
            mToolShareLayoutParms.setMarginEnd(doredo_tool_margin);
            endmargin = (int) mContext.getResources().getDimension(R.dimen.creation_tool_separate_margin_end);
            mToolMoreLayoutParms.setMarginEnd(endmargin);

        }
        else{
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
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_container_left_margin);
                    mPersonMLayoutParms.leftMargin = personal_margin_start;
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_margin_start);
                    mBallPointLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_select_margin_start);
                    mChooseLayoutParms.setMarginStart(personal_margin_start);
                    personal_margin_start = (int) mContext.getResources().getDimension(R.dimen.creation_brush_separate_margin_mid);
                    // Portrait on a small pad divides the gap by 3; for example, a 36 px gap
                    // becomes 12 px.
                    if (!UIUtils.isScreenLandscape(mContext) && DeviceUtils.isSmallPad()) {
                        personal_margin_start = personal_margin_start / 3;
                    }
                    // On this device class the gap is halved in landscape and divided by 3 in
                    // portrait, applied after the small-pad reduction.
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
            // Small windows: with the full pen row, only the container's left margin changes; with
            // the compact row, the tool gaps and undo/redo gaps use the 1_2 mid sizes.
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
     * First tap on a pen switches to it; a tap on the raised pen opens its size popup. Swatches
     * are re-enabled either way.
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
     * Pen tile inside the multi-pen popup: a new pen is switched to and the select slot resized,
     * then icons and the popup are refreshed whether or not the pen changed.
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
     * AI tile inside the multi-pen popup: it redraws the AI backgrounds, refreshes the popup in
     * non-pen mode and greys out the swatches.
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
     * The select slot takes the wide width when the current pen code is 4 (markpen) and AI
     * selection is off, and the thin width otherwise; the params are reapplied even while the slot
     * is hidden.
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
     * Creates a point eraser of radius 6 on first use, so callers always get a non-null settings
     * object.
     */
    public MiuiDeleteProp getCurrentEraserPen() {
        if (this.currentEraserPen == null) {
            this.currentEraserPen = new MiuiDeleteProp(DeleteType.POINT, 6.0f);
        }
        return this.currentEraserPen;
    }

    /**
     * New-path AI entry: area mode, whole-page AI off, pending input cancelled, then AI enabled
     * and its button raised.
     */
    private void enableAi(View view) {

        aiType = 0;
        enableFullPageSelect(false);
        btnClick();
        enableAI();
        activeTool(view);
    }

    /**
     * Public entry used when the AI tool is triggered from the AI button itself.
     */
    public void enableAiByhButton() {
        enableAi(findViewById(R.id.creation_brush_ai));

    }

    /**
     * Public entry used from the pen popup: AI selection is flagged before multiToolClick so the
     * swatches are greyed out.
     */
    public void enalbeAiByButtonPackage(){
        isAISelect = true;
        multiToolClick(findViewById(R.id.creation_brush_ai));
        enableAI();

    }

    /**
     * Builds a fresh AI chooser each time; unlimited pages force area mode before the current type
     * is shown.
     */
    private void showAIPopWindow(View view, int yOffset) {

        mAIPenPopWindow = new AIPenPopupWindow(view.getContext());
        mAIPenPopWindow.setArrowMode(8);
        if (mPageInkViewModel.isUnlimited()){
            aiType = 0;
        }
        mAIPenPopWindow.setUnlimited( mPageInkViewModel.isUnlimited());
        mAIPenPopWindow.setAiType(aiType);
        mAIPenPopWindow.initUi();
        mAIPenPopWindow.setListener(aiPenClickListener);

        mAIPenPopWindow.showAsDropDown(view, calculatePopupWindowOffset(view), yOffset);
    }

    @Override
    public boolean isAISelect(){
        return isAISelect;
    }



    /**
     * Builds a fresh eraser popup on each open; confirming re-applies the edited settings through
     * enableEraser.
     */
    private void showEraserSizePopupWindow(View view) {
        mEraserPopupWindow = new EraserPopupWindow(view.getContext());
        mEraserPopupWindow.setDeleteProp(getCurrentEraserPen());
        mEraserPopupWindow.initUi();

        mEraserPopupWindow.setConfirmListener(() -> enableEraser(getCurrentEraserPen()));
        mEraserPopupWindow.setArrowMode(8);

        int offset = calculatePopupWindowOffset(view);
        mEraserPopupWindow.showAsDropDown(view, offset, 0);
    }


    /**
     * Makes this view focusable and takes focus so that its key handlers receive page and stylus
     * keys.
     */
    private void getFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Raises the tapped tool and lowers the previous one, returning true when the tapped view was
     * already raised, which callers treat as a second tap. mLastSelectToolView is updated in both
     * cases, and the multi-pen tracker is cleared. The select slot is lowered whenever it is
     * visible.
     */
    private boolean activeTool(View newActiveView) {
        Log.d("MiuiToolBoxView", "activeTool() called with: context = [" + mContext + "], newActiveView = [" + newActiveView + "]");
        mLastSelectToolView = mCurrentSelectToolView;
        mCurrentMultiSelectToolView = null; // 单选清多选

        if (mCurrentSelectToolView == newActiveView) {
            return true; // 点击的是当前选中的工具
        }

        // 收起旧的工具
        if (mCurrentSelectToolView != null) {
            Folme.useAt(mCurrentSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }

        // 激活新工具
        Folme.useAt(newActiveView).state().to(ViewProperty.TRANSLATION_Y, 0);
        mCurrentSelectToolView = newActiveView;

        if (mBrushSelect != null && mBrushSelect.getVisibility() == VISIBLE) {
            Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
        }
        // In limited mode every other visible button is lowered as well, so exactly one of them
        // stays raised.
        if (mLimitedToolbar) {
            resetAllBrushesExcept(newActiveView);
        }
        return false;
    }

    /**
     * Lowers each visible button in the list except the one to keep.
     */
    private void resetAllBrushesExcept(View keepView) {
        View[] brushes = {
                mBrushInk, mBrushPencil, mBrushBallpoint, mBrushMarkPen,
                mBrushWaterColor, mBrushEraser, mToolRectSelect, mToolAI
        };
        for (View brush : brushes) {
            if (brush != null && brush != keepView &&
                    brush.getVisibility() == VISIBLE) {
                Folme.useAt(brush).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY);
            }
        }
    }

    /**
     * Popup counterpart of activeTool: it returns true if the view is already tracked by either
     * tracker, and otherwise raises it and lowers only the previous popup tile.
     */
    private boolean activeToolForMultiPen(View newActiveView) {
        Log.d("MiuiToolBoxView", "activeToolForMultiPen() called with: context = [" + mContext + "], newActiveView = [" + newActiveView + "]");
        if (mCurrentMultiSelectToolView == newActiveView || mCurrentSelectToolView == newActiveView) {
            return true;
        }

        if (mCurrentMultiSelectToolView != null) {
            Folme.useAt(mCurrentMultiSelectToolView).state().to(ViewProperty.TRANSLATION_Y, mBrushTransY); // 收起旧的
        }

        Folme.useAt(newActiveView).state().to(ViewProperty.TRANSLATION_Y, 0); // 激活新的
        mCurrentMultiSelectToolView = newActiveView;

        return false;
    }

    /**
     * Run before switching tools: it cancels any in-progress input on the page, re-enables moving
     * selections and turns whole-page AI off.
     */
    protected void btnClick() {
        mPageInkViewModel.onCancelEvent();
        mPageInkViewModel.selectMoveEnable(true);
        mHandWritingImpl.enableAllPageAI(false);
    }

    /**
     * Switches to a pen: the previous pen's code goes to lastPenIndex for changeLastBrush, AI
     * brush mode ends, the new pen is pushed to the engine, and the tool code becomes the pen's
     * value.
     */
    public void selectPenType(PenType type) {
        lastPenIndex = mPenSet.getCurPenBean().getPenType().getValue();
        isAiBrush = false;

        dismissAIPop();

        Log.d("MiuiToolBoxView", "selectPenType:" + type.getValue());
        setTouchEvent(1);
        mPenSet.setCurPenBean(mPenSet.getPenBeanByType(type));
        setPenParams();
        mSavedSelectViewType = getCurrentPenBen().getPenType().getValue();

        setTouchEvent(0);
    }


    /**
     * Re-pushes the current pen without changing it; initToolBox uses it through setMyViewMode.
     */
    public void selectPenType() {
        setTouchEvent(1);

        setPenParams();

        setTouchEvent(0);
    }

    /**
     * Pushes the pen, then clears eraser and selection state so pen mode is the only live mode,
     * and redraws the swatches.
     */
    private void setPenParams() {
        setPenProp(getCurrentPenBen().convert());
        resetEraserState();
        cancelSelect();
        setColorToolParams();
    }

    /**
     * Pen props go to the current item view, to the stylus menu and to the engine config, with
     * operatorMode 2 marking pen mode; setDeleteProp uses 1 for the eraser.
     */
    public void setPenProp(CurveProp penProp) {
        PageItemView pageItemView = mPageInkViewModel.getCurrentItemView();
        if (pageItemView != null) {
            pageItemView.setPenType(penProp);
        }

        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.updatePenSelected(true);
            mStylusPenQuickMenu.updateEraserSelected(false);
            mStylusPenQuickMenu.setCurPenInfo(getCurrentPenBen().convert());
        }

        mPageInkViewModel.getEngineConfig().penProp = penProp;
        mPageInkViewModel.getEngineConfig().operatorMode = 2;
    }


    /**
     * Toggles the ruler overlay; the tool raised when it opens is kept in mLastSelectForRule.
     */
    private void handleClickRule(View v) {
        if (!isRuler) {
            rulerAnimation(v, true);
            mLastSelectForRule = mCurrentSelectToolView;
            mHandWritingImpl.showRuler(true);
            isRuler = true;
        } else {
            rulerAnimation(mToolRuler, false);
            mHandWritingImpl.showRuler(false);
            isRuler = false;
        }
    }


    /**
     * Animates Y rather than TRANSLATION_Y: 0 to show, mBrushTransY to hide.
     */
    private void rulerAnimation(View view, boolean show) {
        if (show) {
            Folme.useAt(view).state().to(new AnimState("show").add(ViewProperty.Y, 0.0), new AnimConfig[0]);
        } else {
            Folme.useAt(view).state().to(new AnimState("end").add(ViewProperty.Y, mBrushTransY), new AnimConfig[0]);
        }
    }

    /**
     * Writes pens, current pen, tool code, eraser and AI type to preferences, with calculator mode
     * using its own keys. With eraser live the code is 7 and with select live it is 6. With only
     * AI selection live, neither is written, so the stored code and mSavedSelectViewType stay as
     * they were. The final code is also pushed to the math data manager.
     */
    private void saveToolBoxState() {
        Log.i("MiuiToolBoxView", "saveToolBoxState");

        SharedPreferences.Editor editor = getContext().getSharedPreferences("creation_shpref",
                Context.MODE_PRIVATE).edit();
        if (isCalculatorMode()) {
            editor.putString("brush_pencil_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.PENCIL)));
            editor.putString("brush_ink_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.INK)));
            editor.putString("brush_markpen_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.MARK)));
            editor.putString("brush_ballpoint_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.BALL)));
            editor.putString("brush_watercolor_calc", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.WATER_COLOR)));

            editor.putInt("current_brush_note", mPenSet.getCurPenBean().getPenType().getValue());
            Log.w("MiuiToolBoxView", "dev- saveToolBoxState_calc: " + mPenSet.getCurPenBean().getPenType().getValue());
        } else {
            editor.putString("brush_pencil", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.PENCIL)));
            editor.putString("brush_ink", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.INK)));
            editor.putString("brush_markpen", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.MARK)));
            editor.putString("brush_ballpoint", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.BALL)));
            editor.putString("brush_watercolor", GsonUtils.getGsonInstance().toJson(mPenSet.getPenBeanByType(PenType.WATER_COLOR)));

            editor.putInt("current_brush", mPenSet.getCurPenBean().getPenType().getValue());
            Log.w("MiuiToolBoxView", "dev- saveToolBoxState_note: " + mPenSet.getCurPenBean().getPenType().getValue());
        }

        editor.putBoolean("current_ai_brush", isAiBrush);

        // 保存工具选择状态
        String selectStateKey = isCalculatorMode() ? "select_state_save_calc" : "select_state_save";
        if (isToolsSelected()) {
            if (isEraser) {
                mSavedSelectViewType = 7;
                editor.putInt(selectStateKey, 7);
            } else if (isSelect) {
                mSavedSelectViewType = 6;
                editor.putInt(selectStateKey, 6);
            }
        } else {
            mSavedSelectViewType = mPenSet.getCurPenBean().getPenType().getValue();
            editor.putInt(selectStateKey, mSavedSelectViewType);
        }
        Log.e("MiuiToolBoxView", "current select is " + mSavedSelectViewType);

        editor.putBoolean("pencil_default_center_color_has_changed", mHasChangeColor);
        editor.putString("eraser_delete", GsonUtils.getGsonInstance().toJson(getCurrentEraserPen()));
        editor.putInt("ai_type", aiType);
        // apply() writes asynchronously, which is why this is safe to call on every tap.
        editor.apply();

        // 通知引擎当前选中的笔类型
        MiCurveEngine miCurveEngine = mPageInkViewModel.getMiCurveEngine();
        if (miCurveEngine != null) {
            miCurveEngine.getMathDataManager().setCurrentSelectPenType(mSavedSelectViewType);
        }
    }

    /**
     * Stores the six shape types under fixed keys; commit() writes synchronously.
     */
    private void saveShapeState() {
        Log.i("MiuiToolBoxView", "saveShapeState");

        SharedPreferences.Editor cls = getContext().getSharedPreferences("creation_shpref",
                Context.MODE_PRIVATE).edit();
        cls.putString("shape_arrow", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(2)));
        cls.putString("shape_rect", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(3)));
        cls.putString("shape_circle", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(5)));
        cls.putString("shape_bigarrow", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(7)));
        cls.putString("shape_star", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(6)));
        cls.putString("shape_triangle", GsonUtils.getGsonInstance().toJson(ShapeEditSet.getShapeEditBeanByType(4)));
        cls.commit();
    }


    /**
     * Builds a two-layer tool background from resource names; for example, "tool_eraser" gives
     * "creation_tool_eraser_shadow_s" over "creation_tool_eraser_body". At night the shadow layer
     * becomes an empty colour drawable.
     */
    private Drawable createToolBg(Context context, String spec) {
        String packageName = context.getPackageName();
        String topId = "creation_" + spec + "_shadow_s";
        String bottomId = "creation_" + spec + "_body";
        int top = context.getResources().getIdentifier(topId, "drawable", packageName);
        int bottom = context.getResources().getIdentifier(bottomId, "drawable", packageName);
        Drawable[] array = new Drawable[2];
        if (UIUtils.isNightMode()) {
            array[0] = new ColorDrawable().mutate();
        } else {
            array[0] = ContextCompat.getDrawable(context, top).mutate();
        }
        array[1] = ContextCompat.getDrawable(context, bottom).mutate();
        return new LayerDrawable(array);
    }

    private Drawable createToolBg(Context context, String spec, Configuration newConfig) {
        String packageName = context.getPackageName();
        String topId = "creation_" + spec + "_shadow_s";
        String bottomId = "creation_" + spec + "_body";
        int top = context.getResources().getIdentifier(topId, "drawable", packageName);
        int bottom = context.getResources().getIdentifier(bottomId, "drawable", packageName);
        Drawable[] array = new Drawable[2];
        if (UIUtils.isNightMode(newConfig)) {
            array[0] = new ColorDrawable().mutate();
        } else {
            array[0] = ContextCompat.getDrawable(context, top).mutate();
        }
        array[1] = ContextCompat.getDrawable(context, bottom).mutate();
        return new LayerDrawable(array);
    }

    /**
     * Builds the pen icon from "_head" and "_body" drawables; the head is tinted with the pen
     * colour, and a missing drawable leaves its layer slot null.
     */
    private Drawable createBrushFg(String spec, int headColor) {
        String packageName = mContext.getPackageName();
        String topId = "creation_" + spec + "_head";
        String bottomId = "creation_" + spec + "_body";
        int top = getResources().getIdentifier(topId, "drawable", packageName);
        int bottom = getResources().getIdentifier(bottomId, "drawable", packageName);
        Drawable[] array = new Drawable[2];
        Drawable topDrawable = ContextCompat.getDrawable(mContext, top);
        Drawable bottomDrawable = ContextCompat.getDrawable(mContext, bottom);
        if (topDrawable != null) {
            array[0] = topDrawable.mutate();
            array[0].setTint(headColor);
        }
        if (bottomDrawable != null) {
            array[1] = bottomDrawable.mutate();
        }
        return new LayerDrawable(array);
    }

    /**
     * The drawable returned is the "_shadow_s" one.
     */
    private Drawable createBrushBg(String spec) {
        String packageName = mContext.getPackageName();
        String unSelectedBgId = "creation_" + spec + "_shadow_s";
        String selectedBgId = "creation_" + spec + "_shadow_u";
        int unSelectedBg = getResources().getIdentifier(unSelectedBgId, "drawable", packageName);
        int selectedBg = getResources().getIdentifier(selectedBgId, "drawable", packageName);

        Drawable from = Objects.requireNonNull(ContextCompat.getDrawable(mContext, selectedBg)).mutate();
        Drawable to = Objects.requireNonNull(ContextCompat.getDrawable(mContext, unSelectedBg)).mutate();

        Drawable[] drawableList = {from, to};
        TransitionDrawable td = new TransitionDrawable(drawableList);
        td.setCrossFadeEnabled(true);

        return to;
    }


    /**
     * Retints the main-bar button and the matching multi-pen popup tile for the current pen's
     * colour, mirrors the active swatch in the compact swatch, saves state and redraws the select
     * slot. mPenSizePopupWindow must exist, so this depends on createPopupWindows having run.
     */
    private void updateBrushBg() {
        Log.i("MiuiToolBoxView", "getCurrentPenBen()" + getCurrentPenBen() + getCurrentPenBen().getConvertPenType().getValue());
        PenBean currentPenBean = getCurrentPenBen();
        if (currentPenBean == null) {
            return;
        }
        int headColor = currentPenBean.getPenColor();

        if (currentPenBean.getPenType().getValue() == 3) {
            updateBrushViewState(mBrushPencil, "brush_pencil", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushPencil, "brush_pencil", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 1) {
            updateBrushViewState(mBrushInk, "brush_ink", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushInk, "brush_ink", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 2) {
            updateBrushViewState(mBrushBallpoint, "brush_ballpoint", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushBallpoint, "brush_ballpoint", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 4) {
            updateBrushViewState(mBrushMarkPen, "brush_markpen", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushMarkPen, "brush_markpen", headColor, true);
        } else if (currentPenBean.getPenType().getValue() == 10) {
            updateBrushViewState(mBrushWaterColor, "brush_watercolor", headColor, true);
            updateBrushViewState(mPenSizePopupWindow.mBrushWaterColor, "brush_watercolor", headColor, true);
        }
        mColorView.setHSLColor(mCurrentSelectColorView.getHSLColor());
        saveToolBoxState();
        updateSelectBrushView(true, headColor, getBrushName(mPenSet.getCurPenBean().getPenType()));
    }

    /**
     * Configuration-aware twin of updateBrushBg, judging night mode from the new configuration.
     */
    private void updateBrushBg(Configuration newConfig) {
        Log.i("MiuiToolBoxView", "getCurrentPenBen()" + getCurrentPenBen() + getCurrentPenBen().getConvertPenType().getValue());
        PenBean currentPenBean = getCurrentPenBen();
        if (currentPenBean == null) {
            return;
        }
        int headColor = currentPenBean.getPenColor();

        if (currentPenBean.getPenType().getValue() == 3) {
            updateBrushViewState(mBrushPencil, "brush_pencil", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushPencil, "brush_pencil", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 1) {
            updateBrushViewState(mBrushInk, "brush_ink", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushInk, "brush_ink", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 2) {
            updateBrushViewState(mBrushBallpoint, "brush_ballpoint", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushBallpoint, "brush_ballpoint", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 4) {
            updateBrushViewState(mBrushMarkPen, "brush_markpen", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushMarkPen, "brush_markpen", headColor, newConfig);
        } else if (currentPenBean.getPenType().getValue() == 10) {
            updateBrushViewState(mBrushWaterColor, "brush_watercolor", headColor, newConfig);
            updateBrushViewState(mPenSizePopupWindow.mBrushWaterColor, "brush_watercolor", headColor, newConfig);
        }
        mColorView.setHSLColor(mCurrentSelectColorView.getHSLColor());
        saveToolBoxState();
        updateSelectBrushView(true, headColor, getBrushName(mPenSet.getCurPenBean().getPenType()), newConfig);
    }


    /**
     * Saves state, then redraws the AI tool, select slot and popup tile backgrounds when the saved
     * tool is AI (8).
     */
    private void updateSelectBg() {
        saveToolBoxState();
        if (isAiSelected()) {
            updateToolViewState(mToolAI, "tool_ai", true);
            updateToolViewState(mBrushSelect, "tool_ai", true);
            updateToolViewState(mPenSizePopupWindow.mAiSelect, "tool_ai", true);
        }
    }

    /**
     * Registers this view for shield events and re-pushes the current pen into the now-available
     * model.
     */
    public void setMyViewMode() {
        mPageInkViewModel.setShieldEventListener(this);
        selectPenType();
    }

    @Override
    public void setToolBoxViewTopPadding(int topPadding, int bottomPadding) {
        this.setPadding(this.getPaddingLeft(), topPadding, this.getPaddingRight(), this.getPaddingBottom());
    }

    /**
     * post defers the enabled-state changes to the buttons' message queue.
     */
    @Override
    public void onStepChanged(int stepType, boolean canUndo, boolean canRedo) {
        Log.d("MiuiToolBoxView", "onStepChanged canUndo " + canUndo + "; canRedo " + canRedo + "; stepType " + stepType);
        mToolUndo.post(() -> mToolUndo.setEnabled(canUndo));
        mToolRedo.post(() -> mToolRedo.setEnabled(canRedo));
    }

    /**
     * Subscribes to math selection exits; skipped when the model has no curve engine yet.
     */
    public void registerListener() {
        MiCurveEngine miCurveEngine = mPageInkViewModel.getMiCurveEngine();
        if (miCurveEngine != null) {
            miCurveEngine.getMathDataManager().registerMathSelectCallBack(mathSelectCallBack);
        }
    }

    /**
     * Tells the math data manager which tool code is current, without persisting anything.
     */
    public void refreshPenType() {
        MiCurveEngine miCurveEngine = mPageInkViewModel.getMiCurveEngine();
        Log.d("MiuiToolBoxView", "refreshPenType: " + mSavedSelectViewType);
        if (miCurveEngine != null) {
            miCurveEngine.getMathDataManager().setCurrentSelectPenType(mSavedSelectViewType);
        }
    }

    /**
     * The required setup step after construction: the model must be stored before
     * setHandWritingView, which calls it. The pen is then pushed, popups are built and the saved
     * tool restored. Preview updates are relayed both to this view and to the page view.
     */
    @Override
    public void initToolBox(IMiuiHandWritingModel viewModel, BaseMiuiHandWritingView handWritingView) {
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

    /**
     * Re-sets only-pen-write to its current value, which pushes the setting through the model
     * again.
     */
    public void setHandWritingView(BaseMiuiHandWritingView handWritingView) {
        mHandWritingImpl = handWritingView;
        mPageInkViewModel.setOnlyPenWrite(mPageInkViewModel.isOnlyPenWrite());
    }

    /**
     * Enters eraser mode: selection and AI are cleared, the eraser settings are pushed, the
     * swatches are greyed out and the state is saved. The button is not raised here; callers call
     * activeTool.
     */
    private void enableEraser(MiuiDeleteProp prop) {
        setTouchEvent(1);
        mPageInkViewModel.setSelect(false);
        isSelect = false;
        isAISelect = false;
        dismissAIPop();
        isEraser = true;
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
     * Eraser props go to the current item view and to the engine config with operatorMode 1, and
     * are echoed to the stylus menu.
     */
    public void setDeleteProp(DeleteProp deleteProp) {
        PageItemView currentItemView = mPageInkViewModel.getCurrentItemView();
        if (currentItemView != null) {
            currentItemView.setClearType(deleteProp);
        }

        mPageInkViewModel.getEngineConfig().deleteProp = deleteProp;
        mPageInkViewModel.getEngineConfig().operatorMode = 1;

        // 同步删除配置到快捷菜单
        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.setEraser(deleteProp.getDeleteType(), deleteProp.getDeleteRadius());
        }
    }

    /**
     * Enters rectangle select: all pen buttons and any other raised tool are lowered and the
     * select button raised. Animation failures are swallowed so the mode change and the save still
     * run.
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

    /**
     * Enters AI selection through the model's two-argument setSelect. Whole-page AI is enabled
     * only on the older path with aiType 1; the new path always turns it off.
     */
    public void enableAI() {
        mPageInkViewModel.setSelect(true, true);
        isSelect = false;
        isAISelect = true;
        isAiBrush = true;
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
        if (mHandWritingImpl == null) {
            return;
        }
        mHandWritingImpl.enableAllPageAI(enable);
    }

    /**
     * Leaves both rectangle and AI selection and turns whole-page AI off; isAiBrush is left
     * unchanged.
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

    /**
     * Swaps finish/cancel and share/back icons; isPc is kept so updateToolBarBg can restore the
     * right pair after a configuration change.
     */
    @Override
    public void setFromPc(boolean fromPc) {
        isPc = fromPc;
        if (fromPc) {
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

    private PenBean getCurrentPenBen() {
        if (mPenSet != null) {
            return mPenSet.getCurPenBean();
        } else {
            return null;
        }
    }

    /**
     * Disabling also greys out the swatches and closes the colour picker, so no colour can be
     * applied while eraser, select or AI is live.
     */
    private void updateSelectColorView(boolean enable) {
        mLeftColorView.setEnabled(enable);
        mCenterColorView.setEnabled(enable);
        mRightColorView.setEnabled(enable);
        mColorView.setEnabled(enable);
        mLeftColorView.setGrayedOut(!enable);
        mCenterColorView.setGrayedOut(!enable);
        mRightColorView.setGrayedOut(!enable);
        mColorView.setGrayedOut(!enable);
        if (!enable) {
            resetPenColorPopupWindow();
        }
    }

    /**
     * Closes the floating picker first and resets its view, then the popup itself.
     */
    private void resetPenColorPopupWindow() {
        if (mPenColorPopupWindow != null) {
            if (mPenColorPopupWindow.getFloatingPickerIsShowing()) {
                mPenColorPopupWindow.dismissFloatingPickerView();
                mPenColorPopupWindow.resetView();
            }
            if (mPenColorPopupWindow.isShowing()) {
                mPenColorPopupWindow.dismiss();
            }
        }
    }

    /**
     * Each colour change goes into the pen's active colour and its checked swatch slot together
     * with its alpha; the pen is then pushed, the icons retinted and saved, and the stylus menu
     * updated. On compact screens the popup content gets a transparent background.
     */
    private void showColorPickerPopupWindow(View alignView) {
        mPenColorPopupWindow.setColor(getCurrentPenBen().getHSLColor());
        mPenColorPopupWindow.addOnColorChangeListener(event -> {
            HSLColor hslColor = event.getHslColor();
            Log.d("MiuiToolBoxView", "color changed index is : " + hslColor + ", mPenBean.getCheckedItemIndex()=");
            btnClick();
            getCurrentPenBen().setHSLColor(hslColor);
            getCurrentPenBen().setDefaultHSLArray(getCurrentPenBen().getCheckedItemIndex(), hslColor);
            getCurrentPenBen().setPenAlpha(hslColor.getAlpha());
            mCurrentSelectColorView.setHSLColor(hslColor);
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

    /**
     * Tapping the checked swatch, or the compact swatch, opens the picker. Tapping another swatch
     * makes it current: checks are set by id, its colour and alpha are copied into the pen, the
     * pen is pushed, and the pen's checked index is set to 0, 1 or 2.
     */
    private void handleClickColorPick(View v) {
        if ((mCurrentSelectColorView == v) || (mColorView == v)) {
            showColorPickerPopupWindow(v);
        } else {
            setTouchEvent(1);
            mCurrentSelectColorView = (ColorSelectView) v;
            mLeftColorView.setCheck(mLeftColorView.getId() == v.getId());
            mCenterColorView.setCheck(mCenterColorView.getId() == v.getId());
            mRightColorView.setCheck(mRightColorView.getId() == v.getId());
            getCurrentPenBen().setHSLColor(mCurrentSelectColorView.getHSLColor());
            getCurrentPenBen().setPenAlpha(mCurrentSelectColorView.getHSLColor().getAlpha());
            setPenProp(getCurrentPenBen().convert());
            PenBean penBean = getCurrentPenBen();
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

    /**
     * Rebuilds the single-pen popup on each open, reusing the cached preview bitmaps. Confirming
     * replaces the pen in the set, pushes it and updates the active swatch. For the size keys,
     * pencil (3) uses the pencil step methods and the other pen codes use the general ones.
     */
    private void showPenSizePopupWindow(View alignView) {
        Log.d("MiuiToolBoxView", "showPenSizePopupWindow");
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
        mPenSetPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPenSetPopupWindow.getContentView().requestFocus();
        // Stylus key codes 196 / 197 step the pen size up / down
        mPenSetPopupWindow.setOnKeyListener(((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_9) {
                if (BRUSH_SIZE_TYPES.contains(mSavedSelectViewType)) {
                    if (mSavedSelectViewType == 3) {
                        mPenSetPopupWindow.setPencilUp();
                    } else {
                        mPenSetPopupWindow.setUp();
                    }
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_10) {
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
                MiuiToolBoxView.this.srcBitmap.putAll(srcBitmap);
            }
        });
        mPenSetPopupWindow.setArrowMode(8);
        mPenSetPopupWindow.showAsDropDown(alignView, calculatePopupWindowOffset(alignView), 0);
    }


    /**
     * Rebuilds the multi-pen popup. The AI area/whole-page hooks are attached only on the older AI
     * path. The tile for the saved tool code is marked current, the vertical offset comes from
     * calculatePopupWindowOffsetY, and the pen controls are enabled unless the AI brush is active.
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
        if (!RomUtils.isUseNewCreationAI()) {
            mPenSizePopupWindow.setAiType(aiType);
            mPenSizePopupWindow.setAiSelectListener(aiPenClickListener);
        }
        mCurrentMultiSelectToolView = mPenSizePopupWindow.getBrushLocation(mSavedSelectViewType);
        mPenSizePopupWindow.setBrushLocation(mCurrentMultiSelectToolView);
        mPenSizePopupWindow.updatePopupWindow();
        mPenSizePopupWindow.showAsDropDown(v,
                calculatePopupWindowOffset(v),
                calculatePopupWindowOffsetY(mPenSizePopupWindow));

        mPenSizePopupWindow.updatePenSet(!isAiBrush);
    }

    /**
     * Returns the current pen's key and, as a side effect, points mCurrentMultiSelectToolView at
     * the matching popup tile, or at the AI tile when the saved tool is AI. An unknown pen code
     * returns "".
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

    /**
     * Tints each popup pen tile with its pen's colour and draws the AI tile background.
     */
    private void initSizePopWindowViewData(Context context) {

        updateBrushViewState(mPenSizePopupWindow.mBrushBallpoint, "brush_ballpoint", mPenSet.getPenBeanByType(PenType.BALL).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushPencil, "brush_pencil", mPenSet.getPenBeanByType(PenType.PENCIL).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushInk, "brush_ink", mPenSet.getPenBeanByType(PenType.INK).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushMarkPen, "brush_markpen", mPenSet.getPenBeanByType(PenType.MARK).getPenColor(), true);
        updateBrushViewState(mPenSizePopupWindow.mBrushWaterColor, "brush_watercolor", mPenSet.getPenBeanByType(PenType.WATER_COLOR).getPenColor(), true);
        updateToolViewState(mPenSizePopupWindow.mAiSelect, "tool_ai", true);
    }

    /**
     * Retints the icons and refreshes the popup in pen mode.
     */
    private void setMultiBrushData() {
        updateBrushBg();
        mPenSizePopupWindow.refreshPopWindow(true);
    }

    /**
     * True when eraser, rectangle select or AI selection is live, meaning no pen is drawing.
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
     * Shifts the multi-pen popup upward on compact screens when it would not fit. The measured
     * height is scaled by 1.2 for pencil, 1.1 for ink and 1.4 otherwise. For example, with height
     * 500 for pencil, head 120, margin 10 and status bar 60, a window height of 700 is below 600 +
     * 130, so the offset is -(120 - 60 - 10) = -50.
     */
    private int calculatePopupWindowOffsetY(PenSetPopupWindow window) {
        int height;
        window.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View contentView = window.getContentView();
        contentView.measure(0, 0);
        height = contentView.getMeasuredHeight();
        double multi;
        // getSelectBrush also updates mCurrentMultiSelectToolView, so calling it here has that
        // side effect too.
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
     * Judged by the saved tool code 8, not by the live isAISelect flag.
     */
    private boolean isAiSelected() {
        boolean isSelect = mSavedSelectViewType == 8;
        Log.e("MiuiToolBoxView", "isAiSelected " + isSelect);
        return isSelect;
    }

    private int calculatePopupWindowOffset(View v) {
        return calculatePopupWindowOffset(v, true);
    }

    /**
     * Compact screens use the smaller edge padding.
     */
    private int calculatePopupWindowOffset(View v, boolean isMovePosition) {
        int padding = UIUtils.isSmallScreenForBrush(mContext) ? getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_pick_popup_window_egde_small) :
                getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_pick_popup_window_egde);
        return calculatePopupWindowOffset(v, padding, isMovePosition);
    }

    /**
     * Returns a negative horizontal offset for the more menu. In active desktop mode with
     * right-to-left layout, the more menu is additionally shifted left by its own width when it
     * cannot fit below the toolbar.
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
     * Eraser and markpen use 0.1 and other anchors 0.13157895 to scale the horizontal padding;
     * those two are the wide buttons in initToolViewSize.
     */
    private float getLogoEmptyRatio(View anchor) {
        int resId = anchor.getId();
        if (R.id.creation_brush_eraser == resId || R.id.creation_brush_markpen == resId) {
            return 0.1f;
        }
        return 0.13157895F;
    }

    /**
     * Aligns the popup's centre with the anchor's centre, then keeps it within padding of the
     * window edge. For example, in left-to-right layout with an anchor at 300 of width 100, popup
     * width 400 and padding 20, x = 350 - 200 = 150 and the offset is -min(13, 130) = -13. With x
     * = 10 it becomes 10 to push the popup off the edge. A negative x leaves the offset at the
     * padding.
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

        // Right-to-left layout mirrors the same rule against the window width.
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
     * Dismisses showing pen, more-action and eraser popups and unregisters
     * mathSelectCallBack from the math data manager when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPenSizePopupWindow != null && mPenSizePopupWindow.isShowing()) {
            mPenSizePopupWindow.dismiss();
        }
        if (mEditMoreActionPopupWindow != null && mEditMoreActionPopupWindow.isShowing()) {
            mEditMoreActionPopupWindow.dismiss();
        }
        if (mEraserPopupWindow != null && mEraserPopupWindow.isShowing()) {
            mEraserPopupWindow.dismiss();
        }

        if (mPageInkViewModel != null && mPageInkViewModel.getMiCurveEngine() != null) {
            mPageInkViewModel.getMiCurveEngine().getMathDataManager().removeMathSelectCallBack(mathSelectCallBack);
        }
    }

    /**
     * Rebuilds the toolbar for the new configuration. Density must be forced before any dimension
     * is read, and the cutout holder refreshed before initPadding. Popups are recreated because
     * the old ones hold the previous resources, and the key listener is re-attached to them.
     * Sizes, icons, margins, swatches and the raised tool are then reapplied.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopupWindow();
        Log.d("MiuiToolBoxView", "onConfigurationChanged: small sw: " + mContext.getResources().getConfiguration().smallestScreenWidthDp
                + ", sw: " + mContext.getResources().getConfiguration().screenWidthDp
                + ", sh: " + mContext.getResources().getConfiguration().screenHeightDp);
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
        if (!smallScreen) {
            setSelectBrushForBig();
        } else {
            setSelectBrushForSmall();
        }
        updateBrushBg(newConfig);

        setColorToolParams();
        updateToolBarBg();
        // Rebuilding the display sequence drops an AI entry granted earlier by verifyUser, so it
        // is added back unless limited mode is on.
        boolean hadAiEntry = mBrushDisplaySequence.contains(8);
        initBrushDisplaySequence();
        if (hadAiEntry && !mLimitedToolbar && !mBrushDisplaySequence.contains(8)) {
            mBrushDisplaySequence.add(8);
        }
        applyLimitedToolbarIfNeeded();
        isKeyBoardVisInSmallWindow = false;
    }

    /**
     * Reloads the bar colour and header icons for the new theme. The more icon is kept in limited
     * mode, where it shows the clean icon, and the PC pair is restored when isPc is set.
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
     * Full layout: the button for the saved tool code is raised and the other seven are lowered.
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
     * Compact layout: only the select slot, rectangle select and eraser can be raised, and any pen
     * or AI code maps to the select slot.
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
     * Pen codes map to their buttons, 6 to rectangle select, 7 to the eraser and 8 to AI; pencil
     * (3) and any unknown code fall through to the pencil button.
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
     * Returns a blank PagePreviewData when no previews have arrived yet.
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

    /**
     * Hides the whole toolbar when writing is not allowed.
     */
    @Override
    public void setCanWrite(boolean canWrite) {
        setVisibility(canWrite ? VISIBLE : GONE);
    }

    @Override
    public void setToolbarCheck(ICheck check, boolean isPc) {
        mCheck = check;
    }


    /**
     * Long PAGE_DOWN switches to the eraser; this callback only arrives because onKeyDown calls
     * startTracking. Long presses are swallowed while the user is drawing.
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

    /**
     * Consumes page keys on key-down so the key-up handler acts on them; the first press starts
     * tracking and clears the long-press flag, and repeats set it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("MiuiToolBoxView", "onKeyDown: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                isLongPress = false;
            } else {
                isLongPress = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key-up actions, all swallowed while drawing. PAGE_UP after a short press moves to the next
     * swatch; PAGE_DOWN runs the primary key action, except in calculator mode. Stylus buttons 7
     * and 8 follow system settings; buttons 9 and 10 step the pen size, but only for pen codes.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("MiuiToolBoxView", "onKeyUp: " + event.getKeyCode() + ", isLongPress -> " + isLongPress);
        if (mPageInkViewModel.isDrawing()) {
            return true;
        }
        KeyEvent keyEvent = event;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_PAGE_UP:
                if (!isLongPress) {
                    dismissDialog();
                    changeColor();
                }
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (isCalculatorMode()) {
                    return true;
                }
                doAboutPrimaryKey();
                return true;
            case KeyEvent.KEYCODE_BUTTON_7:
                Context context = mContext;
                // Pinch setting, default 5: 1 toggles pen and eraser, 2 returns to the previous
                // pen and -1 cycles pens, with the last two skipped in calculator mode; other
                // values do nothing.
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
                // Double-click setting, default 1: 1 toggles pen and eraser, 2 returns to the
                // previous pen and -1 cycles pens, with the last two skipped in calculator mode.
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
     * From the eraser, goes back to AI when it was the AI brush, otherwise to the current pen if
     * it is in the display sequence, else to the sequence's first pen. For example, in limited
     * mode [1] with pencil current, it goes to ink. From any other tool it switches to the eraser.
     */
    private void changeBrushAndEraser() {
        if (mCurrentSelectToolView == mBrushEraser) {
            if (isAiBrush) {
                // 8 为大模型笔
                changeBrush(8);
            } else {
                // 如果开始用橡皮擦，切换回之前保存的画笔类型，若没有，切到第一个画笔
                int currentPenIndex = mPenSet.getCurPenBean().getPenType().getValue();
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
        activeTool(mBrushEraser);
        enableEraser(getCurrentEraserPen());
    }

    /**
     * Toggles between the last two pens outside eraser and select. For example, after ink then
     * pencil, lastPenIndex is 1; changeBrush(1) selects ink and records 3, so the next press
     * returns to pencil. When the recorded pen is already current and is not AI, tempPenIndex from
     * the previous toggle is used instead.
     */
    private void changeLastBrush() {
        if (!isCalculatorMode()
                && mCurrentSelectToolView != mBrushEraser
                && mCurrentSelectToolView != mToolRectSelect) {
            if (lastPenIndex != -1) {
                changeBrush(lastPenIndex);
            }
            if (lastPenIndex == mSavedSelectViewType && mSavedSelectViewType != 8) {
                if (tempPenIndex == -1) {
                    return;
                } else {
                    changeBrush(tempPenIndex);
                }
            }
            tempPenIndex = lastPenIndex;
        }
    }

    /**
     * Steps the size up by 1 for pencil and by 5 for other pens, capped at the pen's maximum; for
     * example, 12 with maximum 15 becomes 15. The size is read from and written to the multi-pen
     * popup's current bean.
     */
    private void changeBrushSizeUp() {
        float size = mPenSizePopupWindow.getCurPenBean().getPenSize();
        float maxSize = mPenSizePopupWindow.getCurPenBean().getMaxSize();
        float newSize;
        // 3 为铅笔
        if (mSavedSelectViewType == 3) {
            newSize = Math.min(size + 1, maxSize);
        } else {
            newSize = Math.min(size + 5, maxSize);
        }

        // 更新内存中笔的粗细
        mPenSizePopupWindow.getCurPenBean().setPenSize(newSize);
        getCurrentPenBen().convert().setPenSize(newSize);
        setPenProp(getCurrentPenBen().convert());
    }

    /**
     * Steps the size down by 1 for pencil and by 5 for other pens, floored at the pen's minimum.
     */
    private void changeBrushSizeDown() {
        float size = mPenSizePopupWindow.getCurPenBean().getPenSize();
        float minSize = mPenSizePopupWindow.getCurPenBean().getMinSize();
        float newSize;
        // 3 为铅笔
        if (mSavedSelectViewType == 3) {
            newSize = Math.max(size - 1, minSize);
        } else {
            newSize = Math.max(size - 5, minSize);
        }

        // 更新内存中笔的粗细
        mPenSizePopupWindow.getCurPenBean().setPenSize(newSize);
        getCurrentPenBen().convert().setPenSize(newSize);
        setPenProp(getCurrentPenBen().convert());
    }

    /**
     * Enables eraser mode, then raises the eraser button.
     */
    private void setEraser() {
        enableEraser(getCurrentEraserPen());
        activeTool(mBrushEraser);
    }

    /**
     * Moves to the next swatch cyclically: index 2 wraps to 0, the left swatch. This only works in
     * pen mode.
     */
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

        if (!isSelect && !isEraser && !isAISelect) {
            handleClickColorPick(currentColorSelectView);
        }
    }

    /**
     * Switches by code: 1, 2, 3, 4 and 10 map to their pens, and any other value selects the AI
     * tool. If the target is already raised, nothing is re-selected, but the select slot is always
     * redrawn for the target, resized and raised.
     */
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
        if (!activeTool(view)) {
            // 如果已选中，就不在重新赋值
            if (pentype != null) {
                // cancelSelect runs after the pen switch so any AI selection is also left.
                selectPenType(pentype);
                cancelSelect();
            } else {
                enableAI();
            }
        }
        if (pentype != null) {
            updateBrushViewState(mBrushSelect, currentSelectTag, mPenSet.getPenBeanByType(pentype).getPenColor(), true);
        } else {
            updateToolViewState(mBrushSelect, currentSelectTag, true);
        }
        updateSelectBrushParams();
        Folme.useAt(mBrushSelect).state().to(ViewProperty.TRANSLATION_Y, 0);
        updateSelectBrushParams();
    }

    /**
     * Closes what belongs to the live mode: the eraser popup in tool mode, or the colour and pen
     * popups in pen mode. The shortcut dialog and the more menu are closed in both. The popups
     * must already exist.
     */
    private void dismissDialog() {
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
     * Primary key action. A short press from eraser or select returns to AI or the current pen;
     * from a pen it moves to the next pen in the sequence, or to the first pen when coming from
     * AI. For example, in [2, 3, 1, 4, 10], watercolor (index 4) wraps to ballpoint, and a pen not
     * in the list (index -1) goes to index 0.
     */
    private void doAboutPrimaryKey() {
        dismissDialog();

        int currentPenIndex = mPenSet.getCurPenBean().getPenType().getValue();
        int currentBrushIndex = mBrushDisplaySequence.indexOf(currentPenIndex);
        Log.d("MiuiToolBoxView", "origin penindex= " + currentPenIndex);

        // Long press: if the last tool was rectangle select, select mode is re-entered; if the
        // eraser was just entered from another tool, the pen or AI tool comes back; otherwise
        // nothing happens.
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
                    int targetType = mBrushDisplaySequence.get((currentBrushIndex + 1) % mBrushDisplaySequence.size());
                    changeBrush(targetType);
                }
            }
        }
    }

    /**
     * Enters rectangle select with whole-page AI off and raises its button.
     */
    @Override
    public void enableViewSelect() {
        enableFullPageSelect(false);
        enableSelect();
        activeTool(mToolRectSelect);
    }

    /**
     * Persists the toolbar state and detaches the title colour listener from the more menu.
     */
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

    /**
     * Also reports the current height to the page view as a side effect.
     */
    @Override
    public int getToolbarHeight() {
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

    /**
     * true routes through the pen popup entry and false through the AI button entry.
     */
    @Override
    public void enableAi(boolean isButtonPackage) {
        if (isButtonPackage) {
            enalbeAiByButtonPackage();
        } else {
            enableAiByhButton();
        }
    }

    /**
     * Closes every popup and dialog that exists and is showing; each one is null-checked, so it is
     * safe to call before initToolBox.
     */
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
        // When the shield view is hidden, AI falls back to area mode and whole-page AI is turned
        // off.
        if (!isShowShieldView) {
            aiType = 0;
            enableFullPageSelect(false);
        }

    }

    /**
     * Hides the thumbnail entry on size-limited pages.
     */
    public void pageLimitChange(boolean isLimit) {
        if (isLimit) {
            mTextThumbnail.setVisibility(GONE);
        } else {
            mTextThumbnail.setVisibility(VISIBLE);
        }
    }

    /**
     * Applies a colour picked in the stylus menu to the active swatch, then retints and saves.
     */
    public void updateStateFromQuickMenu(HSLColor hslColor) {
        mCurrentSelectColorView.setHSLColor(hslColor);
        updateBrushBg();
    }

    /**
     * 将笔属性设置给快捷菜单
     */
    private void setPenBeanToQuickColorMenu() {
        // Does nothing until setStylusPenQuickMenu has been called.
        if (mStylusPenQuickMenu != null) {
            mStylusPenQuickMenu.setPenBean(getCurrentPenBen());
        }
    }

    /**
     * Any exception from the refresh is swallowed. For example, a pen change before initToolBox
     * would fail in updateBrushBg on the missing pen size popup, and the catch keeps that from
     * reaching PenSet.
     */
    private void onPenSetChanged(PenBean changePenBen) {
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
        if (mPenSet != null && mPenSetChangeListener != null) {
            mPenSet.removeListener(mPenSetChangeListener);
            mPenSetChangeListener = null;
        }
        mPenSet = null;
        if (mPageInkViewModel != null && mPageInkViewModel.getMiCurveEngine() != null) {
            mPageInkViewModel.getMiCurveEngine().getMathDataManager().removeMathSelectCallBack(mathSelectCallBack);
        }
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
