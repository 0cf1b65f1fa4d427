/*
 * Keeps one shared MiUnifiedEncrypt client that turns note strings into marked Base64 ciphertext
 * and back. connectToService reads a persisted flag and goes one of two ways: through registerKey,
 * which builds an AES-128 GCM key spec and registers the key, or through
 * connectAfterKeyRegistered, which uses a plain client. Lost connections on both paths share one
 * counter and retry through connectToService after 1, 2 and then 3 seconds on the main thread. The
 * client must exist before encrypt and decrypt are called; when it is missing they only start a
 * reconnect, so encrypt returns its input unchanged and decrypt throws.
 */
package com.miui.notes.tool.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import com.miui.common.tool.Logger
import com.miui.notes.tool.PreferenceUtils
import com.xiaomi.security.miunifiedencrypt.MiUnifiedEncrypt
import java.nio.charset.StandardCharsets

object EncryptNewUtil {
    /**
     * Put in front of every ciphertext that encrypt produces; isEncryptedData and decrypt look for
     * it and strip it.
     */
    const val MI_UNIFIED_ENCRYPT_FLAG: String = "miunifiedencrypt_"
    
    private val TAG: String = EncryptNewUtil::class.java.simpleName
    
    /**
     * Both the builder and the plain constructor use this alias, so both connect paths address the
     * same key.
     */
    private const val KEY_ALIAS = "notes_key_alias"
    private const val MAX_RETRY_COUNT = 3
    /**
     * The retry delay is this value times retryCount, which gives 1000, 2000 and 3000 ms before
     * failure is reported.
     */
    private const val BASE_RETRY_DELAY_MS = 1000L
    
    /**
     * Null until registerKey or connectAfterKeyRegistered creates it, and set back to null by
     * disconnectFromService; encrypt and decrypt check it before each operation.
     */
    private var mMiUnifiedEncryptService: MiUnifiedEncrypt? = null
    
    private val retryHandler = Handler(Looper.getMainLooper())
    
    /**
     * Shared by both connect paths, so losses in either one count toward the same limit of three.
     * It goes back to 0 after a ready callback in connectAfterKeyRegistered or after retries are
     * given up.
     */
    @Volatile
    private var retryCount: Int = 0
    
    fun registerKey(
        context: Context?,
        callback: RegisterKeyCallback,
        serviceReadyListener: MiUnifiedEncrypt.ServiceReadyListener?,
    ) {
        Logger.d(TAG, "registerKey")
        try {
            // A client that already exists is reused as it is, even one made by the plain
            // constructor without this key spec.
            if (mMiUnifiedEncryptService == null) {
                mMiUnifiedEncryptService = MiUnifiedEncrypt.Builder(context, KEY_ALIAS)
                    .setKeyPurposes(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setKeyAlgorithm(KeyProperties.KEY_ALGORITHM_AES)
                    .setKeySize(128)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setSecurityLevel(1)
                    .setOperationLevel(0).build()
            }
            
            mMiUnifiedEncryptService?.connectToService(
                context, object : MiUnifiedEncrypt.ServiceReadyListener {
                    override fun onServiceReady() {
                        val registerKeyRet = mMiUnifiedEncryptService?.registerKey()
                        Logger.d(TAG, "registerKey-registerKeyRet:$registerKeyRet")
                        // A result of KEY_ALREADY_EXISTED (-2) counts as success, so registering
                        // again on a device that already holds the key does not fail.
                        if (registerKeyRet == 0 ||
                            registerKeyRet == EncryptNewErrorCode.KEY_ALREADY_EXISTED.code
                        ) {
                            // app key已存在，也认为注册成功
                            callback.onRegisterKeySuccess()
                            // The persisted flag sends later connectToService calls straight to
                            // connectAfterKeyRegistered.
                            PreferenceUtils.setIsKeyRegistered(true)
                        } else {
                            callback.onRegisterKeyFailed()
                        }
                    }
                    
                    override fun onServiceLost() {
                        Logger.d(TAG, "registerKey-onServiceLost")
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++
                            val delayTime = BASE_RETRY_DELAY_MS * retryCount
                            Logger.d(
                                TAG,
                                "registerKey-onServiceLost: retryCount = $retryCount, " + "retry after ${delayTime}ms"
                            )
                            // The retry goes through connectToService with serviceReadyListener,
                            // so the flag is checked again and its outcome reaches that listener
                            // rather than callback.
                            retryHandler.postDelayed({
                                connectToService(context, serviceReadyListener)
                            }, delayTime)
                        } else {
                            Logger.e(TAG, "registerKey-onServiceLost: retryCount fail")
                            callback.onRegisterKeyFailed()
                            retryCount = 0
                        }
                    }
                })
        } catch (e: Exception) {
            // Any exception from building or connecting reaches the caller wrapped as an unchecked
            // exception.
            throw RuntimeException(e)
        }
    }
    
