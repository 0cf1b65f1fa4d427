// Stand-in for miuix.animation.listener.UpdateInfo (MIUI's Folme animation library): the current value of
// one animated property, handed to transition listeners.
package miuix.animation.listener;

import java.util.Collection;

import miuix.animation.property.FloatProperty;

public class UpdateInfo {
    public final FloatProperty property;
    public final boolean useInt;
    public double value;
    public double velocity;
    public boolean isCompleted;
    /** The value and the value being animated to. */
    public final AnimInfo animInfo = new AnimInfo();

    public static class AnimInfo {
        public double value;
        public double targetValue;
    }

    public UpdateInfo(FloatProperty property, boolean useInt) {
        this.property = property;
        this.useInt = useInt;
    }

    public float getFloatValue() {
        return (float) value;
    }

    public int getIntValue() {
        return (int) Math.round(value);
    }

    public double getValue() {
        return value;
    }

    public static UpdateInfo findBy(Collection<UpdateInfo> list, FloatProperty property) {
        if (list != null) {
            for (UpdateInfo info : list) {
                if (info.property.equals(property)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static UpdateInfo findByName(Collection<UpdateInfo> list, String name) {
        if (list != null) {
            for (UpdateInfo info : list) {
                if (info.property.getName().equals(name)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" + property.getName() + "=" + value + ", completed=" + isCompleted + '}';
    }
}
