// Stand-in for miuix.recyclerview.widget.MiuiDefaultItemAnimator (MIUI's miuix recyclerview library):
// AndroidX's DefaultItemAnimator.
package miuix.recyclerview.widget;

public class MiuiDefaultItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
}
