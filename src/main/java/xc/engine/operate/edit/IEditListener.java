/*
 * Callback contract through which the editing engine reports events to its host: selections,
 * finished outlines on a page, selection deletion, cursor and step changes, selection limit
 * ratios, copied data and page size changes.
 */
package xc.engine.operate.edit;

import android.graphics.Path;

import xc.engine.operate.edit.select.selectobject.ISelectObject;
import xc.engine.utils.PageSizeConfig;

/**
 * 编辑事件监听
 */
public interface IEditListener {
    void onObjectSelect(ISelectObject object);
    void onObjectSelect(ISelectObject object, boolean repeat);
    void onOutLineComplete(Path path, short pageId);
    void onSelectedDeletedEnd();

    void onStepChanged(int cursor, int step);
    void onStepChanged(int cursor, int step, boolean delete);
    //点、可选范围比例回调
    void onSelectLimit(int type, float curRatio);
    /**
     * Copied content is delivered as raw bytes together with a position type.
     */
    void onDataCopied(byte[] data, int posType);
    void onDataCopiedAndPaste(byte[] data, int posType);

    void onPageSizeChanged(PageSizeConfig changed);
}
