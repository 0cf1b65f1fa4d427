/*
 * Single callback delivering a long id together with a ContentValues map.
 */
package com.miui.handwriting.common.listener;

import android.content.ContentValues;

public interface RecognizeStateListener {
    void onGenComplete(long id, ContentValues contentValues);
}
