/*
 * Builds the encryption state for one upload through E2EECommonUtils and CipherUtils: the
 * constructor draws a random record IV and a new record key, encrypts the key with the app key's
 * decrypted form, builds a file cipher from key and IV, and hashes the entity with a separate
 * cipher. regenerateCipher swaps in a new cipher for the start or for a given index. toJsonString
 * packs the app key version, encrypted SHA-1, record IV and encrypted record key; the plain record
 * key is left out.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import com.xiaomi.e2ee.E2EEException;
import com.xiaomi.e2ee.appkey.AppKeyInfo;
import com.xiaomi.e2ee.utils.CipherUtils;
import com.xiaomi.e2ee.utils.E2EECommonUtils;
import com.xiaomi.e2ee.utils.RecordKeyHelper;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadEncryptInfo {
    public final AppKeyInfo appKeyInfo;
    public final String encryptedRecordKey;
    public final String encryptedSha1;
    public final String recordIV;
    public final String recordKey;
    private Cipher cipher;

    public UploadEncryptInfo(UploadEntity uploadEntity, AppKeyInfo appKeyInfo) throws E2EEException {
        this.appKeyInfo = appKeyInfo;
        this.recordIV = E2EECommonUtils.getRandomRecordIV();
        this.recordKey = RecordKeyHelper.getRecordKey();
        this.encryptedRecordKey = RecordKeyHelper.getEncryptedRecordKey(this.recordKey, appKeyInfo.decryptAppKey, this.recordIV);
        this.cipher = CipherUtils.getDecodeFileCipher(this.recordKey, this.recordIV, 1);
        this.encryptedSha1 = getEncryptedSha1(uploadEntity);
    }

    public Cipher getCipher() throws E2EEException {
        return this.cipher;
    }

    public void regenerateCipher() throws E2EEException {
        this.cipher = CipherUtils.getDecodeFileCipher(this.recordKey, this.recordIV, 1);
    }

    /**
     * Index 0 rebuilds from the record IV; other indices use the IV that calculateDecodeFileIV
     * derives from the index and the record IV.
     */
    public void regenerateCipher(int currentIndex) throws E2EEException {
        if (currentIndex == 0) {
            regenerateCipher();
            return;
        }
        this.cipher = CipherUtils.getDecodeFileCipher(this.recordKey, E2EECommonUtils.calculateDecodeFileIV(currentIndex, this.recordIV), 1);
    }

    /**
     * If a put throws, the error is only printed and the JSON built so far is still returned, so
     * later keys may be missing.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKeyVersion", this.appKeyInfo.appKeyVersion);
            jsonObject.put("encryptedSha1", this.encryptedSha1);
            jsonObject.put("recordIV", this.recordIV);
            jsonObject.put("encryptedRecordKey", this.encryptedRecordKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * A fresh cipher is used, so hashing leaves the stored cipher untouched.
     */
    private String getEncryptedSha1(UploadEntity uploadEntity) throws E2EEException {
        return uploadEntity.getEncryptedSha1Hex(CipherUtils.getDecodeFileCipher(this.recordKey, this.recordIV, 1));
    }
}
