package com.dordabex.GDII;

/**
 * Runs drawing work on the thread that owns the drawing surface.
 */
public interface IUIRunner {
    void run(Runnable runnable);
}
