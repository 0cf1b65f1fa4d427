/*
 * Writes a chunk list out as a PNG file. It writes the 8-byte signature, then each chunk's length,
 * type, data and CRC fields in that order, exactly as stored. It also builds the doodle chunk,
 * deriving its length and CRC from the data.
 */
package com.miui.doodle.document.png

import android.util.Log
import java.io.File
import java.io.IOException
import java.io.OutputStream

class PNGWriter(private val pngFile: File) {

    companion object {
        private const val TAG = "PNGWriter"

        /**
         * PNGReader also uses this signature to recognise valid input.
         */
        val PNG_MAGIC_NUMBER = byteArrayOf(
            0x89.toByte(), 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a
        )

        private fun Long.toBytes(): ByteArray {
            return byteArrayOf(
                (and(-0x1000000) shr 24).toByte(),
                (and(0xff0000) shr 16).toByte(),
                (and(0xff00) shr 8).toByte(),
                and(0xff).toByte()
            )
        }
    }

    /**
     * Overwrites pngFile. An IOException is only logged, so a partly written file may remain and
     * the caller gets no error.
     */
    fun write(pngChunkList: List<PNGChunk>) {
        try {
            pngFile.outputStream().use { os ->
                os.write(PNG_MAGIC_NUMBER)
                pngChunkList.forEach {
                    os.writeChunk(it)
                }
            }
        } catch (e: IOException) {
            Log.d(TAG, "write PNGChunk failed.", e)
        }
    }

    /**
     * The length is the data size as 4 big-endian bytes, for example 300 gives 00 00 01 2C; the
     * CRC comes from PNGChunk's default.
     */
    fun createDoodleChunk(data: ByteArray): PNGChunk {
        return PNGChunk(data.size.toLong().toBytes(), PNGChunk.MIUI_DOODLE_TYPE_CODE, data)
    }

    private fun OutputStream.writeChunk(chunk: PNGChunk) {
        this.write(chunk.length)
        this.write(chunk.chunkTypeCode)
        this.write(chunk.chunkData)
        this.write(chunk.crc)
    }

}
