// Stand-in for skin.support.SkinCompatManager (the Android-skin-support library, which no registry
// serves). Built-in skins only: a skin named "night" makes SkinCompatResources serve each colour and
// drawable from the resource named "<name>_night" in the same package, where one exists.
package skin.support;

import android.app.Application;
import android.content.Context;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatManager {
    private static volatile SkinCompatManager sInstance;
    private final Context mAppContext;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(application);
                }
            }
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    /** Loads the skin that was applied last; with built-in skins only, that is the default one. */
    public void loadSkin() {
        SkinCompatResources.getInstance().reset();
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        SkinCompatResources.getInstance().setSkin(mAppContext, skinName);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        SkinCompatResources.getInstance().reset();
    }
}
