package routing

import logging.AppLogger

/**
 * The host router of the app. The chosen engine is already stored by NoteSettings, and no part of
 * the host keeps its own copy of it, so the change is only recorded in the log.
 */
class DefaultHostRouter : HostRouter {

    override fun onAsrEngineChanged(engine: String) {
        AppLogger.i(TAG, "onAsrEngineChanged: $engine")
    }

    companion object {
        private const val TAG = "DefaultHostRouter"
    }
}
