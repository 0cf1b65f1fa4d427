/*
 * Callbacks for a scroll starting and for a view being clicked.
 */
package com.miui.common.view;

import android.view.View;

public interface ParentStateListener {
    void onScrollStart();

    void onClick(View view);
}
