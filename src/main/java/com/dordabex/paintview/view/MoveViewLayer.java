/*
 * Drags a selected layer: touch events turn finger travel into a translation, draw shifts the
 * canvas by it, and each change is sent to the listener with action code 4, the bounds, the path
 * and the total offset. offsetX and offsetY2 hold the total offset, while baseX and baseY hold the
 * offset saved by saveBaseline. Each gesture adds its finger travel on top of that base.
 * getOffsetX, getOffsetY and getContentRect give only the movement since the last baseline.
 */
package com.dordabex.paintview.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.interfaces.ViewLayerListener;
import com.dordabex.paintview.utils.LogUtil;

/**
 * 触点移动图层
 */

public class MoveViewLayer extends ViewLayer {

    private String logTag = "MoveViewLayer";

    private float offsetX = 0;
    private float offsetY2 = 0;

    private float baseX = 0;
    private float baseY = 0;


    public MoveViewLayer(ViewLayerDrawTask source, RectF bounds, Path path) {
        super(source, bounds, path);
    }

    @Override
    public Rect getContentRect() {
        // The bitmap's rectangle at layerOrigin is moved by the travel since the last baseline,
        // not by the full offset that draw applies.
        Rect rect = new Rect((int) layerOrigin.x, (int) layerOrigin.y, (int) layerOrigin.x + bitmap.getWidth(), (int) layerOrigin.y + bitmap.getHeight());
        rect.offset((int) getOffsetX(), (int) getOffsetY());
        return rect;
    }


    @Override
    public void touchDown(float x, float y) {
        if (touching) {
            return;
        }
        touching = true;
        setDownPoint(x, y);
        setMovePoint(x, y);
        // At touch down the move and down points are equal, so the offset starts at the saved
        // base.
        offsetX = getMovePoint().x - getDownPoint().x + baseX;
        offsetY2 = getMovePoint().y - getDownPoint().y + baseY;
        if (listener != null) {
            listener.onSelectActionDoing(4, bounds, path, new PointF(offsetX, offsetY2), 1.0f, 0);
        }
    }

    @Override
    public void draw(IInkCanvas canvas) {
        // The translation is undone after drawing so that later drawing on the same canvas is not
        // shifted.
        canvas.translate(offsetX, offsetY2);
        if (LogUtil.canLogD()){
            LogUtil.d("DrawTask", "mOffsetX = " + offsetX + ",mOffsetY = " + offsetY2);
        }
        super.draw(canvas);
        canvas.translate(-offsetX, -offsetY2);
    }

    @Override
    public void setListener(ViewLayerListener listener) {
        super.setListener(listener);
        if (this.listener != null) {
            this.listener.onSelectActionDoing(4, bounds, path, new PointF(offsetX, offsetY2), 1.0f, 0);
        }
    }

    public float getOffsetX() {
        // Example: base 10 and a drag from x 100 to 130 give offsetX 40, so this returns 30.
        return offsetX - baseX;
    }

    @Override
    public void touchMove(float x, float y) {
        if (!touching) { //没有按下，则模拟Down事件
            touchDown(x, y);
        }
        setMovePoint(x, y);
        // Travel is always measured from the down point, not from the previous move, so skipped
        // move events do not make the offset drift.
        offsetX = getMovePoint().x - getDownPoint().x + baseX;
        offsetY2 = getMovePoint().y - getDownPoint().y + baseY;
        if (listener != null) {
            listener.onSelectActionDoing(4, bounds, path, new PointF(offsetX, offsetY2), 1.0f, 0);
        }
    }

    public float getOffsetY() {
        return offsetY2 - baseY;
    }

    @Override
    public void touchUp(float x, float y) {
        touching = false;
    }

    @Override
    public void saveBaseline() {
        // Without this call the next gesture starts again from the old base, and the travel of the
        // earlier drag is lost.
        baseX = offsetX;
        baseY = offsetY2;
    }
}
