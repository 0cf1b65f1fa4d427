/*
 * Pull-style audio source: open, read byte chunks, query format and length, seek by milliseconds,
 * close.
 */
package com.android.noteasr.base;

public interface NoteIInputStream {
    void open();

    int readData(byte[] dst, int index, int size);

    int getSampleRate();

    int getChannels();

    int getDataLength();

    void seekTo(long ms);

    void close();
}
