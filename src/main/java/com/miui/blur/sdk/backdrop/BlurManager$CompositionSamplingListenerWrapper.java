/*
 * Pooled adapter that forwards composition samples, delivered on the blur thread's handler, to
 * whatever SampleCallback is attached. Callers obtain an instance, set listener, and return it
 * with recycle.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.GraphicBuffer;
import android.os.HandlerExecutor;
import android.util.Pools;
import android.view.MiuiCompositionSamplingListener;

class BlurManager$CompositionSamplingListenerWrapper extends MiuiCompositionSamplingListener {

    /**
     * At most two idle wrappers are kept; a recycled wrapper that does not fit is destroyed
     * instead.
     */
    public static final Pools.SynchronizedPool<BlurManager$CompositionSamplingListenerWrapper> pool = new Pools.SynchronizedPool<>(2);

    public SampleCallback listener;

    private BlurManager$CompositionSamplingListenerWrapper() {
        super(new HandlerExecutor(BlurThread.handler));
    }

    public static BlurManager$CompositionSamplingListenerWrapper obtain() {
        BlurManager$CompositionSamplingListenerWrapper listener = pool.acquire();
        if (listener == null) {
            listener = new BlurManager$CompositionSamplingListenerWrapper();
        }
        return listener;
    }

    public static void recycle(BlurManager$CompositionSamplingListenerWrapper listener) {
        // Detaching first means a sample arriving after recycle is dropped by onSampleCollected.
        listener.listener = null;
        if (!pool.release(listener)) {
            listener.destroy();
        }
    }

    @Override
    public void onSampleCollected(GraphicBuffer buffer) {
        // Reading the field once keeps a concurrent recycle from nulling it between the check and
        // the call.
        SampleCallback callback = listener;
        if (callback != null) {
            callback.accept(buffer);
        }
    }
}
