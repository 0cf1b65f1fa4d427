/*
 * Serializes a Bitmap into the stream handed to saveAsBMP through the little-endian writer. The
 * method first works out the padded row size and the pixel data size, because both headers need
 * them. It then writes the 14-byte file header and the 40-byte info header, and reads the bitmap
 * one row at a time into a reused buffer before writing that buffer out.
 */
package com.miui.handwritecommon.api.util;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a Bitmap as an uncompressed 24-bit BMP: file header, info header, then the rows
 * bottom-up in BGR order, each padded to a multiple of 4 bytes.
 */
class BitmapEx {
    private static final int HEADER_SIZE = 14 + 40;

    private final Bitmap bitmap;

    public BitmapEx(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void saveAsBMP(OutputStream out) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row is rounded up to a multiple of 4 bytes: a width of 5 gives 15 bytes, and (15 +
        // 3) / 4 * 4 = 16.
        int rowSize = (width * 3 + 3) / 4 * 4;
        int imageSize = rowSize * height;
        DataOutputStreamLittleEndian stream = new DataOutputStreamLittleEndian(new DataOutputStream(out));
        stream.writeString("BM");
        stream.writeInt(HEADER_SIZE + imageSize);
        stream.writeInt(0);
        stream.writeInt(HEADER_SIZE);
        // These are the fields of the 40-byte info header: its size, the width and height, 1
        // plane, 24 bits per pixel, compression 0 (none), the data size, and zero for the
        // resolution and palette counts.
        stream.writeInt(40);
        stream.writeInt(width);
        stream.writeInt(height);
        stream.writeShort((short) 1);
        stream.writeShort((short) 24);
        stream.writeInt(0);
        stream.writeInt(imageSize);
        stream.writeInt(0);
        stream.writeInt(0);
        stream.writeInt(0);
        stream.writeInt(0);
        int[] pixels = new int[width];
        // The buffer is allocated once, and only the first width * 3 bytes are ever written, so
        // the padding bytes at the end of each row stay zero.
        byte[] row = new byte[rowSize];
        for (int y = height - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int color = pixels[x];
                // The lowest byte of the ARGB int (blue) is written first, then green, then red;
                // alpha is dropped.
                row[x * 3] = (byte) (color & 255);
                row[x * 3 + 1] = (byte) ((color >> 8) & 255);
                row[x * 3 + 2] = (byte) ((color >> 16) & 255);
            }
            stream.write(row);
        }
    }
}
