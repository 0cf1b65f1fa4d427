/*
 * Builds a request environment that gets an auth token for the "brivator" service type from the
 * system AccountManager, retries on some failures and caches the token per thread. queryAuthToken
 * looks up the device account through getSystemAccount and asks AccountManager for a token. It
 * polls the returned future through waitGetAuthToken until the future finishes or 30 seconds pass.
 * invalidateAuthToken drops the calling thread's cached token and tells AccountManager to forget
 * it, so the next queryAuthToken fetches a fresh one. getUserAgent assembles a device description
 * once and keeps it in the builder's field.
 */
package brivator.compat.independent.request;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.micloudsdk.utils.IXiaomiAccountServiceProxy;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeoutException;

import miui.accounts.ExtraAccountManager;
import miui.cloud.os.SystemProperties;

/**
 * Default RequestEnvironmentBuilder implementation.
 */
public class RequestEnvBuilderCompatInternal implements IRequestEnvBuilderCompat {
    private static final String TAG = "RequestEvnCompat_V18";
    private static final String SERVICE_BRIVATOR = "brivator";
    /**
     * Sleep before the second and third attempts after an IOException, indexed by the number of
     * the failed attempt. The last attempt needs no entry because no attempt follows it.
     */
    private static final int[] RETRY_INTERVALS = {
            5000, // five seconds
            10000 // ten seconds
    };
    private static final int MAX_RETRY_TIME = 3;
    /**
     * Substring of an AuthenticatorException message that selects the QueryAuthTokenException
     * constructor with a trailing true argument.
     */
    private static final String AUTHENTICATOR_EXCEPTION_INVALID_TOKEN_MSG = "invalid intent in bundle returned";

    /**
     * Bounds in milliseconds for the polling sleep in waitGetAuthToken: the sleep starts at the
     * minimum, doubles each round and is capped at the maximum.
     */
    private static final long CHECK_AUTH_TOKEN_RESULT_MIN_INTERVAL = 1;
    private static final long CHECK_AUTH_TOKEN_RESULT_MAX_INTERVAL = 300;
    private static final long GET_AUTH_TOKEN_TIMEOUT = 30 * 1000; // 30s

    /**
     * Filled lazily by getUserAgent and reused afterwards; null means the string has not been
     * built yet.
     */
    private String mUserAgent;

    // auth token cached per thread
    private ThreadLocal<String> mExtendedAuthToken = new ThreadLocal<String>();

