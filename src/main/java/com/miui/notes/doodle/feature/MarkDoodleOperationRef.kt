/*
 * Exposes markDoodleOperation as a function object over a usage type; the Nothing return means
 * invoke never completes normally.
 */
package com.miui.notes.doodle.feature

private object MarkDoodleOperationRef : (Int) -> Nothing {
    override fun invoke(usageType: Int): Nothing {
        markDoodleOperation(usageType)
    }
}
