package com.miui.handwriting.common.data.bean;

import androidx.annotation.Keep;

import xc.engine.operate.canvas.track.delete.DeleteProp;
import xc.engine.operate.canvas.track.delete.DeleteType;

/**
 * Eraser settings: a delete type and a radius.
 */
@Keep
public class MiuiDeleteProp {
    private float deleteRadius;
    private DeleteType deleteType;

    public MiuiDeleteProp(DeleteType deleteType, float deleteRadius) {
        this.deleteType = deleteType;
        this.deleteRadius = deleteRadius;
    }

    /**
     * Builds a new DeleteProp from the current values on each call. Later setter calls do not
     * change one already returned.
     */
    public DeleteProp covert() {
        return new DeleteProp(this.deleteType, this.deleteRadius);
    }

    public float getDeleteRadius() {
        return this.deleteRadius;
    }

    public DeleteType getDeleteType() {
        return this.deleteType;
    }

    public void setDeleteRadius(float deleteRadius) {
        this.deleteRadius = deleteRadius;
    }

    public void setDeleteType(DeleteType deleteType) {
        this.deleteType = deleteType;
    }
}
