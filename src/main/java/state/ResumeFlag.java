package state;

/**
 * Set while a screen waits for the user to come back from another app (such as the sign-in), so
 * its next resume carries on from there.
 */
public class ResumeFlag {
    public boolean pending;
}
