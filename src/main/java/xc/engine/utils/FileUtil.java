/*
 * Static file helpers for the engine. They resolve working directories under the app's external
 * cache, and copy, move, list and delete files and directory trees. They also pack files into zip
 * archives through zip4j, decode background images into bitmaps, and read or write JSON text. No
 * instance state is kept; the string constants name the cache subfolders and .ent file names that
 * the path helpers build on. Many methods signal failure with null, false or a printed stack trace
 * rather than an exception, so callers must check results, and methods using
 * CreationPageSDK.sApplication need it set before they run.
 */
package xc.engine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import xc.engine.api.CreationPageSDK;

public class FileUtil {
    private final static String TAG = FileUtil.class.getSimpleName();
    /**
     * TMP_DATA is joined to the cache directory by plain string concatenation, so it must keep its
     * leading '/'. TMP_PAGE and PAGE_EXPORT also end in '/' because getDir appends a random UUID
     * after them.
     */
    public static final String TMP_DATA = "/tmp_data";
    public static final String TMP_PAGE = "/tmp_page/";
    public static final String PAGE_EXPORT = "/page_export/";
    public static final String PRE_VIEW = "/preview";

    public static final String TEMP_ENT_NAME = "temp_multi_page.ent";
    public static final String DEFAULT_ENT_NAME = "multi_page_ent.ent";

    /**
     * Resolves and creates a working directory from dirName. TMP_DATA maps to one fixed cache
     * folder, while PAGE_EXPORT or TMP_PAGE yield a fresh UUID folder on every call, such as
     * <cache>/page_export/<uuid>. Any other value is taken as a base path with "/preview"
     * appended, so "/x/model" becomes "/x/model/preview". The mkdirs result is not checked, so the
     * returned path may name a folder that was not created.
     */
    public static String getDir(Context context, String dirName) {
        if (TextUtils.equals(dirName, TMP_DATA)) {
            dirName = context.getExternalCacheDir() + dirName;
        } else if (TextUtils.equals(dirName, PAGE_EXPORT) || TextUtils.equals(dirName, TMP_PAGE)) {
            dirName = context.getExternalCacheDir() + dirName + UUID.randomUUID().toString() + "/";
        } else {
            dirName = dirName + PRE_VIEW;
        }
        File file = new File(dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /***
     * 复制PDF文件到多页合成的目录下
     */
    public static String copyPdfFileToMultiDir(String multiPageP1, String dir) {
        // 复制PDF到同目录下
        if (TextUtils.isEmpty(multiPageP1))
            return null;
        // The source must be an existing, readable regular file; otherwise the method falls
        // through to return null.
        File pdf = new File(multiPageP1);
        if (pdf.exists() && pdf.isFile() && pdf.canRead()) {
            File targetPdf = new File(dir, pdf.getName());
            if (!targetPdf.getParentFile().exists())
                targetPdf.getParentFile().mkdirs();
            // An existing file of the same name in dir is reused as is, without comparing
            // contents, so repeated calls copy only once.
            if (targetPdf.exists())
                return targetPdf.getName();
            // Only the bare file name is returned, not its path, so callers resolve it against
            // dir; any I/O error is printed and leads to the null below.
            try (FileInputStream input = new FileInputStream(pdf);
                 FileOutputStream output = new FileOutputStream(targetPdf)) {
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
                return targetPdf.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reserves a new empty file with a random UUID name under <external cache>/page_unbind/ and
     * returns its absolute path. Creation errors are only printed, so the path comes back even
     * when no file was made.
     */
    public static String getUnbindDataPath() {
        File file = new File(CreationPageSDK.sApplication.getExternalCacheDir() + "/page_unbind/",
                UUID.randomUUID().toString());
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getUnbindDataPath:" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * An empty or null path maps to a null File and so gives false.
     */
    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }

    /**
     * Create the directory if it doesn't exist.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    public static boolean createOrExistsDir(final File file) {
        // 如果存在，是目录则返回true，是文件则返回false，不存在则返回是否创建成功
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Return the file by path.
     *
     * @param filePath The path of file.
     * @return the file
     */
    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * Delete all files in the directory.
     *
     * @param file       The file.
     * @param deleteSelf True to delete self, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean deleteDirs(final File file, boolean deleteSelf) {
        // Only direct children are removed, with one delete each, so a child that is a non-empty
        // directory stays. With deleteSelf false the result is that of the last child's delete
        // only, and an empty directory gives false; with deleteSelf true it is whether the
        // directory itself was removed.
        if (file == null || !file.exists()) return false;
        boolean isDel = false;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File aFile : files)
                    isDel = aFile.delete();
            }
        }
        if (deleteSelf) {
            return file.delete();
        } else {
            return isDel;
        }
    }

    /**
     * Return the extension of file.
     *
     * @param filePath The path of file.
     * @return the extension of file
     */
    public static String getFileExtension(String filePath) {
        // Null and "" are returned unchanged, so callers can get null back.
        if (filePath == null || "".equals(filePath)) {
            return filePath;
        }
        int i = filePath.lastIndexOf('.');
        int p = filePath.lastIndexOf(File.separator);
        // A dot before the last separator belongs to a folder name: "/a.b/c" gives "", while
        // "/a/photo.PDF" gives "PDF" with its case kept.
        if (i == -1 || p >= i) return "";
        return filePath.substring(i + 1);
    }

    /**
     * The path is built only when dir is an existing directory; the .ent file itself is not
     * checked, so the result may name a file that does not exist yet.
     */
    public static String getEntPathByDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            return new File(file, DEFAULT_ENT_NAME).getAbsolutePath();
        }
        return null;
    }

