/*
 * Wraps a bound Android service that generates, stores and returns AES keys under an alias, and
 * uses the returned key bytes to do AES-GCM encryption and decryption locally. A caller sets the
 * key parameters through a constructor or the Builder, then calls connectToService. The
 * ServiceConnection callbacks set mService and tell the listener whether the binder is ready or
 * lost. registerKey and destroyKey forward to the service by alias. Both operation overloads fetch
 * the key bag once, cache it under mKeyLock, and use a clone of the raw key on each call.
 * Ciphertext is a 12-byte IV followed by the GCM output, and every failure is reported through
 * code[0] rather than thrown.
 */
package com.xiaomi.security.miunifiedencrypt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.xiaomi.trustservice.unifiedencryptservice.AesKeyBag;
import com.xiaomi.trustservice.unifiedencryptservice.IMiUnifiedEncryptService;

import java.util.Arrays;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MiUnifiedEncrypt {
    private static final String TAG = "unifiedEncryptSDK";
    private static final String SDK_VERSION = "1.0.6.2026.03.11";

    /**
     * Called by connectToService and by the connection callbacks. onServiceReady fires when the
     * binder is usable. onServiceLost fires when a bind fails, when a bind is already in flight,
     * when the connection drops, dies or returns a null binding, or when onServiceConnected
     * catches a RemoteException.
     */
    public interface ServiceReadyListener {
        void onServiceReady();
        void onServiceLost();
    }

    /**
     * Assigned only when a new bind actually starts. A listener passed while already connected, or
     * while a bind is in flight, is called once and not kept.
     */
    private ServiceReadyListener mServiceListener;

    private Context mContext = null;
    /**
     * Cache of the fetched key bag. A null value means "not fetched yet". It is filled lazily by
     * the operation methods or by onServiceConnected, and cleared together with mAppKey in
     * destroyKey.
     */
    private AesKeyBag mAesKeyBag = null;
    /**
     * These defaults are exactly the values registerKey accepts: 128 bits, encrypt plus decrypt,
     * NoPadding, GCM, AES, TEE and software. An instance from the two-argument constructor
     * therefore passes every validation check.
     */
    private int mKeySize = 128;
    private int mPurposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
    private String mEncryptionPaddings = KeyProperties.ENCRYPTION_PADDING_NONE;
    private String mBlockModes = KeyProperties.BLOCK_MODE_GCM;
    private String mAlgorithm = KeyProperties.KEY_ALGORITHM_AES;
    private int mSecurityLevel = SECURITY_LEVEL_TEE;
    private int mOperationLevel = OPERATION_LEVEL_SOFTWARE;
    private String mAlias;

    /**
     * Length in bytes of the IV that prefixes every ciphertext this class produces or accepts.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * registerKey accepts only SECURITY_LEVEL_TEE and OPERATION_LEVEL_SOFTWARE. The other levels
     * are declared but rejected there.
     */
    private static final int SECURITY_LEVEL_STRONGBOX = 2;
    private static final int SECURITY_LEVEL_TEE = 1;
    private static final int OPERATION_LEVEL_STRONGBOX = 2;
    private static final int OPERATION_LEVEL_TEE = 1;
    private static final int OPERATION_LEVEL_SOFTWARE = 0;

    private IMiUnifiedEncryptService mService = null;
    /**
     * mIsBinding is true from the bind request until a callback settles it. mIsBound is true once
     * bindService has accepted the request, so unbindService is only called on a live
     * registration. Both are volatile because the callbacks run on the main thread, while callers
     * may read these flags from other threads.
     */
    private volatile boolean mIsBinding = false;
    private volatile boolean mIsBound = false;
    /**
     * Serialises connectToService and disconnectFromService. The connection callbacks do not take
     * this lock.
     */
    private final Object mBindLock = new Object();
    /**
     * Holds exactly keyLength/8 bytes copied from the key bag. Operations take a clone under
     * mKeyLock, so a concurrent destroyKey that zeroes and drops this array cannot change the key
     * a running cipher uses.
     */
    private volatile byte[] mAppKey;
    private final Object mKeyLock = new Object();

    /**
     * Unlike the enclosing class, Builder fields start at zero or null. A Builder with only a
     * context and alias yields purposes 0, so registerKey fails its purpose check and returns -4.
     * Each parameter that registerKey validates must be set explicitly.
     */
    public static final class Builder {
        private Context mContext;
        private String mAlias;
        private int mPurposes;
        private int mKeySize;
        private String mEncryptionPaddings;
        private String mBlockModes;
        private String mAlgorithm;
        private int mSecurityLevel;
        private int mOperationLevel;

        public Builder(Context context, String alias) {
            mContext = context;
            mAlias = alias;
        }

        public Builder setKeyPurposes(int purposes) {
            mPurposes = purposes;
            return this;
        }

        public Builder setKeyAlgorithm(String algorithm) {
            mAlgorithm = algorithm;
            return this;
        }

        public Builder setKeySize(int size) {
            mKeySize = size;
            return this;
        }

        public Builder setEncryptionPaddings(String pad) {
            mEncryptionPaddings = pad;
            return this;
        }

        public Builder setBlockModes(String mode) {
            mBlockModes = mode;
            return this;
        }

        public Builder setSecurityLevel(int level) {
            mSecurityLevel = level;
            return this;
        }

        public Builder setOperationLevel(int level) {
            mOperationLevel = level;
            return this;
        }

        /**
         * Passes the fields through without checking them. Validation happens only in registerKey.
         */
        public MiUnifiedEncrypt build() {
            Log.d(TAG, "build MiUnifiedEncrypt");
            MiUnifiedEncrypt encrypt = new MiUnifiedEncrypt(mContext, mAlias, mKeySize, mPurposes, mEncryptionPaddings,
                    mBlockModes, mAlgorithm, mSecurityLevel, mOperationLevel);
            return encrypt;
        }
    }

    /**
     * Keeps the field defaults declared above for every key parameter.
     */
    public MiUnifiedEncrypt(Context context, String alias) {
        mContext = context;
        mAlias = alias;
    }

    /**
     * Values are stored as given and checked only when registerKey runs.
     */
    public MiUnifiedEncrypt(Context context, String alias, int keySize, int purposes,
            String encryptionPadding, String blockModes, String algorithm, int securityLevel, int operationLevel) {
        mContext = context;
        mAlias = alias;
        mKeySize = keySize;
        mPurposes = purposes;
        mEncryptionPaddings = encryptionPadding;
        mBlockModes = blockModes;
        mAlgorithm = algorithm;
        mSecurityLevel = securityLevel;
        mOperationLevel = operationLevel;
    }

    /**
     * Connect to the unified encrypt service and get service instance
     * @param context Activity or Service context
     */
    public void connectToService(Context context, ServiceReadyListener listener) {
        // Holding mBindLock makes the state checks and the bindService call one step relative to
        // other connect or disconnect calls.
        synchronized (mBindLock) {
            String callerInfo = getCallerInfo();
            String packageName = context.getPackageName();
            int pid = android.os.Process.myPid();
            int uid = android.os.Process.myUid();

            // Already connected: the listener is told at once and is not stored.
            if (mService != null) {
                Log.d(TAG, "Service already connected" );
                if (listener != null) {
                    listener.onServiceReady();
                }
                return;
            }
            // A bind is already pending. This caller gets onServiceLost, and the earlier listener
            // stays registered for the outcome.
            if (mIsBinding) {
                Log.d(TAG, "Service is binding, skip duplicate request" );
                if (listener != null) {
                    listener.onServiceLost();
                }
                return;
            }
            // Stored before binding because the result arrives later through mConnection, usually
            // after this method has returned.
            mServiceListener = listener;
            mIsBinding = true;

            // Reached when a registration exists but mService is null, for example after
            // onServiceDisconnected or a RemoteException during connect. Unbinding first keeps one
            // ServiceConnection from being registered twice.
            if (mIsBound) {
                try {
                    context.unbindService(mConnection);
                } catch (Exception e) {
                    Log.w(TAG, "unbindService before rebind failed: " + e);
                }
                mIsBound = false;
            }

            boolean result = false;
            // Setting the package makes the intent explicit, so the bind resolves only to that
            // package's service.
            Intent bindIntent = new Intent();
            bindIntent.setAction("com.xiaomi.trustservice.unifiedencryptservice.IMiUnifiedEncryptService");
            bindIntent.setPackage("com.xiaomi.trustservice");

            // A true result only means the request was accepted. mService is set later, in
            // onServiceConnected.
            result = context.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);

            Log.d(TAG, "Service binding result:" + result );
            if (result) {
                mIsBound = true;
            } else {
                mIsBinding = false;
                mService = null;
                Log.d(TAG, "Service binding fail" );
                if (listener != null) {
                    listener.onServiceLost();
                }
            }
        }
    }

    /**
     * Scans at most the first ten stack frames. It returns the first frame outside this class,
     * java.lang.Thread and dalvik.system, formatted as class.method(file:line), or "unknown" if
     * none qualifies. In practice this is the code that called connectToService.
     */
    private String getCallerInfo() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stack.length && i < 10; i++) {
            StackTraceElement el = stack[i];
            String className = el.getClassName();
            if (!className.equals(MiUnifiedEncrypt.class.getName())
                    && !className.startsWith("java.lang.Thread")
                    && !className.startsWith("dalvik.system")) {
                return el.getClassName() + "." + el.getMethodName() + "(" + el.getFileName() + ":" + el.getLineNumber() + ")";
            }
        }
        return "unknown";
    }

    /**
     * Disconnect from the unified encrypt service and clean up resources
     * @param context Activity or Service context for unbindService
     */
    public void disconnectFromService(Context context) {
        // Unbinding through unbindService does not trigger onServiceDisconnected, so the listener
        // is not notified here. The key cache is left in place, so operations can still run on an
        // already-fetched key after disconnecting.
        synchronized (mBindLock) {
            if (mConnection != null && mIsBound) {
                try {
                    context.unbindService(mConnection);
                } catch (Exception e) {
                    Log.w(TAG, "unbindService failed: " + e);
                }
                mIsBound = false;
            }
            // Cleared whether or not an unbind happened, so isConnected turns false and a fresh
            // connectToService can bind again.
            mIsBinding = false;
            mService = null;
        }
    }

    /**
     * Check if service is connected
     */
    public boolean isConnected() {
        // mService is set at the start of onServiceConnected, so this can return true before that
        // callback has finished fetching the key and notifying the listener.
        return mService != null;
    }

    /**
     * Checks run in a fixed order, and the first failure decides the code. The sequence is alias
     * -3, purposes -4, padding -12, block mode -9, security level -9, operation level -9,
     * algorithm -6, key size -8. After that comes the connection (-17). Otherwise it returns the
     * service's result, with 0 meaning success. A RemoteException gives -1000. The local key cache
     * is not touched, so an already-cached key stays in use until destroyKey.
     */
    public int registerKey() {
        try {
            if (mAlias == null) {
                Log.e(TAG, "alias can not be null!");
                return -3;
            }

            // Accepts exactly ENCRYPT, DECRYPT, or both combined. Any extra purpose bit, such as
            // SIGN, makes the value unequal to all three and returns -4.
            if (mPurposes != KeyProperties.PURPOSE_ENCRYPT && mPurposes != KeyProperties.PURPOSE_DECRYPT
                    && mPurposes != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
                Log.e(TAG, "Currently only supported Purpose of KeyProperties.PURPOSE_ENCRYPT and KeyProperties.PURPOSE_DECRYPT");
                return -4;
            }

            if (mEncryptionPaddings == null || !mEncryptionPaddings.equals(KeyProperties.ENCRYPTION_PADDING_NONE)) {
                Log.e(TAG, "Currently only supported Padding of NoPadding");
                return -12;
            }

            if (mBlockModes == null || !mBlockModes.equals(KeyProperties.BLOCK_MODE_GCM)) {
                Log.e(TAG, "Currently only supported BlockMode of" + KeyProperties.BLOCK_MODE_GCM);
                return -9;
            }

            if (mSecurityLevel != SECURITY_LEVEL_TEE) {
                Log.e(TAG, "Currently only supported SecurityLevel of TEE");
                return -9;
            }
            if (mOperationLevel != OPERATION_LEVEL_SOFTWARE) {
                Log.e(TAG, "Currently only supported OperationLevel of software");
                return -9;
            }

            if (mAlgorithm == null || !mAlgorithm.equals(KeyProperties.KEY_ALGORITHM_AES)) {
                Log.e(TAG, "Currently only supported Algorithm of AES");
                return -6;
            }

            // For example, 512 fails here with -8, while 192 passes.
            if (mKeySize != 128 && mKeySize != 192 && mKeySize != 256) {
                Log.e(TAG, "Currently only supported AES key 128 or 192 or 256!");
                return -8;
            }

            // The bag carries only the parameters. Its key field is not set here.
            AesKeyBag aesKeyBag = new AesKeyBag();
            aesKeyBag.alias = mAlias;
            aesKeyBag.purposes = mPurposes;
            aesKeyBag.paddings = mEncryptionPaddings;
            aesKeyBag.blockModes = mBlockModes;
            aesKeyBag.securityLevel = mSecurityLevel;
            aesKeyBag.operationLevel = mOperationLevel;
            aesKeyBag.keyLength = mKeySize;

            // Parameter checks come first, so bad settings are reported even while disconnected.
            if (mService == null) {
                Log.e(TAG, "Service disconnect. Please re-connect.");
                return -17;
            }
            int ret = mService.genAesKeyBag(aesKeyBag);
            if (ret != 0) {
                Log.e(TAG, "genAesKeyBag fail. " + ret);
            }

            return ret;
        } catch (RemoteException e) {
            Log.e(TAG, "registerKey error:" + e);
            return -1000;
        }
    }

    /**
     * Local copies are zeroed and dropped before the service is checked. The cache is therefore
     * cleared even when this returns -17 or the remote delete fails.
     */
    public int destroyKey() {
        try {
            synchronized (mKeyLock) {
                if (mAesKeyBag != null) {
                    Arrays.fill(mAesKeyBag.key, (byte)0);
                    mAesKeyBag = null;
                    // Only the cached array is zeroed. Clones held by operations already running
                    // are separate arrays.
                    Arrays.fill(mAppKey, (byte)0);
                    mAppKey = null;
                }
            }

            if (mService == null) {
                Log.e(TAG, "Service disconnect. Please re-connect.");
                return -17;
            }
            int ret = mService.deleteAesKeyBag(mAlias);
            if (ret != 0) {
                Log.e(TAG, "destroyKey fail. " + ret );
            }

            return ret;
        } catch (RemoteException e) {
            Log.d(TAG, "destroyKey fail. " + e.toString());
            return -1000;
        }
    }

    /**
     * Each element is processed independently with the same key. If any element fails, the results
     * gathered so far are discarded and null is returned, with code[0] set. A null or empty code
     * array returns null and no code can be reported.
     */
    public Vector<byte[]> operation(Vector<byte[]> messages, int opMode, int[] code) {
        Vector<byte[]> appMessages;
        byte[] ivTmp;
        byte[] encodedTmp;

        if (code == null || code.length <= 0) {
            Log.e(TAG, "errorCode is null or <= 0" );
            return null;
        }
        code[0] = 0;
        
        try {
            if (messages == null) {
                Log.e(TAG, "messages is null");
                code[0] = -3;
                return null;
            }

            final byte[] appKey;
            // First use with an empty cache fetches the key bag from the service. Later calls skip
            // the service entirely, so they work even after a disconnect until destroyKey clears
            // the cache.
            synchronized (mKeyLock) {
            if (mAesKeyBag == null) {
                AesKeyBag tmpAesKeyBag[] = new AesKeyBag[1];
                if (mService == null) {
                    Log.e(TAG, "Service disconnect. Please re-connect.");
                    code[0] = -17;
                    return null;
                }
                int ret = mService.getAesKeyBag(mAlias, tmpAesKeyBag);
                if (ret != 0) {
                    Log.e(TAG, "get aesKeyBag fail: " + ret);
                    code[0] = ret;
                    return null;
                }
                // Copies the first keyLength/8 bytes of the bag's key. For example, keyLength 256
                // gives a 32-byte AES key. A bag whose key array is shorter makes arraycopy throw,
                // which is reported as -1000.
                byte[] tmpAppKey = new byte[tmpAesKeyBag[0].keyLength/8];
                System.arraycopy(tmpAesKeyBag[0].key, 0, tmpAppKey, 0, tmpAesKeyBag[0].keyLength/8);
                mAppKey = tmpAppKey;
                mAesKeyBag = tmpAesKeyBag[0];
                if (mAesKeyBag == null) {
                    Log.e(TAG, "get aesKeyBag fail");
                    code[0] = -1000;
                    return null;
                }
            }
            // The clone is taken inside the lock, so the cipher below never reads the shared
            // array.
            appKey = mAppKey.clone();
            }

            Log.d(TAG, "opMode:" + opMode);
            appMessages = new Vector<byte[]>();
            for (byte[] message : messages) {
                SecretKeySpec secretKey = new SecretKeySpec(appKey, KeyProperties.KEY_ALGORITHM_AES);
                // A fresh Cipher is created per message, so each encryption gets its own
                // provider-generated IV.
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

                // Input layout is a 12-byte IV, then the ciphertext with a 16-byte tag, because of
                // the 128-bit tag length. For example, a 30-byte input gives 12 IV bytes and 18
                // bytes for doFinal, which yields 2 plaintext bytes. A wrong key or altered data
                // fails tag verification and lands in the catch as -1000, as does an input shorter
                // than 12 bytes.
                if (opMode == Cipher.DECRYPT_MODE) {
                    ivTmp = new byte[GCM_IV_LENGTH];
                    System.arraycopy(message, 0, ivTmp, 0, GCM_IV_LENGTH);
                    cipher.init(opMode, secretKey, new GCMParameterSpec(128, ivTmp));
                    encodedTmp = cipher.doFinal(message, GCM_IV_LENGTH, message.length-GCM_IV_LENGTH);
                    appMessages.add(encodedTmp);
                } else if (opMode == Cipher.ENCRYPT_MODE) {
                    // Initialising without parameters lets the provider pick a random IV, which
                    // getIV then returns.
                    cipher.init(opMode, secretKey);
                    encodedTmp = cipher.doFinal(message, 0, message.length);

                    ivTmp = cipher.getIV();
                    if (ivTmp.length != GCM_IV_LENGTH) {
                        Log.e(TAG, "ivTmp length is " + ivTmp.length );
                        code[0] = -11;
                        return null;
                    }

                    // Output layout is IV, then ciphertext, then tag. For example, 5 plaintext
                    // bytes give 12 + 5 + 16 = 33 bytes, matching what the decrypt branch expects.
                    byte[] encrypted = new byte[ivTmp.length + encodedTmp.length];
                    System.arraycopy(ivTmp, 0, encrypted, 0, ivTmp.length);
                    System.arraycopy(encodedTmp, 0, encrypted, ivTmp.length, encodedTmp.length);

                    appMessages.add(encrypted);
                } else {
                    Log.d(TAG, "not support opMode:" + opMode );
                    code[0] = -9;
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "opertion fail: " + e.toString());
            code[0] = -1000;
            return null;
        }
        
        return appMessages;
    }

    /**
     * Same contract as the Vector overload, applied to a single message: null on failure with the
     * reason in code[0], or the result with code[0] left at 0.
     */
    public byte[] operation(byte[] message, int opMode, int[] code) {
        byte[] encodedTmp;
        byte[] ivTmp;

        if (code == null || code.length <= 0) {
            Log.e(TAG, "errorCode is null or <= 0");
            return null;
        }
        code[0] = 0;

        try {
            if (message == null) {
                Log.e(TAG, "messages is null");
                code[0] = -3;
                return null;
            }

            final byte[] appKey;
            synchronized (mKeyLock) {
            if (mAesKeyBag == null) {
                Log.d(TAG, "get mAesKeyBag");
                AesKeyBag tmpAesKeyBag[] = new AesKeyBag[1];
                if (mService == null) {
                    Log.e(TAG, "Service disconnect. Please re-connect.");
                    code[0] = -17;
                    return null;
                }
                int ret = mService.getAesKeyBag(mAlias, tmpAesKeyBag);
                if (ret != 0) {
                    Log.e(TAG, "get aesKeyBag fail: " + ret);
                    code[0] = ret;
                    return null;
                }

                byte[] tmpAppKey = new byte[tmpAesKeyBag[0].keyLength/8];
                System.arraycopy(tmpAesKeyBag[0].key, 0, tmpAppKey, 0, tmpAesKeyBag[0].keyLength/8);
                mAppKey = tmpAppKey;
                mAesKeyBag = tmpAesKeyBag[0];

                if (mAesKeyBag == null) {
                    Log.e(TAG, "get aesKeyBag fail");
                    code[0] = -1000;
                    return null;
                }
            }
            appKey = mAppKey.clone();
            }

            SecretKeySpec secretKey = new SecretKeySpec(appKey, KeyProperties.KEY_ALGORITHM_AES);
            // Builds the transformation string "AES/GCM/NoPadding", the same one the Vector
            // overload names directly.
            Cipher _gcmcipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_GCM + "/"
                    + KeyProperties.ENCRYPTION_PADDING_NONE);

            // decrypt
            if (opMode == Cipher.DECRYPT_MODE) {
                // The IV is read straight from message[0..12), with no copy. A message shorter
                // than 12 bytes throws and is reported as -1000.
                _gcmcipher.init(opMode, secretKey, new GCMParameterSpec(128, message, 0, 12));
                return _gcmcipher.doFinal(message, 12, message.length - 12);
            } else if (opMode == Cipher.ENCRYPT_MODE) {            // encrypt
                _gcmcipher.init(opMode, secretKey);
                encodedTmp = _gcmcipher.doFinal(message, 0, message.length);

                ivTmp = _gcmcipher.getIV();
                if (ivTmp.length != GCM_IV_LENGTH) {
                    Log.e(TAG, "ivTmp length is " + ivTmp.length);
                    code[0] = -11;
                    return null;
                }

                byte[] encrypted = new byte[ivTmp.length + encodedTmp.length];
                System.arraycopy(ivTmp, 0, encrypted, 0, ivTmp.length);
                System.arraycopy(encodedTmp, 0, encrypted, ivTmp.length, encodedTmp.length);
                return encrypted;
            } else {
                Log.d(TAG, "not support opMode:" + opMode);
                code[0] = -9;
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "opertion fail: " + e.toString());
            code[0] = -1000;
            return null;
        }
    }

    /**
     * Runs on the main thread, asynchronously after bindService. It owns the transitions of
     * mService and mIsBinding once a bind has started.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Assigned before the version and key calls, so isConnected can turn true while this
            // method is still running.
            mService = IMiUnifiedEncryptService.Stub.asInterface(service);
            Log.d(TAG, "entry onServiceConnected, class:" + className);
            try {
                String serviceVer = mService.getVersion();
                Log.d(TAG, "service version: " + serviceVer);
                Log.d(TAG, "SDK version:" + SDK_VERSION );
                // Prefetches the key if none is cached. A non-zero result is only logged and the
                // service is still reported ready, so the operation methods retry the fetch on
                // first use.
                if (mAesKeyBag == null) {
                    AesKeyBag tmpAesKeyBag[] = new AesKeyBag[1];
                    if (mService == null) {
                        Log.w(TAG, "Service disconnect. Please re-connect.");
                    }
                    int ret = mService.getAesKeyBag(mAlias, tmpAesKeyBag);
                    if (ret == 0) {
                        mAesKeyBag = tmpAesKeyBag[0];
                        byte[] tmpAppKey = new byte[mAesKeyBag.keyLength/8];
                        System.arraycopy(mAesKeyBag.key, 0, tmpAppKey, 0, mAesKeyBag.keyLength/8);
                        mAppKey = tmpAppKey;
                        Log.w(TAG, "get aesKeyBag successful");
                    } else {
                        Log.w(TAG, "get aesKeyBag fail: " + ret);
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "connect service fail. " + e);
                if (mServiceListener != null) {
                    mServiceListener.onServiceLost();
                }
                mService = null;
                mIsBinding = false;
                return;
            }
            if (mServiceListener != null) {
                mServiceListener.onServiceReady();
                mIsBinding = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.e(TAG, "unifiedEncrypt service disconnect.");
            mIsBinding = false;
            mService = null;
            if (mServiceListener != null) {
                mServiceListener.onServiceLost();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e(TAG, "unifiedEncrypt service binding died.");
            mIsBinding = false;
            mService = null;
            if (mServiceListener != null) {
                mServiceListener.onServiceLost();
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.e(TAG, "unifiedEncrypt service returned null binding.");
            mIsBinding = false;
            mService = null;
            if (mServiceListener != null) {
                mServiceListener.onServiceLost();
            }
        }
    };
}
