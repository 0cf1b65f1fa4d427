/*
 * Pairs an int type with each byte buffer; the number of entries is fixed when the object is
 * built, types go into an array and buffers into a list.
 */
package xc.richtext.data.bean;

import java.util.ArrayList;
import java.util.List;

public class CsBufferBean implements IBufferBean {

    private final int[] mTypes;
    private final List<byte[]> mBuffers;

    public CsBufferBean(int count) {
        mTypes = new int[count];
        mBuffers = new ArrayList<>(count);
    }

    /**
     * index picks the type slot but the buffer is appended, so calls must pass 0, 1, 2… in order
     * to keep the two aligned; an index outside count throws.
     */
    public void addTypeAndBuffer(int index, int type, byte[] buffer) {
        mTypes[index] = type;
        mBuffers.add(buffer);
    }

    @Override
    public int[] getTypes() {
        return mTypes;
    }

    @Override
    public List<byte[]> getBuffers() {
        return mBuffers;
    }
}