    /**
     * Same rule as getEntPathByDir, but for the temporary .ent name.
     */
    public static String getTempEntPathByDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            return new File(file, TEMP_ENT_NAME).getAbsolutePath();
        }
        return null;
    }

    /**
     * Deletes depth first: files through deleteFile, subfolders recursively, then dir itself. It
     * stops at the first failure and returns false, and whatever was already removed stays gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        // dir doesn't exist then return true
        if (!dir.exists()) return true;
        // dir isn't a directory then return false
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!deleteFile(file)) return false;
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(File file) {
        // True when the file is absent or was deleted; a directory at that path gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static List<String> listFilesInDirs(String dirPath) {
        return listFilesInDirs(getFileByPath(dirPath));
    }

    /**
     * Return the files' name in the directory.
     *
     * @param dir The directory.
     * @return the files' name in the directory
     */
    public static List<String> listFilesInDirs(File dir) {
        // Returns bare names, not paths, in whatever order File.list gives. If list() returns
        // null, as it does on an I/O error, requireNonNull throws NullPointerException.
        if (dir == null) return null;
        if (!isDir(dir)) return null;
        List<String> list = new ArrayList<>();
        Collections.addAll(list, Objects.requireNonNull(dir.list()));
        return list;
    }

    public static boolean isDir(File file) {
        return isFileExists(file) && file.isDirectory();
    }

    /**
     * Return whether the file exists.
     *
     * @param file The file.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * A path ending in the separator is taken as the directory itself; otherwise everything up to
     * the last separator is created. buildDestinationZipFilePath always passes a trailing
     * separator, so the whole destination folder is made.
     */
    private static void createDestDirectoryIfNecessary(String destinationZipFilePath) {
        File outputZipFile = null;
        if (destinationZipFilePath.endsWith(File.separator)) {
            outputZipFile = new File(destinationZipFilePath);
        } else {
            outputZipFile = new File(destinationZipFilePath.substring(0, destinationZipFilePath.lastIndexOf(File.separator)));
        }

        if (!outputZipFile.exists()) {
            outputZipFile.mkdirs();
        }
    }

    /**
     * Joins destinationPath, zipFileName and ext into the archive path, creating the folder first.
     * An empty destinationPath leaves a relative path such as "out.zip".
     */
    private static String buildDestinationZipFilePath(String zipFileName, String destinationPath, String ext) {
        if (!destinationPath.isEmpty()) {
            createDestDirectoryIfNecessary(destinationPath + File.separator);
            destinationPath += File.separator + zipFileName + "." + ext;
        } else {
            destinationPath = zipFileName + "." + ext;
        }

        // On a name clash the path is cut at its last '.' and "(n)" is added. For example, if
        // "/d/out.zip" exists this gives "/d/out(1).zip", then "/d/out(2).zip".
        if (isFileExists(destinationPath)) {
            StringBuilder sb = new StringBuilder(destinationPath.substring(0, destinationPath.lastIndexOf('.')));
            int i = 1;
            while (true) {
                // Cutting at the first '(' drops the previous "(n)" before the next one is
                // appended, so "out(1)" becomes "out(2)" rather than "out(1)(2)".
                sb = new StringBuilder(sb.toString().split("\\(")[0]);
                StringBuilder append = sb.append("(")
                        .append(i)
                        .append(")");
                String filePath = append + "." + ext;
                if (!isFileExists(filePath)) {
                    return filePath;
                }
                i++;
            }
        } else {
            return destinationPath;
        }
    }

    /**
     * 压缩文件夹/文件
     *
     * @param aAbsoluteFilePaths      待压缩文件列表
     * @param aZipFileName            压缩文件名
     * @param aDestDir                压缩文件保存路径 例 abc/f/
     * @param aIsIncludeContent       是否包含内容
     * @param aPassword               密码
     * @param aZipExt                 压缩后缀名 例: zip
     */
    public static String zip(String[] aAbsoluteFilePaths, String aZipFileName, String aDestDir,
                             boolean aIsIncludeContent, String aPassword, String aZipExt) {
        // Paths that do not exist are dropped silently.
        List<File> includeFiles = new ArrayList<>();
        for (String filePath : aAbsoluteFilePaths) {
            File includeFile = new File(filePath);
            if (includeFile.exists()) {
                includeFiles.add(includeFile);
            }
        }
        String destZipFilePath = buildDestinationZipFilePath(aZipFileName, aDestDir, aZipExt);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);

        ZipFile zipFile;
        // aPassword must be non-null. An empty string means no encryption; any other value turns
        // on AES for every added entry.
        if (!aPassword.isEmpty()) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(EncryptionMethod.AES);
            zipFile = new ZipFile(destZipFilePath, aPassword.toCharArray());
        } else {
            zipFile = new ZipFile(destZipFilePath);
        }
        // Entry names are written in UTF-8 so non-ASCII file names survive.
        zipFile.setCharset(StandardCharsets.UTF_8);
        try {
            // The first existing path decides the mode. If it is a directory, only it is archived
            // and other paths are ignored: with aIsIncludeContent false its direct children go to
            // the archive root and an empty directory returns null; with true the folder itself is
            // added. If no path exists, get(0) throws IndexOutOfBoundsException, which the
            // ZipException handler does not catch.
            if (includeFiles.get(0).isDirectory()) {
                if (!aIsIncludeContent) {
                    File[] files = includeFiles.get(0).listFiles();
                    ArrayList<File> fileArraylist = new ArrayList<>();
                    if (files != null && files.length > 0) {
                        Collections.addAll(fileArraylist, files);
                        zipFile.addFiles(fileArraylist, zipParameters);
                    } else {
                        return null;
                    }
                } else {
                    zipFile.addFolder(includeFiles.get(0), zipParameters);
                }
                return destZipFilePath;
            } else {
                // The first path is a plain file, so every collected path is handed to addFiles
                // together.
                zipFile.addFiles(includeFiles, zipParameters);
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return null;
        }
        return destZipFilePath;
    }

    /**
     * Copies by byte stream, creating the destination's parent folders and overwriting any
     * existing file. Failures are only printed and logged, so callers cannot tell whether the copy
     * happened, and a partial file may remain.
     */
    public static void copyFile(String sourcePath, String dstPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File file = new File(dstPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            inputStream = new FileInputStream(sourcePath);
            outputStream = new FileOutputStream(dstPath);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "copyFile:" + e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "copyFile:" + e);

            }
        }
    }

    //复制文件，目标文件已存在时先删除
    public static void copyFile(File sourcePath, File dstPath) {
        // Returns without copying when the source is missing, not a regular file, or unreadable.
        if (!sourcePath.exists() || !sourcePath.isFile() || !sourcePath.canRead()) {
            return;
        }
        if (!dstPath.getParentFile().exists()) {
            dstPath.getParentFile().mkdirs();
        }

        // The old destination is removed before a new one is written.
        if (dstPath.exists()) {
            dstPath.delete();
        }
        try (FileInputStream input = new FileInputStream(sourcePath);
             FileOutputStream output = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the content behind a Uri into dstFile, overwriting it. The parent folder of dstFile
     * must already exist, and I/O errors propagate to the caller.
     */
    public static void copyUriToFile(Context context, Uri uri, File dstFile) throws IOException {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(dstFile)) {
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        }
    }

    /**
     * The comparison is case-sensitive, so "a.PDF" is not treated as a PDF.
     */
    public static boolean isPDF(String path) {
        String fileExtension = getFileExtension(path);
        return fileExtension != null && fileExtension.equals("pdf");
    }

    /**
     * Takes the text between the last '/' and the last '.', then URL-decodes it, so
     * "/x/My%20Doc.pdf" gives "My Doc" and any '+' becomes a space. When the only dot is at index
     * 0 the whole name stays, so ".cfg" gives ".cfg".
     */
    public static String getFileName(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".") > 0 ? path.lastIndexOf(".") : path.length());
        try {
            //name为编码字符串
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {

        }
        return fileName;
    }

    /**
     * A free path is returned unchanged. Otherwise "(n)" goes before the last extension, with n
     * counting up from 1 until no file exists: "/d/a.png" becomes "/d/a(1).png", then
     * "/d/a(2).png". The name must contain a '.' for the suffix split.
     */
    public static String getUniqueFileName(String filePath) {
        File file = new File(filePath);
        String filePath_ = filePath;
        int i = 0;
        if (file.exists()) {
            String p = file.getName();
            int last = p.lastIndexOf(".");
            String suffix = p.substring(last);
            String newPath;
            do {
                ++i;
                newPath = p.substring(0, p.lastIndexOf(".")) + "(" + i + ")" + suffix;
                file = new File(file.getParent(), newPath);
            } while (file.exists());
            return file.getAbsolutePath();
        } else {
            return filePath_;
        }
    }

    /**
     * Works on a name relative to rootDir and returns a name, not a path: if rootDir/proj exists
     * the result is "proj(1)", then "proj(2)", and so on.
     */
    public static String getUniqueFolderName(String rootDir, String filePath_) {
        File newDir;
        int i = 0;
        String filePath = filePath_;
        if (!new File(rootDir, filePath_).exists()) {
            return filePath_;
        } else {
            do {
                ++i;
                filePath = filePath_ + "(" + i + ")";
                newDir = new File(rootDir, filePath);
            } while (newDir.exists());
            return filePath;
        }
    }

    /**
     * Returns the last path segment using the platform separator; null and "" come back as is.
     */
    public static String getBgFileName(String path) {
        if (path == null || "".equals(path))
            return path;
        int index = path.lastIndexOf(File.separator);
        if (index != -1) {
            return path.substring(index + 1);
        }
        return path;
    }

    /**
     * The image path is tried as given, then relative to modelDir.
     */
    public static Bitmap decodeBgImageFile(String modelDir, String path, int width, int height) {
        Bitmap res;
        if (TextUtils.isEmpty(path)) return null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        File imageFile = new File(path);
        if (!imageFile.exists())
            imageFile = new File(modelDir, path);
        if (imageFile.exists()) {
            // The first decode only fills in the bounds; no sample size is set, so the second
            // decode loads the image at full resolution.
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt);
            opt.inJustDecodeBounds = false;
            Bitmap source = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt);
            if (source != null) {
                // The scale comes from width alone and applies to both axes, so the aspect ratio
                // is kept and height only sets the canvas size. For a 500×1000 source with width
                // 250 and height 400, scale is 0.5 and the drawn image is 250×500, so its bottom
                // 100 pixels fall outside; a shorter image leaves the rest transparent.
                float scale = (float) width / source.getWidth();
                res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                if (res != null) {
                    Canvas canvas = new Canvas(res);
                    // Color 0 clears the canvas to fully transparent.
                    canvas.drawColor(0);
                    Matrix matrix = new Matrix();
                    Paint paint = new Paint();
                    matrix.postScale(scale, scale);
                    canvas.drawBitmap(source, matrix, paint);
                }
                return res;
            }
        }
        return null;
    }

    //获取图片指定路径的文件,不作任何处理
    public static Bitmap decodeOriginImageFile(String modelDir, String path) {
        // Same path lookup as decodeBgImageFile, but returns the image at its own size, or null
        // when the file is missing or cannot be decoded.
        if (TextUtils.isEmpty(path)) return null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        File imageFile = new File(path);
        if (!imageFile.exists())
            imageFile = new File(modelDir, path);
        if (imageFile.exists()) {
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt);
            opt.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt);
        }
        return null;
    }

    public static void copyFilesAssets(Context context, String oldPath, String newPath) {
        try {
            // AssetManager.list returns an empty array for a plain file, so an empty listing is
            // taken to mean oldPath is a file.
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    // Recursion mirrors the asset tree, one call per entry.
                    copyFilesAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }
            }
        } catch (Exception e) {
            // Each call catches its own errors, so a failing entry is printed and skipped while
            // its siblings keep copying.
            e.printStackTrace();
        }
    }

    /**
     * Recursively copies a directory tree, replacing existing target files. sourceDirectory must
     * be an existing, readable directory. targetDirectory is made with mkdir, so its parent must
     * already exist, and copy errors are thrown to the caller.
     */
    public static void copyDirectory(File sourceDirectory, File targetDirectory) throws IOException {
        // Создание целевой директории, если она не существует
        if (!targetDirectory.exists()) {
            targetDirectory.mkdir();
        }

        // Перебор файлов и поддиректорий в исходной директории
        for (File file : sourceDirectory.listFiles()) {
            if (file.isDirectory()) {
                // Рекурсивный вызов для поддиректорий
                copyDirectory(file, new File(targetDirectory, file.getName()));
            } else {
                // Копирование файла
                File targetFile = new File(targetDirectory, file.getName());
                Files.copy(file.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Overwrites fileName with content encoded in the platform default charset, which is UTF-8 on
     * Android. Any error is ignored without a trace.
     */
    public static void saveJsonToFile(String fileName, String content) {

        try {
            // 创建文件对象
            File file = new File(fileName);
            // 创建文件输出流
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // 将字符串转换为字节数组并写入文件
                fos.write(content.getBytes());
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Reads the whole file as text in the default charset. On any error the text read so far,
     * possibly "", is returned, so an empty result does not tell a missing file from an empty one.
     */
    public static String getJsonFromFile(String path) {
        // 创建一个StringBuilder对象，用于存储json内容
        StringBuilder json_StringBuilder = new StringBuilder();

        try {
            // 创建一个文件对象
            File file = new File(path);

            // 创建一个FileInputStream对象，用于读取文件内容
            FileInputStream fileInputStream = new FileInputStream(file);

            InputStreamReader reader = new InputStreamReader(fileInputStream);

            // 创建一个char数组，用于存储读取到的文件内容
            char[] buffer = new char[1024];
            int bytesRead;

            // 循环读取文件内容
            while ((bytesRead = reader.read(buffer)) != -1) {
                // 将读取到的内容添加到StringBuilder对象中
                json_StringBuilder.append(buffer, 0, bytesRead);
            }

            // 关闭FileInputStream对象
            fileInputStream.close();
        } catch (Exception e) {
            // 忽略异常
        }

        // 返回json内容
        return json_StringBuilder.toString();
    }

    /**
     * Cuts at the last dot only when it is neither first nor last: "a.tar.gz" gives "a.tar",
     * ".cfg" and "a." come back unchanged, and null gives "".
     */
    public static String removeExtension(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }

        int lastDotIndex = str.lastIndexOf('.');
        if (lastDotIndex > 0 && lastDotIndex < str.length() - 1) {
            return str.substring(0, lastDotIndex);
        }

        return str;
    }

    /**
     * Moves a regular file; when dest is an existing directory, the file keeps its name inside it.
     * An existing destination file is replaced, and any failure gives false.
     */
    public static boolean moveFile(File src, File dest) {
        if (src == null || dest == null || !src.exists() || !src.isFile()) return false;
        // dest is dir
        if (dest.isDirectory()) {
            dest = new File(dest, src.getName());
        }
        // src and dest are the same file
        try {
            // A move onto itself counts as success. If the canonical paths cannot be resolved, the
            // check is skipped and the move is tried anyway.
            if (src.getCanonicalPath().equals(dest.getCanonicalPath())) return true;
        } catch (IOException e) {
        }
        // create the parent directory of dest if needed
        File parentFile = dest.getParentFile();
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) return false;

        try {
            Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Log.d(TAG, "ww-- moveFile: ");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
