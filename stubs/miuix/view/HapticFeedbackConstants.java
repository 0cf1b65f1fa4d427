// Stand-in for miuix.view.HapticFeedbackConstants (MIUI's miuix library): MIUI's haptic effects, each
// mapped to the nearest android.view.HapticFeedbackConstants value.
package miuix.view;

public class HapticFeedbackConstants {
    public static final int LONG_PRESS = android.view.HapticFeedbackConstants.LONG_PRESS;
    public static final int CLOCK_TICK = android.view.HapticFeedbackConstants.CLOCK_TICK;
    /**
     * Several MIUI effects share one platform value in this stub, so they feel alike, unlike MIUI,
     * where each has its own effect id.
     */
    public static final int MIUI_TAP_LIGHT = android.view.HapticFeedbackConstants.KEYBOARD_TAP;
    public static final int MIUI_TAP_NORMAL = android.view.HapticFeedbackConstants.VIRTUAL_KEY;
    public static final int MIUI_BUTTON_SMALL = android.view.HapticFeedbackConstants.KEYBOARD_TAP;
    public static final int MIUI_HOLD = android.view.HapticFeedbackConstants.LONG_PRESS;
    public static final int MIUI_LONG_PRESS = android.view.HapticFeedbackConstants.LONG_PRESS;
    public static final int MIUI_MESH_LIGHT = android.view.HapticFeedbackConstants.CLOCK_TICK;
    public static final int MIUI_MESH_NORMAL = android.view.HapticFeedbackConstants.CONTEXT_CLICK;
    public static final int MIUI_MESH_HEAVY = android.view.HapticFeedbackConstants.VIRTUAL_KEY;
    public static final int MIUI_GEAR_LIGHT = android.view.HapticFeedbackConstants.CLOCK_TICK;
    public static final int MIUI_BOUNDARY_SPATIAL = android.view.HapticFeedbackConstants.CONTEXT_CLICK;
    public static final int MIUI_BOUNDARY_TIME = android.view.HapticFeedbackConstants.CONTEXT_CLICK;
}
