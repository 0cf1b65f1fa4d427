/*
 * A checked text view that draws one extra state-list drawable over its text at the top-left
 * corner and shows a different child of it depending on the checked state. The constructor reads
 * the drawable from the styled attributes. After each measure it is sized to its intrinsic size,
 * and each draw paints it after the normal text drawing. setChecked picks child 0 when checked and
 * child 1 when unchecked. setDrawable swaps in another state-list drawable only when one is
 * already loaded.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.miui.notes.R;

public class PadRichTextCheckedTextView extends AppCompatCheckedTextView {
    private static final String TAG = "PadRichTextCheckedTextView";

    private StateListDrawable mDrawableSingle;

    public PadRichTextCheckedTextView(Context context) {
        this(context, null);
    }

    public PadRichTextCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadRichTextCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichTextIcon);
        // Reads index 2 of the RichTextIcon attributes. When the attribute is absent the field
        // stays null, and measuring, drawing and state switching all skip the extra drawable.
        mDrawableSingle = (StateListDrawable) typedArray.getDrawable(2);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bounds are set again after every measure, so a drawable set earlier is sized before
        // the next draw.
        if (mDrawableSingle != null) {
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(), mDrawableSingle);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        final boolean preStatus = isChecked();
        super.setChecked(checked);
        // Redraws only on a real change of state, but the drawable child below is reselected on
        // every call.
        if (preStatus != isChecked()) {
            invalidate();
        }

        // The null check also covers calls that arrive before the constructor has read the
        // attribute.
        if (mDrawableSingle != null) {
            mDrawableSingle.selectDrawable(isChecked() ? 0 : 1);
        }
    }

    public void setDrawable(Drawable drawable) {
        // Passing the drawable already held is a no-op, so its selection and bounds are not
        // touched.
        if (mDrawableSingle == drawable) {
            return;
        }
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            stateListDrawable.selectDrawable(isChecked() ? 0 : 1);
            // A replacement is accepted only when a drawable was already loaded from attributes.
            // Otherwise it is logged and dropped, and the view keeps drawing nothing extra.
            if (mDrawableSingle != null) {
                mDrawableSingle = stateListDrawable;
                setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(), mDrawableSingle);
                invalidate();
            } else {
                Log.w(TAG, "seems impossible?");
            }
        } else {
            Log.w(TAG, "only accept instance of StateListDrawable");
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDrawableSingle != null) {
            // Drawn after the text, so it paints on top of it.
            mDrawableSingle.draw(canvas);
        }
    }

    /**
     * The measured size is ignored. The drawable always sits at the origin at its intrinsic size;
     * for example, a 24×24 drawable gets bounds (0, 0, 24, 24) whatever the view size.
     */
    private static void setDrawableBounds(int measuredWidth, int measuredHeight, Drawable drawable) {
        final int paddingLeft = 0;
        final int paddingTop = 0;
        drawable.setBounds(paddingLeft, paddingTop, paddingLeft + drawable.getIntrinsicWidth(),
                paddingTop + drawable.getIntrinsicHeight());
    }

}
