/*
 * Pop-up menu contract: shown at an anchor from resource ids, reporting show, selection and
 * dismissal to one listener.
 */
package com.miui.pc.view;

import android.view.View;

public interface IPopMenu {
    void setOnMenuListener(OnMenuListener listener);

    void show(View anchor, int[] resourceIds);

    void dismiss();

    interface OnMenuListener {
        void onShow();

        void onItemSelected(View item, int id);

        void onDismiss();
    }
}
