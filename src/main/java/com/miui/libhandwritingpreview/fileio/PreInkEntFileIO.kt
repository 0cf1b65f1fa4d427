/*
 * Reads and writes one page of handwriting in a binary layout. The layout is a 12-byte tag, a
 * length-prefixed base block, a length-prefixed size block, a small block locating the offset
 * table, the offset table itself and then one frame per item. read parses the header through
 * getHeadInfo and getBaseSize, then walks the offset table. It turns each type-1 frame into a
 * DataCurve or DataShape (points, strokeId, mathBlockId and an optional shape block) and hands
 * every other frame raw to the data-swap listener. write does the inverse: setHeadBaseInfo emits
 * the fixed header, ink and shape items go first and listener frames follow, and the table is
 * built in memory so it can precede the frames. Point coordinates and shape corners are shifted by
 * the InkEntFileIOHelper page offsets in both directions, and both read and write close the stream
 * they are given.
 */
package com.miui.libhandwritingpreview.fileio

import android.graphics.Color
import android.graphics.RectF
import android.os.SystemClock
import android.util.Log
import com.miui.libhandwritingpreview.engine.PenPreEngine
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import kotlin.math.max
import kotlin.math.min
import xc.engine.core.graphics.curve.ICurveDataManager
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.CsBufferBean
import xc.engine.data.CsPoint
import xc.engine.data.CurveProp
import xc.engine.data.DataInterfaceSet
import xc.engine.data.IDataSwapListener
import xc.engine.data.curve.ICurvePointList
import xc.engine.data.pagedata.BaseData
import xc.engine.data.pagedata.DataCurve
import xc.engine.data.pagedata.DataSet
import xc.engine.data.pagedata.DataShape
import xc.engine.data.shape.ShapeProp
import xc.engine.data.shape.ShapeType
import xc.engine.math.iink.manager.MathResultCurveManager
import xc.engine.storage.ent.file_io.InkEntFileIOHelper
import xc.engine.storage.ent.tools.SinglePageEntTools

/** 写轻量化笔记类 格式：头信息 + 点 + 文字  */
class PreInkEntFileIO {
    /**
     * Optional engine. When set, it supplies the data-swap listener and the curve data manager
     * used by readSinglePage, receives the pool of every curve read, and gets time stamps in
     * getHeadInfo and write.
     */
    var mPenEngine: PenPreEngine? = null
    /**
     * Fallback source of the data-swap listener, consulted by getIDataSwapListener only when
     * mPenEngine is null.
     */
    var mDataInterfaceSet: DataInterfaceSet? = null
    private var tempPenSize = 0f

    /**
     * mDataInterfaceSet stays null here; assign it afterwards to get a listener when no engine is
     * passed.
     */
    constructor(mPenEngine: PenPreEngine?) {
        this.mPenEngine = mPenEngine
    }

    /**
     * Delegates the whole page parse to SinglePageEntTools, passing the current listener and the
     * engine's curve data manager (null without an engine). It closes randomAccessFile once that
     * call returns; the DataInputStream is not closed here.
     */
    @Throws(IOException::class)
    fun readSinglePage(
        dataSet: DataSet,
        dataInputStream: DataInputStream,
        randomAccessFile: RandomAccessFile,
        pageIndex: Int
    ) {
        SinglePageEntTools.readSinglePage(
            dataSet,
            dataInputStream,
            randomAccessFile,
            pageIndex,
            getIDataSwapListener(),
            mPenEngine?.mCurveDataManager as ICurveDataManager?
        )
        randomAccessFile.close()
    }

