/*
 * Enter transition for a search screen, built on Fade, that animates three kinds of views in
 * different ways. The constructor records the search icon's old layout bounds and window position,
 * and the capture methods record each view's bounds, position and window location. When a view
 * appears, the cancel button slides in from the right while fading in, and the search container
 * widens from the icon's old horizontal span to its laid-out span. At the same time a copy of the
 * old icon moves and resizes in the scene root's overlay while the real icon stays hidden; any
 * other view falls back to Fade. Bounds are animated through ViewBounds and four int properties,
 * with easing taken from shared static AnimConfig objects.
 */
package miuix.search;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.IIntValueProperty;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.internal.util.ViewUtils;
import miuix.transition.Fade;
import miuix.transition.MiuixTransition;
import miuix.transition.TransitionValues;

/**
 * Transition for opening search UI (enter animation).
 */
public final class SearchUIEnterTransition extends Fade {

    private static final String TAG = "SearchUiTransition";

    /**
     * Keys into TransitionValues.values; PROPNAME_TAG is stored as true for start captures and
     * false for end captures.
     */
    private static final String PROPNAME_BOUNDS = "android:transition:bounds";
    private static final String PROPNAME_X = "android:transition:x";
    private static final String PROPNAME_Y = "android:transition:y";
    private static final String PROPNAME_WINDOW_X = "android:transition:windowX";
    private static final String PROPNAME_WINDOW_Y = "android:transition:windowY";
    private static final String PROPNAME_TAG = "android:transition:tag";

    /**
     * Scratch buffer reused by the constructor, captureValues and createSearchIconAnimator; each
     * call overwrites it, so its values must be copied out before the next call.
     */
    private int[] mTempLocation = new int[2];

    /**
     * The icon's layout bounds within its parent at construction time; its left and right become
     * the container's start span, and its size becomes the icon copy's start size.
     */
    private final Rect mStartRect;
    /**
     * Window coordinates of the icon at construction time, made relative to the scene root later.
     */
    private final int mSearchIconStartX;
    private final int mSearchIconStartY;
    private final View mSearchIcon;

    /**
     * The same instances are used as keys in initAnimConfig and in every AnimState, so the
     * per-property eases apply to the edges being animated.
     */
    private final LeftProperty mLeftProperty = new LeftProperty();
    private final TopProperty mTopProperty = new TopProperty();
    private final RightProperty mRightProperty = new RightProperty();
    private final BottomProperty mBottomProperty = new BottomProperty();

    /**
     * Static configs are shared by all instances; each constructor sets their eases again, and the
     * icon config holds listeners that remove themselves.
     */
    private static final AnimConfig ANIMCONFIG_SEARCH_BG = new AnimConfig();
    private static final AnimConfig ANIMCONFIG_SEARCH_INPUT = new AnimConfig();
    private static final AnimConfig ANIMCONFIG_SEARCH_ICON = new AnimConfig();
    private static final AnimConfig ANIMCONFIG_CANCEL_BTN = new AnimConfig();

    /**
     * Must be called while the icon still sits in its old layout, because its bounds and window
     * location are read here and never again.
     */
    public SearchUIEnterTransition(@NonNull View searchIcon) {
        // fade-in mode
        super(1);
        mStartRect = new Rect(searchIcon.getLeft(), searchIcon.getTop(), searchIcon.getRight(), searchIcon.getBottom());
        mSearchIcon = searchIcon;
        searchIcon.getLocationInWindow(mTempLocation);
        mSearchIconStartX = mTempLocation[0];
        mSearchIconStartY = mTempLocation[1];
        initAnimConfig();
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        // Stores the same keys as the end capture and differs only in the tag value.
        super.captureStartValues(transitionValues);
        captureValues(transitionValues);
        transitionValues.values.put(PROPNAME_TAG, true);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        super.captureEndValues(transitionValues);
        captureValues(transitionValues);
        transitionValues.values.put(PROPNAME_TAG, false);
    }

