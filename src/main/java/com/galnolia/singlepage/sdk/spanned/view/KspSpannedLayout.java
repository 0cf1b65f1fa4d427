/*
 * A SpannedBaseLayout subclass whose three standard view constructors each call the base
 * init(this) right after super. Code construction and XML inflation therefore get the same setup.
 * Touch dispatch simply delegates to the base class.
 */
package com.galnolia.singlepage.sdk.spanned.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galnolia.singlepage.local.SpannedBaseLayout;

public class KspSpannedLayout extends SpannedBaseLayout {
    public KspSpannedLayout(Context context) {
        super(context);
        init(this);
    }

    public KspSpannedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(this);
    }

    public KspSpannedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
