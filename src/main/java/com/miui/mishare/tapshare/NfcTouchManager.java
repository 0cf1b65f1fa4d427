/*
 * Listens for a permission-protected NFC tap broadcast, works out which of two transfer paths the
 * devices can use, and hands the peer's device type and Bluetooth MAC to a callback from the
 * caller, which can claim the broadcast so lower-priority receivers never see it. The path comes
 * from package meta-data. This device's Lyra check, cached at first registration, combined with
 * the sender's Lyra flag selects the share path (ONE_HOP_VERSION_MISHARE). Otherwise the mirror
 * path is used, but only if its package advertises support. sendFileToDeviceByBtMac later takes
 * that version value back: the mirror path calls a content provider on a single background thread,
 * and the share path grants read access to the files and starts the share package's foreground
 * service. One process-wide instance holds the receiver and the cached capability flag.
 */
package com.miui.mishare.tapshare;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NfcTouchManager {
    private static final String TAG = "NfcTouchManager";

    /**
     * Content provider authority that doCall targets; the ARG_ keys below name the extras in both
     * the provider call and the share service intent.
     */
    static final String CALL_PROVIDER_AUTHORITY = "com.xiaomi.mirror.callprovider";
    private static final String METHOD_SEND_FILE_BY_BT_MAC = "sendFileByBtMac";
    static final String ARG_BT_MAC = "btMac";
    static final String ARG_DEVICE_TYPE = "deviceType";
    static final String ARG_FILE_LIST = "fileList";
    static final String ARG_ONE_HOP_SHARE_PACKAGE = "oneHopSharePackage";

    private static final String EXTRA_DEVICE_TYPE = "_device_type";

    private static final String EXTRA_BT_MAC = "_bt_mac";

    private static final String EXTRA_ABILITY_LYRA = "_ability_lyra";

    private static final String PACKAGE_LYRA = "com.xiaomi.mi_connect_service";
    private static final String METADATA_KEY_LYRA = "com.xiaomi.continuity.VERSION_NAME";

    private static final String PACKAGE_MIRROR = "com.xiaomi.mirror";
    private static final String METADATA_KEY_MIRROR = "com.xiaomi.mirror.nfc";

    private static final String PACKAGE_MISHARE = "com.miui.mishare.connectivity";
    private static final String METADATA_KEY_MISHARE = "com.miui.mishare.connectivity.nfc";

    private static final String ACTION_ONEHOP_MIRROR = "com.miui.onehop.action.MIRROR";
    private static final String PERMISSION_ONEHOP_MIRROR = "com.miui.onehop.permission.MIRROR";

    private static final String ACTION_MISHARE_ONEHOP = "com.miui.mishare.action.NFC_TOUCH_TRANSFER";
    /**
     * Receiver priority for the ordered broadcast: a higher value is delivered earlier, so this
     * receiver can abort the broadcast before lower-priority receivers get it.
     */
    private static final int FILESHARE_PRIORITY = 1000;
    /**
     * Cached result of checkIsSupportLyra, read once on the first main-thread registration and
     * reused by every later broadcast; mHasInitialize guards that one-time read.
     */
    private boolean mSelfIsSupportLyra = false;
    private boolean mHasInitialize = false;

    public static final int SYNERGY_OK = 0;

    public static final boolean ABORT_BROADCAST = true;

    /**
     * Passed to the callback and back into sendFileToDeviceByBtMac to pick the transfer path; any
     * other value makes that method send nothing.
     */
    public static final int ONE_HOP_VERSION_MIRROR = 0;
    public static final int ONE_HOP_VERSION_MISHARE = 1;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile NfcTouchManager instance;

    /**
     * Single worker thread, so provider calls from sendFileToDeviceByBtMac run one at a time, in
     * submission order, off the caller's thread.
     */
    private final Executor mExecutor;

    /**
     * Non-null once registered; a later registerOneHopShareReceiver call sees it and returns, so
     * the first callback stays in use.
     */
    private BroadcastReceiver mOneHopShareReceiver;

    /**
     * Returning true claims the tap and aborts the broadcast.
     */
    public interface OneHopShareCallback {
        boolean onOneHopShare(int deviceType, String btMac, int oneHopVersion);
    }

    public static NfcTouchManager getInstance() {
        if (instance == null) {
            synchronized (NfcTouchManager.class) {
                if (instance == null) {
                    instance = new NfcTouchManager();
                }
            }
        }
        return instance;
    }

    private NfcTouchManager() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    protected void registerOneHopShareReceiver(Context context,
                                               OneHopShareCallback callback) {
        // Off the main thread nothing is registered or initialised, and the call only logs and
        // returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w(TAG, "register oneHopShareReceiver must in mainThread");
            return;
        }
        // This runs before the duplicate check, so the Lyra read happens on the first main-thread
        // call even when a receiver already exists; it is never refreshed afterwards.
        if (!mHasInitialize) {
            mSelfIsSupportLyra = checkIsSupportLyra(context);
            mHasInitialize = true;
        }
        if (mOneHopShareReceiver != null) {
            Log.w(TAG, "had register nfc touch broadcast, not register again!");
            return;
        }
        mOneHopShareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_ONEHOP_MIRROR.equals(action)) {
                    // A missing device type defaults to -1, which the deviceType >= 0 test below
                    // rejects.
                    int deviceType = intent.getIntExtra(EXTRA_DEVICE_TYPE, -1);
                    String btMac = intent.getStringExtra(EXTRA_BT_MAC);
                    boolean abilityLyra = intent.getBooleanExtra(EXTRA_ABILITY_LYRA, false);
                    int oneHopVersion = ONE_HOP_VERSION_MIRROR;
                    Log.d(TAG, "received nfc touch broadcast, mSelfIsSupportLyra: " +
                            mSelfIsSupportLyra + ", abilityLyra: " + abilityLyra);
                    // Example: this device has the Lyra version meta-data and the sender sets
                    // _ability_lyra true, so the share package must report its NFC flag and the
                    // version becomes 1. If either side lacks Lyra, only the mirror package's flag
                    // is checked and the version stays 0. A missing flag ends handling with no
                    // callback and no abort.
                    if (mSelfIsSupportLyra && abilityLyra) {
                        // Package meta-data is read again on every broadcast, so installing or
                        // updating these packages takes effect without registering again.
                        if (checkAbilitySupport(context, PACKAGE_MISHARE, METADATA_KEY_MISHARE)) {
                            oneHopVersion = ONE_HOP_VERSION_MISHARE;
                        } else {
                            Log.w(TAG, "mishare version not support one hop share");
                            return;
                        }
                    } else {
                        if (!checkAbilitySupport(context, PACKAGE_MIRROR, METADATA_KEY_MIRROR)) {
                            Log.w(TAG, "miui plus version not support one hop share");
                            return;
                        }
                    }
                    if (deviceType >= 0 && !TextUtils.isEmpty(btMac)) {
                        Log.i(TAG, "notify mishare handle nfc touch event!");
                        boolean isHandler = callback.onOneHopShare(deviceType, btMac, oneHopVersion);
                        Log.i(TAG, "is need abort broadcast: " + isHandler);
                        if (isHandler) {
                            Log.i(TAG, "handler by mishare, abort broadcast!");
                            // abortBroadcast only affects ordered broadcasts; lower-priority
                            // receivers then do not get this tap.
                            abortBroadcast();
                        }
                    } else {
                        Log.e(TAG, "OneHop receive, params is illegal: deviceType:" +
                                deviceType + " btMac:" + btMac);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(FILESHARE_PRIORITY);
        intentFilter.addAction(ACTION_ONEHOP_MIRROR);
        // From Android 13 the exported flag is passed explicitly. On both branches only senders
        // holding PERMISSION_ONEHOP_MIRROR can deliver, and the receiver is tied to the
        // application context rather than the caller's context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(
                    mOneHopShareReceiver, intentFilter,
                    PERMISSION_ONEHOP_MIRROR, null, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(
                    mOneHopShareReceiver, intentFilter,
                    PERMISSION_ONEHOP_MIRROR, null);
        }
        Log.i(TAG, "register nfc touch broadcast!");
    }

    /**
     * False when the package is not installed, declares no meta-data, or the key is absent or not
     * boolean true.
     */
    private boolean checkAbilitySupport(Context context, String pkg, String metaKey) {
        Bundle bundle = getMetaData(context, pkg);
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(metaKey, false);
    }

    /**
     * Only the presence of the version-name string counts; its value is not parsed.
     */
    private boolean checkIsSupportLyra(Context context) {
        Bundle bundle = getMetaData(context, PACKAGE_LYRA);
        if (bundle == null) {
            return false;
        }
        return bundle.getString(METADATA_KEY_LYRA, null) != null;
    }

    /**
     * Returns null when the package is not installed, after logging the exception, and also when
     * it declares no meta-data, since ApplicationInfo.metaData is null then.
     */
    private Bundle getMetaData(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "name not found", e);
        }
        if (applicationInfo != null) {
            return applicationInfo.metaData;
        }
        return null;
    }

    protected int sendFileToDeviceByBtMac(Context context,
                                          String btMac, int deviceType,
                                          ArrayList<Uri> fileList,
                                          int oneHopVersion) {
        // Mirror path: the files travel as a parcelable list inside the provider call, and no URI
        // grants are made here.
        if (oneHopVersion == ONE_HOP_VERSION_MIRROR) {
            Log.d(TAG, "oneHopSendFileByMirror");
            Bundle extras = new Bundle();
            extras.putString(ARG_BT_MAC, btMac);
            extras.putInt(ARG_DEVICE_TYPE, deviceType);
            extras.putParcelableArrayList(ARG_FILE_LIST, fileList);
            ContentResolver cr = context.getContentResolver();
            // The provider call runs on the executor, so this method returns before the request is
            // delivered and never sees its result.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    doCall(cr, METHOD_SEND_FILE_BY_BT_MAC,
                            null, extras);
                }
            });
        } else if (oneHopVersion == ONE_HOP_VERSION_MISHARE) {
            Log.d(TAG, "oneHopSendFileByMiShare");
            // Share path: the sending app's package name travels with the request.
            String sharePkg = context.getApplicationContext().getPackageName();
            Intent sendIntent = new Intent(ACTION_MISHARE_ONEHOP);
            sendIntent.setPackage(PACKAGE_MISHARE);
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Bundle bundle = new Bundle();
            bundle.putString(ARG_BT_MAC, btMac);
            // Each URI is granted to the share package directly, because the read flag on the
            // intent covers only its data and ClipData, while this list travels in extras. A null
            // fileList throws here before anything is sent.
            for (Uri uri : fileList) {
                context.grantUriPermission(PACKAGE_MISHARE, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            bundle.putParcelableArrayList(ARG_FILE_LIST, fileList);
            bundle.putInt(ARG_DEVICE_TYPE, deviceType);
            bundle.putString(ARG_ONE_HOP_SHARE_PACKAGE, sharePkg);
            sendIntent.putExtras(bundle);
            context.startForegroundService(sendIntent);
        }
        // SYNERGY_OK is returned for every version, including unknown ones that skip both
        // branches, and before the mirror call has run.
        return SYNERGY_OK;
    }

    /**
     * Returns null when the provider call throws NullPointerException or IllegalArgumentException,
     * for example when no provider is registered for the authority.
     */
    private Bundle doCall(ContentResolver resolver, String method, String arg, Bundle extras) {
        Bundle bundle = null;
        try {
            bundle = resolver.call(CALL_PROVIDER_AUTHORITY, method, arg, extras);
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
