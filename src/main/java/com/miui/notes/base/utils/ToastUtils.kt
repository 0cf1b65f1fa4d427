/*
 * Shows short or long toasts. Three of the four helpers post the toast to the main looper through
 * a new Handler, so they can be called from any thread; showShortText(context, text) shows it
 * straight away on the calling thread.
 */
package com.miui.notes.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    fun toastMsg(msg: String, ctx: Context) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Unlike the other helpers, this one does not move to the main thread, so the caller must
     * already be on a thread with a Looper.
     */
    fun showShortText(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showShortText(text: CharSequence, ctx: Context) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post { Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show() }
    }

    fun showLongText(text: CharSequence, ctx: Context) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post { Toast.makeText(ctx, text, Toast.LENGTH_LONG).show() }
    }
}
