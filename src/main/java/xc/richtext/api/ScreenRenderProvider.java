/*
 * Declares what the editing layer needs from the hosting renderer: page lookup by world-space or
 * screen-space point, rectangle conversion between the two spaces, save and draw ratios,
 * scale/move/rotate requests and redraw requests. SpannedEditLayout reaches it through the edit
 * model's screenRenderProvider when measuring children.
 */
package xc.richtext.api;

import android.graphics.RectF;

import xc.engine.core.graphics.engine.systems.MathSystem;
import xc.richtext.data.SpannedData;

public interface ScreenRenderProvider{

    int getPageIndexByWorldSpacePoint(float x, float y);

    int getPageIndexByScreenSpacePoint(float x, float y);

    MathSystem getMathSystem();

    boolean isCurrentPageBgDark();

    RectF covertSSRectToWSRect(RectF rectF);

    RectF covertWSRectToSSRect(RectF rectF);

    float getSaveRatio();

    float getDrawRatio();



    void refresh();

    void refreshSpan();

    boolean isPenEngineReleased();

    void doScale(float scaleFactor,float focusX, float focusY);

    void doMove(float dx, float dy);

    void selected();

    void doRotate(float rotateFactor);

    void enableEditMode();


    void refreshEditText(SpannedData spannedData);
}
