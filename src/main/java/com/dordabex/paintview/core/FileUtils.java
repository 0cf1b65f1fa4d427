/*
 * Static helpers for plain text files: create a file under a directory, delete it, read it back
 * line by line, append a string, or overwrite it with stroke data. Every path is built by joining
 * the directory and file name strings directly, so callers must end the directory with a
 * separator. Errors are logged or printed and then swallowed rather than thrown, so callers learn
 * of a failure only through a null or false result, or not at all. Both writers call createFile
 * first so that the directory and file exist before writing.
 */
package com.dordabex.paintview.core;

import com.dordabex.paintview.utils.LogUtil;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class FileUtils {

    /**
     * 根据路径和文件名创建文件
     *
     * @param filePath 路径
     * @param fileName 文件名
     * @return
     */
    public static File createFile(String filePath, String fileName) {

        try {
            // mkdir creates only the last directory level. If the parent is also missing, this
            // step does nothing, and the writers then try mkdirs when the file still does not
            // exist.
            File path = new File(filePath);
            if (!path.exists()) {
                path.mkdir();
            }
        } catch (Exception e) {
            LogUtil.i("error:", e + "");
        }

        File file = null;
        try {
            // No separator is inserted: directory "logs/" with name "a.txt" gives "logs/a.txt",
            // while "logs" would give "logsa.txt". The File is returned even if createNewFile
            // failed, so it may not exist on disk.
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 根据路径和文件名删除文件
     *
     * @param filePath 路径
     * @param fileName 文件名
     * @return
     */
    public static boolean deleteFilePath(String filePath, String fileName) {
        try {
            // Returns true whenever no exception is thrown, including when the file was already
            // absent.
            File file = new File(filePath + fileName);
            if (file.exists()) {
                file.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将文件转换为字符串
     *
     * @param fileName
     * @return
     */
    public static StringBuffer readFileToString(String fileName) {
        // Unlike the directory-plus-name helpers, fileName here is the full path.
        File file = new File(fileName);
        //只读取存在的file文件
        if (!file.exists()) {
            return null;
        }

        StringBuffer strBuffer = null;

        BufferedReader bufferedReader = null;
        try {
            // If the reader cannot be opened, strBuffer is still null and null is returned. An
            // error part way through returns only the lines read so far.
            bufferedReader = new BufferedReader(new FileReader(fileName));

            strBuffer = new StringBuffer();
            String line = null;
            //循环读取每一行，并追加文件换行符
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
                // Every line, the last included, gets a \n, so \r\n endings come back as \n and a
                // file without a final newline gains one.
                strBuffer.append("\n");
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", "Error on read File：" + e);
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing in finally releases the file handle even after a read error.
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.e("FileUtils", "Error on close BufferedReader：" + e);
                }
            }
        }

        return strBuffer;
    }

    public static void writeNewRowToFile(String filePath, String fileName) {
        // writeTxtToFile adds a trailing \r, so each call appends the four characters \n\n\r\r.
        writeTxtToFile("\n\n\r", filePath, fileName);
    }

    /**
     * 向文本写入字符串，\r\n是换行
     *
     * @param strcontent
     * @param filePath
     * @param fileName
     */
    public static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        createFile(filePath, fileName);

        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                LogUtil.d("TestFile", "Create the file:" + strFilePath);
                // Second attempt to create the whole directory chain, for the case where
                // createFile's single-level mkdir could not.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" makes each write reach the storage device synchronously. Seeking to the
            // current length turns the write into an append.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(file.length());
                // getBytes encodes with the platform default charset.
                raf.write(strContent.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            LogUtil.e("TestFile", "Error on write File:" + e);
        }
    }

    public static void writeTxtToFile(ArrayList<ArrayList<TouchPoint>> strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        createFile(filePath, fileName);

        String strFilePath = filePath + fileName;

        BufferedWriter bufferedWriter = null;
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                LogUtil.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // FileWriter without the append flag truncates the file. So this overload replaces
            // earlier content, while the string overload appends.
            bufferedWriter = new BufferedWriter(new FileWriter(strFilePath));

            // Each inner list becomes one line. Each point contributes seven comma-separated
            // fields in the order x, y, downTime, action, pressure, tilt, orientation, with commas
            // between points but none at the end. Two points give 14 values and 13 commas, and an
            // empty inner list writes an empty line.
            for (ArrayList<TouchPoint> touchPoints : strcontent) {
                StringBuffer oneLine = new StringBuffer();
                for (int i = 0; i < touchPoints.size(); i++) {
                    TouchPoint touchPoint = touchPoints.get(i);
                    oneLine.append(touchPoint.x);
                    oneLine.append(",");
                    oneLine.append(touchPoint.y);
                    oneLine.append(",");
                    oneLine.append(touchPoint.downTime);
                    oneLine.append(",");
                    oneLine.append(touchPoint.action);
                    oneLine.append(",");
                    oneLine.append(touchPoint.pressure);
                    oneLine.append(",");
                    oneLine.append(touchPoint.tilt);
                    oneLine.append(",");
                    oneLine.append(touchPoint.orientation);
                    if (i != touchPoints.size() - 1) {
                        oneLine.append(",");
                    }
                }

                bufferedWriter.write(oneLine.toString());
                // Lines end in \r\n here, whereas the string overload ends each write with a lone
                // \r.
                bufferedWriter.write("\r\n");
            }

            bufferedWriter.flush();

        } catch (Exception e) {
            LogUtil.e("TestFile", "Error on write File:" + e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    LogUtil.e("TestFile", "Error on write File:" + e);
                }
            }
        }
    }

}
