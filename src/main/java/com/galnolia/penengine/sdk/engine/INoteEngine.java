/*
 * Declares the note engine contract. It returns the data access, canvas, touch, ruler, player,
 * edit and algorithm operators, and it offers lifecycle calls (open, close, waitForIdle with a
 * timeout) and the engine version string. It also sets and gets a global ruler operator and a
 * group id, and sets per-instance log level, tag and log callback. WriteEngine.createNoteEngine
 * returns instances of it. The interface holds no state and fixes no call order of its own.
 */
package com.galnolia.penengine.sdk.engine;

import com.galnolia.penengine.sdk.data.IDataAccess;
import com.galnolia.penengine.sdk.operate.algorithm.IAlgorithmOperator;
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperator;
import com.galnolia.penengine.sdk.operate.edit.IEditOperator;
import com.galnolia.penengine.sdk.operate.player.IPlayer;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator;
import com.galnolia.penengine.sdk.operate.touch.ITouchOperator;

/***
 *  note engine
 **/
public interface INoteEngine {
    IDataAccess getDataAccess();

    /**
     * 画布操作行为处理
     */
    ICanvasOperator getCanvasOperator();

    ITouchOperator getTouchOperator();

    IRulerOperator getRulerOperator();

    IPlayer getPlayer();

    /**
     * 通过操作类进行数据操作
     * @return
     */
    IEditOperator getEditOperator();

    /**
     * 通过防抖算法类进行预测笔迹计算
     * @return
     */
    IAlgorithmOperator getAlgorithmOperator();

    /**
     * 等待引擎侧任务执行完毕
     * @param timeout
     */
    void waitForIdle(int timeout);

    String getEngineVersion();

    void open();

    void close();

    /**
     * 设置全局组件
     * @param rulerOperator
     */
    void setGlobalRulerOperator(IGlobalRulerOperator rulerOperator);

    /**
     * get global ruler operator
     * @return
     */
    IGlobalRulerOperator getGlobalRulerOperator();

    /**
     * Paired with getGroupId below. The interface sets no range on the int value.
     */
    void setGroupId(int something);

    int getGroupId();

    /**
     * 设置实例log等级
     * @param logLevel
     * @param tag
     */
    void setLog(int logLevel, String tag);

    /**
     * 设置实例log回调
     * @param cb
     */
    void setLogCallBack(ILogCallback cb);
}
