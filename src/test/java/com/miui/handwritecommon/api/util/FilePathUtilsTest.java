/*
 * Checks that FilePathUtils.copyFileFromUri returns null when the source file URI names a file
 * that does not exist, with the destination beside it in a temporary folder.
 */
package com.miui.handwritecommon.api.util;

import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilePathUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uriThatCannotBeOpenedGivesNull() {
        Uri missing = Uri.fromFile(new File(folder.getRoot(), "missing.png"));
        String dest = new File(folder.getRoot(), "copy.png").getPath();
        assertNull(FilePathUtils.copyFileFromUri(RuntimeEnvironment.getApplication(), missing, dest));
    }
}
