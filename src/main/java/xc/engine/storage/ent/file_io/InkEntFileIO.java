/*
 * Reads and writes one page of pen data in a binary layout: a 12-byte tag and version header, a
 * base area giving the per-point, curve-attribute and shape-block sizes, a public area holding the
 * absolute data start, an index of absolute item start offsets, and then the items. read walks
 * this layout with a running absolute offset. It turns curve items into DataCurve or DataShape
 * objects shifted into page coordinates, and collects every other item type as raw bytes for the
 * data-swap listener. write does the reverse, building the index and item bodies in memory before
 * copying them out behind the header, so both sides must agree on the field order and on the sizes
 * fixed in setHeadBaseInfo. On success each closes the stream it is given. Within one read, the
 * mathBlockIds already synced to the math system are tracked so that each is synced only once.
 */
package xc.engine.storage.ent.file_io;

import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CsBufferBean;
import xc.engine.data.CsPoint;
import xc.engine.data.CurveProp;
import xc.engine.data.DataInterfaceSet;
import xc.engine.data.IDataSwapListener;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataSet;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.shape.ShapeProp;
import xc.engine.data.shape.ShapeType;
import xc.engine.math.iink.manager.MathResultCurveManager;
import xc.engine.storage.ent.tools.SinglePageEntTools;

/**
 * Links to the rest of the engine through either a PenEngine or a DataInterfaceSet. With an
 * engine, loaded curves are also put in its curve pool and math-result styles are synced. Without
 * one, only the DataSet is filled.
 */
public class InkEntFileIO {
    private static final String TAG = "InkEntFileIO";

    /**
     * May be null; read, write and getIDataSwapListener check it before use, but readSinglePage
     * dereferences it unconditionally.
     */
    public PenEngine mPenEngine;

    /**
     * Consulted only for the data-swap listener, and only when mPenEngine is null. The constructor
     * does not set it, so callers assign it directly.
     */
    public DataInterfaceSet mDataInterfaceSet;

    /**
     * 记录当前读取过程中已同步的mathBlockId，避免重复同步
     * 在每次read方法开始时清空
     */
    private Set<String> syncedMathBlockIdsInCurrentRead = new HashSet<>();

    /**
     * mDataInterfaceSet stays null here; with a null engine, set it afterwards if a listener is
     * needed.
     */
    public InkEntFileIO(PenEngine penEngine) {
        mPenEngine = penEngine;
    }

    /**
     * Prefers the engine's listener and falls back to the DataInterfaceSet only when no engine is
     * attached; null is returned when neither is set.
     */
    private IDataSwapListener getIDataSwapListener() {
        IDataSwapListener currentIDataSwapListener = null;
        if (mPenEngine != null) {
            currentIDataSwapListener = mPenEngine.mDataAccess.mIDataSwapListener;
        } else if (mDataInterfaceSet != null) {
            currentIDataSwapListener = mDataInterfaceSet.getDataSwapListener();
        }

        return currentIDataSwapListener;
    }
    
    /**
     * 从可能包含路径的字符串中提取纯数字字符串
     * @param fileId 可能是纯数字字符串，或包含"/"分隔的路径字符串
     * @return 提取后的纯数字字符串，如果无法提取则返回 null
     */
    private String extractNumericIdFromString(String fileId) {
        // Null or empty input gives null, and write then stores the invalid mathBlockId -1.
        if (fileId == null || fileId.isEmpty()) {
            return null;
        }
        
        String cleanId = fileId;
        
        // 如果字符串包含路径分隔符，取最后一个"/"之后的部分
        if (cleanId.contains("/")) {
            // Example: "raw-content/123" becomes "123". A trailing "/" leaves an empty string,
            // which fails the parse below and then yields null from the digit scan.
            cleanId = cleanId.substring(cleanId.lastIndexOf("/") + 1);
        }
        
        // 尝试直接转换为 long，如果成功说明是纯数字字符串
        try {
            // Long.parseLong accepts a leading sign, so "-5" comes back unchanged and is rejected
            // later by write's range check; values beyond int range pass here but fail the later
            // Integer.parseInt.
            Long.parseLong(cleanId);
            return cleanId;
        } catch (NumberFormatException e) {
            // 不是纯数字，提取其中所有的数字字符
            StringBuilder digitsOnly = new StringBuilder();
            // Digits are joined regardless of where they sit, so "a1b2c3" gives "123".
            for (char c : cleanId.toCharArray()) {
                if (Character.isDigit(c)) {
                    digitsOnly.append(c);
                }
            }
            
            // 如果提取到了数字，返回提取的数字；否则返回null
            return digitsOnly.length() > 0 ? digitsOnly.toString() : null;
        }
    }

