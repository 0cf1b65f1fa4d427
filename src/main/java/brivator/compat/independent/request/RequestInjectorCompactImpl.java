/*
 * Injector stub whose transfer-size broadcast method ignores its arguments and does nothing.
 */
package brivator.compat.independent.request;

import android.content.Context;

class RequestInjectorCompactImpl implements IRequestInjectorCompat {
@Override
public void sendDataInTransferBroadcast(Context context, int size) {
    // do nothing
}

}
