/*
 * Contract for a text box in edit mode, with the action codes passed to startAction, the box
 * bounds, delete, resize by an x offset and leaving edit mode.
 */
package xc.richtext.operate.edit;

import android.graphics.RectF;

import xc.richtext.data.SpannedData;

public interface ISpannedEditObject extends ISpannedObject {
    int EDIT_ACTION_NULL = 0;
    int EDIT_ACTION_PARAM = 1;
    int EDIT_ACTION_DELETE = 2;

    RectF getEditRectF();

    void delete();

    void doEditParam(float offsetX);

    void finishEdit();

    SpannedData getEditData();

}
