/*
 * Reads and writes a page container file that starts with a 12-byte verify string and a 4-byte
 * length, followed by a page info block, a file head and its file info blocks, then an ink head
 * and its ink blocks. Each head holds its own size, an entry count and one absolute file offset
 * per entry. savePageEnt writes everything in one forward pass with zero offsets and the length as
 * 0, then reopens the file to patch the real values in. readPageEnt checks the verify string and
 * length, then follows the head offsets. Every size it reads is bounded by checkLength before any
 * buffer is allocated.
 */
package xc.engine.storage.ent.tools;

import android.text.TextUtils;
import android.util.Log;

import com.miui.creation.logger.EngLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.UUID;

import xc.engine.storage.ent.PageEntInfo;
import xc.engine.storage.ent.file.FileInfo;
import xc.engine.storage.ent.ink_ent.InkEnt;

/***
 *  页面ENT文件 读写工具
 */

public class PageEntTools {
    private static final String TAG = "PageEntTools";

    /**
     * Result of getPageInfo. It carries the parsed page fields plus the two values readPageEnt
     * still needs to walk the rest of the file.
     */
    private static class PageInfo { // 临时储存 page 信息，不对外暴露
        /**
         * Absolute offset just past the page info block, i.e. 12 + 4 + info block size.
         * readPageEnt starts its position tracking here.
         */
        public final int format_publicLength;
        /**
         * Version int read first from the info body. Values of 3 or more tell readPageEnt that
         * each ink block carries the extended size and export fields.
         */
        public final int pageDataVersion;
        public final PageEntInfo pageEntInfo;

        public PageInfo(int format_publicLength, int pageDataVersion, PageEntInfo pageEntInfo) {
            this.format_publicLength = format_publicLength;
            this.pageDataVersion = pageDataVersion;
            this.pageEntInfo = pageEntInfo;
        }
    }

    /**
     * Result of getPageInkInfo. savePageEnt uses it to patch the ink slots and to compute the
     * total length written at offset 12.
     */
    private static class PageInkInfo { // 临时储存 page 笔迹信息，不对外暴露
        /**
         * Absolute file offset of each ink block, in list order, for the ink head slots.
         */
        public final ArrayList<Integer> itemHeadIndexList;
        /**
         * Total bytes of all ink blocks, length ints included.
         */
        public final int inkEntDataSize;

        public PageInkInfo(ArrayList<Integer> itemHeadIndexList, int inkEntDataSize) {
            this.itemHeadIndexList = itemHeadIndexList;
            this.inkEntDataSize = inkEntDataSize;
        }
    }

    /**
     * Cheap check that only compares the first 12 bytes with the container's verify string. It
     * returns false on a short file or on any exception, and never throws.
     */
    public static boolean verifyFormat(String filePath) {
        // pagedata verify
        try (FileInputStream mFileInputStream = new FileInputStream(filePath)) {
            byte[] verifyString = new byte[12];
            if (mFileInputStream.read(verifyString) != 12) {
                return false;
            }

            // The writer pads the 11-byte string with a zero byte to fill 12. String.trim drops
            // that trailing NUL, so the comparison only matches after trimming.
            return TextUtils.equals(new String(verifyString, StandardCharsets.UTF_8).trim(), "ENTPAGEINFO");

        } catch (Exception e) {
            Log.e(TAG, "ENT verify error:" + e);
        }

        return false;
    }

    /**
     * Same 12-byte probe as verifyFormat, but it compares against the other verify string used by
     * the single-page format that readSinglePageEnt handles.
     */
    public static boolean verifySinglePageFormat(String filePath) {
        // pagedata verify
        try (FileInputStream mFileInputStream = new FileInputStream(filePath)) {
            byte[] verifyString = new byte[12];
            if (mFileInputStream.read(verifyString) == 12) {
                return TextUtils.equals(new String(verifyString, StandardCharsets.UTF_8).trim(), "HWPENKITDATA");
            }
        } catch (Exception e) {
            Log.e(TAG, "ENT verify error:" + e);
        }
        return false;
    }

