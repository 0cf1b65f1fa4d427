/*
 * Round-trips pages through PageEntTools. One page has a title and an ink page with every field
 * set, and the other has a file entry plus ink. Each is saved and read back field by field, and
 * the first is also checked with verifyFormat. A file holding only the text HWPENKITDATA fails
 * verifyFormat but passes verifySinglePageFormat.
 */
package xc.engine.storage.ent.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import xc.engine.storage.ent.PageEntInfo;
import xc.engine.storage.ent.file.FileInfo;
import xc.engine.storage.ent.ink_ent.InkEnt;

@RunWith(RobolectricTestRunner.class)
public class PageEntToolsTest {

    /**
     * The rule's folder holds the saved files and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedPageReadsBackWithItsInkPages() throws Exception {
        PageEntInfo page = new PageEntInfo();
        page.setTitle("note");
        // The ink carries three data bytes and the page type "ent_ink", both checked after
        // reading.
        InkEnt ink = new InkEnt(new byte[] {1, 2, 3}, "ent_ink");
        // The setters take shorts, but the read-back checks compare the dimensions as ints.
        ink.setWidth((short) 755);
        ink.setHeight((short) 1156);
        ink.setPdfFileId("pdf-1");
        ink.setPdfPageIndex(4);
        ink.setBackgroundColor(0xFFFFFFFF);
        ink.setUnLimit(true);
        ink.setFixWidth(1.5f);
        page.getInkEntList().add(ink);

        File file = tmp.newFile("page.ent");
        // savePageEnt reports success as true, and the written file must then pass the format
        // check.
        assertTrue(PageEntTools.savePageEnt(file.getPath(), page));
        assertTrue(PageEntTools.verifyFormat(file.getPath()));

        PageEntInfo read = PageEntTools.readPageEnt(file.getPath(), "");
        assertEquals("note", read.getTitle());
        assertEquals(1, read.getInkEntList().size());
        InkEnt back = read.getInkEntList().get(0);
        assertEquals("ent_ink", back.getPageType());
        // Width, height, PDF fields, unlimited flag and fixed width all come back as they were
        // written.
        assertEquals(755, back.getWidth());
        assertEquals(1156, back.getHeight());
        assertArrayEquals(new byte[] {1, 2, 3}, back.getDataBytes());
        assertEquals("pdf-1", back.getPdfFileId());
        assertEquals(4, back.getPdfPageIndex());
        assertTrue(back.isUnLimit());
        assertEquals(1.5f, back.getFixWidth(), 0f);
    }

    @Test
    public void savedPageWithAFileReadsBackBothFileAndInk() throws Exception {
        PageEntInfo page = new PageEntInfo();
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileType((short) 2);
        fileInfo.setFileUse((short) 1);
        fileInfo.setFilePath("doc.pdf");
        page.getFileInfoList().add(fileInfo);
        // A single ink page is added beside the file entry, so the saved page holds both lists.
        page.getInkEntList().add(new InkEnt(new byte[] {1, 2, 3}, "ent_ink"));

        File file = tmp.newFile("files.ent");
        assertTrue(PageEntTools.savePageEnt(file.getPath(), page));

        PageEntInfo read = PageEntTools.readPageEnt(file.getPath(), "");
        assertEquals(1, read.getFileInfoList().size());
        // The file entry keeps its path and type; its use is not checked.
        assertEquals("doc.pdf", read.getFileInfoList().get(0).getFilePath());
        assertEquals(2, read.getFileInfoList().get(0).getFileType());
        assertArrayEquals(new byte[] {1, 2, 3}, read.getInkEntList().get(0).getDataBytes());
    }

    @Test
    public void otherFilesFailTheFormatCheck() throws Exception {
        File file = tmp.newFile("other.ent");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only these ASCII bytes are written, with no further content after them.
            out.write("HWPENKITDATA".getBytes("UTF-8"));
        }
        assertFalse(PageEntTools.verifyFormat(file.getPath()));
        // The two checks disagree on this file: the full format check rejects it, while the
        // single-page check accepts it.
        assertTrue(PageEntTools.verifySinglePageFormat(file.getPath()));
    }
}
