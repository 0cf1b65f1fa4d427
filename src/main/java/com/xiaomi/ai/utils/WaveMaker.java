/*
 * Turns raw PCM bytes into a WAV stream by writing a fixed 44-byte header and then copying the
 * samples after it. The overloads stack on each other: the path-to-path version opens the PCM file
 * and takes its size from the file channel, the stream-to-path version opens and closes the output
 * file, and the stream-to-stream version writes the header and copies the data. fixHeaderLength
 * separately rewrites the two size fields of an existing file from that file's actual length.
 */
package com.xiaomi.ai.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WaveMaker {
    /**
     * The header is written before any data, so pcmDataSize must equal the number of bytes that
     * will be copied. The loop copies until read returns zero or less, and neither stream is
     * closed here.
     */
    public static void convertToWaveFile(long samplingRate, int bitPerSample, long pcmDataSize, InputStream pcmData, OutputStream wavOutput) throws IOException {
        // Mono byte rate: for example, 16000 Hz at 16 bits gives 32000 bytes per second.
        long byteRate = (samplingRate * bitPerSample) / 8;
        writeWaveFileHeader(wavOutput, pcmDataSize, samplingRate, bitPerSample, byteRate);
        byte[] data = new byte[4096];
        while (true) {
            int read = pcmData.read(data);
            if (read > 0) {
                wavOutput.write(data, 0, read);
            } else {
                return;
            }
        }
    }

    public static void convertToWaveFile(long samplingRate, int bitPerSample, long pcmDataSize, InputStream pcmData, String wavePath) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(wavePath);
            convertToWaveFile(samplingRate, bitPerSample, pcmDataSize, pcmData, output);
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * The channel size is the length of the whole PCM file, so the data size in the header matches
     * what the copy loop reads from the freshly opened stream.
     */
    public static void convertToWaveFile(long samplingRate, int bitPerSample, String pcmPath, String wavePath) throws IOException {
        FileInputStream input = null;
        try {
            input = new FileInputStream(pcmPath);
            convertToWaveFile(samplingRate, bitPerSample, input.getChannel().size(), input, wavePath);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Assumes a 44-byte header. For example, a 32044-byte file gets 32036 written at offset 4 and
     * 32000 at offset 40, each as four little-endian bytes.
     */
    public static void fixHeaderLength(File waveFile) throws IOException {
        RandomAccessFile wavRaf = null;
        try {
            long fileSize = waveFile.length();
            long realDataSize = fileSize - 44;
            long riffChunkSize = fileSize - 8;
            byte[] size = new byte[4];
            wavRaf = new RandomAccessFile(waveFile, "rw");
            wavRaf.seek(4);
            size[0] = (byte) (riffChunkSize & 255);
            size[1] = (byte) ((riffChunkSize >> 8) & 255);
            size[2] = (byte) ((riffChunkSize >> 16) & 255);
            size[3] = (byte) ((riffChunkSize >> 24) & 255);
            wavRaf.write(size);
            size[0] = (byte) (realDataSize & 255);
            size[1] = (byte) ((realDataSize >> 8) & 255);
            size[2] = (byte) ((realDataSize >> 16) & 255);
            size[3] = (byte) ((realDataSize >> 24) & 255);
            wavRaf.seek(40);
            wavRaf.write(size);
        } finally {
            if (wavRaf != null) {
                wavRaf.close();
            }
        }
    }

    private static void writeWaveFileHeader(OutputStream out, long totalAudioLen, long longSampleRate, int bitPerSample, long byteRate) throws IOException {
        // This is the size after the first 8 header bytes, which is the remaining 36 header bytes
        // plus the audio; 32000 audio bytes give 32036. Only the low 32 bits of each long are
        // stored.
        long totalDataLen = totalAudioLen + 36;
        byte[] header = new byte[]{(byte) 82, (byte) 73, (byte) 70, (byte) 70, (byte) (totalDataLen & 255), (byte) ((totalDataLen >> 8) & 255), (byte) ((totalDataLen >> 16) & 255), (byte) ((totalDataLen >> 24) & 255), (byte) 87, (byte) 65, (byte) 86, (byte) 69, (byte) 102, (byte) 109, (byte) 116, (byte) 32, (byte) 16, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) (longSampleRate & 255), (byte) ((longSampleRate >> 8) & 255), (byte) ((longSampleRate >> 16) & 255), (byte) ((longSampleRate >> 24) & 255), (byte) (byteRate & 255), (byte) ((byteRate >> 8) & 255), (byte) ((byteRate >> 16) & 255), (byte) ((byteRate >> 24) & 255), (byte) 2, (byte) 0, (byte) 16, (byte) 0, (byte) 100, (byte) 97, (byte) 116, (byte) 97, (byte) (totalAudioLen & 255), (byte) ((totalAudioLen >> 8) & 255), (byte) ((totalAudioLen >> 16) & 255), (byte) ((totalAudioLen >> 24) & 255)};
        // The header is for mono PCM (offset 22 keeps 1 channel). Block align at offset 32 and bits
        // per sample at offset 34 come from bitPerSample, e.g. 2 and 16 for 16-bit PCM.
        header[32] = (byte) (bitPerSample / 8);
        header[34] = (byte) bitPerSample;
        out.write(header, 0, 44);
    }
}
