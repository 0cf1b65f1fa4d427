/*
 * Holds one PNG-style chunk as its four raw byte fields. When no CRC is passed, the constructor
 * computes it from the type code and data, which is how the writer builds new chunks.
 */
package com.miui.doodle.document.png

import java.util.zip.CRC32

class PNGChunk(
    var length: ByteArray,
    var chunkTypeCode: ByteArray,
    var chunkData: ByteArray,
    val crc: ByteArray = crc32(chunkTypeCode, chunkData)
) {

    companion object {

        val MIUI_DOODLE_TYPE_CODE = byteArrayOf(0x6d, 0x69, 0x55, 0x69)

        /**
         * Covers the type code and data but not the length field.
         */
        fun crc32(chunkTypeCode: ByteArray, chunkData: ByteArray): ByteArray {
            val crc32Checksum = CRC32().apply {
                update(chunkTypeCode)
                update(chunkData)
            }
            return crc32Checksum.value.toBytes()
        }

        /**
         * Packs the low 32 bits into four bytes, most significant first; for example 0x1A2B3C4D
         * gives 1A, 2B, 3C, 4D.
         */
        private fun Long.toBytes(): ByteArray {
            return byteArrayOf(
                (and(-0x1000000) shr 24).toByte(),
                (and(0xff0000) shr 16).toByte(),
                (and(0xff00) shr 8).toByte(),
                and(0xff).toByte()
            )
        }
    }
}
