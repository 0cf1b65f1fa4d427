/*
 * Each call builds a new InkFunc, or an InkExportFunc from the token and the application stored in
 * InkSDK.
 */
package com.galnolia.singlepage.sdk;

import com.galnolia.singlepage.local.k;
import com.galnolia.singlepage.local.q;

public class InkFactory {
    public static InkFunc newInkFunc(){
        return new k();
    }

    public static InkExportFunc newOfflineExportFunc(String token){
        return new q(token, InkSDK.application);
    }
}