    /**
     * Bounds come from layout edges, which leave out translation, while getX and getY include it.
     */
    @Override
    public void captureValues(@NonNull TransitionValues transitionValues) {
        super.captureValues(transitionValues);
        View view = transitionValues.view;
        transitionValues.values.put(PROPNAME_BOUNDS, new Rect(view.getLeft(), view.getTop(),
                view.getRight(), view.getBottom()));
        transitionValues.values.put(PROPNAME_X, view.getX());
        transitionValues.values.put(PROPNAME_Y, view.getY());
        view.getLocationInWindow(mTempLocation);
        transitionValues.values.put(PROPNAME_WINDOW_X, mTempLocation[0]);
        transitionValues.values.put(PROPNAME_WINDOW_Y, mTempLocation[1]);
    }

    @Override
    public void onAppear(ViewGroup sceneRoot, final View view, TransitionValues startValues,
                            TransitionValues endValues) {
        // Views are told apart by id; only the cancel button and the search container get custom
        // animators.
        if (view.getId() == R.id.cancel) {
            createCancelBtnAnimator(sceneRoot, startValues, endValues);
        } else if (view.getId() == R.id.search_container) {
            createSearchInputAnimator(sceneRoot, startValues, endValues);
        } else {
            super.onAppear(sceneRoot, view, startValues, endValues);
        }
    }

    private void createCancelBtnAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // With no end values there is no laid-out view, so the cancel button gets no animation.
        if (endValues == null) {
            return;
        }

        final View view = endValues.view;
        // The button starts 50 px to the right of its final X, so a final X of 900 gives a start
        // of 950. setTo puts it there at once, so it is not seen at its final spot before the
        // runner starts.
        float startX = view.getX() + 50f;
        float endX = view.getX();

