/*
 * Initialises the account SDK: it records the international flag, picks a statistics backend,
 * configures the account manager, optional logger, pass-through error control, user-agent tags and
 * authenticator intent, then hands secure key generation to a background task and retries pending
 * login uploads. SDKInitParams is a builder whose constructor takes the two required flags and
 * whose chained setters add the optional stat and logger choices. isInternational reports the flag
 * stored by the last init call.
 */
package com.xiaomi.passport;

import android.content.Context;

import com.xiaomi.accounts.secure.SecureDataManager;
import com.xiaomi.accountsdk.account.XMPassportUserAgent;
import com.xiaomi.accountsdk.account.serverpassthrougherror.ServerPassThroughErrorHandler;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.interfaces.AuthenticatorIntentInterface;
import com.xiaomi.passport.task.BgTask;
import com.xiaomi.passport.ui.internal.AuthenticatorIntent;
import com.xiaomi.passport.ui.serverpass.ServerPassThroughErrorControl;
import com.xiaomi.passport.utils.AccountLoginUploader;
import com.xiaomi.passport.utils.AppVersionCheckHelper;

/**
 * 帐号SDK入口类，通过init方法完成初始化工作
 */
public class PassportSDK {

    /**
     * Volatile so a value written by init on one thread is seen by isInternational on others; it
     * reads false until init runs.
     */
    private static volatile boolean sIsInternational;

    /**
     * 初始化SDK
     */
    public static void init(final Context context, SDKInitParams params) {
        AppVersionCheckHelper.checkAppVersion(context);
        sIsInternational = params.mIsInternational;
        // A custom stat implementation wins over statType even when both are set; with neither,
        // stats are initialised with type NONE.
        if (params.mStatImpl != null) {
            AccountStatInterface.init(params.mStatImpl);
        } else if (params.mStatType != null) {
            AccountStatInterface.init(context, params.mStatType, params.mIsInternational, true);
        } else {
            // 没有传入统计相关的参数
            AccountStatInterface.init(context, AccountStatInterface.AccountStatType.NONE, params.mIsInternational, true);
        }
        XiaomiAccountManager.setup(context, params.mUseSystemAccountFirst);
        // Without a logger, the AccountLogger instance already in place is kept.
        if (params.mLogger != null) {
            AccountLogger.setInstance(params.mLogger);
        }
        ServerPassThroughErrorHandler.setControl(new ServerPassThroughErrorControl());
        XMPassportUserAgent.addExtendedUserAgent("PassportSDK/5.3.0.release.94");
        XMPassportUserAgent.addExtendedUserAgent("passport-ui/5.3.0.release.94");
        XMPassportUserAgent.addExtendedUserAgent("XiaomiAccountSSO/5.3.0.release.94");

        AuthenticatorIntentInterface.set(new AuthenticatorIntent());

        // Key generation is handed to a BgTask; the runnable returns null, so there is no result
        // to use.
        new BgTask<>(new BgTask.BgTaskRunnable<Void>() {
            @Override
            public Void run() throws Throwable {
                SecureDataManager.safeGenerateOrInitKey(context);
                return null;
            }
        }, null, null).execute();
        // Runs after the setup above, so any retried upload finds stats, the account manager and
        // user agent already configured.
        AccountLoginUploader.retryLocalUpload();


    }

    public static boolean isInternational() {
        return sIsInternational;
    }

    /*
     * SDK初始化参数
     */
    public static class SDKInitParams {

        private AccountStatInterface.AccountStatType mStatType;
        private boolean mUseSystemAccountFirst;
        private AccountLogger.Logger mLogger;
        private AccountStatInterface mStatImpl;
        private boolean mIsInternational;

        /**
         * The two flags have no setters, so they are fixed when the params object is built; the
         * stat and logger fields stay null until their setters are called.
         */
        public SDKInitParams(boolean useSystemAccountFirst, boolean isInternational) {
            this.mUseSystemAccountFirst = useSystemAccountFirst;
            this.mIsInternational = isInternational;
        }

        /**
         * 设置初始化统计的类型，不调用此方法（且未设置statImpl）则不统计相关信息
         *
         * @param statType 统计类型
         * @return SDKInitParams对象本身
         */
        public SDKInitParams statType(AccountStatInterface.AccountStatType statType) {
            mStatType = statType;
            return this;
        }

        /**
         * 设置SDK的Logger实现
         *
         * @param logger Logger实现
         * @return SDKInitParams对象本身
         */
        public SDKInitParams logger(AccountLogger.Logger logger) {
            mLogger = logger;
            return this;
        }

        /**
         * 设置自定义的统计实现类，设置后优先于statType使用
         *
         * @param accountStat 自定义统计实现类
         * @return SDKInitParams对象本身
         */
        public SDKInitParams statImpl(AccountStatInterface accountStat) {
            mStatImpl = accountStat;
            return this;
        }
    }
}