    /**
     * Parses a whole container into a PageEntInfo. When DataCachePath is non-empty, each ink
     * payload is written out to its own cache file instead of being kept in memory. Corrupt sizes
     * or counts raise IOException. An oversized ink block stops the ink loop, and the inks read so
     * far are returned.
     */
    public static PageEntInfo readPageEnt(String filePath, String DataCachePath) throws IOException {
        File entFile = new File(filePath);
        Log.i(TAG, String.format("[readPageEnt] name[%s] path[%s]", filePath, DataCachePath));

        // On return the stream is already past the 12-byte verify string and the 4-byte length, at
        // absolute offset 16, where the info block begins.
        try (DataInputStream dataInputStream = checkDataInputStream(filePath, DataCachePath, entFile)) {
        // The real file length is the upper bound for every block size read below, so a corrupt
        // size cannot trigger a huge allocation.
        long fileLength = entFile.length();

        PageInfo pageInfo = getPageInfo(dataInputStream);

        // Tracks the absolute offset the stream is currently at. Slot offsets are compared against
        // it to decide how far to skip.
        int format_to_pageLength = pageInfo.format_publicLength;
        // read file info index list
        int pageHeadSize = checkLength(dataInputStream.readInt(), 4, fileLength);

        // pageHeadSize counts its own 4-byte int, so the rest of the head is pageHeadSize - 4
        // bytes. For example, a head with two slots is 4 + 4 + 8 = 16, leaving 12 bytes to read.
        byte[] tempPageHead = new byte[pageHeadSize - 4];
        int pageUseSize = 4;
        if (dataInputStream.read(tempPageHead) != tempPageHead.length) {
            throw new IOException("read Page Ent 1");
        }
        format_to_pageLength += pageHeadSize;

        ByteArrayInputStream inkEntHeadArray = new ByteArrayInputStream(tempPageHead);
        DataInputStream inkEntHeadInputStream = new DataInputStream(inkEntHeadArray);

        // Each slot is 4 bytes, so the count cannot exceed the remaining head bytes / 4. With 12
        // remaining bytes, at most 2 entries are allowed after the count is read.
        int inkEntListSize = checkLength(inkEntHeadInputStream.readInt(), 0, inkEntHeadInputStream.available() / 4);
        pageUseSize += 4;

        ArrayList<Integer> itemHeadIndex = new ArrayList<>(inkEntListSize);

        for (int i = 0; i < inkEntListSize; i++) {

            int itemHeadIndexblockIndex = inkEntHeadInputStream.readInt();
            pageUseSize += 4;
            itemHeadIndex.add(itemHeadIndexblockIndex);
        }
        inkEntHeadInputStream.close();

        // The declared head size must cover at least the bytes actually consumed. A smaller size
        // means the count and size disagree.
        if (pageHeadSize < pageUseSize) {
            throw new IOException("read Page Ent 2");
        }

        // read page blocklist
        ArrayList<FileInfo> fileInfos = new ArrayList<>(inkEntListSize);
        for (int i = 0; i < inkEntListSize; i++) {
            int pageIndex = itemHeadIndex.get(i);
            // Offsets point forward only. When a slot is ahead of the current position, the gap is
            // skipped. When it is equal or behind, the block is read from wherever the stream is,
            // since a stream cannot seek back.
            if (pageIndex > format_to_pageLength) {
                dataInputStream.skipBytes(pageIndex - format_to_pageLength);
                format_to_pageLength = pageIndex;
            }
            // Each file info block is int size, short type, short use, int path length and the
            // UTF-8 path. The minimum of 4 covers the size int itself.
            int blockSize = checkLength(dataInputStream.readInt(), 4, fileLength);
            byte[] temp = new byte[blockSize - 4];
            pageUseSize = 4;
            if (dataInputStream.read(temp) != temp.length) {
                throw new IOException("read Page Ent 3");
            }

            format_to_pageLength += blockSize;

            DataInputStream blocklistInput = new DataInputStream(new ByteArrayInputStream(temp));

            FileInfo tempFileInfo = new FileInfo();
            tempFileInfo.setFileType(blocklistInput.readShort());
            tempFileInfo.setFileUse(blocklistInput.readShort());

            // At least 12 bytes are consumed even when the path is empty, e.g. a block for a
            // 5-byte path is 12 + 5 = 17.
            pageUseSize += 2 + 2 + 4;

            int tempStringLength = blocklistInput.readInt();
            // A zero or negative length means no path, and the FileInfo keeps its default path.
            if (tempStringLength > 0) {
                checkLength(tempStringLength, 0, blocklistInput.available());
                byte[] tempString = new byte[tempStringLength];
                blocklistInput.read(tempString);
                tempFileInfo.setFilePath(new String(tempString, StandardCharsets.UTF_8));
                pageUseSize += tempStringLength;
            }
            blocklistInput.close();

            if (blockSize < pageUseSize) {
                throw new IOException("read Page Ent 4");
            }

            fileInfos.add(tempFileInfo);
        }
        // The list is replaced, not appended to, so the result holds exactly the entries from this
        // file.
        pageInfo.pageEntInfo.getFileInfoList().clear();
        pageInfo.pageEntInfo.getFileInfoList().addAll(fileInfos);
        fileInfos.clear();

        // Kept only for the diagnostic log in the oversized-ink branch, since pageHeadSize is
        // reused for the ink head next.
        int fileHeadSize = pageHeadSize;
        // The ink head directly follows the last file info block and has the same layout: size,
        // count, then one absolute offset per ink block.
        pageHeadSize = checkLength(dataInputStream.readInt(), 4, fileLength);
        tempPageHead = new byte[pageHeadSize - 4];
        pageUseSize = 4;
        if (dataInputStream.read(tempPageHead) != tempPageHead.length) {
            throw new IOException("read Page Ent 5");
        }
        format_to_pageLength += pageHeadSize;

        inkEntHeadArray = new ByteArrayInputStream(tempPageHead);
        inkEntHeadInputStream = new DataInputStream(inkEntHeadArray);
        inkEntListSize = checkLength(inkEntHeadInputStream.readInt(), 0, inkEntHeadInputStream.available() / 4);
        pageUseSize += 4;

        itemHeadIndex = new ArrayList<>(inkEntListSize);

        for (int i = 0; i < inkEntListSize; i++) {

            int itemHeadIndexblockIndex = inkEntHeadInputStream.readInt();
            pageUseSize += 4;
            itemHeadIndex.add(itemHeadIndexblockIndex);
        }
        inkEntHeadInputStream.close();

        if (pageHeadSize < pageUseSize) {
            throw new IOException("read Page Ent 6");
        }

        ArrayList<InkEnt> inkEnts = new ArrayList<>(inkEntListSize);
        for (int i = 0; i < inkEntListSize; i++) {
            int offsetSize = itemHeadIndex.get(i);
            // When the slot is not ahead, offsetSize is reset to the current position, so that
            // offsetSize + itemSize below still matches where the stream really ends up.
            if (offsetSize > format_to_pageLength) {
                dataInputStream.skipBytes(offsetSize - format_to_pageLength);
            } else {
                offsetSize = format_to_pageLength;
            }
            InkEnt tempInkEnt = new InkEnt();
            int itemSize = dataInputStream.readInt();
            // Every ink block must at least hold its own 4-byte size int.
            if (itemSize < 4) {
                throw new IOException("read Page Ent 9");
            }

            // The buffer is only allocated for blocks under the fixed cap and no longer than the
            // file. Anything else goes to the logging branch, which stops reading further inks.
            if (itemSize - 4 < 800000000 && itemSize <= fileLength) {
                // read ink ent
                byte[] tempInkEntInfo = new byte[itemSize - 4];
                pageUseSize = 4;
                if (dataInputStream.read(tempInkEntInfo) != tempInkEntInfo.length) {
                    throw new IOException("read Page Ent 7");
                }

                // Position after this block is its start plus its declared size, e.g. 90 + 120 =
                // 210.
                format_to_pageLength = offsetSize + itemSize;
                DataInputStream inkInput = new DataInputStream(new ByteArrayInputStream(tempInkEntInfo));

                byte[] temp = new byte[8];
                inkInput.read(temp);
                // The 8-byte type field is zero-padded by the writer. Only the exact tag "ent_ink"
                // is kept, and any other value is stored as "unknown".
                String pageType = new String(temp, StandardCharsets.UTF_8).trim(); //UTF-8 不能有空字节，只能用trim()
                if (TextUtils.equals(pageType, "ent_ink")) {
                    tempInkEnt.setPageType("ent_ink");
                } else {
                    tempInkEnt.setPageType("unknown");
                }
                tempInkEnt.setWidth(inkInput.readShort());
                tempInkEnt.setHeight(inkInput.readShort());
                // The 16 bytes are 8 for type, 2 for width, 2 for height and the 4-byte payload
                // length that is read next.
                pageUseSize += 8 + 2 + 2 + 4;

                int tempBlockTextLength = inkInput.readInt();

                if (tempBlockTextLength > 0) {
                    checkLength(tempBlockTextLength, 0, inkInput.available());
                    byte[] tempBlockText = new byte[tempBlockTextLength];
                    inkInput.read(tempBlockText);

                    // The payload is kept in memory unless a cache directory was given. In that
                    // case it goes to a new randomly named .ent file there, and only its absolute
                    // path is stored.
                    if (TextUtils.isEmpty(DataCachePath)) {
                        tempInkEnt.setDataBytes(tempBlockText);
                    } else {
                        String entDataFileName = UUID.randomUUID().toString() + ".ent";
                        File cacheDirFile = new File(DataCachePath);
                        if (!cacheDirFile.exists() && cacheDirFile.isDirectory()) {
                            cacheDirFile.mkdirs();
                        }

                        File entDataFile = new File(DataCachePath + File.separator + entDataFileName);
                        try (FileOutputStream entDataOutputStream = new FileOutputStream(entDataFile);
                             BufferedOutputStream entDataBufferedOutputStream = new BufferedOutputStream(entDataOutputStream)) {
                            entDataBufferedOutputStream.write(tempBlockText);
                        }
                        tempInkEnt.setDataCachePath(entDataFile.getAbsolutePath());
                    }

                    pageUseSize += tempBlockTextLength;
                }

                // PDF id, page index, background colour and texture index follow the payload in
                // every version.
                int tempPdfFileIdLength = inkInput.readInt();
                pageUseSize += 4;
                if (tempPdfFileIdLength > 0) {
                    checkLength(tempPdfFileIdLength, 0, inkInput.available());
                    byte[] tempPDFString = new byte[tempPdfFileIdLength];
                    inkInput.read(tempPDFString);
                    tempInkEnt.setPdfFileId(new String(tempPDFString, StandardCharsets.UTF_8));
                    pageUseSize += tempPdfFileIdLength;
                }

                tempInkEnt.setPdfPageIndex(inkInput.readInt());
                tempInkEnt.setBackgroundColor(inkInput.readInt());
                tempInkEnt.setBgTextureIndex(inkInput.readShort());
                pageUseSize += 4 + 4 + 2;

                // Version 3 and later add 69 bytes of size, unlimited-area and export fields. The
                // writer always emits them because writePageInfo always writes version 3.
                if (pageInfo.pageDataVersion >= 3) {
                    tempInkEnt.setCustom(inkInput.readBoolean());
                    tempInkEnt.setUseNewSize(inkInput.readBoolean());
                    tempInkEnt.setMaxHeight(inkInput.readInt());
                    tempInkEnt.setMaxWidth(inkInput.readInt());
                    tempInkEnt.setSizeUnit(inkInput.readInt());
                    tempInkEnt.setWidthMM(inkInput.readInt());
                    tempInkEnt.setHeightMM(inkInput.readInt());
                    tempInkEnt.setUnLimit(inkInput.readBoolean());
                    tempInkEnt.setUnLimitStart(inkInput.readInt());
                    tempInkEnt.setUnLimitEnd(inkInput.readInt());
                    tempInkEnt.setUnLimitTop(inkInput.readInt());
                    tempInkEnt.setUnLimitBottom(inkInput.readInt());
                    tempInkEnt.setStandardWidth(inkInput.readInt());
                    tempInkEnt.setExportLeft(inkInput.readInt());
                    tempInkEnt.setExportTop(inkInput.readInt());
                    tempInkEnt.setExportRight(inkInput.readInt());
                    tempInkEnt.setExportBottom(inkInput.readInt());
                    tempInkEnt.setFixSize(inkInput.readBoolean());
                    tempInkEnt.setFixWidth(inkInput.readFloat());
                    tempInkEnt.setUnLimitToNormal(inkInput.readBoolean());
                    tempInkEnt.setPageSizeType(inkInput.readInt());

                    // Byte sizes of the 21 fields read above, in the same order: booleans 1, ints
                    // and float 4.
                    pageUseSize += 1 + 1 + 4
                            + 4 + 4 + 4 + 4
                            + 1 + 4 + 4 + 4
                            + 4 + 4 + 4 + 4
                            + 4 + 4 + 1 + 4
                            + 1 + 4;
                }

                inkInput.close();

                // Checks that the declared block size covers every field consumed, so a truncated
                // block is rejected rather than partly trusted.
                if (itemSize < pageUseSize) {
                    throw new IOException("read Page Ent 8");
                }

                inkEnts.add(tempInkEnt);
                Log.i(TAG, String.format("--debug-- [readPageEnt] loadEnt Page[%d]", i));

            } else { // OOM
                EngLog.e(TAG, "readPageEnt: happened OOM !!!!!");

                //  这些数据都是需要关心的参数
                {
                    EngLog.i(TAG, "readPageEnt: PageInfo.format_publicLength -> " + pageInfo.format_publicLength);

                    EngLog.i(TAG, "readPageEnt: fileHeadSize -> " + fileHeadSize);

                    EngLog.i(TAG, "readPageEnt: pageHeadSize -> " + pageHeadSize);
                    EngLog.i(TAG, "readPageEnt: format_to_pageLength -> " + format_to_pageLength);
                    EngLog.i(TAG, "readPageEnt: itemSize -> " + itemSize);
                }
                break;
            }
        }
        // Like the file info list, the ink list is replaced wholesale with what was read.
        pageInfo.pageEntInfo.getInkEntList().clear();
        pageInfo.pageEntInfo.getInkEntList().addAll(inkEnts);
        inkEnts.clear();

        return pageInfo.pageEntInfo;
        }
    }

