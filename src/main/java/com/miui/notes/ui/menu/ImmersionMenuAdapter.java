/*
 * Adapts an ImmersionMenu's items to single-text rows of a list popup, showing each item's title.
 */
package com.miui.notes.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import miui.R;

class ImmersionMenuAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The menu's own list, not a copy, so items later added or cleared through the menu are what
     * getCount and getView see.
     */
    private ArrayList<ImmersionMenuItem> mMenuItems;

    ImmersionMenuAdapter(Context context, ImmersionMenu menu) {
        mInflater = LayoutInflater.from(context);
        mMenuItems = menu.getItems();
    }

    @Override
    public int getCount() {
        return mMenuItems.size();
    }

    @Override
    public ImmersionMenuItem getItem(int position) {
        return mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the menu item's own id is reached through getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemView;
        if (convertView == null) {
            // The layout comes from the miui resources, and the row's text1 view is kept as the
            // tag so reuse skips the lookup.
            convertView = mInflater.inflate(R.layout.immersion_popup_menu_item, parent, false);
            itemView = (TextView) convertView.findViewById(android.R.id.text1);
            // set textAlignment for supporting RTL layout.
            itemView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            convertView.setTag(itemView);
        } else {
            itemView = (TextView) convertView.getTag();
        }

        ImmersionMenuItem menuItem = getItem(position);
        itemView.setText(menuItem.getTitle());

        return convertView;
    }
}
