/*
 * Supplies a pen draw tool whose construction goes through IInkPenDrawToolBase but whose drawing
 * hooks do nothing: prepareDrawBuffer yields no buffer, and drawStroke leaves the canvas and the
 * dirty rectangle untouched.
 */
package com.dordabex.dummyCanvas;

import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.GDII.IInkPenDrawTool;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;

public class IInkPenDrawToolDummy extends IInkPenDrawToolBase {

	/**
	 * Protected, so callers outside the package and its subclasses obtain instances through
	 * createInstance.
	 */
	protected IInkPenDrawToolDummy(int penType, int shownColor, float uiPenW,
			float penMinWidth, float penMaxWidth, boolean isStylusUsed) {
		super(penType, shownColor, uiPenW, penMinWidth, penMaxWidth, isStylusUsed);
	}

	// penShape is not used by the dummy tool
	public static IInkPenDrawTool createInstance(int penType, int penShape, int shownColor, float uiPenW,
			float penMinWidth, float penMaxWidth, boolean isStylusUsed) {
		IInkPenDrawTool penDrawTool = new IInkPenDrawToolDummy( penType, shownColor, uiPenW, penMinWidth, penMaxWidth, isStylusUsed);
		return penDrawTool;
	}

	/**
	 * Returns null for any points, so a caller that uses the result must handle a null buffer.
	 */
	@Override
	public IInkPenDrawBuffer prepareDrawBuffer(SerPoint location,
			ArrayList<SerPoint> locations) {
		return null;
	}

	/**
	 * Nothing is drawn, mIsDirty is not enlarged and clearBackground has no effect.
	 */
	@Override
	public void drawStroke(IInkCanvas inkCanvas, SerPath pathToDraw,
			ArrayList<SerPoint> locations, IInkPenDrawBuffer penDrawBuffer,
			RectF mIsDirty, float widthRelation, boolean clearBackground) {
	}

}