    /**
     * Parses one page and adds its curves to dataSet under pageIndex. offset tracks the absolute
     * byte position in stream so that the start offsets in the index can be honored by skipping
     * forward; it never causes a backward seek. isOnly goes to
     * MathResultCurveManager.shouldAddToPreviewPage and into the logs. Curves enter
     * dataSet.mAllDataMap while items are parsed, but mDataCurves, mAllData and the counters are
     * updated only after every item succeeds. An IOException midway therefore leaves the map
     * partly filled.
     */
    public void read(DataSet dataSet, DataInputStream stream, int pageIndex, boolean isOnly) throws IOException {
        // 清空已同步的mathBlockId集合
        syncedMathBlockIdsInCurrentRead.clear();
        
        // Clearing the synced set must come before any curve is parsed, or ids synced in an
        // earlier read would suppress syncing now. The header must be read before the base area
        // because getBaseSize needs the version to know whether the shape-size field exists.
        HeadInfo headInfo = getHeadInfo(stream);
        BaseSize baseSize = getBaseSize(stream, headInfo);

        // All item length
        int allItemLength = stream.readInt();
        // The public area's length counts its own int; a value below 4 would give a negative
        // buffer size. Files from write store 12 here: an int this reader ignores, then the data
        // start.
        if (allItemLength < 4) {
            throw new IOException("read 1 error " + allItemLength);
        }
        byte[] allItemLengthBuffer = new byte[allItemLength - 4];
        int len = stream.read(allItemLengthBuffer);
        if (len != allItemLength - 4) {
            throw new IOException("read 1 error " + len);
        }

        // Offset
        int offset = baseSize.format_head_publicSize + allItemLength;
        // offset, computed just above, is the absolute position after the public area. Example
        // with write's header: format_head_publicSize 56 (36 header plus 20 base) plus 12 gives
        // 68.
        ByteArrayInputStream allItemByteArrayInputStream =
            new ByteArrayInputStream(allItemLengthBuffer);
        DataInputStream allItemDataStream = new DataInputStream(allItemByteArrayInputStream);
        // Skips the int that write stores as 1; only the following data start is used.
        allItemDataStream.readInt();

        // 后续数据的起始位置，超出当前位置时跳过中间的字节
        int dataSize = allItemDataStream.readInt();
        // Only forward gaps are skipped; a smaller data start is ignored and reading continues
        // where the stream is. Files from write store 68, equal to offset, so nothing is skipped.
        if ((dataSize) > offset) {
            stream.skipBytes(dataSize - offset);
            offset = dataSize;
        }

        allItemDataStream.close();

        // Item length
        int itemLength = stream.readInt();
        // The index length counts its own int, the item count and one 4-byte start per item, so n
        // items give 4n + 8.
        if (itemLength < 4) {
            throw new IOException("read 2 error " + itemLength);
        }
        byte[] itemLengthBuffer = new byte[itemLength - 4];
        len = stream.read(itemLengthBuffer);
        if (len != itemLength - 4) {
            throw new IOException("read 2 error " + len);
        }

        // offset now points at the first item. For n items written by write, that is 68 + 4n + 8 =
        // 4n + 76, the same value write uses as its first dataStart.
        offset = offset + itemLength;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(itemLengthBuffer);
        DataInputStream itemDataInputStream = new DataInputStream(byteArrayInputStream);
        int size = itemDataInputStream.readInt();// 条目个数（4b）
        // Rejects counts the index buffer cannot hold, since each item needs one 4-byte start
        // after the count. Example: itemLength 20 allows at most (20 - 8) / 4 = 3 items.
        if (size < 0 || size > (itemLength - 8) / 4) {
            throw new IOException("read 2 error size " + size);
        }
        // tempPenCurveA collects the curves accepted for the page. typeList and dataList stay
        // parallel, with one entry per non-curve item, for the listener.
        ArrayList<DataCurve> tempPenCurveA = new ArrayList<>(size);
        ArrayList<Integer> typeList = new ArrayList<Integer>();
        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        // The world offsets are only stored on each curve as its render offset. The page offsets
        // are added to every stored point and shape anchor, undoing the subtraction in write.
        float itemOffsetX, itemOffsetY, itemWSOffsetX, itemWSOffsetY;

        // 获取X轴世界位移
        itemWSOffsetX = InkEntFileIOHelper.getWSOffsetX(pageIndex);
        // 获取Y轴世界位移
        itemWSOffsetY = InkEntFileIOHelper.getWSOffsetY(pageIndex);
        // 获取页X轴偏移量
        itemOffsetX = InkEntFileIOHelper.getOffsetX(pageIndex);
        // 获取页Y轴偏移量
        itemOffsetY = InkEntFileIOHelper.getOffsetY(pageIndex);

        Log.i(TAG,
            String.format("read: curPage[%d] pageOffset[%f, %f] worldOffset[%f, %f]", pageIndex, itemOffsetX,
                itemOffsetY, itemWSOffsetX, itemWSOffsetY));

        int pointAllCount = 0;
        for (int i = 0; i < size; i++) {
            // Absolute start of item i, taken from the index.
            int lengthOfTile = itemDataInputStream.readInt();

            // 条目起始位置超出当前位置时跳过中间的字节
            if ((lengthOfTile) > offset) {
                // Bytes between the current position and the item's recorded start are skipped; a
                // start behind the current position is ignored.
                stream.skipBytes(lengthOfTile - offset);
                offset = lengthOfTile;
            }

            // Every item begins with its length (which counts the length int itself), a 2-byte
            // type and a 2-byte pen value, so the body starts 8 bytes in, at pointDataStart.
            int dataItemLength = stream.readInt();
            int type = stream.readShort();
            short pen = stream.readShort();
            int pointDataStart = offset + 8;
            // 曲线数据
            if (type == 1) {
                // Type 1 is a curve; write stores both curves and type-28 shapes this way and
                // marks shapes with the shape sign read below. The pen color, size and alpha given
                // here are replaced from the attribute block.
                CurveProp p =
                    new CurveProp(PenType.getPenType(pen), -16776961, 6.0f, 255);
                boolean bHasShape = false;
                DataCurve dataC = new DataCurve(p, 0L);
                dataC.mCount = dataSet.getCount();
                // Provisional id; it is replaced by the id stored in the attribute block.
                dataC.mId = i + 1;
                dataC.mPenTypeValue = pen;

                // Ends from the current position: stored starts lag 44 bytes per earlier shape item.
                offset += dataItemLength;
                // curve base info
                byte[] curveBuffer = new byte[baseSize.itemCurveSize];
                // itemCurveSize comes from the base area (43 for files from write). Reading the
                // whole block first means fields missing from older, shorter blocks run out inside
                // this buffer rather than in the main stream.
                len = stream.read(curveBuffer);
                if (len != baseSize.itemCurveSize) {
                    throw new IOException("read 3 error " + len);
                }
                // Absolute position of the first point. It advances as points, strokeId,
                // mathBlockId and shape bytes are consumed, and finally becomes offset.
                int curveDataStart = pointDataStart + baseSize.itemCurveSize;
                ByteArrayInputStream curveByteArrayInputStream =
                    new ByteArrayInputStream(curveBuffer);
                DataInputStream curveDataInputStream = new DataInputStream(curveByteArrayInputStream);
                // 荧光笔标记
                curveDataInputStream.readByte();
                // 曲线标记
                dataC.mCurveType = curveDataInputStream.readByte();
                // 画笔颜色
                int color = curveDataInputStream.readInt();
                dataC.mCurveProp.setPenColor(color);
                // 画笔大小
                float penSize = curveDataInputStream.readFloat();
                dataC.mCurveProp.setPenSize(penSize);
                // 书写标记
                curveDataInputStream.readShort();
                // 曲线旋转角
                dataC.mRotateDegrees = curveDataInputStream.readFloat();
                int alpha = curveDataInputStream.readInt();
                dataC.mCurveProp.setPenAlpha(alpha);
                // 当前曲线所属页
                dataC.pageIndex = pageIndex;
                // 当前曲线绘制时的世界位移
                dataC.renderOffsetX = itemWSOffsetX;
                dataC.renderOffsetY = itemWSOffsetY;
                // The stored id overrides i + 1, and it is this id that later feeds dataSet.addId.
                dataC.mId = curveDataInputStream.readInt();
                // -9999 marks the item write creates when a page has custom items but no strokes.
                // Everything up to the item end is skipped, and the curve reaches neither the
                // page, the pool nor the id counter.
                if (dataC.mId == -9999) {
                    // 占位曲线，跳过该条目剩余的字节
                    int leftoverBytes = offset - curveDataStart;
                    if (leftoverBytes > 0) {
                        stream.skipBytes(leftoverBytes);
                    }
                    curveDataInputStream.close();
                    continue;
                }
                // 画笔颜色指示, 颜色轮
                int colorWheel = curveDataInputStream.readInt();
                dataC.mCurveProp.setPenColorWheel(colorWheel);

                // 画笔灵敏度(在颜色轮后面)
                if (headInfo.dataVersion >= 13) {
                    // Files of version 13 and later carry sensitivity and tip size after the color
                    // wheel; for older files these keep the values set by the CurveProp
                    // constructor.
                    float penSensitivity = curveDataInputStream.readFloat();
                    dataC.mCurveProp.setSensitivity(penSensitivity);
                    float penTipSize = curveDataInputStream.readFloat();
                    dataC.mCurveProp.setTipSize(penTipSize);
                }

                // 图形标记
                if (headInfo.dataVersion >= 14) {
                    // 所属数据集序号
                    dataC.mItemPositionIndex = curveDataInputStream.readInt();
                    // 图形标记
                    short shapeSign = curveDataInputStream.readShort();
                    // A shape sign of 1 swaps in a DataShape carrying the same ids, angle and
                    // offsets. Its shape-specific fields are filled by setShapeInfo only after
                    // strokeId and mathBlockId have been read.
                    bHasShape = shapeSign == 1;
                    if (bHasShape) {
                        ShapeProp shapeProp = new ShapeProp(dataC.mCurveProp);
                        DataShape tempDS = new DataShape(shapeProp, dataC.mTime);
                        tempDS.mId = dataC.mId;
                        tempDS.mCount = dataC.mCount;
                        tempDS.mPenTypeValue = dataC.mPenTypeValue;
                        tempDS.mRotateDegrees = dataC.mRotateDegrees;
                        tempDS.mItemPositionIndex = dataC.mItemPositionIndex;
                        tempDS.pageIndex = pageIndex;
                        tempDS.renderOffsetX = itemWSOffsetX;
                        tempDS.renderOffsetY = itemWSOffsetY;
                        dataC = tempDS;// 使用ShapeData对象
                    }
                }

                // 读取isMathResult标记（如果存在，兼容旧文件）
                try {
                    // The flag is the last byte of the 43-byte attribute block. With a shorter
                    // block, the read hits the end of curveBuffer, and the curve is treated as not
                    // a math result.
                    dataC.isMathResult = curveDataInputStream.readBoolean();
                } catch (Exception e) {
                    // 如果读取失败，说明是旧文件，默认为false
                    dataC.isMathResult = false;
                }

                // Point size comes from the base area; write declares 40 bytes per point.
                int eachPointSize = baseSize.eachPointSize;
                RectF pointRecF = null;
                int num = 0;

                // strokeId在文件中占20字节
                int strokeIdLenInFile = 20;
                // Points fill the bytes between curveDataStart and offset. Stopping when exactly
                // 20 or 24 bytes remain leaves the strokeId, or the strokeId plus mathBlockId,
                // unread as points. Example: three 40-byte points plus 24 trailing bytes make 144
                // bytes; after three points 24 remain, and the loop exits.
                while (curveDataStart < offset && eachPointSize + curveDataStart <= offset) {
                    // 计算剩余字节数
                    int remainingBytes = offset - curveDataStart;
                    if (remainingBytes == 20 || remainingBytes == 24) {
                        // 可能是strokeId(20字节)或strokeId+mathBlockId(24字节)
                        break;  // 退出循环，稍后读取strokeId和mathBlockId
                    }
                    
                    byte[] pointBuffer = new byte[eachPointSize];
                    if (remainingBytes >= eachPointSize) {
                        // 足够读取一个完整点，继续读取
                        curveDataStart += eachPointSize;
                        len = stream.read(pointBuffer);
                        if (len != eachPointSize) {
                            throw new IOException("read 4 error " + len);
                        }
                    } else {
                        // 剩余字节数不足以读取完整点，输出日志以便诊断问题后退出循环
                        if (remainingBytes != 20 && remainingBytes != 24) {
                            Log.w(TAG, String.format(
                                "[read] unexpected remaining bytes: %d for curve mId[%d], expected strokeId(%d) or strokeId+mathBlockId(%d)",
                                remainingBytes, dataC.mId, 20, 20 + 4));
                        }
                        break;
                    }
                    ByteArrayInputStream pointByteArrayInputStream =
                        new ByteArrayInputStream(pointBuffer);
                    DataInputStream pointDataInputStream =
                        new DataInputStream(pointByteArrayInputStream);
                    // Stored coordinates are page-relative; adding the page offset gives the
                    // in-memory position.
                    float mx = pointDataInputStream.readFloat() + itemOffsetX;
                    float my = pointDataInputStream.readFloat() + itemOffsetY;
                    float mp = pointDataInputStream.readFloat();
                    float mTiltX = pointDataInputStream.readFloat();
                    long mt = pointDataInputStream.readLong();
                    // The first point's absolute timestamp becomes the curve time, and every
                    // stored time is made relative to it; write adds mTime back. Example: stored
                    // 5000 and 5016 give mTime 5000 and times 0 and 16.
                    if (num == 0) {
                        dataC.mTime = mt;
                    }
                    mt = mt - dataC.mTime;
                    float mOrientation = pointDataInputStream.readFloat();
                    float mVelocity = pointDataInputStream.readFloat();
                    float mRotateAngle = 0.0f;
                    // Only version-17 points carry the reserved float, and the rotate angle is
                    // read only when points are 40 bytes; otherwise the angle stays 0.
                    if (headInfo.dataVersion == 17) {
                        // 预留字段
                        pointDataInputStream.readFloat();

                        if (eachPointSize == 40) {
                            mRotateAngle = pointDataInputStream.readFloat();
                        }

                    }
                    // cspTemp is used only to widen the bounds; the point itself is stored through
                    // insertPoint.
                    CsPoint cspTemp =
                        new CsPoint(mx, my, mp, mTiltX, mt, mOrientation, mVelocity, mRotateAngle);
                    dataC.insertPoint(dataC.mSavePoints, mx, my, mp, mTiltX, mOrientation,
                        mVelocity, mt, (short) 1, mRotateAngle);
                    // Bounds are seeded on the third point (num 2): the rect spans stored points 0
                    // and 1, and each point from the third on is unioned in. Curves with fewer
                    // than three points, and every shape, keep pointRecF null and fall back to
                    // calculateBoundingRect.
                    if (num == 2 && !bHasShape) {// 以前两个点确定初始矩形区域
                        ICurvePointList curvePointList =
                            dataC.getCurvePointList(dataC.mSavePoints);
                        CsPoint cspSTemp =
                            new CsPoint(curvePointList.get(0));
                        CsPoint cspETemp =
                            new CsPoint(curvePointList.get(1));
                        pointRecF =
                            new RectF((Math.min(cspSTemp.getX(), cspETemp.getX())),
                                (Math.min(cspSTemp.getY(), cspETemp.getY())),
                                (Math.max(cspSTemp.getX(), cspETemp.getX())),
                                (Math.max(cspSTemp.getY(), cspETemp.getY())));
                    }
                    if (pointRecF != null) {
                        pointRecF.union(cspTemp.getX(), cspTemp.getY());
                    }
                    // The count
                    num++;
                    pointDataInputStream.close();
                }

                // 图形数据写在strokeId和mathBlockId之后，且不计入条目长度
                if (bHasShape) {
                    // For a shape, write stored the item length 44 bytes short, so offset lies
                    // before the item's real end. Example: a shape without an equation flag has 38
                    // shape bytes after mathBlockId, and adding 44 - 38 = 6 puts offset right
                    // after mathBlockId, leaving the shape block to setShapeInfo.
                    offset += 44 - baseSize.itemShapeSize;
                }

                // 读取strokeId（20字节字符串，如果存在）
                if (curveDataStart < offset) {
                    // The 20 bytes are consumed from stream even when their content is rejected,
                    // and curveDataStart advances in both cases so later fields stay aligned. Only
                    // a short read or an exception leaves curveDataStart unchanged.
                    int remainingBytes = offset - curveDataStart;
                    if (remainingBytes >= strokeIdLenInFile) {
                        // 足够读取strokeId
                        try {
                            byte[] strokeIdBuffer = new byte[strokeIdLenInFile];
                            int bytesRead = stream.read(strokeIdBuffer);
                            
                            if (bytesRead == strokeIdLenInFile) {
                                // 将UTF-8字节转换为字符串
                                String strokeIdStr = new String(strokeIdBuffer, "UTF-8");
                                // 截掉最后一个非'\0'字符之后的部分
                                int trimmedLength = strokeIdStr.length();
                                // Trailing NULs from write's zero fill are cut. An all-NUL field
                                // keeps its full length here, but trim() below then reduces it to
                                // empty, so it counts as absent.
                                for (int j = strokeIdStr.length() - 1; j >= 0; j--) {
                                    if (strokeIdStr.charAt(j) != '\0') {
                                        trimmedLength = j + 1;
                                        break;
                                    }
                                }
                                strokeIdStr = strokeIdStr.substring(0, trimmedLength);
                                
                                // 只有包含非'0'字符的strokeId才设置
                                if (foundNonZero(strokeIdStr.trim())) {
                                    // An id made only of '0' characters, or blank, is treated as
                                    // absent, matching the 20 zero bytes write stores for a null
                                    // id. A shorter id is padded with '0' to 20 characters, the
                                    // same way write pads before encoding.
                                    if (strokeIdStr.length() < strokeIdLenInFile) {
                                        // strokeId长度不足20，补齐到20字符
                                        StringBuilder padded = new StringBuilder(strokeIdStr);
                                        while (padded.length() < strokeIdLenInFile) {
                                            padded.append('0');
                                        }
                                        strokeIdStr = padded.toString();
                                        Log.d(TAG, String.format("[read] padded strokeId for curve mId[%d] to %d chars", 
                                            dataC.mId, strokeIdLenInFile));
                                    }
                                    dataC.strokeId = strokeIdStr;
                                    curveDataStart += strokeIdLenInFile;
                                    Log.d(TAG, String.format("[read] load curve mId[%d] strokeId[%s] length[%d]", 
                                        dataC.mId, dataC.strokeId, dataC.strokeId.length()));
                                } else {
                                    // strokeId无有效内容，读取后忽略
                                    dataC.strokeId = null;
                                    curveDataStart += strokeIdLenInFile;
                                }
                            } else {
                                // 读取失败，忽略strokeId
                                dataC.strokeId = null;
                            }
                        } catch (Exception e) {
                            // 读取strokeId失败，不更新curveDataStart
                            dataC.strokeId = null;
                            Log.w(TAG, String.format("[read] failed to read strokeId for curve mId[%d]: %s", 
                                dataC.mId, e.getMessage()));
                        }
                    } else {
                        // 剩余字节数不足以读取strokeId
                        dataC.strokeId = null;
                    }
                } else {
                    // 没有更多字节可以读取
                    dataC.strokeId = null;
                }

                // 读取mathBlockId（兼容新旧文件格式）
                // 新格式：int类型，-1表示无效
                // 旧格式：长度前缀（int）+ UTF-8字符串内容
                // 值在1-10之间且剩余字节足够时，尝试按旧格式读取字符串
                if (curveDataStart < offset) {
                    // Fewer than 4 bytes before offset means no mathBlockId is present, and it
                    // stays null.
                    int remainingBytes = offset - curveDataStart;
                    if (remainingBytes >= 4) {
                        try {
                            // curveDataStart moves past the int as soon as the int is read, so an
                            // exception further down still leaves it after these 4 bytes.
                            int mathBlockIdInt = stream.readInt();
                            curveDataStart += 4;
                            
                            // Decision by value v. A negative v gives null, and 11 to 999999999 is
                            // an int id. From 1 to 10, with at least v bytes left before offset,
                            // the next v bytes are tried as an old-format UTF-8 string. A v of 0,
                            // or 1 to 10 without room, is kept as an int, and anything above
                            // 999999999 gives null. Files from write leave no bytes after
                            // mathBlockId within offset, so small ids such as 7 stay ints.
                            if (mathBlockIdInt == -1 || mathBlockIdInt < 0) {
                                // -1或负数表示无效
                                dataC.mathBlockId = null;
                            } else if (mathBlockIdInt > 10 && mathBlockIdInt <= 999999999) {
                                // 值>10，按新格式的int值处理
                                dataC.mathBlockId = String.valueOf(mathBlockIdInt);
                                Log.d(TAG, String.format("[read] load curve mId[%d] mathBlockId[%s] (int format)", 
                                    dataC.mId, dataC.mathBlockId));
                            } else if (mathBlockIdInt > 0 && mathBlockIdInt <= 10
                                && offset - curveDataStart >= mathBlockIdInt) {
                                // 可能是旧格式的UTF-8字符串长度，尝试作为UTF-8字符串读取
                                int utf8ByteLength = mathBlockIdInt;
                                byte[] mathBlockIdBuffer = new byte[utf8ByteLength];
                                int bytesRead = stream.read(mathBlockIdBuffer);
                                if (bytesRead == utf8ByteLength) {
                                    String mathBlockIdStr = new String(mathBlockIdBuffer, "UTF-8");
                                    
                                    // 字符串本身就是长度值时无法区分两种格式
                                    boolean isPureDigitString = false;
                                    try {
                                        int parsedInt = Integer.parseInt(mathBlockIdStr);
                                        // A payload that is just the decimal of its own length,
                                        // such as the single byte "1" after a length of 1, is
                                        // treated as the int 1, and curveDataStart is not moved
                                        // past the payload.
                                        if (parsedInt == utf8ByteLength && mathBlockIdStr.length() == String.valueOf(utf8ByteLength).length()) {
                                            isPureDigitString = true;
                                        }
                                    } catch (NumberFormatException e) {
                                        // 不是纯数字字符串，这是正常的UTF-8字符串
                                        isPureDigitString = false;
                                    }
                                    
                                    if (!isPureDigitString && !mathBlockIdStr.isEmpty()) {
                                        dataC.mathBlockId = mathBlockIdStr;
                                        curveDataStart += utf8ByteLength;
                                        Log.d(TAG, String.format("[read] load curve mId[%d] mathBlockId[%s] (UTF-8 format, old file)", 
                                            dataC.mId, dataC.mathBlockId));
                                    } else {
                                        // 无法区分时按新格式处理
                                        dataC.mathBlockId = String.valueOf(mathBlockIdInt);
                                        Log.w(TAG, String.format(
                                            "[read] ambiguous format for curve mId[%d], value=%d, treating as new format (may cause subsequent read error)",
                                            dataC.mId, mathBlockIdInt));
                                    }
                                } else {
                                    // 读取失败，按新格式处理
                                    dataC.mathBlockId = String.valueOf(mathBlockIdInt);
                                    Log.d(TAG, String.format("[read] load curve mId[%d] mathBlockId[%s] (int format, old format read failed)", 
                                        dataC.mId, dataC.mathBlockId));
                                }
                            } else if (mathBlockIdInt >= 0 && mathBlockIdInt <= 10) {
                                // 剩余字节不足，按新格式处理
                                dataC.mathBlockId = String.valueOf(mathBlockIdInt);
                                Log.d(TAG, String.format("[read] load curve mId[%d] mathBlockId[%s] (int format, value<=10)", 
                                    dataC.mId, dataC.mathBlockId));
                            } else {
                                // 超出范围，说明无效
                                dataC.mathBlockId = null;
                            }
                        } catch (Exception e) {
                            // 读取mathBlockId失败，忽略
                            dataC.mathBlockId = null;
                            Log.w(TAG, String.format("[read] failed to read mathBlockId for curve mId[%d]: %s", 
                                dataC.mId, e.getMessage()));
                        }
                    } else {
                        dataC.mathBlockId = null;
                    }
                } else {
                    dataC.mathBlockId = null;
                }

                // 如有图形数据,则读取
                if (bHasShape) {
                    // setShapeInfo reads exactly itemShapeSize bytes straight from stream, so the
                    // shape block must immediately follow mathBlockId.
                    setShapeInfo(stream, baseSize, pageIndex, (DataShape) dataC);
                    curveDataStart += baseSize.itemShapeSize;
                }

                // 初始化矩形区域
                if (pointRecF != null) {
                    dataC.initRectF(pointRecF);
                } else {
                    dataC.calculateBoundingRect();
                }
                // From here on, offset is the actual consumed position rather than the end derived
                // from the item length. The next item's index start is therefore compared against
                // where the stream really is.
                curveDataInputStream.close();
                // 当前位置即为已读取到的位置
                offset = curveDataStart;
                
                // 结果曲线立即同步curveProp（带"raw-content/"前缀）
                if (dataC.isMathResult && dataC.mathBlockId != null && !dataC.mathBlockId.isEmpty() && mPenEngine != null) {
                    // Only math-result curves with a mathBlockId and an attached engine are
                    // synced, keyed as "raw-content/" plus the id. The first curve seen for a key
                    // in this read supplies the style, and a failure is logged without aborting
                    // the read.
                    try {
                        String realFileId = "raw-content/" + dataC.mathBlockId;
                        
                        // 检查是否已经同步（避免重复同步）
                        if (!syncedMathBlockIdsInCurrentRead.contains(realFileId)) {
                            CurveProp curveProp = dataC.getCurveProp();
                            if (curveProp != null) {
                                mPenEngine.getCurveEngine().getMathSystem().syncCurvePropForMathBlock(realFileId, curveProp);
                                
                                // 标记为已同步
                                syncedMathBlockIdsInCurrentRead.add(realFileId);
                                
                                Log.d(TAG, String.format(
                                    "[read] immediately synced mathBlockId[%s] (full: %s) curveProp for curve mId[%d], penType=%s, penSize=%.1f",
                                    dataC.mathBlockId, realFileId, dataC.mId, 
                                    curveProp.getPenType(), curveProp.getPenSize()));
                            }
                        } else {
                            Log.d(TAG, String.format(
                                "[read] mathBlockId[%s] already synced in this read, skip",
                                realFileId));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, String.format(
                            "[read] failed to sync mathBlockId for curve mId[%d]",
                            dataC.mId), e);
                    }
                }
                
                // 判断是否添加到当前页
                boolean shouldAdd = MathResultCurveManager.shouldAddToPreviewPage(dataC, isOnly);
                // Math-result curves are never placed on the page here, whatever
                // shouldAddToPreviewPage returns. Skipped curves drop their points, but with an
                // engine they still go to the curve pool.
                if (shouldAdd && !dataC.isMathResult) {
                    // 添加到当前页的显示
                    tempPenCurveA.add(dataC);
                    
                    Log.i(TAG, String.format("[read] load curve mId[%d] page[%d] size[%d] isMathResult[%s] filterMathResult[%s]",
                        dataC.mId, pageIndex, dataC.getDataSize(), dataC.isMathResult, isOnly));
                    dataSet.mAllDataMap.computeIfAbsent(pageIndex, k -> new ArrayList<>()).add(dataC);
                    
                    // Running point total, passed to setDataAndPoint after the loop.
                    pointAllCount += dataC.size(dataC.mSavePoints);
                } else {
                    // 不添加到当前页的曲线释放点数据
                    Log.d(TAG, String.format("[read] skip curve mId[%d] page[%d] size[%d] isMathResult[%s] filterMathResult[%s]",
                        dataC.mId, pageIndex, dataC.getDataSize(), dataC.isMathResult, isOnly));
                    dataC.releasePointList();
                }

                // Without an engine, parsed curves live only in dataSet.
                if (mPenEngine == null) {
                    continue;
                }
                mPenEngine.mCurveDataManager.addDataToPool(dataC);
            } else {
                // 除曲线以外的其他数据
                typeList.add(type);
                // The length counts its own int plus the type and pen shorts, so the payload is
                // dataItemLength - 8 bytes, and a smaller value cannot describe an item.
                if (dataItemLength < 8) {
                    throw new IOException("read 5 error");
                }
                // finish last all item,image and so on
                byte[] lastBuffer = new byte[dataItemLength - 8];
                len = stream.read(lastBuffer);
                if (len != dataItemLength - 8) {
                    throw new IOException("read 5 error");
                }
                dataList.add(lastBuffer);
                // A non-curve item ends at its index start plus its stored length.
                offset = lengthOfTile + dataItemLength;
            }
        }

        // Non-curve items, in file order, go to the listener as parallel type and payload lists
        // along with the file version; without a listener, they are read and dropped.
        if (getIDataSwapListener() != null) {
            int[] temp = new int[typeList.size()];
            for (int i = 0; i < typeList.size(); i++) {
                temp[i] = typeList.get(i);
            }
            getIDataSwapListener().onLoadListener(headInfo.dataVersion, temp, pageIndex, dataList);
        }

        // read other data ,finish
        itemDataInputStream.close();
        // Only curves accepted for the page reach these lists and counters, and only once all
        // items have parsed.
        dataSet.mDataCurves.addAll(tempPenCurveA);
        dataSet.mAllData.addAll(tempPenCurveA);
        dataSet.setDataAndPoint(pointAllCount, 0, tempPenCurveA.size(), 0, pageIndex);
        // addId receives the last accepted curve's stored id plus one, so a last id of 12 gives
        // 13. With no accepted curves it is not called.
        if (!tempPenCurveA.isEmpty()) {
            int id = tempPenCurveA.get(tempPenCurveA.size() - 1).mId;
            dataSet.addId(id + 1);
        }
        // Closes the caller's stream only on success; an IOException thrown earlier leaves it
        // open.
        stream.close();

    }

