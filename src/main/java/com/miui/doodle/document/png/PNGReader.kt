/*
 * Parses a PNG byte stream, read from a file or an in-memory array, into its chunk list, and finds
 * the doodle chunk among those chunks. read picks the source, and readInner checks the 8-byte
 * signature against PNGWriter's. readInner then calls readChunk until it returns null, so the list
 * ends at end of stream or at the first short read. An IOException is logged and turned into null,
 * and so is a signature mismatch.
 */
package com.miui.doodle.document.png

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * When both arguments are given, pngFile is used; when neither is given, read returns null.
 */
class PNGReader(private val pngFile: File? = null, private val pngData: ByteArray? = null) {

    companion object {
        private const val TAG = "PNGReader"
    }

    fun read(): List<PNGChunk>? {
        try {
            if (pngFile != null) {
                return pngFile.inputStream().use { ios -> readInner(ios) }
            } else if (pngData != null) {
                // The return inside use is inlined, so it returns from read directly after the
                // stream is closed.
                pngData.inputStream().use { ios -> return readInner(ios) }
            }
        } catch (e: IOException) {
            Log.e(TAG, "read png failed.", e)
        }
        return null
    }

    /**
     * Parses the whole stream again on each call and returns the first chunk whose type code
     * matches the doodle code, or null if parsing failed or no chunk matches.
     */
    fun readDoodleChunk(): PNGChunk? {
        return read()?.find {
            it.chunkTypeCode.contentEquals(PNGChunk.MIUI_DOODLE_TYPE_CODE)
        }
    }

    fun hasDoodleChunk(): Boolean {
        return readDoodleChunk() != null
    }

    private fun readInner(ios: InputStream): List<PNGChunk>? {
        val pngChunkList = mutableListOf<PNGChunk>()
        val magicNumberInFile = ByteArray(8)
        // A stream holding fewer than 8 bytes at the start is rejected as not PNG.
        if (ios.read(magicNumberInFile) != 8) return null
        for (index in 0 until 8) {
            if (magicNumberInFile[index] != PNGWriter.PNG_MAGIC_NUMBER[index]) return null
        }

        // A truncated trailing chunk is dropped without error, and the chunks read before it are
        // kept.
        var chunk = readChunk(ios)
        while (chunk != null) {
            pngChunkList.add(chunk)
            chunk = readChunk(ios)
        }
        return pngChunkList
    }

    private fun readChunk(ins: InputStream): PNGChunk? {
        val lenBuffer = ByteArray(4)
        var len: Int
        len = ins.read(lenBuffer)
        if (len != 4) return null
        val chunkDataLength = lenBuffer.toInt()
        val chunkTypeBuffer = ByteArray(4)
        if (ins.read(chunkTypeBuffer) != 4) return null

        val chunkData: ByteArray
        // Chunks whose declared length is zero skip the data read and get an empty array.
        if (chunkDataLength > 0) {
            chunkData = ins.readFully(chunkDataLength) ?: return null
        } else {
            chunkData = ByteArray(0)
        }

        val crcCode = ByteArray(4)
        // The CRC is stored as read and is not checked against the data.
        return if (ins.read(crcCode) == 4) {
            PNGChunk(lenBuffer, chunkTypeBuffer, chunkData, crcCode)
        } else null
    }

    // Reads exactly length bytes, growing the buffer only as data actually arrives
    private fun InputStream.readFully(length: Int): ByteArray? {
        // The buffer holds at most 8192 bytes per read. For example, a length of 20000 is read in
        // pieces of up to 8192 bytes until remaining reaches 0.
        val step = minOf(length, 8192)
        val out = ByteArrayOutputStream(step)
        val buffer = ByteArray(step)
        var remaining = length
        while (remaining > 0) {
            val count = read(buffer, 0, minOf(remaining, buffer.size))
            // If the stream ends before length bytes arrive, the whole chunk counts as unreadable.
            if (count < 0) return null
            out.write(buffer, 0, count)
            remaining -= count
        }
        return out.toByteArray()
    }

    // Big-endian unsigned bytes to int
    private fun ByteArray.toInt(): Int {
        var result = 0L
        for (index in indices) {
            // Example: 00 00 01 0A gives 0x10A = 266. Masking with 0xff keeps negative bytes from
            // sign-extending.
            result = result shl 8 or (this[index].toLong() and 0xff)
        }
        return result.toInt()
    }
}
