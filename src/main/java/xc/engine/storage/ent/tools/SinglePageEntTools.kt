/*
 * Reads a single-page ink file in two stages. readSinglePageEnt checks the outer layout: a 12-byte
 * header, a length-prefixed head block, the public proto block, one skipped block and an item
 * offset table. It then copies the contiguous item bytes into a repacked buffer tagged
 * "OLDSINGLEPAG", with offsets rebased to that buffer, and writes it to a random-named .ent file
 * under tempDir. readSinglePage parses that repacked layout: curves become DataCurve objects added
 * to the DataSet, while image and text items are rewritten into byte arrays for the listener.
 * checkSize bounds each length read from disk before it sizes an allocation.
 */
package xc.engine.storage.ent.tools

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.Paths
import java.util.UUID
import xc.engine.core.graphics.curve.ICurveDataManager
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.CsPoint
import xc.engine.data.CurveProp
import xc.engine.data.IDataSwapListener
import xc.engine.data.pagedata.DataCurve
import xc.engine.data.pagedata.DataSet
import xc.engine.storage.ent.PageEntInfo
import xc.engine.storage.ent.file_io.InkEntFileIOHelper
import xc.engine.storage.ent.ink_ent.InkEnt

object SinglePageEntTools {
    private val TAG: String = "SinglePageEntTools"
    /**
     * Format versions that gate parsing: files up to version 5 have a tilt of exactly 1 reset to
     * 0, version 7 and later add point orientation and two skipped curve-proto bytes, and version
     * 8 and later add curve rotation and alpha.
     */
    private const val LEGACY_TILT_VERSION = 5

    private const val PREVIOUS_FORMAT_VERSION = 6

    private const val ORIENTATION_FORMAT_VERSION = 7

    private const val ROTATION_FORMAT_VERSION = 8

    private const val PEN_ALPHA_FORMAT_VERSION = 8


    /**
     * Sizes read from the public proto block. A field stays -1 when the block is too short to hold
     * it. Only eachPointSize and itemCurveProtoSize are carried into the repacked buffer.
     */
    class PublicProtoData {
        var eachPointSize = -1
        var itemCurveProtoSize = -1
        var itemTableProtoSize = -1
        var itemShapeProtoSize = -1
        var itemVertexShapeSize = -1
    }

