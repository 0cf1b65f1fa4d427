/*
 * Accepts the result of an activity launched for a result and ignores it, so nothing changes when
 * that screen returns.
 */
package com.miui.notes.ui.fragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class PhoneMultiHandWriteFragment$IntentResultCallback implements ActivityResultCallback<ActivityResult> {

    @Override
    public void onActivityResult(ActivityResult result) {
        // 结果不作处理
    }
}
