/*
 * Calls the tool service's Java methods directly on an instance created by Robolectric. It creates
 * a note, finds it by keyword, appends text and reads notes, then checks for error results on a
 * bad date and an unknown id.
 */
package com.miui.notes.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlarix.apptoolsdk.AppResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesToolServiceTest {
    @Test
    public void createsFindsAppendsAndReadsNotes() {
        NotesToolService service = Robolectric.buildService(NotesToolService.class).create().get();

        AppResult created = service.createNote("Buy milk", "Shopping");
        assertFalse(created.getText(), created.isError());
        // The id is every digit in the result text joined together, so the text must carry no
        // other digits.
        long id = Long.parseLong(created.getText().replaceAll("\\D+", ""));

        AppResult found = service.findNoteId("milk", null);
        assertTrue(found.getText(), found.getText().contains("ID:" + id) && found.getText().contains("Shopping"));

        AppResult edited = service.editNoteWithContext(id, "and eggs");
        assertFalse(edited.getText(), edited.isError());
        // consumeIfChanged reports the edit once and then clears it: true, then false, for the
        // same id.
        assertTrue(NotesToolService.consumeIfChanged(id));
        assertFalse(NotesToolService.consumeIfChanged(id));

        assertTrue(service.readNotes(null, null, null).getText().contains("ID:" + id));
        assertTrue(service.readNotes(null, "yesterday", null).isError());
        // An id 100 past the created one names no note in this fresh database, so the append comes
        // back as an error.
        assertTrue(service.editNoteWithContext(id + 100, "x").isError());
    }
}
