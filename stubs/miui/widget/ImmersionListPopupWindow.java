// Stand-in for miui.widget.ImmersionListPopupWindow (MIUI's framework immersion menu): a list of items
// in a popup (Android's PopupWindow holding a ListView) dropped from an anchor view.
package miui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ImmersionListPopupWindow extends PopupWindow {
    private final ListView mList;

    public ImmersionListPopupWindow(Context context) {
        super(context);
        mList = new ListView(context);
        setContentView(mList);
        setWidth((int) (context.getResources().getDisplayMetrics().density * 220));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setAdapter(ListAdapter adapter) {
        mList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    /** Drops the list from the anchor's end edge (parent bounds where it is shown). */
    public void show(View anchor, ViewGroup parent) {
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void dismiss(boolean animate) {
        dismiss();
    }
}