    /**
     * Delegates to SinglePageEntTools.INSTANCE for files carrying the single-page verify string.
     */
    public static PageEntInfo readSinglePageEnt(String filePath, String DataCachePath) throws IOException {

        return SinglePageEntTools.INSTANCE.readSinglePageEnt(filePath, DataCachePath);
    }

    /**
     * Writes mPageEnt to filePath, overwriting it, and returns false without touching the disk
     * when the path is empty or the page is null. Other failures propagate as IOException.
     */
    public static boolean savePageEnt(String filePath, PageEntInfo mPageEnt) throws IOException {
        if (TextUtils.isEmpty(filePath) || mPageEnt == null) {
            return false;
        }
        
        // The order below fixes the layout: verify string, info block, file head, file info
        // blocks, ink head, ink blocks. The offset arithmetic further down depends on it.
        try (FileOutputStream mPageEntOutputStream = new FileOutputStream((filePath))) {

        // verify
        int saveLength = saveVerifyInfo(mPageEntOutputStream);

        // page entity info
        int pageInfoLength = writePageInfo(mPageEntOutputStream, mPageEnt);
        saveLength += pageInfoLength;

        // head size
        ByteArrayOutputStream entHeadDataArray = new ByteArrayOutputStream();
        DataOutputStream pageHeadDataOutStream = new DataOutputStream(entHeadDataArray);

        // 4 for the size int, 4 for the count, and 4 per file slot, e.g. 8 + 2 * 4 = 16 for two
        // files.
        int pageHeadSize = 4 + 4;
        for (int i = 0; i < mPageEnt.getFileInfoList().size(); i++) {
            pageHeadSize += 4;
        }
        pageHeadDataOutStream.writeInt(pageHeadSize);
        pageHeadDataOutStream.writeInt(mPageEnt.getFileInfoList().size());
        for (int i = 0; i < mPageEnt.getFileInfoList().size(); i++) {
            pageHeadDataOutStream.writeInt(0);
        }

        // Remembered separately because pageHeadSize is reused for the ink head, while the
        // patching step still needs the file head's size.
        int pageHeadSizeLength = pageHeadDataOutStream.size();
        entHeadDataArray.writeTo(mPageEntOutputStream);
        pageHeadDataOutStream.close();

        // file info blocks, each after the file head at the offset patched into its slot below
        ArrayList<Integer> fileHeadIndexList = new ArrayList<>(mPageEnt.getFileInfoList().size());
        int fileInfoDataSize = 0;
        for (int i = 0; i < mPageEnt.getFileInfoList().size(); i++) {
            FileInfo fileInfo = mPageEnt.getFileInfoList().get(i);
            ByteArrayOutputStream fileItemDataArray = new ByteArrayOutputStream();
            DataOutputStream fileItemOutStream = new DataOutputStream(fileItemDataArray);
            // A null or empty path is written as length 0, which readPageEnt treats as no path.
            byte[] filePathBytes = TextUtils.isEmpty(fileInfo.getFilePath()) ? new byte[0] : fileInfo.getFilePath().getBytes(StandardCharsets.UTF_8);
            fileItemOutStream.writeInt(4 + 2 + 2 + 4 + filePathBytes.length);
            fileItemOutStream.writeShort(fileInfo.getFileType());
            fileItemOutStream.writeShort(fileInfo.getFileUse());
            fileItemOutStream.writeInt(filePathBytes.length);
            fileItemOutStream.write(filePathBytes);
            // Absolute offset of this block: everything before the file head, plus the head, plus
            // earlier blocks. For example, with saveLength 66 and one 12-byte head, the first
            // block starts at 78.
            fileHeadIndexList.add(saveLength + pageHeadSize + fileInfoDataSize);
            fileInfoDataSize += fileItemOutStream.size();
            fileItemDataArray.writeTo(mPageEntOutputStream);
            fileItemOutStream.close();
        }

        // Absolute offset where the ink head starts, after the file head and file info blocks,
        // e.g. 66 + 8 = 74 with no files. getPageInkInfo adds the ink head size to get the first
        // ink block, 74 + 16 = 90 for two ink entries.
        int fileIndexListStartWrite = saveLength + pageHeadSize + fileInfoDataSize;

        // page
        entHeadDataArray = new ByteArrayOutputStream();
        // The ink head is built the same way as the file head, with zero slots filled in later by
        // the patching step.
        pageHeadDataOutStream = new DataOutputStream(entHeadDataArray);
        pageHeadSize = 4 + 4;
        for (int i = 0; i < mPageEnt.getInkEntList().size(); i++) {

            pageHeadSize += 4;
        }
        pageHeadDataOutStream.writeInt(pageHeadSize);
        pageHeadDataOutStream.writeInt(mPageEnt.getInkEntList().size());
        for (int i = 0; i < mPageEnt.getInkEntList().size(); i++) {
            pageHeadDataOutStream.writeInt(0);
        }

        // Absolute offset of the first ink slot. saveLength already includes the info block (16 +
        // 50 = 66). Add an 8-byte file head, no file info blocks and the ink head's own size and
        // count ints, and the slots start at 66 + 8 + 8 = 82.
        int pageFileLoadBalanceStart = saveLength + pageHeadSizeLength + fileInfoDataSize + 4 + 4;
        entHeadDataArray.writeTo(mPageEntOutputStream);
        pageHeadDataOutStream.close();

        PageInkInfo pageInkInfo = getPageInkInfo(mPageEnt, mPageEntOutputStream, fileIndexListStartWrite, pageHeadSize);

        // Closed before the file is reopened with RandomAccessFile, so all written bytes are on
        // disk when the patching step seeks into them.
        mPageEntOutputStream.close();

        // The header slots were written as placeholders because block sizes and offsets are only
        // known after the forward pass. This reopens the file to patch the length at offset 12, the
        // file-info offsets and the ink-block offsets.
        try (RandomAccessFile mPageEntRandomAccessFile = new RandomAccessFile(filePath, "rw")) {
        // Offset 12 is the 4-byte length placeholder right after the verify string.
        mPageEntRandomAccessFile.seek(12L);
        // Here pageHeadSize holds the ink head size and pageHeadSizeLength the file head size. The
        // sum is the file length minus the 12-byte verify string. With a 50-byte info block, an
        // 8-byte file head, no file info blocks, two ink slots (16) and 200 bytes of ink blocks it
        // is 50 + 4 + 8 + 0 + 16 + 200 = 278, for a 290-byte file.
        int entitySize = pageInfoLength + 4 + pageHeadSizeLength + fileInfoDataSize + pageHeadSize + pageInkInfo.inkEntDataSize;
        mPageEntRandomAccessFile.writeInt(entitySize);//second block save length
        // file info slots follow the file head's own size and count ints
        mPageEntRandomAccessFile.seek(saveLength + 4 + 4);
        for (int i = 0; i < fileHeadIndexList.size(); i++) {
            mPageEntRandomAccessFile.writeInt(fileHeadIndexList.get(i));
        }
        // With no ink entries there are no slots to patch.
        if (pageInkInfo.itemHeadIndexList.size() > 0) {
            mPageEntRandomAccessFile.seek(pageFileLoadBalanceStart);
            for (int i = 0; i < pageInkInfo.itemHeadIndexList.size(); i++) {
                mPageEntRandomAccessFile.writeInt(pageInkInfo.itemHeadIndexList.get(i));
            }
        }
        }
        }

        return true;
    }

