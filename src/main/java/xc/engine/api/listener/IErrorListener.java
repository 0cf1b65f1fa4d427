/*
 * Listener for success, or for failure carrying the Exception that caused it.
 */
package xc.engine.api.listener;

public interface IErrorListener {

    void onSuccess();

    void onError(Exception e);
}
