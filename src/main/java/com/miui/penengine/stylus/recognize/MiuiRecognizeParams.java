/*
 * Decorates an engine Params object: every setter and getter forwards to the wrapped instance when
 * it is non-null and otherwise does nothing or returns a fixed value. The manager keeps one of
 * these wrappers and passes getParams() to the engine, so the engine always receives the original
 * object and never this wrapper.
 */
package com.miui.penengine.stylus.recognize;

import com.galnolia.HTREngine.recognizelib.sdk.Params;

public class MiuiRecognizeParams implements Params {

    private Params params;

    /**
     * Only the reference is stored, so each setter writes straight through to the object the
     * engine created.
     */
    public MiuiRecognizeParams(Params params) {
        this.params = params;
    }

    /**
     * May return null if the wrapper was built around null. The manager passes this result to the
     * engine as is.
     */
    public Params getParams() {
        return params;
    }

    /**
     * Like every setter here, this silently drops the value when nothing is wrapped.
     */
    @Override
    public void setConfigName(String configName) {
        if (this.params != null) {
            this.params.setConfigName(configName);
        }
    }

    @Override
    public void setDataDir(String dataDir) {
        if (this.params != null) {
            this.params.setDataDir(dataDir);
        }
    }

    @Override
    public void setLogDir(String logDir) {
        if (this.params != null) {
            this.params.setLogDir(logDir);
        }
    }


    @Override
    public void setMode(int mode) {
        if (this.params != null) {
            this.params.setMode(mode);
        }
    }

    /**
     * Returns -1 when nothing is wrapped. That value never equals 3, so the manager's
     * doPageRecognize then skips recognition.
     */
    @Override
    public int getMode() {
        if (this.params == null) {
            return -1;
        } else {
            return this.params.getMode();
        }
    }

    /**
     * Returns 0 when nothing is wrapped.
     */
    @Override
    public int getEngineType() {
        if (this.params != null) {
            return this.params.getEngineType();
        } else {
            return 0;
        }
    }

    @Override
    public void setResultCoordinate(boolean resultCoordinate) {
        if (this.params != null) {
            this.params.setResultCoordinate(resultCoordinate);
        }
    }

    @Override
    public void setResultLineBoxCoordinate(boolean resultLineBoxCoordinate) {
        if (this.params != null) {
            this.params.setResultLineBoxCoordinate(resultLineBoxCoordinate);
        }
    }

    @Override
    public void setResultCharBoxCoordinate(boolean resultCharBoxCoordinate) {
        if (this.params != null) {
            this.params.setResultCharBoxCoordinate(resultCharBoxCoordinate);
        }
    }

    @Override
    public void setResultWordBoxCoordinate(boolean resultWordBoxCoordinate) {
        if (this.params != null) {
            this.params.setResultWordBoxCoordinate(resultWordBoxCoordinate);
        }
    }

    @Override
    public void setResultAssociational(boolean resultAssociational) {
        if (this.params != null) {
            this.params.setResultAssociational(resultAssociational);
        }
    }

    @Override
    public void setResultCandidate(boolean resultCandidate) {
        if (this.params != null) {
            this.params.setResultCandidate(resultCandidate);
        }
    }

    @Override
    public void setWordSplitTimeLot(long wordSplitTimeLot) {
        if (this.params != null) {
            this.params.setWordSplitTimeLot(wordSplitTimeLot);
        }
    }

    @Override
    public void setRecognizeDelayTime(long recognizeDelayTime) {
        if (this.params != null) {
            this.params.setRecognizeDelayTime(recognizeDelayTime);
        }
    }
}
