/*
 * Marker type for values passed to payload listeners.
 */
package com.dordabex.paintview.interfaces;

public interface Payload {
}
