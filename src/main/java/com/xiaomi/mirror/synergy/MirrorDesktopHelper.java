/*
 * Watches four content URIs (desktop visibility, device list, configuration and seat) and forwards
 * each change to one softly held MirrorDesktopCallback through the caller's Handler. Registering
 * replaces any earlier observers, sets mIsRegister and links to a binder obtained from
 * MiuiSynergySdk, so that the death of its process reaches the callback as
 * onDeviceListUpdate(null). Each observer checks mIsRegister and the callback's referent before
 * calling out. Changes that arrive after unregistering, or after the callback has been collected,
 * are dropped. Two click actions are sent as content provider calls through CallMethod, and any
 * exception is printed and swallowed.
 */
package com.xiaomi.mirror.synergy;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.xiaomi.mirror.MirrorDesktopInfo;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.SystemSettingsUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class MirrorDesktopHelper implements IBinder.DeathRecipient {
    public static final Uri URI_MIRROR_DESKTOP_VISIBILITY =
            MiuiSynergySdk.getUriFor("mirror_desktop_device_visibility");
    public static final Uri URI_MIRROR_DEVICE_UPDATE =
            MiuiSynergySdk.getUriFor("mirror_device_update");
    public static final Uri URI_MIRROR_CONFIGURATION =
            MiuiSynergySdk.getUriFor("mirror_configuration");
    public static final Uri URI_MIRROR_SETTINGS_SWITCH =
            Settings.Secure.getUriFor("pref_key_mirror_switch");
    public static final Uri URI_MIRROR_SETTINGS_SEAT =
            Settings.Secure.getUriFor("pref_key_mirror_seat");

    /**
     * The SoftReference lets the garbage collector clear the callback when memory runs low, so
     * every use checks get() for null first.
     */
    public SoftReference<MirrorDesktopCallback> mMirrorDesktopCallback;

    /**
     * Binder whose death is watched. Null means no link exists, and checkRemoteProcess will then
     * try to obtain and link one.
     */
    public IBinder mAliveBinder;

    /**
     * Written by register and unregister but read inside observer callbacks on the Handler's
     * thread, so volatile makes a false written by unregister visible there.
     */
    public volatile boolean mIsRegister = false;

    public ContentObserver mDesktopVisibilityObserver;
    public ContentObserver mDeviceUpdateObserver;
    public ContentObserver mConfigurationObserver;
    public ContentObserver mSeatObserver;

    /**
     * A null device list tells the callback the remote side is gone. The link is then dropped and
     * mAliveBinder cleared, so the next checkRemoteProcess call fetches and links a fresh binder.
     */
    @Override
    public void binderDied() {
        if (mMirrorDesktopCallback != null && mMirrorDesktopCallback.get() != null) {
            mMirrorDesktopCallback.get().onDeviceListUpdate(null);
        }
        if (mAliveBinder != null) {
            mAliveBinder.unlinkToDeath(this, 0);
            mAliveBinder = null;
        }
    }

    /**
     * Returns at once while a binder is held, so the repeated calls from the device observer cost
     * little. If linkToDeath throws, the process is treated as already dead: the field is reset
     * and the callback gets a null device list, as in binderDied.
     */
    private void checkRemoteProcess(Context context) {
        if (mAliveBinder != null) {
            return;
        }
        mAliveBinder = MiuiSynergySdk.getInstance().getAliveBinder(context);
        IBinder binder = mAliveBinder;
        if (binder != null) {
            try {
                binder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                mAliveBinder = null;
                if (mMirrorDesktopCallback != null && mMirrorDesktopCallback.get() != null) {
                    mMirrorDesktopCallback.get().onDeviceListUpdate(null);
                }
            }
        }
    }

    /**
     * The Bundle carries no values. A failed call is only printed, so the caller gets no signal
     * that the click was not delivered.
     */
    public void performExitMirrorClick(Context context) {
        Bundle extras = new Bundle();
        try {
            CallMethod.doCall(context.getContentResolver(), "performExitMirrorClick",
                null, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void performMirrorDeviceIconClick(Context context, String deviceId) {
        Bundle extras = new Bundle();
        // The device id travels under the key "extra".
        extras.putString("extra", deviceId);
        try {
            CallMethod.doCall(context.getContentResolver(),
                "performMirrorDeviceIconClick", null, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerMirrorDesktopCallback(final Context context, MirrorDesktopCallback callback, Handler handler) {
        // A null callback only clears the stored reference. Observers from an earlier registration
        // stay registered but then find no callback to call.
        if (callback == null) {
            mMirrorDesktopCallback = null;
            return;
        }
        // Removes the observers of any previous registration first, so registering twice does not
        // leave two sets reporting.
        unRegisterMirrorDesktopCallback(context);
        mMirrorDesktopCallback = new SoftReference<>(callback);
        mIsRegister = true;
        mDeviceUpdateObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (mIsRegister && mMirrorDesktopCallback != null && mMirrorDesktopCallback.get() != null) {
                    List<RemoteDeviceInfo> remoteDeviceInfoList =
                            MiuiSynergySdk.getInstance().queryMirrorDesktopDevices(context);
                    mMirrorDesktopCallback.get().onDeviceListUpdate(remoteDeviceInfoList);
                }
                // Runs on every device-list change, even with no callback, so the death watch is
                // re-linked after binderDied cleared mAliveBinder.
                checkRemoteProcess(context);
            }
        };
        context.getContentResolver().registerContentObserver(URI_MIRROR_DEVICE_UPDATE,
                false, mDeviceUpdateObserver);

        mDesktopVisibilityObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (mIsRegister && mMirrorDesktopCallback != null && mMirrorDesktopCallback.get() != null) {
                    int visibility = MiuiSynergySdk.getInstance().getInt(context,
                            URI_MIRROR_DESKTOP_VISIBILITY, 0);
                    // Any nonzero value counts as shown. For example, 1 leads to
                    // queryMirrorDesktopInfo and onMirrorDesktopShow, while 0, also the default,
                    // calls onMirrorDesktopHide.
                    if (visibility != 0) {
                        MirrorDesktopInfo info = MiuiSynergySdk.getInstance().queryMirrorDesktopInfo(context);
                        mMirrorDesktopCallback.get().onMirrorDesktopShow(info);
                    } else {
                        mMirrorDesktopCallback.get().onMirrorDesktopHide();
                    }
                }
            }
        };
        context.getContentResolver().registerContentObserver(URI_MIRROR_DESKTOP_VISIBILITY,
                false, mDesktopVisibilityObserver);

        mConfigurationObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (mIsRegister && mMirrorDesktopCallback != null && mMirrorDesktopCallback.get() != null) {
                    MirrorDesktopInfo info = MiuiSynergySdk.getInstance().queryMirrorDesktopInfo(context);
                    mMirrorDesktopCallback.get().onMirrorDesktopConfigChanged(info);
                }
            }
        };
        context.getContentResolver().registerContentObserver(URI_MIRROR_CONFIGURATION,
                false, mConfigurationObserver);

        mSeatObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (mIsRegister && mMirrorDesktopCallback != null && mMirrorDesktopCallback.get() != null) {
                    // Reads the seat under the same key that URI_MIRROR_SETTINGS_SEAT observes,
                    // with default 0.
                    int seat = SystemSettingsUtils.getInt(context, "pref_key_mirror_seat", 0);
                    mMirrorDesktopCallback.get().onMirrorSeatChanged(seat);
                }
            }
        };
        context.getContentResolver().registerContentObserver(URI_MIRROR_SETTINGS_SEAT,
                false, mSeatObserver);

        // Links right away, so a process death is reported even before any device-list change
        // arrives.
        checkRemoteProcess(context);
    }

    public void unRegisterMirrorDesktopCallback(Context context) {
        // Cleared before the observers are removed, so an onChange already queued on the Handler
        // sees false and returns without reaching the callback.
        mIsRegister = false;
        if (mDeviceUpdateObserver != null) {
            context.getContentResolver().unregisterContentObserver(mDeviceUpdateObserver);
        }
        if (mDesktopVisibilityObserver != null) {
            context.getContentResolver().unregisterContentObserver(mDesktopVisibilityObserver);
        }
        if (mConfigurationObserver != null) {
            context.getContentResolver().unregisterContentObserver(mConfigurationObserver);
        }
        if (mSeatObserver != null) {
            context.getContentResolver().unregisterContentObserver(mSeatObserver);
        }

        // Unlinking stops later process deaths from reaching binderDied. The callback reference
        // itself is kept.
        IBinder binder = mAliveBinder;
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
            mAliveBinder = null;
        }
    }
}
