/*
 * Horizontal formatting toolbar that lays out one row of fixed-size icon buttons, keeps each
 * button's checked state in step with a rich-text style controller, and lets the user drag the row
 * sideways when it is wider than the view. The constructor reads device flags and dimensions,
 * inflation then binds the buttons and their press animations, and init(controller, listener) must
 * run before any state update because getState and getType read the controller. Two flags pick one
 * of two button sets: an 18-icon row with headings, strikethrough, lists, quote and indents, or an
 * 11-icon row with font size buttons. Every button click is forwarded to the supplied listener,
 * and the scroll position lives in totalOffsetX, clamped to the overflow width.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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
import com.miui.richeditor.IRichTextStyleController;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class PadRichTextIconHorizontalView extends ViewGroup implements View.OnClickListener {
    /**
     * Buttons whose checked state comes from getState. init looks up every id here without a null
     * check, so each must exist as a child even when onLayout does not place it.
     */
    static final int[] ICON_IDS = new int[]{R.id.bold, miuix.log.R.id.italic, R.id.underline,
            R.id.bg_highlight, R.id.bullet, R.id.check, miuix.media.R.id.left, miuix.media.R.id.center,
            miuix.media.R.id.right, R.id.strikethrough, R.id.listbullet, R.id.split_line,
            R.id.quote, R.id.thrid_level, R.id.first_level, R.id.second_level,
            R.id.indentright, R.id.indentleft};

    /**
     * Font size buttons, whose checked state comes from getType instead of getState.
     */
    static final int[] ICON_SIZE_ID = new int[]{R.id.increase_font, R.id.reduce_font};

    private PadRichTextCheckedTextView mBoldView;
    private PadRichTextCheckedTextView mUnderlineView;
    private PadRichTextCheckedTextView mItalicView;
    private PadRichTextCheckedTextView mLeftView;
    private PadRichTextCheckedTextView mCenterView;
    private PadRichTextCheckedTextView mRightView;
    private PadRichTextCheckedTextView mBgHighLightView;
    private PadRichTextCheckedTextView mCheckboxView;
    private PadRichTextCheckedTextView mBulletView;
    private PadRichTextCheckedTextView mIncreaseFontView;
    private PadRichTextCheckedTextView mReduceFontView;
    private PadRichTextCheckedTextView mFirstLevelView;
    private PadRichTextCheckedTextView mSecondLevelView;
    private PadRichTextCheckedTextView mThridLevelView;
    private PadRichTextCheckedTextView mStrikeThroughView;
    private PadRichTextCheckedTextView mListBulletView;
    private PadRichTextCheckedTextView mSplitlineView;
    private PadRichTextCheckedTextView mQuoteView;
    private PadRichTextCheckedTextView mIndentRightView;
    private PadRichTextCheckedTextView mIndentLeftView;
    /**
     * Source of truth for every checked state. It stays null until init(controller, listener)
     * runs, so getState and getType must not be called before that.
     */
    private IRichTextStyleController mController;
    /**
     * Width and height both come from the same icon size dimension, so every button is measured as
     * a square.
     */
    private float mChildShadowWidth = 0;
    private float mChildShadowHeight = 0;
    private float mChildMarginVertical = 0;
    /**
     * Last touch X, shared by onInterceptTouchEvent and onTouchEvent so that drag deltas carry
     * across the hand-off between them.
     */
    private int mLastX = 0;
    /**
     * Current horizontal scroll in pixels, kept between 0 and touchX by every path that changes
     * it.
     */
    private int totalOffsetX = 0;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private int mFlingVelocity;
    private ViewConfiguration mViewConfiguration;
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;

    /**
     * Content width of the whole icon row, computed in updateDrawParams and used both as the
     * unmeasured width and to find how far the row can scroll.
     */
    private float mTotalWidth;
    /**
     * Largest allowed scroll offset, recomputed on every touch event and reused by computeScroll.
     */
    private int touchX;
    private OnClickListener mActionListener;
    /**
     * Gap placed before each icon; on new tablets it depends on orientation.
     */
    private int mIconMarginStart;

    /**
     * Together with mIsNewTablet this picks the button set: only a non-lite new tablet gets the
     * 18-icon row.
     */
    private boolean mIsLite;
    private boolean mIsNewTablet;

    /**
     * Hover helper; listeners are attached to it only on non-lite new tablets, but it is always
     * told about detach and popup dismissal.
     */
    HoverMotionImpl hoverMotionImpl = new HoverMotionImpl();

    /**
     * Each of the other constructors delegates here, so flags, margins, total width, scroller and
     * velocity tracker are ready before onFinishInflate binds the children.
     */
    public PadRichTextIconHorizontalView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Connects the toolbar to a style controller and click listener, then wires every button and
     * sets its initial checked state. It must be called after inflation, because it looks the
     * buttons up by id and casts them to CheckedTextView.
     */
    public void init(IRichTextStyleController controller, OnClickListener listener) {
        mController = controller;
        mActionListener = listener;
        for (int id : ICON_IDS) {
            CheckedTextView view = (CheckedTextView) findViewById(id);
            view.setOnClickListener(this);
            // Hover listeners are added only under the same condition that selects the 18-icon
            // row.
            if (hoverMotionImpl != null && !mIsLite && mIsNewTablet) {
                hoverMotionImpl.setOnHoverListener(view);
            }
            view.setChecked(getState(id));
        }

        // The size buttons get no hover listener here; their hover effect is set in
        // onFinishInflate.
        for (int id : ICON_SIZE_ID) {
            CheckedTextView view = (CheckedTextView) findViewById(id);
            view.setOnClickListener(this);
            view.setChecked(getType(id));
        }
    }

    /**
     * Lets the hover helper release whatever it holds once the toolbar leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hoverMotionImpl != null) {
            hoverMotionImpl.onDetach();
        }
    }

    /**
     * Only the two indent buttons change focusability; every other button keeps its own setting.
     */
    public void setFocusAble(boolean isChecked) {
        mIndentRightView.setFocusable(isChecked);
        mIndentLeftView.setFocusable(isChecked);
    }

    /**
     * Enables or disables all 20 buttons together, including those that the current layout does
     * not place on screen.
     */
    public void setRichViewsEnable(boolean isChecked) {
        mIncreaseFontView.setEnabled(isChecked);
        mReduceFontView.setEnabled(isChecked);
        mBoldView.setEnabled(isChecked);
        mItalicView.setEnabled(isChecked);
        mUnderlineView.setEnabled(isChecked);
        mCheckboxView.setEnabled(isChecked);
        mBgHighLightView.setEnabled(isChecked);
        mBulletView.setEnabled(isChecked);
        mLeftView.setEnabled(isChecked);
        mCenterView.setEnabled(isChecked);
        mRightView.setEnabled(isChecked);
        mFirstLevelView.setEnabled(isChecked);
        mSecondLevelView.setEnabled(isChecked);
        mThridLevelView.setEnabled(isChecked);
        mStrikeThroughView.setEnabled(isChecked);
        mListBulletView.setEnabled(isChecked);
        mSplitlineView.setEnabled(isChecked);
        mQuoteView.setEnabled(isChecked);
        mIndentRightView.setEnabled(isChecked);
        mIndentLeftView.setEnabled(isChecked);
    }

    /**
     * Refreshes one button from the controller. It returns false when the id is not a child of
     * this view, so a caller can tell whether this toolbar owns that button. An id missing from
     * getState's switch is shown unchecked.
     */
    public boolean updateState(int id) {
        CheckedTextView view = (CheckedTextView) findViewById(id);
        if (view != null) {
            view.setChecked(getState(id));
            return true;
        }
        return false;
    }

    /**
     * Size buttons are only refreshed on the 11-icon layout, the only one where onLayout places
     * them. On the 18-icon layout this returns false even when the view exists.
     */
    public boolean updateSizeState(int id) {
        if (mIsLite || !mIsNewTablet) {
            CheckedTextView view = (CheckedTextView) findViewById(id);
            if (view != null) {
                view.setChecked(getType(id));
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a button id to the matching controller query. It is called from init and updateState,
     * so mController must already be set.
     */
    private boolean getState(int id) {
        switch (id) {
            case R.id.bold:
                return mController.isBold();
            case miuix.log.R.id.italic:
                return mController.isItalic();
            case R.id.underline:
                return mController.isUnderline();
            case R.id.bg_highlight:
                return mController.isBgHighLight();
            case R.id.check:
                return mController.isCheckbox();
            case R.id.bullet:
                return mController.isBullet();
            case miuix.media.R.id.left:
                return mController.isLeft();
            case miuix.media.R.id.center:
                return mController.isCenter();
            case miuix.media.R.id.right:
                return mController.isRight();
            case R.id.strikethrough:
                return mController.isStrikeThrough();
            case R.id.listbullet:
                return mController.isListBullet();
            case R.id.split_line:
                return mController.isCanSplitLine();
            case R.id.quote:
                return mController.isQuote();
            case R.id.indentleft:
                return mController.isIndentLeft();
            case R.id.indentright:
                return mController.isIndentRight();
            case R.id.first_level:
                return mController.isH1();
            case R.id.second_level:
                return mController.isH2();
            case R.id.thrid_level:
                return mController.isH3();
            // Ids with no style query, such as the size buttons, read as unchecked.
            default:
                return false;
        }
    }

    /**
     * Example: size level 2 checks the increase button, level 0 checks the reduce button, and
     * level 1 leaves both unchecked.
     */
    private boolean getType(int id) {
        // size level 2 is the largest, 0 the smallest
        if (id == R.id.increase_font) {
            return mController.getSizeLevel() == 2;
        } else if (id == R.id.reduce_font) {
            return mController.getSizeLevel() == 0;
        } else {
            return false;
        }
    }

    public PadRichTextIconHorizontalView(Context context) {
        this(context, null);
    }

    public PadRichTextIconHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the lite and tablet flags and mIconMarginStart must be set before
     * updateDrawParams, which reads all three to compute mTotalWidth.
     */
    private void init(Context context) {
        mIsLite = LiteUtils.isLiteOrMiddle();
        mIsNewTablet = RomUtils.isNewTablet();
        mChildShadowWidth = context.getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_size);
        mChildShadowHeight = context.getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_size);
        mChildMarginVertical = context.getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_margin_vertical);
        mIconMarginStart = context.getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_margin_start_big);
        // On new tablets the start margin is replaced by an orientation-specific value.
        // onConfigurationChanged repeats the same choice when the device rotates.
        if (mIsNewTablet) {
            int dimenId = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? R.dimen.notes_edit_toolbar_icon_margin_start_big
                    : R.dimen.notes_edit_toolbar_icon_margin_start_big_vertical;
            mIconMarginStart = context.getResources().getDimensionPixelSize(dimenId);
        }
        updateDrawParams();
        mScroller = new Scroller(context);
        // One tracker is obtained for the view's lifetime and cleared on each ACTION_DOWN instead
        // of being recycled per gesture.
        mVelocityTracker = VelocityTracker.obtain();
        mFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mViewConfiguration = ViewConfiguration.get(context);
    }

    /**
     * Binds each button field by id and gives it a press animation. Until this runs every field is
     * null, so setRichViewsEnable, updateStyle, onMeasure and onLayout all depend on it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mBgHighLightView = findViewById(R.id.bg_highlight);
        // A zero tint turns off the color overlay on touch, so the only press feedback is the
        // scale down to 85 percent set on the next call.
        Folme.useAt(mBgHighLightView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mBgHighLightView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mBgHighLightView);

        mFirstLevelView = findViewById(R.id.first_level);
        Folme.useAt(mFirstLevelView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mFirstLevelView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mFirstLevelView);

        mSecondLevelView = findViewById(R.id.second_level);
        Folme.useAt(mSecondLevelView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mSecondLevelView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mSecondLevelView);

        mThridLevelView = findViewById(R.id.thrid_level);
        Folme.useAt(mThridLevelView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mThridLevelView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mThridLevelView);

        mStrikeThroughView = findViewById(R.id.strikethrough);
        Folme.useAt(mStrikeThroughView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mStrikeThroughView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mStrikeThroughView);

        mListBulletView = findViewById(R.id.listbullet);
        Folme.useAt(mListBulletView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mListBulletView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mListBulletView);

        mSplitlineView = findViewById(R.id.split_line);
        Folme.useAt(mSplitlineView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mSplitlineView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mSplitlineView);

        mQuoteView = findViewById(R.id.quote);
        Folme.useAt(mQuoteView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mQuoteView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mQuoteView);

        mBoldView = findViewById(R.id.bold);
        Folme.useAt(mBoldView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mBoldView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mBoldView);

        mItalicView = findViewById(miuix.log.R.id.italic);
        Folme.useAt(mItalicView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mItalicView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mItalicView);

        mUnderlineView = findViewById(R.id.underline);
        Folme.useAt(mUnderlineView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mUnderlineView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mUnderlineView);

        mCheckboxView = findViewById(R.id.check);
        Folme.useAt(mCheckboxView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mCheckboxView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mCheckboxView);

        mLeftView = findViewById(miuix.media.R.id.left);
        Folme.useAt(mLeftView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mLeftView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mLeftView);

        mCenterView = findViewById(miuix.media.R.id.center);
        Folme.useAt(mCenterView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mCenterView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mCenterView);

        mRightView = findViewById(miuix.media.R.id.right);
        Folme.useAt(mRightView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mRightView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mRightView);

        mBulletView = findViewById(R.id.bullet);
        Folme.useAt(mBulletView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mBulletView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mBulletView);

        mIndentRightView = findViewById(R.id.indentright);
        Folme.useAt(mIndentRightView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mIndentRightView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mIndentRightView);

        mIndentLeftView = findViewById(R.id.indentleft);
        Folme.useAt(mIndentLeftView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mIndentLeftView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mIndentLeftView);

        mIncreaseFontView = findViewById(R.id.increase_font);
        Folme.useAt(mIncreaseFontView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mIncreaseFontView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mIncreaseFontView);
        // Only the two size buttons get the shared hover effect; the other buttons can get hover
        // handling from hoverMotionImpl in init.
        UIUtils.setFolmeHoverEffect(mIncreaseFontView);

        mReduceFontView = findViewById(R.id.reduce_font);
        Folme.useAt(mReduceFontView).touch().setTint(0f, 0f, 0f, 0f);
        Folme.useAt(mReduceFontView).touch()
                .setScale(0.85f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(mReduceFontView);
        UIUtils.setFolmeHoverEffect(mReduceFontView);
    }

    /**
     * Swaps every button icon for the one in the given theme cache. It touches all 20 fields, so
     * it must only run after onFinishInflate.
     */
    public void updateStyle(NoteThemeResCache res) {
        mBoldView.setDrawable(res.toolBarBoldIcon);
        mItalicView.setDrawable(res.toolBarItalicIcon);
        mUnderlineView.setDrawable(res.toolBarUnderlineIcon);
        mLeftView.setDrawable(res.toolBarLeftIcon);
        mCenterView.setDrawable(res.toolBarCenterIcon);
        mRightView.setDrawable(res.toolBarRightIcon);
        mBgHighLightView.setDrawable(res.toolBarBgHighLightIcon);
        mCheckboxView.setDrawable(res.toolBarCheckIcon);
        mBulletView.setDrawable(res.toolBarBulletIcon);
        mFirstLevelView.setDrawable(res.toolBarFirstLevelIcon);
        mSecondLevelView.setDrawable(res.toolBarSecondLevelIcon);
        mThridLevelView.setDrawable(res.toolBarThridLevelIcon);
        mStrikeThroughView.setDrawable(res.toolBarStrikeThroughIcon);
        mListBulletView.setDrawable(res.toolBarListBulletIcon);
        mSplitlineView.setDrawable(res.toolBarSplitLineIcon);
        mQuoteView.setDrawable(res.toolBarQuoteIcon);
        mIndentRightView.setDrawable(res.toolBarIndentRightIcon);
        mIndentLeftView.setDrawable(res.toolBarIndentLeftIcon);
        mIncreaseFontView.setDrawable(res.toolBarIncreaseSizeIcon);
        mReduceFontView.setDrawable(res.toolBarDecreaseSizeIcon);
    }

    /**
     * mutate gives this button its own drawable state, so changing it does not change other users
     * of the same resource.
     */
    private Drawable getButtonDrawable(int id, Theme theme) {
        return theme.getResTheme(getContext())
                    .getDrawable(id).mutate();
    }

    /**
     * Measures every button at the exact icon size, then sizes the toolbar itself from the
     * parent's spec or from the computed content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float childWidth = mChildShadowWidth;
        float childHeight = mChildShadowHeight;

        // EXACTLY specs force each button to the icon size whatever its own content would ask for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec((int) childWidth,
                MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec((int) childHeight,
                MeasureSpec.EXACTLY);
        mBgHighLightView.measure(childWidthSpec, childHeightSpec);
        mBoldView.measure(childWidthSpec, childHeightSpec);
        mItalicView.measure(childWidthSpec, childHeightSpec);
        mUnderlineView.measure(childWidthSpec, childHeightSpec);
        mCheckboxView.measure(childWidthSpec, childHeightSpec);
        mBulletView.measure(childWidthSpec, childHeightSpec);
        mLeftView.measure(childWidthSpec, childHeightSpec);
        mCenterView.measure(childWidthSpec, childHeightSpec);
        mRightView.measure(childWidthSpec, childHeightSpec);
        mIncreaseFontView.measure(childWidthSpec, childHeightSpec);
        mReduceFontView.measure(childWidthSpec, childHeightSpec);
        mFirstLevelView.measure(childWidthSpec, childHeightSpec);
        mSecondLevelView.measure(childWidthSpec, childHeightSpec);
        mThridLevelView.measure(childWidthSpec, childHeightSpec);
        mStrikeThroughView.measure(childWidthSpec, childHeightSpec);
        mListBulletView.measure(childWidthSpec, childHeightSpec);
        mSplitlineView.measure(childWidthSpec, childHeightSpec);
        mQuoteView.measure(childWidthSpec, childHeightSpec);
        mIndentRightView.measure(childWidthSpec, childHeightSpec);
        mIndentLeftView.measure(childWidthSpec, childHeightSpec);

        // When the parent does not fix a size, width falls back to mTotalWidth and height to icon
        // size plus vertical margin above and below. For example, an icon size of 40 and a margin
        // of 8 give a height of 56.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize
                        : (int) (mTotalWidth),
                heightMode == MeasureSpec.EXACTLY ? heightSize
                        : (int) (childHeight + mChildMarginVertical * 2));
    }

    /**
     * Content width equals the number of icons placed by onLayout times the icon size plus the
     * margins between them. The 18-icon row adds one start margin per icon and an end margin. The
     * 11-icon row adds 12 start margins, one more than its icon count, leaving a gap after the
     * last icon. For example, icon size 40 and margin 20 give 440 + 240 = 680 for the 11-icon row.
     */
    private void updateDrawParams() {
        if (!mIsLite && mIsNewTablet) {
            mTotalWidth = getContext().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_size) * 18 + mIconMarginStart * 18
                    + getContext().getResources().getDimensionPixelSize(R.dimen.pad_notes_edit_toolbar_icon_margin_end);
        } else {
            mTotalWidth = getContext().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_size) * 11 + mIconMarginStart * 12;
        }
    }

    /**
     * Places the buttons left to right in one row at the same top offset. Each icon sits
     * mIconMarginStart after the previous one, and each buttons set on or off by the two flags
     * must match the count used in updateDrawParams.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = mIconMarginStart;
        int top = (int) mChildMarginVertical;

        mBgHighLightView.layout(left, top, left + mBgHighLightView.getMeasuredWidth(), top + mBgHighLightView.getMeasuredHeight());
        left += mBgHighLightView.getMeasuredWidth() + mIconMarginStart;
        // The 18-icon row shows three heading buttons here, while the 11-icon row shows the two
        // font size buttons in the same slot.
        if (!mIsLite && mIsNewTablet) {
            mFirstLevelView.layout(left, top, left + mFirstLevelView.getMeasuredWidth(), top + mFirstLevelView.getMeasuredHeight());
            left += mFirstLevelView.getMeasuredWidth() + mIconMarginStart;
            mSecondLevelView.layout(left, top, left + mSecondLevelView.getMeasuredWidth(), top + mSecondLevelView.getMeasuredHeight());
            left += mSecondLevelView.getMeasuredWidth() + mIconMarginStart;
            mThridLevelView.layout(left, top, left + mThridLevelView.getMeasuredWidth(), top + mThridLevelView.getMeasuredHeight());
            left += mThridLevelView.getMeasuredWidth() + mIconMarginStart;
        } else {
            mIncreaseFontView.layout(left, top, left + mIncreaseFontView.getMeasuredWidth(), top + mIncreaseFontView.getMeasuredHeight());
            left += mIncreaseFontView.getMeasuredWidth() + mIconMarginStart;
            mReduceFontView.layout(left, top, left + mReduceFontView.getMeasuredWidth(), top + mReduceFontView.getMeasuredHeight());
            left += mReduceFontView.getMeasuredWidth() + mIconMarginStart;
        }
        mBoldView.layout(left, top, left + mBoldView.getMeasuredWidth(), top + mBoldView.getMeasuredHeight());
        left += mBoldView.getMeasuredWidth() + mIconMarginStart;
        mItalicView.layout(left, top, left + mItalicView.getMeasuredWidth(), top + mItalicView.getMeasuredHeight());
        left += mItalicView.getMeasuredWidth() + mIconMarginStart;
        mUnderlineView.layout(left, top, left + mUnderlineView.getMeasuredWidth(), top + mUnderlineView.getMeasuredHeight());
        left += mUnderlineView.getMeasuredWidth() + mIconMarginStart;
        mCheckboxView.layout(left, top, left + mCheckboxView.getMeasuredWidth(), top + mCheckboxView.getMeasuredHeight());
        left += mCheckboxView.getMeasuredWidth() + mIconMarginStart;
        // Strikethrough, list bullet, split line, quote and the two indent buttons are placed only
        // on the 18-icon row; on the other layout they stay unlaid and are not seen.
        if (!mIsLite && mIsNewTablet) {
            mStrikeThroughView.layout(left, top, left + mStrikeThroughView.getMeasuredWidth(), top + mStrikeThroughView.getMeasuredHeight());
            left += mStrikeThroughView.getMeasuredWidth() + mIconMarginStart;
        }
        mBulletView.layout(left, top, left + mBulletView.getMeasuredWidth(), top + mBulletView.getMeasuredHeight());
        left += mBulletView.getMeasuredWidth() + mIconMarginStart;
        if (!mIsLite && mIsNewTablet) {
            mListBulletView.layout(left, top, left + mListBulletView.getMeasuredWidth(), top + mListBulletView.getMeasuredHeight());
            left += mListBulletView.getMeasuredWidth() + mIconMarginStart;
            mSplitlineView.layout(left, top, left + mSplitlineView.getMeasuredWidth(), top + mSplitlineView.getMeasuredHeight());
            left += mSplitlineView.getMeasuredWidth() + mIconMarginStart;
            mQuoteView.layout(left, top, left + mQuoteView.getMeasuredWidth(), top + mQuoteView.getMeasuredHeight());
            left += mQuoteView.getMeasuredWidth() + mIconMarginStart;
        }
        mLeftView.layout(left, top, left + mLeftView.getMeasuredWidth(), top + mLeftView.getMeasuredHeight());
        left += mLeftView.getMeasuredWidth() + mIconMarginStart;
        mCenterView.layout(left, top, left + mCenterView.getMeasuredWidth(), top + mCenterView.getMeasuredHeight());
        left += mCenterView.getMeasuredWidth() + mIconMarginStart;
        mRightView.layout(left, top, left + mRightView.getMeasuredWidth(), top + mRightView.getMeasuredHeight());
        left += mRightView.getMeasuredWidth() + mIconMarginStart;
        // The indent-left button ends the row, so left is not advanced after it.
        if (!mIsLite && mIsNewTablet) {
            mIndentRightView.layout(left, top, left + mIndentRightView.getMeasuredWidth(), top
                    + mIndentRightView.getMeasuredHeight());
            left += mIndentRightView.getMeasuredWidth() + mIconMarginStart;
            mIndentLeftView.layout(left, top, left + mIndentLeftView.getMeasuredWidth(), top
                    + mIndentLeftView.getMeasuredHeight());
        }
    }

    /**
     * Drags the row horizontally by moving the view's scroll position and consumes every event. It
     * runs for a gesture that starts on empty space, or after onInterceptTouchEvent takes one away
     * from a button.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchX is the furthest the bar may scroll: the content width minus the visible width,
        // and never below zero.
        // For example, with mTotalWidth 1000 and a view 800 wide, drags are clamped to offsets 0
        // through 200.
        touchX = Math.max(0, (int) (mTotalWidth - getWidth()));
        int nowX = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts a fresh velocity history.
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                // Moving the finger left scrolls the content left. For example, mLastX 300 and
                // nowX 280 add 20 to the offset, which is then clamped to between 0 and touchX.
                // When the content is narrower than the view, touchX is 0, so the row never moves.
                totalOffsetX += mLastX - nowX;
                if (totalOffsetX < 0) {
                    totalOffsetX = 0;
                    scrollTo(0, 0);
                } else if (totalOffsetX >= touchX) {
                    totalOffsetX = touchX;
                    scrollTo(touchX, 0);
                } else {
                    scrollTo(totalOffsetX, 0);
                }
                break;
            // computeCurrentVelocity(1000) gives the velocity in pixels per second.
            case MotionEvent.ACTION_UP:
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                break;
            default:
                break;
        }
        // Updated for every action, so the first move of a gesture measures its delta from the
        // down position.
        mLastX = nowX;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Rotation can change the start margin and so the total width. The offset is reset because the
     * old offset can lie past the new scroll limit, and a layout pass is requested so the buttons
     * are placed with the new margin.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIsNewTablet) {
            int dimenId = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? R.dimen.notes_edit_toolbar_icon_margin_start_big
                    : R.dimen.notes_edit_toolbar_icon_margin_start_big_vertical;
            mIconMarginStart = getContext().getResources().getDimensionPixelSize(dimenId);
        }
        updateDrawParams();
        resetOffset();
        requestLayout();
    }

    /**
     * While the scroller is still animating, each frame takes its current X as the offset, clamped
     * to the same range as a drag, using the touchX stored by the last touch event.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int nowX = mScroller.getCurrX();
            totalOffsetX = nowX;
            if (totalOffsetX < 0) {
                totalOffsetX = 0;
                scrollTo(0, 0);
            } else if (totalOffsetX >= touchX) {
                totalOffsetX = touchX;
                scrollTo(touchX, 0);
            } else {
                scrollTo(totalOffsetX, 0);
            }
            scrollTo(totalOffsetX, 0);
        }
    }

    /**
     * Returns the row to its start, keeping totalOffsetX and the actual scroll position equal.
     */
    public void resetOffset() {
        totalOffsetX = 0;
        scrollTo(0, 0);
    }

    /**
     * Watches gestures aimed at the buttons and takes them over once they become horizontal drags,
     * so a drag that starts on an icon still scrolls the row.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int nowX = (int) event.getX();
        // intercept horizontal drags beyond the touch slop so the bar can scroll
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(mLastX - event.getX()) > mViewConfiguration.getScaledTouchSlop()) {
            // mLastX is not updated when the gesture is taken, so onTouchEvent measures the drag
            // from the last position recorded here and the slop distance is not lost.
            return true;
        }
        // For events that are not intercepted, mLastX tracks the finger so the slop test measures
        // movement since the previous event.
        mLastX = nowX;
        return super.onInterceptTouchEvent(event);
    }

    /**
     * The toolbar applies no style itself; each click goes straight to the listener given to init,
     * and is dropped when none was given.
     */
    @Override
    public void onClick(View v) {
        if (mActionListener != null) {
            mActionListener.onClick(v);
        }
    }

    /**
     * Closes any popup shown by the hover helper.
     */
    public void dismissPopupWindow() {
        hoverMotionImpl.dismissPopupWindow();
    }
}
