// Stand-in for miuix.recyclerview.widget.MiuiScaleItemAnimator (MIUI's miuix recyclerview library): item
// changes as AndroidX's DefaultItemAnimator runs them.
package miuix.recyclerview.widget;

public class MiuiScaleItemAnimator extends MiuiDefaultItemAnimator {
}
