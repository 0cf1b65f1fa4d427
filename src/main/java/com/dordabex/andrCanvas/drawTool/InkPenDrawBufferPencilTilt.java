package com.dordabex.andrCanvas.drawTool;

import com.dordabex.GDII.IInkPenDrawBuffer;

/**
 * Canvas-backend stroke buffer of the tilt pencil and the path pen: the per-point angles, or the
 * outline path, that prepareDrawBuffer computed.
 */
public class InkPenDrawBufferPencilTilt extends IInkPenDrawBuffer {
}
