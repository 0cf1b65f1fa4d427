/*
 * Contract for a pen input handler that takes raw MotionEvents, can be cancelled, switches modes,
 * and receives pen and delete properties.
 */
package xc.engine.operate.touch;

import android.view.MotionEvent;

import xc.engine.data.CurveProp;
import xc.engine.operate.canvas.track.delete.DeleteProp;

public interface ITouchOperator {

    boolean onHandleEvent(MotionEvent event);

    void onCancelEvent();

    void setOperatorMode(int operatorMode);

    int getOperatorMode();

    void setPenProp(CurveProp penProp);

    void setDeleteProp(DeleteProp deleteProp);
   
}
