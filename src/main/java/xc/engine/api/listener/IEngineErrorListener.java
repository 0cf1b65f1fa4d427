/*
 * Engine error listener: onSuccess, or onError with an int code and a message.
 */
package xc.engine.api.listener;

public interface IEngineErrorListener {

    int POINT_LIMIT = 0;
    int TOTAL_POINT_LIMIT = 1;

    void onSuccess();

    void onError(int errorCode, String msg);
}
