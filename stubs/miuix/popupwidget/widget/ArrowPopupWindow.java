// Stand-in for miuix.popupwidget.widget.ArrowPopupWindow (MIUI's miuix popup library): the miuix popup
// window shown beside an anchor view. miuix draws an arrow that points at the anchor; this one draws none.
package miuix.popupwidget.widget;

import android.content.Context;

public class ArrowPopupWindow extends PopupWindow {

    public ArrowPopupWindow(Context context) {
        super(context);
    }

    public Context getContext() {
        return mContext;
    }
}
