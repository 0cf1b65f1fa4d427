/*
 * Reads an offline license in three stages, all run from the constructor. It Base64-decodes the
 * license and decrypts it with the embedded RSA public key. It then checks a digest over the
 * decrypted parts and decrypts the inner payload with a second key carried in the license. Finally
 * it parses the resulting JSON into an OfflineBean. The decrypted outer text has three
 * dot-separated parts: Base64 inner ciphertext, key string, and digest hex. getOfflineBean only
 * reads the field that the constructor filled in.
 */
package com.dordabex.encryptionlib;

import android.util.Base64;

import com.dordabex.encryptionlib.net.bean.OfflineBean;
import com.dordabex.encryptionlib.utils.AsaLicenseLogger;
import com.dordabex.encryptionlib.utils.DigestUtils2;
import com.dordabex.encryptionlib.utils.RSAUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used to obtain offline permissions.
 * <p>
 * This class retrieves offline permissions by decrypting the signed offline license
 * with an embedded RSA public key and verifying its signature.
 */
public class OfflineLicenseManager {


    /**
     * Null when the outer decrypt fails, there are fewer than three parts, the license key can't
     * be built, the digest differs, or the inner JSON can't be read.
     */
    private OfflineBean offlineBean;
    /**
     * Generate RSA Public Key
     */
    private RSAPublicKey publicKey = RSAUtils.createPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmB5JlHhfsKx7FTuPhaFZ3svvZXD4iZsPUjLDr28U2suoGWlDX4fz/VhNqUNQVsvUzBnxElTxPjPrwXgtU9JUivA+cBLWUT1FIkxCtUuW36dSB8bGR7nh7qM+t/CxO+xIrxNDbADeRnX81ubyzF07QpGBetfRuwkhTJVvEq8O44LztVtr+9EXbznnJ6f5iRrYCsHSthXzmt15dWSnvwuZ9Q7ioOXfp9602SBvK7Bcsg+c/HUlKd/22i34kkarBfdZcSKLN2UI/IyBd7hXkdgB9Niaheag9H53mi6HR/8uT9dZREGn6a6/TP183eNmllQjcMDL+lG0FU8qQCxmtJ3ztQIDAQAB");

    /**
     * Field initializers run before this body, so the check sees the key built from the embedded
     * string. Failures reported by a null decrypt result, a bad key or a digest mismatch are
     * logged, not thrown.
     */
    public OfflineLicenseManager(String encryptionLicense) {
        if (publicKey == null) {
            throw new NullPointerException(" generaRsaKey is null ");
        }
        byte[] licenseBuffer = Base64.decode(encryptionLicense, Base64.DEFAULT);
        decryptLicense(licenseBuffer);
    }

    /**
     * Parses and returns the offline permission JSON string
     *@param offlineJson string offline permissions json
     *@return OfflineBean
     */
    private OfflineBean parseOfflineBean(String offlineJson) {
        AsaLicenseLogger.debug("OfflineLicenseManager", " createDecrypt json:" + offlineJson);
        // Stays null only if the JSON text itself can't be parsed. Once the bean is created it is
        // returned even if a later lookup throws, so a caller may get a partly filled bean.
        OfflineBean offlineBean = null;
        try {
            JSONObject jsonData = new JSONObject(offlineJson);
            offlineBean = new OfflineBean();
            // allowOffLine, rules, data and authority are required: the org.json getters throw
            // JSONException for a missing key, and the catch below only logs it.
            offlineBean.setAllowOffLine(jsonData.getBoolean("allowOffLine"));
            offlineBean.setRules(jsonData.getString("rules"));
            JSONObject data = jsonData.getJSONObject("data");
            HashMap<String, Object> map = new HashMap<>();
            // Only these three keys are copied. Other entries in data are dropped, and absent ones
            // are simply missing from the map.
            if (data.has("appId")) {
                map.put("appId", data.getString("appId"));
            }
            if (data.has("manufacturerId")) {
                map.put("manufacturerId", data.getString("manufacturerId"));
            }
            if (data.has("modelId")) {
                map.put("modelId", data.getString("modelId"));
            }
            offlineBean.setData(map);
            JSONArray array = jsonData.getJSONArray("authority");
            String[] authority = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // String.valueOf turns each element into text, so a numeric entry such as 7 is
                // stored as "7".
                authority[i] = String.valueOf(array.get(i));
            }
            offlineBean.setAuthority(authority);
            // expireDate is optional; when it is absent the bean's expiry is left unset.
            if (jsonData.has("expireDate")) {
                String expireDate = jsonData.getString("expireDate");
                offlineBean.setExpireDate(expireDate);
            }
            AsaLicenseLogger.debug("OfflineLicenseManager", " offline bean:" + offlineJson);
        } catch (Exception e) {
            AsaLicenseLogger.debug("createDecrypt Exception " + e);
        }
        return offlineBean;
    }

    /**
     * Decrypts the signed offline permissions string into byte stream and splits it.
     */
    private void decryptLicense(byte[] encrypt) {
        byte[] signEncryptByte;
        OfflineBean offlineBean;
        signEncryptByte = RSAUtils.decryptInChunks(encrypt, publicKey);
        if (signEncryptByte != null) {
            String licensePlainText = new String(signEncryptByte);
            // split takes a regex, so the dot is escaped. "A.B.C" gives three parts, and any parts
            // after the third are ignored.
            String[] signEncryptByteSplit = licensePlainText.split("\\.");
            // Returns without logging, leaving offlineBean null.
            if (signEncryptByteSplit.length < 3) {
                return;
            }
            String plainTextLicenseBase64 = signEncryptByteSplit[0];
            String appPublicKeyModulus = signEncryptByteSplit[1];
            String signText = signEncryptByteSplit[2];
            // The digest covers the first two parts exactly as received, joined by a dot and
            // followed by a fixed suffix. The case-insensitive compare accepts upper- or
            // lower-case hex.
            String checkText = plainTextLicenseBase64 + "." + appPublicKeyModulus + "<sign-salt>";
            // The second part goes through the same key builder as the embedded key, so it must be
            // in a form RSAUtils.createPublicKey accepts.
            RSAPublicKey appRsaPublicKey = RSAUtils.createPublicKey(appPublicKeyModulus);
            if (appRsaPublicKey != null) {
                String computeDigestHex = DigestUtils2.digest(checkText);
                if (computeDigestHex.equalsIgnoreCase(signText)) {
                    byte[] plainTextLicenseBuffer = Base64.decode(plainTextLicenseBase64, Base64.DEFAULT);
                    signEncryptByte = plainTextLicenseBuffer;
                    // The inner ciphertext is decrypted with the key carried inside the license,
                    // not the embedded one.
                    byte[] offlineBeanSignDecrypt = RSAUtils.decryptInChunks(signEncryptByte, appRsaPublicKey);
                    String offlineJson = new String(offlineBeanSignDecrypt);
                    offlineBean = parseOfflineBean(offlineJson);
                    this.offlineBean = offlineBean;
                } else {
                    AsaLicenseLogger.debug("OfflineLicenseManager", "sign string check fail");
                }
            } else {
                AsaLicenseLogger.debug("OfflineLicenseManager", "decryptOfflineInfo app rsa public key is null");
            }
        } else {
            AsaLicenseLogger.debug("OfflineLicenseManager", "decryptByPublicKeyForSpilt fail bytes is null");
        }
    }

    /**
     * Returns offline permission delivery object content
     *
     *@return offlineBean.
     */
    public OfflineBean getOfflineBean() {
        // Null when any stage of construction failed.
        return offlineBean;
    }
}
