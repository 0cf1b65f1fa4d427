/*
 * Serializable holder for a list of MiuiRecognizeData; it starts with an empty list that getList
 * returns directly and setList replaces.
 */
package com.miui.handwriting.common.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class MiuiRecognizeWrapper implements Serializable {
    private List<MiuiRecognizeData> list = new ArrayList<>();

    public List<MiuiRecognizeData> getList() {
        return this.list;
    }

    public void setList(List<MiuiRecognizeData> list) {
        this.list = list;
    }
}