    /**
     * Parses one page from dataInputStream and appends its items to dataSet under pageIndex. The
     * stream is consumed strictly forward: index mirrors the absolute byte position, so gaps
     * before the offset table and before each frame can be skipped, and any short read of a
     * mandatory block throws IOException. filterMathResult is passed to MathResultCurveManager to
     * decide which curves are kept.
     */
    @Throws(IOException::class)
    @JvmOverloads
    fun read(dataSet: DataSet, dataInputStream: DataInputStream, pageIndex: Int, filterMathResult: Boolean = true) {
        //读取头部信息
        val headInfo = getHeadInfo(dataInputStream)
        //获得每数据大小
        val baseSize = getBaseSize(dataInputStream, headInfo)
        val eachPointSize = baseSize.eachPointSize
        val itemCurveSize = baseSize.itemCurveSize
        val itemShapeSize = baseSize.itemShapeSize
        //读取所有 数据帧类型和数据帧偏移
        val size: Int = dataInputStream.readInt()
        // size counts its own 4-byte int, so only size - 4 bytes follow. As written by write this
        // block is 12 bytes long and holds the int 1 and the table start 68.
        val bufferSize: Int = size - 0x4
        val reels = readBytes(dataInputStream, bufferSize)
        var length: Int = reels.size
        if (length != bufferSize) {
            throw IOException("read 1 error " + length)
        }
        // index is now the absolute offset just past this block: tag, base block and size block
        // plus size. For a file from write that is 12 + 24 + 20 + 12 = 68.
        var index = baseSize.format_head_publicSize + size
        val reells_byteArrayInpuStream = ByteArrayInputStream(reels)
        val reellDataInputStream = DataInputStream(reells_byteArrayInpuStream)
        // The first int of the block (written as 1) is not used.
        reellDataInputStream.readInt()
        val fileLength: Int = reellDataInputStream.readInt()
        // The second int is where the offset table starts. A larger value means bytes to skip; a
        // smaller one is ignored, since the stream only moves forward.
        if (fileLength > index) {
            dataInputStream.skipBytes(fileLength - index)
            index = fileLength
        }
        reellDataInputStream.close()
        //读取所有数据帧 拿到内存中
        val dataSize: Int = dataInputStream.readInt()
        val datas = readBytes(dataInputStream, dataSize - 0x4)
        length = datas.size
        if (length != dataSize - 0x4) {
            throw IOException("read 2 error " + length)
        }
        // index now equals the first frame's start. For n frames written by write that is 76 + 4n,
        // which matches the first table entry.
        index += dataSize

        //所有帧数据 组成输入流，便于下面解析
        val dataes_byteArrayInpuStream = ByteArrayInputStream(datas)
        val dataDataInputStream = DataInputStream(dataes_byteArrayInpuStream)

        //处理所有数据
        val dataCount: Int = dataDataInputStream.readInt()
        val list: MutableList<DataCurve> = ArrayList()

        //记录数据类型
        val intTypeList: MutableList<Int> = ArrayList()
        //记录拿出去的二进制数据
        val dataList: MutableList<ByteArray> = ArrayList()
        //记录点总数
        var mathWidth = 0
        //记录偏移值 默认0
        val offsetX: Float = InkEntFileIOHelper.getWSOffsetX(pageIndex)
        val offsetY: Float = InkEntFileIOHelper.getWSOffsetY(pageIndex)
        val pageOffsetX: Float = InkEntFileIOHelper.getOffsetX(pageIndex)
        val pageOffsetY: Float = InkEntFileIOHelper.getOffsetY(pageIndex)
        // i is incremented right after reading the offset, so the provisional mId a curve gets
        // before its stored id is read is 1-based.
        var i = 0
        while (i < dataCount) {
            //读取数据偏移
            val bufferOffset: Int = dataDataInputStream.readInt()
            i++
            if (bufferOffset > index) {
                dataInputStream.skipBytes(bufferOffset - index)
                index = bufferOffset
            }
            //数据帧长度 类型 笔类型
            val byteSize: Int = dataInputStream.readInt()
            val type: Short = dataInputStream.readShort()
            val penTypeValue: Short = dataInputStream.readShort()
            index += 0x8
            if (type.toInt() == 1) {
                // Colour, width and alpha here are placeholders that the item header below
                // overwrites. mTime stays 0 until the first point is read.
                var curve: DataCurve = DataCurve(CurveProp(PenType.getPenType(penTypeValue), Color.BLUE, 6f, 255), 0L)
                curve.mCount = dataSet.count
                curve.mId = i
                curve.mPenTypeValue = penTypeValue
                // byteSize counts its own 8 header bytes, so itemEnd is this frame's absolute end.
                // From the current position, as InkEntFileIO.write's starts lag 44 bytes per shape.
                var itemEnd: Int = index - 0x8 + byteSize

                //每一个条墨水的详细数据
                val bytes = readBytes(dataInputStream, itemCurveSize)
                val length2: Int = bytes.size
                if (length2 != itemCurveSize) {
                    throw IOException("read 3 error " + length2)
                }
                // byteLengthLimit is the absolute position inside this frame and starts just past
                // the item header.
                var byteLengthLimit: Int = index + itemCurveSize
                val dataInfo = DataInputStream(ByteArrayInputStream(bytes))

                //处理'墨水'头信息
                dataInfo.readByte()
                curve.mCurveType = dataInfo.readByte().toShort()

                val penColorValue: Int = dataInfo.readInt()
                curve.mCurveProp.penColor = penColorValue
                curve.mCurveProp.setPenSize(dataInfo.readFloat())
                // Skipped short: write stores 1 here when mTableFlag is not -1, else 0. It does
                // not decide shape handling.
                dataInfo.readShort()
                curve.mRotateDegrees = dataInfo.readFloat()
                curve.mCurveProp.penAlpha = dataInfo.readInt()
                curve.pageIndex = pageIndex
                curve.renderOffsetX = offsetX
                curve.renderOffsetY = offsetY

                curve.mId = dataInfo.readInt()
                val penTheme: Int = dataInfo.readInt()
                curve.mCurveProp.penColorWheel = penTheme
                // Version gates must mirror what write emits. Older files have a shorter header,
                // and these reads are skipped.
                if (headInfo.dataVersion >= 13) {
                    curve.mCurveProp.sensitivity = dataInfo.readFloat()
                    curve.mCurveProp.tipSize = dataInfo.readFloat()
                }
                var isShape = false

                if (headInfo.dataVersion >= 14) {
                    curve.mItemPositionIndex = dataInfo.readInt()
                    // write sets this flag to 1 only for type-28 items, and it selects a DataShape
                    // in place of the plain curve.
                    val tableFlag: Short = dataInfo.readShort()
                    if (1 == tableFlag.toInt()) { //最新版本可以写带线的图形
                        isShape = true
                    }

                    if (isShape) {
                        // The replacement copies identity, rotation, position index and render
                        // offsets. Everything set later (points, time, ids, bounds) lands on the
                        // shape.
                        val newCurve = DataShape(
                            ShapeProp(curve.mCurveProp),
                            curve.mTime
                        )
                        newCurve.mId = curve.mId
                        newCurve.mCount = curve.mCount
                        newCurve.mPenTypeValue = curve.mPenTypeValue
                        newCurve.mRotateDegrees = curve.mRotateDegrees
                        newCurve.mItemPositionIndex = curve.mItemPositionIndex

                        newCurve.pageIndex = pageIndex
                        newCurve.renderOffsetX = offsetX
                        newCurve.renderOffsetY = offsetY

                        curve = newCurve
                    }
                }
                // isMathResult is the last byte of a 43-byte header. A shorter header from an
                // older file runs off the end of the byte array, and the exception leaves the flag
                // false.
                try {
                    curve.isMathResult = dataInfo.readBoolean()
                } catch (e: Exception) {
                    curve.isMathResult = false
                }

                // Set only for non-shape curves with at least three points; otherwise the bounding
                // rect is computed after the loop.
                var bounds: RectF? = null //图形类型，重新计算bound

                //处理每一条线 每个点
                var pointIndex = 0
                // Points are read while a whole point still fits before itemEnd. Example with
                // eachPointSize 40 and a plain two-point curve: the frame holds 8 + 43 + 80 + 24
                // bytes, so after two points 24 remain and the loop stops.
                while (byteLengthLimit < itemEnd && byteLengthLimit + eachPointSize <= itemEnd) {
                    val remaining = itemEnd - byteLengthLimit
                    // These tails are exactly the 20-byte strokeId and the 4-byte mathBlockId, so
                    // they are never taken as point data.
                    if (remaining == 20 || remaining == 24) {
                        //剩余字节为 strokeId 或 strokeId+mathBlockId
                        break
                    }

                    if (remaining >= eachPointSize) {
                        val pointBytes = readBytes(dataInputStream, eachPointSize)
                        val pointBytesLen: Int = pointBytes.size
                        //判断是否读取数据和实际的数据大小一样，不一样说明文件已经损坏了。
                        if (pointBytesLen != eachPointSize) {
                            throw IOException("read 4 error " + pointBytesLen)
                        }
                        byteLengthLimit += eachPointSize
                        val pointDataInputStream =
                            DataInputStream(ByteArrayInputStream(pointBytes))
                        // Stored coordinates are page-relative; adding the page offset reverses
                        // the subtraction done in write.
                        val x: Float = pointDataInputStream.readFloat() + pageOffsetX
                        val y: Float = pointDataInputStream.readFloat() + pageOffsetY
                        val pressure: Float = pointDataInputStream.readFloat()
                        val tiltDegree: Float = pointDataInputStream.readFloat()
                        val timeLong: Long = pointDataInputStream.readLong()
                        // The first point's absolute time becomes mTime, and each point keeps only
                        // its difference, which write adds back. Example: stored times 1000, 1016
                        // and 1040 give mTime 1000 and intervals 0, 16 and 40.
                        if (pointIndex == 0) { //幕布只需要第一个点的时间
                            curve.mTime = timeLong
                        }
                        val timeInterval = timeLong - curve.mTime //必须除去第一个点的时间
                        val orientation: Float = pointDataInputStream.readFloat()
                        val velocity: Float = pointDataInputStream.readFloat()

                        //兼容笔身朝向字段后留位
                        var relateTiltDegree = 0f
                        // Version-17 points carry a placeholder float (write stores -9999). When
                        // points are 40 bytes they also carry the rotate angle, read here as
                        // relateTiltDegree; other versions leave it 0.
                        if (headInfo.dataVersion == 17) {
                            pointDataInputStream.readFloat()
                            if (eachPointSize == 40) {
                                relateTiltDegree =
                                    pointDataInputStream.readFloat()
                            }
                        }

                        // This copy only feeds the bounds union below; the stored point is the one
                        // insertPoint adds to mSavePoints.
                        val point = CsPoint(
                            x,
                            y,
                            pressure,
                            tiltDegree,
                            timeInterval,
                            orientation,
                            velocity,
                            relateTiltDegree
                        )
                        curve.insertPoint(
                            curve.mSavePoints,
                            x,
                            y,
                            pressure,
                            tiltDegree,
                            orientation,
                            velocity,
                            timeInterval,
                            1.toShort(),
                            relateTiltDegree
                        )

                        // Runs once the third point has been inserted. The rectangle spanned by
                        // the first two saved points is then grown by this and every later point.
                        // Example: (0,0), (10,5), (3,8) give (0,0)-(10,5), then (0,0)-(10,8).
                        if (pointIndex == 2 && !isShape) { //判断是否为图形笔类型，生成边界点，此处逻辑限制在插入2 个点情况下（直线）
                            val pointsPrepare: ICurvePointList = curve.getCurvePointList(curve.mSavePoints)
                            val po1: CsPoint = CsPoint(pointsPrepare.get(0))
                            val po2: CsPoint = CsPoint(pointsPrepare.get(1))
                            bounds = RectF(
                                min(po1.x, po2.x),
                                min(po1.y, po2.y),
                                max(po1.x, po2.x),
                                max(po1.y, po2.y)
                            )
                        }
                        bounds?.union(point.x, point.y)

                        pointIndex++
                        pointDataInputStream.close()
                    } else {
                        if (remaining != 20 && remaining != 24) {
                            // 记录异常：点数据长度不符合预期
                            Log.w(TAG, String.format(
                                "[read] unexpected remaining bytes: %d for curve mId[%d], expected strokeId(%d) or strokeId+mathBlockId(%d)",
                                remaining, curve.mId, 20, 24))
                        }
                        break
                    }
                }

                // The shape block follows strokeId and mathBlockId, outside the stored length.
                if (isShape) {
                    // Example for a type-28 shape whose mTableFlag is -1, with 40-byte points and
                    // a 38-byte shape block. write stores a length 44 bytes short, so the loop
                    // exits with 18 bytes left. Adding 44 - 38 = 6 leaves exactly 24 for strokeId
                    // and mathBlockId, and setShapeInfo then reads the shape bytes.
                    itemEnd += 44 - itemShapeSize
                }

                // 读取strokeId字段：20字节固定长度，末尾以0填充
                if (byteLengthLimit < itemEnd && itemEnd - byteLengthLimit >= 20) {
                    try {
                        val strokeIdBytes = ByteArray(20)
                        val strokeIdReadLen = dataInputStream.read(strokeIdBytes)
                        if (strokeIdReadLen == 20) {
                            // 成功读取20字节
                            val strokeIdString = String(strokeIdBytes, Charsets.UTF_8)
                            // 从后往前查找最后一个非空字符
                            var actualLength = strokeIdString.length
                            for (j in strokeIdString.length - 1 downTo 0) {
                                if (strokeIdString[j].code != 0 && strokeIdString[j] != '\u0000') {
                                    actualLength = j + 1
                                    break
                                }
                            }
                            // 去除末尾的空字符
                            var actualStrokeId = strokeIdString.substring(0, actualLength)
                            val trimmedStrokeId = actualStrokeId.trim()
                            if (trimmedStrokeId.isNotEmpty()) {
                                // 检查是否全部是0
                                if (!trimmedStrokeId.matches("^0+$".toRegex())) {
                                    // 不足20位时用0填充到20位
                                    if (actualStrokeId.length < 20) {
                                        actualStrokeId = actualStrokeId.padEnd(20, '0')
                                    }
                                    curve.strokeId = actualStrokeId
                                } else {
                                    // 全部是0，表示没有strokeId
                                    curve.strokeId = null
                                }
                            } else {
                                // 空字符串，表示没有strokeId
                                curve.strokeId = null
                            }
                            byteLengthLimit += 20
                        } else {
                            // 读取失败，strokeId未保存，不影响其他字段
                            curve.strokeId = null
                        }
                    } catch (e: Exception) {
                        // 读取strokeId时发生异常，记录错误但不影响其他字段
                        Log.w(TAG, String.format("[read] failed to read strokeId for curve mId[%d]: %s", curve.mId, e.message))
                        curve.strokeId = null
                    }
                } else {
                    // 数据帧剩余长度不足，strokeId未保存
                    curve.strokeId = null
                }

                // 读取mathBlockId字段：整数ID，或长度不超过10的字符串ID
                if (byteLengthLimit < itemEnd && itemEnd - byteLengthLimit >= 4) {
                    try {
                        val tempInt = dataInputStream.readInt()
                        byteLengthLimit += 4
                        // Write stores -1 when there is no ID. A stored 0 is kept as the ID "0".
                        if (tempInt != -1 && tempInt >= 0) {
                            if (tempInt > 10 && tempInt <= 999999999) {
                                // 整数ID，存储为字符串
                                curve.mathBlockId = tempInt.toString()
                            } else if (tempInt > 0 && tempInt <= 10 && itemEnd - byteLengthLimit >= tempInt) {
                                // 可能是字符串ID，tempInt 为其字节长度
                                val byte = ByteArray(tempInt)
                                val len: Int = dataInputStream.read(byte)
                                if (len == tempInt) {
                                    val mathBlockIdString = String(byte, Charsets.UTF_8)
                                    // 内容与整数值相同且长度一致时视为整数ID
                                    val isPureInteger = try {
                                        val intValue = mathBlockIdString.toInt()
                                        intValue == tempInt &&
                                        mathBlockIdString.length == tempInt.toString().length
                                    } catch (e: NumberFormatException) {
                                        false
                                    }
                                    if (!isPureInteger && mathBlockIdString.isNotEmpty()) {
                                        // 字符串ID
                                        curve.mathBlockId = mathBlockIdString
                                        byteLengthLimit += tempInt
                                    } else {
                                        curve.mathBlockId = tempInt.toString()
                                    }
                                } else {
                                    // 读取字符串失败，按整数ID处理
                                    curve.mathBlockId = tempInt.toString()
                                }
                            } else {
                                // 小于等于10的整数ID
                                if (tempInt >= 0 && tempInt <= 10) {
                                    curve.mathBlockId = tempInt.toString()
                                } else {
                                    curve.mathBlockId = null
                                }
                            }
                        } else {
                            // tempInt < 0，没有mathBlockId（写入时的占位符为-1）
                            curve.mathBlockId = null
                        }
                    } catch (e: Exception) {
                        // 读取mathBlockId时发生异常，记录错误但不影响其他字段
                        Log.w(TAG, String.format("[read] failed to read mathBlockId for curve mId[%d]: %s", curve.mId, e.message))
                        curve.mathBlockId = null
                    }
                } else {
                    // 数据帧剩余长度不足，mathBlockId未保存
                    curve.mathBlockId = null
                }

                // setShapeInfo consumes exactly itemShapeSize bytes from the stream and fills the
                // fill style, the anchor corners and the centre; byteLengthLimit then moves past
                // them.
                if (isShape) {
                    setShapeInfo(
                        dataInputStream,
                        baseSize,
                        pageIndex,
                        curve as DataShape
                    )
                    byteLengthLimit += itemShapeSize
                }

                // Shapes, and curves with fewer than three points, fall back to
                // calculateBoundingRect over the saved points.
                if (bounds != null) {
                    curve.initRectF(bounds)
                } else {
                    curve.calculateBoundingRect()
                }
                //单条墨水读取和创建结束

                dataInfo.close()

                // Same as index = byteLengthLimit: the absolute position after everything read
                // from this frame, which the next offset is compared against.
                index += byteLengthLimit - index
                // Kept curves go into the result list and into the page's list in mAllDataMap
                // (created if missing) and add their point count. Rejected ones release their
                // points.
                if (MathResultCurveManager.shouldAddToPreviewPage(curve, filterMathResult)) {
                    list.add(curve)

                    dataSet.mAllDataMap.computeIfAbsent(
                        pageIndex
                    ) { k: Int -> ArrayList() }.add(curve)
                    mathWidth += curve.size(curve.mSavePoints)
                } else {
                    curve.releasePointList()
                }
                // Every type-1 frame, kept or rejected, is handed to the engine's pool when an
                // engine exists.
                if (this.mPenEngine != null) {
                    this.mPenEngine!!.mCurveDataManager.addDataToPool(curve)
                }
            } else {
                // Non-ink frames: the type and the raw payload (the length minus the 8 header
                // bytes) are collected in matching order for the listener.
                intTypeList.add(type.toInt())
                val dataBytesLen: Int = byteSize - 0x8
                val dataBytes = readBytes(dataInputStream, dataBytesLen)
                val byteLength: Int = dataBytes.size
                if (byteLength != dataBytesLen) {
                    throw IOException("read 5 error")
                }
                dataList.add(dataBytes)
                index += dataBytesLen
            }
        }
        // Called once per page after all frames, even when no non-ink frame was found, with the
        // file's data version and the page index.
        getIDataSwapListener()?.onLoadListener(
            headInfo.dataVersion,
            intTypeList.toIntArray(),
            pageIndex,
            dataList
        )
        // Shapes are collected only to decide whether addId runs below.
        val dataShapeList: MutableList<DataShape> = ArrayList()
        for (dataCurve in list) {
            if (dataCurve is DataShape) {
                dataShapeList.add(dataCurve)
            }
        }

        dataDataInputStream.close()

        // Items are appended after whatever dataSet already holds, and setDataAndPoint receives
        // the summed point count and the number of kept curves.
        dataSet.mDataCurves.addAll(list)
        dataSet.mAllData.addAll(list)
        dataSet.setDataAndPoint(mathWidth, 0, list.size, 0, pageIndex)
        if (dataShapeList.isNotEmpty()) {
            // Passes the last kept item's mId plus one, and only when at least one shape was kept.
            dataSet.addId(list[list.size - 1].mId + 1)
        }
        // Closes the caller's stream; readSinglePage closes its file separately.
        dataInputStream.close()
    }

