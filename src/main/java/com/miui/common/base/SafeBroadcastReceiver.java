/*
 * Broadcast receiver that holds its target only through a weak reference, so registering the
 * receiver does not keep the target alive. Subclasses override onReceive and get the target from
 * getWkObject, which returns null once the target is collected.
 */
package com.miui.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class SafeBroadcastReceiver<T> extends BroadcastReceiver {
    protected WeakReference<T> mWkObject;

    public SafeBroadcastReceiver(T t) {
        mWkObject = new WeakReference<T>(t);
    }

    protected boolean hasReference() {
        return getWkObject() != null;
    }

    protected T getWkObject() {
        return mWkObject.get();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
