package com.miui.common.tool;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";
    /**
     * 缓冲区大小
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * 最大文件总大小
     */
    private static final long MAX_TOTAL_FILE_SIZE = (long) 1024 * 1024;
    /**
     * 最大文件数量
     */
    private static final long MAX_FILE_COUNT = 2000;

    /**
     * 把一个文件压缩成zip文件
     *
     * @param rootPath      要压缩的文件的根路径
     * @param filePath      要压缩的相对路径和文件名
     * @param zipOutputSteam 已存在的zipOutStream，文件将被放入这个zip流中
     */
    private static void ZipFiles(String rootPath, String filePath, ZipOutputStream zipOutputSteam) {
        // A null stream makes the whole subtree a no-op.
        if (zipOutputSteam == null) {
            return;
        }

        // rootPath must end with a separator, and filePath is both the path under root and the
        // entry name. For example, "/a/" + "b/c.txt" reads /a/b/c.txt into entry "b/c.txt".
        File file = new File(rootPath + filePath);// 新建文件对象
        if (file.isFile()) {// 判断是否是文件
            ZipFileEntry(filePath, file, zipOutputSteam);
        } else {// 否则是文件夹
            // Anything that is not a regular file goes here, including a missing path. For a
            // missing path, listFiles returns null and nothing is written.
            ZipFileFolder(rootPath, filePath, file, zipOutputSteam);
        }
    }

    /**
     * 压缩文件夹中的文件
     *
     * @param filePath     文件名
     * @param file         当前要压缩的文件（夹）名
     * @param zipOutputSteam  zipOutStream
     */
    private static void ZipFileEntry(String filePath, File file, ZipOutputStream zipOutputSteam) {
        // IO errors are printed and not rethrown, and zipping continues with the next file.
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE)) {
            byte[] bufs = new byte[BUFFER_SIZE];
            ZipEntry zipEntry = new ZipEntry(filePath);// 创建ZIP实体，并添加进压缩包
            zipOutputSteam.putNextEntry(zipEntry);

            // 读取待压缩的文件并写进压缩包里
            int read;
            while ((read = bis.read(bufs)) > 0) {
                zipOutputSteam.write(bufs, 0, read);
            }
            zipOutputSteam.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩文件夹中的文件
     *
     * @param filePath     相对文件名
     * @param file         当前要压缩的文件（夹）名
     * @param zipOutputSteam  zipOutStream
     */
    private static void ZipFileFolder(String rootPath, String filePath, File file, ZipOutputStream zipOutputSteam) {
        File[] files = file.listFiles();// 取出文件夹中的文件(或子文件夹)
        if (files == null) {
            return;
        }

        // 如果文件夹为空，则只需在目的地zip文件中写入一个目录进入点
        if (files.length == 0) {
            addEmptyDirectoryEntry(filePath, zipOutputSteam);
        } else {
            processDirectoryContents(files, rootPath, filePath, zipOutputSteam);
        }
    }

    /**
     * 如果文件夹为空，则只需在目的地 ZIP 文件中写入一个目录条目
     * <p>
     * 此方法用于处理空目录的情况，以确保当压缩包中包含空目录时，该目录能够在解压后保留
     *
     * @param directory     目录的名称，用于在 ZIP 文件中标识这个空目录
     * @param zipOutputSteam 用于写入 ZIP 文件的输出流
     */
    private static void addEmptyDirectoryEntry(String directory, ZipOutputStream zipOutputSteam) {
        try {
            // 明确给定文件夹一个目录条目。
            zipOutputSteam.putNextEntry(new ZipEntry(directory + File.separator));
            zipOutputSteam.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理目录内容的压缩操作
     * <p>
     * 该方法遍历给定的文件列表，并将每个文件（或子目录）添加到压缩输出流中如果是普通文件，它将被压缩如果是目录，则会递归处理该目录下的所有文件
     *
     * @param files     目录下的文件列表
     * @param rootPath  压缩包的根路径，用于构建文件的相对路径
     * @param filePath  当前目录的相对路径，用于构建文件的相对路径
     * @param zipOutputSteam 压缩输出流，用于写入压缩数据
     */
    private static void processDirectoryContents(File[] files, String rootPath, String filePath, ZipOutputStream zipOutputSteam) {
        // 如果文件夹不为空，递归压缩其中的每个文件。
        for (File subFile : files) {
            // Entry names keep the top folder name and the nesting, for example "notes/img/1.png".
            ZipFiles(rootPath, filePath + File.separator + subFile.getName(), zipOutputSteam);
        }
    }

    /**
     * 把文件夹压缩成zip文件
     *
     * @param sourceFolderPath 需要压缩的文件夹路径
     * @param zipsPath         压缩文件夹路径
     * @param zipName          压缩文件名
     */
    public void zipFolder(String sourceFolderPath, String zipsPath, String zipName) {
        // The archive is rooted at the source folder's name because its parent becomes rootPath.
        // The output directory is created if missing, and if that fails nothing is written. Errors
        // are printed, not thrown.
        File sourceFile = new File(sourceFolderPath);
        File zipFiles = new File(zipsPath);
        if (!zipFiles.exists() && !zipFiles.mkdirs()) {
            return;
        }

        ZipOutputStream zipOutputSteam = null;

        try {
            zipFiles = new File(zipFiles, zipName);
            //此处传递文件路径时可以处理包含子目录的更复杂文件夹结构
            FileOutputStream fileOutputStream = new FileOutputStream(zipFiles);
            zipOutputSteam = new ZipOutputStream(fileOutputStream);
            ZipFiles(sourceFile.getParent() + File.separator, sourceFile.getName(), zipOutputSteam);
            // Flush and fd sync run before close. Closing the zip stream in finally finishes the
            // archive and also closes fileOutputStream.
            zipOutputSteam.flush();
            fileOutputStream.getFD().sync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeResource(zipOutputSteam);
        }
    }

    /**
     * 关闭资源的方法，用于关闭给定的Closeable类型资源
     * 如果资源不是null，则尝试调用其close方法来释放资源
     * 如果在关闭过程中发生IOException，将打印异常堆栈信息
     *
     * @param resource 实现Closeable接口的资源对象，用于需要关闭的资源
     */
    private void closeResource(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除目录
     *
     * @param directory 需要删除的目录
     * @return true:成功, false:失败
     */
    public static boolean deleteDirectory(File directory) {
        // Depth-first: children are removed before their directory. The first failure stops and
        // returns false, leaving the rest in place. A plain file is simply deleted.
        if (directory.isDirectory()) {
            String[] children = directory.list();
            // 递归删除目录中的子目录下
            for (String s : children) {
                boolean success = deleteDirectory(new File(directory, s));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return directory.delete();
    }

    /**
     * 解压缩文件
     *
     * @param zipFileName zip文件名
     * @param folderPath  目标目录
     */
    public static void unZip(String zipFileName, String folderPath) {
        // Limits are 2000 entries and 1 MiB (1,048,576 bytes) written in total. Errors, including
        // a limit being hit, are logged, not thrown, and entries extracted before the error stay
        // on disk.
        File targetFolderPathFolder;
        try {
            Logger.INSTANCE.d(TAG, "unZip targetFolder:" + folderPath);
            targetFolderPathFolder = new File(folderPath);
            // 判断目标目录是否存在，不存在则创建
            if (!targetFolderPathFolder.exists()) {
                targetFolderPathFolder.mkdirs();
            }

            ZipFile zipFile = new ZipFile(zipFileName);
            try {
            Logger.INSTANCE.d(TAG, "unZip zipFileName:" + zipFileName + " size:" + zipFile.size());
            long fileCount = 0;
            long totalFileSize = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                fileCount++;
                // The count is checked before extraction, so entry 2001 throws and is never
                // written.
                zipBombCheckFile(fileCount);
                ZipEntry zipEntry = entries.nextElement();
                long singleFileSize = unZipChild(zipFile, zipEntry, folderPath);
                totalFileSize += singleFileSize;
                // The total uses bytes actually written, not the sizes declared in the archive,
                // and it is checked after the entry is written. unZipChild stops writing an entry
                // once it passes the limit, so an oversized entry fails here.
                zipBombCheckSize(totalFileSize);
            }
            } finally {
                zipFile.close();
            }
            Logger.INSTANCE.d(TAG, "unZip all file:" + Arrays.toString(targetFolderPathFolder.list()));
        } catch (IOException e) {
            Logger.INSTANCE.e(TAG, "unZip error:" + e.getMessage());
        }

    }

    /**
     * 解压单个条目，返回写出的字节数，出错时返回0
     */
    public static int unZipChild(ZipFile zipFile, ZipEntry zipEntry, String folderPath) {
        // Returns the bytes written for a file entry, and 0 for a directory entry or on any error.
        // Errors are logged and do not stop the caller. Writing stops once an entry passes
        // MAX_TOTAL_FILE_SIZE, and the count returned is then above that limit.
        int readCount = 0;
        try {
            if (zipEntry.isDirectory()){
                // 创建路径
                String dirstr = new File(folderPath, zipEntry.getName()).getPath();
                if (!new File(dirstr).getCanonicalPath().startsWith(new File(folderPath).getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry is outside of the target folder: " + zipEntry.getName());
                }
                new File(dirstr).mkdirs();
                Logger.INSTANCE.d(TAG, "unZipChild mkdirs " + dirstr);
            } else {
                File outFile = new File(folderPath, zipEntry.getName());
                // 拒绝解压到目标目录之外的条目
                String folderCanonicalPath = new File(folderPath).getCanonicalPath() + File.separator;
                if (!outFile.getCanonicalPath().startsWith(folderCanonicalPath)) {
                    throw new IOException("Entry is outside of the target folder: " + zipEntry.getName());
                }
                outFile.getParentFile().mkdirs();
                // 读取文件内容
                try (InputStream inputStream = zipFile.getInputStream(zipEntry);
                     FileOutputStream outputStream = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer))>0) {
                        outputStream.write(buffer, 0, len);
                        readCount += len;
                        if (readCount > MAX_TOTAL_FILE_SIZE) {
                            break;
                        }
                    }
                    Logger.INSTANCE.d(TAG, "outputStream zipFile size:" + readCount);
                }
            }
        } catch (Exception e){
            Logger.INSTANCE.e(TAG, "unZipChild error:" + e.getMessage());
            return 0;
        }
        return readCount;
    }

    // 文件数量检测
    private static void zipBombCheckFile(long fileCount) throws IOException {
        if (fileCount > MAX_FILE_COUNT){
            throw new IOException("The ZIP package contains too many files." + fileCount);
        }
    }

    // 文件大小检测
    private static void zipBombCheckSize(long totalFileSize) throws IOException {
        if (totalFileSize > MAX_TOTAL_FILE_SIZE) {
            throw new IOException("Zip Bomb! The size of the file extracted from the ZIP package is too large." + totalFileSize);
        }
    }

}
