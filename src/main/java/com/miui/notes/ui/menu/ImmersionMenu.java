/*
 * Holds the ordered items of an immersion popup menu and builds each item from a string resource;
 * ImmersionMenuAdapter reads the same list object that getItems returns.
 */
package com.miui.notes.ui.menu;

import android.content.Context;

import java.util.ArrayList;

public class ImmersionMenu {
    private ArrayList<ImmersionMenuItem> mItems = new ArrayList<ImmersionMenuItem>();

    private Context mContext;

    ImmersionMenu(Context context) {
        mContext = context;
    }

    private ImmersionMenuItem add(int id, CharSequence title){
        ImmersionMenuItem item = new ImmersionMenuItem(mContext, id, title);
        mItems.add(item);
        return item;
    }

    public ImmersionMenuItem add(int id, int titleRes) {
        return add(id, mContext.getString(titleRes));
    }

    public ArrayList<ImmersionMenuItem> getItems() {
        return mItems;
    }

    /**
     * Retitles only the first item with this id; unknown ids are ignored.
     */
    public void update(int id, int titleRes) {
        for (ImmersionMenuItem item : mItems) {
            if (item.getId() == id) {
                item.setTitle(titleRes);
                break;
            }
        }
    }

    /**
     * Empties the list in place, so anyone holding the list sees the change.
     */
    public void clear() {
        mItems.clear();
    }
}