    /**
     * Prefers the engine's listener. When neither source is set, read skips onLoadListener and
     * write writes no listener frames.
     */
    private fun getIDataSwapListener(): IDataSwapListener? {
        if (mPenEngine != null) {
            return mPenEngine!!.mDataAccess.mIDataSwapListener
        } else if (mDataInterfaceSet != null) {
            return mDataInterfaceSet!!.dataSwapListener
        }
        return null
    }

    /**
     * Reads the 12-byte tag (its contents are not checked) and the length-prefixed base block. It
     * returns the absolute offset after them, 12 + 24 = 36 for write's output, together with the
     * data version.
     */
    @Throws(IOException::class)
    private fun getHeadInfo(dataInputStream: DataInputStream): HeadInfo {
        var index: Int = 0
        val header = ByteArray(0xc)
        val headLength: Int = dataInputStream.read(header)

        if (headLength != 0xc) {
            throw IOException("getHeadInfo 1 error " + headLength)
        }
        //0C 读数据版本号
        index += headLength
        val baseS: Int = dataInputStream.readInt()
        // baseS counts its own int, so at least one byte of content must follow it.
        if (baseS <= 0x4) {
            throw IOException("getHeadInfo 2 error " + baseS)
        }
        val baseInfo = readBytes(dataInputStream, baseS - 0x4)
        val baseSize: Int = baseInfo.size
        if (baseSize != baseS - 0x4) {
            throw IOException("getHeadInfo 3 error " + baseSize)
        }
        index = index + baseS
        val bais = ByteArrayInputStream(baseInfo)
        val bis = DataInputStream(bais)
        val dataVersion: Int = bis.readInt() //cur 4
        // The timestamp stored by setHeadBaseInfo is discarded; the engine's time is set to the
        // current clock instead.
        bis.readLong()
        if (this.mPenEngine != null) {
            this.mPenEngine!!.setTime(System.currentTimeMillis())
        }
        // Width and height (1000 and 1600 as write stores them) are skipped.
        bis.readInt()
        bis.readInt()
        bis.close()

        val headInfo = HeadInfo(index, dataVersion)
        return headInfo
    }

