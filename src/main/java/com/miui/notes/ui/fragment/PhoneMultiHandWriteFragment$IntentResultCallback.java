package com.miui.notes.ui.fragment;

import d.ActivityResult;
import d.ActivityResultCallback;

public final class PhoneMultiHandWriteFragment$IntentResultCallback implements ActivityResultCallback<ActivityResult> {

    @Override
    public void onActivityResult(ActivityResult result) {
        // 结果不作处理
    }
}
