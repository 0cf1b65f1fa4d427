/*
 * Notifies a RecyclerView adapter of changed items through a caller-owned two-slot array that is
 * kept between calls: update folds the new position into the array, then notifies either the
 * recorded positions or the span between them.
 */
@file:JvmName("RecyclerAdapterExtensionKt")

package com.miui.notes.base.ext

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

/**
 * Negative positions are only logged. The array needs two or more entries.
 */
fun <T : RecyclerView.Adapter<*>> T.update(
    pos: Int,
    mode: AdapterUpdateMode = AdapterUpdateMode.DISORDER,
    adapterChangedRange: IntArray
): T {

    if (pos < 0) {
        Log.e(
            this::class.java.simpleName, "pos is invalid!!!! " +
                    "value should >0 ,current is $pos!!!"
        )
        return this
    }
    calculateRangeChange(pos, mode, adapterChangedRange)
    when (mode) {
        AdapterUpdateMode.DISORDER -> {
            for (position in adapterChangedRange) {
                notifyItemChanged(position)
            }
        }

        AdapterUpdateMode.RANGE -> {
            val start = adapterChangedRange[0]
            val end = adapterChangedRange[1]
            // A range of [1,6] notifies 6 items starting at 1, and the count is never below 1.
            notifyItemRangeChanged(start, (end - start + 1).coerceAtLeast(1))
        }
    }
    return this
}

private fun calculateRangeChange(
    pos: Int,
    mode: AdapterUpdateMode,
    adapterChangedRange: IntArray
) {
    when (mode) {
        // record position change
        AdapterUpdateMode.DISORDER -> {
            // With [2,5] and pos 7, the array becomes [5,7].
            adapterChangedRange[0] = adapterChangedRange[1]
            adapterChangedRange[1] = pos
        }
        // record range change
        AdapterUpdateMode.RANGE -> {
            when {
                // This branch only widens the span: with [3,6], pos 1 gives [1,6].
                pos < adapterChangedRange[0] ->
                    adapterChangedRange[0] = pos
                pos > adapterChangedRange[1] ->
                    adapterChangedRange[1] = pos
            }
        }
    }
}
