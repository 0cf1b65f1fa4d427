/*
 * Creates the export function by passing InkSDK's static application and the pen user ID to l1.
 */
package com.galnolia.multipage.sdk;

import com.galnolia.multipage.local.l1;
import com.galnolia.singlepage.sdk.InkSDK;

public class MultiFactory {

    public static MultiInkExportFunc newOfflineExportFunc(String penUserID) {
        return new l1(InkSDK.application, penUserID);
    }
}
