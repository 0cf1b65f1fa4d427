// Stand-in for skin.support.content.res.SkinCompatResources (the Android-skin-support library, which
// no registry serves): resolves a resource to its "<name>_<skin>" twin in the same package when a skin
// is loaded and the twin exists, else to the resource itself.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class SkinCompatResources {
    private static final SkinCompatResources sInstance = new SkinCompatResources();
    private String mSkinName = "";

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    public void setSkin(Context context, String skinName) {
        mSkinName = skinName == null ? "" : skinName;
    }

    public void reset() {
        mSkinName = "";
    }

    private int getTargetResId(Context context, int resId) {
        if (mSkinName.isEmpty()) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + mSkinName,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(sInstance.getTargetResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(sInstance.getTargetResId(context, resId));
    }
}
