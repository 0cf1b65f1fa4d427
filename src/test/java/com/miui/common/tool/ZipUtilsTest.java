/*
 * Checks that ZipUtils.unZip caps how much of one entry it writes. An entry of 8 MiB of zeros must
 * leave a file of no more than 1 MiB plus 1 KiB.
 */
package com.miui.common.tool;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unZipStopsWritingAnEntryPastTheSizeLimit() throws Exception {
        File zip = tmp.newFile("big.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("big.bin"));
            // Zeros deflate to a tiny archive, so the zip on disk stays small while the entry
            // itself is 8 MiB.
            out.write(new byte[8 * 1024 * 1024]);
            out.closeEntry();
        }
        File folder = tmp.newFolder("out");

        ZipUtils.unZip(zip.getPath(), folder.getPath());

        long written = new File(folder, "big.bin").length();
        assertTrue("written " + written, written <= 1024 * 1024 + 1024);
    }
}
