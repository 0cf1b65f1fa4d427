package xc.engine.core.graphics.engine

import android.content.Context
import android.util.Log
import java.util.concurrent.CountDownLatch
import xc.engine.core.graphics.engine.gl.GLEnv

fun renderToBitmap(dataList: List<RenderData>, context: Context) {
    val latch = CountDownLatch(1)
    // All GL work runs on a new thread with its own EGL context, and the caller blocks until the
    // latch opens.
    Thread {
        val glenv = GLEnv()
        if (!glenv.initGLEnv()) {
            Log.e("Engine", "xl- egl init failed")
            // release the waiting caller even when EGL could not be set up
            latch.countDown()
            return@Thread
        }

        glenv.makeCurrent()

        Log.d("Engine", "xl-- render dataList size: ${dataList.size}")
        val engine = MiCurveEngineCore()
        engine.init(context)
        dataList.forEach { data ->
            engine.renderToBitmap(data)
        }
        // The caller is released once every item is rendered; engine and EGL teardown finish on
        // this thread afterwards.
        latch.countDown()
        Log.d("Engine", "xl-- render complete")

        engine.destroy()
        glenv.onDestroy()
    }.start()
    latch.await()
}
