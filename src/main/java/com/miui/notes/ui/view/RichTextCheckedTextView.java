/*
 * A checked text view that draws one StateListDrawable, read from the RichTextIcon styleable,
 * centred over its own content. Checking shows child 0 and unchecking shows child 1. The
 * drawable's bounds are worked out again on each measure, and a static night-mode flag is
 * refreshed every time an instance is built.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.notes.R;

public class RichTextCheckedTextView extends AppCompatCheckedTextView {
    private static final String TAG = "RichTextCheckedTextView";
    private StateListDrawable mDrawableSingle;

    /**
     * Shared by every instance and refreshed in each constructor. The shown code only writes it.
     */
    private static Boolean mUiModeIsNight;

    public RichTextCheckedTextView(Context context) {
        this(context, null);
    }

    public RichTextCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichTextIcon);
        // Index 2 of the RichTextIcon styleable. This is null if the attribute is absent, and the
        // cast throws if the drawable is not a StateListDrawable.
        mDrawableSingle = (StateListDrawable) typedArray.getDrawable(2);

        typedArray.recycle();

        // Both branches end with the flag holding the current night-mode value.
        if (mUiModeIsNight == null) {
            mUiModeIsNight = DisplayUtils.isNightMode();
        } else {
            if (mUiModeIsNight != DisplayUtils.isNightMode()) {
                mUiModeIsNight = DisplayUtils.isNightMode();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mDrawableSingle != null) {
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(), mDrawableSingle);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        boolean wasChecked = isChecked();
        super.setChecked(checked);
        // Redraws only when the checked state actually changed.
        if (wasChecked != isChecked()) {
            invalidate();
        }

        if (mDrawableSingle != null) {
            // The child is picked by index rather than by drawable state, so the drawable must
            // list its checked image first.
            mDrawableSingle.selectDrawable(isChecked() ? 0 : 1);
        }
    }

    public void setDrawable(Drawable drawable) {
        // Passing the drawable already in use does nothing.
        if (mDrawableSingle == drawable) {
            return;
        }

        if (drawable instanceof StateListDrawable) {
            StateListDrawable sld = (StateListDrawable) drawable;
            sld.selectDrawable(isChecked() ? 0 : 1);
            // The new drawable replaces the current one only when a current one exists. It gets
            // its child picked and its bounds set before it is drawn.
            if (mDrawableSingle != null) {
                mDrawableSingle = sld;
                setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(), mDrawableSingle);
                invalidate();
            }
        } else {
            // A drawable of any other type is ignored and only a warning is logged.
            Log.w(TAG, "only accept instance of StateListDrawable");
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDrawableSingle != null) {
            mDrawableSingle.draw(canvas);
        }

    }

    /**
     * Centres the drawable at its intrinsic size. For example, in a 100x60 view a 24x24 icon gets
     * left 38 and top 18, giving bounds (38,18,62,42). If the view is smaller than the icon, left
     * and top go negative.
     */
    private static void setDrawableBounds(int width, int height, Drawable d) {
        int left = (int) (1f * (width - d.getIntrinsicWidth()) / 2);
        int top = (int) (1.0f * (height - d.getIntrinsicHeight()) / 2);
        d.setBounds(left, top, d.getIntrinsicWidth() + left,
                d.getIntrinsicHeight() + top);
    }
}
