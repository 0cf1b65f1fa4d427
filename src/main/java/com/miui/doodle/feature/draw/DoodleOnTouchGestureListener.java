/*
 * Turns the doodle's gestures into edits. When a one-finger scroll starts inside the selected item
 * it drags that item; otherwise, depending on the pen, it erases whole items or builds a brush or
 * eraser path that grows on each scroll and is handed to the doodle when the scroll ends. A tap
 * selects the item under it, clears the selection, or with the text pen asks the listener to
 * create an item. A pinch scales the doodle about the focus point and pans it by the focus
 * movement. mSelectedItem, mCurrentPath and mIsDraggingItem carry state from scroll begin through
 * scroll end.
 */
package com.miui.doodle.feature.draw;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.miui.doodle.base.TouchGestureDetector;
import com.miui.doodle.base.core.IDoodle;
import com.miui.doodle.base.core.IDoodleSelectableItem;
import com.miui.doodle.document.Layer;
import com.miui.doodle.document.LayerBitmap;

import java.util.List;

/**
 * Turns the doodle's gestures into edits: a one-finger scroll draws a stroke with the current pen
 * (or erases), drags the selected item, a tap selects or deselects an item, and a pinch zooms and
 * pans the doodle.
 */
public class DoodleOnTouchGestureListener implements TouchGestureDetector.IOnTouchGestureListener {

    /** Told when items are selected, deleted or edited through touches. */
    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onDeleteItem(IDoodle doodle, IDoodleSelectableItem selectableItem);

        void onDeleteItemByButton(IDoodle doodle, IDoodleSelectableItem selectableItem);

        void onTextEdit(IDoodle doodle, DoodleText doodleText);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    /**
     * Passed to DoodleBrushPath.toPath as the gap for the new path.
     */
    private static final float MIN_TOUCH_GAP = 1f;

    private final DoodleView mDoodle;
    private final ISelectionListener mSelectionListener;
    private IDoodleSelectableItem mSelectedItem;
    /**
     * Non-null only between a scroll begin with a brush or eraser pen and its scroll end.
     */
    private DoodleBrushPath mCurrentPath;
    private boolean mIsDraggingItem;
    /**
     * The previous pinch focus in view pixels, used to pan by the change between scale events.
     */
    private float mLastFocusX;
    private float mLastFocusY;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        mDoodle = doodle;
        mSelectionListener = selectionListener;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(IDoodleSelectableItem selectedItem) {
        IDoodleSelectableItem old = mSelectedItem;
        // Selecting the already selected item does nothing and sends no listener calls.
        if (old == selectedItem) {
            return;
        }
        mSelectedItem = selectedItem;
        // The old item is deselected and reported before the new one, so listeners see false and
        // then true.
        if (old != null) {
            old.setSelected(false);
            if (mSelectionListener != null) {
                mSelectionListener.onSelectedItem(mDoodle, old, false);
            }
        }
        if (selectedItem != null) {
            selectedItem.setSelected(true);
            if (mSelectionListener != null) {
                mSelectionListener.onSelectedItem(mDoodle, selectedItem, true);
            }
        }
        mDoodle.refresh(null);
    }

