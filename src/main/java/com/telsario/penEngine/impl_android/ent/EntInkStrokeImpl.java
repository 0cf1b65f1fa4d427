/*
 * Wraps one SerPath as an SDK stroke, exposing its saved points and its pen size and color.
 */
package com.telsario.penEngine.impl_android.ent;

import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.telsario.penEngine.sdk.draw.PenProp;
import com.telsario.penEngine.sdk.ent.EntInkPoint;
import com.telsario.penEngine.sdk.ent.EntInkStoke;

import java.util.ArrayList;
import java.util.List;

/**
 * 一笔笔迹, 取自引擎的{@link SerPath}.
 */
public class EntInkStrokeImpl implements EntInkStoke {
    private final SerPath serPath;

    public EntInkStrokeImpl(SerPath serPath) {
        this.serPath = serPath;
    }

    @Override
    public List<EntInkPoint> getPoints() {
        // Each call builds a fresh list of fresh wrappers, but the wrapped SerPoint objects are
        // shared with the path.
        List<EntInkPoint> points = new ArrayList<>();
        for (SerPoint point : serPath.mSavePoints) {
            points.add(new EntInkPointImpl(point));
        }
        return points;
    }

    public PenProp getPenProp() {
        // Only size and color index are filled in, and other PenProp fields keep their defaults.
        // The path's pen color is stored as the color index.
        PenProp penProp = new PenProp();
        penProp.setPenSize(serPath.getPenSize());
        penProp.setColorIndex(serPath.getPenColor());
        return penProp;
    }
}
