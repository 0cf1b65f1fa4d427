/*
 * Declares the ink engine's lifecycle calls and the accessors for its modules: algorithm,
 * authority, drawing, tools, canvas, global settings and editing. Callers get an instance from
 * createEngine and reach each feature through these accessors.
 */
package com.telsario.penEngine.sdk;

import android.content.Context;

import com.telsario.penEngine.sdk.algorithm.AlgorithmInterface;
import com.telsario.penEngine.sdk.authority.AuthorityInterface;
import com.telsario.penEngine.sdk.canvas.CanvasInterface;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.edit.EditInterface;
import com.telsario.penEngine.sdk.global.GlobalInterface;
import com.telsario.penEngine.sdk.local.LocalInkEngine;
import com.telsario.penEngine.sdk.tool.ToolInterface;

/**
 * 墨水引擎: 各功能模块的入口. start 之后才能取得模块.
 */
public abstract class AsaInkEngine {

    /**
     * Always builds a LocalInkEngine, handing it the context and the three credentials unchanged,
     * while callers see only the abstract type.
     */
    public static AsaInkEngine createEngine(Context context, String appId, String appSecret, String authKey) {
        return new LocalInkEngine(context, appId, appSecret, authKey);
    }

    public abstract AlgorithmInterface getAlgorithmInterface();

    public abstract AuthorityInterface getAuthorityInterface();

    public abstract DrawInterface getDrawInterface();

    public abstract ToolInterface getToolInterface();

    public abstract CanvasInterface getCanvasInterface();

    public abstract GlobalInterface getGlobalInterface();

    public abstract EditInterface getEditInterface();

    public abstract void start();

    public abstract void stop();

    public abstract void release();

    public abstract void setDebugLevel(int level);
}
