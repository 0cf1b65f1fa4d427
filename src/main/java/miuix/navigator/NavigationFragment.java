package miuix.navigator;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.Fragment;
import miuix.appcompat.internal.app.widget.ActionBarView;
import miuix.navigator.adapter.CollapsedNavigationAdapter;
import miuix.navigator.adapter.NavigationAdapter;
import miuix.navigator.navigatorinfo.NavigatorInfo;

import y0.o0_2;
import y0.w1;

/**
 * Navigation pane that hosts two lists: the expanded list (mRV) and the collapsed category bar
 * (mRVCollapsed). One alpha in [0, 1] crossfades between them. At 1 only the expanded list shows;
 * at 0 only the collapsed bar shows.
 */
public class NavigationFragment extends Fragment {

    /**
     * Spring parameters shared by the icon animation and the background block animation of the NLC
     * transition.
     */
    private static final float NLC_ANIM_TENSION = 0.97f;
    private static final float NLC_ANIM_FRICTION = 0.25f;
    private static final float MIN_ALPHA = 0.0f;
    private static final float MAX_ALPHA = 1.0f;

    private RecyclerView mRV;
    private RecyclerView mRVCollapsed;
    private View mRootExpanded;
    private View mRootCollapsed;
    private CollapsedNavigationAdapter mCollapsedAdapter;
    
    // Initial paddings of the navigation lists
    private int mRVInitPaddingTop;
    private int mRVCollapsedInitPaddingTop;
    private int mRVInitPaddingBottom;
    private int mRVCollapsedInitPaddingBottom;
    /**
     * Stays 0 until a positive top inset arrives. onContentInsetChanged uses the change from 0 to
     * positive to detect the first inset.
     */
    private int mLastContentInsetTop;
    
    // NLC animation state
    private boolean mIsNlcAnimating;
    private NavigationBlendLayout mBlendLayout;
    
    // Editing state
    private boolean mIsEditing;

    // RTL support: pre-draw listener to ensure RTL layout is applied
    @Nullable
    private ViewTreeObserver mRtlPreDrawObserver;
    /**
     * Runs before every frame. In RTL it shifts the expanded list so its right edge meets the
     * parent's right edge. It always returns true, so no frame is ever skipped.
     */
    private final ViewTreeObserver.OnPreDrawListener mRtlPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (mRV == null) {
                return true;
            }
            // Only handle RTL layout
            if (mRV.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                // Reset translationX if not RTL
                if (mRV.getTranslationX() != 0) {
                    // Clears a shift left over from an earlier RTL pass once the direction is LTR
                    // again.
                    mRV.setTranslationX(0);
                }
                return true;
            }
            View parent = (View) mRV.getParent();
            if (parent == null) {
                return true;
            }
            
            int parentWidth = parent.getWidth();
            int rvLeft = mRV.getLeft();
            int rvWidth = mRV.getWidth();
            // Example: a parent 400 px wide and a list at left 0 that is 300 px wide give a right
            // edge of 300 and a shift of 400 - 300 = 100 px. The list width is set explicitly in
            // adjustRecyclerViewWidth, so the list can be narrower than its parent.
            int rvRight = rvLeft + rvWidth;

            // Calculate expected translationX for RTL
            // In RTL, we want to align the right edge of RecyclerView with the right edge of parent
            float expectedTranslationX = parentWidth - rvRight;
            float currentTranslationX = mRV.getTranslationX();

