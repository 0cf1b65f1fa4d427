/*
 * Editing operations a selected shape offers: touch-driven shape edits from a down point, a radius
 * change bounded by a minimum size, and attribute edits. It can also be queried for its draw rect,
 * edit points, path and ShapeProp.
 */
package xc.engine.operate.edit.select.selectobject;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.ShapeEditAttr;

public interface IEditSelectShapeObject {

    void doShapeEdit(int editType, PointF downPoint, float OriginDownX, float OriginDownY);

    RectF getShapeDrawRect();

    float[] getEditPoint();

    void doRadiusEdit(float scale, float minSize);

    Path getSelectPath();

    void doShapeAttrEdit(ShapeEditAttr shapeEditAttr, boolean isOnlyDirty);

    ShapeProp getShapeProp();

    boolean showEditPoint();
}
