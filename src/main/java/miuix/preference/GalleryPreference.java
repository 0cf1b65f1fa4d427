/*
 * Shows an optional external title and summary together with either a horizontally swiped set of
 * page layouts and a page indicator, or a single custom layout when no page layouts are given. The
 * constructor resolves the layout, title and summary arrays from attributes once. The override t
 * builds the whole view tree the first time rootLayout is null; on later calls it only
 * re-registers the pager callbacks that v unregisters. updatePagerHeight inflates and measures
 * every page off-screen so the pager can be as tall as its tallest page. F and G keep the title
 * and summary fields in step with their TextViews.
 */
package miuix.preference;

import accessibility.PreferenceAccessibilityDelegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.k_2;

import com.miui.notes.R;
import com.miui.notes.page.DeferredTask;
import com.miui.notes.page.TextLayoutListener;

import java.util.ArrayList;

import listener.PagerLayoutListener;

import miuix.miuixbasewidget.widget.PageIndicator;
import miuix.viewpager2.widget.ViewPager2;

import preferencecompat.PreferenceHolder;

import preferencekit.PageCallback;
import preferencekit.StyleableAttrs;

import strategy.ColumnDataStrategy;

import util.DisplayUtils;

import viewcompat.ViewCompatHelper;

import viewpager.PagerBase;

public class GalleryPreference extends BasePreference {
    /**
     * Registered on the pager only when g0 is set, and null whenever it is not registered, which
     * is how t knows to add it again.
     */
    public PageCallback accessibilityCallback;
    /**
     * Title and summary text joined with one space, built in t for the accessibility delegate on
     * the root layout.
     */
    public String accessibilityTitle;
    /**
     * Layout resource ids, one per page; null when no page layout array was given, and then no
     * pager or indicator is built.
     */
    public final int[] pageLayoutIds;
    /**
     * Per-page titles, which may be shorter than pageLayoutIds; pages past the end of this array
     * show no title.
     */
    public final CharSequence[] pageTitles;
    public PageIndicator pageIndicator;
    /**
     * Like accessibilityCallback, this is null when not registered so that t and v add and remove
     * it in pairs.
     */
    public PageCallback pageChangeCallback;
    public ViewPager2 pager;
    /**
     * Per-page summaries, with the same length rule as pageTitles.
     */
    public final CharSequence[] pageSummaries;
    public LinearLayout rootLayout;
    public CharSequence summary;
    public TextView summaryView;
    public CharSequence title;
    public TextView titleView;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Used only when pageLayoutIds is null; 0 means no custom layout.
     */
    public final int customLayoutId;
    public final boolean interactive;

