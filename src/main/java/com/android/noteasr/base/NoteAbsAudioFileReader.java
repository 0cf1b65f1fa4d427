/*
 * Base class for audio file readers. It opens the named file read-only as a RandomAccessFile and
 * passes length, read and seek calls through to it. Format fields such as channels and sample rate
 * are only held here for subclasses to fill. open must come first: the file methods throw
 * IOException whenever no file is open, including after close.
 */
package com.android.noteasr.base;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class NoteAbsAudioFileReader {
    protected static final String TAG = "NoteFileReader";
    /**
     * Null until open and again after close; the file methods treat null as not open.
     */
    protected RandomAccessFile mFile;
    protected String fileName;
    protected int channels;
    protected int step;
    protected int duration;
    protected int sampleRate;
    protected int dataLen;

    public NoteAbsAudioFileReader(String fileName) {
        this.fileName = fileName;
    }

    public void open() throws IOException {
        mFile = new RandomAccessFile(fileName, "r");
    }

    public long getFileLenth() throws IOException {
        if (mFile == null) {
            throw new IOException();
        }
        return mFile.length();
    }

    public int read(byte[] buffer, int index, int len) throws IOException {
        if (mFile == null) {
            throw new IOException();
        }
        // Returns the number of bytes actually read, which may be fewer than len, or -1 at end of
        // file.
        return mFile.read(buffer, index, len);
    }

    public void seekTo(long length) throws IOException {
        if (mFile == null) {
            throw new IOException();
        }
        mFile.seek(length);
    }

    public String getFileName() {
        return fileName;
    }

    public int getChannels() {
        return channels;
    }

    /**
     * Widens the int step to float.
     */
    public float getStep() {
        return step;
    }

    public int getDuration() {
        return duration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getDataLength() {
        return dataLen;
    }

    public void close() {
        try {
            Log.d(TAG, "close file reader");
            if (mFile != null) {
                mFile.close();
                // Cleared so that a second close does nothing and later file calls throw rather
                // than touch a closed file.
                mFile = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }
}
