/*
 * Hosts the handwriting canvas under an editable title header, with a page state view, a footer
 * and a thumbnail list, and decides which child receives each touch and hover event. A down inside
 * the visible title makes it editable, and later moves and ups go to it. Other events go to the
 * ink view, unless a single pointer touches while thumbnails are shown, in which case the
 * FrameLayout handles them. Alongside the ink view, a down on a recognised formula and an up close
 * to it open a LaTeX popup that closes itself after ten seconds. The shared fields isTitleFocus,
 * mSmartFormulaLatex and mSmartFormulaDownPointF carry that state from down to up. Page and
 * title-colour callbacks from the model are forwarded to the thumbnail manager and the title
 * views.
 */
package com.miui.handwriting.common.view.handview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.latex.LatexPopupWindow;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.model.MiuiHandViewModelImpl;
import com.miui.handwrittenpreview.utils.TimeUtils;
import com.miui.handwriting.common.view.page.FooterView;
import com.miui.handwriting.common.view.page.StateView;
import com.miui.handwriting.common.view.thumbnail.ThumbnailRecyclerManager;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageFooterView;
import com.miui.libhandwritingpage.listener.PageStateView;
import com.miui.libhandwritingpage.listener.TitleColorChangeListener;

import java.util.List;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.MathSystem;
import xc.engine.utils.TouchEventUtils;

/**
 * The constructor registers this layout with the model as its title-colour and page listener, and
 * hands it to the thumbnail manager as that manager's listener.
 */
public class CreationPaintLayout extends FrameLayout implements ThumbnailRecyclerManager.ThumbnailListener, PageChangeListener, TitleColorChangeListener {

    private final Context mContext;
    private EditText mTitle;
    private TextView mTitleTime;
    private View mTitleView;
    /**
     * The title's own key listener, saved so it can be put back; the title is made read-only by
     * setting a null listener.
     */
    private KeyListener mKeyListener;
    private CreationShieldPageInkView mShieldPageInkView;
    private ThumbnailRecyclerManager mThumbnailRecyclerManager;
    private PageStateView mStateView;
    private PageFooterView mFooterView;
    private final IMiuiHandWritingModel mPageInkViewModel;
    /**
     * Set when a down or hover lands on the title. While it is set and the header is visible,
     * moves and ups go to the title instead of the ink view. It is cleared when an up lands
     * elsewhere, the keyboard hides or the header is hidden.
     */
    private boolean isTitleFocus;
    private LatexPopupWindow mLatexPopupWindow;
    /**
     * Kept so the time text can be formatted again after a configuration change.
     */
    private long mCreationTime;
    private PointF touchStartPos1 = new PointF();
    /**
     * The formula found on the last down, with its LaTeX trimmed and its rect already in screen
     * space; it is used and cleared by the next qualifying up.
     */
    private MathSystem.FormulaLatex mSmartFormulaLatex = null;
    /**
     * World-space position of the last down on a formula; null means no tap is pending, so the
     * next up shows nothing.
     */
    private PointF mSmartFormulaDownPointF = null;

    public CreationPaintLayout(Context context) {
        this(context, null);
    }

    public CreationPaintLayout(Context context, AttributeSet attrs) {
        // Without an injected model, a default MiuiHandViewModelImpl is created for this context.
        this(context, attrs, 0, new MiuiHandViewModelImpl(context));
    }

    public CreationPaintLayout(Context context, AttributeSet attrs, int defStyleAttr, IMiuiHandWritingModel pageInkViewModel) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPageInkViewModel = pageInkViewModel;
        LayoutInflater.from(context).inflate(R.layout.creation_paint_layout, this);
        mShieldPageInkView = new CreationShieldPageInkView(mContext);
        // The model is given the ink view's function object first; only after that are the state
        // view, footer and listeners handed to it.
        mPageInkViewModel.init(mShieldPageInkView.getPageInkFunc());
        mShieldPageInkView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        FrameLayout paintContainer = findViewById(R.id.creation_paint_container);
        paintContainer.addView(mShieldPageInkView);