    /**
     * Writes the 12-byte zero-padded verify string and a 0 length placeholder, and returns 16.
     * That is also the offset where the info block starts.
     */
    private static int saveVerifyInfo(FileOutputStream mPageEntOutputStream) throws IOException {
        ByteArrayOutputStream entHeadDataArray = new ByteArrayOutputStream();
        DataOutputStream pageHeadDataOutStream = new DataOutputStream(entHeadDataArray);

        byte[] buffer = new byte[12];
        byte[] verifyStringBytes = "ENTPAGEINFO".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(verifyStringBytes, 0, buffer, 0, verifyStringBytes.length);

        pageHeadDataOutStream.write(buffer);
        // Placeholder for the length that savePageEnt patches at offset 12 once the whole file is
        // written.
        pageHeadDataOutStream.writeInt(0);

        int saveLength = pageHeadDataOutStream.size();
        entHeadDataArray.writeTo(mPageEntOutputStream);
        pageHeadDataOutStream.close();
        return saveLength;
    }

    /**
     * Parses the info block that starts at offset 16, leaving the stream at the start of the file
     * head. The block's own size int counts toward infoSize.
     */
    private static PageInfo getPageInfo(DataInputStream dataInputStream) throws IOException {
        int infoSize = dataInputStream.readInt();
        // The size must fit in what remains of the stream, including the 4 bytes just read.
        checkLength(infoSize, 4, 4L + dataInputStream.available());

        byte[] infoBlock = new byte[infoSize - 4];
        if (dataInputStream.read(infoBlock) != infoBlock.length) {
            throw new IOException("getInfo 1");
        }
        // Absolute end of this block, e.g. 12 + 4 + 50 = 66 for a 50-byte block.
        int pageInfoLength = 12 + 4 + infoSize;

        DataInputStream entInfoHeadInputStream = new DataInputStream(new ByteArrayInputStream(infoBlock));
        PageEntInfo pageEntInfo = new PageEntInfo();
        int mPageDataVersion = entInfoHeadInputStream.readInt();

        pageEntInfo.setLastModifyTime(entInfoHeadInputStream.readLong());

        int titleLength = entInfoHeadInputStream.readInt();
        // Fixed bytes of an info block with empty strings, size int included: 4+4+8+4+8+4+2+4+4+2
        // = 44. The ext length int adds 4 more, making 48.
        int usedLength = 4 + 4 + 8 + 4 + 8 + 4
                + 2 + 4 + 4 + 2;
        if (titleLength > 0) {
            checkLength(titleLength, 0, entInfoHeadInputStream.available());
            byte[] byteTitle = new byte[titleLength];
            entInfoHeadInputStream.read(byteTitle);
            pageEntInfo.setTitle(new String(byteTitle, StandardCharsets.UTF_8));
            usedLength += titleLength;
        }
        pageEntInfo.setCreateTime(entInfoHeadInputStream.readLong());
        pageEntInfo.setPageFilletRadius(entInfoHeadInputStream.readFloat());
        pageEntInfo.setPageOrientation(entInfoHeadInputStream.readShort());
        pageEntInfo.setWidth(entInfoHeadInputStream.readInt());
        pageEntInfo.setHeight(entInfoHeadInputStream.readInt());
        pageEntInfo.setCoverIndex(entInfoHeadInputStream.readShort());
        // Without this length the reader could not know where the optional ext string ends.
        int extInfoLength = entInfoHeadInputStream.readInt(); //save extInfo length
        usedLength += 4;
        if (extInfoLength > 0) {
            checkLength(extInfoLength, 0, entInfoHeadInputStream.available());
            byte[] byteExtInfo = new byte[extInfoLength];
            entInfoHeadInputStream.read(byteExtInfo);
            usedLength += extInfoLength;
            pageEntInfo.setExtInfo(new String(byteExtInfo, StandardCharsets.UTF_8));
        }
        entInfoHeadInputStream.close();

        if (infoSize < usedLength) {
            throw new IOException("getInfo 2");
        }
        return new PageInfo(pageInfoLength, mPageDataVersion, pageEntInfo);
    }

