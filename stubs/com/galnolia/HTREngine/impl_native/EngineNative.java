// Stand-in for the native side of the pen engine's handwriting/shape recognition engine (HTREngine,
// a native library that can't be had). The licence check stays in force: start reports a refusal,
// the engine is never valid, and its editors recognise nothing (an empty JSON result).
package com.galnolia.HTREngine.impl_native;

import android.content.Context;

import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.sdk.editor.Editor;

import java.util.List;

public class EngineNative extends Engine {
    private EngineAuthenticateCallback initializeCallback;

    public EngineNative(Context context, String applicationKey, String hmac, String extraInfo, String region) {
    }

    @Override
    public void setLogDir(String logDir) {
    }

    @Override
    public String getEngineVersion() {
        return "";
    }

    @Override
    public String getAuthInfo() {
        return "";
    }

    @Override
    public Editor createEditor(Params params) {
        return new Editor() {
            @Override
            public void setRecognizeEngineListener(RecognizeListener listener) {
            }

            @Override
            public boolean open(Params params) {
                return false;
            }

            @Override
            public void clearContent() {
            }

            @Override
            public String syncRecognize(List<RecognizePoint> points) {
                return "{}";
            }

            @Override
            public void close() {
            }
        };
    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public void setInitializeCallback(EngineAuthenticateCallback initializeCallback) {
        this.initializeCallback = initializeCallback;
    }

    @Override
    public void setDebugLevel(int level) {
    }

    @Override
    public void stopEngine() {
    }

    @Override
    public void release() {
    }

    @Override
    public void start() {
        if (initializeCallback != null) {
            initializeCallback.onError(new IllegalStateException("licence refused"), "licence refused");
        }
    }
}
