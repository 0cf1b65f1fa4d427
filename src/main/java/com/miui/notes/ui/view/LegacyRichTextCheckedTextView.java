/*
 * A checked text view that draws a state-list icon centered over its text. The icon normally comes
 * from the RichTextIcon style attribute into the single slot. setChecked picks the state list's
 * child (0 when checked, 1 when unchecked), onMeasure centers each icon at its intrinsic size, and
 * onDraw paints it after the text. A static night-mode flag shared by all instances decides when
 * initBgDrawable runs again.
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
import com.miui.richeditor.theme.Theme;

@Deprecated
public class LegacyRichTextCheckedTextView extends AppCompatCheckedTextView {
    private static final String TAG = "LegacyRichTextCheckedTextView";

    private static Drawable mBgUncheckedLeft;
    private static Drawable mBgCheckedLeft;
    private static Drawable mBgUncheckedRight;
    private static Drawable mBgCheckedRight;
    private static Drawable mBgUncheckedSingle;
    private static Drawable mBgCheckedSingle;
    /**
     * Drawing uses only the first non-null of single, left and right, in that order.
     */
    private StateListDrawable mDrawableLeft;
    private StateListDrawable mDrawableRight;
    private StateListDrawable mDrawableSingle;
    private int mPadding = 40;
    /**
     * Stays null until the first instance is built, then holds the night-mode state from the last
     * time initBgDrawable ran.
     */
    private static Boolean mUiModeIsNight = null;

    public LegacyRichTextCheckedTextView(Context context) {
        this(context, null);
    }

    public LegacyRichTextCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LegacyRichTextCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of RichTextIcon must be a StateListDrawable or absent. Any other drawable type
        // makes the cast throw.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RichTextIcon);
        mDrawableSingle = (StateListDrawable)a.getDrawable(2);
        a.recycle();

        // initBgDrawable runs for the first instance and again only when the night-mode state
        // differs from the stored flag.
        if (mUiModeIsNight == null) {
            mUiModeIsNight = DisplayUtils.isNightMode();
            initBgDrawable(context);
        } else if (mUiModeIsNight != DisplayUtils.isNightMode()) {
            mUiModeIsNight = DisplayUtils.isNightMode();
            initBgDrawable(context);
        }
    }

    /**
     * Icons are re-centered here because the measured size is known only after super.onMeasure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDrawableSingle != null) {
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(),
                    mDrawableSingle);
        }
        if (mDrawableLeft != null) {
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(),
                    mDrawableLeft);
        }
        if (mDrawableRight != null) {
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(),
                    mDrawableRight);
        }
    }

    /**
     * Redraws only when the checked state really changes. Child selection is repeated on every
     * call: index 0 for checked, 1 for unchecked.
     */
    @Override
    public void setChecked(boolean checked) {
        boolean oldChecked = isChecked();
        super.setChecked(checked);
        if (oldChecked != isChecked()) {
            invalidate();
        }
        if (mDrawableSingle != null) {
            mDrawableSingle.selectDrawable(isChecked() ? 0 : 1);
        }
        if (mDrawableLeft != null) {
            mDrawableLeft.selectDrawable(isChecked() ? 0 : 1);
        }
        if (mDrawableRight != null) {
            mDrawableRight.selectDrawable(isChecked() ? 0 : 1);
        }
    }

    /**
     * A drawable already in a slot is ignored, and anything other than a StateListDrawable is
     * rejected. The new one gets the child for the current check state and replaces the first
     * non-null slot among single, left and right. If all three are null, nothing is stored.
     */
    public void setDrawable(final Drawable drawable) {
        // Don't set the drawable if it's the same drawable
        if (mDrawableSingle == drawable || mDrawableLeft == drawable
                || mDrawableRight == drawable) {
            return;
        }
        // Only StateListDrawable is accepted for drawable
        if (!(drawable instanceof StateListDrawable)) {
            Log.w(TAG, "only accept instance of StateListDrawable");
            return;
        }
        StateListDrawable stateListDrawable = (StateListDrawable)drawable;
        stateListDrawable.selectDrawable(isChecked() ? 0 : 1);
        if (mDrawableSingle != null) {
            mDrawableSingle = stateListDrawable;
            // Before the first measure the measured size is zero, so the bounds are off-center
            // until onMeasure recalculates them.
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(),
                    mDrawableSingle);
            invalidate();
        } else if (mDrawableLeft != null) {
            mDrawableLeft = stateListDrawable;
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(),
                    mDrawableLeft);
            invalidate();
        } else if (mDrawableRight != null) {
            mDrawableRight = stateListDrawable;
            setDrawableBounds(getMeasuredWidth(), getMeasuredHeight(),
                    mDrawableRight);
            invalidate();
        } else {
            Log.w(TAG, "seems impossible?");
        }
    }


    /**
     * Both branches draw the same drawable, because the visible child was already chosen in
     * setChecked.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDrawableSingle != null) {
            if (isChecked()) {
                mDrawableSingle.draw(canvas);
            } else {
                mDrawableSingle.draw(canvas);
            }
        } else if (mDrawableLeft != null) {
            if (isChecked()) {
                mDrawableLeft.draw(canvas);
            } else {
                mDrawableLeft.draw(canvas);
            }
        } else if (mDrawableRight != null) {
            if (isChecked()) {
                mDrawableRight.draw(canvas);
            } else {
                mDrawableRight.draw(canvas);
            }
        }
    }

    /**
     * Centers the drawable at its intrinsic size. For example, w 100 and width 24 gives x 38 and
     * bounds 38 to 62. Odd gaps truncate: 101 gives 77 / 2 = 38.5, which becomes 38. A width of 0
     * gives x -12.
     */
    private static void setDrawableBounds(int w, int h, Drawable drawable) {
        final int x, y;

        x = (int) ((w - drawable.getIntrinsicWidth()) * 1.0f / 2);
        y = (int) ((h - drawable.getIntrinsicHeight()) * 1.0f / 2);

        drawable.setBounds(x, y, x + drawable.getIntrinsicWidth(),
                y + drawable.getIntrinsicHeight());
    }

    private static void initBgDrawable(Context context) {
    }

    public void updateBgDrawable(Context context, Theme theme) {
    }
}
