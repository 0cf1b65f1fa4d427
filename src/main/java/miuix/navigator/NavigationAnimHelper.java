package miuix.navigator;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import topnavigation.TopNavigationView;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;
import miuix.appcompat.internal.app.widget.ActionBarView;
import miuix.recyclerview.widget.RecyclerView;

/**
 * Orchestrates the open/close animation between the sidebar
 * navigation list and the top navigation bar.
 *
 * <p>Matched items fly between the sidebar rows and the top navigation
 * items with a staggered start; sidebar rows without a counterpart in the
 * top navigation are moved to predicted offsets after its last item.
 * All item animations go through {@link NavigationAnimEngine}, which
 * reports when every animation has finished.
 */
class NavigationAnimHelper {

    // ── Tuning constants ─────────────────────────────────────────────────
    private static final int OVERFLOW_ITEM_OFFSET_DP = 90;
    private static final int OVERFLOW_ICON_OFFSET_DP = 40;

    // ── Owned objects ────────────────────────────────────────────────────
    private final MiuixNavigationLayout mLayout;

    /** Engine — drives all item-level animations. */
    private final NavigationAnimEngine mEngine;

    // ── State ────────────────────────────────────────────────────────────
    /** The sidebar list being animated. */
    private ViewGroup mAnimatingNavRv;
    /**
     * Set by a close that finds actionBarView.k2 TRUE and cleared by the next open, which then
     * passes true to V. A close that finds k2 false or null clears it.
     */
    private boolean restoreFloatingMode = false;
    /** Top navigation whose scroll offset is restored after the animation. */
    private TopNavigationView mScrollRestoreTarget;

    /**
     * True from the start of an open or close until onAllAnimFinished, or until the scroll-restore
     * callback when that animation is started.
     */
    private boolean mAnimating = false;

    // ── Constructor ─────────────────────────────────────────────────────
    public NavigationAnimHelper(MiuixNavigationLayout layout) {
        mLayout = layout;
        mEngine = new NavigationAnimEngine(layout);

        // Register our "all animations done" hook.
        mEngine.setOnAllAnimFinishedCallback(() -> onAllAnimFinished());
    }

    // ── Public API ───────────────────────────────────────────────────────

    /**
     * Cancels all in-flight item animations immediately.
     */
    public void cancelIfAnimating() {
        // Only cancels while an open or close is in progress.
        if (mAnimating) {
            mEngine.cancelAllAnimations();
        }
    }

