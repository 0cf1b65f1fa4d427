/*
 * Listener with an empty body for every IDrawStateListener callback, so a subclass can override
 * just the events it needs.
 */
package xc.engine.operate;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class DefaultDrawStateListener implements IDrawStateListener {

	@Override
	public void onCanvasVisible(boolean isVisiable) {

	}

	@Override
	public void onRenderByCanvas(Canvas canvas) {

	}

	@Override
	public void onCanvasRelease() {

	}

	@Override
	public void onCanvasScale(Matrix scaleMatrix) {

	}

	@Override
	public void onCanvasShowSelectBitmap() {

	}

	@Override
	public void onCanvasScaleModeChange(boolean isScale) {

	}
}
