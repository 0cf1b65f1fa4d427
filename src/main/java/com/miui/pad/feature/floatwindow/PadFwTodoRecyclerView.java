/*
 * Caps the floating to-do list's height on pad at the real screen height minus fixed window and
 * list margins.
 */
package com.miui.pad.feature.floatwindow;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.common.tool.UIUtils;
import com.miui.floatwindow.feature.todo.FwTodoRecyclerView;
import com.miui.notes.R;

public class PadFwTodoRecyclerView extends FwTodoRecyclerView {
    public PadFwTodoRecyclerView(Context context) {
        super(context);
    }

    public PadFwTodoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PadFwTodoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateMaxHeight() {
        // Example: with real height H, window top margin m, list top margin t and add icon size a,
        // the cap is H - 2m - (t + a) - t. So 2000 - 2*40 - (20 + 48) - 20 gives 1832 px.
        this.mMaxHeight = UIUtils.getRealHeight(getContext());
        this.mMaxHeight = (this.mMaxHeight
                - (getResources().getDimensionPixelSize(R.dimen.pad_global_window_margin_top) * 2)
                - (getResources().getDimensionPixelOffset(R.dimen.float_todo_recycler_view_margin_top)
                + getResources().getDimensionPixelOffset(R.dimen.float_todo_add_icon_size)))
                - getResources().getDimensionPixelOffset(R.dimen.float_todo_recycler_view_margin_top);
    }
}