    /**
     * format_headLength is the absolute offset after the tag and base block. dataVersion gates
     * optional fields in read and getBaseSize.
     */
    private class HeadInfo(val format_headLength: Int, val dataVersion: Int)

    /**
     * format_head_publicSize is the absolute offset after the size block (56 for write's output).
     * The other three are the per-point, item-header and shape-block byte counts read from that
     * block.
     */
    private class BaseSize(
        val format_head_publicSize: Int,
        val eachPointSize: Int,
        val itemCurveSize: Int,
        val itemShapeSize: Int
    )

    // 写数据
    @Throws(IOException::class)
    fun write(dataSet: DataSet, outputStream: OutputStream, pageIndex: Int) {
        /**
         * Stores the current wall-clock and uptime on the engine before writing.
         */
        if (this.mPenEngine != null) {
            this.mPenEngine!!.mCurrentTime = System.currentTimeMillis()
            this.mPenEngine!!.mLastUptime = SystemClock.uptimeMillis()
        }
        /**
         * Emits the fixed 68-byte header and returns the buffered stream. The offset table and
         * frames are assembled in memory first, so the table can be written ahead of the frames.
         */
        val dataOs = setHeadBaseInfo(outputStream)

        /**
         * computeIfAbsent stores an empty list for the page if none exists; the loop iterates a
         * copy of that list.
         */
        val currentList: List<BaseData> = ArrayList(
            dataSet.mAllDataMap.computeIfAbsent(
                pageIndex
            ) { ArrayList() })
        val filterCurveAndShapeDataList: MutableList<BaseData> =
            ArrayList(currentList.size)
        for (baseData in currentList) {
            // Items in state 3, or with a positive flag, are left out of the file.
            if (baseData.mDataState.toInt() == 3 || baseData.flag > 0) {
                continue
            }
            filterCurveAndShapeDataList.add(baseData)
        }
        val filterCurveAndShapeDataSize: Int = filterCurveAndShapeDataList.size

        //富文本数据图形数据 合并集合，以便统一行数写数据位置，最后写数据
        val onSaveListener: CsBufferBean? =
            getIDataSwapListener()?.onSaveListener(pageIndex)
        /**
         * Frame count: the filtered ink and shape items first, then one frame per listener buffer
         * entry.
         */
        val curveCount = filterCurveAndShapeDataSize +
                (onSaveListener?.dataSize() ?: 0)

        //dataBaseOS一部分数据帧，一部分具体每帧数据
        val dataBaseOS = ByteArrayOutputStream()
        val dataBaseDataOS = DataOutputStream(dataBaseOS)
        /**
         * The table is 8 bytes (its length and the count) plus 4 per frame, and its length int
         * counts itself. Example: 3 frames give 20.
         */
        var reellIndex = 0x4 * curveCount //占位=记录每维数据-》数据偏移表
        dataBaseDataOS.writeInt(0x8 + reellIndex)
        //头部 写入整个文件有多少条数据 0x4
        dataBaseDataOS.writeInt(curveCount)
        //首条数据偏移：头部信息(68) + 偏移表头(8) + 偏移表
        reellIndex += 76
        //dataOS每帧的数据，区分富文本和图形
        val dataOS = ByteArrayOutputStream()
        val dataDataOS = DataOutputStream(dataOS)
        val dataOffsetX: Float = InkEntFileIOHelper.getOffsetX(pageIndex)
        val dataOffsetY: Float = InkEntFileIOHelper.getOffsetY(pageIndex)
        Log.i(TAG, "write: curPage = $pageIndex,curPageOffsetX = $dataOffsetX,curPageOffsetY = $dataOffsetY")
        var i = 0
        /**
         * Each pass appends one offset to the table and one frame to dataOS. reellIndex is the
         * absolute start of the frame being written; with 2 frames the first is 76 + 8 = 84.
         */
        while (i < curveCount) {
            //当前部分data中第一条数据偏移值
            dataBaseDataOS.writeInt(reellIndex)
            //当前条墨水名称，
            val dataOSLength = ByteArrayOutputStream()
            //记录
            val dataItemOS = DataOutputStream(dataOSLength)
            var type: Short
            var isShape = false
            if (i < filterCurveAndShapeDataSize) {
                //根据 baseData type 写数据
                val baseData = filterCurveAndShapeDataList[i]
                type = baseData.type
                // Type 28 is stored as 1 so read parses it as ink; the shape is marked by the
                // tableFlag short written further down.
                if (type.toInt() == 28) {
                    type = 1.toShort()
                }
                dataItemOS.writeShort(type.toInt())
                if (type == 1.toShort()) {
                    //每一条墨水的数据
                    val curveData = baseData as DataCurve
                    dataItemOS.writeShort(curveData.mPenTypeValue.toInt())
                    // This byte is skipped by read.
                    dataItemOS.writeByte(if (curveData.penType == PenType.MARK) 1 else 0)

                    // From here on, the field order must mirror read: curve type, colour, width,
                    // flag, rotation, alpha, id, colour wheel, sensitivity, tip size, position
                    // index, tableFlag and isMathResult. That is 43 bytes.
                    dataItemOS.writeByte(curveData.mCurveType.toInt())
                    dataItemOS.writeInt(curveData.curveProp.penColor) //int 4
                    dataItemOS.writeFloat(curveData.curvePenWidth) //float 4
                    if (curveData.mTableFlag.toInt() != -1) {
                        dataItemOS.writeShort(1)
                    } else {
                        dataItemOS.writeShort(0)
                    }

                    dataItemOS.writeFloat(curveData.mRotateDegrees) //float 4

                    dataItemOS.writeInt(curveData.curveProp.penAlpha) //int 4

                    dataItemOS.writeInt(curveData.mId)

                    dataItemOS.writeInt(curveData.curveProp.penColorWheel) //int 4

                    dataItemOS.writeFloat(curveData.mCurveProp.sensitivity)

                    dataItemOS.writeFloat(curveData.mCurveProp.tipSize)
                    dataItemOS.writeInt(curveData.mItemPositionIndex)
                    if (curveData.type.toInt() == 28) {
                        //最新版本可以写带线的图形
                        dataItemOS.writeShort(1) //short
                    } else {
                        dataItemOS.writeShort(0) //short
                    }
                    dataItemOS.writeBoolean(curveData.isMathResult) //boolean 1
                    val pointList: ICurvePointList =
                        curveData.getCurvePointList(curveData.mSavePoints)
                    var j = 0
                    val size = pointList.size()
                    // 40 bytes per point: page-relative x and y, pressure, tilt, absolute time
                    // (interval plus mTime), orientation, velocity, a -9999 placeholder, and the
                    // rotate angle that read takes as relateTiltDegree.
                    while (j < size) {
                        dataItemOS.writeFloat(
                            pointList.getX(j) - dataOffsetX
                        )
                        dataItemOS.writeFloat(
                            pointList.getY(j) - dataOffsetY
                        )
                        dataItemOS.writeFloat(pointList.getPressure(j))
                        dataItemOS.writeFloat(pointList.getTilt(j))
                        dataItemOS.writeLong(pointList.getTime(j) + curveData.mTime) //long
                        dataItemOS.writeFloat(pointList.getOrientation(j))
                        dataItemOS.writeFloat(pointList.getVelocity(j))
                        //兼容，笔身朝向字段
                        dataItemOS.writeFloat(-9999.0f)
                        dataItemOS.writeFloat(pointList.getRotateAngle(j))
                        j++
                    }

                    // 写入strokeId字段：20字节固定长度
                    var strokeIdStr: String = curveData.strokeId ?: ""
                    if (strokeIdStr.length > 0 && strokeIdStr.length < 20) {
                        // 对于小于20字节的字符串，用0填充到20字节（左对齐）
                        strokeIdStr = strokeIdStr.padEnd(20, '0')
                    }
                    if (strokeIdStr.length > 20) {
                        strokeIdStr = strokeIdStr.substring(0, 20)
                    }
                    val strokeIdBytes = ByteArray(20)
                    if (strokeIdStr.length > 0) {
                        // 将字符串转换为字节数组（UTF-8编码）
                        val srcBytes: ByteArray = strokeIdStr.toByteArray(Charsets.UTF_8)
                        // 如果字符串字节数大于20，只取前20字节
                        System.arraycopy(srcBytes, 0, strokeIdBytes, 0, minOf(srcBytes.size, 20))
                    }
                    // 如果strokeId为空，strokeIdBytes已经是初始化的20个0字节，直接写入即可
                    dataItemOS.write(strokeIdBytes)

                    // 写入mathBlockId字段：转换为整数存储（0到999999999），无效时写入-1
                    val mathId = curveData.mathBlockId
                    var mathBlockIdInt = -1
                    if (mathId != null && mathId.isNotEmpty()) {
                        try {
                            // 尝试直接转换为整数
                            val intId = mathId.toInt()
                            // 验证范围（0到999999999）
                            if (intId < 0 || intId > 999999999) {
                                // 超出范围，设为无效值
                                Log.w(TAG, String.format("[write] mathBlockId[%s] out of range, set to invalid", curveData.mathBlockId))
                                mathBlockIdInt = -1
                            } else {
                                mathBlockIdInt = intId
                            }
                        } catch (e: NumberFormatException) {
                            // 转换失败，尝试提取数字部分
                            val numericId = extractNumericIdFromString(curveData.mathBlockId)
                            if (numericId != null && numericId.isNotEmpty()) {
                                try {
                                    val intId = numericId.toInt()
                                    if (intId >= 0 && intId <= 999999999) {
                                        mathBlockIdInt = intId
                                    } else {
                                        mathBlockIdInt = -1
                                    }
                                } catch (e: NumberFormatException) {
                                    mathBlockIdInt = -1
                                }
                            } else {
                                mathBlockIdInt = -1
                            }
                        }
                    }
                    dataItemOS.writeInt(mathBlockIdInt) //int 4

                    // Items whose mTableFlag is not -1 get an extra short here and are marked as
                    // shapes for the length rule below.
                    if (curveData.mTableFlag.toInt() != -1) {
                        dataItemOS.writeShort(curveData.mTableFlag.toInt())
                        isShape = true
                    }
                    // Type-28 items append the 38-byte shape block after the mathBlockId and the
                    // optional short.
                    if (curveData.type.toInt() == 28) {
                        //最新版本可以写带线的图形
                        writeShape(dataItemOS, pageIndex, curveData as DataShape)
                        isShape = true
                    }
                }
            } else {
                //写入富文本数据
                type = writeRichText(
                    filterCurveAndShapeDataSize, onSaveListener!!,
                    i, dataItemOS
                )
            }

            // The frame bytes so far exclude the 4-byte length int, which countLength adds back.
            val countByte = dataOSLength.toByteArray()
            dataItemOS.close()

            //得到byte数组大小
            val countLength: Int = countByte.size + 0x4
            // For frames marked as shapes, the stored length is 44 (6 + 38) below the real size,
            // and read's itemEnd adjustment accounts for this. reellIndex still advances by the
            // full countLength, so each table entry is that frame's real start.
            if (type == 1.toShort()) {
                dataDataOS.writeInt(countLength - (if (isShape) 6 else 0) - (if (isShape) 38 else 0))
            } else {
                dataDataOS.writeInt(countLength)
            }

            dataDataOS.write(countByte)

            reellIndex = countLength + reellIndex
            i++
        }

        /**
         * Output order is the offset table, then the frames. dataOs wraps the caller's stream, so
         * closing it also closes that stream.
         */
        dataBaseOS.writeTo(dataOs)
        dataBaseDataOS.close()
        dataOS.writeTo(dataOs)
        dataDataOS.close()
        dataOs.close()
    }

