package com.xiaomi.ai.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The WAV header written in front of raw PCM.
 */
public class WaveMakerTest {

    @Test
    public void sixteenBitPcmGetsAMonoSixteenBitHeader() throws Exception {
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        WaveMaker.convertToWaveFile(16000, 16, 4, new ByteArrayInputStream(new byte[4]), wav);
        byte[] h = wav.toByteArray();

        assertEquals(1, h[22]);
        assertEquals(16, h[34]);
        // 16000 samples a second of 2 bytes: 32000 bytes a second.
        assertEquals(32000, (h[28] & 255) | (h[29] & 255) << 8 | (h[30] & 255) << 16);
    }
}
