// Stand-in for the Xiaomi phone-number SDK's SIM lookup (served by no registry): reads the SIM of a subscription
// from TelephonyManager.
package com.xiaomi.phonenum.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    private final Context mContext;

    private PhoneInfo(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PhoneInfo get(Context context) {
        return new PhoneInfo(context);
    }

    public Sim tryGetSimForSubId(int subId) {
        TelephonyManager tm = mContext.getSystemService(TelephonyManager.class);
        if (tm == null) {
            return new Sim(null);
        }
        return new Sim(tm.createForSubscriptionId(subId).getSimOperator());
    }

    public static class Sim {
        public final String mccmnc;

        Sim(String mccmnc) {
            this.mccmnc = mccmnc;
        }
    }
}
