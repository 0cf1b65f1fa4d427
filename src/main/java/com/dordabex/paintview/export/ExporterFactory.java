/*
 * Returns one SvgPathExporter for every stroke, creating it on first use; the path argument does
 * not affect the choice.
 */
package com.dordabex.paintview.export;

import com.dordabex.paintview.view.SerPath;

public class ExporterFactory {
    private static SvgPathExporter instance = null;

    static public PathExporter getExporter(SerPath serPath) {
        if (null == instance) {
            instance = new SvgPathExporter();
        }
        return instance;
    }
}
