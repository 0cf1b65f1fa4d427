/*
 * Picks the note detail fragment by note type and passes the entity's bundle as arguments. Type 0
 * or a null entity gives the hybrid editor when the flag is on and the device is not
 * lite-or-middle, otherwise the plain editor. Type 1 gives the mind-note fragment and every other
 * type the handwriting fragment. A null entity yields a fragment with no arguments.
 */
package com.miui.pad.frame;

import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.LiteUtils;
import com.miui.pad.feature.notes.commonedit.PadHybridNoteEditFragment;
import com.miui.pad.feature.notes.commonedit.PadNoteEditFragment;
import com.miui.pad.feature.notes.handwrite.PadHandWriteFragment;
import com.miui.pad.feature.notes.mindnote.PadWebMindNoteFragment;

public class PadNoteFragmentBuilder {
    /**
     * Public mutable switch; turning it off forces the plain editor for type 0 and null entities.
     */
    public static boolean mUseHybridEditor = true;

    public static BaseNoteDetailFragment newInstance(NoteLoadDataEntity loadDataEntity) {
        BaseNoteDetailFragment fragment;
        if (loadDataEntity != null) {
            if (loadDataEntity.getNoteType() == 0) {
                if (mUseHybridEditor && !LiteUtils.isLiteOrMiddle()) {
                    fragment = new PadHybridNoteEditFragment();
                } else {
                    fragment = new PadNoteEditFragment();
                }
            } else if (loadDataEntity.getNoteType() == 1) {
                fragment = new PadWebMindNoteFragment();
            } else {
                fragment = new PadHandWriteFragment();
            }
            fragment.setArguments(loadDataEntity.toBundle());
        } else {
            if (mUseHybridEditor && !LiteUtils.isLiteOrMiddle()) {
                fragment = new PadHybridNoteEditFragment();
            } else {
                fragment = new PadNoteEditFragment();
            }
        }
        return fragment;
    }
}
