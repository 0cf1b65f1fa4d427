/*
 * Keeps one binding to the keychain service in the com.miui.cloudservice package and fetches
 * AppKeyInfo records from it, caching them by app key version. Each fetch first makes sure an RSA
 * transfer key exists in AndroidKeyStore. It then binds the service if needed and waits up to 30 s
 * for the connection, sends the namespace and the Base64 public key with a pooled callback, and
 * caches the result. Every fetch schedules a delayed unbind that only takes effect when no fetch
 * is running. init must run before release, setAppKeyExpired and both getAppKeyInfo methods;
 * otherwise checkInit throws IllegalArgumentException.
 */
package com.xiaomi.e2ee.appkey;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.xiaomi.e2ee.E2EEException;
import com.xiaomi.e2ee.utils.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ServiceConnection, so bindService and unbindService both pass this, and the
 * connection callbacks share this object's monitor with getService.
 */
public class AppKeyServiceManager implements ServiceConnection {

  private static final String TAG = "AppKeyServiceManager_Log";
  /**
   * volatile so the double-checked locking in getInstance never hands out a reference to a
   * half-built instance.
   */
  private static volatile AppKeyServiceManager sInstance;
  private static final String SERVICE_PACKAGE = "com.miui.cloudservice";
  private static final String SERVICE_ACTION = "com.cloud.action.BRIVATOR_KEYCHAIN";
  private Context mAppContext;
  private IBrivaTorKeyChainService mService;
  private String mNameSpace;
  /**
   * 30 000 ms. It is both the longest getService waits for a connection and the delay before the
   * unbind check in unbindServiceDelay.
   */
  private static final long WAIT_FOR_BIND_SERVICE = 30 * 1000;
  /**
   * Set as soon as bindService is accepted, before the connection arrives. It is cleared on
   * disconnect or on the delayed unbind, so the next getService binds again.
   */
  private volatile boolean mIsBind = false;
  /**
   * While false, the next getAppKeyInfo() fetches the current key from the remote side.
   * setAppKeyExpired, which the status broadcast also calls, resets it.
   */
  private volatile boolean mIsAppKeyInit = false;
  private volatile AppKeyInfo mAppKeyInfo;
  private final Object mFlushAppKeyLock = new Object();
  /**
   * Keyed by AppKeyInfo.appKeyVersion. A concurrent map, so cache reads in getAppKeyInfo(long) can
   * run without any lock.
   */
  private final Map<Long, AppKeyInfo> mAppKeyPool = new ConcurrentHashMap<>();

