/*
 * Runs a Weibo single-sign-on login through the Weibo SDK and turns its outcome into a provider
 * result. startLogin installs the SDK, creates an SsoHandler and starts authorization. The host
 * activity's onActivityResult must then reach this class so the handler can finish the flow. The
 * SDK reports back through a listener that stores the token when valid and dispatches "ok",
 * "cancelled" or "error". onProviderRecycle drops the handler.
 */
package com.xiaomi.passport.ui.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.utils.AccountToast;
import com.xiaomi.passport.ui.utils.LoginFailedReasonHolder;

import java.lang.ref.WeakReference;

public class WeiboSSOAuthProvider extends BaseWeiboAuthProvider {

    /**
     * Holds only weak references, so a pending SDK callback does not keep the provider or activity
     * alive. If either has been collected, the callback does nothing and no result is dispatched.
     */
    private static class WbAuthListenerImpl implements WbAuthListener {

        private final WeakReference<WeiboSSOAuthProvider> mWeakProvider;

        private final WeakReference<Activity> mWeakActivity;

        private WbAuthListenerImpl(WeiboSSOAuthProvider provider, Activity activity) {
            mWeakProvider = new WeakReference<>(provider);
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Oauth2AccessToken mAccessToken) {
            WeiboSSOAuthProvider provider = mWeakProvider.get();
            Activity activity = mWeakActivity.get();
            if (provider != null && activity != null) {
                // The token is stored only for a valid session, but "ok" is dispatched either way.
                if (mAccessToken.isSessionValid()) {
                    provider.storeSnsToken(activity, mAccessToken.getToken());
                }
                provider.dispatchResult(activity, "ok");
            }
        }

        @Override
        public void cancel() {
            WeiboSSOAuthProvider provider = mWeakProvider.get();
            Activity activity = mWeakActivity.get();
            if (provider != null && activity != null) {
                provider.dispatchResult(activity, "cancelled");
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            WeiboSSOAuthProvider provider = mWeakProvider.get();
            Activity activity = mWeakActivity.get();
            if (provider != null && activity != null) {

                if (errorMessage != null) {
                    // Shows the SDK's error text and code before reporting "error"; a null message
                    // skips the toast.
                    AccountToast.showToastMessage(activity, "onFailure: "+ errorMessage.getErrorMessage()+", "+ errorMessage.getErrorCode(),Toast.LENGTH_LONG);
                }

                provider.dispatchResult(activity, "error");
            }
        }
    }

    /**
     * Set by startLogin and cleared on recycle; while null, activity results are not forwarded to
     * the SDK.
     */
    private SsoHandler mSsoHandler = null;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // forward the activity result to the Weibo SDK handler.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Records the failure reason unless this provider's request code came back with RESULT_OK.
        // Results for other request codes also record it.
        if (requestCode == this.getRequestCode() && resultCode == Activity.RESULT_OK) {

        } else {
            LoginFailedReasonHolder.set("WeiboAuthFail");
        }

    }

    @Override
    public void startLogin(final Activity activity) {
        Context appContext = activity.getApplicationContext();
        // The SDK is installed again on every login, using the application context with the app id
        // and the redirect URI from resources.
        WbSdk.install(appContext,new AuthInfo(appContext, getAppId(appContext), activity.getString(R.string.weibo_redirect_uri), ""));

        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(new WbAuthListenerImpl(this, activity));
    }

    @Override
    public void onProviderRecycle() {
        super.onProviderRecycle();
        // Releases the handler, which holds the activity passed to startLogin.
        mSsoHandler = null;
    }
}
