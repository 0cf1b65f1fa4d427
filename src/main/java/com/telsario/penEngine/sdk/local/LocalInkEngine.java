/*
 * Hands out module interfaces on demand, each gated by one bit of featureMask and by the started
 * and enabled flags. Algorithm, authority, draw and global modules are created lazily under a lock
 * and then reused. Tool, canvas and edit interfaces are taken from the draw module, so they stay
 * null until getDrawInterface has built it. start and stop toggle whether any getter returns a
 * module, and release disables the engine for good and drops or releases each module.
 */
package com.telsario.penEngine.sdk.local;

import android.content.Context;

import com.telsario.penEngine.sdk.AsaInkEngine;
import com.telsario.penEngine.sdk.algorithm.AlgorithmInterface;
import com.telsario.penEngine.sdk.authority.AuthorityInterface;
import com.telsario.penEngine.sdk.canvas.CanvasInterface;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.edit.EditInterface;
import com.telsario.penEngine.sdk.global.GlobalInterface;
import com.telsario.penEngine.sdk.tool.ToolInterface;

/**
 * 本地墨水引擎.
 */
public class LocalInkEngine extends AsaInkEngine {

    /**
     * 上下文.
     * 由调用方传入，为整个对象生命周期内的上下文
     */
    private Context context;
    /**
     * App id.
     */
    private String appId;

    /**
     * App Secret.
     */
    private String appSecret;
    /**
     * 权限码.
     */
    private String authKey;


    /**
     * 算法实现.
     */
    private LocalAlgorithm algorithmInterface;

    /**
     * 权限实现.
     */
    private LocalAuthority authorityInterface;
    /**
     * 绘图模块.
     */
    private volatile DrawModelImpl drawInterface;
    /**
     * 全局接口.
     */
    private LocalGlobal globalInterface;

    /**
     * 功能点（位掩码）.
     */
    private int featureMask;
    /**
     * 是否将被启动.
     */
    private boolean started = false;

    /**
     * 是否启用.
     */
    private boolean enabled = true;

    /**
     * Instantiates a new Local pen engine.
     *
     * @param context   the context
     * @param appId     the app id
     * @param appSecret the app secret
     */
    public LocalInkEngine(Context context, String appId, String appSecret) {
        this.authKey = null;
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        // 127 sets the seven low bits, so every feature bit checked below (1, 2, 4, 8, 16, 32, 64)
        // is on; this constructor leaves authKey null.
        this.featureMask = 127;
    }

    /**
     * Instantiates a new Local pen engine.
     *
     * @param context   the context
     * @param appId     the app id
     * @param appSecret the app secret
     * @param authKey   the auth key
     */
    public LocalInkEngine(Context context, String appId, String appSecret,
                          String authKey) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.authKey = authKey;
        this.featureMask = 127;
    }

    /**
     * 功能点判断
     *
     * @param feature 功能点位
     * @return 引擎已启用、已启动且该功能点可用时为 true
     */
    private boolean isFeatureEnabled(int feature) {

        // A feature needs all three: release not yet called, start called, and its bit set; e.g.
        // bit 16 against mask 127 gives 16, which is non-zero.
        return enabled && started && (feature & featureMask) != 0;
    }

    @Override
    public AlgorithmInterface getAlgorithmInterface() {
        if (isFeatureEnabled(1)) {
            if (algorithmInterface == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                synchronized (this) {
                    if (algorithmInterface == null) {
                        algorithmInterface = new LocalAlgorithm();
                    }
                }
            }
            return algorithmInterface;
        } else {
            return null;
        }
    }

    @Override
    public AuthorityInterface getAuthorityInterface() {
        if (isFeatureEnabled(2)) {

            if (authorityInterface == null) {
                synchronized (this) {
                    if (authorityInterface == null) {
                        authorityInterface = new LocalAuthority();
                    }
                }
            }
            return authorityInterface;
        } else {
            return null;
        }
    }


    @Override
    public DrawInterface getDrawInterface() {
        if (isFeatureEnabled(4)) {
            if (drawInterface == null) {
                synchronized (this) {
                    // The extra enabled check under the lock keeps a draw module from being built
                    // when release, which locks the same object, ran between the feature check and
                    // here.
                    if (drawInterface == null && enabled) {
                        drawInterface = new DrawModelImpl(context, appId,
                                appSecret, authKey);
                    }
                }
            }
            return drawInterface;
        }
        return null;
    }

    @Override
    public ToolInterface getToolInterface() {
        // The tool interface is the draw module's touch helper, so it is null until
        // getDrawInterface has built that module, even with bit 32 set.
        if (drawInterface != null && isFeatureEnabled(32)) {
            return drawInterface.getTouchHelper();
        }
        return null;

    }

    @Override
    public CanvasInterface getCanvasInterface() {
        if (drawInterface != null && isFeatureEnabled(16)) {
            // The canvas interface is the draw module's history manager, not LocalCanvas.
            return drawInterface.getHistoryManager();
        } else {
            return null;
        }
    }

    /**
     * 设置全局配置.
     *
     * @return the global interface.
     */
    @Override
    public GlobalInterface getGlobalInterface() {
        if (isFeatureEnabled(64)) {
            if (globalInterface == null) {
                synchronized (this) {
                    if (globalInterface == null) {
                        globalInterface = new LocalGlobal(
                                context, appId, appSecret, authKey);
                    }
                }
            }
            return globalInterface;
        }
        return null;
    }

    @Override
    public EditInterface getEditInterface() {
        if (drawInterface != null && isFeatureEnabled(8)) {
            return drawInterface.getEditModel();
        } else {
            return null;
        }
    }

    @Override
    public void start() {
        // start and stop only flip the flag; modules already built are kept and returned again
        // after a restart.
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }


    @Override
    public synchronized void release() {
        // enabled is cleared first and never set again, so after release every getter returns null
        // even if start is called.
        enabled = false;
        if (drawInterface != null) {
            drawInterface.releaseResources();
            drawInterface = null;
        }
        if (algorithmInterface != null) {
            // The algorithm and authority modules are only dropped, while the draw and global
            // modules are released before being dropped.
            algorithmInterface = null;
        }
        if (authorityInterface != null) {
            authorityInterface = null;
        }
        if (globalInterface != null) {
            globalInterface.release();
            globalInterface = null;
        }
    }

    @Override
    public void setDebugLevel(int level) {
        // The level goes to the shared DrawEngineRegistry whether or not this engine is started or
        // enabled.
        DrawEngineRegistry.setDebugLevel(level);
    }

}
