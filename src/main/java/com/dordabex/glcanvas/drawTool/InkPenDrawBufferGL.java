package com.dordabex.glcanvas.drawTool;

import com.dordabex.GDII.IInkPenDrawBuffer;

/**
 * GL-backend stroke buffer: the vertex data that prepareDrawBuffer built.
 */
public class InkPenDrawBufferGL extends IInkPenDrawBuffer {
}
