package com.galnolia.HTREngine.recognizelib.bean;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where the recogniser reads its model files from: assets or a directory.
 */
public interface ResourceStore {
    String[] list() throws IOException;

    InputStream open(String resource) throws IOException;
}
