/*
 * Packs a file or directory tree into one zip archive, and unpacks an archive into a directory.
 * Bytes stream through a shared 8 KB copy loop. Zipping walks directories recursively through
 * addEntry. Unzipping checks where each entry resolves before writing it.
 */
package com.telsario.penEngine.impl_android.ent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ent 数据包的压缩与解压.
 */
public class EntZipUtil {
    private EntZipUtil() {
    }

    /**
     * 把文件或目录 srcPath 压缩为 zipToDir 下的 "名字.zip".
     */
    public static void zip(String srcPath, String zipToDir) throws IOException {
        File src = new File(srcPath);
        File dir = new File(zipToDir);
        // An existing directory is used as it is. A failed mkdirs becomes an IOException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + zipToDir);
        }
        try (ZipOutputStream out = new ZipOutputStream(
                new FileOutputStream(new File(dir, src.getName() + ".zip")))) {
            addEntry(out, src, src.getName());
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // Each directory gets its own entry ending in '/', so empty directories survive. For
            // srcPath /a/pages holding p1, pages.zip holds pages/ and pages/p1.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            // listFiles gives null when the directory cannot be listed, and then only the
            // directory entry is written.
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * 把 zipPath 解压到 unZipToDir.
     */
    public static void unzip(String zipPath, String unZipToDir) throws IOException {
        File dir = new File(unZipToDir);
        // Canonical paths resolve '..' and links, so the check below sees where each entry really
        // lands.
        String dirPath = dir.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // An entry that resolves outside the target, such as ../x, aborts with an
                // IOException, and entries extracted before it stay on disk. The separator suffix
                // keeps a sibling such as /out2 from passing as inside /out.
                if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
                    throw new IOException("entry outside " + unZipToDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent directories are created for files whose directory entry is absent or
                // comes later.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // copy stops there.
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
