package com.galnolia.penengine.sdk.multipage;

import com.galnolia.penengine.impl.natives.multipage.MultiPageEntNativeImpl;
import com.galnolia.penengine.sdk.local.a0;
import com.galnolia.penengine.sdk.local.n;

public class MultiPageEnt {

    static {
        // reading the field forces class n to be initialized first
        int ignored = n.a;
    }

    /**
     *  create data
     * @return
     */
    public static IMultiPage createMultiPage() {
        // The native call runs first, and its result is wrapped for the caller.
        return new a0(MultiPageEntNativeImpl.createMultiPage());
    }

    /**
     * load data
     * @param multiPageDirPath
     * @param backgroundFileDir
     * @return
     */
    public static IMultiPage loadMultiPageEnt(String multiPageDirPath, String backgroundFileDir){
        // Both paths go straight to the native loader; nothing here checks them for null or
        // existence.
        return new a0(MultiPageEntNativeImpl.loadMultiPageEnt(multiPageDirPath, backgroundFileDir));
    }

    /**
     * save data
     * @param ent
     * @param multiPageDirPath
     * @return
     */
    public static boolean saveMultiPageEnt(IMultiPage ent, String multiPageDirPath) {
        // The result stays false when ent is null, so a null entity reports a failed save instead
        // of throwing.
        boolean save = false;
        if (null != ent) {
            save = ent.saveMultiPageEnt(multiPageDirPath);
        }
        return save;
    }
}
