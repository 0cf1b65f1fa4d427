/*
 * Pins what isContentEmpty counts as empty: null, and markup whose text element is empty or holds
 * only an empty center tag. A text element holding a space is not empty, and neither is an empty
 * string.
 */
package com.miui.notes.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NoteEntityHelperTest {
    @Test
    public void onlyAnEmptyTextElementCountsAsEmptyContent() {
        assertTrue(NoteEntityHelper.isContentEmpty(null));
        assertTrue(NoteEntityHelper.isContentEmpty("<new-format/><text indent=\"1\"></text>"));
        assertTrue(NoteEntityHelper.isContentEmpty("<text indent=\"1\"><center></center></text>"));
        assertFalse(NoteEntityHelper.isContentEmpty("<text indent=\"1\"> </text>"));
        assertFalse(NoteEntityHelper.isContentEmpty(""));
    }
}
