/*
 * Selection of strokes: on top of the common edit operations, it gives the strokes as ink-stroke
 * entities and a Path.
 */
package com.telsario.penEngine.sdk.edit;

import android.graphics.Path;

import com.telsario.penEngine.sdk.ent.EntInkStoke;

import java.util.List;

/**
 * 被选中的一组笔迹.
 */
public interface EditObjectCurvArrUtil extends EditObjectUtil {
    List<EntInkStoke> getSelectStrokes();

    Path getPath();
}
