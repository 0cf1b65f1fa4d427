/*
 * Exposes a list of byte buffers together with an int array of their types.
 */
package xc.richtext.data.bean;

import java.util.List;

public interface IBufferBean {
    int[] getTypes();

    List<byte[]> getBuffers();
}
