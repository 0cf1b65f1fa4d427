// Stand-in for miuix.animation.controller.FolmeState (MIUI's Folme animation library): the state
// animator of one target, running each transition on an android.animation.ValueAnimator.
package miuix.animation.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.IIntValueProperty;
import miuix.animation.property.ValueProperty;
import miuix.animation.utils.EaseManager;

public class FolmeState implements IStateStyle {
    static final EaseManager.EaseStyle DEFAULT_EASE = EaseManager.getStyle(-2, 0.95f, 0.35f);

    private final Object mTarget;
    private final Set<TransitionListener> mListeners = new LinkedHashSet<>();
    private final Map<Object, AnimState> mStates = new HashMap<>();
    private final Map<FloatProperty, Transition> mRunning = new HashMap<>();
    private Transition mLast;
    private AnimState mEditing;

    public FolmeState(Object target) {
        mTarget = target;
    }

    public Object getTarget() {
        return mTarget;
    }

    /** One run from the current values to a state, over all of its properties. */
    private final class Transition {
        final Object tag;
        final AnimConfig config;
        final Map<FloatProperty, UpdateInfo> infos = new LinkedHashMap<>();
        final Map<FloatProperty, double[]> ranges = new HashMap<>();
        final Map<FloatProperty, TimeInterpolator> eases = new HashMap<>();
        final List<TransitionListener> listeners = new ArrayList<>();
        ValueAnimator animator;
        boolean ended;

        Transition(Object tag, AnimConfig config) {
            this.tag = tag;
            this.config = config;
            listeners.addAll(mListeners);
            listeners.addAll(config.listeners);
        }

        void start() {
            long duration = 0;
            for (FloatProperty p : infos.keySet()) {
                AnimConfig c = config.configFor(p.getName());
                EaseManager.EaseStyle ease = c.ease != null ? c.ease : config.ease != null ? config.ease : DEFAULT_EASE;
                eases.put(p, ease.getInterpolator());
                duration = Math.max(duration, Math.max(ease.duration, config.minDuration));
            }
            Collection<UpdateInfo> list = infos.values();
            for (TransitionListener l : listeners) {
                l.onBegin(tag);
                l.onBegin(tag, list);
            }
            // In this stub, each transition is one ValueAnimator that runs for the longest
            // duration found above, and spring styles become plain interpolators. Folme steps its
            // springs as a physics simulation.
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.setStartDelay(config.delay);
            animator.setInterpolator(null);
            animator.addUpdateListener(a -> apply(a.getAnimatedFraction()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish(true);
                }
            });
            animator.start();
        }

        void apply(float fraction) {
            if (ended) {
                return;
            }
            for (Map.Entry<FloatProperty, UpdateInfo> e : infos.entrySet()) {
                double[] r = ranges.get(e.getKey());
                float f = eases.get(e.getKey()).getInterpolation(fraction);
                double v = fraction >= 1f ? r[1] : r[0] + (r[1] - r[0]) * f;
                UpdateInfo info = e.getValue();
                info.value = v;
                info.animInfo.value = v;
                info.animInfo.targetValue = r[1];
                info.isCompleted = fraction >= 1f;
                write(e.getKey(), v);
            }
            Collection<UpdateInfo> list = infos.values();
            for (TransitionListener l : listeners) {
                l.onUpdate(tag, list);
            }
        }

        Object[] next;

        void finish(boolean completed) {
            if (ended) {
                return;
            }
            Object[] then = completed ? next : null;
            next = null;
            if (completed) {
                apply(1f);
            }
            ended = true;
            for (FloatProperty p : infos.keySet()) {
                if (mRunning.get(p) == this) {
                    mRunning.remove(p);
                }
            }
            for (TransitionListener l : listeners) {
                for (UpdateInfo info : infos.values()) {
                    if (completed) {
                        l.onComplete(tag, info);
                    } else {
                        l.onCancel(tag, info);
                    }
                }
                if (completed) {
                    l.onComplete(tag);
                } else {
                    l.onCancel(tag);
                }
            }
            if (then != null) {
                to(then);
            }
        }

        void cancel() {
            if (!ended) {
                finish(false);
                if (animator != null) {
                    animator.cancel();
                }
            }
        }

