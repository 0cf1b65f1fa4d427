// Stand-in for miuix.animation.base.AnimConfig (MIUI's Folme animation library): the ease, delay, tag and
// listeners of one animation, with per-property special configs.
package miuix.animation.base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import miuix.animation.listener.TransitionListener;
import miuix.animation.property.FloatProperty;
import miuix.animation.utils.EaseManager;

public class AnimConfig {
    public static final long FLAG_INIT = 1;
    public static final long FLAG_INT = 4;

    public EaseManager.EaseStyle ease;
    public long delay;
    public long minDuration;
    public long flags;
    public Object tag;
    public int tintMode;
    public final HashSet<TransitionListener> listeners = new HashSet<>();
    final Map<String, AnimSpecialConfig> mSpecialNameMap = new HashMap<>();

    public AnimConfig() {
    }

    public AnimConfig(FloatProperty property) {
        getSpecialConfig(property.getName());
    }

    public AnimConfig setEase(EaseManager.EaseStyle ease) {
        this.ease = ease;
        return this;
    }

    public AnimConfig setEase(int style, float... factors) {
        return setEase(EaseManager.getStyle(style, factors));
    }

    public AnimConfig setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public AnimConfig setMinDuration(long minDuration) {
        this.minDuration = minDuration;
        return this;
    }

    public AnimConfig setFlags(long flags) {
        this.flags = flags;
        return this;
    }

    public AnimConfig setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public AnimConfig setTintMode(int tintMode) {
        this.tintMode = tintMode;
        return this;
    }

    public AnimConfig addListeners(TransitionListener... added) {
        for (TransitionListener l : added) {
            if (l != null) {
                listeners.add(l);
            }
        }
        return this;
    }

    public AnimConfig removeListeners(TransitionListener... removed) {
        if (removed.length == 0) {
            listeners.clear();
        }
        for (TransitionListener l : removed) {
            listeners.remove(l);
        }
        return this;
    }

    public AnimConfig setSpecial(FloatProperty property, EaseManager.EaseStyle ease, long delay, float... velocity) {
        return setSpecial(property.getName(), ease, delay, velocity);
    }

    public AnimConfig setSpecial(FloatProperty property, EaseManager.EaseStyle ease, float... velocity) {
        return setSpecial(property.getName(), ease, -1, velocity);
    }

    /**
     * The velocity values are ignored in this stub. Folme takes them as the property's starting
     * speed.
     */
    public AnimConfig setSpecial(String name, EaseManager.EaseStyle ease, long delay, float... velocity) {
        AnimSpecialConfig sc = getSpecialConfig(name);
        sc.setEase(ease);
        if (delay >= 0) {
            sc.setDelay(delay);
        }
        return this;
    }

    public AnimConfig setSpecial(FloatProperty property, AnimSpecialConfig config) {
        mSpecialNameMap.put(property.getName(), config);
        return this;
    }

    public AnimSpecialConfig getSpecialConfig(String name) {
        AnimSpecialConfig sc = mSpecialNameMap.get(name);
        if (sc == null) {
            sc = new AnimSpecialConfig();
            mSpecialNameMap.put(name, sc);
        }
        return sc;
    }

    /** The config that applies to the named property: its special one if set, else this. */
    public AnimConfig configFor(String name) {
        AnimSpecialConfig sc = mSpecialNameMap.get(name);
        return sc != null && sc.ease != null ? sc : this;
    }

    public void copy(AnimConfig other) {
        if (other == null) {
            return;
        }
        ease = other.ease;
        delay = other.delay;
        minDuration = other.minDuration;
        flags = other.flags;
        tag = other.tag;
        tintMode = other.tintMode;
        listeners.addAll(other.listeners);
        mSpecialNameMap.putAll(other.mSpecialNameMap);
    }
}
