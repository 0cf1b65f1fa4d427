/*
 * Declares the constant string naming the app's note-access permission.
 */
package com.miui.notes;

public final class Manifest {

    public static final class permission {

        public static final String ACCESS_NOTE = "com.miui.notes.permission.ACCESS_NOTE";

    }

}
