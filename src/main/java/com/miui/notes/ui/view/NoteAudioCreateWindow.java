/*
 * Audio capture window that passes the fixed string "mp3" to AudioCreateWindow and forwards the
 * activity, state callback, input listener and player flag unchanged.
 */
package com.miui.notes.ui.view;

import android.app.Activity;

import com.miui.common.record.AudioInputListener;
import com.miui.common.view.AudioCreateWindow;
import com.miui.common.view.BaseAudioCreatePanel;

public class NoteAudioCreateWindow extends AudioCreateWindow {

    public NoteAudioCreateWindow(Activity context, BaseAudioCreatePanel.StateCallback stateCallback, AudioInputListener listener, boolean showPlayer) {
        super(context, "mp3", stateCallback, listener, showPlayer);
    }
}
