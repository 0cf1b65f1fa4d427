/*
 * Provides indexed access to a list of strokes, each a list of SerPoints. It keeps the list it is
 * given instead of copying it, so later changes to that list show through. Indexes out of range
 * throw from List.get.
 */
package com.dordabex.paintview.global;

import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

public class GlobalStroke {
    private List<List<SerPoint>> strokes;

    public GlobalStroke(List<List<SerPoint>> points) {
        strokes = new ArrayList<>();
        this.strokes = points;
    }

    public SerPoint getPoint(int strokeIndex, int pointIndex){
        return strokes.get(strokeIndex).get(pointIndex);
    }
    public int getPointSize(int strokeIndex) {
        return strokes.get(strokeIndex).size();
    }

    public float getPointX(int strokeIndex, int pointIndex) {
        return strokes.get(strokeIndex).get(pointIndex).x;
    }

    public float getPointY(int strokeIndex, int pointIndex) {
        return strokes.get(strokeIndex).get(pointIndex).y;
    }

    public List<SerPoint> getPoints(int index) {
        return strokes.get(index);
    }
    /**
     * Returns the backing list itself, so changes made through it alter this stroke set.
     */
    public List<List<SerPoint>> getStokes(){
        return strokes;
    }
    public int getStrokeSize() {
        return strokes.size();
    }
}
