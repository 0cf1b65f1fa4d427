/*
 * Serves resources from one directory on disk. list gives its entry names, and open returns a
 * stream on a named file inside it, which the caller must close.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import com.galnolia.HTREngine.recognizelib.bean.ResourceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileResourceStore implements ResourceStore {

    public final File directory;

    public FileResourceStore(File directory) {
        this.directory = directory;
    }

    @Override
    public String[] list() throws IOException {
        return directory.list();
    }

    @Override
    public InputStream open(String resource) throws IOException {
        return new FileInputStream(new File(directory, resource));
    }
}
