/*
 * Declares the engine facade used by the UI. It hands out the data access, touch, edit, canvas,
 * step, selection and algorithm components, and takes MotionEvents and hover events. It also
 * covers page data loading and deletion, surface changes and destruction, front-buffered
 * rendering, moving and bounding all curves, and synchronous and asynchronous release.
 */
package xc.engine.api;

import android.view.MotionEvent;
import android.view.SurfaceView;

import xc.engine.core.algorithm.IAlgorithmInterface;
import xc.engine.core.fast.GLFrontBufferedWrapperRenderer;
import xc.engine.core.fast.draw.FrontBufferedMultiDrawer;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.data.IDataAccess;
import xc.engine.operate.canvas.ICanvasOperator;
import xc.engine.operate.canvas.track.delete.DeleteProp;
import xc.engine.operate.edit.IEditOperator;
import xc.engine.operate.edit.select.ISelectOperator;
import xc.engine.operate.rule.IGlobalRulerOperator;
import xc.engine.operate.step.IStepManager;
import xc.engine.operate.touch.ITouchOperator;

public interface ICreationEngine {
    IDataAccess getDataAccess();

    ITouchOperator getTouchOperator();

    IEditOperator getEditOperator();

    ICanvasOperator getCanvasOperator();

    IStepManager getStepManager();

    ISelectOperator getSelectOperator();

    IAlgorithmInterface getAlgorithmInterface();

    boolean hoverEvent(MotionEvent event, boolean accurateModeEnabled, float curveWidth);

    void onPageDataLoaded(int pageNumber);

    void deletePage(int pageNumber);

    void setSurfaceView(SurfaceView surfaceView);

    void isSurfaceView(boolean isSurfaceView);

    void hasBindSurfaceViewState(boolean hasBindSurfaceView);

    FrontBufferedMultiDrawer getFrontBufferedDrawer();

    void onSurfaceChanged(int pageNum, int width, int height);

    void onSurfaceDestory();

    GLFrontBufferedWrapperRenderer getFrontBufferedRenderer();

    void resetCache();

    boolean onHandleEvent(MotionEvent ev);

    /**
     * This overload adds the accurate-mode flag that hoverEvent also accepts.
     */
    boolean onHandleEvent(MotionEvent ev, boolean accurateModeEnabled);

    void moveAllCurve(float offX, float offY);

    /**
     * Unlike moveAllCurve, it takes a page number and integer offsets.
     */
    void moveAllCurveAfterPage(int page, int offX, int offY);

    float[] calcAllCurveBound();

    void resetEngine();

    void release();

    void releaseAsync(Runnable postRun);

    MiCurveEngine getCurveEngine();

    void waitForIdle();

    void setSelecting(boolean isSelecting);

    void setDeleteProp(DeleteProp deleteProp);

    void setOperatedModeType(int type);

    boolean getSelectingState();

    void setGlobalRulerOperator(IGlobalRulerOperator globalRulerOperator);
}
