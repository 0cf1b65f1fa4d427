/*
 * Declares the operations on recognized handwriting data that IEditOperator.getRecoDataOptObject
 * exposes. Groups arrive as lists of RecoGroupData through either initRecognizeData or
 * addRecognizeData.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.operate.recognize.FormulaStyle;
import com.galnolia.penengine.sdk.operate.touch.PenType;

import java.util.List;
import java.util.Map;

public interface IRecoDataOptObject {
    boolean isPointRecoData(float x, float y);

    /**
     * Declared as a start and finish pair with finishPointRecoData.
     */
    void startPointRecoData();

    void finishPointRecoData();

    void enableGroupSelect(boolean enable);

    void initRecognizeData(List<RecoGroupData> groupDataList);

    void addRecognizeData(List<RecoGroupData> groupDataList);

    void enableRecoAnimation(List<RecoAnimationSwitch> animationSwitches);

    void setSweepLightAlphaScale(float alphaScale);

    void setStrokeChart(List<StrokeChartData> strokeChartData);

    /**
     * Each PenType key carries its own float factor.
     */
    void setBeatifCorrectFactor(Map<PenType, Float> correctFactors);

    void enableWriteBeautiful(boolean enable);

    void setFormulaResultStyle(FormulaStyle formulaStyle);
}
