/*
 * Holds the encryption details from a download response's "encryptInfo" object.
 * parseDownloadEncryptOrNull fills in the encrypted record key, IV, app key version and SHA-1.
 * fillRecordKey must then run to turn the encrypted key into the usable record key, and
 * getRecordKey returns null until it has.
 */
package cn.sybedor.android.kss.download;

import com.xiaomi.e2ee.E2EEException;
import com.xiaomi.e2ee.utils.RecordKeyHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEncryptInfo {

    private long mAppKeyVersion;
    private String mEncryptSha1;
    private String mRecordIV;
    // 这个是服务器返回的，需要使用appkey做转换得到真正的decryptkey
    private String mEncryptedRecordKey;
    // 经过appkey解析后的开发密钥
    private String mRecordKey;

    public void setEncryptedRecordKey(String encryptedRecordKey) {
        this.mEncryptedRecordKey = encryptedRecordKey;
    }

    public String getRecordKey() {
        return mRecordKey;
    }

    public void setEncryptSha1(String encryptSha1) {
        this.mEncryptSha1 = encryptSha1;
    }

    public String getRecordIV() {
        return mRecordIV;
    }

    public void setAppKeyVersion(long appKeyVersion) {
        this.mAppKeyVersion = appKeyVersion;
    }

    public void setRecordIV(String recordIV) {
        this.mRecordIV = recordIV;
    }

    /**
     * This may block and can be interrupted; it uses the IV and app key version together with the
     * server's encrypted key.
     */
    public void fillRecordKey() throws E2EEException, InterruptedException {
        mRecordKey = RecordKeyHelper.getDecryptRecordKey(mEncryptedRecordKey, mRecordIV, mAppKeyVersion);
    }

    /**
     * Returns null only when "encryptInfo" is absent; if it is present, any missing field throws
     * JSONException from getLong or getString, so a partly filled object is never returned.
     */
    public static DownloadEncryptInfo parseDownloadEncryptOrNull(JSONObject object) throws JSONException{
        JSONObject root = object.optJSONObject("encryptInfo");
        if (root == null) {
            return null;
        }

        final DownloadEncryptInfo info = new DownloadEncryptInfo();
        info.setAppKeyVersion(root.getLong("appKeyVersion"));
        info.setEncryptSha1(root.getString("encryptedSha1"));
        info.setRecordIV(root.getString("recordIV"));
        info.setEncryptedRecordKey(root.getString("encryptedRecordKey"));
        return info;
    }
}
