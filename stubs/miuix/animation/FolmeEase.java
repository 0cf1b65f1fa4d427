// Stand-in for miuix.animation.FolmeEase (MIUI's Folme animation library): shorthand for the ease styles.
package miuix.animation;

import miuix.animation.utils.EaseManager;

public class FolmeEase {
    public static EaseManager.EaseStyle spring(float damping, float response) {
        return EaseManager.getStyle(EaseManager.EaseStyleDef.SPRING_PHY, damping, response);
    }

    public static EaseManager.EaseStyle linear(long duration) {
        return EaseManager.getStyle(EaseManager.EaseStyleDef.LINEAR, duration);
    }

    public static EaseManager.EaseStyle sinOut(long duration) {
        return EaseManager.getStyle(EaseManager.EaseStyleDef.SIN_OUT, duration);
    }
}