    fun connectToService(context: Context?, serviceReadyListener: MiUnifiedEncrypt.ServiceReadyListener?) {
        val isKeyRegistered = PreferenceUtils.getIsKeyRegistered()
        Logger.d(TAG, "connectToService: isKeyRegistered = $isKeyRegistered")
        if (!isKeyRegistered) {
            // Turns key registration into listener events: success becomes onServiceReady and
            // failure becomes onServiceLost.
            registerKey(context, object : RegisterKeyCallback {
                override fun onRegisterKeySuccess() {
                    Logger.d(TAG, "connectToService-onRegisterKeySuccess")
                    serviceReadyListener?.onServiceReady()
                }
                
                override fun onRegisterKeyFailed() {
                    Logger.d(TAG, "connectToService-onRegisterKeyFailed")
                    serviceReadyListener?.onServiceLost()
                }
            }, serviceReadyListener)
        } else {
            connectAfterKeyRegistered(context, serviceReadyListener)
        }
    }
    
    private fun connectAfterKeyRegistered(
        context: Context?,
        serviceReadyListener: MiUnifiedEncrypt.ServiceReadyListener?,
    ) {
        Logger.d(TAG, "connectAfterKeyRegistered")
        if (mMiUnifiedEncryptService == null) {
            // The key is already registered, so no key spec is given here.
            mMiUnifiedEncryptService = MiUnifiedEncrypt(context, KEY_ALIAS)
        }
        
        mMiUnifiedEncryptService?.connectToService(
            context, object : MiUnifiedEncrypt.ServiceReadyListener {
                override fun onServiceReady() {
                    Logger.d(TAG, "connectAfterKeyRegistered-onServiceReady")
                    serviceReadyListener?.onServiceReady()
                    retryCount = 0
                }
                
                override fun onServiceLost() {
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++
                        val delayTime = BASE_RETRY_DELAY_MS * retryCount
                        Logger.d(
                            TAG, "connectAfterKeyRegistered-onServiceLost: retryCount = $retryCount, " +
                                    "retry after ${delayTime}ms"
                        )
                        retryHandler.postDelayed({
                            // Going back through connectToService means a cleared flag, for
                            // example after KEY_NOT_EXIST, leads to re-registration on retry.
                            connectToService(context, serviceReadyListener)
                        }, delayTime)
                    } else {
                        Logger.e(TAG, "connectAfterKeyRegistered-onServiceLost: retryCount fail")
                        serviceReadyListener?.onServiceLost()
                        retryCount = 0
                    }
                }
            })
    }
    
    @JvmStatic
    fun isEncryptedData(data: String?): Boolean {
        // Returns true only when the text has the marker and the rest decodes to at least one
        // byte. For example, the marker alone gives false.
        if (data?.startsWith(MI_UNIFIED_ENCRYPT_FLAG) == true) {
            val encryptedPart = data.substring(MI_UNIFIED_ENCRYPT_FLAG.length)
            if (encryptedPart.isEmpty()) {
                return false
            }
            
            return try {
                // Uses the same flag as the encoder in encrypt. Text that is not Base64 throws,
                // which is caught below and gives false.
                val decodedBytes = Base64.decode(encryptedPart, Base64.NO_PADDING)
                decodedBytes.isNotEmpty()
            } catch (e: Exception) {
                Logger.e(TAG, "isEncryptedData e:$e")
                false
            }
        }
        return false
    }
    
    @JvmStatic
    fun encrypt(context: Context?, data: String?): String {
        Logger.d(TAG, "encrypt")
        if (TextUtils.isEmpty(data)) {
            Logger.d(TAG, "encrypt: empty input data")
            return ""
        }
        return try {
            // Keeps marked text from being encrypted a second time.
            if (isEncryptedData(data)) {
                Logger.e(TAG, "encrypt: Attempting to encrypt already encrypted/corrupted data. data length: ${data?.length}")
                return data!!
            }
            val dataBytes = data!!.toByteArray(StandardCharsets.UTF_8)
            // A one-element array used as an out parameter; operation writes its error code into
            // slot 0.
            val errorCode = IntArray(1)
            val encryptedData = if (mMiUnifiedEncryptService != null) {
                mMiUnifiedEncryptService!!.operation(dataBytes, KeyProperties.PURPOSE_ENCRYPT, errorCode)
            } else {
                Logger.d(TAG, "encrypt: Service object is null, needs to be reconnected")
                // The reconnect runs asynchronously; this call does not wait for it and returns
                // the plaintext.
                connectToService(context, object : MiUnifiedEncrypt.ServiceReadyListener {
                    override fun onServiceReady() {
                        Logger.d(TAG, "encrypt: Reconnect service successfully")
                    }
                    
                    override fun onServiceLost() {
                        Logger.d(TAG, "encrypt: Reconnecting service failed")
                    }
                })
                return data
            }
            if (encryptedData == null || encryptedData.size == 0) {
                // Starts a reconnect, and clears the registration flag first when the code is
                // KEY_NOT_EXIST.
                handleErrorCode(errorCode[0], context)
                Logger.d(
                    TAG,
                    "encrypt: The returned data is empty, ${EncryptNewErrorCode.getErrorDescriptionsFormatted(errorCode[0])}"
                )
                return data
            }
            return MI_UNIFIED_ENCRYPT_FLAG + Base64.encodeToString(encryptedData, Base64.NO_PADDING)
        } catch (e: Exception) {
            Logger.d(TAG, "Encrypt failed: ${e.message}")
            return data ?: ""
        }
    }
    
    /**
     * Every failure, including a missing client or invalid Base64, reaches the caller as
     * DecryptFailedException. Input without the marker is decoded as Base64 just as it is.
     */
    @Throws(DecryptFailedException::class)
    @JvmStatic
    fun decrypt(context: Context?, data: String?): String {
        Logger.d(TAG, "decrypt")
        if (data.isNullOrEmpty()) {
            Logger.d(TAG, "decrypt: input data is null or empty")
            return ""
        }
        return try {
            val dataToDecrypt = if (data.startsWith(MI_UNIFIED_ENCRYPT_FLAG)) {
                data.substring(MI_UNIFIED_ENCRYPT_FLAG.length)
            } else {
                data
            }
            val decodedData = Base64.decode(dataToDecrypt, Base64.NO_PADDING)
            val errorCode = IntArray(1)
            val decryptedData = if (mMiUnifiedEncryptService != null) {
                mMiUnifiedEncryptService!!.operation(
                    decodedData, KeyProperties.PURPOSE_DECRYPT, errorCode
                )
            } else {
                Logger.d(TAG, "decrypt: Service object is null, needs to be reconnected")
                connectToService(context, object : MiUnifiedEncrypt.ServiceReadyListener {
                    override fun onServiceReady() {
                        Logger.d(TAG, "decrypt: Reconnect service successfully")
                    }
                    
                    override fun onServiceLost() {
                        Logger.d(TAG, "decrypt: Reconnecting service failed")
                    }
                })
                // The null result falls into the empty-result branch below, where errorCode[0] is
                // still 0, so handleErrorCode only starts another connect.
                null
            }
            if (decryptedData == null || decryptedData.isEmpty()) {
                handleErrorCode(errorCode[0], context)
                val errorMessage = EncryptNewErrorCode.getErrorDescriptionsFormatted(errorCode[0])
                Logger.d(TAG, "decrypt: The returned data is empty, $errorMessage")
                // This exception is inside the try, so the catch below wraps it again, and the
                // caller sees the message "Decrypt failed: decrypt failed: …".
                throw DecryptFailedException("decrypt failed: The returned data is empty")
            }
            String(decryptedData, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            Logger.d(TAG, "Decrypt failed: ${e.message}")
            throw DecryptFailedException("Decrypt failed: ${e.message}", e)
        }
    }
    
    /**
     * Only KEY_NOT_EXIST (-1) clears the flag, so the next connect registers the key again. Every
     * code, including 0, starts a connect whose results are only logged.
     */
    fun handleErrorCode(code: Int, context: Context?) {
        if (code == EncryptNewErrorCode.KEY_NOT_EXIST.code) {
            PreferenceUtils.setIsKeyRegistered(false)
        }
        connectToService(context, object : MiUnifiedEncrypt.ServiceReadyListener {
            override fun onServiceReady() {
                Logger.d(TAG, "handleErrorCode: connect service successfully")
            }
            
            override fun onServiceLost() {
                Logger.d(TAG, "handleErrorCode: connecting service failed")
            }
        })
    }
    
    fun disconnectFromService(context: Context?) {
        Logger.d(TAG, "disconnectFromService")
        try {
            mMiUnifiedEncryptService?.disconnectFromService(context)
        } catch (e: Exception) {
            Logger.d(TAG, "disconnectFromService error, e: $e")
        } finally {
            // Runs even when the disconnect throws, so the next connect always creates a new
            // client.
            mMiUnifiedEncryptService = null
        }
    }
    
    /**
     * 检查服务连接状态
     * @return 是否已连接
     */
    fun isServiceConnected(): Boolean {
        // False when no client exists.
        return mMiUnifiedEncryptService?.isConnected() ?: false
    }
    
    /**
     * registerKey reports its result through this interface; connectToService turns it into
     * ServiceReadyListener calls.
     */
    interface RegisterKeyCallback {
        fun onRegisterKeySuccess()
        fun onRegisterKeyFailed()
    }
}
