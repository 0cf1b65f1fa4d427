/*
 * Tests the generic undo manager, using a word list as the document and an operation whose redo
 * appends a word and whose undo removes the last one. The type helper mimics an edit: it changes
 * the list itself, fills in the manager's current operation and commits it. The manager keeps at
 * most two operations.
 */
package com.miui.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UndoManagerTest {
    private final List<String> mText = new ArrayList<>();

    /** Appends one word to mText; undo removes it. */
    private class AppendOperation implements UndoOperation {
        /**
         * The appended word; null leaves the operation empty, as hasData reports.
         */
        String mWord;

        @Override
        public void commit() {
        }

        @Override
        public void redo() {
            mText.add(mWord);
        }

        @Override
        public void undo() {
            // Always removes the last word, so undos must run in reverse order of the appends.
            mText.remove(mText.size() - 1);
        }

        @Override
        public boolean hasData() {
            return mWord != null;
        }
    }

    /**
     * The factory makes a fresh operation for each edit, and the 2 is the history size, as the
     * capacity test shows.
     */
    private final UndoManager<AppendOperation> mManager = new UndoManager<>(AppendOperation::new, 2);

    private void type(String word) {
        // The change is applied before the commit because commit() only records the operation;
        // AppendOperation.commit itself does nothing.
        mText.add(word);
        mManager.getOperation().mWord = word;
        mManager.commit();
    }

    @Test
    public void undoRedoAndNewEditDropsRedo() {
        type("a");
        type("b");
        mManager.undo();
        assertEquals(List.of("a"), mText);
        assertTrue(mManager.canRedo());
        mManager.redo();
        assertEquals(List.of("a", "b"), mText);

        // Undoing b and then typing c must discard b from the redo history, so the next two undos
        // remove c and a and leave the list empty.
        mManager.undo();
        type("c");
        assertFalse(mManager.canRedo());
        mManager.undo();
        mManager.undo();
        assertEquals(List.of(), mText);
    }

    @Test
    public void capacityDropsOldestAndEmptyHistoryIsNoOp() {
        type("a");
        type("b");
        // With room for two, committing c drops a from the history. Two undos remove c and b and
        // leave a in place.
        type("c");
        mManager.undo();
        mManager.undo();
        assertFalse(mManager.canUndo());
        // Past the start of the history nothing is undone.
        mManager.undo();
        assertEquals(List.of("a"), mText);
        // An operation with no data is never committed.
        mManager.getOperation();
        mManager.commit();
        assertFalse(mManager.canUndo());
    }

    @Test
    public void removingACheckboxLeavesTheMarkersOfEarlierLines() {
        RichEditTextView editor = new RichEditTextView(RuntimeEnvironment.getApplication());
        // Index 0 is a zero-width non-joiner, followed by a, a newline and b. The range 3..4
        // covers only b on the second line, so the marker on the first line must remain.
        SpannableStringBuilder text = new SpannableStringBuilder("\u200ca\nb");
        editor.removeCheckboxInRange(text, 3, 4);
        assertEquals("\u200ca\nb", text.toString());
    }
}
