/*
 * Audio input listener that can also insert an audio bubble into the note being edited.
 */
package com.miui.notes.editor;

public interface AudioNote extends AudioInputListener {
    String NOTE_AUDIO_PLACE_HOLDER_HEAD = "<sound fileid=\"";
    String NOTE_AUDIO_PLACE_HOLDER_TAIL = "\" />";
    String AUDIO_DEFAULT_FILE_PATH = "temp_audio_file";
    /**
     * Head, default file id and tail joined give one complete sound placeholder for the temporary
     * audio file.
     */
    String AUDIO_DEFAULT_PLACE_HOLDER = NOTE_AUDIO_PLACE_HOLDER_HEAD + AUDIO_DEFAULT_FILE_PATH
            + NOTE_AUDIO_PLACE_HOLDER_TAIL;

    void insertAudioBubble();

}
