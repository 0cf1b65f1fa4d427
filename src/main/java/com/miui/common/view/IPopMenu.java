/*
 * Contract for a popup menu shown at an anchor view and position, reporting show, dismiss and item
 * selection to one OnMenuListener.
 */
package com.miui.common.view;

import android.view.View;

public interface IPopMenu {
    void show(View anchor, int[] position);

    void dismiss();

    void setOnMenuListener(OnMenuListener listener);

    interface OnMenuListener {

        void onDismiss();

        void onShow();

        void onItemSelected(View item, int position);

    }
}
