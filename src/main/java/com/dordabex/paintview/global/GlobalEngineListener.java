package com.dordabex.paintview.global;

/**
 * Told when the global engine's drawing must be redrawn.
 */
public interface GlobalEngineListener {
    void invalidate();
}
