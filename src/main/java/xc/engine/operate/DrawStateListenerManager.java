/*
 * Keeps a list of draw-state listeners and passes each canvas event to every one of them in
 * registration order. Listeners can be added or removed at any time.
 */
package xc.engine.operate;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawStateListenerManager {
	/**
	 * Copy-on-write iteration uses a snapshot of the list, so listeners may add or remove
	 * themselves during a dispatch. A listener removed mid-loop still gets the current event.
	 */
	private final List<IDrawStateListener> mDrawerStateChangeListeners = new CopyOnWriteArrayList<>();

	public void addDrawerStateChangeListener(IDrawStateListener listener) {
		// Skips a listener already in the list, judged by equals, so one object is never notified
		// twice per event.
		if (!mDrawerStateChangeListeners.contains(listener)) {
			mDrawerStateChangeListeners.add(listener);
		}
	}

	public void removeDrawerStateChangeListener(IDrawStateListener listener) {
		if (mDrawerStateChangeListeners.contains(listener)) {
			mDrawerStateChangeListeners.remove(listener);
		}
	}

	/**
	 * Every dispatch method calls listeners one after another on the caller's thread; an exception
	 * from one listener stops the loop before the later ones are called.
	 */
	public void onCanvasVisible(boolean isVisiable) {
		for (IDrawStateListener listener : mDrawerStateChangeListeners) {
			listener.onCanvasVisible(isVisiable);
		}
	}

	public void onRenderByCanvas(Canvas canvas) {
		for (IDrawStateListener listener : mDrawerStateChangeListeners) {
			listener.onRenderByCanvas(canvas);
		}
	}

	public void onCanvasRelease() {
		for (IDrawStateListener listener : mDrawerStateChangeListeners) {
			listener.onCanvasRelease();
		}
	}

	public void onCanvasScale(Matrix scaleMatrix) {
		for (IDrawStateListener listener : mDrawerStateChangeListeners) {
			listener.onCanvasScale(scaleMatrix);
		}
	}

	public void onCanvasShowSelectBitmap() {
		for (IDrawStateListener listener : mDrawerStateChangeListeners) {
			listener.onCanvasShowSelectBitmap();
		}
	}

	public void onCanvasScaleModeChange(boolean isScale) {
		for (IDrawStateListener listener : mDrawerStateChangeListeners) {
			listener.onCanvasScaleModeChange(isScale);
		}
	}
}
