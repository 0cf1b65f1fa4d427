/*
 * A stroke is exposed only as its list of points.
 */
package com.telsario.penEngine.sdk.ent;

import java.util.List;

/**
 * 一笔笔迹.
 */
public interface EntInkStoke {
    List<EntInkPoint> getPoints();
}
