/*
 * Declares the settings a recognizer takes: data, log and config locations, which result extras to
 * return, the recognition mode and a word-split time value. The four MODE_ constants are int
 * values of the kind setMode takes.
 */
package com.telsario.recognizelib.sdk;

public interface Params {
    public static final int MODE_S_ICR = 1;
    public static final int MODE_M_ICR = 2;
    public static final int MODE_ECR = 3;
    public static final int MODE_I_ECR = 4;

    void setDataDir(String dataDir);

    void setLogDir(String logDir);

    void setConfigName(String configName);

    void setResultCandidate(boolean resultCandidate);

    void setResultCoordinate(boolean resultCoordinate);

    void setResultAssociational(boolean resultAssociational);

    void setMode(int mode);

    int getMode();

    void setWordSplitTimeLot(long wordSplitTimeLot);
}
