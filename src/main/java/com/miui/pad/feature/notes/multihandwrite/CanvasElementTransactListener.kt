package com.miui.pad.feature.notes.multihandwrite

import callbacks.CanvasElementTransactionListener

/**
 * Adds no behaviour; it relies on the interface's default members.
 */
class CanvasElementTransactListener : CanvasElementTransactionListener
