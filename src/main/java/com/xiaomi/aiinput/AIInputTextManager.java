/*
 * Declares the service name and the operation codes 0, 1 and 2 for replace, insert and get. It
 * also declares the callback interface through which edit requests and text-info requests for a
 * focused view reach a registered handler. Each request carries an AIInputResultListener so the
 * handler can report back.
 */
package com.xiaomi.aiinput;

import android.content.Context;
import android.view.View;

public class AIInputTextManager {

    public static final String AIInputText_SERVICE = "aiinputtext";
    public static final int AI_TEXT_REPLACE = 0;

    public static final int AI_TEXT_INSERT = 1;

    public static final int AI_TEXT_GET = 2;

    //caller only need to register/unregister the AITextCallback
    public interface AITextCallback {

        /**
         * @param menuItemOrder {@link #AI_TEXT_REPLACE} {@link #AI_TEXT_INSERT}
         */
        void onFocusedAITextEdit(View view, String queryString, int menuItemOrder, AIInputResultListener resultListener);

        /**
         * callback when get View by ai component.
         */
        void onRequestFocusedAITextInfo(View view, AIInputResultListener resultListener);

    }

    public static AIInputTextManager getInstance(Context context) {
        return null;
    }

    public void registerAITextCallback(AITextCallback callback) {
    }

    public void unregisterAITextCallback(AITextCallback callback) {

    }

    public IAIInputTextManagerClient getAIInputTextClient() {
        return null;
    }
}
