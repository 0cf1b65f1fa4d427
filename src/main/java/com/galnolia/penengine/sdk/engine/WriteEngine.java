package com.galnolia.penengine.sdk.engine;

import android.content.Context;

import com.galnolia.penengine.sdk.local.b0;
import com.galnolia.penengine.sdk.local.c0;
import com.galnolia.penengine.sdk.local.d0;
import com.galnolia.penengine.sdk.local.q;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.pageent.IPageEntOperator;
import com.galnolia.penengine.sdk.tool.IParseStrokeTool;

/***
 *  create call - create engine;
 **/
public class WriteEngine {

    /**
     * 创建全局组件，该组件一次注册多次使用
     * @param context
     * @return
     */
    public static IGlobalRulerOperator createGlobalRulerOperator(Context context) {
        // Every call builds a new instance, so keep and reuse one rather than calling this each
        // time it is needed.
        return new q(context);
    }


    /**
     * create engine api
     * @param context 应用上下文
     * @param verifyInfo 验证信息，通过鉴权获取
     * @param engineConfig 配置信息
     * @param listener 错误回调监听
     * @return
     */
    public static INoteEngine createNoteEngine(Context context, VerifyInfo verifyInfo, EngineConfig engineConfig, IErrorListener listener) {
        // The constructor takes the listener before the config, not in this method's parameter
        // order.
        return new b0(context, verifyInfo, listener, engineConfig);
    }

    /**
     * create engine api
     * @param context 应用上下文
     * @param verifyInfo 验证信息，通过鉴权获取
     * @param listener 错误回调监听
     * @return
     */
    public static INoteEngine createNoteEngine(Context context, VerifyInfo verifyInfo, IErrorListener listener) {
        // new EngineConfig() is the write-pad default, so engines created this way use a scale of
        // 0.75.
        return createNoteEngine(context, verifyInfo, new EngineConfig(), listener);
    }

    /**
     * create a data instance
     * @param fileInfo
     * @return
     */
    public static IPageEntOperator createPageInfo(String fileInfo) {
        return new c0(fileInfo);
    }

    /**
     * delete data instance
     * @param pageEnt
     */
    public static void deletePageInfo(IPageEntOperator pageEnt) {
        // Calls release on the argument directly, so a null pageEnt throws NullPointerException.
        pageEnt.release();
    }

    /**
     * create parse stroke tool
     * @return
     */
    public static IParseStrokeTool createParseStrokeTool() {
        return new d0();
    }

    /**
     * delete tool
     * @param strokeTool
     */
    public static void deleteParseStrokeTool(IParseStrokeTool strokeTool) {
        // Calls release on the argument directly, so a null strokeTool throws
        // NullPointerException.
        strokeTool.release();
    }
}
