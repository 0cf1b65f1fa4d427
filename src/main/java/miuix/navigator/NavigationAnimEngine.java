/*
 * Moves navigation views from one place to another with spring animations, and springs a top
 * navigator's scroll back onto its selected item. Each public entry point gets or creates a
 * ViewSnapshot tagged on the view it animates, adjusts text views, and waits for the next
 * pre-draw. It then moves the view into a ghost container, stops its parent's layout, and starts a
 * Folme animation of progress values on the snapshot. Per-animation listeners turn those values
 * into view bounds and ghost clip shapes on every frame, and count themselves in
 * mRunningAnimCount. Cleanup of ghosts, layout, text and pending listeners waits until that count
 * drops to zero in onAnimFinished.
 */
package miuix.navigator;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import topnav.TopNavigator;

import com.xiaomi.onetrack.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.FolmeObject;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.controller.FolmeState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ValueProperty;
import miuix.animation.utils.EaseManager;

class NavigationAnimEngine {

  /**
   * Pixels of horizontal end or start offset per index step when an index is not used as a raw
   * offset; index 2 gives 300, or -300 in RTL.
   */
  private static final int INDEX_OFFSET_X_UNIT = 150;

  /**
   * Spring settings for a view that leaves toward another: the horizontal spring has the lower
   * damping and longer response.
   */
  private static final float ANIM_FROM_TO_DAMPING = 0.82f;
  private static final float ANIM_FROM_TO_RESPONSE = 0.40f;
  private static final float ANIM_FROM_TO_DAMPING_Y = 0.97f;
  private static final float ANIM_FROM_TO_RESPONSE_Y = 0.20f;

  /**
   * Spring settings for a view that arrives: the horizontal and vertical values are swapped
   * compared with the from-to set.
   */
  private static final float ANIM_TO_FROM_DAMPING = 0.97f;
  private static final float ANIM_TO_FROM_RESPONSE = 0.20f;
  private static final float ANIM_TO_FROM_DAMPING_Y = 0.82f;
  private static final float ANIM_TO_FROM_RESPONSE_Y = 0.40f;

  /**
   * Spring used only by animateScrollRestore.
   */
  private static final float SCROLL_RESTORE_DAMPING = 0.97f;
  private static final float SCROLL_RESTORE_RESPONSE = 0.15f;

  /**
   * Animatable channels that the listeners read back from UpdateInfo each frame to get the current
   * alpha, icon alpha and the two progress values.
   */
  static final ValueProperty<NavigationAnimEngine> ALPHA =
      new ValueProperty<NavigationAnimEngine>("alpha", 0.00390625f) {
        @Override
        public float getValue(NavigationAnimEngine n) {
          return n.mAlpha;
        }

        @Override
        public void setValue(NavigationAnimEngine n, float v) {
          n.mAlpha = v;
        }
      };

  static final ValueProperty<NavigationAnimEngine> ICON_ALPHA =
      new ValueProperty<NavigationAnimEngine>("iconAlpha", 0.00390625f) {
        @Override
        public float getValue(NavigationAnimEngine n) {
          return n.mIconAlpha;
        }

        @Override
        public void setValue(NavigationAnimEngine n, float v) {
          n.mIconAlpha = v;
        }
      };

  static final ValueProperty<NavigationAnimEngine> PROGRESS_X =
      new ValueProperty<NavigationAnimEngine>("progressX", 0.001f) {
        @Override
        public float getValue(NavigationAnimEngine n) {
          return n.mProgressX;
        }

        @Override
        public void setValue(NavigationAnimEngine n, float v) {
          n.mProgressX = v;
        }
      };

  static final ValueProperty<NavigationAnimEngine> PROGRESS_Y =
      new ValueProperty<NavigationAnimEngine>("progressY", 0.001f) {
        @Override
        public float getValue(NavigationAnimEngine n) {
          return n.mProgressY;
        }

        @Override
        public void setValue(NavigationAnimEngine n, float v) {
          n.mProgressY = v;
        }
      };

  /**
   * Private channel that only the scroll restore animation drives, through mScrollFolmeState.
   */
  private static final ValueProperty<NavigationAnimEngine> SCROLL_PROGRESS =
      new ValueProperty<NavigationAnimEngine>("scrollProgress", 0.001f) {
        @Override
        public float getValue(NavigationAnimEngine n) {
          return n.mScrollProgress;
        }

        @Override
        public void setValue(NavigationAnimEngine n, float v) {
          n.mScrollProgress = v;
        }
      };

  /**
   * One rect reused by every running animation for the ghost clip; whichever listener updates last
   * sets the shape drawn.
   */
  final Rect mGhostClipRect = new Rect();
  /**
   * Views whose animation ended while still attached, kept until every running animation has
   * finished.
   */
  final List<PendingAnimView> mPendingAnimViews = new ArrayList<>();
  /**
   * Snapshots whose animations were started, so that cancelAllAnimations can stop them.
   */
  final List<ViewSnapshot> mRunningSnapshots = new ArrayList<>();

  private final MiuixNavigationLayout mLayout;
  private float mAlpha;
  private float mIconAlpha;
  private float mProgressX;
  private float mProgressY;
  private float mScrollProgress;
  private FolmeState mScrollFolmeState;

  private boolean mFadingMaskEnabled;

  private Runnable mOnAllAnimFinishedCallback;

  /**
   * Raised in each listener's onBegin and lowered in onAnimFinished; cleanup runs only when it
   * reaches zero.
   */
  int mRunningAnimCount = 0;

