/*
 * Sends a logout request that covers the listed service sids for the current account, and keeps
 * the set of sids to send in a private preference file. logoutAccount uses the system-account
 * endpoint with passportapi service token cookies, or the local endpoint with the passToken
 * cookie. It posts the comma-joined sids, the user id and the hashed device id, and on a zero
 * result code wipes the stored sid set. setServiceTokenSid and getServiceTokenSid add to and read
 * that set.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.request.SimpleRequestForAccount;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutInvalidateServiceTokenHelper {
    public final static String TAG = "LogoutInvalidateServiceTokenHelper";
    public final static String SP_SERVICE_ID = "sp_service_id";
    public final static String SERVICE_IDS = "serviceIds";


    /**
     * Blocks on the token future and the network request; returns false when there is no account,
     * no sid, no passportapi token, a non-zero code, or any request or parse error.
     */
    public static boolean logoutAccount(Context context, Set<String> serviceIdSet, boolean sysAccount) {

        Map<String, String> requestParams = new HashMap<>();
        Map<String, String> cookies = new HashMap<>();

        XiaomiAccountManager xiaomiAccountManager = XiaomiAccountManager.get(context);
        Account account = xiaomiAccountManager.getXiaomiAccount();
        if (account == null) {
            AccountLogger.log(TAG, "no xiaomi account.");
            return false;
        }

        if (serviceIdSet == null || serviceIdSet.isEmpty()) {
            AccountLogger.log(TAG, "serviceIdSet is empty");
            return false;
        }
        String url;
        if (sysAccount) {
            url = URLs.URL_LOGOUT_SYS_ACCOUNT;
            ServiceTokenResult result = xiaomiAccountManager.getServiceToken(account, "passportapi", null).get();
            // An empty serviceToken ends the call with false before any request is sent.
            if (TextUtils.isEmpty(result.serviceToken)) {
                AccountLogger.log(TAG, "serviceToken is null");
                return false;
            }

            // serviceToken, cUserId, userId, passportapi_ph
            cookies.put("serviceToken", result.serviceToken);
            cookies.put("cUserId", result.cUserId);
            cookies.put("userId", account.name);
            cookies.put("passportapi_ph", result.ph);

            requestParams.put("passportapi_ph", result.ph);
        } else {
            url = URLs.URL_LOGOUT_LOCAL_ACCOUNT;
            // passToken, userId, sids( xxx,xxx,xxx)
            String passToken = xiaomiAccountManager.getPassToken(account);
            // Without a passToken the method returns true, sends nothing and leaves the stored
            // sids in place.
            if (TextUtils.isEmpty(passToken)) {
                return true;
            }
            cookies.put("passToken", passToken);
        }
        // Example: the sids {a, b} become "a,b", in the set's iteration order.
        requestParams.put("sids", String.join(",", serviceIdSet));
        requestParams.put("userId", account.name);
        requestParams.put("deviceId", AccountHelper.getHashedDeviceId());
        try {

            SimpleRequest.StringContent content = SimpleRequestForAccount.postAsString(
                    url,
                    requestParams,
                    cookies,
                    true);

            // response carries a "code" field, 0 on success
            JSONObject json = new JSONObject(content.getBody());
            // getInt throws JSONException when "code" is absent, and the catch below turns that
            // into false.
            int resultCode = json.getInt("code");
            AccountLogger.log(TAG, "request resultCode: " + resultCode);
            if (resultCode == 0) {
                // The stored sids are cleared only after the server accepts the logout, so a
                // failed call leaves them stored.
                clearServiceTokenSid(context);
                return true;
            } else {
                return false;
            }
        } catch (IOException | AccessDeniedException | AuthenticationFailureException | JSONException e) {
            AccountLogger.log(TAG, "logoutApp error: ", e);
            return false;
        }

    }

    /**
     * Returns the stored set, or a new empty set when none was saved.
     */
    public static Set<String> getServiceTokenSid(Context context) {
        Set<String> uploadedSidSet = new HashSet<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_SERVICE_ID, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(SERVICE_IDS, uploadedSidSet);
    }

    /**
     * Adding a sid that is already present leaves the set unchanged, so repeated calls for one sid
     * have no further effect.
     */
    public static void setServiceTokenSid(Context context, String sid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_SERVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        // copy, the set returned by SharedPreferences must not be modified
        Set<String> uploadedSidSet = new HashSet<>(getServiceTokenSid(context));

        uploadedSidSet.add(sid);
        edit.putStringSet(SERVICE_IDS, uploadedSidSet);
        edit.apply();
    }

    /**
     * Clears the whole preference file, which in this code holds only the sid set.
     */
    private static void clearServiceTokenSid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_SERVICE_ID, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

}
