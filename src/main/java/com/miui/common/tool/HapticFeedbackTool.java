/*
 * Plays haptic feedback for UI events such as list taps, dialog buttons, touch-up, long press,
 * item swaps and to-do completion, through one shared instance created lazily by getInstance. Most
 * perform methods first call doesSupportHaptic. When the platform reports haptic version "2.0", it
 * plays a single given effect and the method returns. Otherwise the method picks between a
 * linear-motor effect and a fallback, or plays an extended effect id through the
 * HapticFeedbackCompat in mNewHapticFeedbackUtil. Every perform method catches and prints any
 * exception, so a failed vibration never reaches the caller.
 */
package com.miui.common.tool;

import android.view.View;

import com.miui.notes.NoteApp;

import miuix.util.HapticFeedbackCompat;
import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackConstants;

public class HapticFeedbackTool {

    /**
     * Set on the first getInstance call and reused after that; release does not clear it.
     */
    private static HapticFeedbackTool mInstance;
    /**
     * Built from the application context in the constructor. It answers the linear-motor check,
     * plays extended effect ids, and is stopped by release.
     */
    private HapticFeedbackCompat mNewHapticFeedbackUtil;

    public static HapticFeedbackTool getInstance() {
        if (mInstance == null) {
            mInstance = new HapticFeedbackTool();
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to create one; NoteApp.getInstance must already be
     * available at that first call.
     */
    private HapticFeedbackTool() {
        mNewHapticFeedbackUtil = new HapticFeedbackCompat(NoteApp.getInstance());
    }

    // 按压点按下
    public void performListItemClick(View view) {
        try {
            HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_BUTTON_SMALL,
                    HapticFeedbackConstants.MIUI_TAP_LIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 对话框中按钮点击
    public void performDialogButtonClick(View view, boolean gearbox) {
        try {
            // Plays the normal tap only when the linear motor supports it, and the light tap
            // otherwise.
            if (HapticCompat.supportLinearMotor(HapticFeedbackConstants.MIUI_TAP_NORMAL)) {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_TAP_NORMAL);
            } else {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_TAP_LIGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 松手
    public void performTouchUp(View view) {
        try {
            // With haptic 2.0 the boundary effect plays here and the method returns, so the mesh
            // or long-press choice below runs only on older haptic versions.
            if (doesSupportHaptic(view, HapticFeedbackConstants.MIUI_BOUNDARY_SPATIAL)) {
                return;
            }
            if (HapticCompat.supportLinearMotor(HapticFeedbackConstants.MIUI_MESH_LIGHT)) {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_MESH_LIGHT);
            } else {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_LONG_PRESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 长按
    public void performHold(View view) {
        try {
            HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_HOLD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 移动到文件夹
    public void performMoveToFolder(View view) {
        try {
            if (isSupportLinearMotorVibrate()) {
                // With a linear motor, effect 166 plays only if it is reported supported; if it is
                // not, nothing plays and the hold fallback is not used.
                if (mNewHapticFeedbackUtil.isSupportExtHapticFeedback(166)) {
                    mNewHapticFeedbackUtil.performExtHapticFeedback(166);
                }
            } else {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_HOLD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 交换item
    public void performSwapItem(View view) {
        try {
            if (doesSupportHaptic(view, HapticFeedbackConstants.MIUI_BOUNDARY_SPATIAL)) {
                return;
            }
            if (HapticCompat.supportLinearMotor(HapticFeedbackConstants.MIUI_MESH_NORMAL)) {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_MESH_NORMAL);
            } else {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_TAP_LIGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 呼出浮窗
    public void performFloatWindowOpen(View view) {
        try {
            if (doesSupportHaptic(view, HapticFeedbackConstants.MIUI_BOUNDARY_SPATIAL)) {
                return;
            }
            if (HapticCompat.supportLinearMotor(HapticFeedbackConstants.MIUI_MESH_HEAVY)) {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_MESH_HEAVY);
            } else {
                HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_TAP_LIGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 完成单个待办
    public void performFinishOneTodo(View view) {
        try {
            // A null view makes doesSupportHaptic play id 206 as an extended effect through
            // mNewHapticFeedbackUtil rather than through a view.
            if (doesSupportHaptic(null, 206)) {
                return;
            }
            // The && order means isSupportExtHapticFeedback is only asked when a linear motor is
            // present.
            if (isSupportLinearMotorVibrate() && mNewHapticFeedbackUtil.isSupportExtHapticFeedback(167)) {
                mNewHapticFeedbackUtil.performExtHapticFeedback(167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 完成全部待办
    public void performFinishAllTodo(View view) {
        try {
            if (doesSupportHaptic(null, 205)) {
                return;
            }
            if (isSupportLinearMotorVibrate() && mNewHapticFeedbackUtil.isSupportExtHapticFeedback(171)) {
                mNewHapticFeedbackUtil.performExtHapticFeedback(171);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调用震动
    public void performHapticByType(View view, int type) {
        try {
            // With haptic 2.0 the small-button effect plays instead of type and the method
            // returns. Otherwise type plays only if both the device and that type have
            // linear-motor support.
            if (doesSupportHaptic(view, HapticFeedbackConstants.MIUI_BUTTON_SMALL)) {
                return;
            }
            if (isSupportLinearMotorVibrate() && HapticCompat.supportLinearMotor(type)) {
                HapticCompat.performHapticFeedback(view, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void performHapticLongPress(View view) {
        try {
            if (doesSupportHaptic(view, HapticFeedbackConstants.MIUI_BOUNDARY_TIME)) {
                return;
            }
            // The fallback uses the framework LONG_PRESS constant from android.view. A null view
            // throws here and is caught, so nothing plays.
            view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the shared HapticFeedbackCompat, but the singleton keeps holding the same object for
     * later perform calls.
     */
    public void release() {
        mNewHapticFeedbackUtil.stop();
    }
    
    private boolean isSupportLinearMotorVibrate() {
    return mNewHapticFeedbackUtil.supportLinearMotor();
}

    /**
     * When HapticCompat reports version "2.0", this plays id at once and returns true so the
     * caller stops. The effect goes through the view when one is given, and otherwise as an
     * extended effect via mNewHapticFeedbackUtil. On older versions it plays nothing and returns
     * false.
     */
    private boolean doesSupportHaptic(View view,int id){
        if (HapticCompat.doesSupportHaptic("2.0")) {
            if (view != null) {
                HapticCompat.performHapticFeedback(view, id);
            } else {
                mNewHapticFeedbackUtil.performExtHapticFeedback(id);
            }
            return true;
        }
        return false;
    }
}
