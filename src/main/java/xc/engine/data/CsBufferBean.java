/*
 * Pairs an array of type codes with a list of byte buffers holding cached drawing data.
 */
package xc.engine.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制缓存的数据
 */
public class CsBufferBean {

    public int[] types;

    public List<byte[]> byteList;

    public CsBufferBean(int[] types, List<byte[]> bufferList) {
        this.types = types;
        // Copies the list so that later changes to the caller's list are not seen here. The byte
        // arrays and types are still shared.
        byteList = new ArrayList<byte[]>(bufferList);
    }

    public int[] getTypes() {
        return types;
    }

    public List<byte[]> getByteList() {
        return byteList;
    }

    public int dataSize(){
        return byteList.size();
    }
}
