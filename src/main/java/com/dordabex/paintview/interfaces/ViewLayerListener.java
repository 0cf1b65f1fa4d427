package com.dordabex.paintview.interfaces;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.path.ObjectData;

/**
 * Told how a selection moves, scales and rotates, which objects it holds and what it copies.
 */
public interface ViewLayerListener {
    void onPathSelected(ObjectData shape, RectF rectf, Path selectPath);

    void onSelectActionDoing(int action, RectF rectf, Path selectPath, PointF offset, float scaleRatio,
            float rotateAngle);

    void onHandleSelected(boolean selected);

    void onPathCopied(byte[] respData);
}
