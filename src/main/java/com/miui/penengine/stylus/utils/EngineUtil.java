/*
 * Builds the stroke-rendering and handwriting-recognition engines from one shared set of ID, key
 * and license constants. It also runs an authentication request through the encryption SDK, whose
 * outcome is only logged. All entry points are static.
 */
package com.miui.penengine.stylus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dordabex.encryptionlib.AuthenticateCallBack;
import com.dordabex.encryptionlib.EncryptionManager;
import com.telsario.penEngine.sdk.AsaInkEngine;
import com.galnolia.HTREngine.recognizelib.sdk.KspRecognizeEngine;

public class EngineUtil {

    /**
     * Throwing here makes any instantiation fail, including through reflection.
     */
    private EngineUtil() {
        throw new IllegalStateException("Utility class");
    }
    /**
     * The same ID, KEY and LICENSE go to all three SDK calls, so changing one affects drawing,
     * recognition and authentication together.
     */
    private static final String ID = "YOUR_APP_ID";
    private static final String KEY = "YOUR_APP_KEY";
    private static final String LICENSE = "YOUR_LICENSE";

    /**
     * 创建手写笔画-渲染引擎
     * */
    public static AsaInkEngine createDrawEngine(Context context) {
        return AsaInkEngine.createEngine(context, ID, KEY, LICENSE);
    }
    /**
     * 创建手写识别引擎
     * */
    public static KspRecognizeEngine createRecoEngine(Context context) {
        return KspRecognizeEngine.createInstance(context, ID, KEY, LICENSE);
    }

    public static void getEncryptionMessage(Context context) {
        EncryptionManager encryptionManager = EncryptionManager.createManager(ID, KEY, context.getApplicationContext());
        encryptionManager.isLog(true);//是否展示sdk日志
        // Offline license mode is enabled only when LICENSE is non-empty; otherwise false is
        // passed along with the same string.
        encryptionManager.setOfflineLicense(!TextUtils.isEmpty(LICENSE), LICENSE);
        // The method returns before any result is known; success or failure arrives only through
        // this callback and is just logged, so callers receive no signal.
        encryptionManager.encryption(new AuthenticateCallBack() {
            @Override
            public void onSuccess(String code, String msg) {
                // The inner error code is read from the manager captured from the enclosing
                // method.
                Log.i("EngineUtil", code + ", " + msg + "--------" + "onSuccess" + ": " + encryptionManager.getStrInnerErrorCode());
            }

            @Override
            public void onFail(String code, String msg) {
                Log.i("EngineUtil", code + ", " + msg + "--------" + "onFail" + ": " + encryptionManager.getStrInnerErrorCode());
            }
        });
    }
}
