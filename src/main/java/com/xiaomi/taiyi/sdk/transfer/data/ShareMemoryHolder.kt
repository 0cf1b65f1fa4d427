/*
 * Wraps an Android SharedMemory region so that typed arrays described by an AIFrame can be written
 * into it, read back, and sent to another process through a Parcel. The frame-based write() and
 * read() choose a typed writer or reader by format. Each writer or reader then goes through
 * handleWrite or handleRead, which get a ByteBuffer from map(). Writes always unmap when they
 * finish. A read unmaps through free() only when its unmap flag is true. The innerData mapping and
 * the state field are shared by all methods, so map() and unmap()/free() must be paired. Failures
 * come back as integer codes next to the result instead of being thrown.
 */
package com.xiaomi.taiyi.sdk.transfer.data

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.os.SharedMemory
import android.system.ErrnoException
import android.system.OsConstants

import com.xiaomi.taiyi.sdk.common.DataFormat

import java.nio.BufferOverflowException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ReadOnlyBufferException
import java.util.UUID

import xt.AiLogger

class ShareMemoryHolder : Parcelable {


    /**
     * Random UUID used as the SharedMemory name and in log lines. readFromParcel replaces it with
     * the sender's id, or "" if the parcel holds none.
     */
    var id: String = UUID.randomUUID().toString()
        private set

    /**
     * VACANT after creation, free() or read with unmap. OCCUPY after a successful write. CLOSED
     * after close(), the private constructor, or a failed setup.
     */
    var state: Int = STATE_VACANT
        private set

    /**
     * Requested byte size as passed to SharedMemory.create. isClosed() checks shareMem.size, not
     * this field.
     */
    var size: Int = 0
        private set

    var shareMem: SharedMemory? = null
        private set

    /**
     * Cached mapping from map(). Non-null means the region is currently mapped. map() hands this
     * same buffer back instead of mapping again, and unmap() resets it to null.
     */
    private var innerData: ByteBuffer? = null


    /**
     * The private constructor marks the holder CLOSED first. readFromParcel then overwrites id,
     * size, state and shareMem with the sender's values.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Leaves shareMem null and state CLOSED, so the holder is unusable until readFromParcel fills
     * it.
     */
    private constructor() {
        state = STATE_CLOSED
    }

