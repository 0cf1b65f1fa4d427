/*
 * Filters a directory listing down to subdirectories and files whose extension, lowercased, is in
 * the set given to the constructor.
 */
package com.miui.maml.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class FilenameExtFilter implements FilenameFilter {
    private HashSet<String> mExts = new HashSet<>();

    public FilenameExtFilter(String[] exts) {
        if (exts != null) {
            this.mExts.addAll(Arrays.asList(exts));
        }
    }

    @Override // java.io.FilenameFilter
    public boolean accept(File file, String filename) {
        if (new File(file + File.separator + filename).isDirectory()) {
            return true;
        }
        // Only the text after the last dot counts: "a.tar.GZ" yields "gz", and a name with no dot
        // is rejected.
        int pos = filename.lastIndexOf('.');
        if (pos != -1) {
            return contains(filename.subSequence(pos + 1, filename.length()).toString().toLowerCase());
        }
        return false;
    }

    public boolean contains(String filename) {
        return this.mExts.contains(filename.toLowerCase());
    }
}