    @Override
    public void onDown(MotionEvent e) {
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        float x = mDoodle.toX(e.getX());
        float y = mDoodle.toY(e.getY());
        // Dragging takes priority: a scroll that starts inside the selected item moves it instead
        // of drawing.
        if (mSelectedItem != null && mSelectedItem.contains(x, y)) {
            mIsDraggingItem = true;
            // Paired with cacheTransitInfoAfterChanged in onScrollEnd, which brackets the whole
            // drag.
            mSelectedItem.cacheTransitInfoBeforeChanged();
            mDoodle.markItemToOptimizeDrawing(mSelectedItem);
            return;
        }
        DoodlePen pen = mDoodle.getPen();
        // The element eraser removes items under the touch at each step instead of building a
        // path.
        if (pen.isElementEraser()) {
            eraseElements(x, y);
            return;
        }
        // Other pens start no path, so the following onScroll calls do nothing for them.
        if (pen.isBrushPen() || pen.isEraser()) {
            mCurrentPath = DoodleBrushPath.Companion.toPath(mDoodle, x, y, e.getEventTime(), MIN_TOUCH_GAP);
            mDoodle.markItemToOptimizeDrawing(mCurrentPath);
        }
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = mDoodle.toX(e2.getX());
        float y = mDoodle.toY(e2.getY());
        if (mIsDraggingItem) {
            PointF location = mSelectedItem.getLocation();
            float scale = mDoodle.getAllScale();
            // distanceX is the previous position minus the current one in view pixels, so it is
            // subtracted and divided by the scale. For example, at scale 2 a finger moving 10 px
            // right gives distanceX -10, and the item moves 5 units right.
            mSelectedItem.setLocation(new PointF(location.x - distanceX / scale, location.y - distanceY / scale));
            return;
        }
        if (mDoodle.getPen().isElementEraser()) {
            eraseElements(x, y);
            return;
        }
        if (mCurrentPath != null) {
            List<com.miui.doodle.document.Dot> dots =
                    mCurrentPath.updatePath(x, y, e2.getPressure(), e2.getEventTime(), false);
            // An eraser path erases path items and the layer bitmap at each batch of new dots as
            // the finger moves.
            if (mCurrentPath.isEraserPath() && !dots.isEmpty()) {
                for (com.miui.doodle.document.Dot dot : dots) {
                    mDoodle.eraserPathItem(dot);
                }
                mDoodle.eraserLayerBitmap(dots);
            }
            mDoodle.refresh(null);
        }
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (mIsDraggingItem) {
            mIsDraggingItem = false;
            mSelectedItem.cacheTransitInfoAfterChanged();
            mDoodle.notifySelectedItemLayoutFinished(mSelectedItem);
            return;
        }
        // The field is cleared before the path ends, so a new scroll can never extend a finished
        // path.
        DoodleBrushPath path = mCurrentPath;
        mCurrentPath = null;
        if (path == null) {
            return;
        }
        // e is either the up event or the last single-finger scroll event, so the path ends at the
        // finger's final position.
        path.endPath(mDoodle.toX(e.getX()), mDoodle.toY(e.getY()), e.getPressure(), e.getEventTime());
        if (path.isEraserPath()) {
            mDoodle.notifyItemFinishedErasing(path);
        } else {
            mDoodle.notifyItemFinishedDrawing(path, currentLayerBitmapCopy());
        }
    }

    /** A copy of the layer's newest bitmap as it stands before the stroke is drawn into it, for undo. */
    private Bitmap currentLayerBitmapCopy() {
        LayerView layerView = mDoodle.getCurrentLayerView();
        if (layerView == null) {
            return null;
        }
        Layer layer = layerView.getLayer();
        List<LayerBitmap> list = layer.getLayerBitmapList();
        if (list.isEmpty()) {
            return null;
        }
        // The newest bitmap is the last in the list; the copy is mutable ARGB_8888, and null is
        // returned when there is no layer view, no bitmaps, or the bitmap is null.
        Bitmap bitmap = list.get(list.size() - 1).getBitmap();
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void eraseElements(float x, float y) {
        // A square of the pen's size centred on the touch; a pen size of 20 gives a rect reaching
        // 10 units each side of (x, y).
        float radius = mDoodle.getPen().getSize() / 2f;
        mDoodle.removeItemByElementEraser(new RectF(x - radius, y - radius, x + radius, y + radius), x, y);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        // The doodle is told it is being scrolled from pinch start until onScaleEnd.
        mDoodle.setScrollingDoodle(true);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float pivotX = mDoodle.toX(detector.getFocusX());
        float pivotY = mDoodle.toY(detector.getFocusY());
        // Scale multiplies per event about the focus point; for example, a scale of 1.5 and a
        // factor of 1.1 give 1.65.
        mDoodle.setDoodleScale(mDoodle.getDoodleScale() * detector.getScaleFactor(), pivotX, pivotY);
        // Moving both fingers together pans the doodle.
        mDoodle.setDoodleTranslation(
                mDoodle.getDoodleTranslationX() + detector.getFocusX() - mLastFocusX,
                mDoodle.getDoodleTranslationY() + detector.getFocusY() - mLastFocusY);
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mDoodle.setScrollingDoodle(false);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = mDoodle.toX(e.getX());
        float y = mDoodle.toY(e.getY());
        // Taps resolve in order: the item under the point, then clearing an existing selection,
        // then creating a text item.
        IDoodleSelectableItem item = mDoodle.getSelectableItemInThisPoint(x, y, true);
        if (item != null) {
            setSelectedItem(item);
            return true;
        }
        if (mSelectedItem != null) {
            setSelectedItem(null);
            return true;
        }
        // Compares pen identity with the shared text pen; a listener must be present for a text
        // item to be created.
        if (mDoodle.getPen() == DoodlePenManager.INSTANCE.getText() && mSelectionListener != null) {
            mSelectionListener.onCreateSelectableItem(mDoodle, x, y);
            return true;
        }
        // Returns false when the tap changed nothing.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
