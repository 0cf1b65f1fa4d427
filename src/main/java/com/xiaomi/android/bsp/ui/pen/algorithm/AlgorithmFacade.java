/*
 * Abstract entry point whose getInstance lazily creates one shared AlgorithmFacadeImpl; callers
 * reach init, shutdown, draw scale and log settings through it.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm;

import android.content.Context;

public abstract class AlgorithmFacade {

    private static volatile AlgorithmFacade sInstance;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create only one
     * instance.
     */
    public static AlgorithmFacade getInstance() {
        if (sInstance == null) {
            synchronized (AlgorithmFacadeImpl.class) {
                if (sInstance == null) {
                    sInstance = new AlgorithmFacadeImpl();
                }
            }
        }
        return sInstance;

    }

    public abstract boolean init(Context context);

    public abstract void onApplicationStop();

    public abstract void destroy();

    public abstract float getDrawScale();

    public abstract void setDrawScale(float scale);

    public abstract void setLogConfig(int level, boolean useLogger);
}
