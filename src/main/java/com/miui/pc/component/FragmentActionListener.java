/*
 * Callback receiving an integer action code together with a Bundle of data.
 */
package com.miui.pc.component;

import android.os.Bundle;

public interface FragmentActionListener {
    void onAction(int action, Bundle data);
}
