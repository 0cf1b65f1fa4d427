/*
 * Lets a listener be notified, by math block id, after a sync.
 */
package xc.engine.math.iink.callback

interface CurvePropSyncCallback {
    fun onCurvePropSynced(mathBlockId: String)
}
