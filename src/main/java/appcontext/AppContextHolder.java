package appcontext;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application context for the handwriting code, set once at process start by
 * HandWritingInitProvider.
 */
public class AppContextHolder {
    public static Context appContext;
    public static Context context;

    public static void init(Application application) {
        appContext = application;
        context = application;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