    /**
     * 从字符串中提取数字部分
     *
     * @param str 原始字符串
     * @return 提取的数字字符串，如果无法提取则返回null
     */
    private fun extractNumericIdFromString(str: String?): String? {
        // Null or empty input gives null.
        if (str == null || str.isEmpty()) {
            return null
        }
        // 如果字符串包含分隔符，取最后一部分
        val fileName = if (str.contains("/")) {
            str.substring(str.lastIndexOf("/") + 1)
        } else {
            str
        }

        // 尝试直接转换为整数
        try {
            // Text that parses as a Long is returned whole. Example: "9999999999" comes back
            // unchanged, but it then fails toInt in write, which stores -1.
            fileName.toLong() // 验证是否可以转换为整数
            return fileName
        } catch (e: NumberFormatException) {
            // 无法直接转换，提取数字部分
        }

        // 提取字符串中的数字
        val digits = StringBuilder()
        // Otherwise all digits are concatenated in order, so "ab12c3" gives "123"; text with no
        // digits gives null.
        for (ch in fileName) {
            if (ch.isDigit()) {
                digits.append(ch)
            }
        }
        if (digits.length > 0) {
            return digits.toString()
        }
        return null
    }

    companion object {
        private const val TAG = "PreInkEntFileIO"

        /**
         * Reads up to length bytes in chunks of at most 8192 and stops early at end of stream, so
         * the result can be shorter. Every caller compares the size and throws; a non-positive
         * length returns an empty array without reading.
         */
        @Throws(IOException::class)
        private fun readBytes(dataInputStream: DataInputStream, length: Int): ByteArray {
            if (length <= 0) {
                return ByteArray(0)
            }
            val buffer = ByteArray(min(length, 8192))
            val out = ByteArrayOutputStream(buffer.size)
            var total = 0
            while (total < length) {
                val count = dataInputStream.read(buffer, 0, min(buffer.size, length - total))
                if (count < 0) {
                    break
                }
                out.write(buffer, 0, count)
                total += count
            }
            return out.toByteArray()
        }

        /**
         * Writes the 38-byte shape block: stroke-type and shape-type bytes, fill colour, alpha and
         * colour-wheel ints, the two anchor corners made page-relative, and the centre point
         * unshifted. setShapeInfo reads it back in the same order.
         */
        @Throws(IOException::class)
        private fun writeShape(
            baseDataOutputStream: DataOutputStream,
            pageIndex: Int,
            dataShape: DataShape
        ) {
            val dataOffsetX: Float = InkEntFileIOHelper.getOffsetX(pageIndex)
            val dataOffsetY: Float = InkEntFileIOHelper.getOffsetY(pageIndex)
            baseDataOutputStream.writeByte(dataShape.mShapeProp.getStrokeType().toInt()) //byte
            baseDataOutputStream.writeByte(dataShape.mShapeProp.getShapeType().toInt()) //byte 1
            baseDataOutputStream.writeInt(dataShape.mShapeProp.getFillColor()) //写入填充颜色
            baseDataOutputStream.writeInt(dataShape.mShapeProp.getFillAlpha()) //写入透明度
            baseDataOutputStream.writeInt(dataShape.mShapeProp.getFillColorWheel()) //写入色轮
            baseDataOutputStream.writeFloat(dataShape.mAnchorPoint4[0] - dataOffsetX) //float 4
            baseDataOutputStream.writeFloat(dataShape.mAnchorPoint4[1] - dataOffsetY) //float 4
            baseDataOutputStream.writeFloat(dataShape.mAnchorPoint4[2] - dataOffsetX) //float 4
            baseDataOutputStream.writeFloat(dataShape.mAnchorPoint4[3] - dataOffsetY) //float 4
            baseDataOutputStream.writeFloat(dataShape.mFilletPointF.x) //中心点 float 4
            baseDataOutputStream.writeFloat(dataShape.mFilletPointF.y) //中心点 float 4
        }

        /**
         * 写入富文本数据
         *
         * @param filterCurveAndShapeDataSize 墨水和图形数据的条数
         * @param onSaveListener 富文本数据
         * @param index 总数据中的索引
         * @param baseDataOutputStream 输出流
         * @return 写入数据的类型
         * @throws IOException
         */
        @Throws(IOException::class)
        private fun writeRichText(
            filterCurveAndShapeDataSize: Int,
            onSaveListener: CsBufferBean,
            index: Int,
            baseDataOutputStream: DataOutputStream
        ): Short {
            // 此处的index是总数据中的索引，而onSaveListener数据的索引从filterCurveAndShapeDataSize开始
            val finalIndex = index - filterCurveAndShapeDataSize
            // index counts over all frames, and listener entries start after the ink and shape
            // items. Example: frame 5 with 3 such items uses entry 2.
            var type: Short = onSaveListener.getTypes().get(finalIndex).toShort()

            //写入富文本
            baseDataOutputStream.writeShort(type.toInt())
            // The pen-type slot is filled with INK; read does not use it for non-ink types.
            baseDataOutputStream.writeShort(PenType.INK.value.toInt())
            // The payload is written raw, so the stored length is payload + 8, which read
            // subtracts to recover it.
            baseDataOutputStream.write(onSaveListener.byteList.get(finalIndex) as ByteArray)
            return type
        }

        /**
         * 写头部信息
         */
        @Throws(IOException::class)
        private fun setHeadBaseInfo(outputStream: OutputStream): DataOutputStream {
            // Writes the fixed 68-byte header that getHeadInfo and getBaseSize parse, in this
            // exact order.
            val dataOutputStream: DataOutputStream
            dataOutputStream = DataOutputStream(BufferedOutputStream(outputStream))
            // The tag is copied into a zero-filled 12-byte field, cut at 12 bytes.
            val format = ByteArray(0xc)
            val version: ByteArray = "HWPENKITDATA".toByteArray(Charsets.UTF_8)
            System.arraycopy(
                version,
                0,
                format,
                0,
                min(version.size.toDouble(), 12.0).toInt()
            )
            dataOutputStream.write(format)
            // Base block length, counting itself: 24 = length, version, an 8-byte timestamp, width
            // and height.
            dataOutputStream.writeInt(0x4 * 6)
            // Version 17 enables every version-gated field in read, including the extra point
            // fields.
            dataOutputStream.writeInt(17) //写入数据版本
            dataOutputStream.writeLong(System.currentTimeMillis()) //写入时间戳

            dataOutputStream.writeInt(1000) //宽度
            dataOutputStream.writeInt(1600) //高度

            // Size block: its length of 20 counting itself, then point size 40, item header 43, a
            // value getBaseSize skips, and shape block size 38.
            dataOutputStream.writeInt(20) //尺寸信息长度
            dataOutputStream.writeInt(40) //point 大小
            dataOutputStream.writeInt(43) //墨水头信息大小
            dataOutputStream.writeInt(6)
            dataOutputStream.writeInt(38) //图形信息大小
            // Table locator: its length of 12 counting itself, an int read back and ignored, and
            // the table start 68 = 12 + 24 + 20 + 12.
            dataOutputStream.writeInt(12)
            dataOutputStream.writeInt(1)
            dataOutputStream.writeInt(68) //数据偏移表起始位置
            return dataOutputStream
        }

        @Throws(IOException::class)
        private fun setShapeInfo(
            dataInputStream: DataInputStream,
            baseSize: BaseSize,
            pageIndex: Int,
            dataCurve: DataShape
        ) {
            // Reads exactly itemShapeSize bytes and throws if fewer arrive. Fields are then
            // decoded in writeShape's order.
            val offset = readBytes(dataInputStream, baseSize.itemShapeSize)
            val shapeSize: Int = offset.size
            if (shapeSize != baseSize.itemShapeSize) {
                throw IOException("setShapeInfo error " + shapeSize)
            }
            val dataOffsetX: Float = InkEntFileIOHelper.getOffsetX(pageIndex)
            val dataOffsetY: Float = InkEntFileIOHelper.getOffsetY(pageIndex)

            val inputStream = DataInputStream(ByteArrayInputStream(offset))
            //byte
            val strokeType: Byte = inputStream.readByte()
            val inkType: Byte = inputStream.readByte()
            val fillColor: Int = inputStream.readInt()
            val fillAlpha: Int = inputStream.readInt()
            val fillColorWheel: Int = inputStream.readInt()
            // The two anchor corners are shifted back by the page offset, while the centre point
            // is taken as stored.
            val startX: Float = inputStream.readFloat() + dataOffsetX // 左上角，右下角
            val startY: Float = inputStream.readFloat() + dataOffsetY
            val lastX: Float = inputStream.readFloat() + dataOffsetX
            val lastY: Float = inputStream.readFloat() + dataOffsetY
            val centerX: Float = inputStream.readFloat() //中心点
            val centerY: Float = inputStream.readFloat()
            dataCurve.setStrokeType(strokeType)
            dataCurve.mShapeProp.setShapeType(ShapeType.getShapeType(inkType))
            dataCurve.mShapeProp.setFillColor(fillColor)
            dataCurve.mShapeProp.setFillAlpha(fillAlpha)
            dataCurve.mShapeProp.setFillColorWheel(fillColorWheel)
            dataCurve.mAnchorPoint4[0] = startX
            dataCurve.mAnchorPoint4[1] = startY
            dataCurve.mAnchorPoint4[2] = lastX
            dataCurve.mAnchorPoint4[3] = lastY
            dataCurve.setFilletPointF(centerX, centerY)
        }

        @Throws(IOException::class)
        private fun getBaseSize(dataInputStream: DataInputStream, headInfo: HeadInfo): BaseSize {
            // Parses the length-prefixed size block; index is the absolute position after it,
            // which is 36 + 20 = 56 with write's header.
            val baseSize: Int = dataInputStream.readInt()
            val bufferSize: Int = baseSize - 0x4
            val fileBaseBytes = readBytes(dataInputStream, bufferSize)
            val curveSize: Int = fileBaseBytes.size
            if (curveSize != bufferSize) {
                throw IOException("getBaseSize error " + curveSize)
            }
            val index: Int = headInfo.format_headLength + baseSize
            val baseDataInpuStream = ByteArrayInputStream(fileBaseBytes)
            val baseDataInputStream = DataInputStream(baseDataInpuStream)

            val eachPointSize: Int = baseDataInputStream.readInt()
            val itemCurveSize: Int = baseDataInputStream.readInt()
            baseDataInputStream.readInt()
            // Versions below 14 have no shape-size field and get 0, so no shape block is read for
            // them.
            val itemShapeLen: Int = if (headInfo.dataVersion >= 14) {
                baseDataInputStream.readInt()
            } else {
                0
            }

            baseDataInputStream.close()
            val baseSizeObj =
                BaseSize(index, eachPointSize, itemCurveSize, itemShapeLen)
            return baseSizeObj
        }
    }
}