        mTitleView = findViewById(R.id.title);
        mTitle = findViewById(R.id.creation_title);
        mTitleTime = findViewById(R.id.creation_title_time);
        // Saved before any touch handling sets the title's listener to null.
        mKeyListener = mTitle.getKeyListener();
        mShieldPageInkView.setHeadView(mTitleView);

        mStateView = new StateView(context);
        mPageInkViewModel.setStateView(mStateView);
        LayoutParams statViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statViewParams.gravity = Gravity.BOTTOM;
        // The state view sits at the bottom of the paint container, above the ink view added
        // earlier.
        paintContainer.addView(mStateView.getView(), statViewParams);

        initView(mPageInkViewModel);
        mThumbnailRecyclerManager = new ThumbnailRecyclerManager(findViewById(R.id.recycler), this);
        mPageInkViewModel.setTitleChangeListener(this);
        mPageInkViewModel.setPageChangeListener(this);
        initLatexPopupWindow();
        setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Bottom inset of the input method; zero when no keyboard occupies the screen.
                int keyboardHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                // keyboard hidden: the title loses its focus
                if (!insets.isVisible(WindowInsets.Type.ime()) && keyboardHeight <= 0) {
                    isTitleFocus = false;
                    getPageInkView().setTitleFocus(isTitleFocus);
                }
                return insets;
            }
        });
    }

    private void initLatexPopupWindow() {
        mLatexPopupWindow = new LatexPopupWindow(mContext);
        mLatexPopupWindow.setAnchorView(this);
    }

    private void initView(IMiuiHandWritingModel pageInkViewModel) {
        mFooterView = new FooterView(mContext, pageInkViewModel);
        LayoutParams footerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerViewParams.gravity = Gravity.BOTTOM;
        // A negative bottom margin with bottom gravity pushes the footer below the layout's edge.
        // For example, a 120 px footer with a 40 px minimum height leaves 80 px inside the layout.
        footerViewParams.bottomMargin = -getResources().getDimensionPixelSize(R.dimen.creation_footer_view_height_min);
        addView(mFooterView.getFooterView(), footerViewParams);
        mShieldPageInkView.setPageFootView(mFooterView);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFooterView.onConfigurationChanged();
        // Title colours are reloaded from resources so they follow the new configuration, except
        // when the model reports unlimited mode.
        if (!mPageInkViewModel.isUnlimited()) {
            mTitle.setTextColor(mContext.getResources().getColor(R.color.creation_title_edit_text));
            mTitle.setHintTextColor(mContext.getResources().getColor(R.color.creation_title_edit_hint));
            mTitleTime.setTextColor(mContext.getResources().getColor(R.color.creation_title_edit_time_color));
        }
        Drawable editDrawable = mContext.getResources().getDrawable(R.drawable.creation_action_edit);
        // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set to its
        // minimum size first; without them the icon would not show.
        editDrawable.setBounds(0, 0, editDrawable.getMinimumWidth(), editDrawable.getMinimumHeight());
        mTitle.setCompoundDrawablesRelative(editDrawable, null, null, null);
        // Uses the stored mCreationTime so the time is reformatted with the freshly loaded pattern
        // string.
        mTitleTime.setText(TimeUtils.formatTimestamp(mCreationTime, mContext.getResources().getString(R.string.creation_edit_title_time)));
        if (mPageInkViewModel.getCurrentItemView() != null) {
            mPageInkViewModel.getCurrentItemView().getCreationEngine().getCurveEngine().onConfigurationChanged(newConfig);
        }
        // Any open formula popup is closed because its anchor coordinates no longer match the new
        // layout.
        dismissLatexPopupWindow();
    }

    public CreationShieldPageInkView getPageInkView() {
        return mShieldPageInkView;
    }

    /**
     * Posted for ten seconds each time the popup opens, and removed in dismissLatexPopupWindow so
     * an old timer cannot close a later popup.
     */
    private final Runnable mLatexPopupWindowDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLatexPopupWindow != null) {
                mLatexPopupWindow.dismiss();
            }
        }
    };

    /**
     * Cancels the pending auto-dismiss, closes the popup and drops the pending down point, so the
     * next up cannot reopen it without a new down.
     */
    public void dismissLatexPopupWindow() {
        CreationPageSDK.with(mContext).removeCallbacks(mLatexPopupWindowDismissRunnable);
        mLatexPopupWindow.dismiss();
        mSmartFormulaDownPointF = null;
    }

    /**
     * Acts only when the matching down stored both a world point and a formula. The up is mapped
     * to world space and compared with the down point, ignoring elapsed time. On a click, the
     * model's current event is cancelled and the popup is centred on the formula rect. For
     * example, a rect with left 100 and width 60 gives centerX 130, placed between its top and
     * bottom shifted by this layout's top. Then the state is cleared and the ten-second
     * auto-dismiss is posted.
     */
    private void handleSmartFormulaLatexOnUp(MotionEvent event) {
        MiCurveEngine curveEngine = mPageInkViewModel.getMiCurveEngine();
        if (mSmartFormulaDownPointF != null && curveEngine != null) {
            PointF curPointF = curveEngine.getWorldSpacePointFromScreenSpacePoint(event.getX(), event.getY());
            boolean isClickEvent = TouchEventUtils.isClickEventWithIgnoreTimeInterval(mSmartFormulaDownPointF, curPointF);
            if (mSmartFormulaLatex != null && isClickEvent) {
                mPageInkViewModel.onCancelEvent();
                RectF resultRectF = mSmartFormulaLatex.getResultRectF();
                int centerX = (int) (resultRectF.left + (resultRectF.width() / 2.0f));
                // to ensure whole pageInkView contains the popup view
                Rect whiteMargins = new Rect(getLeft() + 20, getTop() + 20, getRight() - 20, getBottom() - 20);
                mLatexPopupWindow.showAtLocation(Gravity.NO_GRAVITY,
                        new Point(centerX, (int) resultRectF.top + getTop()),
                        new Point(centerX, (int) resultRectF.bottom  + getTop()),
                        whiteMargins, mSmartFormulaLatex.getLatexString());
                mSmartFormulaLatex = null;
                mSmartFormulaDownPointF = null;
                // 10L * 1000 = 10000 ms before the popup closes by itself.
                CreationPageSDK.with(mContext).postDelayed(mLatexPopupWindowDismissRunnable, 10L * 1000);
            }
        }
    }

    /**
     * Returns null when there is no engine. As a side effect it records the world-space point as
     * mSmartFormulaDownPointF, but it leaves mSmartFormulaLatex untouched.
     */
    public MathSystem.FormulaLatex getLatexByPoint(float x, float y) {
        MiCurveEngine engine = mPageInkViewModel.getMiCurveEngine();
        if (engine != null) {
            mSmartFormulaDownPointF = engine.getWorldSpacePointFromScreenSpacePoint(x, y);
            return engine.getMathSystem().findLatexByPoint(mSmartFormulaDownPointF);
        }
        return null;
    }

    /**
     * When the popup is open, this down only closes it and cancels the model's event; no formula
     * lookup happens. Otherwise the formula under the touch is stored for the up. If the engine is
     * null, the previous state is left as it was.
     */
    private void handleSmartFormulaLatexOnDown(MotionEvent event) {
        if (mLatexPopupWindow.isShowing()) {
            dismissLatexPopupWindow();
            mPageInkViewModel.onCancelEvent();
        } else {
            float x = event.getX();
            float y = event.getY();
            MiCurveEngine engine = mPageInkViewModel.getMiCurveEngine();
            if (engine != null) {
                PointF downPointF = engine.getWorldSpacePointFromScreenSpacePoint(x, y);
                mSmartFormulaDownPointF = downPointF;
                MathSystem.FormulaLatex formulaLatex = engine.getMathSystem().findLatexByPoint(mSmartFormulaDownPointF);
                if (formulaLatex != null) {
                    String renderLatex = formulaLatex.getLatexString();
                    // Cuts everything from the first "=" or "\simeq" onward and puts a single "="
                    // in its place. For example, "x+1=3" becomes "x+1=", and "a\simeq 2.1" becomes
                    // "a=".
                    renderLatex = renderLatex.replaceFirst("(=|\\\\simeq).*", "=");
                    // Replaces every "dfrac" with "frac", so "\dfrac{1}{2}" renders as
                    // "\frac{1}{2}".
                    renderLatex = renderLatex.replaceAll("dfrac", "frac");
                    mSmartFormulaLatex = new MathSystem.FormulaLatex(renderLatex,
                            engine.getScreenSpaceRectFromWorldSpaceRect(formulaLatex.getResultRectF()));
                } else {
                    // No formula under the touch, so both fields are cleared and the following up
                    // does nothing.
                    mSmartFormulaLatex = null;
                    mSmartFormulaDownPointF = null;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int realPointCount = event.getPointerCount();
        // Masking with ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP
        // keep their own action values.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action == MotionEvent.ACTION_UP) {
                    // On an up while the title is not being edited, the title is locked read-only
                    // and ellipsized.
                    if (!isTitleFocus || mTitleView == null || mTitleView.getVisibility() != View.VISIBLE) {
                        isTitleFocus = false;
                        if (mTitle != null) {
                            mTitle.clearFocus();
                            mTitle.setKeyListener(null);
                            mTitle.setEllipsize(TextUtils.TruncateAt.END);
                            mTitle.setFocusable(false);
                            mTitle.setFocusableInTouchMode(false);
                            mTitle.setClickable(false);
                        }
                        // With several pointers, or with no thumbnail list shown, the up goes to
                        // the ink view after the formula check. A single-pointer up while
                        // thumbnails are shown goes to the FrameLayout's children.
                        if (realPointCount != 1 || mThumbnailRecyclerManager == null || !mThumbnailRecyclerManager.getShow()) {
                            handleSmartFormulaLatexOnUp(event);
                            mShieldPageInkView.dispatchTouchEvent(event);
                            return true;
                        }
                        return super.dispatchTouchEvent(event);
                    }
                    // While the title is being edited and its header is visible, the up finishes
                    // the gesture inside the title.
                    if (!mTitle.hasFocus()) {
                        mTitle.requestFocus();
                    }
                    return mTitle.dispatchTouchEvent(event);
                }
                // Every other action, such as cancel or an extra pointer going down or up, goes
                // straight to the ink view, whatever the title state.
                return mShieldPageInkView.dispatchTouchEvent(event);
            } else if (!isTitleFocus || mTitleView == null || mTitleView.getVisibility() != View.VISIBLE) {
                if (realPointCount != 1 || mThumbnailRecyclerManager == null || !mThumbnailRecyclerManager.getShow()) {
                    return mShieldPageInkView.dispatchTouchEvent(event);
                }
                return super.dispatchTouchEvent(event);
            } else {
                return mTitle.dispatchTouchEvent(event);
            }
        } else if (realPointCount == 1 && mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            // Returns false when no part of the title is visible; then the title state is left
            // unchanged.
            if (mTitle.getLocalVisibleRect(rect)) {
                // While the header is partly pulled out, its top margin (and so its top) is
                // negative. Adding its top moves the rectangle into this layout's coordinates,
                // where the touch is; the scroll shift below stays as it was.
                rect.offset(0, mTitleView.getTop());
                // When the title text is scrolled horizontally, the touch x is also tested shifted
                // by that scroll. For example, with scrollX 50, a touch at x 10 is tested at 60.
                boolean isRtl = mTitle.getScrollX() > 0 && rect.contains((int) event.getX() + mTitle.getScrollX(), (int) event.getY());
                if (rect.contains((int) event.getX(), (int) event.getY()) || isRtl) {
                    // A hit makes the title editable: its key listener is restored and the
                    // ellipsis is removed so the whole text shows. The ink view is told about the
                    // focus, and the down goes to the title.
                    isTitleFocus = true;
                    mTitle.setFocusable(true);
                    mTitle.setFocusableInTouchMode(true);
                    mTitle.setClickable(true);
                    if (!mTitle.hasFocus()) {
                        mTitle.requestFocus();
                    }
                    mTitle.setKeyListener(mKeyListener);
                    mTitle.setEllipsize(null);
                    getPageInkView().setTitleFocus(isTitleFocus);
                    return mTitle.dispatchTouchEvent(event);
                }
                // A down in the header area that misses the title locks the title and then
                // continues to the ink view path below.
                mTitle.clearFocus();
                mTitle.setKeyListener(null);
                mTitle.setEllipsize(TextUtils.TruncateAt.END);
                isTitleFocus = false;
                mTitle.setFocusable(false);
                mTitle.setFocusableInTouchMode(false);
                mTitle.setClickable(false);
            }
        }
        // Only downs reach this point, because every other action has already returned.
        if (mTitleView != null && mTitleView.getVisibility() != View.VISIBLE) {
            isTitleFocus = false;
            if (mTitle != null) {
                mTitle.clearFocus();
                mTitle.setKeyListener(null);
                mTitle.setEllipsize(TextUtils.TruncateAt.END);
                mTitle.setFocusable(false);
                mTitle.setFocusableInTouchMode(false);
                mTitle.setClickable(false);
            }
        }
        // The ink view sees the down before the formula check. If a popup is open, the model's
        // cancel in that check therefore follows this down.
        if (realPointCount != 1 || mThumbnailRecyclerManager == null || !mThumbnailRecyclerManager.getShow()) {
            boolean isDraw = mShieldPageInkView.dispatchTouchEvent(event);
            handleSmartFormulaLatexOnDown(event);
            return isDraw;
        }
        // A single-pointer down while thumbnails are shown goes to the FrameLayout's children.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        int realPointCount = event.getPointerCount();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // On hover exit, a title still flagged as focused that lost focus gets it back,
                // with the cursor at the end of the text.
                if (isTitleFocus && !mTitle.hasFocus()) {
                    mTitle.requestFocus();
                    mTitle.setSelection(mTitle.getEditableText().length());
                }
                break;
            default:
                // Only hover enter and exit are examined; all other hover actions pass straight
                // through.
                return super.dispatchHoverEvent(event);
        }

        if (realPointCount == 1 && mTitleView != null) {
            touchStartPos1.set(event.getX(), event.getY());
            int[] titleViewLocation = {0, 0};
            mTitle.getLocationInWindow(titleViewLocation);
            int[] footerViewContainerLocation = {0, 0};
            mShieldPageInkView.getLocationInWindow(footerViewContainerLocation);
            int[] shieldViewLocationInWindow = {0, 0};
            //获取FrameLayout在整个Window中的位置，用来算状态栏高度
            mShieldPageInkView.getRootView().getLocationInWindow(shieldViewLocationInWindow);
            //titleViewLocation[1]-(footerViewContainerLocation[1]- shieldViewLocationInWindow[1]) 处理部署为填充满模式时，经过矫正的MotionEvent的Y坐标
            RectF rectF = new RectF(titleViewLocation[0], titleViewLocation[1] - (footerViewContainerLocation[1] - shieldViewLocationInWindow[1]), titleViewLocation[0] + mTitle.getWidth(), titleViewLocation[1] + mTitle.getHeight() - (footerViewContainerLocation[1] - shieldViewLocationInWindow[1]));
            if (touchStartPos1.x > rectF.left && touchStartPos1.x < rectF.right && touchStartPos1.y > rectF.top && touchStartPos1.y < rectF.bottom) {
                isTitleFocus = true;
                if (!mTitle.hasFocus()) {
                    mTitle.requestFocus();
                    mTitle.setSelection(mTitle.getEditableText().length());
                }
                mTitle.setKeyListener(mKeyListener);
                mTitle.setEllipsize(null);
            } else {
                mTitle.setKeyListener(null);
                mTitle.setEllipsize(TextUtils.TruncateAt.END);
                isTitleFocus = false;
            }
        }
        // Enter and exit are still dispatched normally after the title state is updated.
        return super.dispatchHoverEvent(event);
    }

    public void update(int curPageIndex, int pageCount, float x, float y, float scale) {
        // Forwards the current page index, page count, position and scale to the state view.
        mStateView.update(curPageIndex, pageCount, x, y, scale);
    }

    public void updateBackgroundMargin(float left) {

    }

    /**
     * The time is stored so onConfigurationChanged can format it again.
     */
    public void setTitleAndTime(String title, long time) {
        mTitle.setText(title);
        mTitleTime.setText(TimeUtils.formatTimestamp(time, mContext.getResources().getString(R.string.creation_edit_title_time)));
        mCreationTime = time;
    }

    public EditText getTitleView() {
        return mTitle;
    }

    public void setTitleTime(long time) {
        mTitleTime.setText(TimeUtils.formatTimestamp(time, mContext.getResources().getString(R.string.creation_edit_title_time)));
        mCreationTime = time;
    }

    public ThumbnailRecyclerManager getThumbnailManager() {
        return mThumbnailRecyclerManager;
    }

    public void setPageIndexVisible(boolean visible) {
        // The cast is guarded because the field's declared type is the PageStateView interface.
        if (mStateView instanceof StateView) {
            ((StateView) mStateView).showPageIndex(visible);
        }
    }

    public void setTitleViewVisible(boolean visible) {
        if (mShieldPageInkView != null) {
            // Header visibility belongs to the ink view, and dispatchTouchEvent reads mTitleView's
            // visibility to decide whether the title can take touches.
            mShieldPageInkView.setShowHeadView(visible);
        }

    }

    @Override
    public void onItemClick(int index) {
        // A thumbnail tap jumps the model to that page, passing false as the second argument.
        mPageInkViewModel.jumpPage(index, false);
    }

    @Override
    public void onImageLoad(List<Integer> pageIds) {
        // Asks the current page's export system for thumbnails of the given page ids at size 300,
        // and passes the ids and the result back to the thumbnail manager.
        mPageInkViewModel.getCurrentItemView().getCreationEngine().getCurveEngine().getExportSystem().getPageThumbnailCustomList(pageIds, 300, result -> {
            if (mThumbnailRecyclerManager != null) {
                mThumbnailRecyclerManager.setBitmapList(pageIds, result);
            }
            return null;
        });
    }

    @Override
    public void onPageSelectChange(int index) {
        // Scrolling, inserting and removing pages apply only while the thumbnail list is shown,
        // but added pages are forwarded to it even when it is hidden.
        if (mThumbnailRecyclerManager != null && mThumbnailRecyclerManager.getShow()) {
            mThumbnailRecyclerManager.scrollToPosition(index);
        }
    }

    @Override
    public void onPageAdd(int index) {
        if (mThumbnailRecyclerManager != null) {
            mThumbnailRecyclerManager.addNewPage(index);
        }
    }

    @Override
    public void onPageInsert(int currentIndex, int maxIndex) {
        if (mThumbnailRecyclerManager != null && mThumbnailRecyclerManager.getShow()) {
            mThumbnailRecyclerManager.insetPage(currentIndex, maxIndex);
        }
    }

    @Override
    public void onPageDelete(List<Integer> delIdList) {
        if (mThumbnailRecyclerManager != null && mThumbnailRecyclerManager.getShow()) {
            mThumbnailRecyclerManager.removePage(delIdList);
        }
    }

    /**
     * Colour ids 0 and 1 give textLightColor and colour id 2 gives texNightColor, when paintId is
     * -1, 4 or 5. Any other combination leaves the title and time colours unchanged.
     */
    @Override
    public void onTitleColorChange(int paintColorId, int paintId) {
        int textLightColor = Color.parseColor("#99000000");
        int texNightColor = Color.parseColor("#99FFFFFF");
        if (paintColorId == 0 && paintId == -1) {
            mTitle.setTextColor(textLightColor);
            mTitleTime.setTextColor(textLightColor);
        } else if (paintColorId == 1 && paintId == -1) {
            mTitle.setTextColor(textLightColor);
            mTitleTime.setTextColor(textLightColor);
        } else if (paintColorId == 2 && paintId == -1) {
            mTitle.setTextColor(texNightColor);
            mTitleTime.setTextColor(texNightColor);
        } else if ((paintColorId == 0 || paintColorId == 1) && paintId == 4) {
            mTitle.setTextColor(textLightColor);
            mTitleTime.setTextColor(textLightColor);
        } else if (paintColorId == 2 && paintId == 4) {
            mTitle.setTextColor(texNightColor);
            mTitleTime.setTextColor(texNightColor);
        } else if ((paintColorId == 0 || paintColorId == 1) && paintId == 5) {
            mTitle.setTextColor(textLightColor);
            mTitleTime.setTextColor(textLightColor);
        } else if (paintColorId == 2 && paintId == 5) {
            mTitle.setTextColor(texNightColor);
            mTitleTime.setTextColor(texNightColor);
        }
    }
}
