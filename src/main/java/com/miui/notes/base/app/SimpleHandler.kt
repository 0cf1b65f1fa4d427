package com.miui.notes.base.app

import android.os.Handler
import android.os.Looper

/**
 * Simple Handler
 * @param looper
 */
open class SimpleHandler(looper: Looper) : Handler(looper)
