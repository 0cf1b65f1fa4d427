/*
 * Stores settings that arrive through the Params interface, and the getters and getConfigValue
 * read them back. copy() takes a separate snapshot, so later setter calls on either object leave
 * the other unchanged. Mode is the only setting with a non-zero starting value.
 */
package com.galnolia.HTREngine.recognizelib.impl;

import com.galnolia.HTREngine.recognizelib.sdk.Params;

/**
 * The recognition engine's settings. Config values are keyed as in a config file: "Conf-Name" is
 * the config file's name without its extension.
 */
public class LocalParams implements Params {
    private String configName;
    private String dataDir;
    private String logDir;
    /**
     * Starts at 1, while every other numeric field starts at 0.
     */
    private int mode = 1;
    /**
     * No setter writes this field; only copy() assigns it, taking the value held by another
     * instance.
     */
    private int engineType;
    private boolean resultCoordinate;
    private boolean resultLineBoxCoordinate;
    private boolean resultCharBoxCoordinate;
    private boolean resultWordBoxCoordinate;
    private boolean resultAssociational;
    private boolean resultCandidate;
    private long wordSplitTimeLot;
    private long recognizeDelayTime;

    /**
     * Copies field by field. Every field is a primitive or an immutable String, so the two objects
     * share no mutable state. A field added to the class must also be added here, or the copy
     * keeps that field's default.
     */
    public LocalParams copy() {
        LocalParams copy = new LocalParams();
        copy.configName = configName;
        copy.dataDir = dataDir;
        copy.logDir = logDir;
        copy.mode = mode;
        copy.engineType = engineType;
        copy.resultCoordinate = resultCoordinate;
        copy.resultLineBoxCoordinate = resultLineBoxCoordinate;
        copy.resultCharBoxCoordinate = resultCharBoxCoordinate;
        copy.resultWordBoxCoordinate = resultWordBoxCoordinate;
        copy.resultAssociational = resultAssociational;
        copy.resultCandidate = resultCandidate;
        copy.wordSplitTimeLot = wordSplitTimeLot;
        copy.recognizeDelayTime = recognizeDelayTime;
        return copy;
    }

    /**
     * Only the key "Conf-Name" gets an answer, and only once a config name is set; any other key
     * gives null. The text from the last dot onward is cut: "hwr.conf" gives "hwr", "hwr.v2.conf"
     * gives "hwr.v2", and a name with no dot comes back whole.
     */
    public String getConfigValue(String key) {
        if ("Conf-Name".equals(key) && configName != null) {
            int dot = configName.lastIndexOf('.');
            return dot < 0 ? configName : configName.substring(0, dot);
        }
        return null;
    }

    @Override
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigName() {
        return configName;
    }

    @Override
    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getDataDir() {
        return dataDir;
    }

    @Override
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public String getLogDir() {
        return logDir;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getEngineType() {
        return engineType;
    }

    @Override
    public void setResultCoordinate(boolean resultCoordinate) {
        this.resultCoordinate = resultCoordinate;
    }

    @Override
    public void setResultLineBoxCoordinate(boolean resultLineBoxCoordinate) {
        this.resultLineBoxCoordinate = resultLineBoxCoordinate;
    }

    public boolean isResultLineBoxCoordinate() {
        return resultLineBoxCoordinate;
    }

    @Override
    public void setResultCharBoxCoordinate(boolean resultCharBoxCoordinate) {
        this.resultCharBoxCoordinate = resultCharBoxCoordinate;
    }

    public boolean isResultCharBoxCoordinate() {
        return resultCharBoxCoordinate;
    }

    @Override
    public void setResultWordBoxCoordinate(boolean resultWordBoxCoordinate) {
        this.resultWordBoxCoordinate = resultWordBoxCoordinate;
    }

    public boolean isResultWordBoxCoordinate() {
        return resultWordBoxCoordinate;
    }

    @Override
    public void setResultAssociational(boolean resultAssociational) {
        this.resultAssociational = resultAssociational;
    }

    @Override
    public void setResultCandidate(boolean resultCandidate) {
        this.resultCandidate = resultCandidate;
    }

    /**
     * Reads the flag set by setResultCandidate.
     */
    public boolean isResultNeedCandidate() {
        return resultCandidate;
    }

    @Override
    public void setWordSplitTimeLot(long wordSplitTimeLot) {
        this.wordSplitTimeLot = wordSplitTimeLot;
    }

    @Override
    public void setRecognizeDelayTime(long recognizeDelayTime) {
        this.recognizeDelayTime = recognizeDelayTime;
    }

    /**
     * Returns the value set by setRecognizeDelayTime.
     */
    public long getDelayTime() {
        return recognizeDelayTime;
    }
}
