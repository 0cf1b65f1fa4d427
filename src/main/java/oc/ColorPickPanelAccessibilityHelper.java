/*
 * Exposes each colour swatch of a ColorPickPanelView as a virtual accessibility node in a grid of
 * 13 columns, where id = row * 13 + column indexes panel.colors. Hit testing and node bounds come
 * from the panel's cellWidth and cellHeight. A click action sets the panel's selected row, column
 * and current colour, notifies it and redraws.
 */
package oc;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.miui.handwriting.common.view.colorpicker.ColorPickPanelView;

import java.util.List;

/**
 * Touch exploration of a colour pick panel: each swatch of its grid (13 a row) is a virtual view
 * that can be read out and clicked.
 */
public class ColorPickPanelAccessibilityHelper extends ExploreByTouchHelper {
    private static final int COLUMNS = 13;
    private final ColorPickPanelView panel;

    public ColorPickPanelAccessibilityHelper(View host, ColorPickPanelView panel) {
        super(host);
        this.panel = panel;
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // Until the panel has positive cell sizes no swatch can be hit, and the divisions below
        // never divide by zero.
        if (panel.cellWidth <= 0 || panel.cellHeight <= 0) {
            return INVALID_ID;
        }
        int column = (int) (x / panel.cellWidth);
        int row = (int) (y / panel.cellHeight);
        // With 40-px cells, x=90 and y=50 give column 2, row 1 and index 15.
        int index = row * COLUMNS + column;
        // Rejects points outside the 13 columns or past the last colour, so unfilled cells of a
        // short final row hit nothing.
        if (column < 0 || column >= COLUMNS || row < 0 || index >= panel.colors.length) {
            return INVALID_ID;
        }
        return index;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (panel.cellWidth <= 0 || panel.cellHeight <= 0) {
            return;
        }
        for (int i = 0; i < panel.colors.length; i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        int row = virtualViewId / COLUMNS;
        int column = virtualViewId % COLUMNS;
        // Read out as the 1-based row and column: id 15 reads "2,3".
        node.setContentDescription((row + 1) + "," + (column + 1));
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        node.setBoundsInParent(new Rect(column * panel.cellWidth, row * panel.cellHeight,
                (column + 1) * panel.cellWidth, (row + 1) * panel.cellHeight));
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) {
            return false;
        }
        // currentColor is set before notifyColorChanged, so the notice carries the new colour.
        panel.selectedRow = virtualViewId / COLUMNS;
        panel.selectedColumn = virtualViewId % COLUMNS;
        panel.currentColor = panel.colors[virtualViewId];
        panel.notifyColorChanged();
        panel.invalidate();
        return true;
    }
}