    /**
     * Throws IOException when the path is empty, the file is missing or empty, or a non-empty
     * tempDir is not an existing directory. Without tempDir the repacked buffer is still built but
     * not written, and the InkEnt gets no dataCachePath.
     */
    @Throws(IOException::class)
    fun readSinglePageEnt(entPath: String, tempDir: String?): PageEntInfo {
        val pageEntInfo = PageEntInfo()
        val entFile = File(entPath)
        if (TextUtils.isEmpty(entPath) || !entFile.exists() || entFile.length() == 0L) {
            throw IOException("readSinglePageEnt error")
        }
        if (!TextUtils.isEmpty(tempDir)) {
            val tempDirFile = File(tempDir)
            if (!tempDirFile.isDirectory) {
                throw IOException("checkDataInputStream error 2")
            }
        }
        val dir: DataInputStream
        val itemDataPath = Paths.get(entPath)
        val channel = Files.newInputStream(itemDataPath)
        dir = DataInputStream(BufferedInputStream(channel))
        // The finally block closes dir on every exit, including the IOExceptions thrown by the
        // checks below.
        try {
        //文件头，长度为12
        var readLen: Int = dir.read(ByteArray(12))
        // A short read of the 12-byte header is treated as a corrupt file, as are the short block
        // reads below.
        if (readLen != 12) {
            throw IOException("checkDataInputStream error 3")
        }
        // 文件头信息
        var headLength = dir.readInt() - 4
        // Each stored block length counts its own 4-byte length field, hence the -4. A stored
        // length of 2 gives -2, which checkSize rejects, as it does any length larger than the
        // file, before the array is allocated.
        checkSize(headLength.toLong(), entFile.length(), "headLength")
        var headDataList = ByteArray(headLength)
        readLen = dir.read(headDataList)
        if (readLen != headLength) {
            throw IOException("read HEARD_SIZE err, read len = $readLen")
        }
        // The head block holds, in order, the version int, a last-modified long, then the width
        // and height ints. Bytes after those 20 are ignored.
        var headData = DataInputStream(ByteArrayInputStream(headDataList))
        // 文件格式版本号
        val version = headData.readInt()
        // 上次修改时间
        val lastModifyTime = headData.readLong()
        // 页面宽度
        val width = headData.readInt()
        // 页面高度
        val height = headData.readInt()
        pageEntInfo.width = width
        pageEntInfo.height = height
        pageEntInfo.lastModifyTime = lastModifyTime
        headData.close()

        // 公协议，各个类型int
        val publicProtoLength = dir.readInt() - 4
        // Same length rule as the head block: the stored value includes its own 4 bytes.
        checkSize(publicProtoLength.toLong(), entFile.length(), "publicProtoLength")
        val publicProtoDataList = ByteArray(publicProtoLength)
        readLen = dir.read(publicProtoDataList)
        if (readLen != publicProtoLength) {
            throw IOException("read PUBLIC_PRO_SIZE err, read len = $readLen")
        }
        val publicProtoData = readPublicProtoData(publicProtoDataList)
        // 直接跳过
        val tempStartFlag = dir.readInt()
        // The block after the public proto is not parsed. Its length prefix is used only to jump
        // past it.
        dir.skipBytes(tempStartFlag - 4)
        // 获取数据起始地址开始标识
        val startFlag = dir.readInt()
        // 页面内每个item的地址
        val itemStartIndexDataLength = startFlag - 4
        // The offset table holds itemSize followed by itemSize absolute file offsets, one per
        // item.
        checkSize(itemStartIndexDataLength.toLong(), entFile.length(), "itemStartIndexDataLength")
        val itemStartIndexDataList = ByteArray(itemStartIndexDataLength)
        readLen = dir.read(itemStartIndexDataList)
        if (readLen != itemStartIndexDataLength) {
            throw IOException("read TEM_HEAD_SIZE err, read len = $readLen")
        }
        // 每个item数据的其实地址
        val itemStartIndexData = DataInputStream(ByteArrayInputStream(itemStartIndexDataList))
        val itemSize = itemStartIndexData.readInt()
        // itemSize cannot exceed the number of ints the table could hold. A 40-byte table allows
        // at most 10.
        checkSize(itemSize.toLong(), (itemStartIndexDataLength / Int.SIZE_BYTES).toLong(), "itemSize")
        val itemStartIndex = IntArray(itemSize)
        var bais2: ByteArrayOutputStream? = null
        var dos3: DataOutputStream? = null
        //数据跳转
        if (itemSize > 0) {
            for (x in 0 until itemSize) {
                itemStartIndex[x] = itemStartIndexData.readInt()
            }
            // Random access is needed because the table stores absolute file offsets, while dir is
            // read sequentially.
            val dataRandomAccessFile = RandomAccessFile(entFile, "r")
            //数据总长度
            dataRandomAccessFile.seek(itemStartIndex[itemSize - 1].toLong())
            val dataLength = ByteArray(4)
            dataRandomAccessFile.read(dataLength)
            // endEl is the length int at the start of the last item. That length covers the whole
            // item.
            val endEl = DataInputStream(ByteArrayInputStream(dataLength)).readInt()
            // The span runs from the first item to the end of the last, so the items must be
            // contiguous and ascending. Offsets 100, 160 and 250 with a last length of 40 give 250
            // + 40 - 100 = 190 bytes. The sum is done in Long so it is checked before narrowing to
            // Int.
            val normalDataLengthLong = itemStartIndex[itemSize - 1].toLong() + endEl - itemStartIndex[0]
            if (normalDataLengthLong < 0 || normalDataLengthLong > entFile.length()) {
                dataRandomAccessFile.close()
                throw IOException("invalid normalDataLength: $normalDataLengthLong")
            }
            val normalDataLength = normalDataLengthLong.toInt()
            val normalData = ByteArray(normalDataLength)
            //降数据按条目保存
            dataRandomAccessFile.seek(itemStartIndex[0].toLong())
            dataRandomAccessFile.read(normalData)
            dataRandomAccessFile.close()
            //开始标记
            bais2 = ByteArrayOutputStream(Int.SIZE_BYTES * 7 + normalDataLength + Int.SIZE_BYTES * itemSize)
            dos3 = DataOutputStream(BufferedOutputStream(bais2))
            // This 12-byte tag fills the 12 bytes that readSinglePage skips before reading the
            // version.
            dos3.write("OLDSINGLEPAG".toByteArray());
            //版本
            dos3.writeInt(version)
            //条目数量
            dos3.writeInt(itemSize)
            //条目起始位置
            for (x in 0 until itemSize) {
                // Offsets are rebased to point into the new buffer: subtract the first offset,
                // then add the header size of 28 + 4 × itemSize. With 3 items the header is 40,
                // and offsets 100, 160 and 250 become 40, 100 and 190.
                dos3.writeInt(itemStartIndex[x] - itemStartIndex[0] + (Int.SIZE_BYTES * 7 + Int.SIZE_BYTES * itemSize))
            }
            //数据点的大小
            dos3.writeInt(publicProtoData.eachPointSize)
            //曲线属性的大小
            dos3.writeInt(publicProtoData.itemCurveProtoSize)
            //数据
            dos3.write(normalData)
        }
        // Each page yields exactly one InkEnt in the returned list.
        val entCache = InkEnt()
        if (!TextUtils.isEmpty(tempDir)) {
            val fileName = UUID.randomUUID().toString() + ".ent"
            val tempDirFile = File(tempDir)
            if (!tempDirFile.exists() && tempDirFile.isDirectory) {
                tempDirFile.mkdirs()
            }
            val dataCacheFile = File(tempDir + File.separator + fileName)
            val fos = FileOutputStream(dataCacheFile)
            val bos: BufferedOutputStream = BufferedOutputStream(fos)
            // dos3 wraps a BufferedOutputStream, so without this flush bais2 could miss buffered
            // bytes. When itemSize is 0, dos3 is null and an empty file is written.
            dos3?.flush()
            val temp = bais2?.toByteArray() ?: byteArrayOf();
            bos.write(temp)

            bos.close()
            fos.close()
            // The InkEnt keeps the absolute path of the cache file just written.
            entCache.dataCachePath = dataCacheFile.absolutePath
        }

        val list = ArrayList<InkEnt>()
        list.add(entCache)

        // These fixed background, width and height values are set on the InkEnt whatever the
        // header says. The header's width and height go only to pageEntInfo.
        val backgroundColor2: Int = -1
        val pageWidth2: Short = 755
        val pageHeight2: Short = 1156

        entCache.backgroundColor = backgroundColor2
        entCache.width = pageWidth2
        entCache.height = pageHeight2

        pageEntInfo.setList(list)
        // The repacking streams are closed here, after the cache file has been written.
        dos3?.close()
        bais2?.close()
        return pageEntInfo
        } finally {
            dir.close()
        }
    }

