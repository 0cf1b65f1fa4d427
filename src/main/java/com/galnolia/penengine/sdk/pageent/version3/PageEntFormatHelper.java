/*
 * Reads and writes a PageEnt container in big-endian order through DataInputStream and
 * DataOutputStream. The layout is a 12-byte magic head, a 4-byte total length, then size-prefixed
 * blocks: public head, file offset index, file entries, page offset index and page entries.
 * readPageEnt walks the file forward on one stream while tracking the absolute offset, so it can
 * skip ahead to each indexed entry, and builds a PageEntInfo. If a cache directory is given, page
 * ink data goes to .ent files instead of memory. savePageEnt writes the blocks in order with zero
 * placeholders and tracks absolute offsets, then reopens the file with RandomAccessFile to patch
 * the total length, both indexes, each page's size and the length of ink data streamed from cache
 * files.
 */
package com.galnolia.penengine.sdk.pageent.version3;

import android.text.TextUtils;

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
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * PageEnt 文件读写
 * 文件结构：格式头(12字节) + 格式数据长度(4字节) + 公共头 + 文件索引 + 文件列表 + Page索引 + Page列表
 */
public class PageEntFormatHelper {

    /**
     * The magic occupies 12 bytes although FORMAT_HEAD has 11 characters; the writer leaves the
     * 12th byte zero and the reader's trim removes it.
     */
    public static final int FORMAT_HEAD_SIZE = 12;
    public static final int FORMAT_FILE_LENGTH_SIZE = 4;

    public static final String FORMAT_HEAD = "ENTPAGEINFO";

