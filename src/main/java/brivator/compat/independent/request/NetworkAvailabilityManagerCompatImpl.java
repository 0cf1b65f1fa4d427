/*
 * Reports the network as always available and ignores every request to change that availability.
 */
package brivator.compat.independent.request;

import android.content.Context;

class NetworkAvailabilityManagerCompatImpl implements INetworkAvailabilityManagerCompat {
@Override
public boolean getAvailability(Context context) {
    return true;
}

@Override
public void setAvailability(Context context, boolean newAvailability) {
    // do nothing
}

}
