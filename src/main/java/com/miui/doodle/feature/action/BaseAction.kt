/*
 * Gives actions no-op caching and cleanup hooks; subclasses still implement undo and redo.
 */
package com.miui.doodle.feature.action

abstract class BaseAction : IAction {

    protected val enableCacheToFile: Boolean = true

    override fun cacheToFile() {}

    override fun destroy() {}

    override fun releaseJobs() {}

    override fun restoreFromFile() {}

}
