/*
 * Callback for the outcome of a draw, with int error-code constants 0 to 3 for onError.
 */
package xc.engine.api.listener;

public interface DrawErrorCallback {

    int POINT_LIMIT = 0;
    int TOTAL_POINT_LIMIT = 1;
    int BITMAP_LIMIT = 2;
    int TEXT_LIMIT = 3;

    void onSuccess();

    void onError(int errorCode);
}
