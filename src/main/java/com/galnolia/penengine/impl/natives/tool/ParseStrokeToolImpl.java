/*
 * createEntParseTool returns the long handle that each other method takes as pTool, including
 * deleteEntParseTool. The parse calls return a boolean, and startAction takes a document id
 * string.
 */
package com.galnolia.penengine.impl.natives.tool;

import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

public class ParseStrokeToolImpl {

    public static native long createEntParseTool();

    public static native boolean parseStrokeToEntArray(long pTool, TouchStroke[] array);
    public static native boolean parseStrokeToEnt(long pTool, TouchStroke stroke);
    public static native void startAction(long pTool, String docId);
    public static native void endAction(long pTool);

    public static native void deleteEntParseTool(long pTool);
    public static native String[] getPicturesPath(long pTool, String name);
}