            // Only set translationX if it's different from expected
            if (expectedTranslationX != currentTranslationX) {
                mRV.setTranslationX(expectedTranslationX);
            }
            return true;
        }
    };

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.miuix_navigator_navigation_fragment, container, false);
    }

    /**
     * The expanded list width is the panel width minus the end margin and the horizontal padding
     * on both sides. Example: panel 320, margin 16 and padding 12 give 320 - 16 - 24 = 280.
     */
    private void adjustRecyclerViewWidth(int panelWidthPx) {
        if (mRV == null || getContext() == null) return;
        int marginEndPx = getContext().getResources()
            .getDimensionPixelOffset(R.dimen.miuix_appcompat_floating_panel_default_margin_navigation);
        int paddingHorizontalPx = getContext().getResources()
            .getDimensionPixelOffset(R.dimen.miuix_navigator_navigation_padding_horizontal) * 2;
        int navigationWidthPx = panelWidthPx - marginEndPx - paddingHorizontalPx;
        ViewGroup.LayoutParams lp = mRV.getLayoutParams();
        lp.width = navigationWidthPx;
        mRV.setLayoutParams(lp);
    }

    
    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        NavigatorImpl navigator = (NavigatorImpl) Navigator.get(this).getBaseNavigator();
        // A clickable root consumes the touches that reach it, so they do not fall through to
        // views behind the pane.
        getView().setClickable(true);

        // Enable hardware layer for smooth alpha-based crossfade animation
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Expanded RecyclerView
        mRV = view.findViewById(R.id.navigation_rv);
        mRV.setAdapter(navigator.getAdapter());
        mRV.setLayoutManager(new NavigatorLayoutManager(getThemedContext()));
        mRV.addItemDecoration(new NavigationDividerItemDecoration(getThemedContext()));
        mRV.setItemAnimator(navigator.getAdapter().getItemAnimator());
        
        // Clear layout suppression left on children when they are attached or detached
        mRV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // suppressChildLayouts only reaches rows that are attached at call time. Clearing
                // the flag here means a row that is attached, detached or reused later is not left
                // with its layout frozen.
                if (view instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) view;
                    if (vg.isLayoutSuppressed()) {
                        vg.suppressLayout(false);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) view;
                    if (vg.isLayoutSuppressed()) {
                        vg.suppressLayout(false);
                    }
                }
            }
        });

        // Collapsed RecyclerView (NLC category bar)
        mRVCollapsed = view.findViewById(R.id.navigation_rv_collapsed);
        
        // Get Collapsed Adapter
        mCollapsedAdapter = navigator.getCollapsedAdapter();
        mRVCollapsed.setAdapter(mCollapsedAdapter);
        mRVCollapsed.setLayoutManager(new NavigatorLayoutManager(getThemedContext()));
        mRVCollapsed.addItemDecoration(new NavigationDividerItemDecoration(getThemedContext()));

        // Root containers
        mRootExpanded = view.findViewById(R.id.navigation_root_expanded);
        mRootCollapsed = view.findViewById(R.id.navigation_root_collapsed);
        // mBlendLayout stays null when the root is another view type. Every use checks for null.
        if (view instanceof NavigationBlendLayout) {
            mBlendLayout = (NavigationBlendLayout) view;
        }

        // Initialize alpha states: collapsed is off-layout at start
        mRVCollapsed.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the collapsed views measured and laid out while they
        // are hidden.
        mRootCollapsed.setVisibility(View.INVISIBLE);

        // Setup ActionBar for navigation
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.A("");
            actionBar.Q(0);
            if (navigator.isNavigationContentFadeEnabled()) {
                actionBar.U();
            }
        }

        // Register scroll/appbar callbacks
        registerCoordinateScrollView(view);
        
        // Save original padding values from layout
        // These will be used as base padding, and contentInset will be added on top
        mRVInitPaddingTop = mRV.getPaddingTop();
        // These values are saved once, here. Later inset changes then add to the layout values
        // rather than to paddings that were already adjusted.
        mRVCollapsedInitPaddingTop = mRVCollapsed.getPaddingTop();
        mRVInitPaddingBottom = mRV.getPaddingBottom();
        mRVCollapsedInitPaddingBottom = mRVCollapsed.getPaddingBottom();
        
        // Disable clipToPadding to ensure padding area can be drawn/touched
        mRV.setClipToPadding(false);
        mRVCollapsed.setClipToPadding(false);

        int defaultPanelWidthPx = getResources().getDimensionPixelSize(R.dimen.miuix_navigator_navigation_width);
        // The width starts from the default navigation width. updateRecyclerViewStatus resets it
        // to the live panel width when a drag starts from closed.
        adjustRecyclerViewWidth(defaultPanelWidthPx);

        // RTL support: Add pre-draw listener to ensure RTL layout is applied
        mRtlPreDrawObserver = view.getViewTreeObserver();
        // onDestroyView removes the listener through this stored observer, or through the view's
        // current observer once this one has died. A dead observer is never added to.
        if (mRtlPreDrawObserver.isAlive()) {
            mRtlPreDrawObserver.addOnPreDrawListener(mRtlPreDrawListener);
        }

        // Posted so the initial alpha is applied after the first layout, using the open or closed
        // state the navigator reports at that point.
        view.post(this::updateNavigationAlphaFromNavigator);
    }

    /**
     * Snaps the pane to fully open (1) or fully closed (0) with no intermediate value.
     */
    private void updateNavigationAlphaFromNavigator() {
        Navigator navigator = Navigator.get(this);
        if (navigator == null) return;
        
        // NC mode doesn't need NLC-specific handling
        if (navigator.getNavigationMode() == Navigator.Mode.NC) return;
        
        boolean isOpen = navigator.getBaseNavigator().isNavigationOpen();
        float alpha = isOpen ? MAX_ALPHA : MIN_ALPHA;
        updateNavigationAlpha(alpha);
    }

    private void updateMoreButtonAlphaFromNavigator() {
        Navigator navigator = Navigator.get(this);
        if (navigator == null) return;
        Navigator base = navigator.getBaseNavigator();
        if (!(base instanceof NavigatorImpl)) return;
        NavigatorImpl impl = (NavigatorImpl) base;
        // Only NLC mode fades the end overflow button. Other modes leave it as it is.
        if (impl.getNavigationMode() != Navigator.Mode.NLC) return;
        boolean isOpen = impl.isNavigationOpen();
        float alpha = isOpen ? MAX_ALPHA : MIN_ALPHA;
        // Drive end overflow button alpha in NLC expand/collapse
        updateMoreButtonAlpha(alpha);
    }

    private void updateMoreButtonAlpha(float alpha) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) return;
        ActionBarView actionBarView = actionBar.F();
        if (actionBarView == null) return;
        View endActionMenuView = actionBarView.getEndActionMenuView();
        if (endActionMenuView != null) {
            endActionMenuView.setAlpha(alpha);
            // At 0 the button is also made INVISIBLE, so a fully transparent button does not
            // receive taps.
            endActionMenuView.setVisibility(alpha <= MIN_ALPHA ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Central entry point for the crossfade. The order is: overflow button, blend mode, both
     * lists, then the action bar scroll state. Out-of-range input is clamped first, so 1.2 becomes
     * 1 and -0.1 becomes 0.
     */
    public void updateNavigationAlpha(float alpha) {
        // Ensure alpha is within valid range
        alpha = Math.max(MIN_ALPHA, Math.min(MAX_ALPHA, alpha));
        
        // Update MoreButton alpha first
        updateMoreButtonAlpha(alpha);
        if (alpha <= MIN_ALPHA) {
            // Ensure overflow menu collapsed when navigation fully closed
            hideEndOverflowMenu();
        }

        // Update Blend Layout state
        if (mBlendLayout != null) {
            // Only enable addition blend when in transition state
            mBlendLayout.setUseAddBlend(alpha > MIN_ALPHA && alpha < MAX_ALPHA);
        }

        // The two lists take complementary alphas: at 0.3 the collapsed bar is at 0.7 and the
        // expanded list at 0.3. Each list is hidden only at its own fully faded end.
        updateCollapsedNavigationVisibility(alpha);
        updateExpandedNavigationVisibility(alpha);

        // The action bar receives whether the list can still scroll up. This is sent only while
        // the expanded list is at least partly visible.
        if (alpha > MIN_ALPHA) {
            if (mRV != null) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null)
                    actionBar.L(mRV.canScrollVertically(-1));
            }
        }
    }

    /**
     * Freezes or resumes layout of the expanded list's current rows during a transition.
     */
    private void suppressChildLayouts(boolean suppress) {
        if (mRV == null) return;
        // Suppress or resume layout of all ViewGroup children of the expanded list
        for (int i = 0; i < mRV.getChildCount(); i++) {
            View child = mRV.getChildAt(i);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).suppressLayout(suppress);
            }
        }
    }

    private void updateCollapsedNavigationVisibility(float alpha) {
        if (mRVCollapsed == null) return;
        float collapsedAlpha = MAX_ALPHA - alpha;
        mRVCollapsed.setAlpha(collapsedAlpha);
        if (alpha >= MAX_ALPHA) {
            mRVCollapsed.setVisibility(View.INVISIBLE);
            mRootCollapsed.setVisibility(View.INVISIBLE);
        } else {
            mRVCollapsed.setVisibility(View.VISIBLE);
            mRootCollapsed.setVisibility(View.VISIBLE);
            
            // Rebind the collapsed list once it has been laid out
            if (mRVCollapsed.getWidth() == 0 && mCollapsedAdapter != null) {
                 // A width of zero means the bar has not been laid out since it became visible.
                 // The rebind is posted so it runs after that layout.
                 mRVCollapsed.post(this::notifyCollapsedAdapterDataChanged);
            }
        }
    }

    private void updateExpandedNavigationVisibility(float alpha) {
        if (mRV == null) return;
        mRV.setAlpha(alpha);
        if (alpha <= MIN_ALPHA) {
            mRV.setVisibility(View.INVISIBLE);
            mRootExpanded.setVisibility(View.INVISIBLE);
        } else {
            mRV.setVisibility(View.VISIBLE);
            mRootExpanded.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check if a view is fully visible within the RecyclerView's visible area.
     * @param view The view to check
     * @return true if the view is fully visible, false otherwise
     */
    private boolean isItemFullyVisible(View view) {
        // Compares screen positions, and the padding bands count as outside. With clipToPadding
        // off, a row can draw under the padding yet be reported as not fully visible. Example: a
        // list at y 100 with top padding 80 has a visible area starting at 180, so a row at y 170
        // is not fully visible.
        if (mRV == null || view == null) {
            return false;
        }
        
        int[] rvLocation = new int[2];
        int[] viewLocation = new int[2];
        mRV.getLocationOnScreen(rvLocation);
        view.getLocationOnScreen(viewLocation);
        
        // Get RecyclerView's visible area (considering padding)
        int visibleTop = rvLocation[1] + mRV.getPaddingTop();
        int visibleBottom = rvLocation[1] + mRV.getHeight() - mRV.getPaddingBottom();
        
        // Get view's position on screen
        int viewTop = viewLocation[1];
        int viewBottom = viewTop + view.getHeight();
        
        // Check if view is fully within visible area
        return viewTop >= visibleTop && viewBottom <= visibleBottom;
    }

    /**
     * Find the currently selected/activated item position in the RecyclerView.
     * @return The position of the selected item, or -1 if not found
     */
    private int findSelectedPosition() {
        // Returns -1 when the navigator, the current info or a NavigationAdapter is missing.
        // Callers treat -1 as nothing to scroll to.
        Navigator navigator = Navigator.get(this);
        if (navigator == null) {
            return -1;
        }
        
        Navigator baseNavigator = navigator.getBaseNavigator();
        if (!(baseNavigator instanceof NavigatorImpl)) {
            return -1;
        }
        
        NavigatorInfo currentInfo = ((NavigatorImpl) baseNavigator).getCurrentInfo();
        if (currentInfo == null) {
            return -1;
        }
        
        // Find position using adapter's findNavigationItemPosition method
        RecyclerView.Adapter<?> adapter = mRV.getAdapter();
        if (!(adapter instanceof NavigationAdapter)) {
            return -1;
        }
        
        return ((NavigationAdapter) adapter).findNavigationItemPosition(currentInfo);
    }

    /**
     * Scroll to the selected item if it's not fully visible.
     * Uses scrollToPosition to ensure immediate scrolling effect.
     */
    public void scrollToSelectedItemIfNeeded() {
        if (mRV == null) {
            return;
        }
        
        int position = findSelectedPosition();
        if (position == -1) {
            return;
        }
        
        // A null holder means the row is not laid out, so the scroll happens without a visibility
        // test.
        RecyclerView.ViewHolder viewHolder = mRV.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (!isItemFullyVisible(itemView)) {
                mRV.scrollToPosition(position);
            }
        } else {
            // If ViewHolder is not attached yet, use scrollToPosition to ensure scrolling
            mRV.scrollToPosition(position);
        }
    }

    /**
     * Suppression holds only strictly inside (0, 1) and only when there are no pending adapter
     * updates. Pending data changes are therefore never held back by frozen rows.
     */
    private boolean shouldSuppressLayout(float alpha, boolean hasPendingUpdates) {
        return alpha > MIN_ALPHA && alpha < MAX_ALPHA && !hasPendingUpdates;
    }

    public void updateRecyclerViewStatus(boolean isDragging, float alpha, int panelWidthPx) {
        if (mRV == null) return;

        boolean hasPendingUpdates = mRV.hasPendingAdapterUpdates();
        
        // Reset panel width to ensure correct layout width at the start of drag
        if (isDragging && alpha == MIN_ALPHA) {
            // At drag start from fully closed, only the width is reset for the new panel width.
            // Suppression is left untouched on this call.
            adjustRecyclerViewWidth(panelWidthPx);
            return;
        }
        
        // We suppress layout if:
        // 1. Transition is in progress (alpha 0.0 < x < 1.0)
        // 2. No pending adapter updates (safe to suppress without skipping data changes)
        boolean shouldSuppress = shouldSuppressLayout(alpha, hasPendingUpdates);
        
        if (shouldSuppress) {
            // During transition - suppress layout to prevent layout during animation
            suppressChildLayouts(true);
        } else {
            // Range completed or updates pending: resume layout normally
            suppressChildLayouts(false);
        }
    }
    
    /**
     * Check if there are pending adapter updates.
     */
    public boolean hasPendingUpdates() {
        return mRV != null && mRV.hasPendingAdapterUpdates();
    }

    public RecyclerView getRecyclerView() {
        return mRV;
    }

    public void setDragging(boolean dragging) {
        if (mRV != null && mRV.getLayoutManager() instanceof NavigatorLayoutManager) {
            ((NavigatorLayoutManager) mRV.getLayoutManager()).setDragging(dragging);
        }
    }
    
    /**
     * Animate selected item from source RecyclerView position to target RecyclerView position.
     * Only works for NLC mode (when mRVCollapsed is available).
     * 
     * @param isExpandingFromCollapsed true for expand (Collapsed top -> Expanded position),
     *                                 false for collapse (Expanded position -> Collapsed top)
     * @param overlayRoot the overlay root layout for animation
     */
    public void animateSelectedCategoryItemTransition(boolean isExpandingFromCollapsed, ViewGroup overlayRoot) {
        // Guards against overlapping runs. The flag is cleared only by the background block
        // animation's end callbacks or by the early return below. The icon animation never touches
        // it.
        if (mIsNlcAnimating || mRV == null || mRVCollapsed == null) { 
            return;
        }
        mIsNlcAnimating = true;
        
        // Determine source and target RecyclerView
        RecyclerView sourceRV = isExpandingFromCollapsed ? mRVCollapsed : mRV;
        RecyclerView targetRV = isExpandingFromCollapsed ? mRV : mRVCollapsed;
        
        // Select which item the animation should act on: the activated one
        View sourceChild = findActivatedCategoryChild(sourceRV);
        // Only attached children are searched. If the activated item is off screen in either list,
        // nothing animates.
        View targetChild = findActivatedCategoryChild(targetRV);
        
        if (sourceChild == null || targetChild == null) {
            mIsNlcAnimating = false;
            return;
        }
        
        RecyclerView.ViewHolder sourceHolder = sourceRV.getChildViewHolder(sourceChild);
        RecyclerView.ViewHolder targetHolder = targetRV.getChildViewHolder(targetChild);
        
        boolean sourceIsNav = sourceHolder != null && sourceHolder.getItemViewType() == -1;
        boolean targetIsNav = targetHolder != null && targetHolder.getItemViewType() == -1;
        
        // Do not animate the icon for items of view type -1
        boolean shouldAnimateIcon = !sourceIsNav && !targetIsNav;
        
        if (shouldAnimateIcon) {
            animateIconDisplacement(sourceChild, targetChild, overlayRoot);
        }
        
        // Start background block animation (always run for any selection state)
        animateBackgroundBlock(sourceChild, targetChild, overlayRoot);
    }
    
    /**
     * Find the activated direct child item of the given RecyclerView,
     * skipping items of view types -2 and -3.
     */
    public View findActivatedCategoryChild(RecyclerView rv) {
        // Returns the first attached child that is activated, skipping view types -2 and -3. The
        // value -999 only stands in for a null holder, which is rejected anyway.
        if (rv == null) return null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
            int viewType = holder != null ? holder.getItemViewType() : -999;
            if (child.isActivated() && holder != null &&
                viewType != -2 &&
                viewType != -3) {
                return child;
            }
        }
        return null;
    }
    
    /**
     * Animate icon/drawable displacement from source item to target item.
     */
    private void animateIconDisplacement(View source, View target, ViewGroup rootView) {
        // Both items must contain an android.R.id.icon ImageView. Otherwise only the background
        // block moves.
        ImageView sourceIcon = source.findViewById(android.R.id.icon);
        ImageView targetIcon = target.findViewById(android.R.id.icon);
        
        if (sourceIcon == null || targetIcon == null) {
            return;
        }
        
        // If the target item is in expanded area and the whole layout is in RTL,
        // the target icon is used as the ghost and animates in from the source position
        boolean isRtl = rootView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean targetInExpandedList = isRtl && target.getParent() instanceof RecyclerView && (RecyclerView) target.getParent() == mRV;
        
        ImageView ghostView = targetInExpandedList ? targetIcon : sourceIcon;

        // Record ghost original position and size
        int originalLeft = ghostView.getLeft();
        int originalTop = ghostView.getTop();
        int originalRight = ghostView.getRight();
        int originalBottom = ghostView.getBottom();

        // Both real icons are hidden so that only the ghost is seen moving.
        sourceIcon.setVisibility(View.INVISIBLE);
        targetIcon.setVisibility(View.INVISIBLE);
        MiuixNavigationLayout.addGhost(ghostView, rootView, null);
        
        int[] sourceScreen = new int[2];
        int[] targetScreen = new int[2];
        sourceIcon.getLocationOnScreen(sourceScreen);
        targetIcon.getLocationOnScreen(targetScreen);
        
        final int startLeft;
        final int startTop;
        final int endLeft;
        final int endTop;
        // The screen delta between the two icons moves the ghost within its own parent's
        // coordinates. Example: with the source icon at screen x 40, the target at 120 and ghost
        // left 16, a forward move ends at 16 + 80 = 96. In the RTL case the target icon starts at
        // 16 - 80 = -64 and ends at 16.
        if (targetInExpandedList) {
            startLeft = originalLeft + (sourceScreen[0] - targetScreen[0]);
            startTop = originalTop + (sourceScreen[1] - targetScreen[1]);
            endLeft = originalLeft;
            endTop = originalTop;
        } else {
            startLeft = originalLeft;
            startTop = originalTop;
            endLeft = originalLeft + (targetScreen[0] - sourceScreen[0]);
            endTop = originalTop + (targetScreen[1] - sourceScreen[1]);
        }
        int startRight = startLeft + ghostView.getWidth();
        int startBottom = startTop + ghostView.getHeight();
        // Both branches use the ghost's own width and height, so its size stays constant and only
        // its position moves.
        int endRight = endLeft + (targetInExpandedList ? targetIcon.getWidth() : sourceIcon.getWidth());
        int endBottom = endTop + (targetInExpandedList ? targetIcon.getHeight() : sourceIcon.getHeight());

        ghostView.setLeftTopRightBottom(startLeft, startTop, startRight, startBottom);

        final AnimConfig iconConfig = new AnimConfig()
            .setEase(EaseManager.getStyle(
                -2,
                new float[]{NLC_ANIM_TENSION, NLC_ANIM_FRICTION}))
            .addListeners(new TransitionListener() {
                @Override
                public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                    // Folme animates a single "fraction" value from 0 to 1. Each step maps it
                    // linearly onto the bounds, and the int cast truncates toward zero.
                    UpdateInfo fractionInfo = UpdateInfo.findByName(updateList, "fraction");
                    if (fractionInfo == null) return;
                    float fraction = fractionInfo.getFloatValue();
                    int left = (int) (startLeft + (endLeft - startLeft) * fraction);
                    int top = (int) (startTop + (endTop - startTop) * fraction);
                    int right = (int) (startRight + (endRight - startRight) * fraction);
                    int bottom = (int) (startBottom + (endBottom - startBottom) * fraction);
                    ghostView.setLeftTopRightBottom(left, top, right, bottom);
                }
                
                // Cancel and complete do identical cleanup. An interrupted transition still
                // removes the ghost and shows both icons again.
                @Override
                public void onCancel(Object target) {
                    // Restore ghost and item final state
                    ghostView.setLeftTopRightBottom(originalLeft, originalTop, originalRight, originalBottom);
                    MiuixNavigationLayout.removeGhost(ghostView);
                    sourceIcon.setVisibility(View.VISIBLE);
                    targetIcon.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onComplete(Object target) {
                    // Restore ghost and item final state
                    ghostView.setLeftTopRightBottom(originalLeft, originalTop, originalRight, originalBottom);
                    MiuixNavigationLayout.removeGhost(ghostView);
                    sourceIcon.setVisibility(View.VISIBLE);
                    targetIcon.setVisibility(View.VISIBLE);
                }
            });
        
        Folme.use(new Object())
            .setTo("fraction", 0f)
            .to("fraction", 1f, iconConfig);
    }
    
    /**
     * Animate background block from source item to target item.
     */
    private void animateBackgroundBlock(View source, View target, ViewGroup rootView) {
        // Coordinates are taken relative to rootView, because the block is added to rootView.
        int[] sourceScreen = new int[2];
        int[] targetScreen = new int[2];
        int[] rootScreen = new int[2];

        source.getLocationInWindow(sourceScreen);
        target.getLocationInWindow(targetScreen);
        rootView.getLocationInWindow(rootScreen);

        boolean isRtl = rootView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        int startLeft = sourceScreen[0] - rootScreen[0];
        int startRight = startLeft + source.getWidth();
        int finalLeft = targetScreen[0] - rootScreen[0];
        int finalRight = finalLeft + target.getWidth();

        // RTL example: a source with right edge 300 and width 200 and a target with right edge 260
        // and width 48 both get right edge 260. The block then starts at left 60 and ends at left
        // 212. Vertical movement is unchanged.
        if (isRtl) {
            // Align both blocks to the same right edge
            startRight = Math.min(startRight, finalRight);
            startLeft = startRight - source.getWidth();
            finalLeft = startRight - target.getWidth();
            finalRight = startRight;
        }

        final int fromLeft = startLeft;
        final int fromRight = startRight;
        final int toLeft = finalLeft;
        final int toRight = finalRight;

        int startTop = sourceScreen[1] - rootScreen[1];
        int startBottom = startTop + source.getHeight();
        int finalTop = targetScreen[1] - rootScreen[1];
        int finalBottom = finalTop + target.getHeight();

        View sourceBg = new View(getContext());
        Drawable sourceFg = source.getForeground();
        // The copy is built from the constant state and then mutated, so it has its own state. It
        // stays visible when the original's alpha is set to 0 below. setActivated(true) gives the
        // copy the activated-state look.
        if (sourceFg != null && sourceFg.getConstantState() != null) {
            sourceBg.setForeground(sourceFg.getConstantState().newDrawable().mutate());
        }
        sourceBg.setActivated(true);
        Drawable targetFg = target.getForeground();
        // Save original foreground alpha and hide both foregrounds
        final int sourceFgAlpha = sourceFg != null ? sourceFg.getAlpha() : -1;
        final int targetFgAlpha = targetFg != null ? targetFg.getAlpha() : -1;
        if (sourceFg != null) sourceFg.setAlpha(0);
        if (targetFg != null) targetFg.setAlpha(0);

        rootView.addView(sourceBg, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Laid out by hand at the source bounds. onUpdate keeps calling layout() with interpolated
        // bounds.
        sourceBg.layout(fromLeft, startTop, fromRight, startBottom);

        final AnimConfig backgroundConfig = new AnimConfig()
            .setEase(EaseManager.getStyle(
                -2,
                new float[]{NLC_ANIM_TENSION, NLC_ANIM_FRICTION}))
            .addListeners(new TransitionListener() {
                @Override
                public void onUpdate(Object target, Collection<UpdateInfo> updateList) {
                    UpdateInfo fractionInfo = UpdateInfo.findByName(updateList, "fraction");
                    if (fractionInfo == null) return;
                    float fraction = fractionInfo.getFloatValue();
                    int left = (int) (fromLeft + (toLeft - fromLeft) * fraction);
                    int top = (int) (startTop + (finalTop - startTop) * fraction);
                    int right = (int) (fromRight + (toRight - fromRight) * fraction);
                    int bottom = (int) (startBottom + (finalBottom - startBottom) * fraction);
                    sourceBg.layout(left, top, right, bottom);
                }
                
                @Override
                public void onCancel(Object target) {
                    // Cancel and complete share this cleanup. It is the only place the background
                    // animation releases the mIsNlcAnimating guard.
                    rootView.removeView(sourceBg);
                    // Restore original foreground alpha
                    restoreForegroundAlpha(sourceFg, sourceFgAlpha);
                    restoreForegroundAlpha(targetFg, targetFgAlpha);
                    mIsNlcAnimating = false;
                }
                
                @Override
                public void onComplete(Object target) {
                    rootView.removeView(sourceBg);
                    // Restore original foreground alpha
                    restoreForegroundAlpha(sourceFg, sourceFgAlpha);
                    restoreForegroundAlpha(targetFg, targetFgAlpha);
                    mIsNlcAnimating = false;
                }
            });
        
        Folme.use(new Object())
            .setTo("fraction", 0f)
            .to("fraction", 1f, backgroundConfig);
    }
    
    /**
     * Get round corner radius from the item background if it is a GradientDrawable,
     * otherwise from the dimension resource.
     */
    private float resolveCornerRadius(View item) {
        // Try to get from item background first
        if (item.getBackground() instanceof GradientDrawable) {
            // Takes a single corner value: radii[0] from the per-corner array, otherwise the
            // uniform radius if it is positive, otherwise the dimension resource.
            GradientDrawable gradientDrawable = (GradientDrawable) item.getBackground();
            float[] radii = gradientDrawable.getCornerRadii();
            if (radii != null && radii.length > 0) {
                return radii[0];
            }
            float fallbackRadius = gradientDrawable.getCornerRadius();
            if (fallbackRadius > 0) {
                return fallbackRadius;
            }
        }
        
        // Fallback: Use dimension resource
        return getResources().getDimension(R.dimen.miuix_navigator_item_round_corner);
    }
    
    /**
     * Restore foreground alpha after animation completes.
     */
    private void restoreForegroundAlpha(@Nullable Drawable foreground, int originalAlpha) {
        if (foreground != null && originalAlpha >= 0) {
            foreground.setAlpha(originalAlpha);
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Navigator navigator = Navigator.get(this);
        
        // A menu resource of 0 means no navigation menu is inflated.
        if (navigator.getNavigationMenu() != 0) {
            getMenuInflater().inflate(navigator.getNavigationMenu(), menu);
        }

        if (getView() != null) {
            // Posted so the end overflow button for this menu exists before its alpha is set.
            getView().post(this::updateMoreButtonAlphaFromNavigator);
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onContentInsetChanged(Rect contentInset) {
        super.onContentInsetChanged(contentInset);
        
        // Apply contentInset padding on top of the original padding values from layout
        if (contentInset != null) {
            // True only on the change from no top inset to a positive one.
            boolean isFirstTopInset = mLastContentInsetTop == 0 && contentInset.top > 0;
            mLastContentInsetTop = contentInset.top;
            final int insetBottom;
            View fragmentView = getView();
            if (fragmentView != null) {
                // Bottom inset taken from the root window insets
                w1 insets = o0_2.a(fragmentView);
                // Bottom value taken from the view's window insets. It is 0 when there are none or
                // when there is no view.
                insetBottom = insets != null
                        ? insets.a.f(519).d
                        : 0;
            } else {
                insetBottom = 0;
            }
            // Bottom padding is the largest of the layout padding, the content inset and the
            // window inset. Top padding adds the inset to the layout value instead. Example:
            // layout bottom 24, content bottom 0 and window inset 48 give 48; layout top 16 with
            // inset 100 gives 116.
            int targetBottomPadding = Math.max(contentInset.bottom, insetBottom);
            // Expanded RecyclerView
            if (mRV != null) {
                int bottomPadding = Math.max(mRVInitPaddingBottom, targetBottomPadding);
                mRV.setPadding(
                    mRV.getPaddingLeft(),
                    mRVInitPaddingTop + contentInset.top,
                    mRV.getPaddingRight(),
                    bottomPadding
                );
                // Never scrolls to the top while editing. With a positive top inset, the first
                // inset always scrolls to the top; later ones do so only in NC mode.
                if (!mIsEditing && contentInset.top > 0) {
                    if (isFirstTopInset) {
                        mRV.scrollToPosition(0);
                    } else {
                        Navigator navigator = Navigator.get(this);
                        if (navigator != null && navigator.getNavigationMode() == Navigator.Mode.NC) {
                            mRV.scrollToPosition(0);
                        }
                    }
                }
            }
            // Collapsed RecyclerView
            if (mRVCollapsed != null) {
                mRVCollapsed.setPadding(
                    mRVCollapsed.getPaddingLeft(),
                    mRVCollapsedInitPaddingTop + contentInset.top,
                    mRVCollapsed.getPaddingRight(),
                    Math.max(mRVCollapsedInitPaddingBottom, targetBottomPadding)
                );
                // Same scroll rule as the expanded list.
                if (!mIsEditing && contentInset.top > 0) {
                    if (isFirstTopInset) {
                        mRVCollapsed.scrollToPosition(0);
                    } else {
                        Navigator navigator = Navigator.get(this);
                        if (navigator != null && navigator.getNavigationMode() == Navigator.Mode.NC) {
                            mRVCollapsed.scrollToPosition(0);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NavigatorImpl navigator = (NavigatorImpl) Navigator.get(this).getBaseNavigator();
        navigator.notifyNavigationMenuSelected(item);
        // Always consumes the item after forwarding it to the navigator.
        return true;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        // Only closing a context menu clears the adapter's context holder.
        if (featureId == Window.FEATURE_CONTEXT_MENU) {
            NavigationAdapter adapter = (NavigationAdapter) mRV.getAdapter();
            adapter.setContextHolder(null);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        NavigationAdapter adapter = (NavigationAdapter) mRV.getAdapter();
        adapter.onContextEditAction(item.getItemId());
        return true;
    }
    
    private void notifyCollapsedAdapterDataChanged() {
        // RecyclerView throws if notifyDataSetChanged is called while it computes a layout, so the
        // rebind is dropped in that case.
        if (mRVCollapsed != null && mCollapsedAdapter != null && !mRVCollapsed.isComputingLayout()) {
            mCollapsedAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDestroyView() {
        // Reset ActionBar state if we were in editing mode
        if (mIsEditing) {
            // The action bar was given b0(true) when editing began. It is given b0(false) here so
            // the state does not outlive the view.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.b0(false);
            }
        }
        
        // Remove RTL pre-draw listener
        if (mRtlPreDrawObserver != null && !mRtlPreDrawObserver.isAlive() && getView() != null) {
            mRtlPreDrawObserver = getView().getViewTreeObserver();
        }
        if (mRtlPreDrawObserver != null && mRtlPreDrawObserver.isAlive()) {
            mRtlPreDrawObserver.removeOnPreDrawListener(mRtlPreDrawListener);
        }
        mRtlPreDrawObserver = null;
        
        // Clean up scroll callback
        View view = getView();
        // Unregistered before super.onDestroyView, while getView() still returns the view.
        unregisterCoordinateScrollView(view);

        super.onDestroyView();
        
        // Clean up references
        mRV = null;
        // References are dropped after super.onDestroyView. Methods that check for null then
        // return early on a destroyed view.
        mRVCollapsed = null;
        mRootExpanded = null;
        mRootCollapsed = null;
        mBlendLayout = null;
        mCollapsedAdapter = null;
    }
    
    public void onEditingChanged(boolean isEditing) {
        // Set first so that the onContentInsetChanged call below applies the new editing rule for
        // scrolling to the top.
        mIsEditing = isEditing;

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.b0(isEditing);
        }

        // Re-apply contentInset so padding updates even without visible inset change
        Rect contentInset = getContentInset();
        if (contentInset != null) {
            // Re-running onContentInsetChanged with the current inset reapplies padding. With
            // editing off and a positive top inset, NC mode may scroll the lists to the top.
            onContentInsetChanged(contentInset);
        }
    }
}
