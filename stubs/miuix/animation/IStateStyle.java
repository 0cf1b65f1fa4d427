// Stand-in for miuix.animation.IStateStyle (MIUI's Folme animation library): animates a target's
// properties to states or to property/value pairs.
package miuix.animation;

import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.FloatProperty;

public interface IStateStyle {
    IStateStyle to(Object... propertyAndValues);

    IStateStyle setTo(Object... propertyAndValues);

    IStateStyle fromTo(Object fromState, Object toState, AnimConfig... configs);

    /** Cancels what runs and jumps to the given values. */
    IStateStyle resetTo(Object... propertyAndValues);

    /** Runs to the given values once the last started run completes. */
    IStateStyle then(Object... propertyAndValues);

    /** Selects the named state, which add() then fills. */
    IStateStyle set(Object tag);

    IStateStyle add(Object property, double value);

    IStateStyle addListener(TransitionListener listener);

    IStateStyle removeListener(TransitionListener listener);

    void cancel();

    void cancel(FloatProperty... properties);

    void cancel(String... names);

    void end(Object... properties);

    void clean();
}
