// Stand-in for miui.view.animation.CubicEaseOutInterpolator (MIUI's older SDK): cubic ease-out.
package miui.view.animation;

public class CubicEaseOutInterpolator extends miuix.view.animation.CubicEaseOutInterpolator {
}
