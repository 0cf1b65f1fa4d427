// Stand-in for miuix.popupwidget.widget.PopupWindow (MIUI's miuix popup library): Android's PopupWindow,
// focusable and dismissed by an outside touch, with a hook (onPrepareWindow) that runs before each show.
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class PopupWindow extends android.widget.PopupWindow {
    protected Context mContext;

    public PopupWindow(Context context) {
        this(context, null);
    }

    public PopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Called before the window shows; subclasses adjust the window here. */
    protected void onPrepareWindow() {
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        onPrepareWindow();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        onPrepareWindow();
        super.showAtLocation(parent, gravity, x, y);
    }
}
