package com.xiaomi.miliao.utils;

import java.io.Closeable;

public class IOUtil {

    public void closeIgnoreException(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