    /**
     * Serialises the info block as its size int followed by the body. The body is built first
     * because the size has to precede it. Returns the block's full length.
     */
    private static int writePageInfo(FileOutputStream mPageEntOutputStream, PageEntInfo mPageEnt) throws IOException {
        ByteArrayOutputStream entHeadDataArray = new ByteArrayOutputStream();
        DataOutputStream entHeadDataOutStream = new DataOutputStream(entHeadDataArray);

        ByteArrayOutputStream bodyArray = new ByteArrayOutputStream();
        DataOutputStream bodyOutStream = new DataOutputStream(bodyArray);

        // Version written by this tool. readPageEnt reads the extended ink fields whenever it is 3
        // or more.
        bodyOutStream.writeInt(3);
        bodyOutStream.writeLong(mPageEnt.getLastModifyTime());

        if (TextUtils.isEmpty(mPageEnt.getTitle())) {
            bodyOutStream.writeInt(0);
        } else {
            byte[] titleStringBytes = mPageEnt.getTitle().getBytes(StandardCharsets.UTF_8);
            bodyOutStream.writeInt(titleStringBytes.length);
            bodyOutStream.write(titleStringBytes);
        }
        bodyOutStream.writeLong(mPageEnt.getCreateTime());
        bodyOutStream.writeFloat(mPageEnt.getPageFilletRadius());
        bodyOutStream.writeShort(mPageEnt.getPageOrientation());
        bodyOutStream.writeInt(mPageEnt.getWidth());
        bodyOutStream.writeInt(mPageEnt.getHeight());
        bodyOutStream.writeShort(mPageEnt.getCoverIndex());
        if (TextUtils.isEmpty(mPageEnt.getExtInfo())) {
            bodyOutStream.writeInt(0);
        } else {
            byte[] extInfoStringBytes = mPageEnt.getExtInfo().getBytes(StandardCharsets.UTF_8);
            bodyOutStream.writeInt(extInfoStringBytes.length);
            bodyOutStream.write(extInfoStringBytes);
        }

        // The stored size includes the 4-byte size int itself, matching getPageInfo's infoSize - 4
        // body read.
        entHeadDataOutStream.writeInt(bodyOutStream.size() + 4);
        bodyArray.writeTo(entHeadDataOutStream);
        bodyOutStream.close();

        int saveLength = entHeadDataOutStream.size();
        entHeadDataArray.writeTo(mPageEntOutputStream);
        entHeadDataOutStream.close();
        return saveLength;
    }

