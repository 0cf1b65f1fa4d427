/*
 * Callback that receives the action code and Bundle passed to a fragment's notifyAction.
 */
package com.miui.common.base;

import android.os.Bundle;

public interface FragmentActionListener {
    void onAction(int action, Bundle data);
}
