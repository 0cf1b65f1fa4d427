/*
 * Produces one device identifier per process and keeps it in SharedPreferences so later runs can
 * reuse it. A lazily built singleton loads the stored id, source and generation time, and drops
 * them when a recheck rule fires. When an id is first needed, sources are tried in order until one
 * gives a non-empty value: a registered custom getter, the system account service over RPC, the
 * privacy device id, OAID, Android ID, and finally a random UUID. The winning source is recorded
 * in mDeviceIdSource. Results are cut to 128 characters and saved only in some cases, and a fresh
 * generation may upload account logins for cached service-token sids.
 */
package com.xiaomi.accountsdk.hasheddeviceidlib;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.account.privacy_data.master.PrivacyDataMaster;
import com.xiaomi.account.privacy_data.master.PrivacyDataType;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.service.DeviceInfoResult;
import com.xiaomi.accountsdk.service.PassportCommonServiceClient;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.utils.AccountLoginUploader;
import com.xiaomi.passport.utils.LogoutInvalidateServiceTokenHelper;
import com.xiaomi.verificationsdk.internal.CommonUtils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class AccountDeviceIdManager {

    private static final String TAG = "AccountDeviceIdManager";

    /**
     * Runs getDeviceIdAsync work off the main thread, because generation can block on RPC calls
     * with a 5000 timeout and one-second pauses between retries.
     */
    private static final ExecutorService sExecutorService = Executors.newCachedThreadPool();

    private static final String SP_NAME_ACCOUNT_DEVICE = "sp_name_passport_sdk_account_dev";
    private static final String SP_KEY_GET_DEVICE_ID_SOURCE = "deviceIdSource";
    private static final String SP_KEY_DEVICE_ID_GENERATE_TIME = "deviceIdGenerateTime";
    private static final String SP_KEY_DEVICE_ID = "deviceId";

    /**
     * Store from the earlier SDK layout; it is read only when sKeepOldDeviceId is set.
     */
    private static final String OLD_SP_NAME_ACCOUNT_DEVICE = "deviceId";
    private static final String OLD_SP_KEY_DEVICE_ID = "hashedDeviceId";

    private static final String PSEUDO_DEVICE_ID_PREFIX = "android_";
    private static final String ANDROID_ID_PREFIX = "an_";
    private static final String OAID_PREFIX = "oa_";

    private final Context mAppContext;

    /**
     * Volatile so the unlocked fast path in getDeviceId sees values written inside the
     * synchronized block of syncGetDeviceId.
     */
    private volatile DeviceIdSource mDeviceIdSource;
    private volatile long mDeviceIdGenerateTime;
    private volatile String mDeviceId;

    private volatile static AccountDeviceIdManager sInstance = null;

    /**
     * Static settings read by the instance: the custom getter is consulted on every generation,
     * while sKeepOldDeviceId is read during construction and migration.
     */
    private static IAccountDeviceIdGetter mCustomAccountDeviceIdGetter;
    private static boolean sKeepOldDeviceId = false;

    /**
     * Order matters: the old id is migrated into the new store before the local values are read,
     * so it can be picked up on the same start.
     */
    private AccountDeviceIdManager() {
        mAppContext = XMPassportSettings.getApplicationContext();
        tryLoadOldDeviceId();
        mDeviceId = getDeviceIdFromLocal();
        int deviceIdSourceValue = getDeviceSourceFromLocal();
        mDeviceIdSource = DeviceIdSource.fromValue(deviceIdSourceValue);
        mDeviceIdGenerateTime = getDeviceIdGenerateTimeFromLocal();
        // Example: an id with source SYSTEM_ACCOUNT_FROM_OLD_VERSION saved six days ago differs
        // from now by more than 5 days, so memory is reset and the whole prefs file is cleared,
        // forcing a fresh fetch.
        boolean isNeedReGet = checkDeviceIdWhetherNeedReGet(mDeviceId, mDeviceIdSource, mDeviceIdGenerateTime);
        AccountLogger.log(TAG, "init>>>mDeviceId=" + mDeviceId + "  mDeviceIdSource=" + mDeviceIdSource + "  mDeviceIdGenerateTime=" + mDeviceIdGenerateTime + "  isNeedReGet=" + isNeedReGet + "  deviceIdSourceValue=" + deviceIdSourceValue);
        if (isNeedReGet) {
            mDeviceId = null;
            mDeviceIdSource = null;
            mDeviceIdGenerateTime = 0;
            clearSp();
        }
    }

    /**
     * Copies a non-empty old id into the new store, tagged OLD_SDK_GENERATE_DEVICE_ID with the
     * current time, and removes the old key so migration happens once.
     */
    private void tryLoadOldDeviceId() {
        if (!sKeepOldDeviceId) {
            return;
        }
        SharedPreferences sp = mAppContext.getSharedPreferences(OLD_SP_NAME_ACCOUNT_DEVICE, Context.MODE_PRIVATE);
        String oldDeviceId = sp.getString(OLD_SP_KEY_DEVICE_ID, null);
        AccountLogger.log(TAG, "loadOldDeviceId>>>oldDeviceId=" + oldDeviceId);
        if (!TextUtils.isEmpty(oldDeviceId)) {
            saveDeviceIdAndSourceToLocal(oldDeviceId, DeviceIdSource.OLD_SDK_GENERATE_DEVICE_ID);
            sp.edit().remove(OLD_SP_KEY_DEVICE_ID).apply();
        }
    }

    /**
     * True means the stored values must be discarded. Inside the system account app this is always
     * true. Math.abs makes a clock moved backwards by over five days count as expired too. Old-SDK
     * ids survive only while sKeepOldDeviceId is set.
     */
    private boolean checkDeviceIdWhetherNeedReGet(String deviceId, DeviceIdSource source, long generateTime) {
        return XiaomiAccountManager.isSystemXiaomiAccountApp(mAppContext)
                || TextUtils.isEmpty(deviceId)
                || source == null
                || (source == DeviceIdSource.SYSTEM_ACCOUNT_FROM_OLD_VERSION && Math.abs(System.currentTimeMillis() - generateTime) > TimeUnit.DAYS.toMillis(5))
                || (!sKeepOldDeviceId && source == DeviceIdSource.OLD_SDK_GENERATE_DEVICE_ID);
    }

    /**
     * Double-checked locking on the class object, the same lock syncGetDeviceId uses; sInstance is
     * volatile so a half-built instance is not seen.
     */
    public static AccountDeviceIdManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountDeviceIdManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountDeviceIdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Has an effect only if called before the first getInstance, since the constructor is the only
     * caller of both migration and the recheck.
     */
    public static void setKeepOldDeviceId(boolean value) {
        AccountLogger.log(TAG, "setKeepOldDeviceId>>>keepOldDeviceId=" + value);
        sKeepOldDeviceId = value;
    }

    public static void setCustomAccountDeviceIdGetter(IAccountDeviceIdGetter customAccountDeviceIdGetter) {
        // A null argument fails at getClass() before anything is stored.
        AccountLogger.log(TAG, "setCustomAccountDeviceIdGetter>>>" + customAccountDeviceIdGetter.getClass().getName());
        mCustomAccountDeviceIdGetter = customAccountDeviceIdGetter;
    }

    /**
     * Calls getDeviceId first so the source is filled in when the id has to be generated now; this
     * can block.
     */
    public DeviceIdSource getDeviceIdSource() {
        getDeviceId();
        return mDeviceIdSource;
    }

    /**
     * On the main thread the task goes to the pool and the caller receives it unfinished; on any
     * other thread it runs inline, so get() returns at once.
     */
    public FutureTask<String> getDeviceIdAsync() {
        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getDeviceId();
            }
        });
        if (CommonUtils.isMainThread()) {
            sExecutorService.submit(futureTask);
        } else {
            futureTask.run();
        }
        return futureTask;
    }

    public String getDeviceId() {
        if (CommonUtils.isMainThread()) {
            // Passing a new Exception logs a stack trace that shows the main-thread caller; the
            // call still proceeds.
            AccountLogger.log(TAG, "getDeviceId>>>get device id in main thread", new Exception());
        }
        // Lock-free fast path once an id exists.
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        return syncGetDeviceId();
    }

    private String syncGetDeviceId() {
        // Re-checks under the lock so threads that arrive together generate only once; the others
        // return the stored value.
        synchronized (AccountDeviceIdManager.class) {
            if (!TextUtils.isEmpty(mDeviceId)) {
                return mDeviceId;
            }
            mDeviceId = getHashedDeviceId();
            AccountLogger.log(TAG, "syncGetDeviceId>>>generate device id: " + mDeviceId + "  mDeviceIdSource=" + mDeviceIdSource);
        }
        // Reached only by the thread that generated the id, and run outside the lock so uploads do
        // not hold up other callers.
        tryUploadAccountLogin();
        return mDeviceId;
    }

    private void tryUploadAccountLogin() {
        // Uploads only when an id is present in prefs; apply() updates the in-memory prefs at
        // once, so an id saved just now is seen here. Paths that return without saving skip the
        // upload.
        if (!TextUtils.isEmpty(getDeviceIdFromLocal())) {
            Set<String> serviceTokenSidSet = LogoutInvalidateServiceTokenHelper.getServiceTokenSid(mAppContext);
            AccountLogger.log(TAG, "tryUploadAccountLogin>>>uploadAccountLoginSids=" + serviceTokenSidSet);
            if (serviceTokenSidSet != null) {
                Account userAccount = XiaomiAccountManager.get(mAppContext).getXiaomiAccount();
                if (userAccount != null) {
                    for (String sid : serviceTokenSidSet) {
                        AccountLoginUploader.uploadAccountLogin(userAccount.name, sid);
                    }
                }
            }
        }
    }

    /**
     * The first non-empty source wins. The custom and system-account helpers set mDeviceIdSource
     * themselves, and the fallbacks set it here.
     */
    private synchronized String getHashedDeviceId() {

        String deviceId = getDeviceIdByCustomGetter();
        if (!TextUtils.isEmpty(deviceId)) {
            AccountLogger.log(TAG, "getHashedDeviceId>>>use device id: custom");
            return truncate(deviceId);
        }

        boolean isSupportSystemAccountDevId = PassportCommonServiceClient.isDeviceInfoSupported(mAppContext);
        AccountLogger.log(TAG, "getHashedDeviceId>>>isSupportSystemAccountDevId=" + isSupportSystemAccountDevId);
        deviceId = getDeviceIdFromXiaomiSystemAccount(isSupportSystemAccountDevId);
        if (!TextUtils.isEmpty(deviceId)) {
            AccountLogger.log(TAG, "getHashedDeviceId>>>use device id: system account");
            // The system-account id is saved only for these four statuses; with any other status
            // it is returned unsaved, so the next process asks the system account again.
            if (mDeviceIdSource == DeviceIdSource.SYSTEM_ACCOUNT_FROM_IOT_ID
                    || mDeviceIdSource == DeviceIdSource.SYSTEM_ACCOUNT_FROM_LOCAL_OAID
                    || mDeviceIdSource == DeviceIdSource.SYSTEM_ACCOUNT_FROM_FIND_DEVICE
                    || mDeviceIdSource == DeviceIdSource.SYSTEM_ACCOUNT_FROM_OLD_VERSION) {
                return truncateAndSaveToLocal(deviceId, mDeviceIdSource);
            }
            return truncate(deviceId);
        }

        deviceId = getDeviceIdByPrivacyDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            AccountLogger.log(TAG, "getHashedDeviceId>>>use device id: privacy device id");
            mDeviceIdSource = DeviceIdSource.SDK_LOCAL_FROM_TELEPHONY_SERVICE;
            // When the system service is supported, local fallbacks are not saved, so a later
            // start retries the system account instead of keeping the fallback.
            if (isSupportSystemAccountDevId) {
                return truncate(deviceId);
            }
            return truncateAndSaveToLocal(deviceId, mDeviceIdSource);
        }
        deviceId = getDeviceIdByOAID();
        if (!TextUtils.isEmpty(deviceId)) {
            AccountLogger.log(TAG, "getHashedDeviceId>>>use device id: privacy OAID id");
            mDeviceIdSource = DeviceIdSource.SDK_LOCAL_FROM_OAID;
            if (isSupportSystemAccountDevId) {
                return truncate(deviceId);
            }
            return truncateAndSaveToLocal(deviceId, mDeviceIdSource);
        }

        deviceId = getDeviceIdByAndroidId();
        if (!TextUtils.isEmpty(deviceId)) {
            AccountLogger.log(TAG, "getHashedDeviceId>>>use device id: privacy android id");
            mDeviceIdSource = DeviceIdSource.SDK_LOCAL_FROM_ANDROID_ID;
            if (isSupportSystemAccountDevId) {
                return truncate(deviceId);
            }
            return truncateAndSaveToLocal(deviceId, mDeviceIdSource);
        }

        // The random id is never empty, so this method always returns a non-empty string.
        deviceId = getDeviceIdByRandom();
        mDeviceIdSource = DeviceIdSource.SDK_LOCAL_FROM_RANDOM;
        AccountLogger.log(TAG, "getHashedDeviceId>>>use device id: random");
        if (isSupportSystemAccountDevId) {
            return truncate(deviceId);
        }
        return truncateAndSaveToLocal(deviceId, mDeviceIdSource);
    }

    private String getDeviceIdByCustomGetter() {
        if (mCustomAccountDeviceIdGetter == null) {
            return null;
        }
        IAccountDeviceIdGetter.DeviceId deviceId = mCustomAccountDeviceIdGetter.getDeviceId();
        String hashedDeviceId;
        // On wear devices the custom id is used as given; elsewhere it is hashed. The source is
        // recorded only when the result is non-empty.
        if (XMPassportSettings.getDeviceType() == XMPassportSettings.DeviceType.WEAR) {
            hashedDeviceId = deviceId.id;
        } else {
            hashedDeviceId = DeviceIdHasher.hashDeviceInfo(deviceId.id);
        }
        if (!TextUtils.isEmpty(hashedDeviceId)) {
            mDeviceIdSource = deviceId.source;
        }
        return hashedDeviceId;
    }

    private String getDeviceIdFromXiaomiSystemAccount(boolean isSupportSystemAccountDevId) {
        // Returns null on the main thread so the blocking RPC never runs there; the caller then
        // falls through to local sources.
        if (CommonUtils.isMainThread()) {
            AccountLogger.log(TAG, "getDeviceIdFromXiaomiSystemAccount>>>is in main thread");
            return null;
        }
        if (!isSupportSystemAccountDevId) {
            return null;
        }

        DeviceInfoResult deviceInfoResult = null;

        int retryCount = 0;

        // up to 3 attempts; timeouts retry at once, permission/execution errors retry after a pause
        while (true) {
            deviceInfoResult = PassportCommonServiceClient.getDeviceInfoRpc(mAppContext, "passport", 1, 5000, true);
            AccountLogger.log(TAG, "getDeviceIdFromXiaomiSystemAccount>>>errorCode=" + (deviceInfoResult != null ? deviceInfoResult.errorCode : "null"));
            // Counting happens before the result is inspected, so the third result is kept
            // whatever its code. Example: permission error, pause, permission error, pause, then a
            // third call ends the loop. Timeouts skip the pause.
            retryCount++;
            if (retryCount >= 3) {
                break;
            }
            if (deviceInfoResult == null) {
                break;
            }

            if (deviceInfoResult.errorCode == DeviceInfoResult.ErrorCode.ERROR_TIME_OUT) {
                continue;
            }

            if (deviceInfoResult.errorCode == DeviceInfoResult.ErrorCode.ERROR_APP_PERMISSION_FORBIDDEN || deviceInfoResult.errorCode == DeviceInfoResult.ErrorCode.ERROR_EXECUTION_EXCEPTION) {
                AccountLogger.log(TAG, "getDeviceIdFromXiaomiSystemAccount>>>has no permission, retry " + retryCount);
            } else {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                AccountLogger.log(TAG, "getDeviceIdFromXiaomiSystemAccount>>>has no permission, err  ", e);
            }
        }
        String deviceId = null;
        // Only ERROR_NONE with device info counts. A missing status key defaults to
        // SYSTEM_ACCOUNT_FROM_OLD_VERSION, which the constructor expires after five days.
        if (deviceInfoResult != null && deviceInfoResult.deviceInfo != null && deviceInfoResult.errorCode == DeviceInfoResult.ErrorCode.ERROR_NONE) {
            deviceId = deviceInfoResult.deviceInfo.getString("hashed_device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                mDeviceIdSource = DeviceIdSource.fromValue(deviceInfoResult.deviceInfo.getInt("system_account_get_device_id_status", DeviceIdSource.SYSTEM_ACCOUNT_FROM_OLD_VERSION.value));
            }
        }
        return deviceId;
    }

    private String getDeviceIdByPrivacyDeviceId() {
        return PrivacyDataMaster.get(mAppContext, PrivacyDataType.DEVICE_ID);
    }

    private String getDeviceIdByOAID() {
        String deviceId = PrivacyDataMaster.get(mAppContext, PrivacyDataType.OAID);
        if (!TextUtils.isEmpty(deviceId)) {
            AccountLogger.log(TAG, "getDeviceIdFromOAID>>>use oaid");
            // The returned id is the "oa_" prefix plus an MD5 digest of the OAID bytes, not the
            // OAID itself.
            deviceId = OAID_PREFIX + DeviceIDCloudCoder.getDataMd5Digest(deviceId.getBytes());
        }
        return deviceId;
    }

    private String getDeviceIdByAndroidId() {
        String deviceId = PrivacyDataMaster.get(mAppContext, PrivacyDataType.ANDROID_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            AccountLogger.log(TAG, "getHashedDeviceId>>>use androidID");
            // Same scheme as OAID, with the "an_" prefix.
            deviceId = ANDROID_ID_PREFIX + DeviceIDCloudCoder.getDataMd5Digest(deviceId.getBytes());
        }
        return deviceId;
    }

    private String getDeviceIdByRandom() {
        // "android_" plus the 36-character UUID text gives 44 characters, well under the 128
        // limit.
        return String.format("%s%s", PSEUDO_DEVICE_ID_PREFIX, UUID.randomUUID().toString());
    }

    private String truncateAndSaveToLocal(String deviceId, DeviceIdSource deviceSource) {
        deviceId = truncate(deviceId);
        saveDeviceIdAndSourceToLocal(deviceId, deviceSource);
        return deviceId;
    }

    private String truncate(String deviceId) {
        // A 200-character id keeps its first 128 characters; shorter ids are returned unchanged. A
        // null id would throw here.
        if (deviceId.length() > 128) {
            deviceId = deviceId.substring(0, 128);
        }
        return deviceId;
    }

    private void saveDeviceIdAndSourceToLocal(String deviceId, DeviceIdSource deviceSource) {
        // The generation time is the save time, including for a migrated old id, so the five-day
        // rule counts from when the id was saved.
        mDeviceIdGenerateTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = getSpEditor();
        editor.putString(SP_KEY_DEVICE_ID, deviceId);
        editor.putInt(SP_KEY_GET_DEVICE_ID_SOURCE, deviceSource.value);
        editor.putLong(SP_KEY_DEVICE_ID_GENERATE_TIME, mDeviceIdGenerateTime);
        editor.apply();
    }

    private String getDeviceIdFromLocal() {
        // The empty default counts as missing for TextUtils.isEmpty checks.
        return getSp().getString(SP_KEY_DEVICE_ID, "");
    }

    private int getDeviceSourceFromLocal() {
        // The default 0 is handed to DeviceIdSource.fromValue when nothing was saved.
        return getSp().getInt(SP_KEY_GET_DEVICE_ID_SOURCE, 0);
    }

    private long getDeviceIdGenerateTimeFromLocal() {
        return getSp().getLong(SP_KEY_DEVICE_ID_GENERATE_TIME, 0);
    }

    private SharedPreferences getSp() {
        return mAppContext.getSharedPreferences(SP_NAME_ACCOUNT_DEVICE, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getSpEditor() {
        return getSp().edit();
    }

    private void clearSp() {
        // Removes every key in this prefs file, so id, source and time are reset together.
        getSpEditor().clear().apply();
    }
}
