/*
 * Recognizes every drawn object by feeding each object's curve points as one stroke, using its
 * list position as the index.
 */
package com.miui.penengine.stylus.task;

import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.DataObjectCurv;

import java.util.List;

public class WholeRecognizeTask extends RecognizeTask {

    private List<DataObject> dataObjects;
    public WholeRecognizeTask(List<DataObject> dataObjects, RecognizeTaskListener listener) {
        super(listener);
        this.dataObjects = dataObjects;
    }

    @Override
    protected void doTask() {

        for (int i = 0; i < dataObjects.size(); i++) {
            // Every element must be a DataObjectCurv. Any other type throws ClassCastException,
            // which run catches and reports as a failure.
            DataObjectCurv dataObject = (DataObjectCurv) dataObjects.get(i);
            addRecognizePoint(dataObject.getCurvPoints(), i);
        }
    }
}
