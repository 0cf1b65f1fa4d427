package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePoint;

import java.util.List;

/**
 * A recognition session made by {@link com.galnolia.HTREngine.sdk.Engine#createEditor}.
 */
public abstract class Editor {
    public abstract void setRecognizeEngineListener(RecognizeListener listener);

    public abstract boolean open(Params params);

    public abstract void clearContent();

    /** Recognises the points at once; the result is a JSON object. */
    public abstract String syncRecognize(List<RecognizePoint> points);

    public abstract void close();
}
