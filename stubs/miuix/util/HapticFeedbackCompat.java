// Stands for miuix.util.HapticFeedbackCompat, the maker's haptic helper (not served): it asks the
// device's vibrator whether it has a linear motor, which the stand-in treats as a plain vibrator.
package miuix.util;

import android.content.Context;

public class HapticFeedbackCompat {
    public HapticFeedbackCompat(Context context) {
    }

    public boolean supportLinearMotor() {
        return false;
    }

    /** MIUI's extended effects (by id) need its linear motor. */
    public boolean isSupportExtHapticFeedback(int id) {
        return false;
    }

    public boolean performExtHapticFeedback(int id) {
        return false;
    }

    public void stop() {
    }
}
