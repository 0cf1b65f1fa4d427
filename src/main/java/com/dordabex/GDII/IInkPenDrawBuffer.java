package com.dordabex.GDII;

/**
 * Data that a pen tool prepares for a stroke and then draws; each backend holds its own kind.
 */
public abstract class IInkPenDrawBuffer {
    private Object buffer;
    private boolean recycled;

    public Object getBuffer() {
        return buffer;
    }

    public void setBuffer(Object buffer) {
        this.buffer = buffer;
        this.recycled = false;
    }

    public boolean isRecycle() {
        return recycled;
    }

    public void recycle() {
        buffer = null;
        recycled = true;
    }
}
