/*
 * RecyclerView whose measured height is capped by a maximum read from XML. A maximum of zero or
 * less leaves measuring untouched.
 */
package com.miui.pc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.miui.notes.R;
import com.miui.pc.frame.PcBaseNoteRecyclerView;

/**
 * 具备最大高度的RecyclerView，这个高度可以通过xml设置
 */
public class MaxHeightRecyclerView extends PcBaseNoteRecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructors read the maximum. The one-argument constructor keeps 0, which
        // means no cap.
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Reads index 0 of the styleable. match_parent and wrap_content come back as negative
        // values, so they disable the cap.
        mMaxHeight = array.getLayoutDimension(0, mMaxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is discarded. With a maximum of 300, the spec becomes AT_MOST
        // 300 even if the parent offered EXACTLY 500.
        heightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
            : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }
}