  public NavigationAnimEngine(MiuixNavigationLayout layout) {
    mLayout = layout;
    // The scroll animation runs on this engine itself rather than on a ViewSnapshot.
    mScrollFolmeState = (FolmeState) Folme.useValue(this);
  }

  /**
   * Compares the measured width of the whole text with the width inside the compound paddings.
   * Empty or null text counts as fitting, and so does a view with no inner width yet, such as one
   * not laid out. Example: text 180 wide, view 200 wide with paddings 20 and 20 leaves 160, so the
   * text counts as ellipsized.
   */
  private static boolean isTextEllipsized(TextView tv) {
    CharSequence text = tv.getText();
    if (text == null || text.length() == 0) return false;
    float textWidth = tv.getPaint().measureText(text, 0, text.length());
    int available = tv.getWidth() - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight();
    return available > 0 && textWidth > available;
  }

  /**
   * The result comes entirely from a_2.b, called with the arguments in the order shown.
   */
  public static float smix(float from, float to, float progress) {
    return a_2.b(progress, to, from, to);
  }

  /**
   * Simple entry points: each does nothing if either view is null, and starts the animation with
   * no alpha fade, no ghost clip, zero index and no listener.
   */
  public void animIfNotNull(View from, View to) {
    if (from == null || to == null) return;
    animation(from, to, false, false, 0, null);
  }

  public void animIfNotNullFromTo(View from, View to) {
    if (from == null || to == null) return;
    animationFromTo(from, to, false, false, 0, null);
  }

  public void animIfNotNullFromToStagger(View from, View to, int index, int activeCount) {
    if (from == null || to == null) return;
    animationFromToStagger(from, to, false, false, 0, null, index, activeCount);
  }

  public void animIfNotNullStagger(View from, View to, int index, int activeCount) {
    if (from == null || to == null) return;
    animationStagger(from, to, false, false, 0, null, index, activeCount, false);
  }

  /**
   * Springs the navigator's horizontal scroll from its current offset to the offset that centers
   * the selected item. Returns false, without animating, when the navigator is null or the offset
   * would not change; onFinished then never runs.
   */
  public boolean animateScrollRestore(final TopNavigator topNavigator, Runnable onFinished) {
    if (topNavigator == null) return false;

    final int fromScrollX = topNavigator.getHorizontalScrollOffset();

    // Scroll so that the selected item ends up centered in the container.
    int toScrollX = 0;
    int selectedItem = topNavigator.getSelectedItem();
    if (topNavigator.items != null &&
        selectedItem >= 0 &&
        selectedItem < topNavigator.items.size()) {
      View selectedView = (View) topNavigator.items.get(selectedItem);
      int containerW = topNavigator.container.getWidth();
      // Example: selected item left 500 and width 100 in a 300-wide container gives 500 - 100 =
      // 400. The result is held at 0 or more here and at the maximum offset below.
      toScrollX = Math.max(0, selectedView.getLeft() - (containerW - selectedView.getWidth()) / 2);
    }
    if (toScrollX > topNavigator.getMaxHorizontalScrollOffset()) {
      toScrollX = topNavigator.getMaxHorizontalScrollOffset();
    }

    // Nothing to animate; onFinished is not called in this case.
    if (toScrollX == fromScrollX) return false;

    final int capturedToScrollX = toScrollX;
    mScrollProgress = 0f;
    // Stops any scroll animation still running and restarts progress from 0 so a new call always
    // begins at the current offset.
    mScrollFolmeState.cancel();
    mScrollFolmeState
        .resetTo(new AnimState().add(SCROLL_PROGRESS, 0f))
        .to(
            new AnimState().add(SCROLL_PROGRESS, 1f),
            new AnimConfig[] {
                new AnimConfig()
                    .setEase(FolmeEase.spring(SCROLL_RESTORE_DAMPING, SCROLL_RESTORE_RESPONSE))
                    .addListeners(
                        new TransitionListener() {
                          @Override
                          public void onUpdate(Object toTag, Collection<UpdateInfo> modifiedValues) {
                            // Maps progress onto the offset range each frame; from 100 to 400 at
                            // progress 0.5 gives 250. Spring overshoot can carry the value past
                            // the target for a moment.
                            int value = (int) (fromScrollX + (capturedToScrollX - fromScrollX) * mScrollProgress);
                            topNavigator.setHorizontalScrollOffset(value);
                          }

                          @Override
                          public void onCancel(Object toTag) {
                            // onFinished runs whether the spring ends or is cancelled, so callers
                            // get one signal either way.
                            if (onFinished != null) onFinished.run();
                          }

                          @Override
                          public void onComplete(Object toTag) {
                            if (onFinished != null) onFinished.run();
                          }
                        })
            });
    return true;
  }

