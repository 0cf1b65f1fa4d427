/*
 * Settings for estimation and shape recognition, plus outline-path computation over curves.
 * AlgorithmImpl implements it, and both of its path methods return null once the engine is
 * released.
 */
package xc.engine.core.algorithm;

import android.graphics.Path;

import java.util.List;

import xc.engine.core.algorithm.estimate.ParamsEstimate;
import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;
import xc.engine.data.pagedata.ICurve;

public interface IAlgorithmInterface {


    void enableEstimate(boolean enable);

    void setEstimateParams(ParamsEstimate params);

    void enableShapeRecognize(boolean enable);

    void setShapeRecognizeParams(ParamsRecognizeShape params);


    /**
     * <pre>
     * 根据传入的曲线，计算 用于重点显示的轮廓线条 的 路径.
     * </pre>
     */
    Path countDataPath(List<? extends ICurve> data);


    /**
     * <pre>
     * 计算用于显示笔迹轮廓线的路径，包括进行了缩放后处理
     * </pre>
     */
    Path countDataPaths(List<? extends ICurve> data, float scaleOriginal);


}
