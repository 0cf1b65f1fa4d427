package com.miui.misight.mievent;

import android.util.Log;

import androidx.recyclerview.widget.MiSightEvent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class MiSight {
    private static native int nativeSendEvent(byte[] bArr);

    static {
        // nativeSendEvent lives in libmievent, which is loaded once when the class initialises.
        System.loadLibrary("mievent");
    }

    /**
     * Writes one line, "EventId <eventId> -t <seconds> -paraList <json>", as UTF-8. Millis 1700000000123
     * becomes 1700000000. A null params is written as "null".
     */
    public static void sendEvent(MiSightEvent event) {
        Log.d("MiSightSdkMiSight:", " sendEvent id=" + event.eventId);
        long t = System.currentTimeMillis();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("EventId ");
        sb2.append(event.eventId);
        sb2.append(" -t ");
        sb2.append(t / 1000);
        sb2.append(" -paraList ");
        JSONObject c = (JSONObject) event.params;
        sb2.append(c == null ? null : c.toString());
        nativeSendEvent(sb2.toString().getBytes(StandardCharsets.UTF_8));
    }
}