    /**
     * Reads the styled attributes and resolves the three array resources at once, so later page
     * building needs no further resource lookups; title and summary start from h_2 and n().
     */
    public GalleryPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.Miuix_Preference_GalleryPreference);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.GALLERY_PREFERENCE, 0, R.style.Miuix_Preference_GalleryPreference);
        this.customLayoutId = ta.getResourceId(2, 0);
        this.interactive = ta.getBoolean(5, false);
        this.title = this.h_2;
        this.summary = n();
        // A resource id of 0 means the attribute was absent, and the matching array is left null.
        int pageLayoutsResId = ta.getResourceId(3, 0);
        int pageTitlesResId = ta.getResourceId(5, 0);
        int pageSummariesResId = ta.getResourceId(4, 0);
        ta.recycle();
        if (pageLayoutsResId != 0) {
            // Each entry is read with getResourceId, so an entry that is not a resource reference
            // becomes 0.
            TypedArray layoutArray = context.getResources().obtainTypedArray(pageLayoutsResId);
            int count = layoutArray.length();
            int[] ids = new int[count];
            for (int i = 0; i < count; i++) {
                ids[i] = layoutArray.getResourceId(i, 0);
            }
            layoutArray.recycle();
            this.pageLayoutIds = ids;
        } else {
            this.pageLayoutIds = null;
        }
        if (pageTitlesResId != 0) {
            this.pageTitles = context.getResources().getStringArray(pageTitlesResId);
        } else {
            this.pageTitles = null;
        }
        if (pageSummariesResId != 0) {
            this.pageSummaries = context.getResources().getStringArray(pageSummariesResId);
        } else {
            this.pageSummaries = null;
        }
    }

    /** Sizes the pager to the height of its tallest page. */
    public final void updatePagerHeight() {
        int[] layoutIds;
        // Nothing is measured before the pager exists or when there are no pages.
        if (this.pager == null || (layoutIds = this.pageLayoutIds) == null) {
            return;
        }
        int width = this.pager.getWidth();
        // Before the first layout pass the width is 0, so measuring waits until the pager has a
        // real width.
        if (width <= 0) {
            return;
        }
        // Pages are measured at exactly the pager's width (EXACTLY) with no height limit
        // (UNSPECIFIED), so each page reports the height its content needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int maxHeight = 0;
        for (int i = 0; i < layoutIds.length; i++) {
            // Each page is inflated fresh into the wrapper layout and never attached, so measuring
            // leaves the pager's real pages alone; the page layout is inserted as the wrapper's
            // first child.
            View pageView = this.inflater.inflate(R.layout.miuix_gallery_preference_viewpager_layout, (ViewGroup) this.pager, false);
            int pageId = layoutIds[i];
            ViewGroup pageContainer = (ViewGroup) pageView;
            View pageLayout = this.inflater.inflate(pageId, pageContainer, false);
            pageContainer.addView(pageLayout, 0);
            TextView miniTitle = (TextView) pageView.findViewById(R.id.miuix_gallery_preference_internal_title);
            if (miniTitle != null) {
                // A title or summary is shown only for indexes its array covers; otherwise the
                // view is GONE and adds no height.
                if (this.pageTitles != null && i < this.pageTitles.length) {
                    miniTitle.setVisibility(0);
                    miniTitle.setText(this.pageTitles[i]);
                } else {
                    miniTitle.setVisibility(8);
                }
            }
            TextView miniSummary = (TextView) pageView.findViewById(R.id.miuix_gallery_preference_internal_summary);
            if (miniSummary != null) {
                if (this.pageSummaries != null && i < this.pageSummaries.length) {
                    miniSummary.setVisibility(0);
                    miniSummary.setText(this.pageSummaries[i]);
                } else {
                    miniSummary.setVisibility(8);
                }
            }
            pageView.measure(widthSpec, heightSpec);
            int measuredHeight = pageView.getMeasuredHeight();
            // Example: pages measuring 180, 240 and 210 px give a pager height of 240.
            maxHeight = Math.max(maxHeight, measuredHeight);
        }
        // If every page measured 0, the pager keeps its current height.
        if (maxHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = this.pager.getLayoutParams();
        // A pager without layout params gets MATCH_PARENT width and the measured height.
        if (params == null) {
            this.pager.setLayoutParams(new ViewGroup.LayoutParams(-1, maxHeight));
        } else {
            params.height = maxHeight;
            this.pager.setLayoutParams(params);
        }
    }

    @Override
    public final boolean b() {
        return false;
    }

    @Override
    public final boolean d() {
        return this.interactive;
    }

    /**
     * Builds the views only while rootLayout is null; later calls skip all building and only
     * restore pager callbacks that v removed.
     */
    @Override
    public final void t(PreferenceHolder holder) {
        if (this.rootLayout == null) {
            this.rootLayout = (LinearLayout) holder.findViewById(R.id.miuix_gallery_preference_layout_root);
            this.titleView = (TextView) holder.findViewById(R.id.miuix_gallery_preference_external_title);
            this.summaryView = (TextView) holder.findViewById(R.id.miuix_gallery_preference_external_summary);
            if (this.summaryView != null) {
                this.summaryView.addOnLayoutChangeListener(new TextLayoutListener(this.summaryView, 2));
            }
            View customView = null;
            if (this.pageLayoutIds != null) {
                // The pager and indicator are created in code; the pager becomes the root's first
                // child and the indicator is appended last.
                this.pager = new ViewPager2(this.context);
                this.pager.setAdapter(new k_2(this));
                this.pager.setOrientation(0);
                if (this.g0) {
                    this.accessibilityCallback = new PageCallback(this, 0);
                    this.pager.b(this.accessibilityCallback);
                }
                this.rootLayout.addView(this.pager, 0);
                this.pageIndicator = new PageIndicator(this.context, null);
                // The indicator count is taken from the adapter once, here.
                this.pageIndicator.setIndicatorCount(this.pager.getAdapter().getItemCount());
                this.pageIndicator.setOnPageChangeListener(new ColumnDataStrategy(this));
                // The null check keeps an existing callback from being registered twice.
                if (this.pageChangeCallback == null) {
                    this.pageChangeCallback = new PageCallback(this, 1);
                    this.pager.b(this.pageChangeCallback);
                }
                this.rootLayout.addView(this.pageIndicator);
                this.pager.post(new DeferredTask(this, 23));
                this.pager.addOnLayoutChangeListener(new PagerLayoutListener(this, 1));
            } else if (this.customLayoutId != 0) {
                View userView = this.inflater.inflate(this.customLayoutId, (ViewGroup) this.rootLayout, false);
                this.rootLayout.addView(userView, 0);
                customView = userView;
            }
            // An empty title or summary hides its view rather than showing blank text.
            if (TextUtils.isEmpty(this.title)) {
                this.titleView.setVisibility(8);
            } else {
                this.titleView.setText(this.title);
            }
            if (TextUtils.isEmpty(this.summary)) {
                this.summaryView.setVisibility(8);
            } else {
                this.summaryView.setText(this.summary);
            }
            // With no title, summary or page summaries, the indicator gets a 4 dp top margin,
            // applied only when its params are LinearLayout params.
            if (this.pageSummaries == null && TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.summary) && this.pageIndicator != null) {
                int topSpacing = DisplayUtils.dpToPx(this.context, 4);
                ViewGroup.LayoutParams params = this.pageIndicator.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).setMargins(0, topSpacing, 0, 0);
                    this.pageIndicator.setLayoutParams(params);
                }
            }
            // When g0 is set and the title is visible, the root becomes a single accessibility
            // node and its children are excluded, so the item is read as one.
            if (this.g0 && this.titleView.getVisibility() == 0) {
                this.rootLayout.setImportantForAccessibility(1);
                this.titleView.setImportantForAccessibility(2);
                this.summaryView.setImportantForAccessibility(2);
                // Title and summary are read out together for the whole item
                StringBuilder builder = new StringBuilder();
                if (this.titleView != null) {
                    CharSequence text = this.titleView.getText();
                    if (!TextUtils.isEmpty(text)) {
                        builder.append(text);
                    }
                }
                if (this.summaryView != null) {
                    CharSequence text = this.summaryView.getText();
                    if (!TextUtils.isEmpty(text)) {
                        if (builder.length() > 0) {
                            builder.append(" ");
                        }
                        builder.append(text);
                    }
                }
                // Example: title "Theme" and summary "Pick a style" give "Theme Pick a style"; an
                // empty summary leaves just "Theme".
                this.accessibilityTitle = builder.toString();
                if (customView != null) {
                    customView.setImportantForAccessibility(2);
                }
                if (this.pageIndicator != null) {
                    this.pageIndicator.setImportantForAccessibility(2);
                }
                ViewCompatHelper.setAccessibilityDelegate(this.rootLayout, new PreferenceAccessibilityDelegate(this, 6));
            }
        } else if (this.pager != null) {
            if (this.g0 && this.accessibilityCallback == null) {
                this.accessibilityCallback = new PageCallback(this, 0);
                this.pager.b(this.accessibilityCallback);
            }
            if (this.pageChangeCallback == null) {
                this.pageChangeCallback = new PageCallback(this, 1);
                this.pager.b(this.pageChangeCallback);
            }
        }
    }

    /**
     * Removes both callbacks from the pager's callback list and nulls the fields, so the next t
     * registers them again instead of stacking duplicates.
     */
    @Override
    public final void v() {
        super.v();
        if (this.pager != null && this.accessibilityCallback != null) {
            ((ArrayList) ((PagerBase) this.pager).callbackRegistry.callbacks).remove(this.accessibilityCallback);
            this.accessibilityCallback = null;
        }
        if (this.pager != null && this.pageChangeCallback != null) {
            ((ArrayList) ((PagerBase) this.pager).callbackRegistry.callbacks).remove(this.pageChangeCallback);
            this.pageChangeCallback = null;
        }
    }

    /**
     * Stores the summary and updates its view; before binding, a detached TextView is created so
     * the call has a target, and the first t replaces it with the view from the holder.
     */
    @Override
    public final void F(CharSequence str) {
        this.summary = str;
        if (this.summaryView == null) {
            this.summaryView = new TextView(this.context);
        }
        // Empty text sets the view to GONE; any other text makes it VISIBLE.
        this.summaryView.setVisibility(TextUtils.isEmpty(str) ? 8 : 0);
        this.summaryView.setText(str);
    }

    /**
     * Works like F, but for the title.
     */
    @Override
    public final void G(String str) {
        this.title = str;
        if (this.titleView == null) {
            this.titleView = new TextView(this.context);
        }
        this.titleView.setVisibility(TextUtils.isEmpty(str) ? 8 : 0);
        this.titleView.setText(str);
    }
}
