// Stand-in for miuix.animation.IHoverStyle (MIUI's Folme animation library): the feedback of a view
// under a hovering pointer.
package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.base.AnimConfig;

public interface IHoverStyle {
    enum HoverEffect { NORMAL, FLOATED, FLOATED_WRAPPED }

    IHoverStyle setEffect(HoverEffect effect);

    IHoverStyle setCorner(float radius);

    void handleHoverOf(View view, AnimConfig... configs);

    void onMotionEvent(MotionEvent event);

    void cancel();
}