    /**
     * Expects dataInputStream at the start of the repacked layout and randomAccessFile over the
     * same bytes, because the offsets read from the stream are seeked in randomAccessFile. Items
     * of type 1 (curve), 7 (image) and 11 (text) are parsed. Other types are passed over, since
     * each item is reached by seek.
     */
    @Throws(IOException::class)
    fun readSinglePage(
        dataSet: DataSet,
        dataInputStream: DataInputStream,
        randomAccessFile: RandomAccessFile,
        pageIndex: Int,
        dataSwapListener: IDataSwapListener?,
        curveDataManager: ICurveDataManager?
    ) {
        // The two lists run in parallel: entDataList holds type codes and entInfoList holds
        // payloads. readImage and readText append to both, so indices stay aligned.
        val entDataList = ArrayList<Int>()
        val entInfoList = ArrayList<ByteArray>()
        //文件头标注
        dataInputStream.skipBytes(12)
        //版本
        val version = dataInputStream.readInt()
        //item子孩子数量(总)
        val itemSize = dataInputStream.readInt()
        // itemSize is bounded by the number of ints the whole file could hold.
        checkSize(itemSize.toLong(), randomAccessFile.length() / Int.SIZE_BYTES, "itemSize")
        //存储各个条目地址
        val itemStartIndex = IntArray(itemSize)
        for (x in 0 until itemSize) {
            itemStartIndex[x] = dataInputStream.readInt()
        }
        //数据点的大小
        val eachPointSize = dataInputStream.readInt()
        //曲线属性的大小
        val itemCurveProtoSize = dataInputStream.readInt()
        // i counts curves only, so curve ids are 1-based in file order. Images and text do not
        // advance it.
        var i = 0
        for (x in 0 until itemSize) {
            val itemTempIndex = itemStartIndex[x]
            //数据总长度
            randomAccessFile.seek(itemTempIndex.toLong())
            // Each item opens with an 8-byte header: a length int for the whole item, then the
            // type and subtype shorts read next.
            val normalDataLength = randomAccessFile.readInt()
            checkSize(normalDataLength.toLong(), randomAccessFile.length(), "normalDataLength")
            //数据类型
            val type = randomAccessFile.readShort()
            //数据子类型
            val subType = randomAccessFile.readShort()
            if (type.toInt() == 1) { // 曲线
                i++
                val dataCurve = readCurve(
                    i,
                    itemCurveProtoSize,
                    subType.toInt(),
                    eachPointSize,
                    normalDataLength,
                    version,
                    pageIndex,
                    randomAccessFile
                )
                // Each curve goes into the optional pool, the per-page map, the rendered list and
                // the all-data list, in that order.
                curveDataManager?.addDataToPool(dataCurve)
                //将曲线数据先存进缓存中
                dataSet.mAllDataMap.computeIfAbsent(pageIndex) { ArrayList() }.add(dataCurve)
                //将曲线数据实际渲染区域
                dataSet.mDataCurves.add(dataCurve)
                //将曲线数据同一保存进数据
                dataSet.mAllData.add(dataCurve)
            }
            // 图片
            if (type.toInt() == 7) {
                Log.d(TAG, "ww readImage: ")
                // The image payload starts right after the 8-byte item header.
                val mySubData = ByteArray(normalDataLength)
                randomAccessFile.read(mySubData)
                readImage(mySubData, entInfoList, entDataList)
            }
            //text
            if (type.toInt() == 11) {
                // The text payload excludes the 8 header bytes already consumed.
                val mySubData = ByteArray(normalDataLength - 8)
                randomAccessFile.read(mySubData)
                readText(mySubData, entInfoList, entDataList)
            }
        }
        if (dataSwapListener != null) {
            // The list is copied to an IntArray for the listener. The listener is called whenever
            // it is present, even with empty lists.
            val tempEntPointTypeList: IntArray = IntArray(entDataList.size)
            for (point in tempEntPointTypeList.indices) {
                tempEntPointTypeList[point] = entDataList[point]
            }
            dataSwapListener.onLoadListener(version, tempEntPointTypeList, pageIndex, entInfoList)
        }
    }

