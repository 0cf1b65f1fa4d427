/*
 * Holds the library version as constant parts and joins them with dots after a "V" prefix, so
 * getKspVersion returns "V3.2.2.21934".
 */
package com.telsario.recognizelib.utils;

public class VersionUtil {
    private static final  String KspVersionName = "V";
    private static final  int Major_Version=3;
    private static final  int Minior_Version=2;
    private static final  int Patch_Version=2;
    private static final  long Build_Version=21934;
    public static String getKspVersion(){
        return KspVersionName+Major_Version+"."+Minior_Version+"."+Patch_Version+"."+Build_Version;
    }
}
