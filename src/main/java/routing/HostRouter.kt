package routing

/**
 * The new notes UI's way back into the host app: the host is told about changes made on the new
 * screens.
 */
interface HostRouter {

    /** Called once the user has picked another speech recognition engine. */
    fun onAsrEngineChanged(engine: String)
}