        /** A later run took this property over; once none is left this run is cancelled. */
        void release(FloatProperty p) {
            infos.remove(p);
            if (infos.isEmpty()) {
                cancel();
            }
        }
    }

    @SuppressWarnings("unchecked")
    double read(FloatProperty p) {
        if (p instanceof IIntValueProperty) {
            return ((IIntValueProperty) p).getIntValue(mTarget);
        }
        return p.getValue(mTarget);
    }

    @SuppressWarnings("unchecked")
    void write(FloatProperty p, double v) {
        if (p instanceof IIntValueProperty) {
            ((IIntValueProperty) p).setIntValue(mTarget, (int) Math.round(v));
        } else {
            p.setValue(mTarget, (float) v);
        }
    }

    /** Reads state(s), property/value pairs, configs and listeners from the arguments. */
    private AnimState parse(Object[] args, AnimConfig config) {
        AnimState state = null;
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof AnimState) {
                state = merge(state, (AnimState) a);
                config.copy(((AnimState) a).getConfig());
            } else if (a instanceof AnimConfig) {
                config.copy((AnimConfig) a);
            } else if (a instanceof AnimConfig[]) {
                for (AnimConfig c : (AnimConfig[]) a) {
                    config.copy(c);
                }
            } else if (a instanceof TransitionListener) {
                config.addListeners((TransitionListener) a);
            } else if ((a instanceof FloatProperty || a instanceof String)
                    && i + 1 < args.length && args[i + 1] instanceof Number) {
                FloatProperty p = a instanceof FloatProperty ? (FloatProperty) a : new ValueProperty<>((String) a);
                if (state == null) {
                    state = new AnimState();
                }
                state.add(p, ((Number) args[++i]).doubleValue());
                if (i + 1 < args.length && args[i + 1] instanceof Long) {
                    i++;
                }
            } else if (a != null && mStates.containsKey(a)) {
                state = merge(state, mStates.get(a));
            } else if (a != null && !(a instanceof Number)) {
                // a bare tag names a state of its own, filled by later calls
                state = merge(state, getState(a));
            }
        }
        return state == null ? new AnimState() : state;
    }

    private static AnimState merge(AnimState into, AnimState from) {
        if (into == null) {
            return from;
        }
        for (FloatProperty p : from.keySet()) {
            into.add(p, from.get(p), from.getFlags(p));
        }
        return into;
    }

    public AnimState getState(Object tag) {
        AnimState s = mStates.get(tag);
        if (s == null) {
            s = new AnimState(tag);
            mStates.put(tag, s);
        }
        return s;
    }

    private void run(AnimState from, AnimState to, AnimConfig config) {
        if (to.isEmpty()) {
            return;
        }
        Transition t = new Transition(to.getTag(), config);
        mLast = t;
        for (FloatProperty p : to.keySet()) {
            Transition old = mRunning.get(p);
            if (old != null) {
                old.release(p);
            }
            double start = from != null && from.contains(p) ? from.get(p) : read(p);
            t.ranges.put(p, new double[] {start, to.get(p)});
            t.infos.put(p, new UpdateInfo(p, p instanceof IIntValueProperty));
            mRunning.put(p, t);
        }
        t.start();
    }

    @Override
    public IStateStyle to(Object... propertyAndValues) {
        AnimConfig config = new AnimConfig();
        AnimState to = parse(propertyAndValues, config);
        run(null, to, config);
        return this;
    }

    @Override
    public IStateStyle setTo(Object... propertyAndValues) {
        AnimConfig config = new AnimConfig();
        AnimState to = parse(propertyAndValues, config);
        List<UpdateInfo> infos = new ArrayList<>();
        for (FloatProperty p : to.keySet()) {
            Transition old = mRunning.get(p);
            if (old != null) {
                old.release(p);
            }
            write(p, to.get(p));
            UpdateInfo info = new UpdateInfo(p, p instanceof IIntValueProperty);
            info.value = to.get(p);
            info.isCompleted = true;
            infos.add(info);
        }
        for (TransitionListener l : config.listeners) {
            l.onUpdate(to.getTag(), infos);
            l.onComplete(to.getTag());
        }
        return this;
    }

    @Override
    public IStateStyle resetTo(Object... propertyAndValues) {
        cancel();
        return setTo(propertyAndValues);
    }

    @Override
    public IStateStyle then(Object... propertyAndValues) {
        if (mLast != null && !mLast.ended) {
            mLast.next = propertyAndValues;
            return this;
        }
        return to(propertyAndValues);
    }

    @Override
    public IStateStyle set(Object tag) {
        mEditing = getState(tag);
        return this;
    }

    @Override
    public IStateStyle add(Object property, double value) {
        if (mEditing == null) {
            mEditing = new AnimState();
        }
        FloatProperty p = property instanceof FloatProperty ? (FloatProperty) property : new ValueProperty<>(String.valueOf(property));
        mEditing.add(p, value);
        return this;
    }

    @Override
    public IStateStyle fromTo(Object fromState, Object toState, AnimConfig... configs) {
        AnimConfig config = new AnimConfig();
        AnimState from = parse(new Object[] {fromState}, config);
        config = new AnimConfig();
        AnimState to = parse(new Object[] {toState, configs}, config);
        run(from, to, config);
        return this;
    }

    @Override
    public IStateStyle addListener(TransitionListener listener) {
        mListeners.add(listener);
        return this;
    }

    @Override
    public IStateStyle removeListener(TransitionListener listener) {
        mListeners.remove(listener);
        return this;
    }

    @Override
    public void cancel() {
        for (Transition t : new LinkedHashSet<>(mRunning.values())) {
            t.cancel();
        }
        mRunning.clear();
    }

    @Override
    public void cancel(FloatProperty... properties) {
        for (FloatProperty p : properties) {
            Transition t = mRunning.remove(p);
            if (t != null) {
                t.release(p);
            }
        }
    }

    @Override
    public void cancel(String... names) {
        List<FloatProperty> props = new ArrayList<>();
        for (FloatProperty p : mRunning.keySet()) {
            if (Arrays.asList(names).contains(p.getName())) {
                props.add(p);
            }
        }
        cancel(props.toArray(new FloatProperty[0]));
    }

    /** Jumps the named (or all) running properties to their end values. */
    @Override
    public void end(Object... properties) {
        // The arguments are ignored in this stub, so every running transition is ended. Folme ends
        // only the properties it is given, or all of them when none are given.
        for (Transition t : new LinkedHashSet<>(mRunning.values())) {
            if (t.animator != null) {
                t.animator.end();
            }
        }
    }

    @Override
    public void clean() {
        cancel();
        mListeners.clear();
        mStates.clear();
    }
}
