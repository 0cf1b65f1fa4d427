/*
 * Decides whether a SIM subscription is usable. It needs a non-empty mccmnc from PhoneInfo first.
 * On Lollipop and later it also needs the wait for phone service to succeed; older releases pass
 * as soon as the mccmnc is present.
 */
package com.xiaomi.phonenum.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.phonenum.phone.PhoneInServiceHelper;
import com.xiaomi.phonenum.phone.PhoneInfo;

public class SimState {

    // 是否能获取到有效的 mccmnc 并且在超时内等到服务可用
    public static boolean isValid(Context context, int subId) {
        String mccMnc = PhoneInfo.get(context).tryGetSimForSubId(subId).mccmnc;
        if (TextUtils.isEmpty(mccMnc))
            return false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The wait's result, bounded by 3000L, is the answer; an interruption goes to the
                // catch below and gives false.
                return PhoneInServiceHelper.waitForService(context, subId, 3000L);
            } else {
                return true;
            }
        } catch (InterruptedException e) {
            PhoneNumberKeepLogger.loge("SimState", "interrupted", e);
            return false;
        }
    }
}
