/*
 * Turns an engine selection into the SDK edit handle according to its object type. Text selections
 * get TextObject, curve selections get CurvArrObject, and any other type gets the plain
 * LocalEditObject. All three pass each common edit call unchanged to the one SelectObjectUtil they
 * wrap, so the handle and the engine selection share state. The subclasses only add reads and
 * writes for their type, turning engine paths into stroke entities and engine text into
 * LocalSpannedData.
 */
package com.telsario.penEngine.sdk.local;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import com.dordabex.paintview.path.SelectObjectUtil;
import com.dordabex.paintview.view.SerPath;
import com.telsario.penEngine.impl_android.ent.EntInkStrokeImpl;
import com.telsario.penEngine.sdk.draw.SpannedData;
import com.telsario.penEngine.sdk.edit.EditObjectCurvArrUtil;
import com.telsario.penEngine.sdk.edit.EditObjectTextUtil;
import com.telsario.penEngine.sdk.edit.EditObjectUtil;
import com.telsario.penEngine.sdk.ent.EntInkStoke;

import java.util.ArrayList;
import java.util.List;

/**
 * 把引擎的选中对象{@link SelectObjectUtil}包装为 SDK 的{@link EditObjectUtil}.
 */
public class LocalSelectObjectFactory {

    /**
     * The private constructor leaves only the static create.
     */
    private LocalSelectObjectFactory() {
    }

    /**
     * The type is read once to choose the handle; a null select fails at this first call. A text
     * type gives a handle that can be cast to EditObjectTextUtil, so callers test with instanceof
     * before calling getText.
     */
    public static EditObjectUtil create(SelectObjectUtil select) {
        int type = select.getObjectType();
        if (type == SelectObjectUtil.STYLE_TEXT) {
            return new TextObject(select);
        }
        if (type == SelectObjectUtil.STYLE_CURV) {
            return new CurvArrObject(select);
        }
        // Any type other than text and curve ends up here and exposes only the common operations.
        return new LocalEditObject(select);
    }

    static class LocalEditObject implements EditObjectUtil {
        /**
         * The engine selection this handle forwards to; it is protected so the subclasses can
         * reach its extra data.
         */
        protected final SelectObjectUtil select;

        LocalEditObject(SelectObjectUtil select) {
            this.select = select;
        }

        @Override
        public int getObjectType() {
            return select.getObjectType();
        }

        @Override
        public RectF getRect() {
            return select.getRect();
        }

        @Override
        public RectF getRectWithoutRotate() {
            // The SDK names map onto differently named engine methods, for example
            // getRectWithoutRotate onto getRectWithoutRotation and getSerPathRect onto
            // getSerPathRectF.
            return select.getRectWithoutRotation();
        }

        @Override
        public RectF getSerPathRect() {
            return select.getSerPathRectF();
        }

        @Override
        public float getRotate() {
            return select.getRotateAngle();
        }

        @Override
        public Bitmap getSelectBitmap() {
            return select.getSelectBitmap();
        }

        @Override
        public void startAction(int action) {
            select.startAction(action);
        }

        @Override
        public void stopAction() {
            select.stopAction();
        }

        @Override
        public void offset(float offsetX, float offsetY) {
            select.offset(offsetX, offsetY);
        }

        @Override
        public void scale(float scaleX, float scaleY) {
            select.scale(scaleX, scaleY);
        }

        @Override
        public void rotate(float degrees) {
            select.rotate(degrees);
        }

        @Override
        public byte[] copy() {
            return select.copy();
        }

        @Override
        public void delete() {
            select.delete();
        }

        @Override
        public void release() {
            // This wrapper keeps no state of its own, so release frees only what the engine
            // selection holds.
            select.release();
        }
    }

    static class CurvArrObject extends LocalEditObject implements EditObjectCurvArrUtil {
        CurvArrObject(SelectObjectUtil select) {
            super(select);
        }

        @Override
        public List<EntInkStoke> getSelectStrokes() {
            // A new list is built on every call, with each SerPath wrapped in a new
            // EntInkStrokeImpl, so editing the list does not change the selection; if there are no
            // paths, the result is an empty list.
            List<EntInkStoke> strokes = new ArrayList<>();
            for (SerPath serPath : select.getSerPaths()) {
                strokes.add(new EntInkStrokeImpl(serPath));
            }
            return strokes;
        }

        @Override
        public Path getPath() {
            return select.getPath();
        }
    }

    static class TextObject extends LocalEditObject implements EditObjectTextUtil {
        TextObject(SelectObjectUtil select) {
            super(select);
        }

        @Override
        public SpannedData getText() {
            // Wraps the engine text in a new LocalSpannedData on each call.
            return new LocalSpannedData(select.getText());
        }

        @Override
        public void setText(SpannedData spannedData) {
            // Only a LocalSpannedData is accepted: any other SpannedData implementation throws
            // ClassCastException, and null passes the cast but then fails at getEditData.
            select.setText(((LocalSpannedData) spannedData).getEditData());
        }
    }
}
