/*
 * Wraps a native address in a small holder object, declares native methods that create, fill and
 * free ByteBuffers, and loads a whole file from disk into a byte array.
 */
package com.fenritra.freetype;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Utils {
    
    public static class Pointer {
        /**
         * Raw native address, kept protected so subclasses can read it directly as well as through
         * getPointer.
         */
        protected long pointer;
        
        public Pointer(long pointer) {
            this.pointer = pointer;
        }
        
        public long getPointer() {
            return pointer;
        }
    }
    
    public static native void fillBuffer(byte[] buffer, ByteBuffer buff, int size);
    public static native ByteBuffer newBuffer(int size);
    public static native void deleteBuffer(ByteBuffer buffer);
    
    public static byte[] loadFileToByteArray(String filePath) throws IOException, FileNotFoundException {
        File file = new File(filePath);
        // The array is sized from the file's length before reading, so it holds exactly as many
        // bytes as the file had when it was opened.
        byte[] data = new byte[(int) file.length()];
        
        BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
        stream.read(data, 0, data.length);
        stream.close();
        
        return data;
    }
}
