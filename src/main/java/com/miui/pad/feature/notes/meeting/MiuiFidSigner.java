/*
 * Signs data and fetches a device id through a SecurityDeviceCredentialAbility, running each call
 * on one shared single-thread executor with a five-second limit. The id is cached in a static
 * field and in private SharedPreferences, so the credential service is queried only when neither
 * holds it.
 */
package com.miui.pad.feature.notes.meeting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.xiaomi.security.devicecredential.SecurityDeviceCredentialAbility;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MiuiFidSigner {
    private static final String TAG = "MiuiFidSigner";
    private static final String SP_NAME = "note_fid_signer";
    private static final String KEY_STRING_FID = "fid";
    /**
     * A single thread makes credential calls run one at a time, queued across all instances.
     */
    private static ExecutorService sExecutors = Executors.newSingleThreadExecutor();
    private static String sCachedFid = null;

    /**
     * Returns null for null data, a timeout or any failure.
     */
    public byte[] sign(final byte[] data) {
        if (data == null) {
            return null;
        }
        return safeCall(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                SecurityDeviceCredentialAbility ability =
                        new SecurityDeviceCredentialAbility(NoteApp.getInstance());
                  
                // Released in finally, so the ability is freed even when signing throws.
                try {
                    return ability.signWithDeviceCredential(data);
                } finally {
                    ability.release();
                }
            }});
    }

    /**
     * Looks in memory first, then preferences, then the service. The lock is dropped before the
     * service call, so concurrent callers may each query the service.
     */
    public String getFid() {
        synchronized (MiuiFidSigner.class) {
            if (sCachedFid != null) {
                miuix.util.Log.d(TAG, "getFid get from memory " + sCachedFid);
                return sCachedFid;
            }
            String fid = getSharedPrefs().getString(KEY_STRING_FID, null);
            if (fid != null) {
                sCachedFid = fid;
                miuix.util.Log.d(TAG, "getFid get from sp " + sCachedFid);
                return sCachedFid;
            }
        }
        return safeCall(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String fid = null;
                SecurityDeviceCredentialAbility ability =
                        new SecurityDeviceCredentialAbility(NoteApp.getInstance());
                try {
                    fid = ability.getSecurityDeviceId();
                } finally {
                    ability.release();
                }
                // Empty or null ids are not cached, so the next call asks the service again.
                if (!TextUtils.isEmpty(fid)) {
                    synchronized (MiuiFidSigner.class) {
                        sCachedFid = fid;
                        getSharedPrefs().edit().putString(KEY_STRING_FID, fid).commit();
                    }
                }
                miuix.util.Log.d(TAG, "getFid get from binder " + sCachedFid);
                return fid;
            }});
    }

    /**
     * Blocks the calling thread for up to five seconds. On timeout the task is cancelled with
     * interruption and null is returned, and any other exception also yields null.
     */
    private <T> T safeCall(Callable<T> callable) {
        Future<T> future = sExecutors.submit(callable);
        try {
            return future.get(5, TimeUnit.SECONDS);  
        } catch (TimeoutException e) {
            future.cancel(true);
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    private static SharedPreferences getSharedPrefs() {
        return NoteApp.getInstance().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
    }
}
