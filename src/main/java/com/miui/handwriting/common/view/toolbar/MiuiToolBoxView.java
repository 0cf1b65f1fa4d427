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
import com.miui.handwriting.common.ai.VerifyServer;
import com.miui.handwriting.common.ai.data.Result;
import com.miui.handwriting.common.ai.data.VersionData;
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

/**
 * Toolbar for the handwriting page: brushes, eraser, AI, selection, ruler, colour slots, undo/redo
 * and their popups. It also listens for shielded events from PageInkView.
 */
public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {
    /**
     * Values for aiType. AREA limits AI to a selected region, ALL applies it to the whole page.
     */
    public static final int AI_TYPE_AREA = 0;
    public static final int AI_TYPE_ALL = 1;
    private static final String TAG = "MiuiToolBoxView";
    private static final Set<Integer> BRUSH_SIZE_TYPES = new HashSet<>(Arrays.asList(1, 2, 3, 4, 10));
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
     * Rest translationY that a tool view is animated back to when it stops being the selected
     * tool.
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
    private boolean isKeyBoardVisInSmallWindow;
    private boolean isSelect = false;
    private boolean isLongPress = false;
    private View mCurrentSelectToolView = null;
    private View mCurrentMultiSelectToolView = null;
    private int mSavedSelectViewType = 0;
    private MiuiDeleteProp currentEraserPen;
    private boolean isAiBrush = false;
    private boolean isAISelect = false;
    private StylusPenQuickMenu mStylusPenQuickMenu;
    private View mLastSelectToolView = null;
    private int mAction = -1;
    private boolean mHasChangeColor = false;
    private ColorSelectView mCurrentSelectColorView = null;
    private View mLastSelectForRule = null;
    private boolean mPageWindowShowing = false;
    private androidx.appcompat.app.AlertDialog mHotKeyPopDialog;
    /**
     * Starts as whole-page mode. The old AI path switches it to AREA when the page is unlimited.
     */
    private int aiType = AI_TYPE_ALL;
    private int lastPenIndex = -1;
    private int tempPenIndex = -1;
    private List<PagePreviewData> multiPreviewDataList;
    private AlertDialog mDeletePageDialog;
    private AlertDialog mPageSizeDialog;
    private MathSelectCallback mathSelectCallBack = new MathSelectCallback() {
        @Override
        public void onExitSelect() {
            Log.d(TAG, "onExitSelect: CurrentType:" + mSavedSelectViewType);
            // Only when the saved select type is not 6, leaving select mode resets the math select
            // state to 0 and cancels the toolbar selection. With type 6 both are kept.
            if (mSavedSelectViewType != 6) {
                mPageInkViewModel.getMiCurveEngine().getMathDataManager().setSelectState(0);
                cancelSelect();
            }
        }

        @Override
        public void onMathSelectRequired(RectF box, List<DataCurve> selectedCurves) {

        }
    };
    private View.OnClickListener toolUndoRedoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getFocus();
            // Any running math animation is cancelled before undo or redo changes the curves.
            mPageInkViewModel.getCurrentItemView().getCreationEngine().getCurveEngine()
                    .getMathSystem().cancelAnimation();
            int id = view.getId();
            if (id == R.id.creation_tool_iv_undo) {
                // isFastClick is keyed by view id, so rapid repeats of the same button are
                // dropped. Undo and redo are debounced separately.
                if (!Utils.isFastClick(id)) {
                    // The loading dialog is shown before the model call, so it is already up while
                    // undo runs.
                    mHandWritingImpl.showLoadingDialog();
                    mPageInkViewModel.undo();
                }
            } else if (id == R.id.creation_tool_iv_redo && !Utils.isFastClick(id)) {
                mHandWritingImpl.showLoadingDialog();
                mPageInkViewModel.redo();
            }
        }
    };
    private final View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The soft keyboard is hidden and focus is taken back before any tool switch.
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
                btnClick();
                // The eraser is enabled whatever activeTool returns. The size popup opens only
                // when activeTool returns true.
                enableEraser(getCurrentEraserPen());
                if (activeTool(view)) {
                    showEraserSizePopupWindow(view);
                }
            } else if (id == R.id.creation_brush_ai) {
                if (RomUtils.isUseNewCreationAI()) {
                    // With the new AI flow, the guide is shown instead of enabling AI until
                    // isShowGuide reports true.
                    if (!AIEnterProcessor.INSTANCE.isShowGuide(mContext)) {
                        actionCallBack.showGuide(false);
                    } else {
                        enableAi(view);
                    }
                } else {
                    btnClick();
                    // On an unlimited page the old AI path is forced into area mode before AI is
                    // enabled.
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
                if (!activeTool(view)) {
                    btnClick();
                    dismissPopupWindow();
                    enableSelect();
                } else {
                    // Clicking rect select when activeTool returns true only closes popups. Select
                    // mode is not re-entered.
                    dismissPopupWindow();
                }
            } else if (id == R.id.creation_brush_ruler) {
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
                if (!activeToolForMultiPen(view)) {
                    btnClick();
                    if (mCurrentSelectToolView != null) {
                        // The previously selected tool is animated back to its rest position
                        // before the brush select view replaces it.
                        Folme.useAt(mCurrentSelectToolView).state()
                                .to(ViewProperty.TRANSLATION_Y, mBrushTransY);
                    }
                    mCurrentSelectToolView = mBrushSelect;
                    // Re-selecting restores AI if the AI brush was last in use, otherwise the
                    // current pen's type.
                    if (isAiBrush) {
                        enableAI();
                    } else {
                        selectPenType(getCurrentPenBen().getPenType());
                    }
                } else {
                    dismissPopupWindow();
                    // The limited toolbar has no multi-pen popup, so the single pen size popup is
                    // anchored on the ink brush.
                    if (mLimitedToolbar) {
                        showPenSizePopupWindow(mBrushInk);
                    } else {
                        showMultiPenSizePopupWindow(view);
                    }
                }
                // Runs in both branches, so the colour slots are always updated and are disabled
                // while AI select is on.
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
                if (RomUtils.isUseNewCreationAI() && !AIEnterProcessor.INSTANCE.isShowGuide(mContext)) {
                    actionCallBack.showGuide(true);
                } else {
                    // isAISelect is set before multiToolClick and enableAI run, so both already
                    // see AI select as active.
                    isAISelect = true;
                    multiToolClick(view);
                    enableAI();
                }
            }
            // Runs after every click, including ids no branch handles, so the toolbox state is
            // saved each time.
            saveToolBoxState();
        }
    };
    private final AIPenPopupWindow.OnAIPenClickListener aiPenClickListener = new AIPenPopupWindow.OnAIPenClickListener() {
        @Override
        public void onFullPageClick() {
            // aiType is set before enableAI so that AI starts in the chosen mode.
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
    private PenSet.PenSetChangeListener mPenSetChangeListener;
    private boolean mLimitedToolbar = false;
    private List<Integer> mBrushDisplaySequence;

    public MiuiToolBoxView(Context context) {
        this(context, null);
    }

    public MiuiToolBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiuiToolBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // mPenSet must exist before the init calls below use it.
        mPenSet = new PenSet();
        LayoutInflater.from(context).inflate(R.layout.creation_tool_bar, this);
        initPadding();
        initToolBoxView(context, this);
        boolean isSmallWindow = UIUtils.isSmallScreenNoShare(context);
        initColorView(isSmallWindow);
        boolean isBigFontWindow = UIUtils.isSmallScreenForBrush(context);
        initBrushView(isBigFontWindow);
        initPenData();
        // isBigFontWindow true means a small screen for brushes. In that case the small-window
        // brush selection is used.
        if (!isBigFontWindow) {
            setSelectBrushForBig();
        } else {
            setSelectBrushForSmall();
        }
        initShapeData();
        initEraser();
        initToolBoxViewData();
        getFocus();
        // The display sequence is built before verifyUser, whose callback adds an entry to it.
        initBrushDisplaySequence();
        initToolViewSize();
        verifyUser();
        // The launch intent decides the limited toolbar. If either extra is true the toolbar is
        // limited. Any failure here leaves mLimitedToolbar false.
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
        // Applied only after the intent is read, because all earlier init runs with the full
        // toolbar.
        applyLimitedToolbarIfNeeded();
        mPenSetChangeListener = new PenSet.PenSetChangeListener() {
            @Override
            public void onPenBeanChanged(PenBean penBean) {
                onPenSetChanged(penBean);
            }
        };
        // The listener is added last, so pen changes made during init do not reach
        // onPenSetChanged.
        mPenSet.addListener(mPenSetChangeListener);
    }

    /**
     * Decides whether the AI brush stays available. On N81A devices permission is granted locally
     * with no network or account check. Without network permission, or without an account, AI is
     * hidden.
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
                    // The callback may fire after the view is torn down, and a null context ends
                    // it early.
                    if (mContext == null) {
                        return;
                    }
                    // Only code 0 grants AI brush permission. A null result or any other code
                    // hides AI.
                    if (result != null && result.getCode() == 0) {
                        PreferenceUtils.setAIBrushPermission(true);
                        // On screens that are not small for brushes, the separate AI tool button
                        // is hidden. The brush sequence gets entry 8 added in all cases.
                        if (!UIUtils.isSmallScreenForBrush(mContext)) {
                            mToolAI.setVisibility(GONE);
                        }
                        mBrushDisplaySequence.add(8);
                    } else {
                        hideAI();
                    }
                }
            });
        } else {
            hideAI();
        }
    }

}
