/*
 * Operations a relay backend provides: registration, an update listener, and showing or updating a
 * payload for a target. RelayController treats an updateRelay result of 0 as success.
 */
package app.relay;

import android.content.Context;
import android.os.Bundle;

public interface RelayStrategy {

    void register(Context application);

    void registerListener(Context application, Marker relayCallback);

    int unregister(Context application);

    int showRelay(Context application, RelayTarget.Mode target, Bundle data);

    int updateRelay(Context application, RelayTarget.Mode target, Bundle data);

}
