/*
 * Answers device questions: an identifier from IdentifierManager, the stylus type reported by the
 * connected input devices, and whether Build.DEVICE equals fixed device codes.
 */
package com.miui.handwriting.common.tools;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;

import com.miui.deviceid.IdentifierManager;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.libhandwritingpage.utils.MetaReflectUtil;

public class DeviceUtils {

    public static String getOAId() {
        if (IdentifierManager.isSupported()) {
            return IdentifierManager.getOAID(HandWritingViewApplication.INSTANCE.getApplication());
        }
        // An empty string, not null, signals that IdentifierManager reports no support.
        return "";
    }

    /**
     * Returns the first value from 1 to 4 that a reflective call reports for an input device; 0
     * means no context or no match.
     */
    public static int getXiaomiStylusType(Context context) {
        if (null == context) {
            return 0;
        }
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        int[] inputDeviceIds = inputManager.getInputDeviceIds();
        for (int deviceId : inputDeviceIds) {
            InputDevice device = inputManager.getInputDevice(deviceId);
            // Returns the stylus type (1-4) of the first matching input device
            if (device != null) {
                // The method is invoked by name through MetaReflectUtil, and its result is cast
                // and unboxed to int.
                int state = (int) MetaReflectUtil.callObjectMethod(device, "isXiaomiStylus", new Class[0]);
                if (state > 0 && state <= 4) {
                    return state;
                }
            }
        }
        return 0;
    }

    public static boolean isSmallPad() {
        return (Build.DEVICE.equals("spark") || Build.DEVICE.equals("flare"));
    }

    public static boolean isO88() {
        return Build.DEVICE.equals("turner");
    }
}
