package com.miui.notes.cloudservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the notes sync adapter to Android's sync manager, which binds here to sync the "notes"
 * authority for a Xiaomi account.
 */
public class NotesSyncService extends Service {
    private static final Object sLock = new Object();

    private static NotesSyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (sLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new NotesSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
