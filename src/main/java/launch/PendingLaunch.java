package launch;

import command.PendingStartCommand;

/**
 * The start of the global AI service that waits for the CTA statement's answer, if any.
 */
public final class PendingLaunch {
    public static PendingStartCommand pendingStart;

    private PendingLaunch() {
    }
}
