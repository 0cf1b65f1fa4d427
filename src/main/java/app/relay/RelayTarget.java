package app.relay;

/**
 * Where relayed data opens on the other device.
 */
public final class RelayTarget {
    public enum Mode {
        BROWSER,
        APP_INTENT
    }
}
