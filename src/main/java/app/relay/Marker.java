package app.relay;

import android.os.Bundle;

/**
 * Told when the relay side asks for fresh data.
 */
public interface Marker {
    void onRelayDataUpdate(Bundle bundle);
}
