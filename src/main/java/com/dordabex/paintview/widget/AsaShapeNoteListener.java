package com.dordabex.paintview.widget;

import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.widget.form.ChangeData;
import com.dordabex.paintview.widget.form.FormAndShapeControl;

/**
 * The host's part in shapes and forms: told of changes, asked what a form action does and
 * whether a recognised shape is shown.
 */
public interface AsaShapeNoteListener {
    void onSerPathChanged(ChangeData changeData);

    int getNoteOperation(FormAndShapeControl formConfig);

    boolean getShapePreview(int requestId, RecognizeShapeData recognizeShapeData);
}
