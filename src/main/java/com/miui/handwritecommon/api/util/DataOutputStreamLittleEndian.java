/*
 * Writes values in little-endian order on top of a DataOutputStream, which itself writes
 * big-endian: each number is byte-swapped with ByteOrder first, so the big-endian write puts the
 * original low byte first on the stream.
 */
package com.miui.handwritecommon.api.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class DataOutputStreamLittleEndian {
    private DataOutputStream systemStream;

    public DataOutputStreamLittleEndian(DataOutputStream dataOutputStream) {
        this.systemStream = dataOutputStream;
    }

    public void close() throws IOException {
        this.systemStream.close();
    }

    public void write(byte[] bytes) throws IOException {
        this.systemStream.write(bytes);
    }

    public void writeInt(int value) throws IOException {
        // For example 1 is swapped to 0x01000000 and goes out as the bytes 01 00 00 00.
        this.systemStream.writeInt(ByteOrder.reverse(value));
    }

    public void writeLong(long value) throws IOException {
        this.systemStream.writeLong(ByteOrder.reverse(value));
    }

    public void writeShort(short value) throws IOException {
        this.systemStream.writeShort(ByteOrder.reverse(value));
    }

    public void writeString(String str) throws IOException {
        // One byte per char, its low eight bits, with no length prefix or terminator.
        this.systemStream.writeBytes(str);
    }

    public void write(int[] values) throws IOException {
        // Each int takes 4 bytes, laid out in little-endian order by the buffer itself.
        ByteBuffer allocate = ByteBuffer.allocate(values.length * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        allocate.asIntBuffer().put(values);
        write(allocate.array());
    }
}
