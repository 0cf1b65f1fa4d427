/*
 * Resolves a page id to the file of that name inside one directory. Nothing checks that the file
 * exists.
 */
package com.telsario.penEngine.impl_android.ent;

import com.telsario.penEngine.sdk.ent.EntData;

import java.io.File;

/**
 * ent 数据包: 一个目录, 每页一个文件, 文件名为页 id.
 */
public class EntDataImpl implements EntData {
    private final File dir;

    public EntDataImpl(File dir) {
        this.dir = dir;
    }

    public File getPageFile(String pageId) {
        return new File(dir, pageId);
    }
}
