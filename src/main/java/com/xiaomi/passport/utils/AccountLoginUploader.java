/*
 * Reports a successful account login to the server at most once for each distinct mix of user id,
 * sid, hashed device id and user space id, and reschedules reports that fail. The public entry
 * points queue a task on a three-thread pool. The task hashes the parameters and skips hashes
 * already marked uploaded in SharedPreferences or already in flight. Otherwise it fetches a fresh
 * deviceinfo service token and calls XMPassport. A failure is stored as a retry record and posted
 * to the main Handler ten minutes later. retryLocalUpload re-posts stored records, and
 * clearAccountLoginUploadData cancels all pending work and wipes all three preference files.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.hasheddeviceidlib.AccountDeviceIdManager;
import com.xiaomi.accountsdk.service.PassportCommonServiceClient;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.accountsdk.utils.UserSpaceIdUtil;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.encrypt.SHA256;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.uicontroller.SimpleFutureTask;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AccountLoginUploader {
	private static final String TAG = "AccountLoginUploader";

	/**
	 * Preference file mapping a parameter hash to whether its last upload succeeded; a false entry
	 * does not block a later upload.
	 */
	private static final String SP_NAME_UPLOAD_STATUS = "sp_name_login_success_upload_status";
	/**
	 * Preference file mapping "userId|sid" retry keys to the time in millis when that retry was
	 * scheduled.
	 */
	private static final String SP_NAME_UPLOAD_RETRY = "sp_name_login_success_upload_retry";
	/**
	 * Preference file mapping each sid to the hashed device id last uploaded successfully for it,
	 * which is sent as the previous device id on the next upload.
	 */
	private static final String SP_NAME_UPLOAD_SID_ADN_DEV_ID = "sp_name_login_success_sid_adn_dev_id";

	/**
	 * Delayed retries are posted here, so each retry re-enters uploadAccountLogin on the main
	 * thread, where it only builds and queues a task.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private static final Executor syncExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Hashes of uploads in flight; add() returning false is what drops a concurrent duplicate
	 * request.
	 */
	private static final Set<String> sUploadingHashSet = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Kept so clearAccountLoginUploadData can cancel the tasks; only that method removes entries.
	 */
	private static final List<SimpleFutureTask<Boolean>> sUploadingTaskList = new CopyOnWriteArrayList<>();
	/**
	 * Pending retry runnable per "userId|sid" key, kept so it can be unposted from the Handler
	 * before a new upload or on clear.
	 */
	private static final Map<String, Runnable> sDelayRetryRunnableMap = new ConcurrentHashMap<>();
	/**
	 * 10 * 60 * 1000 = 600000 ms, the delay before a failed upload is tried again.
	 */
	private static final int RETRY_INTERVAL_TIME = 10 * 60 * 1000;


	/**
	 * Normal path: notify is off, and the call is skipped when the same parameter hash is already
	 * recorded as uploaded.
	 */
	public static void uploadAccountLogin(final String userId, final String sid){
		uploadAccountLogin(userId, sid, false, false);
	}

	/**
	 * Bypasses the uploaded-hash check, but a matching upload already in flight still makes the
	 * request drop.
	 */
	public static void forceUploadAccountLogin(final String userId, final String sid, final boolean notify){
		uploadAccountLogin(userId, sid, notify, true);
	}

	/**
	 * Returns at once; all work, including the empty-argument check, runs on the pool thread, and
	 * the task's result is true only when an upload was started.
	 */
	private static void uploadAccountLogin(final String userId, final String sid, final boolean notify, final boolean force) {
		AccountLogger.log(TAG, "uploadAccountLogin>>>userId=" + userId + "  sid=" + sid + "  notify=" + notify + "  force=" + force);

		SimpleFutureTask<Boolean> task = new SimpleFutureTask<>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Unposts any pending retry for this pair first, so a scheduled retry and this
				// call do not both upload; this runs even when the arguments are empty.
				removeRetryInfo(userId, sid);
				if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sid)) {
					return false;
				}

				String hashDeviceId = AccountDeviceIdManager.getInstance().getDeviceId();
				int deviceIdSource = AccountDeviceIdManager.getInstance().getDeviceIdSource().value;
				String spaceId = UserSpaceIdUtil.getNullableUserSpaceIdCookie();
				// A missing space-id cookie becomes an empty string, so the hash stays the same
				// across calls.
				if (spaceId == null) {
					spaceId = "";
				}
				String paramHash = getAccountLoginUploadParamHash(userId, sid, hashDeviceId, spaceId);

				if (!force && isUploaded(paramHash)) {
					AccountLogger.log(TAG, "uploadAccountLogin>>>has uploaded, userId=" + userId + "  sid=" + sid + "  paramHash=" + paramHash);
					return false;
				}
				// Claims the hash as in flight; asyncUploadAccountLogin releases it when it
				// rejects the user or finishes the upload.
				if (!sUploadingHashSet.add(paramHash)) {
					AccountLogger.log(TAG, "uploadAccountLogin>>>is uploading, userId=" + userId + "  sid=" + sid + "  paramHash=" + paramHash);
					return false;
				}

				asyncUploadAccountLogin(paramHash, userId, sid, hashDeviceId, spaceId, notify, deviceIdSource);
				return true;
			}
		}, null);
		syncExecutor.execute(task);
		sUploadingTaskList.add(task);
	}

	/**
	 * Runs on the pool thread of the task that called it and blocks on the token futures and on
	 * the upload call.
	 */
	@WorkerThread
	private static void asyncUploadAccountLogin(String paramHash, String userId, String sid, String deviceId,
	                                            String spaceId, boolean notify, int deviceinfoDataSource) {
		Application appContext = XMPassportSettings.getApplicationContext();
		XiaomiAccountManager xiaomiAccountManager = XiaomiAccountManager.get(appContext);
		Account account = xiaomiAccountManager.getXiaomiAccount();
		// Only the account currently signed in may be reported; for any other userId the in-flight
		// mark is dropped and no retry is scheduled.
		if (account == null || !account.name.equals(userId)) {
			AccountLogger.log(TAG, "asyncUploadAccountLogin>>>bad userId, userId=" + userId + "  sid=" + sid);
			sUploadingHashSet.remove(paramHash);
			return;
		}
		// Invalidating any cached deviceinfo token before the request makes getServiceToken return
		// a newly issued one.
		ServiceTokenResult tokenResult = xiaomiAccountManager.peekServiceToken(account, "deviceinfo", null);
		if (tokenResult != null) {
			xiaomiAccountManager.invalidateServiceToken(tokenResult).get();
		}
		tokenResult = xiaomiAccountManager.getServiceToken(account, "deviceinfo", null).get();

		// Empty string when this sid has never been uploaded successfully.
		String lastDeviceIdForAccount = getUploadedDeviceIdFromLocal(sid);
		boolean containLoginDevice = PassportCommonServiceClient.isDeviceInfoSupported(appContext);
		boolean success = XMPassport.uploadLoginSucceed(
				userId, tokenResult.serviceToken, deviceId, spaceId, sid, notify, lastDeviceIdForAccount, deviceinfoDataSource, containLoginDevice);
		AccountLogger.log(TAG, "asyncUploadAccountLogin>>>userId=" + userId + "  sid=" + sid + "  success=" + success);

		// A failure is stored as false, which isUploaded treats the same as no entry, so the retry
		// below is not blocked.
		saveUploadStatusToLocal(paramHash, success);
		if (success) {
			saveUploadDeviceIdToLocal(sid, deviceId);
		}
		sUploadingHashSet.remove(paramHash);

		// Scheduled after the in-flight mark is released, so the retried call can claim the hash
		// again.
		if (!success) {
			retryAccountLoginUpload(userId, sid, RETRY_INTERVAL_TIME);
		}
	}

	private static void removeRetryInfo(String userId, String sid) {
		String key = createRetryKey(userId, sid);
		AccountLogger.log(TAG, "removeRetryInfo>>>key=" + key);
		removeLocalRetryInfo(key);
		// Removes the key from the map and unposts its runnable in one step.
		sMainHandler.removeCallbacks(sDelayRetryRunnableMap.remove(key));
	}

	/**
	 * Stores the key with the current time before posting, so retryLocalUpload can rebuild the
	 * delay; a later put for the same key replaces the map entry.
	 */
	private static void retryAccountLoginUpload(final String userId, final String sid, long delayTime) {
		String key = createRetryKey(userId, sid);
		AccountLogger.log(TAG, "retryAccountLoginUpload>>>key=" + key);
		saveRetryInfoToLocal(key);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Retries take the normal path, so notify is false and a hash already uploaded is
				// skipped.
				AccountLoginUploader.uploadAccountLogin(userId, sid);
			}
		};
		sMainHandler.postDelayed(runnable, delayTime);
		sDelayRetryRunnableMap.put(key, runnable);
	}

	/**
	 * Joins the fields with no separator, adds a fixed SDK version string and returns the SHA-256
	 * hex, so changing that string makes every pair upload again.
	 */
	private static String getAccountLoginUploadParamHash(String userId, String sid, String deviceId, String spaceId) {
		String sdkVersion = "5.3.0.release.94";
		String paramStr = String.format("%s%s%s%s%s", userId, sid, deviceId, spaceId, sdkVersion);
		String hexString = SHA256.getAsHexString(paramStr);
		AccountLogger.log(TAG, "getAccountLoginUploadParamHash>>>userId:" + userId + ",sid:" + sid + ",deviceId:" + deviceId + ",spaceId:" + spaceId + ",sdkVersion:" + sdkVersion + ",paramHash:" + hexString);
		return hexString;
	}

	private static void saveUploadStatusToLocal(String paramHash, boolean uploadSuccess) {
		getSp(SP_NAME_UPLOAD_STATUS).edit().putBoolean(paramHash, uploadSuccess).apply();
	}

	private static void saveUploadDeviceIdToLocal(String sid, String deviceId) {
		getSp(SP_NAME_UPLOAD_SID_ADN_DEV_ID).edit().putString(sid, deviceId).apply();
	}

	private static String getUploadedDeviceIdFromLocal(String sid) {
		return getSp(SP_NAME_UPLOAD_SID_ADN_DEV_ID).getString(sid, "");
	}

	private static boolean isUploaded(String paramHash) {
		return getSp(SP_NAME_UPLOAD_STATUS).getBoolean(paramHash, false);
	}

	private static void saveRetryInfoToLocal(String key) {
		getSp(SP_NAME_UPLOAD_RETRY).edit().putLong(key, System.currentTimeMillis()).apply();
	}

	private static void removeLocalRetryInfo(String key) {
		getSp(SP_NAME_UPLOAD_RETRY).edit().remove(key).apply();
	}

	/**
	 * Each stored key that holds a Long time is rescheduled with whatever is left of the
	 * ten-minute interval.
	 */
	public static void retryLocalUpload() {
		Map<String, ?> retryAll = getSp(SP_NAME_UPLOAD_RETRY).getAll();
		Set<String> keySet = retryAll.keySet();
		AccountLogger.log(TAG, "retryLocalUpload>>>keySet=" + keySet);

		for (String key : keySet) {
			String[] userIdAndSid = parseRetryKey(key);
			// Keys that do not split into exactly two parts are skipped.
			if (userIdAndSid.length != 2) {
				continue;
			}
			Object timeObj = retryAll.get(key);
			if (!(timeObj instanceof Long)) {
				continue;
			}

			// remaining part of the retry interval since the stored retry time
			long lastUploadTime = (Long) timeObj;
			// Example: a record stored 4 minutes ago gives 600000 - 240000 = 360000 ms; after more
			// than ten minutes the delay is negative and the Handler runs the retry as soon as it
			// can.
			long last = RETRY_INTERVAL_TIME - (System.currentTimeMillis() - lastUploadTime);
			// This also rewrites the stored time to now, so the interval for the record starts
			// over.
			retryAccountLoginUpload(userIdAndSid[0], userIdAndSid[1], last);
		}
	}

	public static void clearAccountLoginUploadData() {
		AccountLogger.log(TAG, "clearAccountLoginUploadData>>>");
		// Tasks and posted retries are cancelled before the in-memory collections are cleared,
		// since clearing first would lose the references needed to cancel them.
		for (SimpleFutureTask<Boolean> task : sUploadingTaskList) {
			task.cancel(true);
		}
		for (Runnable runnable : sDelayRetryRunnableMap.values()) {
			sMainHandler.removeCallbacks(runnable);
		}
		sUploadingHashSet.clear();
		sUploadingTaskList.clear();
		sDelayRetryRunnableMap.clear();
		clearSpData();
	}

	private static void clearSpData() {
		getSp(SP_NAME_UPLOAD_STATUS).edit().clear().apply();
		getSp(SP_NAME_UPLOAD_RETRY).edit().clear().apply();
		getSp(SP_NAME_UPLOAD_SID_ADN_DEV_ID).edit().clear().apply();
	}

	private static SharedPreferences getSp(String spName) {
		// Every preference file comes from the application context held by XMPassportSettings and
		// is private to the app.
		return XMPassportSettings.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	private static String createRetryKey(String userId, String sid) {
		// Example: user 42 and sid abc give "42|abc"; parseRetryKey splits on the literal pipe to
		// get both back.
		return userId + "|" + sid;
	}

	private static String[] parseRetryKey(String key) {
		return key.split("\\|");
	}
}
