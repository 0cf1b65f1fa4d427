/*
 * Bundles what IEditOperator.insertShape needs about a shape: its ShapeId, its ShapeFlag and its
 * InsertShapeParam styling.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class InsertShapeData {
    /**
     * All three fields are public and start as null, so each getter returns null until the
     * matching setter runs.
     */
    public ShapeId shapeId;
    public ShapeFlag shapeFlag;
    public InsertShapeParam insertShapeParam;

    public InsertShapeParam getInsertShapeParam() {
        return insertShapeParam;
    }

    public ShapeFlag getShapeFlag() {
        return shapeFlag;
    }

    public ShapeId getShapeId() {
        return shapeId;
    }

    public void setInsertShapeParam(InsertShapeParam shapeParam) {
        this.insertShapeParam = shapeParam;
    }

    public void setShapeFlag(ShapeFlag shapeFlag) {
        this.shapeFlag = shapeFlag;
    }

    public void setShapeId(ShapeId shapeId) {
        this.shapeId = shapeId;
    }
}
