package com.miui.handwriting.common.data.bean;

import androidx.annotation.Keep;

import q70.DeleteSettings;
import q70.DeleteType;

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
     * Builds a new DeleteSettings from the current values on each call. Later setter calls do not
     * change one already returned.
     */
    public DeleteSettings covert() {
        return new DeleteSettings(this.deleteType, this.deleteRadius);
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
