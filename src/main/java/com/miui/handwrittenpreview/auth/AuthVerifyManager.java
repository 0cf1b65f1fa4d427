/*
 * Lazily created singleton holding the license verification data for the pen engine. The
 * constructor derives one certificate path from the stored Application's external files directory.
 * That path is shared by the VerifyData used for authorization and by the VerifyInfo that InkSDK
 * receives at initialization. verify passes VerifyData to AuthManager and turns the returned
 * message into a boolean for the IAuthResult callback.
 * HandWritingPreviewApplication.attachBaseContext must run before the first getInstance call.
 */
package com.miui.handwrittenpreview.auth;

import com.miui.handwrittenpreview.HandWritingPreviewApplication;
import com.galnolia.authlib.bean.DeviceIdType;
import com.galnolia.authlib.bean.URLType;
import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.managers.AuthManager;
import com.galnolia.penengine.sdk.engine.VerifyInfo;

public class AuthVerifyManager {


    /**
     * Volatile so the double-checked getInstance never hands another thread a partly constructed
     * instance.
     */
    private static volatile  AuthVerifyManager instance;
    private VerifyData verifyData;
    private String encryptionPath;
    private VerifyInfo verifyInfo;

    public static final String appId = "YOUR_APP_ID";

    public static final String publicKey = "YOUR_PUBLIC_KEY";


    public static final String offlineStr = "YOUR_OFFLINE_LICENSE";

    private AuthVerifyManager(){
        // Resolves to the "verifyInfos" subfolder of the app's external files directory plus
        // "/license_auth_cert.text".
        encryptionPath = HandWritingPreviewApplication.getInstance().getExternalFilesDir("verifyInfos").getAbsolutePath() + "/license_auth_cert.text";
        verifyData = new VerifyData(appId, publicKey, encryptionPath, offlineStr);
        verifyData.deviceIdType = DeviceIdType.ANDROID_ID;
        verifyData.urlType = URLType.TEST.getValue();

        //验签数据准备
        verifyInfo = new VerifyInfo(encryptionPath);
        verifyInfo.appId = appId;
        // Uses the numeric value of the same ANDROID_ID type set on verifyData, so both objects
        // identify the device the same way.
        verifyInfo.deviceIdType = DeviceIdType.ANDROID_ID.getValue();
    }

    public static AuthVerifyManager getInstance(){
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed it from each constructing one.
        if(instance == null){
            synchronized (AuthVerifyManager.class){
                if(instance == null){
                    instance = new AuthVerifyManager();
                }
            }
        }
        return instance;
    }



    public VerifyInfo getVerifyInfo() {
        return verifyInfo;
    }

    public String getEncryptionPath() {
        return encryptionPath;
    }

    public void verify(IAuthResult iAuthResult){

        // The result is true when the message contains any of "0060", "0070", "0080" or "0100";
        // for example, a message containing "0070" yields true. The code and extra arguments are
        // not consulted.
        AuthManager.getInstance().authorize( HandWritingPreviewApplication.getInstance(),verifyData, (code, message, extra) -> iAuthResult.onResult(
                message.contains("0060")
                        || message.contains("0070")
                        || message.contains("0080")
                        || message.contains("0100")
        ));
    }
}
