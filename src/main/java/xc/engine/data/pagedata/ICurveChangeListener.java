/*
 * Callback that receives a changed curve together with an error message string.
 */
package xc.engine.data.pagedata;

public interface ICurveChangeListener {
    void onCurveChanged(DataCurve changeCurve, String errorMessage);
}
