package com.miui.penengine.stylus.recognize;

import com.galnolia.HTREngine.recognizelib.sdk.Params;

/**
 * Null-tolerant wrapper. With no wrapped Params, setters are ignored, getMode returns -1 and
 * getEngineType returns 0.
 */
public class MiuiRecognizeParams implements Params {

    private Params params;

    public MiuiRecognizeParams(Params params) {
        this.params = params;
    }

    /**
     * This wrapped object, not the wrapper, is what updateParams and open pass to the engine.
     */
    public Params getParams() {
        return params;
    }

    @Override
    public void setConfigName(String s) {
        if (this.params != null) {
            this.params.setConfigName(s);
        }
    }

    @Override
    public void setDataDir(String s) {
        if (this.params != null) {
            this.params.setDataDir(s);
        }
    }

    @Override
    public void setLogDir(String s) {
        if (this.params != null) {
            this.params.setLogDir(s);
        }
    }


    @Override
    public void setMode(int i) {
        if (this.params != null) {
            this.params.setMode(i);
        }
    }

    @Override
    public int getMode() {
        if (this.params == null) {
            // -1 never matches the page mode 3, so doPageRecognize skips when nothing is wrapped.
            return -1;
        } else {
            return this.params.getMode();
        }
    }

    @Override
    public int getEngineType() {
        if (this.params != null) {
            return this.params.getEngineType();
        } else {
            return 0;
        }
    }

    @Override
    public void setResultCoordinate(boolean b) {
        if (this.params != null) {
            this.params.setResultCoordinate(b);
        }
    }

    @Override
    public void setResultLineBoxCoordinate(boolean b) {
        if (this.params != null) {
            this.params.setResultLineBoxCoordinate(b);
        }
    }

    @Override
    public void setResultCharBoxCoordinate(boolean b) {
        if (this.params != null) {
            this.params.setResultCharBoxCoordinate(b);
        }
    }

    @Override
    public void setResultWordBoxCoordinate(boolean b) {
        if (this.params != null) {
            this.params.setResultWordBoxCoordinate(b);
        }
    }

    @Override
    public void setResultAssociational(boolean b) {
        if (this.params != null) {
            this.params.setResultAssociational(b);
        }
    }

    @Override
    public void setResultCandidate(boolean b) {
        if (this.params != null) {
            this.params.setResultCandidate(b);
        }
    }

    @Override
    public void setWordSplitTimeLot(long l) {
        if (this.params != null) {
            this.params.setWordSplitTimeLot(l);
        }
    }

    @Override
    public void setRecognizeDelayTime(long l) {
        if (this.params != null) {
            this.params.setRecognizeDelayTime(l);
        }
    }
}
