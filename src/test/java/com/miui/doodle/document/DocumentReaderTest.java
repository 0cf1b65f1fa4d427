/*
 * Builds a doodle archive in memory, embeds it in a PNG with PNGWriter, and reads it back with
 * DocumentReader. It then counts this process's open file descriptors that point at .doodle files
 * in the cache folder. A count of zero shows that the reader closed the archive it cached.
 */
package com.miui.doodle.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.miui.doodle.base.core.IDoodle;
import com.miui.doodle.document.png.PNGWriter;
import com.miui.doodle.utils.DoodleCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.miui.doodle")
public class DocumentReaderTest {

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static int openCachedArchives() throws Exception {
        // Canonical path, because the links in /proc/self/fd resolve to real paths and a symlinked
        // cache folder would not match otherwise.
        String dir = DoodleCacheManager.INSTANCE.getCachePreDir().getCanonicalPath();
        int count = 0;
        // On Linux, each entry in /proc/self/fd is a symbolic link to what that descriptor has
        // open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                if (target.startsWith(dir) && target.endsWith(".doodle")) {
                    count++;
                }
            } catch (Exception ignored) {
                // The descriptor closed while listing.
            }
        }
        return count;
    }

    @Test
    public void readClosesTheCachedArchive() throws Exception {
        DoodleCacheManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "preview.png", image.toByteArray());
            put(zip, "/background", image.toByteArray());
            put(zip, "manifest.json", ("{\"version\":0,\"app\":\"a\",\"author\":\"b\",\"createdAt\":1,"
                    + "\"lastModified\":2}").getBytes(StandardCharsets.UTF_8));
            put(zip, "layers.json", "{\"layerInfo\":[]}".getBytes(StandardCharsets.UTF_8));
        }
        File png = File.createTempFile("doodle", ".png");
        PNGWriter writer = new PNGWriter(png);
        // The whole zip goes into the PNG as a single chunk.
        writer.write(Collections.singletonList(writer.createDoodleChunk(bytes.toByteArray())));
        // A dynamic proxy that answers null to every call, so the read gets nothing back from the
        // doodle.
        IDoodle doodle = (IDoodle) Proxy.newProxyInstance(IDoodle.class.getClassLoader(),
                new Class<?>[]{IDoodle.class}, (proxy, method, args) -> null);

        assertNotNull(new DocumentReader(png).read(RuntimeEnvironment.getApplication(), doodle, false));
        assertEquals(0, openCachedArchives());
    }
}