    /**
     * Reads up to five ints in fixed order, each only if 4 bytes remain. An 8-byte block sets the
     * first two sizes and leaves the rest at -1. Trailing bytes under 4 are ignored.
     */
    @Throws(IOException::class)
    fun readPublicProtoData(bytes: ByteArray): PublicProtoData {
        var tempDataLength = bytes.size
        val itemDis = DataInputStream(ByteArrayInputStream(bytes))
        val publicProtoData = PublicProtoData()
        if (tempDataLength >= 4) {
            publicProtoData.eachPointSize = itemDis.readInt()
            tempDataLength -= 4
        }
        if (tempDataLength >= 4) {
            publicProtoData.itemCurveProtoSize = itemDis.readInt()
            tempDataLength -= 4
        }
        if (tempDataLength >= 4) {
            publicProtoData.itemTableProtoSize = itemDis.readInt()
            tempDataLength -= 4
        }
        if (tempDataLength >= 4) {
            publicProtoData.itemShapeProtoSize = itemDis.readInt()
            tempDataLength -= 4
        }
        if (tempDataLength >= 4) {
            publicProtoData.itemVertexShapeSize = itemDis.readInt()
        }
        itemDis.close()
        return publicProtoData
    }

    /**
     * Starts reading just past the item header. CurveProp begins with blue, size 6 and alpha 255.
     * The proto then replaces color and size, and alpha only for version 8 and later.
     */
    @Throws(IOException::class)
    fun readCurve(
        curveId: Int,
        curveProtoSize: Int,
        subType: Int,
        eachPointSize: Int,
        itemSize: Int,
        version: Int,
        pageIndex: Int,
        randomAccessFile: RandomAccessFile
    ): DataCurve {
        val prop = CurveProp(PenType.getPenType(subType), Color.BLUE, 6f, 255)
        val dataCurve = DataCurve(prop, 0)
        dataCurve.mId = curveId.toInt()
        checkSize(curveProtoSize.toLong(), randomAccessFile.length(), "curveProtoSize")
        checkSize(eachPointSize.toLong(), randomAccessFile.length(), "eachPointSize")
        //曲线属性
        val curveProtoData = ByteArray(curveProtoSize)
        // The whole proto is read first, so randomAccessFile sits at the first point whatever
        // fields are parsed. Layout: 2 skipped bytes, the color int and the size float. Version 7
        // and later add 2 skipped bytes, and version 8 and later add the rotation float and the
        // alpha int.
        randomAccessFile.read(curveProtoData)
        // pointItemLength counts bytes used by the item, its header included, against the item's
        // length. With itemSize 100, a proto of 20 and points of 24 bytes it goes 28, 52, 76, 100,
        // so 3 points are read.
        var pointItemLength = curveProtoSize + 8 // 8 为开头数据的长度
        val curveProtoDis = DataInputStream(ByteArrayInputStream(curveProtoData))
        curveProtoDis.skipBytes(2)
        val mPenColor = curveProtoDis.readInt()
        dataCurve.mCurveProp.penColor = mPenColor
        val mPenSize = curveProtoDis.readFloat()
        dataCurve.mCurveProp.penSize = mPenSize

        // The orientation-era skip happens only if at least 2 proto bytes remain.
        if (curveProtoDis.available() >= 2 && version >= ORIENTATION_FORMAT_VERSION) {
            curveProtoDis.skipBytes(2)
        }

        if (version >= ROTATION_FORMAT_VERSION) {
            dataCurve.mRotateDegrees = curveProtoDis.readFloat()
            val alpha = curveProtoDis.readInt()
            dataCurve.mCurveProp.penAlpha = alpha
        }

        //点
        while (pointItemLength < itemSize) {
            val dataPoint = CsPoint()
            val onePointDataByteArray = ByteArray(eachPointSize)
            // A short read ends the loop, so a truncated final point is dropped.
            val currentPointRead = randomAccessFile.read(onePointDataByteArray)
            pointItemLength += eachPointSize
            if (currentPointRead != eachPointSize) {
                break
            }
            val dis = DataInputStream(ByteArrayInputStream(onePointDataByteArray))
            // InkEntFileIOHelper supplies per-page X and Y offsets that are added to the stored
            // coordinates.
            val x = dis.readFloat() + InkEntFileIOHelper.getOffsetX(pageIndex)
            val y = dis.readFloat() + InkEntFileIOHelper.getOffsetY(pageIndex)
            dataPoint.x = x
            dataPoint.y = y
            // Point layout: x, y, pressure and tilt floats, a time long, then an orientation float
            // for version 7 and later. Bytes past these within eachPointSize are ignored.
            dataPoint.pressure = dis.readFloat()
            var tilt = dis.readFloat()
            if (version <= LEGACY_TILT_VERSION && tilt == 1f) {
                tilt = 0f
            }
            dataPoint.tilt = tilt
            // The long time is narrowed to Int here and widened back to Long for insertPoint.
            dataPoint.time = dis.readLong().toInt()

            if (version >= ORIENTATION_FORMAT_VERSION) {
                dataPoint.orientation = dis.readFloat()
            }

            dataCurve.insertPoint(
                dataCurve.mSavePoints, dataPoint.x, dataPoint.y,
                dataPoint.pressure, dataPoint.tilt, dataPoint.orientation, 0f, dataPoint.time.toLong(), 1, 0f
            )
            dis.close()
        }
        // The bounding rect is computed once, after every point has been inserted.
        dataCurve.calculateBoundingRect()
        curveProtoDis.close()
        return dataCurve
    }