  /**
   * Runs with this object's monitor, which getService released inside wait, and notifyAll wakes
   * every thread blocked there. The receiver is registered only while a connection exists.
   */
  public synchronized void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    mService = IBrivaTorKeyChainService.Stub.asInterface(iBinder);
    notifyAll();
    registerE2EEStatusChangeReceiver();
    Log.i(TAG, "onServiceConnected");
  }

  /**
   * Clearing mIsBind makes the next getService call bindService again instead of waiting on a dead
   * binding.
   */
  public synchronized void onServiceDisconnected(ComponentName componentName) {
    mService = null;
    mIsBind = false;
    unRegisterE2EEStatusChangeReceiver();
    Log.i(TAG, "onServiceDisconnected");
  }

  private AppKeyServiceManager() {

  }

  /**
   * Returns null when bindService refuses the intent. Otherwise wait releases the monitor so
   * onServiceConnected can set mService and notify. If mService is still null after the wait, it
   * throws RemoteException, which the fetch methods turn into E2EEException -200.
   */
  private synchronized IBrivaTorKeyChainService getService()
      throws InterruptedException, RemoteException {
    if (!mIsBind) {
      Intent intent = new Intent();
      intent.setAction(SERVICE_ACTION);
      intent.setPackage(SERVICE_PACKAGE);
      if (!mAppContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
        return null;
      }
      mIsBind = true;
    }
    if (mService == null) {
      wait(WAIT_FOR_BIND_SERVICE);
    }
    if (mService == null) {
      throw new RemoteException("bind service time out");
    }
    return mService;
  }

  /**
   * Empties the version cache and the per-version lock map. mIsAppKeyInit and mAppKeyInfo are left
   * as they are.
   */
  public void release() {
    checkInit();
    mAppKeyPool.clear();
    mVersionLock.clear();
  }

  public static AppKeyServiceManager getInstance() {
    if (sInstance == null) {
      synchronized (AppKeyServiceManager.class) {
        if (sInstance == null) {
          sInstance = new AppKeyServiceManager();
        }
      }
    }
    return sInstance;
  }

  public void init(Context context, String nameSpace) {
    mNameSpace = nameSpace;
    mAppContext = context.getApplicationContext();
  }

  // 耗时操作，放在子线程保证
  public AppKeyInfo getAppKeyInfo() throws E2EEException, InterruptedException {
    checkInit();
    // Double-checked so concurrent callers run at most one remote fetch. Threads that lose the
    // race block on mFlushAppKeyLock and then see the flag set.
    if (!mIsAppKeyInit) {
      synchronized (mFlushAppKeyLock) {
        if (!mIsAppKeyInit) {
          flushAppKeyInfoLocked(true);
          // Set even when flushAppKeyInfoLocked returned early because binding failed. mAppKeyInfo
          // then keeps its earlier value, which is null on a first call, until setAppKeyExpired
          // clears the flag.
          mIsAppKeyInit = true;
        }
      }
    }
    return mAppKeyInfo;
  }

  // 耗时操作
  public AppKeyInfo getAppKeyInfo(long appKeyVersion)
      throws E2EEException, InterruptedException {
    checkInit();
    // The fast path needs no lock. Each version has its own lock object, so fetches for different
    // versions run in parallel, while a second caller for the same version waits and then finds it
    // cached.
    AppKeyInfo cacheAppKeyInfo = getAppKeyInfoFromCache(appKeyVersion);
    if (cacheAppKeyInfo != null) {
      return cacheAppKeyInfo;
    }
    synchronized (getOrCreateLockByVersion(appKeyVersion)) {
      if(getAppKeyInfoFromCache(appKeyVersion) == null) {
        getAppKeyInfoLocked(appKeyVersion);
      }
    }
    // Read again from the cache rather than taken from getAppKeyInfoLocked. This returns null if
    // binding failed or the service gave no result.
    return getAppKeyInfoFromCache(appKeyVersion);
  }

  private final Map<Long, Object> mVersionLock = new HashMap<>();
  private final AtomicInteger mServiceUsingCount = new AtomicInteger();

  /**
   * Synchronized on this because mVersionLock is a plain HashMap. Two threads asking for the same
   * version always get the same lock object.
   */
  private synchronized Object getOrCreateLockByVersion(long version) {
    Object lock = mVersionLock.get(version);
    if(lock == null) {
      lock = new Object();
      mVersionLock.put(version, lock);
    }
    return lock;
  }

  public void setAppKeyExpired() {
    checkInit();
    Log.i(TAG, "set appkey expired");
    mIsAppKeyInit = false;
  }

  /**
   * Replaces only the DECRYPT_APPKEY value with its RSA-decrypted form and keeps the other fields.
   * The input must be a JSON object holding that key, or JSONException is thrown.
   */
  public String decryptJsonStr(String raw) throws JSONException, E2EEException {
    JSONObject jsonObject = new JSONObject(raw);
    String encryptStr = jsonObject.getString(AppKeyInfo.DECRYPT_APPKEY);
    jsonObject.put(AppKeyInfo.DECRYPT_APPKEY, decryptRsaAppKey(encryptStr));
    return jsonObject.toString();
  }

  /**
   * getAppKeyInfo() calls this with true while holding mFlushAppKeyLock. With true the service's
   * getRemoteAppKeyInfo is used; with false its getAppKeyInfo.
   */
  public void flushAppKeyInfoLocked(boolean isGetRemote) throws E2EEException, InterruptedException {
    boolean isSuccess = true;
    OnGetAppKeyCallback callback = AppKeyCallBackPool.getBinder();
    // Obtained before the try block, so a keystore failure throws E2EEException -500 without
    // changing mServiceUsingCount or scheduling an unbind.
    String tranKey = TransferKeyContext.getOrCreateTransferKeyInKeyStoreLocked();
    try {
      // Incremented before getService, so an unbind check that fires during this fetch sees a
      // non-zero count and leaves the binding alone.
      mServiceUsingCount.incrementAndGet();
      IBrivaTorKeyChainService service = getService();
      if (service == null) {
        Log.i(TAG, "bind service failed, return");
        return;
      }
      if(isGetRemote) {
        service.getRemoteAppKeyInfo(mNameSpace, tranKey, callback);
      } else {
        service.getAppKeyInfo(mNameSpace, tranKey, callback);
      }
      AppKeyInfo appKeyInfo = callback.getResult();
      // mAppKeyInfo is replaced even when the result is null, while cacheAppKeyInfo ignores null.
      mAppKeyInfo = appKeyInfo;
      cacheAppKeyInfo(mAppKeyInfo);
    } catch (RemoteException e) {
      isSuccess = false;
      throw new E2EEException(-200, e.getMessage());
    } finally {
      // The callback goes back to the pool only when no RemoteException occurred.
      if (isSuccess) {
        callback.resetCountDown();
        AppKeyCallBackPool.recycle(callback);
      }
      mServiceUsingCount.decrementAndGet();
      // Runs on every path, including the early return when binding failed, so each fetch
      // schedules one unbind check.
      unbindServiceDelay();
    }
  }


  /**
   * Repeats the cache check because another thread may have cached this version before the caller
   * got the version lock.
   */
  private AppKeyInfo getAppKeyInfoLocked(long version) throws E2EEException, InterruptedException {
    AppKeyInfo cacheAppKeyInfo = getAppKeyInfoFromCache(version);
    if (cacheAppKeyInfo != null) {
      return cacheAppKeyInfo;
    }
    boolean isSuccess = true;
    OnGetAppKeyCallback callback = AppKeyCallBackPool.getBinder();
    String tranKey = TransferKeyContext.getOrCreateTransferKeyInKeyStoreLocked();
    try {
      mServiceUsingCount.incrementAndGet();
      IBrivaTorKeyChainService service = getService();
      if (service == null) {
        Log.i(TAG, "bind service failed, return");
        return null;
      }
      service.getAppKeyInfoByVersion(mNameSpace, version, tranKey, callback);
      AppKeyInfo appKeyInfo = callback.getResult();
      cacheAppKeyInfo(appKeyInfo);
      return appKeyInfo;
    } catch (RemoteException e) {
      isSuccess = false;
      throw new E2EEException(-200, e.getMessage());
    } finally {
      if (isSuccess) {
        callback.resetCountDown();
        AppKeyCallBackPool.recycle(callback);
      }
      mServiceUsingCount.decrementAndGet();
      unbindServiceDelay();
    }
  }


  /**
   * Each call makes a one-thread scheduler, queues a single check 30 s later, and shuts the
   * scheduler down; the queued task still runs. Example: fetch A ends at t=0 and fetch B runs from
   * t=10 s to t=40 s. A's check at t=30 s sees a count of 1 and skips; B's check at t=70 s sees 0
   * and unbinds.
   */
  private void unbindServiceDelay() {
    final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    service.schedule(() -> {
      synchronized (this) {
        if (mService != null && mIsBind) {
          if (mServiceUsingCount.get() == 0) {
            Log.i(TAG, "unbind keychain service");
            // unbindService does not trigger onServiceDisconnected, so mService and the receiver
            // are cleared here, and the next getService binds again and waits for the connection.
            mAppContext.unbindService(this);
            unRegisterE2EEStatusChangeReceiver();
            mService = null;
            mIsBind = false;
          }
        }
      }
    }, WAIT_FOR_BIND_SERVICE, TimeUnit.MILLISECONDS);
    service.shutdown();
  }

  /**
   * Null results are skipped. A record whose version is already cached replaces the stored one.
   */
  private void cacheAppKeyInfo(AppKeyInfo appKeyInfo) {
    if (appKeyInfo != null) {
      mAppKeyPool.put(appKeyInfo.appKeyVersion, appKeyInfo);
    }
  }

  private void checkInit() {
    if (mAppContext == null || mNameSpace == null) {
      throw new IllegalArgumentException("context is null or nameSpace is null");
    }
  }

  private AppKeyInfo getAppKeyInfoFromCache(long version) {
    return mAppKeyPool.get(version);
  }

  /**
   * Decodes the Base64 input, decrypts it with the transfer private key, and encodes the plaintext
   * back to Base64. The same flag value, 11, is used for both decoding and encoding. Any cipher
   * failure becomes E2EEException -400.
   */
  private String decryptRsaAppKey(String encryptStr) throws E2EEException {
    try {
      PrivateKey privateKey = TransferKeyContext.getTransferPrivateKey();
      Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
      cipher.init(Cipher.DECRYPT_MODE, privateKey);
      byte[] raw = Base64.decode(encryptStr, 11);
      return Base64.encodeToString(cipher.doFinal(raw), 11);
    } catch (NoSuchAlgorithmException
        | NoSuchPaddingException
        | InvalidKeyException
        | IllegalBlockSizeException
        | BadPaddingException e) {
      throw new E2EEException(-400, e);
    }
  }

  /**
   * Owns the RSA transfer key pair stored in AndroidKeyStore under one alias. The fetch methods
   * pass its public key to the service as tranKey, and decryptRsaAppKey uses the matching private
   * key.
   */
  private static class TransferKeyContext {
    private static final String TRANSFER_KEY_ALIAS = "e2ee.transferkey";

    /**
     * static synchronized so threads do not look up or generate the key at the same time. An
     * existing entry is reused, so the public key stays the same across calls and process
     * restarts.
     */
    private static synchronized String getOrCreateTransferKeyInKeyStoreLocked()
        throws E2EEException {
      KeyStore androidKeyStore = getAndroidKeyStore();
      try {
        KeyStore.PrivateKeyEntry entry =
            (KeyStore.PrivateKeyEntry) androidKeyStore.getEntry(TRANSFER_KEY_ALIAS, null);
        if (entry != null) {
          return getPubKeyStr(entry.getCertificate().getPublicKey());
        }
      } catch (KeyStoreException | UnrecoverableEntryException | NoSuchAlgorithmException e) {
        throw new E2EEException(-500, e);
      }
      try {
        KeyPairGenerator generator =
            KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        // The SHA-1 digest and OAEP padding are what the RSA/ECB/OAEPPadding cipher in
        // decryptRsaAppKey uses by default. The keystore refuses operations with digests or
        // paddings the key does not list.
        generator.initialize(new KeyGenParameterSpec.Builder(TRANSFER_KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setDigests(KeyProperties.DIGEST_SHA1)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
            .setBlockModes("ECB")
            .setCertificateSerialNumber(BigInteger.TEN)
            .setCertificateSubject(new X500Principal("CN=" + TRANSFER_KEY_ALIAS))
            .build());
        KeyStore.PrivateKeyEntry entry =
            (KeyStore.PrivateKeyEntry) androidKeyStore.getEntry(TRANSFER_KEY_ALIAS, null);
        // Checked once more after initialize and before generating. If no entry exists,
        // generateKeyPair creates the pair and stores it in AndroidKeyStore under the alias.
        if (entry != null) {
          return getPubKeyStr(entry.getCertificate().getPublicKey());
        }
        KeyPair keyPair = generator.generateKeyPair();
        return getPubKeyStr(keyPair.getPublic());
      } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException
          | UnrecoverableEntryException | KeyStoreException | NoSuchProviderException e) {
        throw new E2EEException(-500, e);
      }
    }

    /**
     * Throws E2EEException -500 until some fetch has created the key, so decryptJsonStr works only
     * after a fetch.
     */
    private static PrivateKey getTransferPrivateKey() throws E2EEException {
      KeyStore androidKeyStore = getAndroidKeyStore();
      try {
        PrivateKey key = (PrivateKey) androidKeyStore.getKey(TRANSFER_KEY_ALIAS, null);
        if (key == null) {
          throw new E2EEException(-500, "not init e2ee transferKey");
        }
        return key;
      } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
        throw new E2EEException(-500, e);
      }
    }

    private static KeyStore getAndroidKeyStore() throws E2EEException {
      try {
        final KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // load(null) is how the AndroidKeyStore provider is initialised; it takes no stream or
        // password.
        ks.load(null);
        return ks;
      } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
        throw new E2EEException(-500, e);
      }
    }

    /**
     * getEncoded gives the X.509 SubjectPublicKeyInfo bytes of the key, which are Base64-encoded
     * with the same flag value used in decryptRsaAppKey.
     */
    private static String getPubKeyStr(PublicKey publicKey) {
      return Base64.encodeToString(publicKey.getEncoded(),
          11);
    }
  }



  /**
   * A status-change broadcast only clears mIsAppKeyInit, so the next getAppKeyInfo() fetches
   * again. Cached versions in mAppKeyPool stay.
   */
  private final BroadcastReceiver mE2EEStatusChangeReceiver = new BroadcastReceiver() {
    @SuppressWarnings("AddRemoveBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.i(TAG, "onReceive");
      setAppKeyExpired();
    }
  };

  @SuppressLint("UnspecifiedRegisterReceiverFlag")
  private void registerE2EEStatusChangeReceiver() {
    IntentFilter intentFilter = new IntentFilter("com.cloud.e2ee.E2EE_STATUS_CHANGED");
    // From TIRAMISU on, the exported flag is passed explicitly so broadcasts sent by other apps
    // are delivered. Older versions take the two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      mAppContext.registerReceiver(mE2EEStatusChangeReceiver, intentFilter,
          Context.RECEIVER_EXPORTED);
    } else {
      mAppContext.registerReceiver(mE2EEStatusChangeReceiver, intentFilter);
    }

  }

  /**
   * Called on disconnect and on the delayed unbind, each time after the connection registered the
   * receiver.
   */
  private void unRegisterE2EEStatusChangeReceiver() {
    mAppContext.unregisterReceiver(mE2EEStatusChangeReceiver);
  }
}
