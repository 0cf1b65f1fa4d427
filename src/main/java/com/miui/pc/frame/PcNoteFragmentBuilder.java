/*
 * Chooses the editor fragment for a note entity by type: 0 gives the hybrid or plain editor
 * depending on mUseHybridEditor, 1 the web-mind editor, and any other value the hand-write editor.
 * The entity's bundle becomes the fragment's arguments.
 */
package com.miui.pc.frame;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.pc.feature.notes.PcHandWriteFragment;
import com.miui.pc.feature.notes.PcHybridNoteEditFragment;
import com.miui.pc.feature.notes.PcNoteEditFragment;
import com.miui.pc.feature.notes.PcWebMindNoteFragment;

public class PcNoteFragmentBuilder {
    /**
     * Process-wide static switch; changing it affects only editors created afterwards.
     */
    public static boolean mUseHybridEditor = true;

    public static BaseNoteDetailFragment newInstance(NoteLoadDataEntity data) {
        BaseNoteDetailFragment fragment;
        if (data.getNoteType() == 0) {
            if (mUseHybridEditor) {
                fragment = new PcHybridNoteEditFragment();
            } else {
                fragment = new PcNoteEditFragment();
            }
        } else if (data.getNoteType() == 1){
            fragment = new PcWebMindNoteFragment();
        } else {
            fragment = new PcHandWriteFragment();
        }
        fragment.setArguments(data.toBundle());
        return fragment;
    }

}
