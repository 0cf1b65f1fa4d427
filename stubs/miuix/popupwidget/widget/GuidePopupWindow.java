// Stand-in for miuix.popupwidget.widget.GuidePopupWindow (MIUI's miuix popup library): a tip bubble with
// one line of guide text shown next to an anchor view; the arrow mode picks the side (the miuix
// constants: 0-3 above, 4-7 below, 8-9 left, 10-11 right) and an auto-dismissed tip closes after 5 s.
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
    private int mArrowMode = 4;
    private CharSequence mGuideText;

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

    public int getArrowMode() {
        return mArrowMode;
    }

    public void setGuideText(int resId) {
        setGuideText(mContext.getText(resId));
    }

    public void setGuideText(CharSequence text) {
        mGuideText = text;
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

    public CharSequence getGuideText() {
        return mGuideText;
    }

    public void show(View anchor, boolean autoDismiss) {
        show(anchor, 0, 0, autoDismiss);
    }

    /** Shows the bubble on the side of the anchor that the arrow mode names, moved by (x, y). */
    public void show(View anchor, int x, int y, boolean autoDismiss) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int dx;
        int dy;
        if (mArrowMode >= 8 && mArrowMode <= 9) {
            dx = anchor.getWidth();
            dy = -(anchor.getHeight() + h) / 2;
        } else if (mArrowMode >= 10) {
            dx = -w;
            dy = -(anchor.getHeight() + h) / 2;
        } else if (mArrowMode < 4) {
            dx = (anchor.getWidth() - w) / 2;
            dy = -(anchor.getHeight() + h);
        } else {
            dx = (anchor.getWidth() - w) / 2;
            dy = 0;
        }
        showAsDropDown(anchor, dx + x, dy + y, Gravity.TOP | Gravity.START);
        if (autoDismiss) {
            anchor.postDelayed(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, AUTO_DISMISS_MS);
        }
    }
}
