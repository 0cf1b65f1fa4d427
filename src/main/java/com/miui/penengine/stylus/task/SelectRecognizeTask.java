/*
 * Recognizes a chosen set of strokes by feeding each stroke's points to the engine, using the
 * stroke's list position as its index.
 */
package com.miui.penengine.stylus.task;

import com.telsario.penEngine.sdk.ent.EntInkPoint;
import com.telsario.penEngine.sdk.ent.EntInkStoke;

import java.util.List;

public class SelectRecognizeTask extends RecognizeTask {


    private List<EntInkStoke> entInkStokes;

    public SelectRecognizeTask(List<EntInkStoke> entInkStokes, RecognizeTaskListener listener) {
        super(listener);
        this.entInkStokes = entInkStokes;
    }

    @Override
    protected void doTask() {

        // A null list adds no points, but run still runs recognition and reports whatever the
        // engine returns.
        if (entInkStokes == null) {
            return;
        }
        for (int i = 0; i < entInkStokes.size(); i++) {
            List<EntInkPoint> points = entInkStokes.get(i).getPoints();
            addRecognizePoint(points, i);
        }
    }

}
