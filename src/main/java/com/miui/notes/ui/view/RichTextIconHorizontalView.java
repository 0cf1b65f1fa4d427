/*
 * Horizontal formatting toolbar for the rich text editor. It lays its icon children out in one row
 * and lets the user drag the row sideways when it is wider than the view. The layout is chosen
 * once at construction. A new tablet that is not a lite or middle device shows sixteen style
 * icons; any other device shows nine, with two font size buttons in place of the heading levels,
 * and several other icons are never placed. init wires the children to a style controller, which
 * supplies their checked states, and to an outside click listener; updateState and updateSizeState
 * refresh single icons afterwards. onMeasure and onLayout build the row, while
 * onInterceptTouchEvent and onTouchEvent share mLastX to turn horizontal drags into scrollTo
 * offsets clamped to the content width.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Scroller;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.pad.feature.notes.commonedit.HoverMotionImpl;
import com.miui.richeditor.IRichTextStyleController;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class RichTextIconHorizontalView extends ViewGroup implements View.OnClickListener {
    /**
     * Placeholder sizes only: init(Context) overwrites both with the toolbar icon size dimension,
     * so every icon is measured as a square.
     */
    private float mChildShadowWidth = 370;
    private float mChildShadowHeight = 196;
    private float mChildMarginVertical = 0;

    /**
     * Width of the full icon row including the leading group margin, computed by updateDrawParams.
     * onMeasure uses it when the width is not EXACTLY, and onTouchEvent uses it to bound
     * scrolling.
     */
    private float mTotalWidth;
    /**
     * Gap in pixels added after each placed icon; truncated to int from the dimension resource.
     */
    private int mIconMarginStart = 0;
    private float mIconGroupMarginStart;

    /**
     * The sixteen style icons whose checked state comes from getState; each must exist in the
     * inflated layout as a CheckedTextView, or init fails on the cast or the null child.
     */
    static final int[] ICON_IDS = {
            R.id.bold,
            R.id.italic,
            R.id.underline,
            R.id.bg_highlight,
            R.id.bullet,
            R.id.center,
            R.id.right,
            R.id.strikethrough,
            R.id.listbullet,
            R.id.split_line,
            R.id.quote,
            R.id.thrid_level,
            R.id.first_level,
            R.id.second_level,
            R.id.indentright,
            R.id.indentleft,
    };

    /**
     * The two font size buttons whose checked state comes from getType rather than getState.
     */
    static final int[] ICON_SIZE_ID = {
            R.id.increase_font,
            R.id.reduce_font
    };

    private RichTextCheckedTextView mBoldView;
    private RichTextCheckedTextView mItalicView;
    private RichTextCheckedTextView mUnderlineView;
    private RichTextCheckedTextView mCenterView;
    private RichTextCheckedTextView mRightView;
    private RichTextCheckedTextView mBgHighLightView;
    private RichTextCheckedTextView mBulletView;
    private RichTextCheckedTextView mFirstLevelView;
    private RichTextCheckedTextView mSecondLevelView;
    private RichTextCheckedTextView mThridLevelView;
    private RichTextCheckedTextView mStrikeThroughView;
    private RichTextCheckedTextView mListBulletView;
    private RichTextCheckedTextView mSplitlineView;
    private RichTextCheckedTextView mQuoteView;
    private RichTextCheckedTextView mIndentRightView;
    private RichTextCheckedTextView mIndentLeftView;
    private RichTextCheckedTextView mIncreaseFontView;
    private RichTextCheckedTextView mReduceFontView;

    /**
     * Read once in init(Context); together they pick between the sixteen-icon layout (not lite and
     * new tablet) and the nine-icon layout (every other combination).
     */
    private boolean mIsLite, mIsNewTablet;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mFlingVelocity;
    /**
     * Last touch x, written by both onInterceptTouchEvent and onTouchEvent, so drag deltas are
     * measured across the two methods.
     */
    private int mLastX = 0;
    /**
     * Current horizontal scroll in pixels, kept between 0 and touchX by onTouchEvent and
     * computeScroll.
     */
    private int totalOffsetX = 0;
    /**
     * Largest allowed scroll offset, recomputed at the start of every touch event from the current
     * view width.
     */
    private int touchX;
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private ViewConfiguration mViewConfiguration;
    private IRichTextStyleController mController;
    private View.OnClickListener mActionListener;
    HoverMotionImpl hoverMotionImpl = new HoverMotionImpl();

    /**
     * Must run after inflation, because it looks children up by id, and before updateState or
     * updateSizeState, because those read mController. Every icon's click is routed through this
     * view's onClick to the given listener.
     */
    public void init(IRichTextStyleController controller, View.OnClickListener listener) {
        mController = controller;
        mActionListener = listener;
        for (int id : ICON_IDS) {
            CheckedTextView child = (CheckedTextView) findViewById(id);
            // Hover popups are attached only in the sixteen-icon layout; the size buttons get
            // their hover effect from resetFolme instead.
            if (hoverMotionImpl != null && !mIsLite && mIsNewTablet) {
                hoverMotionImpl.setOnHoverListener(child);
            }
            child.setOnClickListener(this);
            // Sets the initial checked state from the controller, so the toolbar reflects the
            // style at the cursor as soon as it is wired.
            child.setChecked(getState(id));
        }

        for (int id : ICON_SIZE_ID) {
            CheckedTextView child = (CheckedTextView) findViewById(id);
            child.setOnClickListener(this);
            child.setChecked(getType(id));
        }

        // Runs last so the press animations are bound after the click listeners are set.
        resetFolme();
    }

    /**
     * Returns false only when no child has this id. getState has no case for the size button ids,
     * so passing one here would uncheck it; those ids belong in updateSizeState.
     */
    public boolean updateState(int id) {
        CheckedTextView view = (CheckedTextView) findViewById(id);
        if (view != null) {
            view.setChecked(getState(id));
            return true;
        }
        return false;
    }

    public boolean updateSizeState(int id) {
        // In the sixteen-icon layout the size buttons are never laid out, so their state is not
        // refreshed and the call reports false.
        if (!mIsLite && mIsNewTablet) {
            return false;
        }
        CheckedTextView view = (CheckedTextView) findViewById(id);
        if (view != null) {
            view.setChecked(getType(id));
            return true;
        }
        return false;
    }

    /**
     * Maps a style icon id to the controller query for that style. Any id without a case,
     * including both size buttons, yields false. The split line icon is checked when the
     * controller reports that a split line can be inserted.
     */
    private boolean getState(int id) {
        boolean state = false;
        switch (id) {
            case R.id.bg_highlight:
                state = mController.isBgHighLight();
                break;
            case R.id.bold:
                state = mController.isBold();
                break;
            case R.id.bullet:
                state = mController.isBullet();
                break;
            case R.id.center:
                state = mController.isCenter();
                break;
            case R.id.first_level:
                state = mController.isH1();
                break;
            case R.id.indentleft:
                state = mController.isIndentLeft();
                break;
            case R.id.indentright:
                state = mController.isIndentRight();
                break;
            case R.id.italic:
                state = mController.isItalic();
                break;
            case R.id.listbullet:
                state = mController.isListBullet();
                break;
            case R.id.quote:
                state = mController.isQuote();
                break;
            case R.id.right:
                state = mController.isRight();
                break;
            case R.id.second_level:
                state = mController.isH2();
                break;
            case R.id.split_line:
                state = mController.isCanSplitLine();
                break;
            case R.id.strikethrough:
                state = mController.isStrikeThrough();
                break;
            case R.id.thrid_level:
                state = mController.isH3();
                break;
            case R.id.underline:
                state = mController.isUnderline();
                break;

        }
        return state;
    }

    /**
     * With size level 1 both buttons stay unchecked; at level 2 only increase_font is checked, and
     * at level 0 only reduce_font.
     */
    private boolean getType(int id) {
        // size level 2 is the largest, 0 the smallest
        if (id == R.id.increase_font) {
            return mController.getSizeLevel() == 2;
        }

        if (id == R.id.reduce_font) {
            return mController.getSizeLevel() == 0;
        }

        return false;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so init(Context) runs exactly
     * once whichever is used.
     */
    public RichTextIconHorizontalView(Context context) {
        this(context, null);
    }

    public RichTextIconHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextIconHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: mIsLite, mIsNewTablet and mIconMarginStart must be set before
     * updateDrawParams, which reads all three to compute mTotalWidth.
     */
    private void init(Context context) {
        mIsLite = LiteUtils.isLiteOrMiddle();
        mIsNewTablet = RomUtils.isNewTablet();
        mChildShadowWidth = context.getResources().getDimension(R.dimen.notes_edit_toolbar_icon_size);
        mChildShadowHeight = context.getResources().getDimension(R.dimen.notes_edit_toolbar_icon_size);
        mChildMarginVertical = context.getResources().getDimension(R.dimen.notes_edit_toolbar_icon_margin_vertical);
        mIconMarginStart = (int) context.getResources().getDimension(R.dimen.notes_edit_toolbar_icon_margin_start_small);
        updateDrawParams();
        mScroller = new Scroller(context);
        // One tracker is obtained for the view's lifetime and cleared at each ACTION_DOWN instead
        // of being obtained per gesture.
        mVelocityTracker = VelocityTracker.obtain();
        //初始化最小滑动速度
        mFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // Kept so onInterceptTouchEvent can read the scaled touch slop on every move.
        mViewConfiguration = ViewConfiguration.get(context);
    }

    /**
     * Also called on configuration change, since the dimension resources may differ for the new
     * configuration.
     */
    private void updateDrawParams() {
        mIconGroupMarginStart = getContext().getResources().getDimension(R.dimen.notes_edit_rich_text_icon_group_margin_start);
        if (mIsLite || !mIsNewTablet) {
            // The icon counts match the icons onLayout places: nine with eight gaps, or sixteen
            // with fifteen gaps, since the last icon gets no trailing gap. With a 40px icon, 8px
            // gap and 16px group margin, the nine-icon row is 40*9 + 8*8 + 16 = 440px and the
            // sixteen-icon row is 40*16 + 8*15 + 16 = 776px.
            mTotalWidth = getContext().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_size) * 9 + mIconMarginStart * 8 + mIconGroupMarginStart;
        } else {
            mTotalWidth = getContext().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_size) * 16 + mIconMarginStart * 15 + mIconGroupMarginStart;
        }
    }

    /**
     * Caches each icon child after inflation. A field stays null when its id is absent; resetFolme
     * tolerates that, but onMeasure, onLayout and updateStyle call every field directly, so all
     * eighteen must be present.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBgHighLightView = (RichTextCheckedTextView) findViewById(R.id.bg_highlight);
        mBoldView = (RichTextCheckedTextView) findViewById(R.id.bold);
        mItalicView = (RichTextCheckedTextView) findViewById(R.id.italic);
        mUnderlineView = (RichTextCheckedTextView) findViewById(R.id.underline);
        mFirstLevelView = (RichTextCheckedTextView) findViewById(R.id.first_level);
        mSecondLevelView = (RichTextCheckedTextView) findViewById(R.id.second_level);
        mThridLevelView = (RichTextCheckedTextView) findViewById(R.id.thrid_level);
        mStrikeThroughView = (RichTextCheckedTextView) findViewById(R.id.strikethrough);
        mListBulletView = (RichTextCheckedTextView) findViewById(R.id.listbullet);
        mSplitlineView = (RichTextCheckedTextView) findViewById(R.id.split_line);
        mQuoteView = (RichTextCheckedTextView) findViewById(R.id.quote);
        mCenterView = (RichTextCheckedTextView) findViewById(R.id.center);
        mRightView = (RichTextCheckedTextView) findViewById(R.id.right);
        mBulletView = (RichTextCheckedTextView) findViewById(R.id.bullet);
        mIndentRightView = (RichTextCheckedTextView) findViewById(R.id.indentright);
        mIndentLeftView = (RichTextCheckedTextView) findViewById(R.id.indentleft);

        mIncreaseFontView = (RichTextCheckedTextView) findViewById(R.id.increase_font);
        mReduceFontView = (RichTextCheckedTextView) findViewById(R.id.reduce_font);
    }

    /**
     * For each cached icon, clears the touch tint (all four components zero) and shrinks the icon
     * to 0.85 scale while it is pressed. Icons that were not found are skipped.
     */
    public void resetFolme() {
        if (mBgHighLightView != null) {
            Folme.useAt(mBgHighLightView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mBgHighLightView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mBgHighLightView);
        }
        if (mBoldView != null) {
            Folme.useAt(mBoldView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mBoldView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mBoldView);
        }
        if (mItalicView != null) {
            Folme.useAt(mItalicView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mItalicView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mItalicView);
        }
        if (mUnderlineView != null) {
            Folme.useAt(mUnderlineView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mUnderlineView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mUnderlineView);
        }

        if (mFirstLevelView != null) {
            Folme.useAt(mFirstLevelView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mFirstLevelView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mFirstLevelView);
        }
        if (mSecondLevelView != null) {
            Folme.useAt(mSecondLevelView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mSecondLevelView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mSecondLevelView);
        }
        if (mThridLevelView != null) {
            Folme.useAt(mThridLevelView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mThridLevelView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mThridLevelView);
        }
        if (mStrikeThroughView != null) {
            Folme.useAt(mStrikeThroughView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mStrikeThroughView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mStrikeThroughView);
        }
        if (mListBulletView != null) {
            Folme.useAt(mListBulletView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mListBulletView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mListBulletView);
        }
        if (mSplitlineView != null) {
            Folme.useAt(mSplitlineView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mSplitlineView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mSplitlineView);
        }
        if (mQuoteView != null) {
            Folme.useAt(mQuoteView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mQuoteView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mQuoteView);
        }
        if (mCenterView != null) {
            Folme.useAt(mCenterView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mCenterView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mCenterView);
        }
        if (mRightView != null) {
            Folme.useAt(mRightView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mRightView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mRightView);
        }
        if (mBulletView != null) {
            Folme.useAt(mBulletView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mBulletView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mBulletView);
        }
        if (mIndentRightView != null) {
            Folme.useAt(mIndentRightView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mIndentRightView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mIndentRightView);
        }
        if (mIndentLeftView != null) {
            Folme.useAt(mIndentLeftView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mIndentLeftView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mIndentLeftView);
        }
        if (mIncreaseFontView != null) {
            Folme.useAt(mIncreaseFontView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mIncreaseFontView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mIncreaseFontView);
            // Only the two size buttons get this hover effect; the style icons get hover popups
            // through hoverMotionImpl in init.
            UIUtils.setFolmeHoverEffect(mIncreaseFontView);
        }
        if (mReduceFontView != null) {
            Folme.useAt(mReduceFontView).touch().setTint(0, 0, 0, 0);
            Folme.useAt(mReduceFontView).touch().setScale(0.85f, ITouchStyle.TouchType.DOWN).handleTouchOf(mReduceFontView);
            UIUtils.setFolmeHoverEffect(mReduceFontView);
        }

    }

    /**
     * Swaps every icon's drawable for the theme's version; needs onFinishInflate to have run,
     * because no field is null-checked here.
     */
    public void updateStyle(NoteThemeResCache resCache) {
        mBoldView.setDrawable(resCache.toolBarBoldIcon);
        mItalicView.setDrawable(resCache.toolBarItalicIcon);
        mUnderlineView.setDrawable(resCache.toolBarUnderlineIcon);
        mItalicView.setDrawable(resCache.toolBarItalicIcon);
        mCenterView.setDrawable(resCache.toolBarCenterIcon);
        mRightView.setDrawable(resCache.toolBarRightIcon);
        mBgHighLightView.setDrawable(resCache.toolBarBgHighLightIcon);
        mBulletView.setDrawable(resCache.toolBarBulletIcon);
        mFirstLevelView.setDrawable(resCache.toolBarFirstLevelIcon);
        mSecondLevelView.setDrawable(resCache.toolBarSecondLevelIcon);
        mThridLevelView.setDrawable(resCache.toolBarThridLevelIcon);
        mStrikeThroughView.setDrawable(resCache.toolBarStrikeThroughIcon);
        mListBulletView.setDrawable(resCache.toolBarListBulletIcon);
        mSplitlineView.setDrawable(resCache.toolBarSplitLineIcon);
        mQuoteView.setDrawable(resCache.toolBarQuoteIcon);
        mIndentRightView.setDrawable(resCache.toolBarIndentRightIcon);
        mIndentLeftView.setDrawable(resCache.toolBarIndentLeftIcon);
        mIncreaseFontView.setDrawable(resCache.toolBarIncreaseSizeIcon);
        mReduceFontView.setDrawable(resCache.toolBarDecreaseSizeIcon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float childHeight = mChildShadowHeight;

        int blockWidth = MeasureSpec.makeMeasureSpec((int) mChildShadowWidth, MeasureSpec.EXACTLY);
        int blockHeight = MeasureSpec.makeMeasureSpec((int) childHeight, MeasureSpec.EXACTLY);
        mIncreaseFontView.measure(blockWidth, blockHeight);
        mReduceFontView.measure(blockWidth, blockHeight);
        mFirstLevelView.measure(blockWidth, blockHeight);
        mSecondLevelView.measure(blockWidth, blockHeight);
        mThridLevelView.measure(blockWidth, blockHeight);
        mStrikeThroughView.measure(blockWidth, blockHeight);
        mListBulletView.measure(blockWidth, blockHeight);
        mSplitlineView.measure(blockWidth, blockHeight);
        mQuoteView.measure(blockWidth, blockHeight);
        mIndentRightView.measure(blockWidth, blockHeight);
        mIndentLeftView.measure(blockWidth, blockHeight);
        mBoldView.measure(blockWidth, blockHeight);
        mItalicView.measure(blockWidth, blockHeight);
        mUnderlineView.measure(blockWidth, blockHeight);
        mCenterView.measure(blockWidth, blockHeight);
        mRightView.measure(blockWidth, blockHeight);
        mBgHighLightView.measure(blockWidth, blockHeight);
        mBulletView.measure(blockWidth, blockHeight);

        // Any mode other than EXACTLY, including AT_MOST, takes the full row width regardless of
        // widthSize, so the view can report a width larger than the space offered and rely on
        // scrolling to show the rest.
        int measureWidth = (widthMode == MeasureSpec.EXACTLY) ? widthSize : (int) mTotalWidth;
        // With a 40px icon and a 6px vertical margin, the non-exact height is 40 + 6*2 = 52px.
        int measureHeight = (heightMode == MeasureSpec.EXACTLY) ? heightSize : (int) (childHeight + mChildMarginVertical * 2);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions depend only on the mode flags, which are fixed at construction, and on
        // the measured icon size. They are recomputed on every layout pass.
        // Scrolling uses scrollTo, never a new layout.
        int curLeft = (int) mIconGroupMarginStart;
        int curTop = (int) mChildMarginVertical;

        mBgHighLightView.layout(curLeft, curTop, curLeft + mBgHighLightView.getMeasuredWidth(), curTop + mBgHighLightView.getMeasuredHeight());

        // Each placed icon moves the cursor right by its measured width plus mIconMarginStart.
        curLeft += mBgHighLightView.getMeasuredWidth() + mIconMarginStart;
        // Sixteen-icon layout: the three heading levels follow the highlight icon. In the else
        // branch, the increase and reduce font buttons take that slot instead.
        if (!mIsLite && mIsNewTablet) {
            mFirstLevelView.layout(curLeft, curTop, curLeft + mFirstLevelView.getMeasuredWidth(), curTop + mFirstLevelView.getMeasuredHeight());
            curLeft += mFirstLevelView.getMeasuredWidth() + mIconMarginStart;

            mSecondLevelView.layout(curLeft, curTop, curLeft + mSecondLevelView.getMeasuredWidth(), curTop + mSecondLevelView.getMeasuredHeight());
            curLeft += mSecondLevelView.getMeasuredWidth() + mIconMarginStart;

            mThridLevelView.layout(curLeft, curTop, curLeft + mThridLevelView.getMeasuredWidth(), curTop + mThridLevelView.getMeasuredHeight());
            curLeft += mThridLevelView.getMeasuredWidth() + mIconMarginStart;
        } else {
            mIncreaseFontView.layout(curLeft, curTop, curLeft + mIncreaseFontView.getMeasuredWidth(), curTop + mIncreaseFontView.getMeasuredHeight());
            curLeft += mIncreaseFontView.getMeasuredWidth() + mIconMarginStart;

            mReduceFontView.layout(curLeft, curTop, curLeft + mReduceFontView.getMeasuredWidth(), curTop + mReduceFontView.getMeasuredHeight());
            curLeft += mReduceFontView.getMeasuredWidth() + mIconMarginStart;
        }

        mBoldView.layout(curLeft, curTop, curLeft + mBoldView.getMeasuredWidth(), curTop + mBoldView.getMeasuredHeight());
        curLeft += mBoldView.getMeasuredWidth() + mIconMarginStart;

        mItalicView.layout(curLeft, curTop, curLeft + mItalicView.getMeasuredWidth(), curTop + mItalicView.getMeasuredHeight());
        curLeft += mItalicView.getMeasuredWidth() + mIconMarginStart;

        mUnderlineView.layout(curLeft, curTop, curLeft + mUnderlineView.getMeasuredWidth(), curTop + mUnderlineView.getMeasuredHeight());
        curLeft += mUnderlineView.getMeasuredWidth() + mIconMarginStart;

        // Strikethrough appears only in the sixteen-icon layout; in the other layout bullet
        // directly follows underline.
        if (!mIsLite && mIsNewTablet) {
            mStrikeThroughView.layout(curLeft, curTop, curLeft + mStrikeThroughView.getMeasuredWidth(), curTop + mStrikeThroughView.getMeasuredHeight());
            curLeft += mStrikeThroughView.getMeasuredWidth() + mIconMarginStart;
        }
        mBulletView.layout(curLeft, curTop, curLeft + mBulletView.getMeasuredWidth(), curTop + mBulletView.getMeasuredHeight());
        curLeft += mBulletView.getMeasuredWidth() + mIconMarginStart;

        // List bullet, split line and quote are placed only in the sixteen-icon layout, between
        // bullet and center.
        if (!mIsLite && mIsNewTablet) {
            mListBulletView.layout(curLeft, curTop, curLeft + mListBulletView.getMeasuredWidth(), curTop + mListBulletView.getMeasuredHeight());
            curLeft += mListBulletView.getMeasuredWidth() + mIconMarginStart;

            mSplitlineView.layout(curLeft, curTop, curLeft + mSplitlineView.getMeasuredWidth(), curTop + mSplitlineView.getMeasuredHeight());
            curLeft += mSplitlineView.getMeasuredWidth() + mIconMarginStart;

            mQuoteView.layout(curLeft, curTop, curLeft + mQuoteView.getMeasuredWidth(), curTop + mQuoteView.getMeasuredHeight());
            curLeft += mQuoteView.getMeasuredWidth() + mIconMarginStart;
        }
        mCenterView.layout(curLeft, curTop, curLeft + mCenterView.getMeasuredWidth(), curTop + mCenterView.getMeasuredHeight());
        curLeft += mCenterView.getMeasuredWidth() + mIconMarginStart;

        mRightView.layout(curLeft, curTop, curLeft + mRightView.getMeasuredWidth(), curTop + mRightView.getMeasuredHeight());

        // The advance past the right-align icon happens only in this branch, so in the nine-icon
        // layout the row ends at the right icon with no trailing gap; here the two indent icons
        // close the row.
        if (!mIsLite && mIsNewTablet) {
            curLeft += mRightView.getMeasuredWidth() + mIconMarginStart;
            mIndentRightView.layout(curLeft, curTop, curLeft + mIndentRightView.getMeasuredWidth(), curTop + mIndentRightView.getMeasuredHeight());
            curLeft += mIndentRightView.getMeasuredWidth() + mIconMarginStart;

            mIndentLeftView.layout(curLeft, curTop, curLeft + mIndentLeftView.getMeasuredWidth(), curTop + mIndentLeftView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maximum scroll distance, clamped at 0. For example, a 440px row with a 16px group margin
        // in a 400px view gives 440 + 16 - 400 = 56px of travel, while a 500px view gives a
        // negative value, which becomes 0, so dragging cannot move the row.
        touchX = Math.max(0, (int) (mTotalWidth + mIconGroupMarginStart - getWidth()));
        int x = (int) event.getX();
        event.getY();
        switch (event.getAction()) {
            // Starts a fresh velocity sample for the new gesture; mLastX is updated after the
            // switch, so the next move measures from this point.
            case MotionEvent.ACTION_DOWN: {
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mVelocityTracker.addMovement(event);
                // Finger moving left raises the offset and reveals later icons. For example,
                // mLastX 200 and x 190 give deltaX 10.
                int deltaX = mLastX - x;
                totalOffsetX += deltaX;
                // Clamps the offset to the range 0 to touchX so the row never scrolls before its
                // start or past its end.
                if (totalOffsetX < 0) {
                    totalOffsetX = 0;
                    scrollTo(0, 0);
                } else if (totalOffsetX >= touchX) {
                    totalOffsetX = touchX;
                    scrollTo(totalOffsetX, 0);
                } else {
                    scrollTo(totalOffsetX, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.addMovement(event);
                // Units of 1000 give the velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                break;
            }
        }
        mLastX = x;
        // Consumes every event so this view keeps receiving the rest of the gesture, even when the
        // touch began on empty space between icons.
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDrawParams();
        // The old offset may exceed the scroll range of the new configuration, so the row is
        // returned to its start before the new layout.
        resetOffset();
        requestLayout();
    }

    /**
     * Called by the framework during drawing; it only acts while mScroller reports an animation in
     * progress, and it clamps the scroller position to 0 through touchX, using the touchX from the
     * last touch event.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            totalOffsetX = mScroller.getCurrX();
            if (totalOffsetX < 0) {
                totalOffsetX = 0;
                scrollTo(0, 0);
            } else if (totalOffsetX >= touchX) {
                totalOffsetX = touchX;
                scrollTo(totalOffsetX, 0);
            } else {
                scrollTo(totalOffsetX, 0);
            }
            scrollTo(totalOffsetX, 0);
        }
    }

    /**
     * Returns the row to its starting position and keeps totalOffsetX in step with the actual
     * scroll.
     */
    public void resetOffset() {
        totalOffsetX = 0;
        scrollTo(0, 0);
    }

    /**
     * Lets taps reach the icons, but takes over once a move travels farther than the touch slop,
     * so the drag scrolls the row instead of pressing an icon.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        event.getY();
        // intercept horizontal drags beyond the touch slop so the bar scrolls instead of the child
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The distance is measured from the previous event's x, because mLastX is updated on
            // every event that is not intercepted. On the intercepting move mLastX is left
            // unchanged, so the first delta in onTouchEvent still counts the whole distance since
            // the last recorded point.
            if (Math.abs(mLastX - event.getX()) > mViewConfiguration.getScaledTouchSlop()) {
                return true;
            }
        }
        mLastX = x;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (mActionListener != null) {
            mActionListener.onClick(v);
        }
    }

    /**
     * Closes any hover popup opened by the listeners attached in init.
     */
    public void dismissPopupWindow() {
        hoverMotionImpl.dismissPopupWindow();
    }
}
