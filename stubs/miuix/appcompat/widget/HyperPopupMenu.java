// Stand-in for miuix.appcompat.widget.HyperPopupMenu (MIUI's miuix appcompat library): Android's PopupMenu,
// whose sub-menu ("secondary") items can be pre-checked by parent item id before it shows.
package miuix.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.Map;

public class HyperPopupMenu extends PopupMenu {
    private Map<Integer, Boolean[]> mCheckedStates;

    public HyperPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    /** For each parent item id, the checked state of its sub-menu items in order. */
    public void preCheckSecondaryItem(Map<Integer, Boolean[]> checkedStates) {
        mCheckedStates = checkedStates;
    }

    @Override
    public void show() {
        if (mCheckedStates != null) {
            for (Map.Entry<Integer, Boolean[]> entry : mCheckedStates.entrySet()) {
                MenuItem item = getMenu().findItem(entry.getKey());
                if (item == null || !item.hasSubMenu()) {
                    continue;
                }
                Menu sub = item.getSubMenu();
                Boolean[] states = entry.getValue();
                for (int i = 0; i < sub.size() && i < states.length; i++) {
                    sub.getItem(i).setCheckable(true);
                    sub.getItem(i).setChecked(Boolean.TRUE.equals(states[i]));
                }
            }
        }
        super.show();
    }
}
