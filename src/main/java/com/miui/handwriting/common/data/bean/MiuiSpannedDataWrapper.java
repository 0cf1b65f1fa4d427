/*
 * Serializable holder for a list of MiuiSpannedData; it starts with an empty list that getList
 * returns directly and setList replaces.
 */
package com.miui.handwriting.common.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class MiuiSpannedDataWrapper implements Serializable {
    private List<MiuiSpannedData> list = new ArrayList<>();

    public List<MiuiSpannedData> getList() {
        return this.list;
    }

    public void setList(List<MiuiSpannedData> list) {
        this.list = list;
    }
}
