/*
 * Lets callers turn a host's loading indicator on or off.
 */
package xc.engine.api.listener

interface LoadingIndicatorCallback {
    fun showLoadingIndicator()

    fun hideLoadingIndicator()
}