        AnimState startState = new AnimState().add(ViewProperty.X, startX).add(ViewProperty.ALPHA, 0.0);
        Folme.useAt(view).state().setTo(startState);
        AnimState endState = new AnimState().add(ViewProperty.X, endX).add(ViewProperty.ALPHA, 1.0);
        addTransitionRunner(new MiuixTransition.TransitionRunner(view, startState, endState, ANIMCONFIG_CANCEL_BTN));
    }

    private void createSearchInputAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                           TransitionValues endValues) {
        // Unlike the cancel path, this reads endValues.view without a null check. The inner icon
        // is handled first, then the container's width.
        final View view = endValues.view;
        createSearchIconAnimator(sceneRoot, view.findViewById(R.id.icon), endValues);
        createSearchInputAnimator(sceneRoot, view, endValues);
    }

    private void createSearchInputAnimator(ViewGroup sceneRoot, final View view, TransitionValues endValues) {
        // Only the horizontal edges are animated. Top and bottom stay -1 in ViewBounds, so the
        // container keeps its own top and bottom. For example, an icon spanning 40..88 and a
        // container ending at 16..1064 move left 40→16 and right 88→1064.
        Rect endRect = (Rect) endValues.values.get(PROPNAME_BOUNDS);
        int startLeft = mStartRect.left;
        int startRight = mStartRect.right;
        int endLeft = endRect.left;
        int endRight = endRect.right;

        AnimState fromState = new AnimState().add(mLeftProperty, startLeft, 4)
                .add(mRightProperty, startRight, 4);
        final ViewBounds bounds = new ViewBounds(view);
        Folme.useValue(bounds).setTo(fromState);
        AnimState toState = new AnimState().add(mLeftProperty, endLeft, 4).add(mRightProperty, endRight, 4);
        addTransitionRunner(new MiuixTransition.TransitionRunner(bounds, fromState, toState, ANIMCONFIG_SEARCH_INPUT));
    }

    private void createSearchIconAnimator(ViewGroup sceneRoot, final View view, TransitionValues endValues) {
        // The real icon stays hidden while a copy of the old icon is drawn in the scene root's
        // overlay. It is shown again when the move completes or is cancelled, or at once when
        // the icon does not move.
        view.setVisibility(View.INVISIBLE);
        // Both positions are made relative to the scene root by subtracting the root's window
        // location. An icon at window (40, 200) under a root at (0, 80) starts at (40, 120).
        sceneRoot.getLocationInWindow(mTempLocation);
        int startX = mSearchIconStartX - mTempLocation[0];
        int startY = mSearchIconStartY - mTempLocation[1];

        int[] endLocation = new int[2];
        view.getLocationInWindow(endLocation);
        endLocation[0] -= mTempLocation[0];
        endLocation[1] -= mTempLocation[1];

        int startW = mStartRect.width();
        int endW = view.getWidth();
        int startH = mStartRect.height();
        int endH = view.getHeight();

        // The delta is the window offset between the old icon and the new one. It is added to
        // mStartRect, which is in the old parent's frame, so a new icon at (56, 140) gives a delta
        // of (16, 20) and toLeft = 40 + 16.
        int deltaX = endLocation[0] - startX;
        int deltaY = endLocation[1] - startY;
        // A change in either position or in width or height starts the animation; with no change
        // the real icon is shown at once.
        if ((startX != endLocation[0] || startY != endLocation[1]) || startW != endW || startH != endH) {
            // Clearing the overlay removes anything added before, so only the old icon copy is
            // drawn there.
            sceneRoot.getOverlay().clear();
            sceneRoot.getOverlay().add(mSearchIcon);
            int fromLeft = mStartRect.left;
            int fromTop = mStartRect.top;
            int toLeft = mStartRect.left + deltaX;
            int toTop = mStartRect.top + deltaY;

            final AnimState fromState = new AnimState().add(mLeftProperty, fromLeft, 4)
                    .add(mTopProperty, fromTop, 4)
                    .add(mRightProperty, fromLeft + startW, 4)
                    .add(mBottomProperty, fromTop + startH, 4);
            AnimState toState = new AnimState().add(mLeftProperty, toLeft, 4)
                    .add(mTopProperty, toTop, 4)
                    .add(mRightProperty, toLeft + endW, 4)
                    .add(mBottomProperty, toTop + endH, 4);
            // The listener is added to a static config on each run and removes itself on
            // completion or cancel, so listeners don't pile up across transitions.
            ANIMCONFIG_SEARCH_ICON.addListeners(new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    view.setVisibility(View.VISIBLE);
                    sceneRoot.getOverlay().remove(mSearchIcon);
                    ANIMCONFIG_SEARCH_ICON.removeListeners(this);
                }

                @Override
                public void onCancel(Object toTag) {
                    view.setVisibility(View.VISIBLE);
                    sceneRoot.getOverlay().remove(mSearchIcon);
                    ANIMCONFIG_SEARCH_ICON.removeListeners(this);
                }
            });
            // The copy is driven through its own layout edges, starting from the old rect and
            // ending at the shifted, resized rect.
            final ViewBounds bounds = new ViewBounds(mSearchIcon);
            Folme.useValue(bounds).setTo(fromState);
            Folme.useValue(bounds).fromTo(fromState, toState, ANIMCONFIG_SEARCH_ICON);
            // In parallel, the copy fades from full opacity to 0.4 with the same config.
            AnimState fromAlphaState = new AnimState().add(ViewProperty.ALPHA, 1.0f);
            AnimState toAlphaState = new AnimState().add(ViewProperty.ALPHA, 0.4f);
            Folme.useAt(mSearchIcon).state().setTo(fromAlphaState);
            Folme.useAt(mSearchIcon).state().to(toAlphaState, ANIMCONFIG_SEARCH_ICON);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void initAnimConfig() {
        // The two styles differ only in their last argument; quickEase is used for the background,
        // the cancel button's alpha and the container's edges.
        EaseManager.EaseStyle ease = EaseManager.getStyle(-2, 0.95f,
                0.35f);
        EaseManager.EaseStyle quickEase = EaseManager.getStyle(-2,
                0.95f, 0.2f);
        ANIMCONFIG_SEARCH_BG.setEase(quickEase);
        ANIMCONFIG_CANCEL_BTN.setEase(ease).setSpecial(ViewProperty.ALPHA, quickEase, 100L);
        ANIMCONFIG_SEARCH_INPUT.setEase(ease).setSpecial(mLeftProperty, quickEase)
                .setSpecial(mTopProperty, quickEase).setSpecial(mRightProperty, quickEase)
                .setSpecial(mBottomProperty, quickEase);
        ANIMCONFIG_SEARCH_ICON.setEase(ease);
        // Hands the background config to the superclass, which runs the plain fade for all other
        // views.
        setAnimConfig(ANIMCONFIG_SEARCH_BG);
    }

    /**
     * Holds the target edges for a view. A value of -1 means the edge is not driven, so the view's
     * current edge is used; an edge whose target is exactly -1 is treated the same way. The view
     * is held weakly, so once it is collected the setters only store values.
     */
    protected static class ViewBounds {
        int left = -1, top = -1, right = -1, bottom = -1;
        private WeakReference<View> mView;

        ViewBounds(View view) {
            mView = new WeakReference<>(view);
        }

        public void setLeft(int left) {
            this.left = left;
            setLeftTopRightBottom();
        }

        int getLeft() {
            return left;
        }

        public void setTop(int top) {
            this.top = top;
            setLeftTopRightBottom();
        }

        int getTop() {
            return top;
        }

        public void setRight(int right) {
            this.right = right;
            setLeftTopRightBottom();
        }

        int getRight() {
            return right;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
            setLeftTopRightBottom();
        }

        int getBottom() {
            return bottom;
        }

        /**
         * Each setter applies all four edges at once, so a frame that sets left and then right
         * lays out the view twice.
         */
        private void setLeftTopRightBottom() {
            View view = mView.get();
            if (view == null) {
                return;
            }
            int l = left == -1 ? view.getLeft() : left;
            int t = top == -1 ? view.getTop() : top;
            int r = right == -1 ? view.getRight() : right;
            int b = bottom == -1 ? view.getBottom() : bottom;
            ViewUtils.setLeftTopRightBottom(view, l, t, r, b);
        }
    }

    /**
     * Lets Folme animate ViewBounds.left as an int. The View-based float methods return 0 and do
     * nothing, so only the int path has an effect.
     */
    protected static class LeftProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public LeftProperty() {
            super("left");
        }

        @Override
        public void setIntValue(ViewBounds object, int value) {
            object.setLeft(value);
        }

        @Override
        public int getIntValue(ViewBounds object) {
            return object.getLeft();
        }

        @Override
        public float getValue(View object) {
            return 0;
        }

        @Override
        public void setValue(View object, float value) {
        }
    }

    /**
     * Same pattern as LeftProperty, driving the top edge.
     */
    protected static class TopProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public TopProperty() {
            super("top");
        }

        @Override
        public void setIntValue(ViewBounds object, int value) {
            object.setTop(value);
        }

        @Override
        public int getIntValue(ViewBounds object) {
            return object.getTop();
        }

        @Override
        public float getValue(View object) {
            return 0;
        }

        @Override
        public void setValue(View object, float value) {
        }
    }

    /**
     * Same pattern as LeftProperty, driving the right edge.
     */
    protected static class RightProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public RightProperty() {
            super("right");
        }

        @Override
        public void setIntValue(ViewBounds object, int value) {
            object.setRight(value);
        }

        @Override
        public int getIntValue(ViewBounds object) {
            return object.getRight();
        }

        @Override
        public float getValue(View object) {
            return 0;
        }

        @Override
        public void setValue(View object, float value) {
        }
    }

    /**
     * Same pattern as LeftProperty, driving the bottom edge; it is only used by the icon
     * animation, which is the only one that moves vertically.
     */
    protected static class BottomProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public BottomProperty() {
            super("bottom");
        }

        @Override
        public void setIntValue(ViewBounds object, int value) {
            object.setBottom(value);
        }

        @Override
        public int getIntValue(ViewBounds object) {
            return object.getBottom();
        }

        @Override
        public float getValue(View object) {
            return 0;
        }

        @Override
        public void setValue(View object, float value) {
        }
    }

}