    /**
     * Prepares the top navigation for animation and then runs the
     * close animation.
     */
    public void handleNCModeClose() {
        if (mLayout.mTopNavigationManager != null) {
            mLayout.mTopNavigationManager.prepareTopNavigationForAnimation();
        }
        executeNCModeClose();
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    /**
     * Runs the open animation (top navigation → sidebar).
     *
     * @param leadingView      the navigation layout the top navigation animates to
     * @param navContainer     the sidebar container
     */
    public void performOpen(View leadingView, TopNavigationView navigationResponseListener, ViewGroup navContainer) {
        // Returns before any state is touched, so a null argument leaves mAnimating and the scroll
        // target unchanged.
        if (navigationResponseListener == null || navContainer == null) return;

        // ── Validate containers ────────────────────────────────────
        ViewGroup slidingIndicator = getSlidingIndicator(navigationResponseListener);
        if (slidingIndicator == null) return;

        int centerCount = slidingIndicator.getChildCount();
        int sidebarCount = navContainer.getChildCount();
        int realCount = Math.min(centerCount, sidebarCount);
        // No pair of items to animate. The scroll offset is reset only after this check, so an
        // empty container leaves it untouched.
        if (realCount <= 0) return;

        // Save the scroll target and move it to the start edge.
        saveAndResetScrollPosition(navigationResponseListener);

        mLayout.notifyNavigationAnimOpen();

        mAnimatingNavRv = navContainer;

        // ── Prepare ────────────────────────────────────────────────
        setDividerVisible(mAnimatingNavRv, false);
        // Must run before the first animation is started so the finished-callback counts only this
        // run.
        mEngine.resetAnimCount();
        // Enable fading mask only when overflow detected
        mEngine.setFadingMaskEnabled(navigationResponseListener.getMaxHorizontalScrollOffset() > 0);
        if (mLayout.mGhostFadingMaskView != null) {
            mLayout.mGhostFadingMaskView.setRtl(mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        }
        mAnimating = true;
        // true marks the open direction, where a floating mode saved by the last close is
        // restored.
        updateNavActionBarFloatingMode(true);

        // ── Count overflow items ───────────────────────────────────
        boolean hasIcon = slidingIndicator.getChildAt(0) instanceof ImageView;
        if (hasIcon) realCount = Math.min(centerCount, sidebarCount + 1);
        // A leading ImageView in the top navigation has no sidebar row. Top index i then pairs
        // with sidebar index i - 1. With centerCount 5 and sidebarCount 8, realCount is 5 and 4
        // pairs match.
        int matchedCount = realCount - (hasIcon ? 1 : 0);
        int overflowCount = countVisibleOverflowItems(
                navContainer, hasIcon ? centerCount - 1 : centerCount, sidebarCount);
        // Passed to every stagger call. It must equal the matched pairs plus the overflow rows
        // that pass the same visibility test the overflow loops use.
        int totalExpected = matchedCount + overflowCount;

        // ── Matched nav items ──────────────────────────────────────
        animateOpenMatchedItems(navContainer, slidingIndicator,
                realCount, hasIcon, totalExpected);

        // ── Overflow items ─────────────────────────────────────────
        animateOpenOverflowItems(navContainer, slidingIndicator,
                sidebarCount, centerCount, hasIcon, totalExpected);

        // ── Navigation switch ──────────────────────────────────────
        animateOpenNavigationSwitch(navigationResponseListener.getLeadingView());

        // Sync TopNav corner radius to ghost layer before open animation
        syncTopNavRadiusToGhost(navigationResponseListener);

        // ── List container ──────────────────────
        animateTopNavigatorToNav(navigationResponseListener, leadingView);
    }

    /**
     * Resets the engine's animation counter to zero.
     */
    public void resetAnimCount() {
        mEngine.resetAnimCount();
    }

    // =====================================================================
    //  Private: Close / NC mode
    // =====================================================================

    private void executeNCModeClose() {
        // Close looks up its sidebar from the decor. mNavigationDecor is dereferenced without a
        // null check.
        View actionBarOverlayLayout = mLayout.mNavigationDecor.findViewById(R.id.action_bar_overlay_layout);
        if (actionBarOverlayLayout == null) {
            return;
        }

        ViewGroup navContainer = actionBarOverlayLayout.findViewById(R.id.navigation_rv);
        if (navContainer == null) {
            return;
        }

        if (mLayout.mTopNavigationManager != null && mLayout.mTopNavigationManager.getTopNavigation() != null) {
            if (navContainer instanceof RecyclerView) {
                // A RecyclerView may first need to scroll back to position 0, so its close is
                // posted instead of run now.
                handleRecyclerViewClose((RecyclerView) navContainer,
                        actionBarOverlayLayout, mLayout.mTopNavigationManager.getTopNavigation());
            } else {
                performClose(actionBarOverlayLayout, mLayout.mTopNavigationManager.getTopNavigation(), navContainer);
            }
        }
    }

    /**
     * Runs the close/collapse animation (nav mode → TopNavigation panel).
     *
     * @param navLayout       the navigation layout that collapses into the top navigation
     * @param navContainer    the source sidebar container
     */
    private void performClose(View navLayout, TopNavigationView navigationResponseListener,
                              ViewGroup navContainer) {
        if (navigationResponseListener == null || navContainer == null) return;

        // ── Validate containers ────────────────────────────────────
        ViewGroup slidingIndicator = getSlidingIndicator(navigationResponseListener);
        if (slidingIndicator == null) return;

        // Save the scroll target and move it to the start edge.
        saveAndResetScrollPosition(navigationResponseListener);

        int sidebarCount   = navContainer.getChildCount();
        int centerCount    = slidingIndicator.getChildCount();
        int realCount      = Math.min(sidebarCount, centerCount);
        // Unlike performOpen, the scroll offset has already been reset when this returns.
        if (realCount <= 0) return;

        // Notify that the close animation starts
        mLayout.notifyNavigationAnimClose();

        // ── Prepare ────────────────────────────────────────────────
        mAnimatingNavRv = navContainer;
        setDividerVisible(mAnimatingNavRv, false);
        // false records whether floating mode was on before switching it off for the close.
        updateNavActionBarFloatingMode(false);
        mEngine.resetAnimCount();
        // Enable fading mask only when overflow detected
        mEngine.setFadingMaskEnabled(navigationResponseListener.getMaxHorizontalScrollOffset() > 0);
        if (mLayout.mGhostFadingMaskView != null) {
            mLayout.mGhostFadingMaskView.setRtl(mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        }
        mAnimating = true;

        // ── Count overflow items ───────────────────────────────────
        boolean hasIcon = slidingIndicator.getChildAt(0) instanceof ImageView;
        // With an icon, top index i pairs with sidebar row i - 1, so one more top index can pair.
        if (hasIcon) realCount = Math.min(centerCount, sidebarCount + 1);
        int matchedCount = realCount - (hasIcon ? 1 : 0);
        int overflowCount = countVisibleOverflowItems(
                navContainer, hasIcon ? centerCount - 1 : centerCount, sidebarCount);
        int totalExpected = matchedCount + overflowCount;

        // ── Matched nav items ──────────────────────────────────────
        animateCloseMatchedItems(navContainer, slidingIndicator,
                realCount, hasIcon, totalExpected);

        // ── Overflow items ─────────────────────────────────────────
        animateCloseOverflowItems(navContainer, slidingIndicator,
                sidebarCount, centerCount, hasIcon, totalExpected);

        // ── Navigation switch ──────────────────────────────────────
        animateNavigationSwitch(navigationResponseListener.getLeadingView());

        // ── Transform ActionBarOverlayLayout from rectangle → capsule ────
        float capsuleRadius = applyTopNavRadius(navLayout, navigationResponseListener);

        // ── List container (rect→capsule) ────────────────
        animateNavToTopNavigator(navLayout, navigationResponseListener,
                findMoreButton(navLayout), capsuleRadius);
    }

    // =====================================================================
    //  Private: Close animation helpers
    // =====================================================================

    /**
     * Animates matched nav items into the center panel.
     */
    private void animateCloseMatchedItems(ViewGroup navContainer, ViewGroup slidingIndicator,
                                        int realCount, boolean hasIcon, int totalExpected) {
        for (int i = hasIcon ? 1 : 0; i < realCount; i++) {
            // With an icon, sidebar row i - 1 pairs with top item i. Stagger indices therefore
            // start at 0 either way.
            View fromView = hasIcon ? navContainer.getChildAt(i - 1) : navContainer.getChildAt(i);
            View toView   = slidingIndicator.getChildAt(i);

            // A pair with a null sidebar row or a non-ViewGroup top item is skipped, but its
            // stagger slot is still counted in totalExpected.
            if (fromView != null && toView instanceof ViewGroup) {
                int staggerIdx = i - (hasIcon ? 1 : 0);

                // ── Title text ────────────────────────────────────────
                View fromTitle = fromView.findViewById(android.R.id.title);
                View toTitle   = toView.findViewById(R.id.top_navigation_title);
                mEngine.animIfNotNullFromToStagger(fromTitle, toTitle,
                        staggerIdx, totalExpected);

                // ── Icon (ImageView only) ─────────────────────────────
                View fromIcon = fromView.findViewById(android.R.id.icon);
                // The sidebar icon flies to the top item's title. It does so only when the icon
                // actually shows a drawable and the title exists.
                if (fromIcon instanceof ImageView
                        && ((ImageView) fromIcon).getDrawable() != null
                        && toTitle != null) {
                    mEngine.animationFromToStagger(fromIcon, toTitle,
                            true, false, 0, null,
                            staggerIdx, totalExpected, true);
                }

                // ── Container group ───────────────────────────────────
                mEngine.animIfNotNullFromToStagger(fromView, toView,
                        staggerIdx, totalExpected);
            }
        }
    }

    /**
     * Animates real-overflow nav items (in the sidebar, not in the center panel) into the
     * center panel using the <b>predicted final x offset</b> so no measure is needed.
     */
    private void animateCloseOverflowItems(ViewGroup navContainer, ViewGroup slidingIndicator,
                                          int sidebarCount, int centerCount, boolean hasIcon,
                                          int totalExpected) {
        // With fewer sidebar rows than top items, no sidebar row lacks a counterpart.
        if (sidebarCount < centerCount) return;

        View lastToView = slidingIndicator.getChildAt(centerCount - 1);
        // First sidebar row with no top item. With an icon that is centerCount - 1, because top
        // index 0 is the icon. Example: centerCount 5 gives index 4.
        int fromIdx = hasIcon ? centerCount - 1 : centerCount;
        // Equals the matched count, so overflow stagger indices continue right after the matched
        // items. Example: 5 top items with an icon gives 4, 5, 6 and so on.
        int baseStagger = Math.min(sidebarCount, centerCount) - (hasIcon ? 1 : 0);

        float density = mLayout.getResources().getDisplayMetrics().density;
        // dp is converted to px and truncated. At density 3.0, iconW is 120 and itemW is 270.
        int iconW = (int) (OVERFLOW_ICON_OFFSET_DP * density);
        int itemW = (int) (OVERFLOW_ITEM_OFFSET_DP * density);
        int offsetX = 0;
        int validCount = 0;

        for (int i = fromIdx; i < sidebarCount; i++) {
            View fromView = navContainer.getChildAt(i);
            if (fromView != null && lastToView != null) {
                int top = fromView.getTop();
                int bottom = navContainer.getHeight();
                // A row whose top lies more than one row height below the container's bottom is
                // skipped. It takes no stagger slot and adds no offset. countVisibleOverflowItems
                // applies the same test.
                if (top < bottom + fromView.getHeight()) {
                    // Target x is predicted past the last top item without measuring. With
                    // lastToView 200 px wide at density 3.0, the rows land at 320, 590 and 860.
                    int predictX = lastToView.getWidth() + iconW + offsetX;
                    mEngine.animationFromToStaggerWithOffset(fromView, lastToView,
                            true, false, predictX, null,
                            baseStagger + validCount, totalExpected);
                    offsetX += itemW;
                    validCount++;
                }
            }
        }
    }

    // =====================================================================
    //  Private: Open animation helpers
    // =====================================================================

    /**
     * Animates matched items from the collapsed center panel positions
     * back to the sidebar.
     */
    private void animateOpenMatchedItems(ViewGroup navContainer, ViewGroup slidingIndicator,
                                       int realCount, boolean hasIcon, int totalExpected) {
        for (int i = hasIcon ? 1 : 0; i < realCount; i++) {
            View fromView = hasIcon ? navContainer.getChildAt(i - 1) : navContainer.getChildAt(i);
            View toView   = slidingIndicator.getChildAt(i);

            if (fromView != null && toView instanceof ViewGroup) {
                int staggerIdx = i - (hasIcon ? 1 : 0);

                // ── Title text ────────────────────────────────────────
                View fromTitle = fromView.findViewById(android.R.id.title);
                View toTitle   = toView.findViewById(R.id.top_navigation_title);
                // Open uses the same pairs as close with the argument order reversed: the top view
                // is passed first and the sidebar view second.
                mEngine.animIfNotNullStagger(toTitle, fromTitle,
                        staggerIdx, totalExpected);

                // ── Icon (ImageView only) ─────────────────────────────
                View fromIcon = fromView.findViewById(android.R.id.icon);
                if (fromIcon instanceof ImageView
                        && ((ImageView) fromIcon).getDrawable() != null
                        && toTitle != null) {
                    // Mirror of the close case: the top title animates back into the sidebar icon.
                    mEngine.animationStagger(toTitle, fromIcon,
                            true, false, 0, null,
                            staggerIdx, totalExpected, true);
                }

                mEngine.animIfNotNullStagger(toView, fromView,
                        staggerIdx, totalExpected);
            }
        }
    }

    /**
     * Animates real-overflow sidebar items from the collapsed center panel position back into the
     * sidebar container.
     */
    private void animateOpenOverflowItems(ViewGroup navContainer, ViewGroup slidingIndicator,
                                         int sidebarCount, int centerCount, boolean hasIcon,
                                         int totalExpected) {
        // Same guard and index math as animateCloseOverflowItems. Both must stay in step with
        // countVisibleOverflowItems.
        if (sidebarCount < centerCount) return;

        View lastToView = slidingIndicator.getChildAt(centerCount - 1);
        int fromIdx = hasIcon ? centerCount - 1 : centerCount;
        int baseStagger = Math.min(sidebarCount, centerCount) - (hasIcon ? 1 : 0);

        float density = mLayout.getResources().getDisplayMetrics().density;
        int iconW = (int) (OVERFLOW_ICON_OFFSET_DP * density);
        int itemW = (int) (OVERFLOW_ITEM_OFFSET_DP * density);
        int offsetX = 0;
        int validCount = 0;

        for (int i = fromIdx; i < sidebarCount; i++) {
            View fromView = navContainer.getChildAt(i);
            if (fromView != null && lastToView != null) {
                int top = fromView.getTop();
                int bottom = navContainer.getHeight();
                // Same visibility test as the close loop and countVisibleOverflowItems.
                if (top < bottom + fromView.getHeight()) {
                    int predictX = lastToView.getWidth() + iconW + offsetX;
                    mEngine.animationStaggerWithOffset(lastToView, fromView,
                            true, false, predictX, null,
                            baseStagger + validCount, totalExpected);
                    offsetX += itemW;
                    validCount++;
                }
            }
        }
    }

    // =====================================================================
    //  Private: sidebar animation
    // =====================================================================

    /**
     * Animates the top navigation (its first child, or itself) to the
     * navigation layout — used for the open animation.
     */
    private void animateTopNavigatorToNav(TopNavigationView navigationResponseListener,
                                          View navLayout) {
        // With no child, the whole top navigation is the animation source.
        View resLeadingView = navigationResponseListener.getChildAt(0);
        if (resLeadingView == null) {
            resLeadingView = navigationResponseListener;
        }
        mEngine.animation(resLeadingView, navLayout,
                false,
                true,
                0,
                new TransitionListener() {
                    @Override
                    public void onBegin(Object toTag) {
                        super.onBegin(toTag);
                        if (mLayout.mTopNavigationManager != null) {
                            // Runs when the animation begins, not when it is set up.
                            mLayout.mTopNavigationManager.hideKeepSpace();
                            mLayout.mTopNavigationManager.updateContentActionBarCollapseTitleVisible(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Animates the navigation layout to the top navigation (its first child,
     * or itself) — used for the close animation. The "more" button is hidden
     * while animating and the original corner radius is restored at the end.
     */
    private void animateNavToTopNavigator(View navLayout, TopNavigationView navigationResponseListener,
                                          View moreButton, float originalRadius) {
        View target = navigationResponseListener.getChildAt(0);
        if (target == null) {
            target = navigationResponseListener;
        }
        mEngine.animationFromTo(navLayout, target,
                false,
                true,
                0,
                new TransitionListener() {
                    @Override
                    public void onBegin(Object toTag) {
                        super.onBegin(toTag);
                        if (moreButton != null) {
                            // Hidden for the duration of the close and shown again in onComplete.
                            moreButton.setVisibility(View.GONE);
                        }
                        if (mLayout.mTopNavigationManager != null) {
                            mLayout.mTopNavigationManager.updateContentActionBarCollapseTitleVisible(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                        if (moreButton != null) {
                            moreButton.setVisibility(View.VISIBLE);
                        }
                        if (mLayout.mTopNavigationManager != null) {
                            View topNavigation = mLayout.mTopNavigationManager.getTopNavigation();
                            if (topNavigation != null) {
                                topNavigation.setVisibility(View.VISIBLE);
                            }
                            // Restores the top navigation before the overlay layout's radius is
                            // put back.
                            mLayout.mTopNavigationManager.ensureAttachedToCenter();
                            mLayout.mTopNavigationManager.updateContentActionBarCollapseTitleVisible(View.GONE);
                        }
                        if (navLayout instanceof ActionBarOverlayLayout) {
                            ((ActionBarOverlayLayout) navLayout).setRadius(originalRadius);
                            navLayout.invalidateOutline();
                        }
                    }
                });
    }

    // ── TopNav corner-radius management ────────────────────────────────

    /**
     * Applies corner radius to the ActionBarOverlayLayout and its ghost layer
     * for the close animation.  Returns the previous radius (0 if not applied).
     */
    private float applyTopNavRadius(View navLayout, TopNavigationView navigationResponseListener) {
        if (!(navLayout instanceof ActionBarOverlayLayout)) {
            return 0f;
        }
        ActionBarOverlayLayout aol = (ActionBarOverlayLayout) navLayout;
        // Read before setRadius below overwrites it.
        float prevRadius = aol.b0.b;

        // Half the height of the top navigation's first child
        float radius;
        View leadingView = navigationResponseListener.getChildAt(0);
        if (leadingView != null && leadingView.getHeight() > 0) {
            // Capsule radius is half the first child's height. A 48 px tall child gives 24 px.
            radius = leadingView.getHeight() / 2f;
        } else {
            // Fallback: 28dp if height not measured yet
            radius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 28,
                    mLayout.getResources().getDisplayMetrics());
        }

        // Apply to ActionBarOverlayLayout outline
        aol.setRadius(radius);
        navLayout.invalidateOutline();

        // Apply to ghost container + fading mask
        if (mLayout.mGhostClipFrameLayout != null) {
            mLayout.mGhostClipFrameLayout.setCornerRadius(radius);
        }
        if (mLayout.mGhostFadingMaskView != null) {
            mLayout.mGhostFadingMaskView.setCornerRadius(radius);
        }

        return prevRadius;
    }

    /**
     * Applies the top navigation's capsule radius to the ghost layer.
     */
    private void syncTopNavRadiusToGhost(TopNavigationView navigationResponseListener) {
        View leadingView = navigationResponseListener.getChildAt(0);
        // Unlike applyTopNavRadius, there is no dp fallback. An unmeasured child leaves the ghost
        // radius as it was.
        if (leadingView != null && leadingView.getHeight() > 0) {
            float radius = leadingView.getHeight() / 2f;
            if (mLayout.mGhostClipFrameLayout != null) {
                mLayout.mGhostClipFrameLayout.setCornerRadius(radius);
            }
            if (mLayout.mGhostFadingMaskView != null) {
                mLayout.mGhostFadingMaskView.setCornerRadius(radius);
            }
        }
    }

    /**
     * Finds the "more" button ({@code action_bar/more}) for fade-out.
     */
    private View findMoreButton(View navLayout) {
        View actionBar = navLayout.findViewById(R.id.action_bar);
        if (actionBar != null) {
            return actionBar.findViewById(R.id.more);
        }
        return null;
    }

    private void animateNavigationSwitch(View leadingView) {
        if (leadingView == null) {
            return;
        }

        View navigationSwitch = mLayout.mNavigationSwitch != null
                ? mLayout.mNavigationSwitch.findViewById(R.id.navigator_switch_inner) : null;
        if (navigationSwitch == null) {
            return;
        }

        // Cancel any residual hover animation on the switch button and
        // reset stale translation / scale values before animating.
        if (navigationSwitch.getTranslationX() != 0f
                || navigationSwitch.getTranslationY() != 0f) {
            Folme.useAt(navigationSwitch).hover().cancel();
            navigationSwitch.setTranslationX(0f);
            navigationSwitch.setTranslationY(0f);
        }
        // The outer switch container gets the same reset, including scale.
        if (mLayout.mNavigationSwitch != null
                && (mLayout.mNavigationSwitch.getTranslationX() != 0f
                        || mLayout.mNavigationSwitch.getTranslationY() != 0f
                        || mLayout.mNavigationSwitch.getScaleX() != 1f
                        || mLayout.mNavigationSwitch.getScaleY() != 1f)) {
            View sw = mLayout.mNavigationSwitch;
            Folme.useAt(sw).hover().cancel();
            sw.setTranslationX(0f);
            sw.setTranslationY(0f);
            sw.setScaleX(1f);
            sw.setScaleY(1f);
        }

        // Close animates the inner switch to the top navigation's leading view.
        mEngine.animIfNotNullFromTo(navigationSwitch, leadingView);
    }

    private void animateOpenNavigationSwitch(View leadingView) {
        if (leadingView == null) {
            return;
        }

        View navigationSwitch = mLayout.mNavigationSwitch != null
                ? mLayout.mNavigationSwitch.findViewById(R.id.navigator_switch_inner) : null;
        if (navigationSwitch == null) {
            return;
        }

        // Open animates in the other direction and resets nothing beforehand.
        mEngine.animIfNotNull(leadingView, navigationSwitch);
    }

    // =====================================================================
    //  Private: Auto-completion & cleanup
    // =====================================================================

    /**
     * Called when ALL item animations have finished.
     * Restores the sidebar, refreshes the top navigation and finalises.
     */
    private void onAllAnimFinished() {
        // ── 1. Sidebar container: dividers + scroll
        if (mAnimatingNavRv != null) {
            // Undoes the divider hiding done when the animation started.
            setDividerVisible(mAnimatingNavRv, true);
            if (mAnimatingNavRv instanceof RecyclerView) {
                ((RecyclerView) mAnimatingNavRv).scrollToPosition(0);
            }
        }

        // ── 2. TopNavigation → re-layout
        if (mLayout.mTopNavigationManager != null
                && mLayout.mTopNavigationManager.getTopNavigation() != null) {
            TopNavigationView opt = mLayout.mTopNavigationManager.getTopNavigation();
            // Posted so the re-layout runs after the current frame's animation callbacks.
            opt.post(() -> refreshNavigationLayout(opt));
        }

        // ── 3. Finalise
        if (mScrollRestoreTarget != null) {
            // Cleared before the restore starts, so the next finish without a new open or close
            // skips the restore.
            TopNavigationView restoreTarget = mScrollRestoreTarget;
            mScrollRestoreTarget = null;
            mAnimatingNavRv = null;
            // mAnimating stays true until the scroll restore finishes.
            if (mEngine.animateScrollRestore(restoreTarget,
                    () -> mAnimating = false)) return; // mAnimating cleared by callback
        }
        mAnimatingNavRv = null;
        mAnimating = false;
    }

    // =====================================================================
    //  Private: Visibility / divider / refresh (called on animation end)
    // =====================================================================

    private int countVisibleOverflowItems(ViewGroup navContainer, int from, int sidebarCount) {
        int visibleCount = 0;
        for (int i = from; i < sidebarCount; i++) {
            View sideView = navContainer.getChildAt(i);
            if (sideView != null) {
                int top = sideView.getTop();
                int bottom = navContainer.getHeight();
                if (top < bottom + sideView.getHeight()) {
                    visibleCount++;
                }
            }
        }
        return visibleCount;
    }

    private void handleRecyclerViewClose(RecyclerView recyclerView, View navLayout, TopNavigationView opt) {
        // Children are read after this scroll, so the rows must start at position 0.
        if (needScrollToTop(recyclerView)) {
            recyclerView.scrollToPosition(0);
        }
        // Posted so the scroll has been laid out before performClose reads child positions.
        recyclerView.post(() -> performClose(navLayout, opt, recyclerView));
    }

    private boolean needScrollToTop(RecyclerView recyclerView) {
        LayoutManager lm = recyclerView.getLayoutManager();
        // For a LinearLayoutManager, anything past the first item being first visible means the
        // list is scrolled.
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition() > 0;
        }
        // Otherwise the list counts as scrolled when it has children but none is bound to adapter
        // position 0. An empty list never scrolls.
        return recyclerView.getChildCount() > 0
                && recyclerView.findViewHolderForAdapterPosition(0) == null;
    }

    /**
     * Hides or shows the divider item decoration on the sidebar.
     */
    private void setDividerVisible(ViewGroup navContainer, boolean visible) {
        if (!(navContainer instanceof RecyclerView)) return;
        RecyclerView rv = (RecyclerView) navContainer;
        int count = rv.getItemDecorationCount();
        for (int i = 0; i < count; i++) {
            ItemDecoration decoration = rv.getItemDecorationAt(i);
            // Only the first NavigationDividerItemDecoration is toggled.
            if (decoration instanceof NavigationDividerItemDecoration) {
                ((NavigationDividerItemDecoration) decoration).setVisible(visible);
                rv.invalidate();
                break;
            }
        }
    }

    /**
     * Saves the scroll restore target and resets its horizontal scroll
     * position to the leading (start) edge:
     * <ul>
     *   <li><b>LTR</b> → offset 0 (left edge)</li>
     *   <li><b>RTL</b> → {@code maxHorizontalScrollOffset} (right edge)</li>
     * </ul>
     */
    private void saveAndResetScrollPosition(TopNavigationView navigationResponseListener) {
        mScrollRestoreTarget = navigationResponseListener;
        // Set scroll to the start edge
        int scrollTo = mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? navigationResponseListener.getMaxHorizontalScrollOffset() : 0;
        // The setter is skipped when the offset is already at the start edge.
        if (navigationResponseListener.getHorizontalScrollOffset() != scrollTo) {
            navigationResponseListener.setHorizontalScrollOffset(scrollTo);
        }
    }

    // =====================================================================
    //  Private: Accessors
    // =====================================================================

    private ViewGroup getSlidingIndicator(TopNavigationView navigationResponseListener) {
        if (navigationResponseListener == null) return null;
        return navigationResponseListener.getItemContainer();
    }

    // =====================================================================
    //  Private: TopNav refresh
    // =====================================================================

    /**
     * Forces the top navigation and the ActionBarOverlayLayout to re-layout.
     */
    private void refreshNavigationLayout(TopNavigationView navigationResponseListener) {
        navigationResponseListener.requestLayout();
        View nopDecorView = mLayout.mNavigationDecor;
        View nopDecorLayout = nopDecorView.findViewById(R.id.action_bar_overlay_layout);
        if (nopDecorLayout != null) {
            nopDecorLayout.requestLayout();
        }
    }

    /**
     * Switches the navigation action bar's floating mode off during the
     * animation and restores it when opening if it was on before.
     *
     * @param enterAnim true for the open animation, false for the close animation
     */
    private void updateNavActionBarFloatingMode(boolean enterAnim) {
        View nopDecorView = mLayout.mNavigationDecor;
        View contentParent = nopDecorView.findViewById(R.id.action_bar_overlay_layout);
        if (!(contentParent instanceof ActionBarOverlayLayout)) {
            return;
        }
        View actionBar = contentParent.findViewById(R.id.action_bar);
        if (actionBar instanceof ActionBarView) {
            ActionBarView actionBarView = (ActionBarView) actionBar;
            // An open calls V(true) once if the last close saved floating mode, otherwise
            // V(false).
            if (enterAnim) {
                if (restoreFloatingMode) {
                    actionBarView.V(true);
                    restoreFloatingMode = false;
                } else {
                    actionBarView.V(false);
                }
            } else {
                // k2 is boxed, so null is treated as false.
                if (actionBarView.k2 != null && actionBarView.k2) {
                    restoreFloatingMode = true;
                } else if (restoreFloatingMode) {
                    restoreFloatingMode = false;
                }
                // A close always ends with V(false), whatever was recorded above.
                actionBarView.V(false);
            }
        }
    }
}