    /**
     * Payload layout: a 16-byte position, a description length int that counts itself, the
     * description, then a rotation float. The output keeps the first length + 16 bytes and appends
     * the negated rotation. Bytes after the rotation are dropped.
     */
    @Throws(IOException::class)
    fun readImage(buffers: ByteArray, spannedByteList: ArrayList<ByteArray>, spannedTypeList: ArrayList<Int>) {
        val dis = DataInputStream(ByteArrayInputStream(buffers))
        //位置
        dis.skipBytes(4 * 4)
        //描述长度
        val length = dis.readInt()
        //描述
        dis.skipBytes(length - 4)
        //图片角度
        val rotate = -dis.readFloat()
        val imageByte = ByteArrayOutputStream(buffers.size)
        val imagedos = DataOutputStream(imageByte)
        //原始数据
        imagedos.write(buffers.slice(0..<(length + 4 * 4)).toByteArray());
        //写入旋转角度
        imagedos.writeFloat(rotate)
        // Type 7 is appended after the payload so both lists stay index-aligned.
        spannedByteList.add(imageByte.toByteArray())
        //类型
        spannedTypeList.add(7)
        imageByte.close()
        imagedos.close()
        dis.close()
    }

    /**
     * Payload layout: 20 bytes of fields, a rotation float at bytes 20 to 23, then the text bytes.
     * The rotation is negated in place, so the output keeps the input length before the color and
     * end-tag edits, which also keep the length.
     */
    @Throws(IOException::class)
    fun readText(buffers: ByteArray, spannedByteList: ArrayList<ByteArray>, spannedTypeList: ArrayList<Int>) {
        val dis = DataInputStream(ByteArrayInputStream(buffers))
        //位置
        dis.skipBytes(4 * 5)
        //角度
        val rotate = -dis.readFloat()
        val textByte = ByteArrayOutputStream(buffers.size)
        val textdos = DataOutputStream(textByte)
        //字段
        textdos.write(buffers.slice(0..<4 * 5).toByteArray())
        //角度
        textdos.writeFloat(rotate)
        //描述剩下的字节
        val end: ByteArray = buffers.slice(4 * 6..<buffers.size).toByteArray()
        textdos.write(end)
        // 将白色字符串处理为黑色
        val subBytes = textByte.toByteArray()
        // Both replacements use strings of equal length, so the size is unchanged. Both the white
        // and the dark grey colors become black.
        val subBytes1 = replaceColorBytes(subBytes, "color:#FFFFFF;".toByteArray(), "color:#000000;".toByteArray())
        val subBytes2 = replaceColorBytes(subBytes1, "color:#1A1A1A;".toByteArray(), "color:#000000;".toByteArray())
        val pendSuccessBytes = repairHtmlEndTag(subBytes2)
        spannedByteList.add(pendSuccessBytes)
        //类型
        spannedTypeList.add(11)
        textByte.close()
        textdos.close()
        dis.close()
    }