    /**
     * Writes each ink block to the stream and records its absolute offset. The first block starts
     * at the ink head offset plus the head size, e.g. 74 + 16 = 90 for two inks.
     */
    private static PageInkInfo getPageInkInfo(PageEntInfo mPageEnt, FileOutputStream mPageEntOutputStream, int verify_pageInfo_fileHeadSize, int inkEntHeadSize) throws IOException {
        ArrayList<Integer> itemHeadIndexList = new ArrayList<>(mPageEnt.getInkEntList().size());

        int savePageEntLength = verify_pageInfo_fileHeadSize + inkEntHeadSize;
        int inkEntDataSize = 0;
        for (int i = 0; i < mPageEnt.getInkEntList().size(); i++) {
            ByteArrayOutputStream itemBlockDataArray = new ByteArrayOutputStream();
            DataOutputStream itemBlockOutStream = new DataOutputStream(itemBlockDataArray);

            ByteArrayOutputStream bodyArray = new ByteArrayOutputStream();
            DataOutputStream bodyOutStream = new DataOutputStream(bodyArray);

            InkEnt item = mPageEnt.getInkEntList().get(i);

            // The type string is copied into a fixed 8-byte zero-padded field, which readPageEnt
            // trims back.
            byte[] pageType = new byte[8];
            System.arraycopy(item.getPageType().getBytes(StandardCharsets.UTF_8), 0, pageType, 0, item.getPageType().length());
            bodyOutStream.write(pageType);
            bodyOutStream.writeShort(item.getWidth());
            bodyOutStream.writeShort(item.getHeight());

            // A payload cached on disk takes priority over in-memory bytes. A missing or empty
            // cache file, or null or empty bytes, is written as length 0.
            if (!TextUtils.isEmpty(item.getDataCachePath())) {
                File inkEntDataCacheFile = new File(item.getDataCachePath());
                if (inkEntDataCacheFile.exists()) {
                    // The file is streamed in 8 KB chunks into the block body after its length is
                    // written.
                    int dataSize = (int) inkEntDataCacheFile.length();
                    Log.d(TAG, "getPageInkInfo: inkEnt cache file size = " + dataSize);
                    if (dataSize > 0) {
                        bodyOutStream.writeInt(dataSize);
                        try (InputStream mInputStream = new BufferedInputStream(Files.newInputStream(inkEntDataCacheFile.toPath()))) {
                            byte[] buffer = new byte[8192];
                            int componentLength;
                            while ((componentLength = mInputStream.read(buffer)) != -1) {
                                bodyOutStream.write(buffer, 0, componentLength);
                            }
                        }
                    } else {
                        bodyOutStream.writeInt(0);
                    }
                } else {
                    bodyOutStream.writeInt(0);
                }
            } else {
                byte[] dataBytes = item.getDataBytes();
                if (dataBytes == null || dataBytes.length <= 0) {
                    bodyOutStream.writeInt(0);
                } else {
                    bodyOutStream.writeInt(dataBytes.length);
                    bodyOutStream.write(dataBytes);
                }
            }

            if (TextUtils.isEmpty(item.getPdfFileId())) {
                bodyOutStream.writeInt(0);
            } else {
                byte[] pdfFileIdStringBytes = item.getPdfFileId().getBytes(StandardCharsets.UTF_8);
                bodyOutStream.writeInt(pdfFileIdStringBytes.length);
                bodyOutStream.write(pdfFileIdStringBytes);
            }
            bodyOutStream.writeInt(item.getPdfPageIndex());
            bodyOutStream.writeInt(item.getBackgroundColor());
            bodyOutStream.writeShort(item.getBgTextureIndex());

            // The 69 bytes of version 3 fields, always written so they match the version written
            // by writePageInfo.
            bodyOutStream.writeBoolean(item.isCustom());
            bodyOutStream.writeBoolean(item.isUseNewSize());
            bodyOutStream.writeInt(item.getMaxHeight());
            bodyOutStream.writeInt(item.getMaxWidth());
            bodyOutStream.writeInt(item.getSizeUnit());
            bodyOutStream.writeInt(item.getWidthMM());
            bodyOutStream.writeInt(item.getHeightMM());

            bodyOutStream.writeBoolean(item.isUnLimit());
            bodyOutStream.writeInt(item.getUnLimitStart());
            bodyOutStream.writeInt(item.getUnLimitEnd());
            bodyOutStream.writeInt(item.getUnLimitTop());
            bodyOutStream.writeInt(item.getUnLimitBottom());

            bodyOutStream.writeInt(item.getStandardWidth());
            bodyOutStream.writeInt(item.getExportLeft());
            bodyOutStream.writeInt(item.getExportTop());
            bodyOutStream.writeInt(item.getExportRight());
            bodyOutStream.writeInt(item.getExportBottom());

            bodyOutStream.writeBoolean(item.isFixSize());
            bodyOutStream.writeFloat(item.getFixWidth());

            bodyOutStream.writeBoolean(item.getUnLimitToNormal());
            bodyOutStream.writeInt(item.getPageSizeType());

            // Block size includes its own 4-byte int, matching the itemSize < 4 check in
            // readPageEnt.
            itemBlockOutStream.writeInt(bodyOutStream.size() + 4);
            // Blocks over the reader's size cap are only logged here. readPageEnt will stop at
            // such a block when the file is read back.
            if (bodyOutStream.size() + 4 > 800000000) {
                EngLog.i(TAG, "getPageInkInfo: itemSize -> " + (bodyOutStream.size() + 4));
                EngLog.i(TAG, "getPageInkInfo: verify_pageInfo_fileHeadSize -> " + verify_pageInfo_fileHeadSize);
                EngLog.i(TAG, "getPageInkInfo: inkEntHeadSize -> " + inkEntHeadSize);
            }
            bodyArray.writeTo(itemBlockOutStream);
            bodyOutStream.close();

            // The offset is recorded before being advanced, so each entry points at the start of
            // its own block.
            itemHeadIndexList.add(savePageEntLength);

            savePageEntLength += itemBlockOutStream.size();
            inkEntDataSize += itemBlockOutStream.size();

            itemBlockDataArray.writeTo(mPageEntOutputStream);
            itemBlockOutStream.close();

        }
        return new PageInkInfo(itemHeadIndexList, inkEntDataSize);
    }

