// Stand-in for miuix.popupwidget.internal.widget.ArrowPopupView (MIUI's miuix popup library): the frame of an
// ArrowPopupWindow, which in miuix draws the arrow, the shadow and the show animation. This one keeps the
// settings it is given and draws none of them.
package miuix.popupwidget.internal.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ArrowPopupView extends FrameLayout {
    public static final int ARROW_TOP_MODE = 8;
    public static final int ARROW_BOTTOM_MODE = 16;
    public static final int ARROW_LEFT_MODE = 32;
    public static final int ARROW_RIGHT_MODE = 64;

    private int shadowInset;
    private boolean shadowEnabled = true;
    private boolean arrowEnabled = true;
    private float pivotX;
    private float pivotY;

    public ArrowPopupView(Context context) {
        super(context);
    }

    public void setShadowInset(int inset) {
        shadowInset = inset;
    }

    public void enableShadow(boolean enable) {
        shadowEnabled = enable;
    }

    public void enableArrow(boolean enable) {
        arrowEnabled = enable;
    }

    public void setFolmeAnimationPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }
}
