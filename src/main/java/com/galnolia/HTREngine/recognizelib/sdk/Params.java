/*
 * Settings an engine is configured with. Nearly everything here is write-only, and only mode and
 * engine type can be read back.
 */
package com.galnolia.HTREngine.recognizelib.sdk;

/**
 * Settings a recognition engine is opened and updated with.
 */
public interface Params {
    void setConfigName(String configName);

    void setDataDir(String dataDir);

    void setLogDir(String logDir);

    void setMode(int mode);

    int getMode();

    /**
     * The interface offers no way to set this value.
     */
    int getEngineType();

    void setResultCoordinate(boolean resultCoordinate);

    void setResultLineBoxCoordinate(boolean resultLineBoxCoordinate);

    void setResultCharBoxCoordinate(boolean resultCharBoxCoordinate);

    void setResultWordBoxCoordinate(boolean resultWordBoxCoordinate);

    void setResultAssociational(boolean resultAssociational);

    void setResultCandidate(boolean resultCandidate);

    void setWordSplitTimeLot(long wordSplitTimeLot);

    void setRecognizeDelayTime(long recognizeDelayTime);
}
