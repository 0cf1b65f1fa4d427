package com.dordabex.GDII;

/**
 * Text paint that IInkCanvas.drawTextByLayout lays text out with.
 */
public interface IInkTextPaint {
}
