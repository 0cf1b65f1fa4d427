/*
 * UpgradeDialog is an AlertDialog that shows an optional banner image, a label (image, title,
 * summary), a message and a comment above its action buttons. Setters only store values, and
 * onCreate reads them once, so content must be set before the dialog is first created. onCreate
 * inflates the upgrade layout, binds and fills its views, and hands it to setView before
 * super.onCreate builds the alert panels. afterInstallDialogContent then finds those panels,
 * inserts the comment and banner, and decides whether the content must scroll. onAttachedToWindow
 * and onDetachedFromWindow add and remove a layout listener that hides the banner when the parent
 * panel is too short.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import miuix.appcompat.R;
import miuix.appcompat.internal.widget.DialogButtonPanel;
import miuix.appcompat.internal.widget.DialogParentPanel2;
import miuix.core.util.MiuixUIUtils;
import miuix.internal.util.ViewUtils;
import miuix.miuixbasewidget.widget.RoundCornerImageView;

/**
 * The upgrade dialog features a content area with support for displaying an image and text
 * information. below the content area, users can interact with action buttons.
 * <p>
 * Description for features:
 * <ol>
 *     <li>
 *         When one of following situations occurs in multi-window mode (not freeform),
 *         setContentForceFullScroll will be called:
 *         <ol>
 *             <li>
 *                 Large font is used
 *             </li>
 *             <li>
 *                 Banner is displayed
 *             </li>
 *         </ol>
 *     </li>
 *     <li>
 *         Banner will be hidden when dialog height is less than a specified min height.
 *     </li>
 * </ol>
 */
public class UpgradeDialog extends AlertDialog {
    private LayoutInflater mInflater;
    private CharSequence mMessage;
    private TextView mMessageView;
    private RoundCornerImageView mBannerView;
    private View mLabelImageView;
    private CharSequence mLabelTitle;
    private TextView mLabelTitleView;
    private CharSequence mLabelSummary;
    private TextView mLabelSummaryView;
    private CharSequence mComment;
    private TextView mCommentView;
    private LinearLayout mRootView;
    private DialogParentPanel2 mParentPanel;
    private DialogButtonPanel mButtonPanel;
    private ViewGroup mContentPanel;
    private NestedScrollView mButtonScrollView;
    private LinearLayout mLayoutAfterChangeHierarchy;
    private TextView mDialogTitle;
    private LinearLayout mTopPanel;

    /**
     * Created lazily on the first attach and reused afterwards, so the detach call removes the
     * same instance that was added.
     */
    private View.OnLayoutChangeListener mParentPanelLayoutChangeListener;

    /**
     * Applied to the banner in setupBannerView; read once in init from the theme's resources.
     */
    private float mCornerRadius;

    private int mCommentViewLandscapeVerticalPadding;
    private int mBannerViewHorizontalPadding;

    /**
     * the min height about DialogParentPanel2 to display banner.
     */
    private int mMinDialogHeightWithBanner;

    /**
     * Width-to-height ratio of the banner, used in its onMeasure: a 690px wide banner is measured
     * 300px tall.
     */
    public static final float RATIO = 2.3f;
    /**
     * Banner source: a drawable or a resource id, and the setters keep at most one of them set;
     * hasBanner checks both.
     */
    private Drawable mBannerImageDrawable;
    private int mBannerImageResource;
    /**
     * Label image source, kept exclusive by the two setLabel overloads in the same way as the
     * banner fields.
     */
    private Drawable mLabelImageDrawable;
    private int mLabelImageResource;

