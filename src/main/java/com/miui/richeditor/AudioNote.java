/*
 * Declares the audio-note contract: the recording callbacks inherited from AudioInputListener plus
 * inserting an audio bubble, and the sound tag pieces used as placeholders.
 */
package com.miui.richeditor;

/**
 * 录音笔记的接口
 */
public interface AudioNote extends AudioInputListener{

    public static final String AUDIO_DEFAULT_FILE_PATH = "temp_audio_file";

    public static final String AUDIO_DEFAULT_PLACE_HOLDER = "<sound fileid=\"temp_audio_file\" />";

    /**
     * Head and tail wrap a file id into a sound tag; with the default file path between them they
     * give the default placeholder above.
     */
    public static final String NOTE_AUDIO_PLACE_HOLDER_HEAD = "<sound fileid=\"";
    public static final String NOTE_AUDIO_PLACE_HOLDER_TAIL = "\" />";

    /**
     * 插入录音气泡
     */
    void insertAudioBubble();
}
