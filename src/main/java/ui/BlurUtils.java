package ui;

import android.app.Activity;
import android.view.Display;

/**
 * The display a screen is shown on.
 */
public final class BlurUtils {
    private BlurUtils() {
    }

    public static Display getDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }
}
