/*
 * Reports a tapped day's yyyy-MM-dd date; type 0 means the shown month, 1 a neighboring one.
 */
package com.miui.pc.view.datepopupview.adapter;

import android.view.View;

public interface OnRecyItemClickListener {
    void onClick(View view, String date, int type);
}