    /**
     * for banner image
     */
    private View.OnLayoutChangeListener getOnDialogParentPanelLayoutChangeListener() {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Worked example: if the minimum is 600px and the panel lays out 500px tall, the
                // banner becomes GONE; a later layout of 700px makes it VISIBLE again.
                int height = bottom - top;
                int visibility = height < mMinDialogHeightWithBanner ? View.GONE : View.VISIBLE;
                mBannerView.setVisibility(visibility);
            }
        };
    }

    public UpgradeDialog(Context context) {
        super(context);
        init(context);
    }

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public UpgradeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Only reads resources and the inflater; views are created later in onCreate, so the padding
     * and height values here must be ready before beforeInstallDialogContent uses them.
     */
    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        mCornerRadius = resources.getDimension(R.dimen.miuix_appcompat_upgrade_dialog_banner_corner_radius);
        int padding = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_upgrade_dialog_comment_landscape_vertical_padding);
        mCommentViewLandscapeVerticalPadding = padding;
        mBannerViewHorizontalPadding = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_upgrade_dialog_banner_horizontal_padding);
        mMinDialogHeightWithBanner = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_upgrade_dialog_min_height_with_banner);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is only needed when there is a banner to hide; this relies on mParentPanel
        // having been found in afterInstallDialogContent, which runs during onCreate.
        if (hasBanner() && mBannerView != null) {
            if (mParentPanelLayoutChangeListener == null) {
                mParentPanelLayoutChangeListener = getOnDialogParentPanelLayoutChangeListener();
            }
            mParentPanel.addOnLayoutChangeListener(mParentPanelLayoutChangeListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach keeps repeated show and dismiss cycles from stacking
        // listeners on the parent panel.
        mParentPanel.removeOnLayoutChangeListener(mParentPanelLayoutChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found and filled before setView, setView must precede
        // super.onCreate so the content is installed, and the dialog's own panels can only be
        // looked up after super.onCreate.
        View view = mInflater.inflate(R.layout.miuix_appcompat_upgrade_dialog, null);
        beforeInstallDialogContent(view);

        setupMessageView();
        setupCommentView();
        setupLabelImageView();
        setupLabelTitle();
        setupLabelSummary();
        setupBannerView();

        setView(view);
        super.onCreate(savedInstanceState);
        afterInstallDialogContent();
    }

    private void beforeInstallDialogContent(View view) {
        mLabelImageView = view.findViewById(R.id.upgrade_dialog_label_image);
        mLabelTitleView = view.findViewById(R.id.upgrade_dialog_label_title);
        mLabelSummaryView = view.findViewById(R.id.upgrade_dialog_label_summary);
        mMessageView = view.findViewById(R.id.upgrade_dialog_message);

        // The comment view is not part of the upgrade layout; it is inflated alone and placed
        // later by addCommentView, either above the buttons or at the end of the root.
        mCommentView = (TextView) mInflater.inflate(
                R.layout.miuix_appcompat_upgrade_dialog_comment, null);

        // The banner ignores the height spec and derives its height from the given width divided
        // by RATIO, truncated by the int cast.
        mBannerView = new RoundCornerImageView(getContext()) {
            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) (width / RATIO);
                setMeasuredDimension(width, height);
            }
        };
        mBannerView.setPadding(mBannerViewHorizontalPadding, 0, mBannerViewHorizontalPadding, 0);

        // mRootView stays null when the root is not a LinearLayout, which disables the comment
        // fallback in addCommentView.
        if (view instanceof LinearLayout) {
            mRootView = (LinearLayout) view;
        }
        setPreferLandscape(true);
    }

    /**
     * Finds the panels installed by the dialog in {@link #onCreate} and adds the comment and
     * banner views to them.
     */
    private void afterInstallDialogContent() {
        Context context = getContext();
        mParentPanel = (DialogParentPanel2) findViewById(R.id.parentPanel);
        mButtonPanel = (DialogButtonPanel) findViewById(R.id.buttonPanel);
        mButtonScrollView = mParentPanel.findViewById(R.id.button_scroll_view);

        addCommentView();
        addBannerView();

        // Font level 2 counts as large font; full screen here means multi-window but not freeform,
        // and only then can content be forced to scroll.
        boolean largeFont = MiuixUIUtils.getFontLevel(context) == 2;
        boolean isInMultiWindowMode = MiuixUIUtils.isInMultiWindowMode(context);
        boolean isFreeformMode = MiuixUIUtils.isFreeformMode(context);
        boolean isFullScreen = isInMultiWindowMode && !isFreeformMode;

        // use nested scroll view to show contents
        setContentForceFullScroll(isFullScreen, largeFont, hasBanner() && mBannerView.getVisibility() == View.VISIBLE);
    }

    /**
     * Comment is added before the banner and both are inserted at index 0, so inside the wrapper
     * the banner ends up above the comment, which sits above the buttons.
     */
    private void addBannerView() {
        if (hasBanner()) {
            if (mButtonScrollView != null) {
                changeHierarchyIfNeed();
                mBannerView.setClipToPadding(true);
                mBannerView.setCornerRadiusEnabled(true);
                mLayoutAfterChangeHierarchy.addView(mBannerView, 0);
            } else if (mParentPanel != null) {
                // Without a button scroll view the banner goes to the very top of the parent
                // panel: the panel's top padding is moved onto the title so the banner sits flush
                // while the title keeps its spacing.
                int topPadding = mParentPanel.getPaddingTop();
                ViewUtils.resetPaddingTop(mParentPanel, 0);
                TextView title = mParentPanel.findViewById(R.id.alertTitle);
                if (title != null) {
                    ViewUtils.resetPaddingTop(title, topPadding);
                }
                mParentPanel.addView(mBannerView, 0);
                mBannerView.setClipToPadding(false);
                mBannerView.setCornerRadiusEnabled(false);
            }
        }
    }

    public boolean hasBanner() {
        return mBannerImageDrawable != null || mBannerImageResource != 0;
    }

    private void setContentForceFullScroll(boolean isFullScreen, boolean largeFont,
                                           boolean bannerVisibility) {
        // forceScroll needs full screen plus large font or a visible banner; for example full
        // screen with large font and no banner gives true, while large font outside multi-window
        // gives false.
        boolean forceScroll = isFullScreen && (largeFont || bannerVisibility);
        // Only when all three hold is the top panel moved from the parent panel to index 0 of the
        // content panel, so the title scrolls together with the content.
        if (isFullScreen && largeFont && bannerVisibility) {
            if (mDialogTitle == null) {
                mDialogTitle = mParentPanel.findViewById(R.id.alertTitle);
            }
            if (mTopPanel == null) {
                mTopPanel = mParentPanel.findViewById(R.id.topPanel);
            }
            if (mContentPanel == null) {
                mContentPanel = mParentPanel.findViewById(R.id.contentPanel);
            }

            mParentPanel.removeView(mTopPanel);
            mContentPanel.addView(mTopPanel, 0);
        }
        mAlert.setContentForceFullScroll(forceScroll);
    }

    /**
     * Runs at most once: later calls find the wrapper already built, so comment and banner share
     * one vertical layout that replaces the scroll view's children and holds the button panel
     * last.
     */
    private void changeHierarchyIfNeed() {
        if (mLayoutAfterChangeHierarchy == null) {
            mButtonScrollView.removeAllViews();
            mLayoutAfterChangeHierarchy = new LinearLayout(getContext());
            mLayoutAfterChangeHierarchy.setOrientation(LinearLayout.VERTICAL);

            mLayoutAfterChangeHierarchy.addView(mButtonPanel);
            mButtonScrollView.addView(mLayoutAfterChangeHierarchy, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addCommentView() {
        // Nothing is added for null or empty comment text, leaving the comment view detached.
        if (mCommentView != null && !TextUtils.isEmpty(mComment)) {
            if (mButtonScrollView != null) {
                changeHierarchyIfNeed();
                // Keeps the existing left padding and replaces top and bottom with the landscape
                // vertical padding.
                mCommentView.setPadding(mCommentView.getPaddingLeft(), mCommentViewLandscapeVerticalPadding,
                        mCommentView.getCompoundPaddingRight(), mCommentViewLandscapeVerticalPadding);
                mLayoutAfterChangeHierarchy.addView(mCommentView, 0);
            } else if (mRootView != null) {
                mRootView.addView(mCommentView);
            }
        }
    }

    /**
     * Each setup method follows the same rule: a missing view is skipped, non-empty text is shown,
     * and null or empty text hides the view with GONE.
     */
    private void setupMessageView() {
        if (mMessageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
    }

    private void setupCommentView() {
        if (mCommentView == null) {
            return;
        }
        if (!TextUtils.isEmpty(mComment)) {
            mCommentView.setText(mComment);
            mCommentView.setVisibility(View.VISIBLE);
        } else {
            mCommentView.setVisibility(View.GONE);
        }
    }

    private void setupBannerView() {
        if (hasBanner()) {
            mBannerView.setCornerRadius(mCornerRadius);
            // The drawable is checked first; because the setters clear the other source, at most
            // one of the branches can apply.
            if (mBannerImageDrawable != null) {
                mBannerView.setImageDrawable(mBannerImageDrawable);
            } else if (mBannerImageResource != 0) {
                mBannerView.setImageResource(mBannerImageResource);
            }
        }
    }

    private void setupLabelImageView() {
        if (mLabelImageView == null) {
            return;
        }
        // The label image is applied as the view background, not as image content; with neither
        // source set the view is hidden.
        if (mLabelImageDrawable != null) {
            mLabelImageView.setBackground(mLabelImageDrawable);
            mLabelImageView.setVisibility(View.VISIBLE);
        } else if (mLabelImageResource != 0) {
            mLabelImageView.setBackgroundResource(mLabelImageResource);
            mLabelImageView.setVisibility(View.VISIBLE);
        } else {
            mLabelImageView.setVisibility(View.GONE);
        }
    }

    private void setupLabelTitle() {
        if (mLabelTitleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(mLabelTitle)) {
            mLabelTitleView.setText(mLabelTitle);
            mLabelTitleView.setVisibility(View.VISIBLE);
        } else {
            mLabelTitleView.setVisibility(View.GONE);
        }
    }

    private void setupLabelSummary() {
        if (mLabelSummaryView == null) {
            return;
        }
        if (!TextUtils.isEmpty(mLabelSummary)) {
            mLabelSummaryView.setText(mLabelSummary);
            mLabelSummaryView.setVisibility(View.VISIBLE);
        } else {
            mLabelSummaryView.setVisibility(View.GONE);
        }
    }

    /**
     * These getters return views bound in onCreate, so they return null before the dialog is
     * created; getRootView also stays null when the root is not a LinearLayout.
     */
    public RoundCornerImageView getBannerView() {
        return mBannerView;
    }

    public View getLabelImageView() {
        return mLabelImageView;
    }

    public TextView getLabelTitleView() {
        return mLabelTitleView;
    }

    public TextView getLabelSummaryView() {
        return mLabelSummaryView;
    }

    @Override
    public TextView getMessageView() {
        return mMessageView;
    }

    public TextView getCommentView() {
        return mCommentView;
    }

    public LinearLayout getRootView() {
        return mRootView;
    }

    /*
     * Set Content
     */

    public void setBannerImageDrawable(Drawable banner) {
        // Clearing the resource id means the last banner setter called wins.
        mBannerImageDrawable = banner;
        mBannerImageResource = 0;
    }

    public void setBannerImageResource(int bannerResource) {
        mBannerImageDrawable = null;
        mBannerImageResource = bannerResource;
    }

    /**
     * Passing 0 as the resource with no drawable hides the label image, while title and summary
     * are still shown if non-empty.
     */
    public void setLabel(int labelResource, CharSequence labelTitle, CharSequence labelSummary) {
        mLabelImageDrawable = null;
        mLabelImageResource = labelResource;
        mLabelTitle = labelTitle;
        mLabelSummary = labelSummary;
    }

    public void setLabel(Drawable label, CharSequence labelTitle, CharSequence labelSummary) {
        mLabelImageDrawable = label;
        mLabelImageResource = 0;
        mLabelTitle = labelTitle;
        mLabelSummary = labelSummary;
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    /**
     * Stored for setupCommentView and addCommentView; empty text hides the comment and keeps it
     * out of the layout.
     */
    public void setComment(CharSequence comment) {
        mComment = comment;
    }

}
