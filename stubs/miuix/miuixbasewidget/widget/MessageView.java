// Stand-in for miuix.miuixbasewidget.widget.MessageView (MIUI's miuix base widgets): a notice bar with a
// message and a close icon at its end; the icon hides the bar, then tells the listener.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageView extends LinearLayout {

    public interface OnMessageViewEndIconClickListener {
        void onEndIconClick();
    }

    private final TextView mText;
    private final ImageView mEndIcon;
    private OnMessageViewEndIconClickListener mListener;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mText = new TextView(context);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mEndIcon = new ImageView(context);
        mEndIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mEndIcon.setOnClickListener(v -> {
            setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onEndIconClick();
            }
        });
        addView(mEndIcon);
    }

    public void setOnMessageViewEndIconClickListener(OnMessageViewEndIconClickListener listener) {
        mListener = listener;
    }
}
