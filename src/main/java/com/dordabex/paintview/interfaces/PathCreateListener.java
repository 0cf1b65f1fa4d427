package com.dordabex.paintview.interfaces;

/**
 * A pen tool that new paths are created for; tools that are also PayloadListeners get the
 * shape's event holder.
 */
public interface PathCreateListener {
}
