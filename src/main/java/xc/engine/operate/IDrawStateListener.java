/*
 * Callbacks for canvas visibility, rendering onto a given canvas, release, scale-matrix changes,
 * showing the selection bitmap and toggling scale mode, dispatched through
 * DrawStateListenerManager.
 */
package xc.engine.operate;

import android.graphics.Canvas;
import android.graphics.Matrix;

public interface IDrawStateListener {
	void onCanvasVisible(boolean isVisiable);

	void onRenderByCanvas(Canvas vCanvas);

	void onCanvasRelease();

	void onCanvasScale(Matrix scaleMatrix);

	void onCanvasShowSelectBitmap();

	void onCanvasScaleModeChange(boolean isScale);
}
