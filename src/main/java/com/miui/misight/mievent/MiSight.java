package com.miui.misight.mievent;

import android.util.Log;

import androidx.recyclerview.widget.v3_2;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class MiSight {
    private static native int nativeSendEvent(byte[] bArr);

    static {
        // nativeSendEvent lives in libmievent, which is loaded once when the class initialises.
        System.loadLibrary("mievent");
    }

    /**
     * Writes one line, "EventId <b> -t <seconds> -paraList <json>", as UTF-8. Millis 1700000000123
     * becomes 1700000000. A null c is written as "null".
     */
    public static void sendEvent(v3_2 event) {
        Log.d("MiSightSdkMiSight:", " sendEvent id=" + event.b);
        long t = System.currentTimeMillis();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("EventId ");
        sb2.append(event.b);
        sb2.append(" -t ");
        sb2.append(t / 1000);
        sb2.append(" -paraList ");
        JSONObject c = (JSONObject) event.c;
        sb2.append(c == null ? null : c.toString());
        nativeSendEvent(sb2.toString().getBytes(StandardCharsets.UTF_8));
    }
}
