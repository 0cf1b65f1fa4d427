// Stand-in for miuix.view.HapticCompat (MIUI's miuix library): plays a haptic effect through
// View.performHapticFeedback.
package miuix.view;

import android.view.View;

public class HapticCompat {
    public static boolean performHapticFeedback(View view, int feedback) {
        return view != null && view.performHapticFeedback(feedback);
    }

    public static boolean performHapticFeedback(View view, int feedback, int fallback) {
        return performHapticFeedback(view, feedback) || performHapticFeedback(view, fallback);
    }

    public static void performHapticFeedbackAsync(View view, int feedback) {
        if (view != null) {
            view.post(() -> view.performHapticFeedback(feedback));
        }
    }

    /** MIUI's linear-motor haptics are not on plain Android. */
    public static boolean supportLinearMotor(String version) {
        return false;
    }

    public static boolean supportLinearMotor(int feedback) {
        return false;
    }

    public static boolean doesSupportHaptic(String version) {
        return false;
    }
}