  /**
   * Brings the view to into place, starting from where v is. The int parameter from is passed on
   * as the index offset. The snapshot is taken before the text view is adjusted so it records the
   * original gravity and weight.
   */
  public void animation(
      final View v,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int from,
      final TransitionListener listener) {
    final ViewSnapshot snapshot = getOrCreateSnapshot(to, v);
    prepareTextViewForAnim(to, snapshot);
    final ViewTreeObserver observer = to.getViewTreeObserver();
    // Waits for the next pre-draw so layout has placed to before its position is read. The
    // listener removes itself first so it runs only once.
    observer.addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            observer.removeOnPreDrawListener(this);
            executeToAnimation(
                v,
                to,
                anim,
                anim2,
                from,
                listener,
                snapshot,
                snapshot.getToAnimConfig(),
                false,
                false);
            return true;
          }
        });
  }

  /**
   * Moves the view from toward the place of to, using the snapshot's cached from-to config. The
   * snapshot is keyed on from here, not on to.
   */
  public void animationFromTo(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int index,
      final TransitionListener listener) {
    final ViewSnapshot snapshot = getOrCreateSnapshot(from, to);
    prepareTextViewForAnim(from, snapshot);
    final ViewTreeObserver observer = from.getViewTreeObserver();
    observer.addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            observer.removeOnPreDrawListener(this);
            executeFromToAnimation(
                from,
                to,
                anim,
                anim2,
                index,
                listener,
                snapshot,
                snapshot.getFromToAnimConfig(),
                false);
            return true;
          }
        });
  }

  /**
   * Arrival animation whose horizontal response grows by 0.005 per stagger index so later items
   * settle a little later; index 3 gives 0.20 + 0.015 = 0.215. A fresh config is built each call,
   * so the snapshot's cached config is left alone. totalActive is not read.
   */
  public void animationStagger(
      View from,
      View to,
      boolean anim,
      boolean anim2,
      int index,
      TransitionListener listener,
      int staggerIndex,
      int totalActive,
      boolean startFromTrailingEdge) {
    ViewSnapshot snapshot = getOrCreateSnapshot(to, from);
    prepareTextViewForAnim(to, snapshot);
    AnimConfig config =
        new AnimConfig()
            .setEase(
                EaseManager.getStyle(
                    -2, ANIM_TO_FROM_DAMPING, ANIM_TO_FROM_RESPONSE + staggerIndex * 0.005f));
    config.setSpecial(ALPHA, FolmeEase.linear(80L), 50L, new float[0]);
    ViewTreeObserver observer = to.getViewTreeObserver();
    observer.addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            observer.removeOnPreDrawListener(this);
            executeToAnimation(
                from, to, anim, anim2, index, listener, snapshot,
                config, startFromTrailingEdge, false);
            return true;
          }
        });
  }

  /**
   * Same as the nine-argument form with icon alpha off.
   */
  public void animationFromToStagger(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int index,
      final TransitionListener listener,
      final int staggerIndex,
      int totalActive) {
    animationFromToStagger(from, to, anim, anim2, index, listener, staggerIndex, totalActive, false);
  }

  /**
   * Departure animation with staggered springs: index 3 gives a horizontal response of 0.415 and a
   * vertical one of 0.215. When iconAlpha is true, ICON_ALPHA gets its own linear ease and the
   * listener fades the view with it instead of ALPHA.
   */
  public void animationFromToStagger(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int index,
      final TransitionListener listener,
      final int staggerIndex,
      int totalActive,
      final boolean iconAlpha) {
    final ViewSnapshot snapshot = getOrCreateSnapshot(from, to);
    prepareTextViewForAnim(from, snapshot);
    final AnimConfig config =
        new AnimConfig()
            .setEase(
                EaseManager.getStyle(
                    -2, ANIM_FROM_TO_DAMPING, ANIM_FROM_TO_RESPONSE + staggerIndex * 0.005f));
    config.setSpecial(
        PROGRESS_Y,
        EaseManager.getStyle(
            -2, ANIM_FROM_TO_DAMPING_Y, ANIM_FROM_TO_RESPONSE_Y + staggerIndex * 0.005f),
        new float[0]);
    config.setSpecial(ALPHA, FolmeEase.linear(80L), 50L, new float[0]);
    if (iconAlpha) {
      config.setSpecial(ICON_ALPHA, FolmeEase.linear(80L), new float[0]);
    }
    ViewTreeObserver observer = from.getViewTreeObserver();
    observer.addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            observer.removeOnPreDrawListener(this);
            executeFromToAnimation(
                from, to, anim, anim2, index, listener, snapshot, config, iconAlpha);
            return true;
          }
        });
  }

  /**
   * Like the staggered departure, but index is replaced by endOffsetX, which the listener uses as
   * a raw pixel shift of the end position instead of multiplying it by INDEX_OFFSET_X_UNIT.
   */
  public void animationFromToStaggerWithOffset(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int endOffsetX,
      final TransitionListener listener,
      final int staggerIndex,
      int totalActive) {
    final ViewSnapshot snapshot = getOrCreateSnapshot(from, to);
    prepareTextViewForAnim(from, snapshot);
    final AnimConfig config =
        new AnimConfig()
            .setEase(
                EaseManager.getStyle(
                    -2, ANIM_FROM_TO_DAMPING, ANIM_FROM_TO_RESPONSE + staggerIndex * 0.005f));
    config.setSpecial(
        PROGRESS_Y,
        EaseManager.getStyle(
            -2, ANIM_FROM_TO_DAMPING_Y, ANIM_FROM_TO_RESPONSE_Y + staggerIndex * 0.005f),
        new float[0]);
    config.setSpecial(ALPHA, FolmeEase.linear(80L), 50L, new float[0]);
    ViewTreeObserver observer = from.getViewTreeObserver();
    observer.addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            observer.removeOnPreDrawListener(this);
            executeFromToAnimation(
                from, to, anim, anim2, endOffsetX, listener, snapshot, config, false, true);
            return true;
          }
        });
  }

  /**
   * Staggered arrival whose start position is shifted by startOffsetX pixels as given, with no
   * vertical channel of its own unless the ghost clip is on.
   */
  public void animationStaggerWithOffset(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int startOffsetX,
      final TransitionListener listener,
      final int staggerIndex,
      int totalActive) {
    final ViewSnapshot snapshot = getOrCreateSnapshot(to, from);
    prepareTextViewForAnim(to, snapshot);
    AnimConfig config =
        new AnimConfig()
            .setEase(
                EaseManager.getStyle(
                    -2, ANIM_TO_FROM_DAMPING, ANIM_TO_FROM_RESPONSE + staggerIndex * 0.005f));
    config.setSpecial(ALPHA, FolmeEase.linear(80L), 50L, new float[0]);
    ViewTreeObserver observer = to.getViewTreeObserver();
    observer.addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            observer.removeOnPreDrawListener(this);
            executeToAnimation(
                from, to, anim, anim2, startOffsetX, listener, snapshot, config, false, true);
            return true;
          }
        });
  }

  /**
   * Builds the per-frame driver for a departing view. It records where from starts and, on each
   * update, moves it toward the current place of to plus the index offset. It keeps the ghost clip
   * and fading mask in step, and hands completion to finalizeFromToAnimation once.
   */
  private TransitionListener createFromToTransitionListener(
      final View from,
      final View to,
      final int index,
      final boolean anim,
      final boolean anim2,
      final TransitionListener listener,
      final boolean iconAlpha,
      final boolean useOffset) {
    return new TransitionListener() {
      int startX;
      int startY;
      int startLeft;
      int startTop;
      int startRight;
      int startBottom;
      int indexOffsetX;
      boolean finalized;
      // Reused buffer for layout positions, first for from in onBegin and then for to on every
      // frame.
      final int[] toLoc = new int[2];

      @Override
      public void onBegin(Object toTag) {
        super.onBegin(toTag);
        // Counted here, not when the animation is requested, so only animations that actually
        // begin hold up the final cleanup.
        mRunningAnimCount++;
        getLocationInLayout(from, toLoc);
        startX = toLoc[0];
        startY = toLoc[1];
        // With useOffset the index already is a pixel offset; otherwise index 2 becomes 300. RTL
        // layouts mirror the offset.
        indexOffsetX = useOffset ? index : index * INDEX_OFFSET_X_UNIT;
        if (mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) indexOffsetX = -indexOffsetX;
        startLeft = from.getLeft();
        startTop = from.getTop();
        startRight = startLeft + from.getWidth();
        startBottom = startTop + from.getHeight();
        // Forces from to measure at the size of to, for text views only, before any frame moves
        // it.
        preMeasureIfTextView(from, to);
        if (listener != null) listener.onBegin(toTag);
      }

      @Override
      public void onComplete(Object toTag) {
        // onComplete and onCancel share this guard so onAnimFinished is called once per listener
        // even if both arrive.
        if (finalized) return;
        finalized = true;
        finalizeFromToAnimation(from, listener, toTag);
      }

      @Override
      public void onCancel(Object toTag) {
        if (finalized) return;
        finalized = true;
        finalizeFromToAnimation(from, listener, toTag);
      }

      @Override
      public void onUpdate(Object toTag, Collection<UpdateInfo> values) {
        UpdateInfo pxInfo = UpdateInfo.findBy(values, PROGRESS_X);
        UpdateInfo pyInfo = UpdateInfo.findBy(values, PROGRESS_Y);
        // Both channels are needed because x and y follow separate springs here.
        if (pxInfo == null || pyInfo == null) return;
        float px = pxInfo.getFloatValue();
        float py = pyInfo.getFloatValue();

        // The target may move while animating, so its position is re-read on every frame.
        getLocationInLayout(to, toLoc);
        int dx = toLoc[0] - startX;
        int dy = toLoc[1] - startY;
        // The end position is the start shifted by how far to sits from where from began. Example:
        // startLeft 40, dx 200, offset 0 gives endLeft 240, and px 0.5 gives newLeft 140. Right
        // and bottom use the width and height of to, so the view also resizes.
        int endLeft = startLeft + dx + indexOffsetX;
        int endTop = startTop + dy;
        int endRight = endLeft + to.getWidth();
        int endBottom = endTop + to.getHeight();

        int newLeft = (int) (startLeft + (endLeft - startLeft) * px);
        int newTop = (int) (startTop + (endTop - startTop) * py);
        int newRight = (int) (startRight + (endRight - startRight) * px);
        int newBottom = (int) (startBottom + (endBottom - startBottom) * py);

        // Bounds are set only when they change, which avoids needless layout calls on frames that
        // round to the same pixels.
        if (newLeft != from.getLeft() ||
            newTop != from.getTop() ||
            newRight != from.getRight() ||
            newBottom != from.getBottom()) {
          from.setLeftTopRightBottom(newLeft, newTop, newRight, newBottom);

          if (anim2 && mLayout.mGhostClipFrameLayout != null) {
            // The clip rect is in layout coordinates, starting at the recorded location of from
            // and moving by the same progress as the bounds.
            int absLeft = startX + (int) (dx * px);
            int absTop = startY + (int) (dy * py);
            mGhostClipRect.set(
                absLeft, absTop, absLeft + (newRight - newLeft), absTop + (newBottom - newTop));
            float cr = mLayout.mGhostClipFrameLayout.getCornerRadius();
            mLayout.mGhostClipFrameLayout.setClipRoundRect(mGhostClipRect, cr);
            if (mFadingMaskEnabled && mLayout.mGhostFadingMaskView != null) {
              mLayout.mGhostFadingMaskView.setFadingEdgeEnabled(true);
              mLayout.mGhostFadingMaskView.setCornerRadius(cr);
              mLayout.mGhostFadingMaskView.setMaskRect(mGhostClipRect);
            }
          }
        }

        if (anim) {
          UpdateInfo alphaInfo = UpdateInfo.findBy(values, iconAlpha ? ICON_ALPHA : ALPHA);
          // Alpha is copied to the view only when it differs; icon mode reads ICON_ALPHA instead
          // of ALPHA.
          if (alphaInfo != null && alphaInfo.getFloatValue() != from.getAlpha())
            from.setAlpha(alphaInfo.getFloatValue());
        }
      }
    };
  }

  /**
   * Form without a raw pixel offset.
   */
  private void executeFromToAnimation(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int index,
      final TransitionListener listener,
      final ViewSnapshot snapshot,
      final AnimConfig toAnimConfig,
      final boolean iconAlpha) {
    executeFromToAnimation(
        from, to, anim, anim2, index, listener, snapshot, toAnimConfig, iconAlpha, false);
  }

  /**
   * The ghost container is chosen by anim2: the nav frame when the clip is animated, otherwise the
   * clip frame.
   */
  private void executeFromToAnimation(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int index,
      final TransitionListener listener,
      final ViewSnapshot snapshot,
      final AnimConfig toAnimConfig,
      final boolean iconAlpha,
      final boolean useOffset) {
    ViewGroup ghostParent = anim2
        ? mLayout.mGhostNavFrameLayout
        : mLayout.mGhostClipFrameLayout;
    MiuixNavigationLayout.addGhost(from, ghostParent, null);
    final ViewParent parent = from.getParent();
    // Layout is suppressed so a layout pass does not overwrite the bounds the listener sets each
    // frame; onAnimFinished or the finalize methods turn it back on.
    if (parent instanceof ViewGroup) ((ViewGroup) parent).suppressLayout(true);

    // The config may be reused, so listeners from an earlier run are dropped first.
    if (toAnimConfig != null && toAnimConfig.listeners != null &&
        !toAnimConfig.listeners.isEmpty()) {
      // The snapshot's cached config is shared by every run on that snapshot, so without this the
      // listener of an earlier run would also fire and move the old pair of views again.
      toAnimConfig.removeListeners();
    }
    if (toAnimConfig != null) {
      toAnimConfig.addListeners(
          createFromToTransitionListener(
              from, to, index, anim, anim2, listener, iconAlpha, useOffset));
    }

    // The animation runs on the snapshot, and the listener reads progress and alpha from the
    // update values rather than from fields.
    FolmeStyle style = Folme.use(snapshot);
    mRunningSnapshots.add(snapshot);
    // A departing view fades from 1 to 0 when anim is set, and both progress channels always run
    // from 0 to 1.
    AnimState start = new AnimState().add(PROGRESS_X, 0.0).add(PROGRESS_Y, 0.0);
    AnimState end = new AnimState().add(PROGRESS_X, 1.0).add(PROGRESS_Y, 1.0);
    if (anim) {
      start.add(ALPHA, 1.0);
      end.add(ALPHA, 0.0);
    }
    if (iconAlpha) {
      start.add(ICON_ALPHA, 1.0);
      end.add(ICON_ALPHA, 0.0);
    }
    // resetTo first puts every channel back at its start, so a rerun on the same snapshot does not
    // continue from the last values.
    style.resetTo(start).to(end, new AnimConfig[] {toAnimConfig});
  }

  /**
   * Builds the per-frame driver for an arriving view. It places to where from is, shifted by the
   * offset and optionally by its own width, then brings it back to its laid-out bounds. It also
   * drives the clip and mask, and restores ellipsized text near the end.
   */
  private TransitionListener createToTransitionListener(
      final View from,
      final View to,
      final int index,
      final boolean anim,
      final boolean anim2,
      final boolean startFromTrailingEdge,
      final boolean useOffset) {
    return new TransitionListener() {
      int startAbsX;
      int startAbsY;
      int clipOffsetX;
      int clipOffsetY;
      int startLeft;
      int startTop;
      int startRight;
      int startBottom;
      int endLeft;
      int endTop;
      int endRight;
      int endBottom;
      boolean finalized;
      boolean restored;

      @Override
      public void onBegin(Object toTag) {
        super.onBegin(toTag);
        mRunningAnimCount++;
        int[] loc = new int[2];
        int[] fromLoc = new int[2];
        getLocationInLayout(to, loc);
        getLocationInLayout(from, fromLoc);
        // dx and dy are how far to sits from from in layout coordinates; they later also move the
        // clip rect.
        int dx = loc[0] - fromLoc[0];
        int dy = loc[1] - fromLoc[1];
        startAbsX = fromLoc[0];
        startAbsY = fromLoc[1];
        clipOffsetX = dx;
        clipOffsetY = dy;

        int off = useOffset ? index : index * INDEX_OFFSET_X_UNIT;
        if (mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) off = -off;
        // Example: to left 300, dx 200, offset 0 gives a start left of 100, which is where from
        // sits. The starting size is taken from from.
        startLeft = to.getLeft() - dx + off;
        startTop = to.getTop() - dy;
        startRight = startLeft + from.getWidth();
        startBottom = startTop + from.getHeight();

        // Starts the view one target width further to the left: with width 80, a start of 100
        // becomes 20 to 100.
        if (startFromTrailingEdge) {
          startLeft -= to.getWidth();
          startRight = startLeft + to.getWidth();
        }

        endLeft = to.getLeft();
        endTop = to.getTop();
        endRight = endLeft + to.getWidth();
        endBottom = endTop + to.getHeight();
        // Measures a text view at its own laid-out size before frames begin changing its bounds.
        preMeasureIfTextView(to, to);
      }

      @Override
      public void onComplete(Object toTag) {
        // Guard so the count is lowered once per listener even if both complete and cancel arrive.
        if (finalized) return;
        finalized = true;
        finalizeToAnimation(to);
      }

      @Override
      public void onCancel(Object toTag) {
        if (finalized) return;
        finalized = true;
        finalizeToAnimation(to);
      }

      @Override
      public void onUpdate(Object toTag, Collection<UpdateInfo> values) {
        UpdateInfo pxInfo = UpdateInfo.findBy(values, PROGRESS_X);
        // Only PROGRESS_X is needed; PROGRESS_Y exists only when anim2 is set.
        if (pxInfo == null) return;
        UpdateInfo pyInfo = UpdateInfo.findBy(values, PROGRESS_Y);
        float px, py, clipPx, clipPy;
        if (pyInfo != null) {
          px = pxInfo.getFloatValue();
          py = pyInfo.getFloatValue();
          clipPx = pxInfo.getFloatValue();
          clipPy = pyInfo.getFloatValue();
        } else {
          px = pxInfo.getFloatValue();
          py = pxInfo.getFloatValue();
          clipPx = py;
          clipPy = px;
        }

        int newLeft = (int) (startLeft + (endLeft - startLeft) * clipPx);
        int newTop = (int) (startTop + (endTop - startTop) * clipPy);
        int newRight = (int) (startRight + (endRight - startRight) * px);
        int newBottom = (int) (startBottom + (endBottom - startBottom) * py);

        if (newLeft != to.getLeft() ||
            newTop != to.getTop() ||
            newRight != to.getRight() ||
            newBottom != to.getBottom()) {
          to.setLeftTopRightBottom(newLeft, newTop, newRight, newBottom);
          if (anim2 && mLayout.mGhostClipFrameLayout != null) {
            int absLeft = startAbsX + (int) (clipOffsetX * clipPx);
            int absTop = startAbsY + (int) (clipOffsetY * clipPy);
            mGhostClipRect.set(
                absLeft, absTop, absLeft + (newRight - newLeft), absTop + (newBottom - newTop));
            float cr = mLayout.mGhostClipFrameLayout.getCornerRadius();
            mLayout.mGhostClipFrameLayout.setClipRoundRect(mGhostClipRect, cr);
            if (mFadingMaskEnabled && mLayout.mGhostFadingMaskView != null) {
              // The fading edge is switched off for the last quarter of the horizontal progress,
              // so the view ends with a plain clip.
              if (clipPx >= 0.75f) {
                mLayout.mGhostFadingMaskView.setFadingEdgeEnabled(false);
              } else {
                mLayout.mGhostFadingMaskView.setFadingEdgeEnabled(true);
                mLayout.mGhostFadingMaskView.setCornerRadius(cr);
                mLayout.mGhostFadingMaskView.setMaskRect(mGhostClipRect);
              }
            }
          }
        }

        // Alpha starts at 0, set in executeToAnimation, and follows ALPHA upward only when anim is
        // set.
        if (anim) {
          UpdateInfo aInfo = UpdateInfo.findBy(values, ALPHA);
          if (aInfo != null && aInfo.getFloatValue() != to.getAlpha())
            to.setAlpha(aInfo.getFloatValue());
        }

        // Near the end, give an ellipsized text view its original gravity back.
        if (to instanceof TextView && !restored && clipPx >= 0.95f) {
          // The snapshot tag was stored on to by getOrCreateSnapshot; restored makes this run at
          // most once per animation.
          Object tag = to.getTag(R.id.miuix_navigator_view_snapshot);
          if (tag instanceof ViewSnapshot) {
            ViewSnapshot snapshot = (ViewSnapshot) tag;
            if (snapshot.isEllipsized) {
              restored = true;
              ((TextView) to).setGravity(snapshot.gravity);
              to.setTextAlignment(snapshot.textAlignment);
            }
          }
        }
      }
    };
  }

  /**
   * Unlike the from-to path, the caller's listener is added straight to the config and gets every
   * Folme callback itself.
   */
  private void executeToAnimation(
      final View from,
      final View to,
      final boolean anim,
      final boolean anim2,
      final int index,
      final TransitionListener listener,
      final ViewSnapshot snapshot,
      final AnimConfig toAnimConfig,
      final boolean startFromTrailingEdge,
      final boolean useOffset) {
    final ViewParent parent = to.getParent();
    if (parent instanceof ViewGroup) ((ViewGroup) parent).suppressLayout(true);

    ViewGroup ghostParent = anim2
        ? mLayout.mGhostNavFrameLayout
        : mLayout.mGhostClipFrameLayout;
    MiuixNavigationLayout.addGhost(to, ghostParent, null);

    if (toAnimConfig != null && toAnimConfig.listeners != null &&
        !toAnimConfig.listeners.isEmpty()) {
      toAnimConfig.removeListeners();
    }
    if (toAnimConfig != null) {
      toAnimConfig.addListeners(
          createToTransitionListener(
              from, to, index, anim, anim2, startFromTrailingEdge, useOffset));
      if (listener != null) toAnimConfig.addListeners(listener);
    }

    FolmeStyle style = Folme.use(snapshot);
    mRunningSnapshots.add(snapshot);
    AnimState start = new AnimState().add(PROGRESS_X, 0.0);
    AnimState end = new AnimState().add(PROGRESS_X, 1.0);
    if (anim) {
      // The view is hidden at once so it does not show at full opacity before the first frame.
      to.setAlpha(0f);
      start.add(ALPHA, 0.0);
      end.add(ALPHA, 1.0);
    }
    // The vertical channel is added only when the clip is animated; otherwise the listener moves
    // both axes with PROGRESS_X.
    if (anim2) {
      start.add(PROGRESS_Y, 0.0);
      end.add(PROGRESS_Y, 1.0);
    }
    style.resetTo(start).to(end, new AnimConfig[] {toAnimConfig});
  }

  /**
   * The snapshot is cached on the view's tag, so the first pairing decides isTextViewPair and the
   * recorded text state. Later calls return that snapshot whatever pairView they pass.
   */
  private ViewSnapshot getOrCreateSnapshot(View primaryView, View pairView) {
    int tagId = R.id.miuix_navigator_view_snapshot;
    Object tag = primaryView.getTag(tagId);
    if (tag instanceof ViewSnapshot) return (ViewSnapshot) tag;
    ViewSnapshot s = new ViewSnapshot(primaryView, pairView);
    primaryView.setTag(tagId, s);
    return s;
  }

  /**
   * Measures exactly at the size of sizeRef; skipped if either dimension is 0, for example before
   * layout.
   */
  private void preMeasureIfTextView(View view, View sizeRef) {
    if (view instanceof TextView) {
      int w = sizeRef.getWidth();
      int h = sizeRef.getHeight();
      if (w > 0 && h > 0)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }
  }

  /**
   * For a text-view pair in a LinearLayout, a weighted zero width becomes wrap content, weight is
   * dropped and text is centered, so the text does not jump as the bounds change. Any other layout
   * params leave the view untouched. The snapshot must be taken before this, because
   * restoreTextView puts back what it recorded.
   */
  private void prepareTextViewForAnim(View view, ViewSnapshot snapshot) {
    if (!snapshot.isTextViewPair) return;
    TextView tv = (TextView) view;
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp instanceof LinearLayout.LayoutParams) {
      if (lp.width == 0 && ((LinearLayout.LayoutParams) lp).weight > 0)
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      ((LinearLayout.LayoutParams) lp).weight = 0f;
      tv.setGravity(Gravity.CENTER);
      view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
      view.setLayoutParams(lp);
    }
  }

  /**
   * Adds each view's left and top minus its own scroll, walking up parents until mLayout, whose
   * own position is not added. Returns false if the chain ends before mLayout; out then holds a
   * partial sum. Example: a view at left 10 inside a parent at left 50 scrolled by 5, directly
   * under mLayout, gives 55.
   */
  public boolean getLocationInLayout(View view, int[] out) {
    if (view == null || out == null || out.length < 2) return false;
    out[0] = 0;
    out[1] = 0;
    while (view != null && view != mLayout) {
      out[0] += view.getLeft() - view.getScrollX();
      out[1] += view.getTop() - view.getScrollY();
      ViewParent p = view.getParent();
      if (!(p instanceof View)) return false;
      view = (View) p;
    }
    return view == mLayout;
  }

  /**
   * Works on a copy because onAnimFinished, reachable from the cancel callbacks, clears
   * mRunningSnapshots.
   */
  public void cancelAllAnimations() {
    if (mRunningSnapshots.isEmpty()) return;
    List<ViewSnapshot> copy = new ArrayList<>(mRunningSnapshots);
    mRunningSnapshots.clear();
    for (int i = 0, n = copy.size(); i < n; i++) Folme.use(copy.get(i)).cancel();
  }

  public void onAnimFinished() {
    // Returns until the last counted animation has ended: with 3 running, the first two calls
    // leave 2 and 1, and the third runs the cleanup. resetAnimCount also lifts a count that went
    // below zero back to 0.
    if (--mRunningAnimCount > 0) return;
    resetAnimCount();
    // Each pending view gets its ghost removed, layout resumed, alpha set to 1 and text layout
    // restored before its listener's onComplete runs.
    for (int i = 0, n = mPendingAnimViews.size(); i < n; i++) {
      PendingAnimView pav = mPendingAnimViews.get(i);
      MiuixNavigationLayout.removeGhost(pav.view);
      ViewParent p = pav.view.getParent();
      if (p instanceof ViewGroup) ((ViewGroup) p).suppressLayout(false);
      pav.view.setAlpha(1.0f);
      Object tag = pav.view.getTag(R.id.miuix_navigator_view_snapshot);
      if (tag instanceof ViewSnapshot) restoreTextView(pav.view, (ViewSnapshot) tag);
      if (pav.listener != null) pav.listener.onComplete(pav.listenerTag);
    }
    mPendingAnimViews.clear();
    mRunningSnapshots.clear();
    if (mLayout.mGhostClipFrameLayout != null) mLayout.mGhostClipFrameLayout.clearClipRoundRect();
    if (mLayout.mGhostFadingMaskView != null) {
      mLayout.mGhostFadingMaskView.setFadingEdgeEnabled(false);
      mLayout.mGhostFadingMaskView.setMaskRect(null);
    }
    // Runs only after all state above is reset, so the callback sees views back in their normal
    // containers.
    if (mOnAllAnimFinishedCallback != null) mOnAllAnimFinishedCallback.run();
  }

  public void setFadingMaskEnabled(boolean enabled) {
    mFadingMaskEnabled = enabled;
  }

  public void setOnAllAnimFinishedCallback(Runnable callback) {
    mOnAllAnimFinishedCallback = callback;
  }

  public void resetAnimCount() {
    mRunningAnimCount = 0;
  }

  /**
   * A view no longer attached to a window is cleaned up right away, since it is not kept for the
   * batch; an attached one waits in mPendingAnimViews. Both paths lower the count.
   */
  private void finalizeFromToAnimation(View view, TransitionListener listener, Object toTag) {
    if (!view.isAttachedToWindow()) {
      ViewParent p = view.getParent();
      if (p instanceof ViewGroup) ((ViewGroup) p).suppressLayout(false);
      MiuixNavigationLayout.removeGhost(view);
      onAnimFinished();
    } else {
      mPendingAnimViews.add(new PendingAnimView(view, listener, toTag));
      onAnimFinished();
    }
  }

  /**
   * Same as the from-to form, but keeps no listener, since the caller's listener was added to the
   * config directly.
   */
  private void finalizeToAnimation(View view) {
    if (!view.isAttachedToWindow()) {
      ViewParent p = view.getParent();
      if (p instanceof ViewGroup) ((ViewGroup) p).suppressLayout(false);
      MiuixNavigationLayout.removeGhost(view);
      onAnimFinished();
    } else {
      mPendingAnimViews.add(new PendingAnimView(view));
      onAnimFinished();
    }
  }

  /**
   * Puts back the gravity, alignment, width and weight recorded in the snapshot. A weight of -1
   * marks params that were not LinearLayout ones, so size is left alone then.
   */
  public void restoreTextView(View view, ViewSnapshot snapshot) {
    if (!snapshot.isTextViewPair) return;
    ((TextView) view).setGravity(snapshot.gravity);
    view.setTextAlignment(snapshot.textAlignment);
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp instanceof LinearLayout.LayoutParams && snapshot.weight >= 0) {
      lp.width = snapshot.layoutWidth;
      ((LinearLayout.LayoutParams) lp).weight = snapshot.weight;
      view.setLayoutParams(lp);
    }
  }

  /**
   * Per-view state for one animation target: original text settings for restoring, and two cached
   * configs with opposite spring pairs. It is also the object Folme animates, holding the
   * implementation that Folme attaches to it.
   */
  public static class ViewSnapshot implements FolmeObject {
    final boolean isTextViewPair;
    final boolean isEllipsized;
    final int gravity;
    final int textAlignment;
    final float weight;
    final int layoutWidth;
    final AnimConfig fromToAnimConfig;
    final AnimConfig toAnimConfig;
    private Folme.ObjectFolmeImpl mImpl;

    public ViewSnapshot(View view, View pairView) {
      // Text state is recorded only when both views are text views; otherwise neutral values are
      // stored, with weight -1 so no later layout change is made.
      isTextViewPair = view instanceof TextView && pairView instanceof TextView;
      if (isTextViewPair) {
        TextView tv = (TextView) view;
        gravity = tv.getGravity();
        textAlignment = view.getTextAlignment();
        isEllipsized = isTextEllipsized(tv);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        weight =
            (lp instanceof LinearLayout.LayoutParams) ? ((LinearLayout.LayoutParams) lp).weight
                                                      : -1f;
        layoutWidth = lp.width;
      } else {
        gravity = 0;
        textAlignment = 0;
        isEllipsized = false;
        weight = -1f;
        layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      // Built once per snapshot and reused by the non-staggered entry points; the execute methods
      // swap its listeners on every run.
      toAnimConfig = new AnimConfig()
                         .setEase(EaseManager.getStyle(
                             -2, ANIM_TO_FROM_DAMPING, ANIM_TO_FROM_RESPONSE));
      toAnimConfig.setSpecial(ALPHA, FolmeEase.linear(80L), 50L, new float[0]);
      toAnimConfig.setSpecial(PROGRESS_Y,
                              EaseManager.getStyle(
                                  -2, ANIM_TO_FROM_DAMPING_Y, ANIM_TO_FROM_RESPONSE_Y),
                              new float[0]);
      fromToAnimConfig = new AnimConfig()
                             .setEase(EaseManager.getStyle(
                                 -2, ANIM_FROM_TO_DAMPING, ANIM_FROM_TO_RESPONSE));
      fromToAnimConfig.setSpecial(ALPHA, FolmeEase.linear(80L), 50L, new float[0]);
      fromToAnimConfig.setSpecial(PROGRESS_Y,
                                  EaseManager.getStyle(
                                      -2, ANIM_FROM_TO_DAMPING_Y, ANIM_FROM_TO_RESPONSE_Y),
                                  new float[0]);
    }

    public AnimConfig getToAnimConfig() { return toAnimConfig; }

    public AnimConfig getFromToAnimConfig() { return fromToAnimConfig; }

    @Override
    public Folme.ObjectFolmeImpl folme() {
      return mImpl;
    }
    @Override
    public void setFolmeImpl(Folme.ObjectFolmeImpl impl) {
      mImpl = impl;
    }
  }

  /**
   * A finished view waiting for the final cleanup, with the caller's listener and the tag to pass
   * to its onComplete.
   */
  public static class PendingAnimView {
    final View view;
    final TransitionListener listener;
    final Object listenerTag;

    public PendingAnimView(View view) {
      this(view, null, null);
    }

    public PendingAnimView(View view, TransitionListener listener, Object listenerTag) {
      this.view = view;
      this.listener = listener;
      this.listenerTag = listenerTag;
    }
  }
}
