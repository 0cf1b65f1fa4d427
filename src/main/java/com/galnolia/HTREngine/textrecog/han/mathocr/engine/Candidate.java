package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

/**
 * The part of one trace (points startPoint up to endPoint, exclusive) that a recognised symbol covers.
 */
public class Candidate {
    public final int traceIndex;
    public final int startPoint;
    public final int endPoint;

    public Candidate(int traceIndex, int startPoint, int endPoint) {
        this.traceIndex = traceIndex;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }
}
