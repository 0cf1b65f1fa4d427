/*
 * Shows an ImmersionMenu in miui's ImmersionListPopupWindow, with the menu's items filled in by
 * the listener. The listener's onCreateImmersionMenu runs before the adapter is made, and the
 * adapter reads the same item list. Refilling that list through updateMenu therefore changes what
 * the adapter serves. A click passes the tapped item to onImmersionMenuSelected, ignores its
 * result, and then dismisses the window.
 */
package com.miui.notes.ui.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import miui.widget.ImmersionListPopupWindow;

public class PhoneImmersionMenuPopupWindow extends ImmersionListPopupWindow {
    private ImmersionMenuAdapter mAdapter;
    private ImmersionMenuListener mImmersionMenuListener;
    private ImmersionMenu mMenu;

    public PhoneImmersionMenuPopupWindow(Context context, ImmersionMenuListener listener) {
        super(context);

        mImmersionMenuListener = listener;
        mMenu = new ImmersionMenu(context);

        // Without a listener the menu stays empty.
        if (mImmersionMenuListener != null) {
            mImmersionMenuListener.onCreateImmersionMenu(mMenu);
        }

        mAdapter = new ImmersionMenuAdapter(context, mMenu);
        setAdapter(mAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ImmersionMenuItem item = mAdapter.getItem(position);
                if (mImmersionMenuListener != null) {
                    mImmersionMenuListener.onImmersionMenuSelected(mMenu, item);
                }
                dismiss(true);
            }
        });
    }

    public void updateMenu() {
       if (mMenu != null) {
           mMenu.clear();
       }
       if (mImmersionMenuListener != null) {
           mImmersionMenuListener.onCreateImmersionMenu(mMenu);
       }
    }

    @Override
    public void show(View anchor, ViewGroup parent) {
        // Only forwards to the base class.
        super.show(anchor, parent);
    }

    public interface ImmersionMenuListener {
        void onCreateImmersionMenu(ImmersionMenu menu);

        boolean onImmersionMenuSelected(ImmersionMenu menu, ImmersionMenuItem item);
    }
}
