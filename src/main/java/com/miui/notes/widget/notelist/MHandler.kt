/*
 * Handler subclass that must be bound to an explicit Looper.
 */
package com.miui.notes.widget.notelist

import android.os.Handler
import android.os.Looper

class MHandler(looper: Looper) : Handler(looper)
