package com.telsario.recognizelib.sdk;

import android.content.Context;

import com.telsario.recognizelib.sdk.text.f;

import java.util.List;

/**
 * Abstract recognition engine API. Instances come from createInstance, which always constructs f.
 */
public abstract class KspRecognizeEngine {

    public static KspRecognizeEngine createInstance(Context context, String dataDir, String configName, String logDir) {
        return new f(context, dataDir, configName, logDir);
    }

    /**
     * Same as the four-argument factory, with a null logDir.
     */
    public static KspRecognizeEngine createInstance(Context context, String dataDir, String configName) {
        return new f(context, dataDir, configName, null);
    }

    public abstract Params obtainParams();

    public abstract void open(Params params);

    public abstract void close();

    public abstract void waitForIdle();

    public abstract boolean isIdle();

    public abstract void setRecognizeEngineListener(RecognizeListener listener);

    public abstract void updateParams(Params params);

    public abstract RecognizePoint obtainPoint(float x, float y, long id, int action);

    /**
     * action takes RecognizePoint's ACTION_ values. addPoints takes points built by obtainPoint.
     */
    public abstract void addPoint(float x, float y, long id, int action);

    public abstract void addPoints(List<RecognizePoint> points);

    public abstract void updateRecognizeWord(int index, String word);

    public abstract void clearContent();

    public abstract String getContent();

    public abstract void doPageRecognize();

    public abstract void doAssociate(String leftWord);
}
