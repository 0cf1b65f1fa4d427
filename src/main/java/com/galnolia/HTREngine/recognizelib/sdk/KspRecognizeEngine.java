/*
 * Declares an abstract recognition engine API whose two static factories return a
 * LocalGalnoliaEngine. Its abstract members cover opening and closing with a Params object, adding
 * points one at a time or as a list, editing and reading text content, and setting preceding text
 * and the expected baseline and line height.
 */
package com.galnolia.HTREngine.recognizelib.sdk;

import android.content.Context;

import com.galnolia.HTREngine.recognizelib.customer.LocalGalnoliaEngine;

import java.util.List;

/**
 * Abstract recognition engine API. Instances come from createInstance, which always constructs
 * LocalGalnoliaEngine.
 */
public abstract class KspRecognizeEngine {

    /**
     * Passes all four arguments straight to the LocalGalnoliaEngine constructor and returns it as
     * the abstract type, so callers depend only on this class and not on the concrete engine.
     */
    public static KspRecognizeEngine createInstance(Context context, String appId, String appSecretKey, String offlineLicense) {
        return new LocalGalnoliaEngine(context, appId, appSecretKey, offlineLicense);
    }

    /**
     * Same as the four-argument factory, with no offline licence.
     */
    public static KspRecognizeEngine createInstance(Context context, String appId, String appSecretKey) {
        return new LocalGalnoliaEngine(context, appId, appSecretKey);
    }

    public abstract Params obtainParams();

    /**
     * open and updateParams take the same Params type that obtainParams returns.
     */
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

    public abstract boolean isOpen();

    public abstract void setPrecedingText(String precedingText);

    public abstract void setExpectedBaseline(float expectedBaseline);

    public abstract void setExpectedLineHeight(float expectedLineHeight);
}
