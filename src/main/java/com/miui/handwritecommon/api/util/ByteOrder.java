/*
 * Swaps byte order: an array is flipped in place, and the short, int and long overloads rebuild a
 * value with its bytes reversed, so applying one twice gives back the input.
 */
package com.miui.handwritecommon.api.util;

class ByteOrder {
    public ByteOrder() {
    }

    public static void reverse(byte[] bytes) {
        int length = bytes.length;
        int i = 0;
        // Only the first half is walked, each step swapping an element with its mirror; an
        // odd-length array keeps its middle byte, and an empty one is left untouched.
        while (i < length / 2) {
            byte tmp = bytes[i];
            int mirror = (length - i) - 1;
            bytes[i] = bytes[mirror];
            bytes[mirror] = tmp;
            i++;
        }
    }

    public static int reverse(int value) {
        byte[] bytes = {(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 24) & 255)};
        // Byte 0 is the lowest byte of the input and becomes the highest of the result, so
        // 0x12345678 comes back as 0x78563412.
        return (bytes[3] & 255) + ((bytes[2] & 255) << 8) + ((bytes[1] & 255) << 16) + ((bytes[0] & 255) << 24);
    }

    public static long reverse(long value) {
        return ((long) (((byte) (((int) (value >> 56)) & 255)) & 255)) + (((long) (((byte) (((int) (value >> 48)) & 255)) & 255)) << 8) + (((long) (((byte) (((int) (value >> 40)) & 255)) & 255)) << 16) + (((long) (((byte) (((int) (value >> 32)) & 255)) & 255)) << 24) + (((long) (((byte) (((int) (value >> 24)) & 255)) & 255)) << 32) + (((long) (((byte) (((int) (value >> 16)) & 255)) & 255)) << 40) + (((long) (((byte) (((int) (value >> 8)) & 255)) & 255)) << 48) + (((long) (((byte) (((int) value) & 255)) & 255)) << 56);
    }

    public static short reverse(short value) {
        byte low = (byte) (value & 255);
        byte high = (byte) ((value >> 8) & 255);
        return (short) ((high & 255) + ((low & 255) << 8));
    }
}