    /**
     * The companion object doubles as the Parcelable CREATOR that Android uses to rebuild holders
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShareMemoryHolder> {

        // 空闲
        const val STATE_VACANT = 0

        // 占用，从内存取走数据后需调用free()释放
        const val STATE_OCCUPY = 1

        // 关闭
        const val STATE_CLOSED = 2

        private const val TAG = "ShareMemoryHolder"

        override fun createFromParcel(parcel: Parcel): ShareMemoryHolder {
            return ShareMemoryHolder(parcel)
        }

        override fun newArray(size: Int): Array<ShareMemoryHolder?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * SharedMemory.create reports failure by throwing ErrnoException, which reaches the caller.
     * When it returns a region, the state moves from CLOSED to VACANT.
     */
    @Throws(ErrnoException::class)
    constructor(size: Int) {
        state = STATE_CLOSED
        this.size = size
        shareMem = SharedMemory.create(id, size)
        shareMem?.let {
            state = STATE_VACANT
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here (id, size, state, shareMem) must match readFromParcel exactly. Writing the
     * SharedMemory parcels its file descriptor, so the receiver maps the same memory.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(size)
        dest.writeInt(state)
        dest.writeParcelable(shareMem, flags)
    }

    /**
     * 按照frame的格式读取数据
     */
    fun read(frame: AIFrame, unmap: Boolean = true): Pair<Any?, Int> {
        // 1D formats use frame.x as an element count, while bytes use frame.byteLength. 2D formats
        // pass x as columns and y as rows. For example, TWO_FLOAT_ARRAY with x=3, y=2 reads 6
        // floats (24 bytes) into 2 arrays of 3. Unknown formats fall back to raw bytes.
        val format = frame.format
        val result = when (format) {
            DataFormat.ONE_BYTE_ARRAY -> {
                readByteArray(frame.byteLength)
            }

            DataFormat.ONE_SHORT_ARRAY -> {
                readShortArray(frame.x)
            }

            DataFormat.ONE_INT_ARRAY -> {
                readIntArray(frame.x)
            }

            DataFormat.ONE_LONG_ARRAY -> {
                readLongArray(frame.x)
            }

            DataFormat.ONE_FLOAT_ARRAY -> {
                readFloatArray(frame.x)
            }

            DataFormat.ONE_DOUBLE_ARRAY -> {
                readDoubleArray(frame.x)
            }

            DataFormat.TWO_BYTE_ARRAY -> {
                readByte2DArray(frame.x, frame.y)
            }

            DataFormat.TWO_SHORT_ARRAY -> {
                readShort2DArray(frame.x, frame.y)
            }

            DataFormat.TWO_INT_ARRAY -> {
                readInt2DArray(frame.x, frame.y)
            }

            DataFormat.TWO_LONG_ARRAY -> {
                readLong2DArray(frame.x, frame.y)
            }

            DataFormat.TWO_FLOAT_ARRAY -> {
                readFloat2DArray(frame.x, frame.y)
            }

            DataFormat.TWO_DOUBLE_ARRAY -> {
                readDouble2DArray(frame.x, frame.y)
            }

            else -> {
                readByteArray(frame.byteLength)
            }
        }
        // Runs whatever the read's code was, so even a failed read leaves the holder unmapped and
        // VACANT.
        if (unmap) {
            free()
        }
        return result
    }

    /**
     * 按照frame的格式写入数据
     */
    fun write(frame: AIFrame): Int {
        val format = frame.format
        // A null value returns 10414 before any mapping happens. Each typed writer casts data to
        // its array type, so a value that doesn't match the format ends as 10416 through
        // handleWrite.
        val data = frame.value ?: return 10414
        return when (format) {
            DataFormat.ONE_BYTE_ARRAY -> {
                writeByteArray(data)
            }

            DataFormat.ONE_SHORT_ARRAY -> {
                writeShortArray(data)
            }

            DataFormat.ONE_INT_ARRAY -> {
                writeIntArray(data)
            }

            DataFormat.ONE_LONG_ARRAY -> {
                writeLongArray(data)
            }

            DataFormat.ONE_FLOAT_ARRAY -> {
                writeFloatArray(data)
            }

            DataFormat.ONE_DOUBLE_ARRAY -> {
                writeDoubleArray(data)
            }

            DataFormat.TWO_BYTE_ARRAY -> {
                writeByte2DArray(data)
            }

            DataFormat.TWO_SHORT_ARRAY -> {
                writeShort2DArray(data)
            }

            DataFormat.TWO_INT_ARRAY -> {
                writeInt2DArray(data)
            }

            DataFormat.TWO_LONG_ARRAY -> {
                writeLong2DArray(data)
            }

            DataFormat.TWO_FLOAT_ARRAY -> {
                writeFloat2DArray(data)
            }

            DataFormat.TWO_DOUBLE_ARRAY -> {
                writeDouble2DArray(data)
            }

            else -> {
                writeByteArray(data)
            }
        }
    }

    /**
     * 写入数据
     */
    fun write(data: ByteArray): Int {
        // Direct byte write. It uses the same codes as handleWrite but has no ClassCastException
        // case and does no logging.
        val (buffer, code) = map()
        if (buffer == null) {
            return code
        }
        try {
            // A cached mapping's position may have moved, so rewinding makes the data start at
            // offset 0.
            buffer.rewind()
            // Data longer than the mapped region overflows. For example, 20 bytes into a 16-byte
            // holder returns 10418 and the state stays unchanged.
            buffer.put(data)
        } catch (e: BufferOverflowException) {
            return 10418
        } catch (e: ReadOnlyBufferException) {
            return 10419
        } catch (e: Exception) {
            return 10417
        } finally {
            unmap()
        }
        // Reached only when the put succeeded; the finally block has already unmapped.
        state = STATE_OCCUPY
        return 0
    }

    /**
     *  从内存读取数据
     */
    fun read(length: Int, unmap: Boolean = true): Pair<ByteArray?, Int> {
        val (buffer, code) = map()
        if (buffer == null) {
            return null to code
        }
        val result = ByteArray(length)
        try {
            buffer.rewind()
            buffer.get(result)
        } catch (e: BufferUnderflowException) {
            return null to 10420
        } catch (e: IndexOutOfBoundsException) {
            return null to 10421
        } catch (e: Exception) {
            return null to 10422
        } finally {
            // With unmap false, the mapping stays cached and the state stays as it was, so the
            // caller must call free() later.
            if (unmap) {
                unmap()
                state = STATE_VACANT
            }
        }
        return result to 0
    }

    /**
     * @param handle 传入读取逻辑
     * @return Pair<T?, Int> T:读取结果 Int:桩码
     */
    private fun <T> handleRead(handle: (buffer: ByteBuffer) -> T): Pair<T?, Int> {
        val (buffer, code) = map()
        if (buffer == null) {
            return null to code
        }
        try {
            buffer.rewind()
            return handle(buffer) to 0
        } catch (e: BufferUnderflowException) {
            AiLogger.e(TAG, "handleRead BufferUnderflowException: " + e.message)
            return null to 10420
        } catch (e: IndexOutOfBoundsException) {
            AiLogger.e(TAG, "handleRead IndexOutOfBoundsException: " + e.message)
            return null to 10421
        } catch (e: Exception) {
            AiLogger.e(TAG, "handleRead Exception: " + e.message)
            return null to 10422
        }
    }

    /**
     * @param handle 传入写入逻辑
     * @return Int 桩码
     */
    private fun handleWrite(handle: (buffer: ByteBuffer) -> Unit): Int {
        val (buffer, code) = map()
        if (buffer == null) {
            return code
        }
        try {
            buffer.rewind()
            handle(buffer)
        } catch (e: ClassCastException) {
            AiLogger.e(TAG, "handleWrite: ClassCastException " + e.message)
            return 10416
        } catch (e: BufferOverflowException) {
            AiLogger.e(TAG, "handleWrite: BufferOverflowException " + e.message)
            return 10418
        } catch (e: ReadOnlyBufferException) {
            AiLogger.e(TAG, "handleWrite: ReadOnlyBufferException " + e.message)
            return 10419
        } catch (e: Exception) {
            AiLogger.e(TAG, "handleWrite: Exception " + e.message)
            return 10417
        } finally {
            unmap()
        }
        state = STATE_OCCUPY
        return 0
    }

    /**
     * Unmaps before closing the region. The finally block drops both references and sets CLOSED
     * even when closing throws, so later map() calls return 10411.
     */
    fun close() {
        try {
            unmap()
            shareMem?.close()
        } catch (e: Exception) {
            AiLogger.e(TAG, "close $id err. ${e.message}")
        } finally {
            // may shareMemory.close() exception, so must clear reference.
            shareMem = null
            innerData = null
            state = STATE_CLOSED
        }
    }

    /**
     * True when the state is CLOSED, shareMem is null, or the region size is not positive. If
     * reading the size throws IllegalStateException, the holder closes itself and reports closed.
     */
    fun isClosed(): Boolean {
        return try {
            !(state != STATE_CLOSED && (shareMem?.size ?: 0) > 0)
        } catch (e: IllegalStateException) {
            AiLogger.e(TAG, "isClosed $id check err. ${e.message}")
            close()
            true
        }
    }

    /**
     * Drops the mapping and marks the holder reusable. The bytes in the region are left as they
     * are.
     */
    fun free() {
        unmap()
        state = STATE_VACANT
    }

    fun isVacant(): Boolean {
        // A VACANT holder that is still mapped does not count as vacant.
        return state == STATE_VACANT && innerData == null
    }

    fun isOccupied(): Boolean {
        return state == STATE_OCCUPY
    }

    /**
     *
     * 根据整型数组的格式将其转换为byte数组
     */

    private fun writeIntArray(data: Any): Int {
        // The int view starts at the rewound position 0 and uses the same byte order as the int
        // reader's view, so values round-trip. Writes through the view do not move the parent
        // buffer's position.
        return handleWrite {
            val temp = it.asIntBuffer()
            temp.put(data as IntArray)
        }
    }


    private fun writeLongArray(data: Any): Int {
        return handleWrite {
            val temp = it.asLongBuffer()
            temp.put(data as LongArray)
        }
    }

    /**
     * 根据float数组的格式将其转为byte数组
     */
    private fun writeFloatArray(data: Any): Int {
        return handleWrite {
            val temp = it.asFloatBuffer()
            temp.put(data as FloatArray)
        }
    }

    /**
     * 根据double数组的格式讲其转为byte数组
     */
    private fun writeDoubleArray(data: Any): Int {
        return handleWrite {
            val temp = it.asDoubleBuffer()
            temp.put(data as DoubleArray)
        }
    }

    /**
     * 根据short数组的格式将其转换为byte数组
     */
    private fun writeShortArray(data: Any): Int {
        return handleWrite {
            val temp = it.asShortBuffer()
            temp.put(data as ShortArray)
        }
    }

    /**
     * 根据byte数组的格式将其转换为byte[]数组
     */
    private fun writeByteArray(data: Any): Int {
        return handleWrite {
            it.put(data as ByteArray)
        }
    }

    /**
     * 根据float二维数组的格式将其转换为byte数组
     */
    private fun writeFloat2DArray(data: Any): Int {
        // Rows are written back to back through one view. For example, [[1,2],[3,4]] becomes 4
        // floats (16 bytes). Readers split the data by frame.x columns, so rows of unequal length
        // will not come back in the same shape.
        return handleWrite {
            val temp = it.asFloatBuffer()
            data as Array<FloatArray>
            for (floats in data) {
                temp.put(floats)
            }
        }
    }

    /**
     * 根据long二维数组的格式将其转换为byte数组
     */
    private fun writeLong2DArray(data: Any): Int {
        return handleWrite {
            val temp = it.asLongBuffer()
            data as Array<LongArray>
            for (ds in data) {
                temp.put(ds)
            }
        }
    }

    /**
     * 根据int二维数组的格式将其转换为byte数组
     */
    private fun writeInt2DArray(data: Any): Int {
        return handleWrite {
            val temp = it.asIntBuffer()
            data as Array<IntArray>
            for (floats in data) {
                temp.put(floats)
            }
        }
    }

    /**
     * 根据byte二维数组的格式将其转换为byte数组
     */
    private fun writeByte2DArray(data: Any): Int {
        // Puts directly on the byte buffer, so each row continues where the previous one ended.
        return handleWrite {
            data as Array<ByteArray>
            for (ds in data) {
                it.put(ds)
            }
        }
    }

    /**
     * 根据short二维数组的格式将其转换为byte数组
     */
    private fun writeShort2DArray(data: Any): Int {
        return handleWrite {
            val temp = it.asShortBuffer()
            data as Array<ShortArray>
            for (floats in data) {
                temp.put(floats)
            }
        }
    }

    /**
     * 根据double二维数组的格式将其转换为byte数组
     */
    private fun writeDouble2DArray(data: Any): Int {
        return handleWrite {
            val temp = it.asDoubleBuffer()
            data as Array<DoubleArray>
            for (ds in data) {
                temp.put(ds)
            }
        }
    }

    /**
     * 通过共享内存读取整型数组
     */

    private fun readIntArray(length: Int): Pair<IntArray?, Int> {
        // length counts ints, and the view holds region bytes / 4 of them. For example, 10 ints
        // from a 32-byte region underflows and returns 10420.
        return handleRead { buffer ->
            val result = IntArray(length)
            buffer.asIntBuffer().get(result)
            result
        }
    }

    /**
     * 通过共享内存读取long数组
     */
    private fun readLongArray(length: Int): Pair<LongArray?, Int> {
        return handleRead { buffer ->
            val result = LongArray(length)
            buffer.asLongBuffer().get(result)
            result
        }
    }

    /**
     * 通过共享内存读取float数组
     */
    private fun readFloatArray(length: Int): Pair<FloatArray?, Int> {
        return handleRead { buffer ->
            val result = FloatArray(length)
            buffer.asFloatBuffer().get(result)
            result
        }
    }

    /**
     * 通过共享内存读取double数组
     */
    private fun readDoubleArray(length: Int): Pair<DoubleArray?, Int> {
        return handleRead {
            val result = DoubleArray(length)
            it.asDoubleBuffer().get(result)
            result
        }
    }

    /**
     * 通过共享内存读取short数组
     */
    private fun readShortArray(length: Int): Pair<ShortArray?, Int> {
        return handleRead {
            val result = ShortArray(length)
            it.asShortBuffer().get(result)
            result
        }
    }

    /**
     * 通过共享内存读取byte数组
     */
    private fun readByteArray(length: Int): Pair<ByteArray?, Int> {
        return handleRead {
            val result = ByteArray(length)
            it.get(result)
            result
        }
    }

    /**
     * 通过共享内存读取float二维数组
     */
    private fun readFloat2DArray(col: Int, row: Int): Pair<Array<FloatArray>?, Int> {
        return handleRead {
            // Builds row arrays of col floats each and fills them in order from one view, matching
            // writeFloat2DArray's layout.
            val values = Array(row) { FloatArray(col) }
            val temp = it.asFloatBuffer()
            for (value in values) {
                temp.get(value)
            }
            values
        }
    }

    /**
     * 通过共享内存读取int二维数组
     */
    private fun readInt2DArray(col: Int, row: Int): Pair<Array<IntArray>?, Int> {
        return handleRead {
            val values = Array(row) { IntArray(col) }
            val temp = it.asIntBuffer()
            for (value in values) {
                temp.get(value)
            }
            values
        }
    }

    /**
     * 通过共享内存读取long二维数组
     */
    private fun readLong2DArray(col: Int, row: Int): Pair<Array<LongArray>?, Int> {
        return handleRead {
            val values = Array(row) { LongArray(col) }
            val temp = it.asLongBuffer()
            for (value in values) {
                temp.get(value)
            }
            values
        }
    }

    /**
     * 通过共享内存读取short二维数组
     */
    private fun readShort2DArray(col: Int, row: Int): Pair<Array<ShortArray>?, Int> {
        return handleRead {
            val values = Array(row) { ShortArray(col) }
            val temp = it.asShortBuffer()
            for (value in values) {
                temp.get(value)
            }
            values
        }
    }

    /**
     * 通过共享内存读取byte二维数组
     */
    private fun readByte2DArray(col: Int, row: Int): Pair<Array<ByteArray>?, Int> {
        return handleRead {
            // Reads rows straight from the byte buffer, which handleRead has rewound to 0.
            val values = Array(row) { ByteArray(col) }

            for (value in values) {
                it.get(value)
            }
            values
        }
    }

    /**
     * 通过共享内存读取double二维数组
     */
    private fun readDouble2DArray(col: Int, row: Int): Pair<Array<DoubleArray>?, Int> {
        return handleRead {
            val values = Array(row) { DoubleArray(col) }
            val temp = it.asDoubleBuffer()
            for (value in values) {
                temp.get(value)
            }
            values
        }
    }


    /**
     * Returns the cached buffer first, without checking whether the holder is closed. Otherwise a
     * closed or empty holder gives 10411. The region is given read/write protection before
     * mapReadWrite, and any throwable during mapping gives 10415.
     */
    fun map(): Pair<ByteBuffer?, Int> {
        if (innerData != null) return innerData!! to 0
        if (isClosed() || shareMem == null) return null to 10411
        return try {
            AiLogger.d(TAG, "map $id")
            shareMem?.setProtect(OsConstants.PROT_READ or OsConstants.PROT_WRITE)
            val buffer = shareMem!!.mapReadWrite()
            innerData = buffer
            buffer to 0
        } catch (e: Throwable) {
            AiLogger.e(TAG, "map $id err. ${e.message}")
            null to 10415
        }
    }

    fun unmap() {
        if (innerData != null) {
            try {
                AiLogger.d(TAG, "unmap $id")
                // After SharedMemory.unmap the buffer must not be used again. Errors are only
                // logged, and the reference is dropped anyway so the next map() creates a fresh
                // mapping.
                SharedMemory.unmap(innerData!!)
                innerData!!.clear()
            } catch (e: Exception) {
                AiLogger.e(TAG, "unmap $id err. ${e.message}")
            }
            innerData = null
        }
    }

    fun readFromParcel(parcel: Parcel) {
        id = parcel.readString() ?: ""
        size = parcel.readInt()
        state = parcel.readInt()
        // API 33 and later use the typed readParcelable; older levels fall back to the deprecated
        // untyped call.
        shareMem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(ShareMemoryHolder::class.java.classLoader, SharedMemory::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable<SharedMemory>(ShareMemoryHolder::class.java.classLoader)
        }
    }

    override fun toString(): String {
        return "SMH(id=${this.id}, size=${this.size}, state=${state})"
    }
}
