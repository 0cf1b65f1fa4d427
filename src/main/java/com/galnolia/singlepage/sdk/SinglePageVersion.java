/*
 * Exposes a version string, kept in a private static field, through getVersion.
 */
package com.galnolia.singlepage.sdk;

public class SinglePageVersion {
    private static String version = "";
    public static String getVersion(){
        return version;
    }
}