    /**
     * Returns true when any character differs from '0', and an empty string counts as all zeros.
     * Example: "000" gives false, and "0a0" gives true.
     */
    private static boolean foundNonZero(String str) {
        if (str.isEmpty()) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '0') {
                return true;
            }
        }

        return false;
    }

    /**
     * Delegates to SinglePageEntTools with this instance's listener and the engine's curve pool,
     * so mPenEngine must be set. The RandomAccessFile is closed only when the delegate returns
     * normally.
     */
    public void readSinglePage(DataSet dataSet, DataInputStream stream, RandomAccessFile file,
                               int pageIndex) throws IOException {
        SinglePageEntTools.INSTANCE.readSinglePage(dataSet, stream, file, pageIndex,
            getIDataSwapListener(), mPenEngine.mCurveDataManager);
        file.close();
    }

    /**
     * Same as read with isOnly false.
     */
    public void read(DataSet dataSet, DataInputStream stream, int pageIndex) throws IOException {
        read(dataSet, stream, pageIndex, false);
    }

    /**
     * Writes pageIndex's data as a complete file: the header from setHeadBaseInfo, then the index
     * area, then the items. The index and items are built in memory because each item's start
     * depends on the lengths of the items before it. Items are the page's live strokes followed by
     * the listener's custom items, and the stream is closed at the end.
     */
    public void write(DataSet dataSet, OutputStream saveStream, int pageIndex) throws IOException {
        // Stamps the engine's clock fields; the header's creation time is taken separately from
        // System.currentTimeMillis.
        if (mPenEngine != null) {
            mPenEngine.mCurrentTime = System.currentTimeMillis();
            mPenEngine.mLastUptime = SystemClock.uptimeMillis();
        }

        DataOutputStream outputStream = setHeadBaseInfo(saveStream);

        // Iterates a copy of the page list. computeIfAbsent also registers an empty list in
        // mAllDataMap for a page with no data.
        ArrayList<BaseData> tempA = new ArrayList<>(dataSet.mAllDataMap.computeIfAbsent(pageIndex, k -> new ArrayList<>()));
        ArrayList<BaseData> tempB = new ArrayList<BaseData>(tempA.size());// 储存正常状态的图元
        for (BaseData baseData : tempA) {
            // Items with mDataState 3 or a positive flag are left out of the file.
            if (baseData.mDataState != 3 && baseData.getFlag() <= 0) {
                tempB.add(baseData);
            }
        }
        // 正常图元数量
        int size = tempB.size();

        CsBufferBean csBufferBean = null;

        // 获取第三方自定义图元
        if (getIDataSwapListener() != null) {
            // Custom items from the listener are written after the strokes, using index positions
            // size and upward.
            csBufferBean = getIDataSwapListener().onSaveListener(pageIndex);
        }

        int itemPositionCount = size + (csBufferBean == null ? 0 : csBufferBean.dataSize());
        DataCurve dummyCurve = null;
        // 当 itemPositionCount > 0 但没有正常笔迹时，创建一个空的 DataCurve 并追加
        if (size == 0 && itemPositionCount > 0) {
            // A page with custom items but no strokes gets one curve with mId -9999 first, so the
            // list never starts with a custom item; read recognizes that id and drops it. With
            // neither strokes nor custom items, an empty index is written.
            dummyCurve = createDummyCurve();
            tempB.add(dummyCurve);
            size = tempB.size(); // 更新 size
            itemPositionCount = size + (csBufferBean == null ? 0 : csBufferBean.dataSize());
        }
        
        // 开始处理图元索引区
        ByteArrayOutputStream allItemOutputStream = new ByteArrayOutputStream();
        DataOutputStream allItemDataOutputStream = new DataOutputStream(allItemOutputStream);
        // writeInt (索引区的长度)
        int alldatalength = (4 * (itemPositionCount) + 8);
        // The index length counts itself, the count and one 4-byte start per item, so 3 items give
        // 20.
        allItemDataOutputStream.writeInt(alldatalength);

        allItemDataOutputStream.writeInt(itemPositionCount);// 4b写条目个数

        int indexStart = 4 * (itemPositionCount);
        // Absolute start of the first item: header 36, base 20 and public 12 make 68 bytes, plus
        // the index's 4n + 8. Example: 3 items start at 88.
        int dataStart = indexStart + 8 + 60 + 8;// 第一个条目的起始位置

        // 开始写入数据
        ByteArrayOutputStream itemOutputStream = new ByteArrayOutputStream();
        DataOutputStream itemDataOutputStream = new DataOutputStream(itemOutputStream);

        float itemOffsetX, itemOffsetY;

        // 获取当前页X轴偏移量
        itemOffsetX = InkEntFileIOHelper.getOffsetX(pageIndex);
        // 获取当前页Y轴偏移量
        itemOffsetY = InkEntFileIOHelper.getOffsetY(pageIndex);

        Log.i(TAG, "write: curPage = " + pageIndex + ",curPageOffsetX = " + itemOffsetX
            + ",curPageOffsetY = " + itemOffsetY);

        for (int i = 0; i < itemPositionCount; i++) {
            // Each start is written before its item is built, and dataStart then advances by that
            // item's stored length.
            allItemDataOutputStream.writeInt(dataStart);
            ByteArrayOutputStream baseDayaByteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dateDataOutputStream =
                new DataOutputStream(baseDayaByteArrayOutputStream);
            boolean isFirstAllItem = false;
            boolean hasShape = false;
            int type;
            if (i < size) {
                BaseData data = tempB.get(i);
                isFirstAllItem = dummyCurve != null && data == dummyCurve;
                type = data.getType();
                // Shapes (type 28) are stored as type 1 and told apart by the shape sign in the
                // attribute block.
                if (type == 28) {
                    type = 1;// 图形按曲线写入
                }
                // Body order must match read: type, pen, the 43-byte attribute block, points, the
                // 20-byte strokeId, the 4-byte mathBlockId, then the optional equation flag and
                // shape block.
                dateDataOutputStream.writeShort(type);
                if (type == 1) {
                    DataCurve dataCurve = (DataCurve) data;
                    // 画笔类型
                    dateDataOutputStream.writeShort(dataCurve.mPenTypeValue);
                    // 荧光笔标记
                    boolean isMarkPen = dataCurve.getPenType() == PenType.MARK;
                    dateDataOutputStream.writeByte(isMarkPen ? 1 : 0);// writeBoolean
                    // 书写方式
                    dateDataOutputStream.writeByte(dataCurve.mCurveType);
                    // 笔迹颜色
                    dateDataOutputStream.writeInt(dataCurve.getCurveProp().getPenColor());
                    // 粗细
                    dateDataOutputStream.writeFloat(dataCurve.getCurvePenWidth());
                    // 笔迹标志(是否有方程标志)
                    boolean isHasFormulaFlag = dataCurve.mTableFlag != -1;
                    // Any mTableFlag other than -1 sets this short to 1 and appends the flag value
                    // itself after mathBlockId; read discards this short.
                    if (isHasFormulaFlag) {
                        dateDataOutputStream.writeShort(1);
                    } else {
                        dateDataOutputStream.writeShort(0);
                    }
                    // 曲线的角度
                    dateDataOutputStream.writeFloat(dataCurve.mRotateDegrees);
                    // 曲线的Alpha
                    dateDataOutputStream.writeInt(dataCurve.getCurveProp().getPenAlpha());
                    dateDataOutputStream.writeInt(dataCurve.mId);
                    // 画笔颜色指示, 颜色轮
                    dateDataOutputStream.writeInt(dataCurve.getCurveProp().getPenColorWheel());

                    // 画笔灵敏度(在颜色轮后面)
                    dateDataOutputStream.writeFloat(dataCurve.mCurveProp.getSensitivity());
                    dateDataOutputStream.writeFloat(dataCurve.mCurveProp.getTipSize());

                    // 所属数据集序号
                    dateDataOutputStream.writeInt(dataCurve.mItemPositionIndex);
                    // 图形标记
                    dateDataOutputStream.writeShort(
                        dataCurve.getType() == 28 ? (short) 1 : 0);
                    // 写入isMathResult标记
                    dateDataOutputStream.writeBoolean(dataCurve.isMathResult);
                    // 写入点集合
                    ICurvePointList curvePointList =
                        dataCurve.getCurvePointList(dataCurve.mSavePoints);
                    // Each point takes 40 bytes: page-relative x and y, pressure, tilt, absolute
                    // time (relative time plus mTime), orientation, velocity, a -9999 filler and
                    // the rotate angle. This matches the 40 declared in the header and the
                    // version-17 layout that read expects.
                    for (int j = 0; j < curvePointList.size(); j++) {
                        dateDataOutputStream.writeFloat(curvePointList.getX(j) - itemOffsetX);
                        dateDataOutputStream.writeFloat(curvePointList.getY(j) - itemOffsetY);
                        dateDataOutputStream.writeFloat(curvePointList.getPressure(j));
                        dateDataOutputStream.writeFloat(curvePointList.getTilt(j));
                        dateDataOutputStream.writeLong(curvePointList.getTime(j) + dataCurve.mTime);
                        dateDataOutputStream.writeFloat(curvePointList.getOrientation(j));
                        dateDataOutputStream.writeFloat(curvePointList.getVelocity(j));
                        // 无用字段，占位用
                        dateDataOutputStream.writeFloat(-9999.0f);
                        dateDataOutputStream.writeFloat(curvePointList.getRotateAngle(j));
                    }
                    // 写入strokeId（固定20字节）
                    // 非空且不足20个字符时以'0'补齐，超过20个字符则截取
                    // 如果strokeId为空或null，写入20个0字节
                    String strokeIdStr = (dataCurve.strokeId != null) ? dataCurve.strokeId : "";
                    // Padding and truncation count characters before UTF-8 encoding, so an id with
                    // non-ASCII characters can exceed 20 bytes and is cut at byte 20.
                    if (!strokeIdStr.isEmpty() && strokeIdStr.length() < 20) {
                        StringBuilder padded = new StringBuilder(strokeIdStr);
                        while (padded.length() < 20) {
                            padded.append('0');
                        }
                        strokeIdStr = padded.toString();
                    }
                    if (strokeIdStr.length() > 20) {
                        strokeIdStr = strokeIdStr.substring(0, 20);
                    }
                    
                    // Zero-filled by default, so a null or empty id is stored as 20 zero bytes,
                    // which read turns back into null.
                    byte[] strokeIdBytes = new byte[20];
                    if (!strokeIdStr.isEmpty()) {
                        // 将字符串转换为UTF-8字节
                        byte[] utf8Bytes = strokeIdStr.getBytes("UTF-8");
                        // 复制到固定长度数组，超出部分截断，不足部分填充0
                        System.arraycopy(utf8Bytes, 0, strokeIdBytes, 0, Math.min(utf8Bytes.length, 20));
                    }
                    
                    // 写入20字节的strokeId（固定长度）
                    dateDataOutputStream.write(strokeIdBytes);
                    
                    // 写入mathBlockId（int类型，-1表示无效）
                    int mathBlockIdInt = -1;
                    // mathBlockId为0-999999999的数字时写入该值，否则写入无效值(-1)
                    if (dataCurve.mathBlockId != null && !dataCurve.mathBlockId.isEmpty()) {
                        try {
                            int parsedInt = Integer.parseInt(dataCurve.mathBlockId);
                            // 验证范围：0-999999999
                            if (parsedInt >= 0 && parsedInt <= 999999999) {
                                mathBlockIdInt = parsedInt;
                            } else {
                                // 超出范围，写入无效值
                                mathBlockIdInt = -1;
                                Log.w(TAG, String.format(
                                    "[write] mathBlockId[%s] out of range, set to invalid",
                                    dataCurve.mathBlockId));
                            }
                        } catch (NumberFormatException e) {
                            // 无法转换为整数，尝试提取数字部分
                            String numericPart = extractNumericIdFromString(dataCurve.mathBlockId);
                            // Example: "raw-content/123" fails parseInt, the extracted "123" is
                            // written as 123, and a digit run too long for an int fails the second
                            // parse and gives -1.
                            if (numericPart != null && !numericPart.isEmpty()) {
                                try {
                                    int parsedNumericInt = Integer.parseInt(numericPart);
                                    if (parsedNumericInt >= 0 && parsedNumericInt <= 999999999) {
                                        mathBlockIdInt = parsedNumericInt;
                                    } else {
                                        mathBlockIdInt = -1;
                                    }
                                } catch (NumberFormatException e2) {
                                    // 仍然无法转换，写入无效值
                                    mathBlockIdInt = -1;
                                }
                            } else {
                                // 无法提取数字，写入无效值
                                mathBlockIdInt = -1;
                            }
                        }
                    }
                    dateDataOutputStream.writeInt(mathBlockIdInt);
                    
                     // The equation flag (2 bytes) follows mathBlockId, and setting hasShape makes
                     // the stored length drop by 44 below.
                     if (isHasFormulaFlag) {
                         // 方程ID
                         dateDataOutputStream.writeShort(dataCurve.mTableFlag);
                         hasShape = true;
                     }


                     // Appends the 38-byte shape block from writeShape.
                     if (dataCurve.getType() == 28) {
                         DataShape tempDS = (DataShape) dataCurve;
                         writeShape(dateDataOutputStream, pageIndex, tempDS);
                         hasShape = true;
                     }
                }
            } else {// 写入第三方自定义的json图元数据

                // Custom item bodies are the type, the pen value and the listener's raw bytes.
                type = writeRichText(size, csBufferBean, i, dateDataOutputStream);
            }
            // end write
            dateDataOutputStream.close();
            int length = baseDayaByteArrayOutputStream.size();

            int itemLength;
            // The -9999 curve and custom items store their true length. Other curves with an
            // equation flag or shape store 44 less, which read's shape branch adds back as 44 -
            // itemShapeSize. length excludes the 4-byte length int itself, hence the + 4.
            if (isFirstAllItem || type != 1) {
                itemLength = length + 4;
            } else {
                // 曲线的数据长度不包含后边的方程/图形数据
                itemLength = length + 4 - (hasShape ? 44 : 0);
            }

            itemDataOutputStream.writeInt(itemLength);

            // Avoids the copy that toByteArray makes. The internal array may be longer than the
            // data, so only the first length bytes are written.
            byte[] baseDayaBuffer = getInternalBuffer(baseDayaByteArrayOutputStream);
            if (baseDayaBuffer == null) {
                Log.e(TAG, "get baseDayaByteArrayOutputStream internalBuffer null");
                // toByteArray会复制一份数组
                baseDayaBuffer = baseDayaByteArrayOutputStream.toByteArray();
            }
            itemDataOutputStream.write(baseDayaBuffer, 0, length);
            dataStart += itemLength;

        }
        // end for

        // 开始写全部内容
        allItemOutputStream.writeTo(outputStream);
        // The index was copied into outputStream before the items; since both go through the same
        // buffered stream, the header still in its buffer comes out first.
        allItemDataOutputStream.close();

        itemDataOutputStream.close();
        itemOutputStream.writeTo(outputStream);

        // Closing flushes the buffered header, index and items, and also closes saveStream.
        outputStream.close();

    }

    /**
     * Reads ByteArrayOutputStream's buf field by reflection and returns null when it cannot be
     * reached, in which case write copies with toByteArray. The returned array is shared with the
     * stream, not copied.
     */
    private byte[] getInternalBuffer(ByteArrayOutputStream byteArrayOutputStream) {
        try {
            // 使用反射获取buf字段
            Field bufField = ByteArrayOutputStream.class.getDeclaredField("buf");
            bufField.setAccessible(true);
            return (byte[]) bufField.get(byteArrayOutputStream);
        } catch (Exception e) {
            Log.e(TAG, "getInternalBuffer caught exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * 创建一个空的 DataCurve 对象
     * 用于当 itemPositionCount > 0 但没有正常笔迹时的兜底处理
     *
     * @return 空的 DataCurve 对象
     */
    private DataCurve createDummyCurve() {
        // The -9999 id is what read looks for to skip this item. One point at the origin is
        // inserted, so the item carries a single 40-byte point record.
        try {
            CurveProp curveProp = new CurveProp(PenType.INK,
                    -16776961, 1.0f,
                    1);
            
            DataCurve dummyCurve = new DataCurve(curveProp, System.currentTimeMillis());
            
            // 设置空曲线的标识
            dummyCurve.mId = -9999;
            dummyCurve.mCount = 0;
            dummyCurve.mPenTypeValue = PenType.INK.getValue();
            dummyCurve.mCurveType = 0;
            dummyCurve.isMathResult = false;
            dummyCurve.strokeId = "dummy_stroke_id_0000";
            dummyCurve.mathBlockId = null;
            dummyCurve.mItemPositionIndex = 0;
            dummyCurve.mRotateDegrees = 0;
            
            // 设置笔属性
            dummyCurve.getCurveProp().setPenColor(-16776961);
            dummyCurve.getCurveProp().setPenSize(1.0f);
            dummyCurve.getCurveProp().setPenAlpha(1);
            dummyCurve.getCurveProp().setPenColorWheel(0xFF000000);
            dummyCurve.getCurveProp().setSensitivity(0.5f);
            dummyCurve.getCurveProp().setTipSize(0);
            
            // 添加一个虚拟点（避免空点集合）
            dummyCurve.insertPoint(dummyCurve.mSavePoints, 0, 0, 0.5f, 0, 0, 0, 0,
                    (short) 1, 0);
            
            return dummyCurve;
        } catch (Exception e) {
            Log.e(TAG, "createDummyCurve error:" + e.getMessage());
            return null;
        }
    }

    /**
     * 将DataShape的图形数据写入到输出流中
     */
    private static void writeShape(DataOutputStream dateDataOutputStream, int pageIndex,
                                   DataShape dataShape)
        throws IOException {
        // Shape block layout, 38 bytes: stroke type and shape type bytes, the fill color, alpha
        // and color wheel ints, two page-relative anchor points, and the fillet x and y, in the
        // order setShapeInfo reads them.
        float itemOffsetX = InkEntFileIOHelper.getOffsetX(pageIndex);
        float itemOffsetY = InkEntFileIOHelper.getOffsetY(pageIndex);

        dateDataOutputStream.writeByte((byte) dataShape.mShapeProp.getStrokeType());
        dateDataOutputStream.writeByte((byte) dataShape
            .mShapeProp.getShapeType());
        dateDataOutputStream.writeInt(dataShape.mShapeProp.getFillColor());
        dateDataOutputStream.writeInt((dataShape.mShapeProp.getFillAlpha()));
        dateDataOutputStream.writeInt((dataShape.mShapeProp
            .getFillColorWheel()));
        float temp = dataShape.mAnchorPoint4[0] - itemOffsetX;
        dateDataOutputStream.writeFloat(temp);
        temp = dataShape.mAnchorPoint4[1] - itemOffsetY;
        dateDataOutputStream.writeFloat(temp);

        float temp2 = dataShape.mAnchorPoint4[2] - itemOffsetX;
        dateDataOutputStream.writeFloat(temp2);
        temp2 = dataShape.mAnchorPoint4[3] - itemOffsetY;
        dateDataOutputStream.writeFloat(temp2);

        // Fillet values are written without page offsets, and setShapeInfo reads them back the
        // same way.
        dateDataOutputStream.writeFloat(dataShape.mFilletPointF.x);// 圆角
        dateDataOutputStream.writeFloat(dataShape.mFilletPointF.y);
    }

    /**
     * 将第三方自定义图元写入到输出流中
     *
     * @return 第三方数据类型
     */
    private static short writeRichText(int size, CsBufferBean csBufferBean, int i,
                                      DataOutputStream dateDataOutputStream)
        throws IOException {
        // Custom items follow the strokes, so i - size indexes the listener's types and byte list.
        // Example: size 2 and i 3 give index 1.
        int index = i - size;
        // 第三方数据类型
        short dataType = (short) (csBufferBean.getTypes()[index]);
        dateDataOutputStream.writeShort(dataType);
        // The pen field of a custom item is always the INK value; read does not use it for these
        // items.
        dateDataOutputStream.writeShort(PenType.INK.getValue());
        // 第三方数据内容
        dateDataOutputStream.write((byte[]) csBufferBean.getByteList().get(index));
        return dataType;
    }

    /**
     * 将文件头部数据写入到输出流中
     *
     * @param outputStream 输出流
     * @return DataOutputStream包装器，用于后续写入
     */
    private static DataOutputStream setHeadBaseInfo(OutputStream outputStream) throws IOException {
        // Because of the BufferedOutputStream wrapper, header bytes may sit in the buffer until
        // write closes the returned stream.
        DataOutputStream dataOutputStream =
            new DataOutputStream(new BufferedOutputStream((outputStream)));// 开始写入头部
        // 写入流头部标识
        byte[] temp = new byte[12];
        // A fixed tag copied into a zero-filled 12-byte field; getHeadInfo checks only that 12
        // bytes are present.
        byte[] tempName = "HWPENKITDATA".getBytes();
        System.arraycopy(tempName, 0, temp, 0, tempName.length < 12 ? tempName.length : 12);
        dataOutputStream.write(temp);
        // The header length counts itself plus the 20 bytes that follow: version, time, width and
        // height.
        dataOutputStream.writeInt(24);// 首部长度 24

        dataOutputStream.writeInt(17);// 版本号
        dataOutputStream.writeLong(System.currentTimeMillis());// 创建时间
        dataOutputStream.writeInt(1000);// 默认参考宽度
        dataOutputStream.writeInt(1600);// 默认参考高度
        // The base length counts itself plus four size ints; read takes the point, curve and shape
        // sizes from here.
        dataOutputStream.writeInt(20);// base 区的长度
        dataOutputStream.writeInt(40);// 每个点的字节数
        dataOutputStream.writeInt(43);// 曲线属性的字节数
        // getBaseSize reads and ignores this value.
        dataOutputStream.writeInt(6);
        dataOutputStream.writeInt(38);// 图形数据的字节数
        // Public area: its own length, an int read ignores, and the absolute data start 68 = 36 +
        // 20 + 12.
        dataOutputStream.writeInt(12);// 公共区的长度
        dataOutputStream.writeInt(1);
        dataOutputStream.writeInt(68);// 后续数据的起始位置
        return dataOutputStream;
    }

    /**
     * Reads the tag, the header length and the header body, and returns the version along with the
     * total header size including the 12-byte tag. The creation time, width and height are read
     * and discarded, and the engine clock is set to the current time instead.
     */
    private HeadInfo getHeadInfo(DataInputStream stream) throws IOException {
        // File Head
        byte[] bytHead = new byte[12];

        int len = stream.read(bytHead);
        if (len != bytHead.length) {
            throw new IOException("getHeadInfo 1 error " + len);
        }

        int format_headLength = stream.readInt();// 读入首部长度
        // A length of 4 or less leaves no room for the body and would give an empty or negative
        // buffer.
        if (format_headLength <= 4) {
            throw new IOException("getHeadInfo 2 error " + format_headLength);
        }

        // Header data
        byte[] formatName = new byte[format_headLength - 4];

        len = stream.read(formatName);
        if (len != format_headLength - 4) {
            throw new IOException("getHeadInfo 3 error " + len);
        }

        // Adds the 12-byte tag, so the 24 from write becomes 36, the absolute end of the header.
        format_headLength += 12;

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(formatName);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        int dataVersion = dataInputStream.readInt();// 版本号
        dataInputStream.readLong();// 创建时间
        if (mPenEngine != null) {
            mPenEngine.setTime(System.currentTimeMillis());
        }
        /* width = */dataInputStream.readInt();// 默认参考宽度
        /* height = */dataInputStream.readInt();// 默认参考高度
        dataInputStream.close();
        HeadInfo headInfo = new HeadInfo(format_headLength, dataVersion);
        return headInfo;
    }

    /**
     * @param dataInputStream 数据流
     * @param baseSize        数据长度信息
     * @param pageIndex       页Index
     * @param mDataShape      数据对象
     * @throws IOException dataInputStream
     */
    private static void setShapeInfo(DataInputStream dataInputStream, BaseSize baseSize,
                                     int pageIndex,
                                     DataShape mDataShape)
        throws IOException {
        // itemShapeSize is 0 for versions before 14, and those files never reach here because the
        // shape sign is read only from version 14 on.
        byte[] temp = new byte[baseSize.itemShapeSize];
        int len = dataInputStream.read(temp);
        if (len != baseSize.itemShapeSize) {
            throw new IOException("setShapeInfo error " + len);
        }

        float itemOffsetX, itemOffsetY;
        // 获取页X轴偏移量
        itemOffsetX = InkEntFileIOHelper.getOffsetX(pageIndex);
        // 获取页Y轴偏移量
        itemOffsetY = InkEntFileIOHelper.getOffsetY(pageIndex);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
        DataInputStream shapeDataStream = new DataInputStream(byteArrayInputStream);

        byte strokeType = shapeDataStream.readByte();
        byte shapeType = shapeDataStream.readByte();
        int fillColor = shapeDataStream.readInt();
        int fillAlpha = shapeDataStream.readInt();
        int fillColorWheel = shapeDataStream.readInt();
        // Anchors get the page offset back, while the fillet x and y below are used as stored.
        float anchorPoint4X1 = shapeDataStream.readFloat() + itemOffsetX;
        float anchorPoint4Y1 = shapeDataStream.readFloat() + itemOffsetY;
        float anchorPoint4X2 = shapeDataStream.readFloat() + itemOffsetX;
        float anchorPoint4Y2 = shapeDataStream.readFloat() + itemOffsetY;
        float x = shapeDataStream.readFloat();
        float y = shapeDataStream.readFloat();
        mDataShape.setStrokeType(strokeType);
        mDataShape.mShapeProp.setShapeType(ShapeType.getShapeType(shapeType));
        mDataShape.mShapeProp.setFillColor(fillColor);
        mDataShape.mShapeProp.setFillAlpha(fillAlpha);
        mDataShape.mShapeProp.setFillColorWheel(fillColorWheel);
        mDataShape.mAnchorPoint4[0] = anchorPoint4X1;
        mDataShape.mAnchorPoint4[1] = anchorPoint4Y1;
        mDataShape.mAnchorPoint4[2] = anchorPoint4X2;
        mDataShape.mAnchorPoint4[3] = anchorPoint4Y2;
        mDataShape.setFilletPointF(x, y);
    }

    /**
     * Reads the base area and returns its sizes plus the absolute end of the base area. Example
     * with write's header: baseLength 20 plus header 36 gives 56.
     */
    private static BaseSize getBaseSize(DataInputStream inputStream, HeadInfo headInfo)
        throws IOException {
        int baseLength = inputStream.readInt();
        if (baseLength < 4) {
            throw new IOException("getBaseSize error " + baseLength);
        }
        byte[] baseLengthBuffer = new byte[baseLength - 4];
        int len = inputStream.read(baseLengthBuffer);
        if (len != baseLengthBuffer.length) {
            throw new IOException("getBaseSize error " + len);
        }

        baseLength += headInfo.format_headLength;

        ByteArrayInputStream baseInputStream = new ByteArrayInputStream(baseLengthBuffer);
        DataInputStream baseDataStream = new DataInputStream(baseInputStream);
        int eachPointSize = baseDataStream.readInt();
        int itemCurveSize = baseDataStream.readInt();
        /* itemSize = */baseDataStream.readInt();
        int itemShapeSize = 0;
        // The shape size field exists only from version 14; earlier files keep 0.
        if (headInfo.dataVersion >= 14) {
            itemShapeSize = baseDataStream.readInt();
        }
        baseDataStream.close();
        // Negative sizes would break buffer allocation and the point loop bounds in read.
        if (eachPointSize < 0 || itemCurveSize < 0 || itemShapeSize < 0) {
            throw new IOException("getBaseSize error " + eachPointSize + " " + itemCurveSize + " "
                + itemShapeSize);
        }

        return new BaseSize(baseLength, eachPointSize, itemCurveSize, itemShapeSize);
    }

    /**
     * Sizes read from the base area. format_head_publicSize holds the absolute position where the
     * public area starts, 56 for files from write.
     */
    private static class BaseSize {
        public final int format_head_publicSize;
        public final int eachPointSize;
        public final int itemCurveSize;
        public final int itemShapeSize;

        public BaseSize(int format_head_publicSize, int eachPointSize, int itemCurveSize,
                        int itemShapeSize) {
            this.format_head_publicSize = format_head_publicSize;
            this.eachPointSize = eachPointSize;
            this.itemCurveSize = itemCurveSize;
            this.itemShapeSize = itemShapeSize;
        }
    }

    /**
     * format_headLength includes the 12-byte tag, so it is the absolute end of the header.
     */
    private static class HeadInfo {
        public final int format_headLength;
        public final int dataVersion;

        public HeadInfo(int format_headLength, int dataVersion) {
            this.format_headLength = format_headLength;
            this.dataVersion = dataVersion;
        }
    }
}
