package com.miui.notes.ai.utils;

import java.lang.reflect.Method;

/**
 * Caches what a text field looked up by reflection to start the system editor's floating toolbar:
 * the helper class, its instance and its startActionMode method.
 */
public class EditorReflectionHelper {
    public Class<?> helperClass;
    public Object helperInstance;
    public Method startActionModeMethod;

    public EditorReflectionHelper(int unused, boolean unusedFlag) {
    }
}
