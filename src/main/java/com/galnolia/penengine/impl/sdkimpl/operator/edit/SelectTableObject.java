/*
 * Forwards table edits and queries on a selected object to native calls, each taking the
 * pSelectObject handle inherited from the parent selection class. Every method first checks that
 * handle. When it is 0, nothing is sent, and the method returns -1 for indices, 0 for counts, null
 * for the cell rectangle, or simply does nothing. Coordinates, ranges and offsets from the caller
 * are multiplied by engineScale before they reach native code, while returned indices and counts
 * come back unchanged.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.operate.edit.SelectTableObjectNativeImpl;
import com.galnolia.penengine.sdk.operate.edit.ISelectTableObject;

public class SelectTableObject extends SelectCurveObject implements ISelectTableObject {

    /**
     * Insert and delete calls pass the row or column index through unscaled; only positional
     * arguments are scaled.
     */
    @Override
    public void addColumn(int columnIndex) {
        if (pSelectObject != 0) {
            SelectTableObjectNativeImpl.addColumn(pSelectObject, columnIndex);
        }
    }

    @Override
    public void addRow(int rowIndex) {
        if (pSelectObject != 0) {
            SelectTableObjectNativeImpl.addRow(pSelectObject, rowIndex);
        }
    }

    @Override
    public void deleteColumn(int columnIndex) {
        if (pSelectObject != 0) {
            SelectTableObjectNativeImpl.deleteColumn(pSelectObject, columnIndex);
        }
    }

    @Override
    public void deleteRow(int rowIndex) {
        if (pSelectObject != 0) {
            SelectTableObjectNativeImpl.deleteRow(pSelectObject, rowIndex);
        }
    }

    /**
     * Takes a cell index, such as one returned by getCellIndex, and returns its column, or -1 when
     * pSelectObject is 0.
     */
    @Override
    public int getCellColumn(int cellIndex) {
        if (pSelectObject != 0) {
            return SelectTableObjectNativeImpl.getCellColumn(pSelectObject, cellIndex);
        }
        return -1;
    }

    /**
     * The point is scaled before the lookup: with engineScale 2, a touch at (10, 15) is looked up
     * at (20, 30) in engine units.
     */
    @Override
    public int getCellIndex(float x, float y) {
        if (pSelectObject != 0) {
            x = x * engineScale;
            y = y * engineScale;
            return SelectTableObjectNativeImpl.getCellIndex(pSelectObject, x, y);
        }
        return -1;
    }

    @Override
    public int getCellRow(int cellIndex) {
        if (pSelectObject != 0) {
            return SelectTableObjectNativeImpl.getCellRow(pSelectObject, cellIndex);
        }
        return -1;
    }

    /**
     * rangeY is scaled along with the point, so the tolerance keeps the same size on screen
     * whatever engineScale is.
     */
    @Override
    public int getColumnIndex(float x, float y, float rangeY) {
        if (pSelectObject != 0) {
            x = x * engineScale;
            y = y * engineScale;
            rangeY = rangeY * engineScale;
            return SelectTableObjectNativeImpl.getColumnIndex(pSelectObject, x, y, rangeY);
        }
        return -1;
    }

    @Override
    public int getRowIndex(float x, float y, float rangeX) {
        if (pSelectObject != 0) {
            x = x * engineScale;
            y = y * engineScale;
            rangeX = rangeX * engineScale;
            return SelectTableObjectNativeImpl.getRowIndex(pSelectObject, x, y, rangeX);
        }
        return -1;
    }

    @Override
    public RectF getSelectedCellRect(int cellIndex) {
        if (pSelectObject != 0) {
            return SelectTableObjectNativeImpl.getSelectedCellRect(pSelectObject, cellIndex);
        }
        return null;
    }

    @Override
    public int getTableColumnCount() {
        if (pSelectObject != 0) {
            return SelectTableObjectNativeImpl.getTableColumnCount(pSelectObject);
        }
        return 0;
    }

    @Override
    public int getTableRowCount() {
        if (pSelectObject != 0) {
            return SelectTableObjectNativeImpl.getTableRowCount(pSelectObject);
        }
        return 0;
    }

    /**
     * Only the offset is scaled: with engineScale 1.5, an offsetX of 4 moves the column by 6
     * engine units.
     */
    @Override
    public void offsetColumn(int columnIndex, float offsetX) {
        if (pSelectObject != 0) {
            offsetX = offsetX * engineScale;
            SelectTableObjectNativeImpl.offsetColumn(pSelectObject, columnIndex, offsetX);
        }
    }

    @Override
    public void offsetRow(int rowIndex, float offsetY) {
        if (pSelectObject != 0) {
            offsetY = offsetY * engineScale;
            SelectTableObjectNativeImpl.offsetRow(pSelectObject, rowIndex, offsetY);
        }
    }
}