    /**
     * @param filePath PageEnt文件路径
     * @param inkDataCacheDir 用于缓存 InkData 数据，若传空则InkData数据同正常逻辑加载到内存中
     * @return PageEnt数据
     * @throws IOException 文件格式或读取错误时
     */
    public PageEntInfo readPageEnt(String filePath, String inkDataCacheDir) throws IOException {
        File file = new File(filePath);
        // Rejects an empty path and a missing or zero-length file before any stream is opened; a
        // cache directory, when given, must already exist as a directory.
        if (TextUtils.isEmpty(filePath) || !file.exists() || file.length() == 0) {
            throw new IOException("read inputBytes error, filePath:" + filePath);
        } else if (!TextUtils.isEmpty(inkDataCacheDir) && !new File(inkDataCacheDir).isDirectory()) {
            throw new IOException("inkDataCacheDir is not file directory error");
        }

        FileInputStream fis = new FileInputStream(filePath);
        BufferedInputStream bis = new BufferedInputStream(fis);
        DataInputStream dis = new DataInputStream(bis);
        try {

        // Accumulates absolute offsets block by block. After the file index it equals the offset
        // of the first file entry, which the entry loop uses as its base for skipping.
        int indexStart = 0;

        //--------格式头
        byte fileHead[] = new byte[FORMAT_HEAD_SIZE];
        // A short read counts as an error, so a file shorter than 12 bytes fails here.
        if (dis.read(fileHead) != FORMAT_HEAD_SIZE) {
            throw new IOException("read format head error");
        } else {
            // The UTF-8 decode keeps the writer's trailing zero byte, and trim drops it because
            // trim strips characters up to the space.
            String str = new String(fileHead, StandardCharsets.UTF_8).trim();
            if (!TextUtils.equals(str, FORMAT_HEAD)) {
                throw new IOException("read format head error");
            }
            indexStart += FORMAT_HEAD_SIZE;
        }

        // This value counts every byte after the 12-byte magic, including the field itself, so a
        // file written by savePageEnt has 12 + formatLength equal to its length (a 106-byte file
        // stores 94). A file longer than declared is rejected.
        int formatLength = dis.readInt();
        if (indexStart + formatLength < file.length()) {
            throw new IOException("file length verify error");
        }
        indexStart += FORMAT_FILE_LENGTH_SIZE;

        PageEntInfo pageEnt = null;

        //--------公共头
        int publicHeadSize = dis.readInt();
        // Every block size includes its own 4-byte size field, hence the minimum of 4 and a body
        // buffer of size - 4 bytes.
        checkSize(publicHeadSize, 4, file.length(), "read public head size");
        indexStart += publicHeadSize;

        byte publicHead[] = new byte[publicHeadSize - 4];
        if (dis.read(publicHead) != publicHeadSize - 4) {
            throw new IOException("read public head error");
        }
        // The body is parsed from its own in-memory copy, so bytes past the known fields are
        // ignored and the main stream already stands at the next block.
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(publicHead));
        pageEnt = new PageEntInfo();
        pageEnt.setDataVersion(dataInputStream.readInt());
        pageEnt.setLastModifyTime(dataInputStream.readLong());
        int titleLen = dataInputStream.readInt();
        // 20 bytes so far: size field, version, modify time and title length.
        int publicReadLen = 4 + 4 + 8 + 4;
        if (titleLen > 0) {
            // Capping the title length at the body length keeps a corrupt value from allocating
            // more than the block holds.
            checkSize(titleLen, 1, publicHead.length, "read title length");
            byte title[] = new byte[titleLen];
            dataInputStream.read(title);
            pageEnt.setTitle(new String(title, StandardCharsets.UTF_8));
            publicReadLen += titleLen;
        }

        pageEnt.setCreateTime(dataInputStream.readLong());
        pageEnt.setPageFilletRadius(dataInputStream.readFloat());
        pageEnt.setPageOrientation(dataInputStream.readShort());
        pageEnt.setWidth(dataInputStream.readInt());
        pageEnt.setHeight(dataInputStream.readInt());
        pageEnt.setCoverIndex(dataInputStream.readShort());
        int extInfoLen = dataInputStream.readInt();
        // The fixed fields after the title add 28 bytes, so a head with no title and no ext info
        // needs at least 48 bytes.
        publicReadLen += 8 + 4 + 2 + 4 + 4 + 2 + 4;
        if (extInfoLen > 0) {
            checkSize(extInfoLen, 1, publicHead.length, "read ext info length");
            byte extInfo[] = new byte[extInfoLen];
            dataInputStream.read(extInfo);
            pageEnt.setExtInfo(new String(extInfo, StandardCharsets.UTF_8));
            publicReadLen += extInfoLen;
        }

        pageEnt.getDataVersion();

        dataInputStream.close();
        // The head may be larger than what was parsed, leaving trailing bytes unread, but never
        // smaller.
        if (publicHeadSize < publicReadLen) {
            throw new IOException("publicHeadSize < publicReadLength error");
        }

        //--------【索引区】
        int fileHeadSize = dis.readInt();
        // The file index block holds its size, a count and one absolute file offset per entry.
        checkSize(fileHeadSize, 4, file.length(), "read file head size");
        indexStart += fileHeadSize;
        int sizeFileHead = 4;

        byte fileHeadByte[] = new byte[fileHeadSize - 4];
        if (dis.read(fileHeadByte) != fileHeadSize - 4) {
            throw new IOException("read file head error");
        }
        DataInputStream fileDataInputStream = new DataInputStream(new ByteArrayInputStream(fileHeadByte));
        int count = fileDataInputStream.readInt();
        // Bounding count by body length / 4 limits the list allocation. A count one above what
        // fits still passes, and readInt then throws EOFException, which is an IOException.
        checkSize(count, 0, fileHeadByte.length / 4, "read file count");
        List<Integer> posList = new ArrayList<>(count);
        sizeFileHead += 4;
        for (int i = 0; i < count; i++) {
            posList.add(fileDataInputStream.readInt());
            sizeFileHead += 4;
        }

        fileDataInputStream.close();
        if (fileHeadSize < sizeFileHead) {
            throw new IOException("fileHeadSize < fileIndexReadLength error");
        }

        // Absolute position of the main stream, starting at the first file entry; both entry loops
        // use it to work out skips.
        int currentReadSize = indexStart;
        List<PageEntInfo.FileInfo> listTemp = new ArrayList<>(count);
        //--------文件列表
        for (int i = 0; i < count; i++) {
            int targetIndex = posList.get(i);
            // Skips only forward: when the stored offset is at or before the current position, the
            // entry is read where the stream stands. Example: at 76 with a target of 80, 4 bytes
            // are skipped.
            if (targetIndex > currentReadSize) {
                dis.skipBytes(targetIndex - currentReadSize);
                currentReadSize = targetIndex;
            }

            int itemSize = dis.readInt();
            checkSize(itemSize, 4, file.length(), "read file item size");
            byte itemSizeByte[] = new byte[itemSize - 4];
            if (dis.read(itemSizeByte) != itemSize - 4) {
                throw new IOException("read file item error");
            }
            // Advances by the declared entry size, which includes the size field, so the position
            // matches the stream once the whole body has been read.
            currentReadSize += itemSize;

            DataInputStream isItem = new DataInputStream(new ByteArrayInputStream(itemSizeByte));
            PageEntInfo.FileInfo fileInfo = new PageEntInfo.FileInfo();
            fileInfo.setFileType(isItem.readShort());
            fileInfo.setFiltUse(isItem.readShort());
            int len = isItem.readInt();
            // 12 bytes: size, type, use and path length.
            int pageDataReadLength = 4 + 2 + 2 + 4;
            if (len > 0) {
                checkSize(len, 1, itemSizeByte.length, "read file path length");
                byte data[] = new byte[len];
                isItem.read(data);
                fileInfo.setFilePath(new String(data, StandardCharsets.UTF_8));
                pageDataReadLength += len;
            }

            isItem.close();
            if (itemSize < pageDataReadLength) {
                throw new IOException("itemSize < pageDataReadLength error");
            }

            listTemp.add(fileInfo);
        }
        // Clears first so the result holds exactly the parsed entries.
        pageEnt.getFileInfoList().clear();
        pageEnt.getFileInfoList().addAll(listTemp);
        listTemp.clear();

        //--------Page索引
        int pageHeadSize = dis.readInt();
        checkSize(pageHeadSize, 4, file.length(), "read page head size");
        // Assumes the page index starts right where the last file entry ends; after this step the
        // value is the offset of the first page entry.
        currentReadSize += pageHeadSize;
        int sizePageHead = 4;

        byte pageHeadByte[] = new byte[pageHeadSize - 4];
        if (dis.read(pageHeadByte) != pageHeadSize - 4) {
            throw new IOException("read page head error");
        }
        DataInputStream pageDataInputStream = new DataInputStream(new ByteArrayInputStream(pageHeadByte));
        int pageCount = pageDataInputStream.readInt();
        // The same bound as the file count: at most one more than the body can hold, and an
        // overshoot fails with EOFException.
        checkSize(pageCount, 0, pageHeadByte.length / 4, "read page count");
        List<Integer> pagePosList = new ArrayList<>(pageCount);
        sizePageHead += 4;

        for (int i = 0; i < pageCount; i++) {
            pagePosList.add(pageDataInputStream.readInt());
            sizePageHead += 4;
        }
        pageDataInputStream.close();
        if (pageHeadSize < sizePageHead) {
            throw new IOException("pageHeadSize < pageIndexReadLength error");
        }

        List<PageEntInfo.InkEnt> listPage = new ArrayList<>(pageCount);
        //--------Page列表
        for (int i = 0; i < pageCount; i++) {
            int targetIndex = pagePosList.get(i);
            if (targetIndex > currentReadSize) {
                dis.skipBytes(targetIndex - currentReadSize);
                currentReadSize = targetIndex;
            }

            PageEntInfo.InkEnt inkEnt = new PageEntInfo.InkEnt();

            // Page entries are read straight from the main stream, with no buffered copy, so each
            // field consumed here moves the file position. itemSize serves only for offset
            // tracking and the closing size check.
            int itemSize = dis.readInt();
            currentReadSize += itemSize;

            byte[] pageType = new byte[8];
            dis.read(pageType);
            // The page type is an 8-byte field, zero-padded by the writer and trimmed before
            // lookup.
            inkEnt.setPageType(PageType.getPageType(new String(pageType, StandardCharsets.UTF_8).trim()));
            inkEnt.setWidth(dis.readShort());
            inkEnt.setHeight(dis.readShort());
            int length = dis.readInt();
            // 20 bytes: size, type, width, height and data length.
            int pageDataReadLength = 4 + 8 + 2 + 2 + 4;
            if (length > 0) {
                checkSize(length, 1, file.length(), "read page data length");
                // Without a cache directory the data stays in memory. With one, it goes to a fresh
                // random-named .ent file in that directory, and only the file's path is stored.
                if (TextUtils.isEmpty(inkDataCacheDir)) {
                    byte[] data = new byte[length];
                    dis.read(data);
                    inkEnt.setDataBytes(data);
                } else {
                    // Data above 8192 bytes is streamed in 8192-byte chunks, so no full-length
                    // array is built. Example: 20000 bytes give two full chunks, then a residue of
                    // 3616. Exactly 16384 gives one chunk in the loop, then a residue of 8192,
                    // because the loop needs strictly more than 8192 bytes left.
                    if (length > 8192) {
                        File dataDir = new File(inkDataCacheDir);
                        if (!dataDir.exists() && dataDir.isDirectory()) {
                            dataDir.mkdirs();
                        }
                        File fileData = new File(inkDataCacheDir + File.separator + UUID.randomUUID().toString() + ".ent");
                        FileOutputStream fos = new FileOutputStream(fileData);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        try {
                            byte[] buf = new byte[8192];
                            int tem = 0;
                            while (length - tem > 8192) {
                                // readFully fills each chunk completely or throws EOFException at
                                // end of file.
                                dis.readFully(buf);
                                tem += buf.length;
                                bos.write(buf);
                            }
                            if (length - tem > 0) {
                                int residue = length - tem;
                                byte[] bufS = new byte[residue];
                                dis.readFully(bufS);
                                bos.write(bufS);
                            }
                        } finally {
                            bos.close();
                            fos.close();
                        }
                        // savePageEnt later copies the data back from this absolute path.
                        inkEnt.setDataCachePath(fileData.getAbsolutePath());
                    } else {
                        // 8192 bytes or fewer are read into one array and then written to the
                        // cache file in a single call.
                        byte[] data = new byte[length];
                        dis.read(data);

                        String fileName = UUID.randomUUID().toString() + ".ent";
                        File dataDir = new File(inkDataCacheDir);
                        if (!dataDir.exists() && dataDir.isDirectory()) {
                            dataDir.mkdirs();
                        }
                        File fileData = new File(inkDataCacheDir + File.separator + fileName);
                        FileOutputStream fos = new FileOutputStream(fileData);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        bos.write(data);
                        bos.close();
                        fos.close();
                        inkEnt.setDataCachePath(fileData.getAbsolutePath());
                    }
                }
                pageDataReadLength += length;
            }

            // A PDF file id length of 0 means no id, and no bytes follow.
            length = dis.readInt();
            pageDataReadLength += 4;
            if (length > 0) {
                checkSize(length, 1, file.length(), "read pdf file id length");
                byte[] pdfFileID = new byte[length];
                dis.read(pdfFileID);
                inkEnt.setPdfFileId(new String(pdfFileID, StandardCharsets.UTF_8));
                pageDataReadLength += length;
            }
            inkEnt.setPdfPageIndex(dis.readInt());
            inkEnt.setBackgroundColor(dis.readInt());
            inkEnt.setBgTextureIndex(dis.readShort());
            pageDataReadLength += 4 + 4 + 2;

            // Reading fewer bytes than itemSize is allowed; the next entry's offset skip jumps
            // over the rest, but only reading more fails.
            if (itemSize < pageDataReadLength) {
                throw new IOException("itemSize < pageDataReadLength error");
            }
            listPage.add(inkEnt);
        }

        pageEnt.getList().clear();
        pageEnt.getList().addAll(listPage);
        listPage.clear();

        return pageEnt;
        } finally {
            // Closing the DataInputStream also closes the buffered and file streams beneath it, on
            // success and on failure.
            dis.close();
        }
    }

    /**
     * Accepts size in the inclusive range [min, max]; max is a long so the file length can be
     * passed directly. Example: a block size of 4 with a minimum of 4 passes.
     */
    private static void checkSize(int size, int min, long max, String name) throws IOException {
        if (size < min || size > max) {
            throw new IOException(name + " error");
        }
    }

    /**
     * Returns false for an empty path or a null pageEnt without touching the file. Otherwise it
     * creates or overwrites the file and returns true after patching; I/O errors propagate.
     */
    public boolean savePageEnt(String filePath, PageEntInfo pageEnt) throws IOException {
        if (TextUtils.isEmpty(filePath)
                || pageEnt == null) {
            return false;
        }

        FileOutputStream fos = new FileOutputStream(filePath);
        DataOutputStream dos = new DataOutputStream(fos);
        try {

        //--------格式头
        ByteArrayOutputStream fileHeadOS = new ByteArrayOutputStream();
        DataOutputStream fileHeadDOS = new DataOutputStream(fileHeadOS);


        byte fileHead[] = new byte[FORMAT_HEAD_SIZE];
        byte[] temp = FORMAT_HEAD.getBytes(StandardCharsets.UTF_8);
        // Copies the 11 magic bytes, leaving the 12th byte zero.
        System.arraycopy(temp, 0, fileHead, 0, 11);
        fileHeadDOS.write(fileHead);

        fileHeadDOS.writeInt(0);//格式数据长度，保存后回填
        // 16: the offset where the public head begins, just past the magic and the length
        // placeholder.
        int formatColStart = fileHeadDOS.size();
        fileHeadOS.writeTo(dos);
        fileHeadDOS.close();

        //--------公共头
        int pageDataStart = formatColStart;
        ByteArrayOutputStream publicHeadOS = new ByteArrayOutputStream();
        DataOutputStream publicHeadDOS = new DataOutputStream(publicHeadOS);

        ByteArrayOutputStream publicHeadItemOS = new ByteArrayOutputStream();
        DataOutputStream publicHeadItemDOS = new DataOutputStream(publicHeadItemOS);
        // The data version is always written as 1, whatever pageEnt holds.
        publicHeadItemDOS.writeInt(1);
        publicHeadItemDOS.writeLong(pageEnt.getLastModifyTime());
        // A null or empty title is written as length 0 with no bytes, which the reader treats as
        // absent.
        if (TextUtils.isEmpty(pageEnt.getTitle())) {
            publicHeadItemDOS.writeInt(0);
        } else {
            byte[] data = pageEnt.getTitle().getBytes(StandardCharsets.UTF_8);
            publicHeadItemDOS.writeInt(data.length);
            publicHeadItemDOS.write(data);
        }

        publicHeadItemDOS.writeLong(pageEnt.getCreateTime());
        publicHeadItemDOS.writeFloat(pageEnt.getPageFilletRadius());
        publicHeadItemDOS.writeShort(pageEnt.getPageOrientation());
        publicHeadItemDOS.writeInt(pageEnt.getWidth());
        publicHeadItemDOS.writeInt(pageEnt.getHeight());
        publicHeadItemDOS.writeShort(pageEnt.getCoverIndex());
        if (TextUtils.isEmpty(pageEnt.getExtInfo())) {
            publicHeadItemDOS.writeInt(0);
        } else {
            byte[] data = pageEnt.getExtInfo().getBytes(StandardCharsets.UTF_8);
            publicHeadItemDOS.writeInt(data.length);
            publicHeadItemDOS.write(data);
        }
        publicHeadItemDOS.close();

        // The block size is 4 plus the body; with an empty title and ext info the body is 44
        // bytes, giving 48.
        publicHeadDOS.writeInt(4 + publicHeadItemDOS.size());//公共头长度
        publicHeadItemOS.writeTo(publicHeadDOS);
        int publicHeadSize = publicHeadDOS.size();
        pageDataStart += publicHeadSize;
        publicHeadOS.writeTo(dos);
        publicHeadDOS.close();

        //--------【索引区】
        ByteArrayOutputStream fileHeadDataOS = new ByteArrayOutputStream();
        DataOutputStream fileHeadDataDOS = new DataOutputStream(fileHeadDataOS);

        int size = 4 + 4;
        // Points past the size and count fields at the first placeholder slot. Example: with a
        // 48-byte public head the index starts at 64 and the slots at 72.
        int fileIndexStart = pageDataStart + size;
        for (int i = 0; i < pageEnt.getFileInfoList().size(); i++) {
            size += 4;
        }

        fileHeadDataDOS.writeInt(size);
        fileHeadDataDOS.writeInt(pageEnt.getFileInfoList().size());
        // 文件位置索引占位，保存后回填
        for (int i = 0; i < pageEnt.getFileInfoList().size(); i++) {
            fileHeadDataDOS.writeInt(0);
        }

        // The whole public head including its size field; size() still reports the count after
        // close.
        int publicHeadDataSize = publicHeadDOS.size();
        int fileHeadItemDataSize = fileHeadDataDOS.size();

        fileHeadDataOS.writeTo(dos);
        fileHeadDataDOS.close();

        int[] indexFile = new int[pageEnt.getFileInfoList().size()];
        int fileHeadDataSize = 0;
        // pageDataStart is now the offset of the first file entry.
        pageDataStart += fileHeadItemDataSize;
        for (int i = 0; i < pageEnt.getFileInfoList().size(); i++) {
            ByteArrayOutputStream fileItemHeadOS = new ByteArrayOutputStream();
            DataOutputStream fileItemHeadDOS = new DataOutputStream(fileItemHeadOS);

            ByteArrayOutputStream fileItemDataOS = new ByteArrayOutputStream();
            DataOutputStream fileItemDataDOS = new DataOutputStream(fileItemDataOS);

            PageEntInfo.FileInfo fileInfo = pageEnt.getFileInfoList().get(i);
            fileItemDataDOS.writeShort(fileInfo.getFileType());
            fileItemDataDOS.writeShort(fileInfo.getFiltUse());
            if (TextUtils.isEmpty(fileInfo.getFilePath())) {
                fileItemDataDOS.writeInt(0);
            } else {
                byte[] data = fileInfo.getFilePath().getBytes(StandardCharsets.UTF_8);
                fileItemDataDOS.writeInt(data.length);
                fileItemDataDOS.write(data);
            }
            fileItemDataDOS.close();

            // The entry size includes its 4-byte size field; a 10-byte path gives 4 + 2 + 2 + 4 +
            // 10 = 22.
            fileItemHeadDOS.writeInt(4 + fileItemDataDOS.size());

            fileItemDataOS.writeTo(fileItemHeadDOS);

            // Records the entry's absolute start for patching slot i of the file index.
            indexFile[i] = pageDataStart;
            pageDataStart += fileItemHeadDOS.size();
            fileHeadDataSize += fileItemHeadDOS.size();
            fileItemHeadOS.writeTo(dos);
            fileItemHeadDOS.close();
        }

        //--------Page列表
        ByteArrayOutputStream pageHeadOS = new ByteArrayOutputStream();
        DataOutputStream pageHeadDOS = new DataOutputStream(pageHeadOS);

        // Offset of the first page index slot, past the index's size and count fields.
        int pageIndexSize = pageDataStart + 4 + 4;
        int sizePage = 4 + 4;
        for (int i = 0; i < pageEnt.getList().size(); i++) {
            sizePage += 4;
        }

        pageHeadDOS.writeInt(sizePage);
        pageHeadDOS.writeInt(pageEnt.getList().size());

        // pageDataStart is now the offset of the first page entry.
        pageDataStart += sizePage;

        // Per-page patch tables. indexPage and indexPageStart both hold entry start offsets.
        // indexPageTotal holds entry sizes. dataPageIndex holds the offset of a data-length field
        // to patch, with 0 meaning none, and dataPageTotal holds the value written there.
        int[] indexPage = new int[pageEnt.getList().size()];
        int[] dataPageIndex = new int[pageEnt.getList().size()];
        int[] dataPageTotal = new int[pageEnt.getList().size()];
        int[] indexPageStart = new int[pageEnt.getList().size()];
        int[] indexPageTotal = new int[pageEnt.getList().size()];

        // Page位置索引占位，保存后回填
        for (int i = 0; i < pageEnt.getList().size(); i++) {
            pageHeadDOS.writeInt(0);
        }

        // Starts with the page index block size and then adds each page entry, so the total length
        // covers both.
        int pageItemDataSize = pageHeadDOS.size();
        pageHeadOS.writeTo(dos);
        pageHeadDOS.close();
        //--------Page列表
        for (int i = 0; i < pageEnt.getList().size(); i++) {
            int itemPageSize = 0;

            PageEntInfo.InkEnt inkEnt = pageEnt.getList().get(i);
            // The entry size is unknown until the whole entry is written, so this zero is patched
            // later at indexPageStart.
            dos.writeInt(itemPageSize);//条目长度，保存后回填

            byte[] pageType = new byte[8];
            // Copies as many bytes as the value has characters into the 8-byte field and zero-pads
            // the rest. The value must fit in 8 bytes, or arraycopy throws.
            System.arraycopy(inkEnt.getPageType().getValue().getBytes(StandardCharsets.UTF_8), 0, pageType, 0, inkEnt.getPageType().getValue().length());
            dos.write(pageType);
            dos.writeShort(inkEnt.getWidth());
            dos.writeShort(inkEnt.getHeight());
            itemPageSize += 4 + 8 + 2 + 2;

            // Works as a flag: it becomes 1 once a data length and its bytes are written, and
            // stays 0 when nothing was written.
            int itemSize = 0;
            // A set cache path takes precedence and in-memory bytes are then never written; if
            // that file is missing, the page gets a data length of 0.
            if (!TextUtils.isEmpty(inkEnt.getDataCachePath())) {
                File tep = new File(inkEnt.getDataCachePath());
                if (tep.exists()) {
                    // 数据长度字段位置：条目长度4 + 类型8 + 宽2 + 高2
                    dataPageIndex[i] = pageDataStart + 16;
                    // The length is unknown until the file is copied, so a zero goes here and is
                    // patched later with dataPageTotal.
                    dos.writeInt(itemSize);
                    itemPageSize += 4;
                    FileInputStream fis = new FileInputStream(tep);
                    try {
                    byte[] buf = new byte[8 * 1024];
                    int len;
                    // Copies the cache file in 8 KiB chunks, counting the bytes toward both the
                    // entry size and the data length.
                    while ((len = fis.read(buf)) != -1) {
                        dos.write(buf, 0, len);
                        itemPageSize += len;
                        itemSize += len;
                    }
                    } finally {
                        fis.close();
                    }
                    dataPageTotal[i] = itemSize;
                    itemSize = 1;
                }
            } else {
                if (inkEnt.getDataBytes() != null && inkEnt.getDataBytes().length > 0) {
                    // The length is known up front and written directly, so 0 marks that no patch
                    // is needed. A real field offset is always above 16, so 0 cannot clash with
                    // it.
                    dataPageIndex[i] = 0;
                    dos.writeInt(inkEnt.getDataBytes().length);
                    dos.write(inkEnt.getDataBytes());
                    itemPageSize += 4 + inkEnt.getDataBytes().length;
                    dataPageTotal[i] = inkEnt.getDataBytes().length;
                    itemSize = 1;
                }
            }
            // Pages without data get a length of 0, which the reader treats as no data.
            if (itemSize == 0) {
                dataPageIndex[i] = 0;
                dataPageTotal[i] = 0;
                dos.writeInt(0);
                itemPageSize += 4;
            }

            if (TextUtils.isEmpty(inkEnt.getPdfFileId())) {
                dos.writeInt(0);
                itemPageSize += 4;
            } else {
                byte[] data = inkEnt.getPdfFileId().getBytes(StandardCharsets.UTF_8);
                dos.writeInt(data.length);
                itemPageSize += 4;
                dos.write(data);
                itemPageSize += data.length;
            }
            dos.writeInt(inkEnt.getPdfPageIndex());
            dos.writeInt(inkEnt.getBackgroundColor());
            dos.writeShort(inkEnt.getBgTextureIndex());
            itemPageSize += 4 + 4 + 2;

            // The entry's absolute start is used both as its index slot value and as the place to
            // patch its size.
            indexPage[i] = pageDataStart;
            indexPageStart[i] = pageDataStart;
            indexPageTotal[i] = itemPageSize;
            pageDataStart += itemPageSize;
            pageItemDataSize += itemPageSize;
        }

        dos.close();

        // Mode "rw" keeps the existing bytes, so each seek and write overwrites a placeholder in
        // place.
        RandomAccessFile randomFile = new RandomAccessFile(filePath, "rw");
        try {
        randomFile.seek(FORMAT_HEAD_SIZE);
        // The sum is public head + 4 for this field + file entries + file index + page index and
        // entries, which equals the file length minus 12. Example: a 48-byte head, one 22-byte
        // file entry, a 12-byte file index and no pages (an 8-byte page index) give 94 for a
        // 106-byte file.
        randomFile.writeInt(publicHeadDataSize + 4 + fileHeadDataSize + fileHeadItemDataSize + pageItemDataSize);

        if (indexFile.length > 0) {
            randomFile.seek(fileIndexStart);
            // The slots are contiguous, so a single seek is enough to write all file offsets.
            for (int i = 0; i < indexFile.length; i++) {
                randomFile.writeInt(indexFile[i]);
            }
        }

        if (indexPage.length > 0) {
            randomFile.seek(pageIndexSize);
            for (int i = 0; i < indexPage.length; i++) {
                randomFile.writeInt(indexPage[i]);
            }
        }

        if (indexPageTotal.length > 0) {
            // Each page size sits at the start of its own entry, so every write needs its own
            // seek.
            for (int i = 0; i < indexPageTotal.length; i++) {
                randomFile.seek(indexPageStart[i]);
                randomFile.writeInt(indexPageTotal[i]);
            }
        }

        if (dataPageIndex.length > 0) {
            for (int i = 0; i < dataPageIndex.length; i++) {
                // A zero entry means the length was already written correctly, so it is skipped.
                if (dataPageIndex[i] > 0) {
                    randomFile.seek(dataPageIndex[i]);
                    randomFile.writeInt(dataPageTotal[i]);
                }
            }
        }
        } finally {
            randomFile.close();
        }
        return true;
        } finally {
            // Closes the output stream when writing throws before the explicit close; on the
            // normal path it has already been closed.
            dos.close();
        }
    }
}
