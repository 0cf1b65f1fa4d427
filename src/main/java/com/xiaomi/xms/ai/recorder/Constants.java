package com.xiaomi.xms.ai.recorder;

import android.net.Uri;

/**
 * Content URIs of the sound recorder's records provider, where recognition and summary rows are kept by file SHA-1.
 */
public class Constants {
    public static final String AUTHORITY = "records";
    public static final Uri SUMMARY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/summary");
    public static final Uri RECOG_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/ai_recognize_queue");
}
