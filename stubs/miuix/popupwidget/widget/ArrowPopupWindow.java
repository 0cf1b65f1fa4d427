// Stand-in for miuix.popupwidget.widget.ArrowPopupWindow (MIUI's miuix popup library): the miuix popup
// window shown beside an anchor view. miuix draws an arrow that points at the anchor; this one draws none.
package miuix.popupwidget.widget;

import android.content.Context;

import miuix.popupwidget.internal.widget.ArrowPopupView;

public class ArrowPopupWindow extends PopupWindow {

    protected final ArrowPopupView mArrowPopupView;

    public ArrowPopupWindow(Context context) {
        super(context);
        mArrowPopupView = new ArrowPopupView(context);
    }

    public Context getContext() {
        return mContext;
    }

    /** Closes the popup; there is no closing animation to run or skip. */
    public void dismiss(boolean animate) {
        dismiss();
    }

    /** Which side the arrow would point from; kept, as no arrow is drawn. */
    public void setArrowMode(int mode) {
        mArrowMode = mode;
    }

    private int mArrowMode;
}