    @Override
    public RequestEnv build() {
        return new RequestEnv() {

            @Override
            public String queryAuthToken(Context context) throws QueryAuthTokenException {
                // A token cached by an earlier successful call on this thread is returned without
                // contacting AccountManager. The ThreadLocal is shared by every RequestEnv from
                // this builder, but each thread sees only its own value.
                if (mExtendedAuthToken.get() != null) {
                    return mExtendedAuthToken.get();
                }

                QueryAuthTokenException exception = null;
                String extendedAuthToken = null;
                // Becomes true once the first AuthenticatorException has triggered
                // invalidateAuthToken; a second such exception ends the loop.
                boolean retried = false;

                // Up to three attempts. IOException and TimeoutException go on to the next
                // attempt, and AuthenticatorException retries only once. A missing account, an
                // empty token, cancellation or interruption while waiting stop the loop at once.
                for (int retryCount = 0; retryCount < MAX_RETRY_TIME; retryCount++) {
                    try {
                        Account account = getSystemAccount(context);
                        if (account == null ) {
                            exception = new QueryAuthTokenException("Account is null when getting service token");
                            Log.e(TAG, exception.toString());
                            break;
                        } else {
                            AccountManager am = AccountManager.get(context);
                            // The third argument true asks AccountManager to notify on auth
                            // failure. With no activity and no callback, the result comes only
                            // through the future, which waitGetAuthToken polls.
                            AccountManagerFuture<Bundle> future = am.getAuthToken(account, SERVICE_BRIVATOR, true,
                                    null, null);
                            Bundle result = waitGetAuthToken(future);
                            String token = result.getString(AccountManager.KEY_AUTHTOKEN);
                            // An empty or missing token counts as failure and is not retried. The
                            // error code defaults to -1 when absent, and a returned Intent, if
                            // any, is kept in the exception.
                            if (!TextUtils.isEmpty(token)) {
                                exception = null;
                                extendedAuthToken = token;
                                break;
                            }
                            int errCode = result.getInt(AccountManager.KEY_ERROR_CODE, -1);
                            String errMsg = result.getString(AccountManager.KEY_ERROR_MESSAGE);
                            Intent intent = (Intent)result.getParcelable(AccountManager.KEY_INTENT);
                            if (intent == null) {
                                exception = new QueryAuthTokenException(errCode, errMsg, false);
                            } else {
                                exception = new QueryAuthTokenException(errCode, errMsg, intent);
                            }
                            Log.e(TAG, "empty token: " + exception);
                            break;
                        }
                    } catch (IOException e) {
                        exception = new QueryAuthTokenException("IOException when getting service token", e);
                        Log.e(TAG, exception.toString(), e);
                        // Example: a failure on attempt 0 sleeps 5000 ms and one on attempt 1
                        // sleeps 10000 ms. A failure on attempt 2 does not sleep, because the loop
                        // is about to end.
                        if (retryCount < MAX_RETRY_TIME - 1) {
                            try {
                                Thread.sleep(RETRY_INTERVALS[retryCount]);
                            } catch (InterruptedException ie) {
                                // Restores the interrupt flag and records the interruption, but
                                // the loop still goes on to its next attempt.
                                Thread.currentThread().interrupt();
                                exception = new QueryAuthTokenException("InterruptedException when sleep", ie);
                                Log.e(TAG, exception.toString(), ie);
                            }
                        }
                    } catch (OperationCanceledException e) {
                        exception = new QueryAuthTokenException("OperationCanceledException when getting service token", e);
                        Log.e(TAG, exception.toString(), e);
                        break;
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        exception = new QueryAuthTokenException("InterruptedException when getting service token", e);
                        Log.e(TAG, exception.toString(), e);
                        break;
                    } catch (TimeoutException e) {
                        // No sleep here: the next attempt starts at once, since the 30-second wait
                        // in waitGetAuthToken has already passed.
                        exception = new QueryAuthTokenException("TimeoutException when getting service token, retry if needed", e);
                        Log.e(TAG, exception.toString(), e);
                    } catch (AuthenticatorException e) {
                        String msg = e.getMessage();
                        if (msg != null && msg.contains(AUTHENTICATOR_EXCEPTION_INVALID_TOKEN_MSG)) {
                            // The retried value in the message tells whether an earlier attempt
                            // already called invalidateAuthToken.
                            exception = new QueryAuthTokenException("AuthenticatorException when getting service token(isInvalidateAuthToken=" + retried + ")", e, true);
                        } else {
                            exception = new QueryAuthTokenException("AuthenticatorException when getting service token(isInvalidateAuthToken=" + retried + ")", e);
                        }
                        Log.e(TAG, exception.toString(), e);
                        // The first AuthenticatorException invalidates and lets the loop try
                        // again; the second one breaks out.
                        if (!retried) {
                            invalidateAuthToken(context);
                            retried = true;
                        } else {
                            break;
                        }
                    }
                }

                // Stores the token in this thread's cache so that later calls on this thread
                // return it directly.
                if (extendedAuthToken != null) {
                    mExtendedAuthToken.set(extendedAuthToken);
                    return mExtendedAuthToken.get();
                }

                // Makes sure there is a non-null exception to throw whenever no token was
                // obtained.
                if (exception == null) {
                    exception = new QueryAuthTokenException("AccountManager getAuthToken returns null");
                    Log.e(TAG, exception.toString());
                }

                throw exception;
            }

            @Override
            public void invalidateAuthToken(Context context) {
                // Does nothing when this thread has no cached token. Clearing the ThreadLocal
                // after invalidation sends the next queryAuthToken back to AccountManager.
                if (mExtendedAuthToken.get() != null) {
                    Log.d(TAG, "invalidateAutoToken");
                    AccountManager am = AccountManager.get(context);
                    am.invalidateAuthToken("com.xiaomi", mExtendedAuthToken.get());
                    mExtendedAuthToken.set(null);
                }
            }

            @Override
            public Account getSystemAccount(Context context) {
                // Logs and returns null when ExtraAccountManager reports no account;
                // queryAuthToken then fails without retrying.
                Account account = ExtraAccountManager.getXiaomiAccount(context);
                if(account == null){
                    Log.e(TAG,"no account in system");
                    return null;
                }

                return account;
            }

            @Override
            public String getEncryptedUserId(Context context, IBinder service, Account account)
                    throws RemoteException {
                // Hands the bound service binder and the account to the proxy helper; a
                // RemoteException reaches the caller.
                return IXiaomiAccountServiceProxy.getEncryptedUserId(service, account);
            }

            @Override
            public synchronized String getUserAgent() {
                if (mUserAgent == null) {
                    StringBuilder ua = new StringBuilder();
                    // Format: the model, a fixed tag followed by the incremental build version,
                    // then "; " and the market name when that system property is non-empty, then "
                    // ALPHA" when the reflected flag is true.
                    ua.append(Build.MODEL).append("; MIUI/").append(Build.VERSION.INCREMENTAL);
                    String marketName = SystemProperties.get("ro.product.marketname");
                    if (!TextUtils.isEmpty(marketName)) {
                        ua.append("; ").append(marketName);
                    }
                    // The flag is read by reflection so the code still runs where that class or
                    // field is absent. Each reflective failure is only logged, and the string is
                    // kept without the suffix.
                    try {
                        Class<?> buildClass = Class.forName("miui.os.Build");
                        Field alphaField = buildClass.getField("IS_ALPHA_BUILD");
                        boolean isAlpha = (Boolean) alphaField.get(null);
                        if (isAlpha) {
                            ua.append(' ').append("ALPHA");
                        }
                    } catch (ClassNotFoundException e) {
                        Log.d(TAG, "Not in MIUI in getUserAgent");
                    } catch (NoSuchFieldException e) {
                        Log.d(TAG, "Not in MIUI in getUserAgent");
                    } catch (IllegalAccessException e) {
                        Log.d(TAG, "Not in MIUI in getUserAgent");
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "Not in MIUI in getUserAgent");
                    }

                    mUserAgent = ua.toString();
                }
                return mUserAgent;
            }

            @Override
            public int getMaxRetryCount() {
                // Fixed value: no automatic retries, and the interval below is zero.
                return 0;
            }

            @Override
            public long getAutoRetryInterval() {
                return 0;
            }

            @Override
            public boolean shouldUpdateHost() {
                // Always tells callers to update the host.
                return true;
            }

        };
    }

    /**
     * Polls instead of blocking so the wait has a bound. The sleeps run 1, 2, 4 … 256 ms (511 ms
     * in all), then 300 ms each, until the future is done. Once 30 s of elapsedRealtime, a clock
     * that wall-clock changes do not shift, have passed, it throws TimeoutException. getResult
     * rethrows the future's failure as one of the declared exceptions.
     */
    private static Bundle waitGetAuthToken(AccountManagerFuture<Bundle> future) throws InterruptedException,
            AuthenticatorException, OperationCanceledException, IOException, TimeoutException {
        long startTime = SystemClock.elapsedRealtime();
        long sleepTime = CHECK_AUTH_TOKEN_RESULT_MIN_INTERVAL;
        while (SystemClock.elapsedRealtime() - startTime < GET_AUTH_TOKEN_TIMEOUT) {
            if (future.isDone()) {
                return future.getResult();
            } else {
                Thread.sleep(sleepTime);
                sleepTime = Math.min(sleepTime * 2, CHECK_AUTH_TOKEN_RESULT_MAX_INTERVAL);
            }
        }
        throw new TimeoutException();
    }
}
