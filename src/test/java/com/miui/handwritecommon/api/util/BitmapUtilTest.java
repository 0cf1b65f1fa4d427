/*
 * Checks BitmapUtil.bitmap2BMP in two ways. A 3x2 bitmap is written into a temporary folder, and
 * its BMP header and first pixel are read back in little-endian order. The method must also return
 * null, not a path, for a missing directory or a null bitmap.
 */
package com.miui.handwritecommon.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bitmapIsSavedAsLittleEndianBmp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(10, 20, 30));
        String path = BitmapUtil.bitmap2BMP(bitmap, folder.getRoot().getPath(), "a.bmp");
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // BMP header integers are stored little-endian, so the buffer is ordered to read them
        // directly.
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals('B', bytes[0]);
        assertEquals('M', bytes[1]);
        // Rows of 3 pixels take 9 bytes, padded to 12.
        assertEquals(54 + 12 * 2, buf.getInt(2));
        // The size field at offset 2 must equal the real file length: 54 header bytes plus two
        // 12-byte rows is 78.
        assertEquals(bytes.length, buf.getInt(2));
        // The info header holds the width at offset 18 and the height at offset 22.
        assertEquals(3, buf.getInt(18));
        assertEquals(2, buf.getInt(22));
        // Pixel data starts at byte 54 and stores blue, green, red, so rgb(10, 20, 30) reads back
        // as 30, 20, 10. Every pixel has the same colour, so row order does not matter here.
        assertEquals(30, bytes[54]);
        assertEquals(20, bytes[55]);
        assertEquals(10, bytes[56]);
    }

    @Test
    public void missingDirectoryGivesNull() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        assertNull(BitmapUtil.bitmap2BMP(bitmap, new File(folder.getRoot(), "none").getPath(), "a.bmp"));
        assertNull(BitmapUtil.bitmap2BMP(null, folder.getRoot().getPath(), "a.bmp"));
    }
}
