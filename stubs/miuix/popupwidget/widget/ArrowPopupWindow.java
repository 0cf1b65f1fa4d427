// Stand-in for miuix.popupwidget.widget.ArrowPopupWindow (MIUI's miuix popup library): the miuix popup
// window shown beside an anchor view. miuix draws an arrow that points at the anchor; this one draws none.
// As in miuix, the content is laid in the popup's frame (ArrowPopupView) when it is set, so it has its layout
// params before the window shows.
package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import miuix.popupwidget.internal.widget.ArrowPopupView;

public class ArrowPopupWindow extends PopupWindow {

    protected final ArrowPopupView mArrowPopupView;

    public ArrowPopupWindow(Context context) {
        super(context);
        mArrowPopupView = new ArrowPopupView(context);
    }

    @Override
    public void setContentView(View contentView) {
        mArrowPopupView.removeAllViews();
        mArrowPopupView.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(mArrowPopupView);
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
