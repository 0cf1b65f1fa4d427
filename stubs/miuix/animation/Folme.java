// Stand-in for miuix.animation.Folme (MIUI's Folme animation library): hands out the animation styles of
// a view or any object, one set per target, each running on Android's ValueAnimator.
package miuix.animation;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import miuix.animation.controller.FolmeHover;
import miuix.animation.controller.FolmeState;
import miuix.animation.controller.FolmeTouch;
import miuix.animation.controller.FolmeVisible;

public class Folme {
    private static final Map<Object, FolmeImpl> TARGETS = new WeakHashMap<>();

    static final class FolmeImpl implements IFolme {
        final FolmeState mState;
        FolmeTouch mTouch;
        FolmeVisible mVisible;
        FolmeHover mHover;

        FolmeImpl(Object target) {
            mState = new FolmeState(target);
        }

        @Override
        public IStateStyle state() {
            return mState;
        }

        @Override
        public ITouchStyle touch() {
            if (mTouch == null) {
                mTouch = new FolmeTouch(mState);
            }
            return mTouch;
        }

        @Override
        public IVisibleStyle visible() {
            if (mVisible == null) {
                mVisible = new FolmeVisible(mState);
            }
            return mVisible;
        }

        @Override
        public IHoverStyle hover() {
            if (mHover == null) {
                mHover = new FolmeHover(mState);
            }
            return mHover;
        }
    }

    /** The animator of a FolmeObject, kept by the object itself. */
    public static class ObjectFolmeImpl extends FolmeState implements FolmeStyle {
        public ObjectFolmeImpl(Object target) {
            super(target);
        }
    }

    public static FolmeStyle use(FolmeObject target) {
        if (target.folme() == null) {
            target.setFolmeImpl(new ObjectFolmeImpl(target));
        }
        return target.folme();
    }

    private static FolmeImpl of(Object target) {
        synchronized (TARGETS) {
            FolmeImpl f = TARGETS.get(target);
            if (f == null) {
                f = new FolmeImpl(target);
                TARGETS.put(target, f);
            }
            return f;
        }
    }

    public static IFolme useAt(View... views) {
        // Only the first view is animated in this stub, and the rest are ignored. Folme's useAt
        // drives all of the views it is given as one target.
        return of(views[0]);
    }

    public static IFolme use(View view) {
        return of(view);
    }

    public static IStateStyle use(Object target) {
        return of(target).state();
    }

    public static IStateStyle useValue(Object... targets) {
        return of(targets.length > 0 ? targets[0] : new Object()).state();
    }

    public static void clean(Object... targets) {
        for (Object target : targets) {
            FolmeImpl f;
            synchronized (TARGETS) {
                f = TARGETS.remove(target);
            }
            if (f != null) {
                f.mState.clean();
            }
        }
    }

    public static void setDraggingState(View view, boolean dragging) {
        float lift = dragging ? view.getResources().getDisplayMetrics().density * 8 : 0f;
        of(view).state().to(miuix.animation.property.ViewProperty.TRANSLATION_Z, lift);
    }
}