    /**
     * Accepts sizes from 0 to limit inclusive and throws IOException otherwise.
     */
    @Throws(IOException::class)
    private fun checkSize(size: Long, limit: Long, name: String) {
        if (size < 0 || size > limit) {
            throw IOException("invalid $name: $size")
        }
    }

    // 替换字节数组中的指定内容
    private fun replaceColorBytes(data: ByteArray, oldBytes: ByteArray, newBytes: ByteArray): ByteArray {
        // Returns the same array, not a copy, when the lengths differ or the data is shorter than
        // the pattern. Matches are searched in the original data, so a replacement can never
        // create a new match.
        if (oldBytes.size != newBytes.size || data.size < oldBytes.size) return data
        var result = data.copyOf()
        var i = 0
        while (i <= data.size - oldBytes.size) {
            if (data.copyOfRange(i, i + oldBytes.size).contentEquals(oldBytes)) {
                // 找到匹配,替换
                for (j in oldBytes.indices) {
                    result[i + j] = newBytes[j]
                }
            }
            i++
        }
        return result
    }

    /**
     * Finds the last "</body>" and makes the 7 bytes after it read "</html>" by overwriting them.
     * Nothing is inserted, so the size never changes. For example, "</body>\n</html" becomes
     * "</body></html>". With no "</body>", or fewer than 7 bytes after it, an unchanged copy is
     * returned.
     */
    fun repairHtmlEndTag(input: ByteArray): ByteArray {
        // 需要查找的目标字节数组
        val targetWord = "</body>".toByteArray()
        // 替换用字节数组
        val endTag = "</html>".toByteArray()

        val newInput = input.copyOf()
        // 查找最后一个出现的值
        val wIntegerRangeSubarray: Int = findLastSubarray(newInput, targetWord) ?: return newInput
        // 结束标签应在的起始索引
        val start = wIntegerRangeSubarray + targetWord.size
        // 计算结束索引
        val end = start + endTag.size

        // 检查是否有足够的元素
        if (end > newInput.size) {
            // 超出范围，不替换
            return newInput
        }

        // 获取子数组
        val subArray = newInput.copyOfRange(start, end)

        // 比较子数组与指定的值
        if (!subArray.contentEquals(endTag)) {
            // 不是结束标签，进行替换
            for (i in endTag.indices) {
                newInput[start + i] = endTag[i]
            }
        }

        return newInput
    }

    fun findLastSubarray(array: ByteArray, target: ByteArray): Int? {
        // Start positions are scanned from the highest down, so the first match found is the last
        // occurrence. A target longer than the array gives an empty range and null, and an empty
        // target returns array.size.
        for (i in array.size - target.size downTo 0) {
            var match = true
            for (j in target.indices) {
                if (array[i + j] != target[j]) {
                    match = false
                    break
                }
            }
            if (match) {
                return i // 返回找到的位置
            }
        }
        return null // 没有找到匹配
    }
}
