/*
 * Implements the SDK edit interface by forwarding selection, paste and scale-limit calls to the
 * engine that the registry holds for the attached draw model. Each operation requires create() to
 * have set the ready flag and a draw model to still be attached; after destroy() or
 * detachDrawModel() the operations do nothing. Selections returned by the engine are wrapped by
 * LocalSelectObjectFactory and delivered through the listener given to setEditModelListener.
 */
package com.telsario.penEngine.sdk.local;

import android.graphics.PointF;

import com.dordabex.paintview.path.SelectObjectUtil;
import com.dordabex.paintview.widget.AsaDrawEngine;
import com.telsario.penEngine.impl_android.ent.PenPropAdapter;
import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.edit.EditInterface;
import com.telsario.penEngine.sdk.edit.EditModelListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalEditModel implements EditInterface {

    private DrawInterface drawModel;
    private EditModelListener listener;
    private boolean ready = false;

    @Override
    public void setCurScaleLimit(boolean able, Map<Integer, Float[]> curScaleLimit) {
        if (!isReady()) {
            return;
        }
        // A null map is ignored and nothing is sent to the engine.
        if (curScaleLimit == null) {
            return;
        }
        AsaDrawEngine iAnDrawEngine = DrawEngineRegistry.getDrawEngine(drawModel);
        //转换
        HashMap<Integer, Float[]> map = new HashMap<>();
        // The keys are SDK pen types and are converted to engine pen types; if two keys map to the
        // same engine type, the entry that comes later in iteration order wins.
        for (Map.Entry<Integer, Float[]> entry : curScaleLimit.entrySet()) {
            Integer k = entry.getKey();
            Float[] v = entry.getValue();
            int type = PenPropAdapter.toEnginePenType(k.intValue());
            map.put(type, v);
        }
        //应用
        iAnDrawEngine.setCurScaleLimit(able, map);
    }

    public LocalEditModel(DrawInterface drawModel) {
        this.drawModel = drawModel;
    }

    /**
     * Both conditions are needed, because detachDrawModel() can drop the model while the ready
     * flag is still set.
     */
    private boolean isReady() {
        return ready && null != drawModel;
    }

    public void detachDrawModel() {
        drawModel = null;
    }

    @Override
    public void create() {
        ready = true;
    }

    @Override
    public void destroy() {
        ready = false;
    }

    @Override
    public void doObjectSelected(DataObject dataObject) {
        if (!isReady()) {
            return;
        }
        // The object must be a LocalDataObject, such as one built by LocalDataObjectFactory; any
        // other DataObject implementation fails the cast.
        LocalDataObject localDataObject = (LocalDataObject) dataObject;
        AsaDrawEngine iAnDrawEngine = DrawEngineRegistry.getDrawEngine(drawModel);

        SelectObjectUtil select = iAnDrawEngine.doObjectSelect(localDataObject.getObjectData());

        // A listener must be set before any selection call, because it is invoked without a null
        // check whenever the engine returns a selection.
        if (select != null) {
            listener.onObjectSelected(LocalSelectObjectFactory.create(select));
        }

    }

    @Override
    public void doPaste(byte[] copyBytes, PointF pointF, boolean isLeftTop) {
        if (!isReady()) {
            return;
        }
        AsaDrawEngine iAnDrawEngine = DrawEngineRegistry.getDrawEngine(drawModel);
        SelectObjectUtil select = iAnDrawEngine.doPaste(copyBytes, pointF, isLeftTop);

        if (select != null) {
            listener.onObjectSelected(LocalSelectObjectFactory.create(select));
        }
    }

    @Override
    public void doPathSelect(List<PointF> points, int type) {
        if (!isReady()) {
            return;
        }
        AsaDrawEngine iAnDrawEngine = DrawEngineRegistry.getDrawEngine(drawModel);
        // The content type is set on the engine before the path selection, so the selection works
        // with that type.
        iAnDrawEngine.doClickSelectContent(type);
        SelectObjectUtil select = iAnDrawEngine.doPathSelect(points);

        if (select != null) {
            listener.onObjectSelected(LocalSelectObjectFactory.create(select));
        }

    }

    @Override
    public void doPointSelect(float x, float y, int type) {
        if (!isReady()) {
            return;
        }
        AsaDrawEngine iAnDrawEngine = DrawEngineRegistry.getDrawEngine(drawModel);
        iAnDrawEngine.doClickSelectContent(type);
        SelectObjectUtil select = iAnDrawEngine.doClickSelect(x, y);

        if (select != null) {
            listener.onObjectSelected(LocalSelectObjectFactory.create(select));
        }

    }

    @Override
    public PointF getPasteContentSize(byte[] copyBytes) {
        // When not ready, the result is a zero-size PointF rather than null.
        if (!isReady()) {
            return new PointF();
        }
        AsaDrawEngine iAnDrawEngine = DrawEngineRegistry.getDrawEngine(drawModel);

        PointF pasteContentSize = iAnDrawEngine.getPasteContentSize(copyBytes);

        return pasteContentSize;
    }

    @Override
    public void setEditModelListener(EditModelListener l) {
        listener = l;
    }

}
