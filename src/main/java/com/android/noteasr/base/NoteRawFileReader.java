/*
 * Treats the whole file as raw mono 16 kHz audio, adapting the base file reader to
 * NoteIInputStream and turning I/O errors into log entries.
 */
package com.android.noteasr.base;

import android.util.Log;

import java.io.IOException;

public class NoteRawFileReader extends NoteAbsAudioFileReader implements NoteIInputStream {

    public NoteRawFileReader(String filePath) {
        super(filePath);
    }

    @Override
    public void open() {
        try {
            super.open();
            this.channels = 1;
            this.sampleRate = 16000;
            // 32 bytes per millisecond (16000 samples per second × 2 bytes ÷ 1000), so a
            // 320000-byte file gives a duration of 10000 ms.
            this.step = 16000 * 2 / 1000;
            this.duration = (int) (getFileLenth() / step);
            this.dataLen = (int) getFileLenth();
        } catch (Exception e) {
            Log.e("NoteFileReader", "open file failed", e);
        }
    }

    @Override
    public int readData(byte[] dst, int index, int size) {
        try {
            return this.read(dst, index, size);
        } catch (IOException e) {
            Log.e("NoteFileReader", "read data failed", e);
            // A failed read reports 0 bytes instead of throwing.
            return 0;
        }
    }

    @Override
    public void seekTo(long ms) {
        try {
            super.seekTo(ms);
        } catch (IOException e) {
            Log.e("NoteFileReader", "seek failed", e);
        }
    }

}
