/*
 * Creates the key material for one end-to-end encrypted upload: a random record IV, a new record
 * key, that key encrypted and signed with the app key's decrypted form, and a file cipher built
 * from key and IV. The constructor sets the IV and key before the steps that read them. The
 * entity's encrypted SHA-1 is computed with its own fresh cipher, so the stored cipher is handed
 * out unused. regenerateCipher replaces the stored cipher, starting either from the record IV or
 * from an IV derived for a given index.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import cn.sybedor.android.utils.Base64;
import cn.sybedor.android.utils.TransferFileCipher;

import com.xiaomi.e2ee.E2EEException;
import com.xiaomi.e2ee.appkey.AppKeyInfo;
import com.xiaomi.e2ee.utils.RecordKeyHelper;

import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Holds the record key, IV and cipher used for an end-to-end encrypted upload.
 */
public class E2EEUploadInfo {
    private static final int E2EE_IV_LENGTH = 16;
    public final AppKeyInfo appKeyInfo;
    public final String encryptedRecordKey;
    public final String encryptedSha1;
    public final String recordIV;
    public final String recordKey;
    private Cipher cipher;

    public E2EEUploadInfo(UploadEntity uploadEntity, AppKeyInfo appKeyInfo) throws E2EEException {
        this.appKeyInfo = appKeyInfo;
        this.recordIV = getRecordIV();
        this.recordKey = RecordKeyHelper.getRecordKey();
        this.encryptedRecordKey = RecordKeyHelper.encryptRecordKeyAndSign(this.recordKey,
                appKeyInfo.decryptAppKey, this.recordIV);
        this.cipher = TransferFileCipher.getFileCipher(this.recordKey, this.recordIV, 1);
        this.encryptedSha1 = getEncryptedSha1(uploadEntity);
    }

    public Cipher getCipher() throws E2EEException {
        return this.cipher;
    }

    public void regenerateCipher() throws E2EEException {
        this.cipher = TransferFileCipher.getFileCipher(this.recordKey, this.recordIV, 1);
    }

    /**
     * Index 0 falls back to the record IV itself; any other index builds the cipher from an IV
     * that calculateIV derives from the index and the record IV.
     */
    public void regenerateCipher(int currentIndex) throws E2EEException {
        if (currentIndex == 0) {
            regenerateCipher();
            return;
        }
        String iv = TransferFileCipher.calculateIV(currentIndex, this.recordIV);
        this.cipher = TransferFileCipher.getFileCipher(this.recordKey, iv, 1);
    }

    /**
     * Draws 16 bytes from SecureRandom, so each upload gets a new IV, and Base64-encodes them with
     * the flags shown.
     */
    private String getRecordIV() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, 11);
    }

    private String getEncryptedSha1(UploadEntity uploadEntity) throws E2EEException {
        return uploadEntity.getEncryptedSha1Hex(TransferFileCipher.getFileCipher(this.recordKey, this.recordIV, 1));
    }
}
