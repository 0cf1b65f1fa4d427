/*
 * Lazily created singleton that forwards excerpt results to the Handler last passed to setHandler.
 * The handler is kept through a static weak reference, so registering does not keep it alive, and
 * once it is collected notifications are dropped. Each notification posts a Message whose Bundle
 * carries the UUID and result flag, plus the note id in the three-argument form. setHandler must
 * have been called before any notify call.
 */
package com.miui.notes.excerpt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class NotifyUtils {
    public final static String KEY_RESULT = "result";
    public final static String KEY_UUID = "uuid";
    public final static String KEY_NOTE_ID = "noteId";

    private static WeakReference<Handler> mHandler;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NotifyUtils mSingleton = null;

    private NotifyUtils() {

    }
    public static NotifyUtils getInstance() {
        if (mSingleton == null) {
            synchronized (NotifyUtils.class) {
                // Checked again under the lock so two threads that both passed the first check do
                // not create two instances.
                if (mSingleton == null) {
                    mSingleton = new NotifyUtils();
                }
            }
        }

        return mSingleton;
    }

    /**
     * Set the handler that receives excerpt results. It is held by a weak reference.
     * @param handler the receiving handler
     */
    public void setHandler(Handler handler) {
        mHandler = new WeakReference<>(handler);
    }

    public void notifyExcerptLinkResult(UUID uuid, boolean result) {
        Handler handler = mHandler.get();

        if (handler != null) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_UUID, uuid);
            bundle.putBoolean(KEY_RESULT, result);

            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public void notifyExcerptLinkResult(UUID uuid, boolean result, long noteId) {
        Handler handler = mHandler.get();

        if (handler != null) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_UUID, uuid);
            bundle.putBoolean(KEY_RESULT, result);
            bundle.putLong(KEY_NOTE_ID, noteId);

            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
