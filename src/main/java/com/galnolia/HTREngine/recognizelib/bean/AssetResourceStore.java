/*
 * Exposes Android app assets under one base folder as a ResourceStore. list() returns the entries
 * of basePath, and open() resolves a relative name against basePath before opening it.
 */
package com.galnolia.HTREngine.recognizelib.bean;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetResourceStore implements ResourceStore {
    public final AssetManager assetManager;
    public final String basePath;

    public AssetResourceStore(AssetManager assetManager, String basePath) {
        this.assetManager = assetManager;
        this.basePath = basePath;
    }

    // Joins basePath and assetUrl, adding a "/" between them when basePath is not empty and lacks one
    private String getFullPath(String assetUrl) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!this.basePath.isEmpty()) {
            stringBuilder.append(this.basePath).append(this.basePath.endsWith("/")?"":"/");
        }
        stringBuilder.append(assetUrl);
        return stringBuilder.toString();
    }

    @Override
    public String[] list() throws IOException {
        // Lists basePath as given, while open() joins each name onto it, so a name returned here
        // can be passed straight back to open().
        return this.assetManager.list(basePath);
    }

    @Override
    public InputStream open(String assetUrl) throws IOException {
        // For example, basePath "models" and name "a.bin" open "models/a.bin", and an empty
        // basePath opens "a.bin" unchanged.
        return this.assetManager.open(getFullPath(assetUrl));
    }
}