    /**
     * Both bounds are inclusive. The length is returned unchanged so callers can check and assign
     * in one expression.
     */
    private static int checkLength(int length, int min, long max) throws IOException {
        if (length < min || length > max) {
            throw new IOException("invalid length: " + length);
        }
        return length;
    }

    /**
     * Opens the container and consumes the 12-byte verify string and the 4-byte length, leaving
     * the stream at offset 16. On any failure the stream is closed before the exception
     * propagates, so only a successful return hands ownership of the stream to the caller.
     */
    private static DataInputStream checkDataInputStream(String filePath, String DataCachePath, File entFile) throws IOException {
        if (!TextUtils.isEmpty(filePath) && entFile.exists() && entFile.length() != 0) {

            // A cache path that is given must already be an existing directory, because
            // readPageEnt writes ink payload files into it.
            if ((!TextUtils.isEmpty(DataCachePath)) && (!new File(DataCachePath).isDirectory())) {
                throw new IOException("checkDataInputStream error 2");
            }

            DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(Files.newInputStream(Paths.get(filePath))));
            try {

            // verify
            byte[] verifyString = new byte[12];
            if (dataInputStream.read(verifyString) != 12) {
                throw new IOException("checkDataInputStream error 3");
            }
            // verify
            if (!TextUtils.equals(new String(verifyString, StandardCharsets.UTF_8).trim(), "ENTPAGEINFO")) {
                throw new IOException("checkDataInputStream error 4");
            }

            // verify
            int saves = dataInputStream.readInt() + 12;
            if (saves < entFile.length()) {
                throw new IOException("checkDataInputStream 5");
            }
            return dataInputStream;
            } catch (IOException e) {
                dataInputStream.close();
                throw e;
            }
        } else {
            throw new IOException("checkDataInputStream error 1, filePath:" + filePath);
        }
    }
}
