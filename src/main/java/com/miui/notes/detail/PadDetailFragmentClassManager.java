/*
 * Chooses which pad fragment class opens a note, based on the note type, the device tier from
 * LiteUtils and the static hybrid-editor flag.
 */
package com.miui.notes.detail;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.LiteUtils;
import com.miui.pad.feature.notes.commonedit.PadHybridNoteEditFragment;
import com.miui.pad.feature.notes.commonedit.PadNoteEditFragment;
import com.miui.pad.feature.notes.handwrite.PadHandWriteFragment;
import com.miui.pad.feature.notes.mindnote.PadWebMindNoteFragment;

import miuix.appcompat.app.Fragment;

public class PadDetailFragmentClassManager {

    /**
     * Mutable static read on every call; setting it false selects PadNoteEditFragment for plain
     * notes unless a note has the new style.
     */
    public static boolean mUseHybridEditor = true;

    public static Class<? extends Fragment> observeClass(NoteLoadDataEntity dataEntity) {
        if (dataEntity != null) {
            if (dataEntity.getNoteType() == 0) {
                // Type 0 uses the hybrid editor off lite or middle devices when the flag is on, or
                // whenever the note has the new style; for example a lite device with no new style
                // gets PadNoteEditFragment.
                if ((!LiteUtils.isLiteOrMiddle() && mUseHybridEditor) || dataEntity.mHasNewStyle) {
                    return PadHybridNoteEditFragment.class;
                } else {
                    return PadNoteEditFragment.class;
                }
            } else if (dataEntity.getNoteType() == 1) {
                return PadWebMindNoteFragment.class;
            } else {
                // Every type other than 0 and 1 opens the handwriting fragment.
                return PadHandWriteFragment.class;
            }
        } else {
            // A null entity follows the type-0 rule without the new-style check.
            if (!LiteUtils.isLiteOrMiddle() && mUseHybridEditor) {
                return PadHybridNoteEditFragment.class;
            }else {
                return PadNoteEditFragment.class;
            }
        }
    }
}
