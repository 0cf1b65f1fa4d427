// Stand-in for miuix.popupwidget.widget.GuidePopupWindow (MIUI's miuix popup library): a tip bubble with
// one line of guide text (or a content view) shown under an anchor view, centred on it and moved by the
// given offsets; an auto-dismissed tip closes after 5 s. The arrow mode (where miuix draws the bubble's
// arrow) is kept; this bubble draws no arrow.
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GuidePopupWindow extends PopupWindow {
    private static final long AUTO_DISMISS_MS = 5000;

    private final Context mContext;
    private int mArrowMode;

    public GuidePopupWindow(Context context) {
        this(context, null);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setArrowMode(int mode) {
        mArrowMode = mode;
    }

    public Context getContext() {
        return mContext;
    }

    public void setGuideText(int resId) {
        setGuideText(mContext.getText(resId));
    }

    public void setGuideText(CharSequence text) {
        if (getContentView() == null || getContentView() instanceof TextView) {
            TextView view = new TextView(mContext);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setTextColor(Color.WHITE);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xE6000000);
            bg.setCornerRadius(pad);
            view.setBackground(bg);
            view.setText(text);
            setContentView(view);
        }
    }

    public void show(View anchor, int x, int y) {
        show(anchor, x, y, false);
    }

    public void show(View anchor, boolean autoDismiss) {
        show(anchor, 0, 0, autoDismiss);
    }

    /** Shows the bubble under the anchor, centred on it, moved by (x, y). */
    public void show(View anchor, int x, int y, boolean autoDismiss) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int dx = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        showAsDropDown(anchor, dx + x, y, Gravity.TOP | Gravity.START);
        if (autoDismiss) {
            anchor.postDelayed(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, AUTO_DISMISS_MS);
        }
    }
}
