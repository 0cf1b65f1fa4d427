/*
 * Checks that the native MP3 encoder returns -1 when its output file lies in a directory that does
 * not exist.
 */
package com.miui.notes.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NativeRecorderTest {
    @Test
    public void encodingFailsWhenTheOutputFileCannotBeOpened() {
        NativeRecorder recorder = new NativeRecorder();
        // The directory is never created, so record.mp3 inside it cannot be opened.
        File missingDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing");
        recorder.setOutputFile(new File(missingDir, "record.mp3").getPath());

        short[] pcm = new short[1600];
        // The recorder itself sizes the output buffer from the sample count, here 1600.
        byte[] mp3 = new byte[recorder.getMP3BufferSize(pcm.length)];
        // The same array serves as both channels.
        assertEquals(-1, recorder.startMP3Encode(pcm, pcm, pcm.length, mp3, mp3.length));
        recorder.release();
    }
}
