/*
 * Describes one input sample as an id, x and y coordinates, a time value t and an action code,
 * each with its own setter and getter.
 */
package com.galnolia.HTREngine.recognizelib.sdk;

public interface RecognizePoint {
    /**
     * Each stroke runs down, then any moves, then up.
     */
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UP = 2;

    void setId(long id);

    void setX(float x);

    void setY(float y);

    void setT(long t);

    void setAction(int action);

    int getAction();

    long getId();

    long getT();

    float getX();

    float getY();
}
