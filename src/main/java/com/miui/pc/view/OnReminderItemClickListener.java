/*
 * Click callback that also receives the clicked item's position.
 */
package com.miui.pc.view;

import android.view.View;

public interface OnReminderItemClickListener {

    void onClick(View v, int pos);

}
