/*
 * Dispatches each Android drag event to an overridable hook chosen by its action, so subclasses
 * override only the phases they need. For exit and location events the return value comes from
 * needHandleEvent. Every other phase returns its own hook's result.
 */
package com.miui.handwriting.common.clipboard

import android.view.DragEvent
import android.view.View

abstract class BaseDragListener : View.OnDragListener {
    override fun onDrag(v: View, event: DragEvent): Boolean {
        // This runs for every event, but only the exited and location branches use its value.
        val needHandleEvent = needHandleEvent(event)
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> handleDragStarted(v, event)
            DragEvent.ACTION_DRAG_ENTERED -> handleDragEntered(v, event)
            DragEvent.ACTION_DRAG_EXITED -> {
                handleDragExit(v, event)
                needHandleEvent
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                handleDragLocation(v, event)
                needHandleEvent
            }
            DragEvent.ACTION_DROP -> handleDragDrop(v, event)
            DragEvent.ACTION_DRAG_ENDED -> handleDragEnd(v, event)
            else -> false
        }
    }


    protected open fun needHandleEvent(event: DragEvent): Boolean {
        return true
    }

    /**
     * Returning true here keeps the view receiving the rest of the drag, because Android stops
     * sending events to a view that declines the start.
     */
    protected open fun handleDragStarted(v: View?, event: DragEvent): Boolean {
        return true
    }

    protected open fun handleDragEntered(v: View?, event: DragEvent): Boolean {
        return false
    }

    protected open fun handleDragExit(v: View?, event: DragEvent) {}

    protected open fun handleDragLocation(v: View?, event: DragEvent) {}

    protected open fun handleDragDrop(v: View?, event: DragEvent): Boolean {
        return false
    }


    protected open fun handleDragEnd(v: View?, event: DragEvent): Boolean {
        return true
    }


}
