/*
 * Gathers static helpers that either reach hidden framework members through reflection or branch
 * on the SDK level, so the same call works across Android releases. Most of the reflective helpers
 * catch the reflection exceptions, print or log them, and return a fallback instead of failing: an
 * empty string, null, 0 or the unchanged state. The cursor helpers read the EditText's internal
 * editor object and overwrite its drawables or controller. The URI helpers route files through a
 * FileProvider, and the others cover window height, keyguard state and broadcast delivery. The
 * methods share no state and need no call order.
 */
package com.miui.common.tool;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import miuix.util.Log;

public class CompatUtils {
    private static final String TAG = "CompatUtils";
    /**
     * Calls Intent's getSender through reflection. If the method is not found or the call fails,
     * the result is the empty string; otherwise it is whatever the call yields, cast to String.
     */
    public static String invokeGetSender(Intent intent) {

        String sender = "";

        Method getSenderMethod = null;
        try {
            getSenderMethod = Intent.class.getMethod("getSender");
            getSenderMethod.setAccessible(true);
            sender = (String) getSenderMethod.invoke(intent);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return sender;
    }

    /**
     * Builds a StaticLayout through its thirteen-argument constructor with normal alignment,
     * first-strong LTR text direction, a line spacing multiplier of 1, extra spacing of 0 and
     * padding included. The width w is passed both as the outer width and as the ellipsize width,
     * so truncation happens at the layout edge, and maxLine caps the line count. Returns null if
     * the constructor is missing, inaccessible or throws, so callers must check for null.
     */
    public static StaticLayout createStaticLayout(CharSequence source, int bufstart,
                                                  int bufend, TextPaint paint, int w, TextUtils.TruncateAt ellipsize, int maxLine) {
        StaticLayout staticLayout = null;

        Constructor<StaticLayout> staticLayoutConstructor = null;
        try {
            staticLayoutConstructor = StaticLayout.class.getConstructor(
                    CharSequence.class, int.class, int.class, TextPaint.class, int.class,
                    Layout.Alignment.class, TextDirectionHeuristic.class,
                    float.class, float.class, boolean.class,
                    TextUtils.TruncateAt.class, int.class, int.class);

            staticLayoutConstructor.setAccessible(true);

            staticLayout = staticLayoutConstructor.newInstance(
                    source, bufstart, bufend, paint, w, Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR,
                    1.0f, 0.0f, true, ellipsize, w, maxLine
            );

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return staticLayout;
    }

    /**
     * Reads the drawable's layout direction by calling getLayoutDirection through reflection; any
     * reflective failure leaves 0 as the result.
     */
    public static int invokeLayoutDirection(Drawable drawable) {
        int ret = 0;
        try {
            Method method = Drawable.class.getDeclaredMethod("getLayoutDirection");
            method.setAccessible(true);
            ret = (Integer) method.invoke(drawable);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Recolours the cursor and the three selection handles of an EditText by writing tinted
     * drawables straight into fields of its internal editor object. The cursor drawable comes from
     * the resource id the TextView stores itself, and the handle drawables come from the system
     * package when all three exist there. Only missing fields and illegal access are caught and
     * logged at debug level; any other exception, such as a missing resource, reaches the caller.
     * Fields already set before an exception keep their new values.
     */
    public static void invokeCursorColor(EditText editText, int cursorColor, int selectHandle1, int selectHandle2, int selectHandle3) {
        Field cursorResField = null;
        int resid = 0;
        Field editorField = null;
        Field drawableForCursorField = null;
        Field selectHandleLeftField = null;
        Field selectHandleRightField = null;
        Field selectHandleCenterField = null;
        Class editorClass = null;
        Object editor = null;
        try {
            cursorResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResField.setAccessible(true);
            resid = cursorResField.getInt(editText);

            // getIdentifier returns 0 when the name is not found in the given package.
            int leftResId = NoteApp.getInstance().getResources().getIdentifier("text_select_handle_left", "drawable", "android.miui");
            int rightResId = NoteApp.getInstance().getResources().getIdentifier("text_select_handle_right", "drawable", "android.miui");
            int middleResId = NoteApp.getInstance().getResources().getIdentifier("text_select_handle_middle", "drawable", "android.miui");

            // The three handles switch as a set: if even one system handle is missing, all three
            // come from the app's own drawables rather than from mixed sources.
            if (leftResId == 0 || rightResId == 0 || middleResId == 0) {
                leftResId = R.drawable.text_select_handle_left_native;
                rightResId = R.drawable.text_select_handle_right_native;
                middleResId = R.drawable.text_select_handle_middle_native;
            }

            editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            editor = editorField.get(editText);
            editorClass = editor.getClass();
            if (Build.VERSION.SDK_INT < 28){
                // Below API 28 the editor keeps an array of cursor drawables
                drawableForCursorField = editorClass.getDeclaredField("mCursorDrawable");
            } else {
                // From API 28 on, the editor holds a single cursor drawable under this different
                // field name.
                drawableForCursorField = editorClass.getDeclaredField("mDrawableForCursor");
            }
            selectHandleLeftField = editorClass.getDeclaredField("mSelectHandleLeft");
            selectHandleRightField = editorClass.getDeclaredField("mSelectHandleRight");
            selectHandleCenterField = editorClass.getDeclaredField("mSelectHandleCenter");

            drawableForCursorField.setAccessible(true);
            selectHandleLeftField.setAccessible(true);
            selectHandleRightField.setAccessible(true);
            selectHandleCenterField.setAccessible(true);

            Resources r = editText.getContext().getResources();
            // Two separate cursor drawables are loaded to fill the two-slot array written below
            // API 28; from API 28 on only the first is used.
            Drawable [] drawables = new Drawable[2];
            drawables[0] = r.getDrawable(resid);
            drawables[0].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
            drawables[1] = r.getDrawable(resid);
            drawables[1].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
            if (Build.VERSION.SDK_INT < 28){
                drawableForCursorField.set(editor, drawables);
            } else {
                drawableForCursorField.set(editor, drawables[0]);
            }


            // Each handle drawable is mutated before tinting, so the colour filter does not change
            // other users of the same resource. Note the mapping: the right handle takes
            // selectHandle3, the left takes selectHandle2 and the centre takes selectHandle1.
            Drawable dl = r.getDrawable(rightResId).mutate();
            dl.setColorFilter(selectHandle3, PorterDuff.Mode.SRC_IN);
            selectHandleRightField.set(editor, dl);


            Drawable dr = r.getDrawable(leftResId).mutate();
            dr.setColorFilter(selectHandle2,PorterDuff.Mode.SRC_IN);
            selectHandleLeftField.set(editor, dr);

            Drawable dc = r.getDrawable(middleResId).mutate();
            dc.setColorFilter(selectHandle1,PorterDuff.Mode.SRC_IN);
            selectHandleCenterField.set(editor,dc);

        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Shorthand that tints the cursor with color1 and all three selection handles with color2.
     */
    public static void invokeCursorColor(EditText editText, int color1, int color2) {
        invokeCursorColor(editText, color1, color2, color2, color2);
    }

    /**
     * Sets the editor's mSelectionModifierCursorController field to null through reflection. A
     * missing field or an access failure is only printed. The editor is fetched here on its own,
     * so this does not depend on invokeCursorColor having run.
     */
    public static void invokeCursorController(EditText editText) {
        Object editor;
        Field editorField;
        Field modifierCursorControllerField;
        try {
            editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            editor = editorField.get(editText);
            modifierCursorControllerField = editor.getClass().getDeclaredField("mSelectionModifierCursorController");
            modifierCursorControllerField.setAccessible(true);
            modifierCursorControllerField.set(editor, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {@code true} if the {@link Configuration#orientation} of the specified
     * {@link Activity} is {@link Configuration#ORIENTATION_PORTRAIT}, or, from
     * {@link Build.VERSION_CODES#M} on, if the {@link Activity} is in multi-window mode.
     *
     * @param activity target {@link Activity}
     * @see #invokeIsInMultiWindowMode(Activity)
     * @see Configuration#orientation
     */
    public static boolean isOrientationValid(Activity activity) {
        final int orientation = activity.getResources().getConfiguration().orientation;

        boolean valid1 = orientation == Configuration.ORIENTATION_PORTRAIT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean valid2 = invokeIsInMultiWindowMode(activity);
            return valid1 || valid2;
        } else {
            return valid1;
        }
    }

    /**
     * Returns {@code true} if {@link Activity#isInMultiWindowMode()} is {@code true},
     * {@code false} if it is not or the call fails.
     *
     * @param activity target {@link Activity}
     * @see Activity#isInMultiWindowMode()
     */
    public static boolean invokeIsInMultiWindowMode(Activity activity) {
        try {
            return activity.isInMultiWindowMode();
        } catch (Exception e) {
            android.util.Log.e(TAG, "invokeIsInMultiWindowMode error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Obtains the height of activity.
     *
     * @param activity target {@link Activity}
     * @return height of the activity specified
     * @see #invokeIsInMultiWindowMode(Activity)
     */
    public static int obtainActivityHeight(Activity activity) {
        // In multi-window mode the result is the bottom edge of the window's visible frame in
        // screen coordinates, not a size of the whole display. Otherwise it is the full real
        // display height in pixels, which includes the areas taken by system bars.
        if (invokeIsInMultiWindowMode(activity)) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            return rect.bottom;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        }
    }

    /**
     * From Android N on, the result is a content URI from the FileProvider, which is null if the
     * provider rejects the file. Earlier releases get a plain file URI.
     */
    public static Uri getCompatUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getFileProviderUri(context, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    /**
     * Wraps FileProvider.getUriForFile with this app's authority string, which has to match the
     * authority of the app's declared provider. Any exception gives null. An
     * IllegalArgumentException, which FileProvider throws for files outside its configured paths,
     * is logged and printed; other failures are only logged.
     */
    public static Uri getFileProviderUri(Context context, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, "com.miui.notes", file);
        } catch (IllegalArgumentException e) {
            Log.getFullLogger(context).error("FileProvider", "file provider get uri from file:illegalArgumentException");
            e.printStackTrace();
            uri = null;
        } catch (Exception e) {
            uri = null;
            Log.getFullLogger(context).error("FileProvider", "file provider get uri from file:error");
        }
        return uri;
    }

    public static Uri getCompatUri(Context context, Uri uri) {
        // The path is taken decoded. If no provider URI can be made, the original
        // uri is returned.
        File file = new File(uri.getPath());
        // Unlike the File overload, this always tries the FileProvider, whatever the SDK level.
        Uri newUri = getFileProviderUri(context,file);
        if (newUri != null) {
            uri = newUri;
        }

        return uri;
    }

    /**
     * Starts from KeyguardManager.isKeyguardSecure. When that is true, it asks
     * MiuiLockPatternUtils through reflection for the active password quality, and the screen
     * counts as locked only if that quality is non-zero. If the class or method is missing or the
     * call fails, the isKeyguardSecure answer stands. A false keyguard result skips the reflective
     * check entirely.
     */
    public static boolean invokeIsScreenLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean result = manager.isKeyguardSecure();

        if (result) {
            Constructor<?> miuiLockPatternUtilsConstructor = null;
            Object miuiLockPatternUtils = null;
            Method getPasswordTypeMethod = null;
            Integer type = null;
            try {
                miuiLockPatternUtilsConstructor = Class.forName("android.security.MiuiLockPatternUtils").getConstructor(Context.class);
                miuiLockPatternUtilsConstructor.setAccessible(true);
                miuiLockPatternUtils = miuiLockPatternUtilsConstructor.newInstance(context);
                Class miuiLockPatternUtilsClass = miuiLockPatternUtils.getClass();
                // KitKat and earlier expose getActivePasswordQuality with no arguments; later
                // releases take an int, which is passed here as 0.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    getPasswordTypeMethod = miuiLockPatternUtilsClass.getMethod("getActivePasswordQuality");
                    getPasswordTypeMethod.setAccessible(true);
                    type = (Integer) getPasswordTypeMethod.invoke(miuiLockPatternUtils);
                } else {
                    getPasswordTypeMethod = miuiLockPatternUtilsClass.getMethod("getActivePasswordQuality", int.class);
                    getPasswordTypeMethod.setAccessible(true);
                    type = (Integer) getPasswordTypeMethod.invoke(miuiLockPatternUtils, 0);
                }
                result = type != 0;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * From Android O on, the intent is resolved against every matching receiver and sent once per
     * receiver as an explicit broadcast, with that receiver's component set. If no receiver
     * matches, nothing is sent. The caller's intent object is changed in place, so afterwards it
     * carries the last receiver's component and the added flag. Before O the intent is sent once
     * as given.
     */
    public static void sendImplicitBroadcast(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            for (ResolveInfo resolveInfo : list) {
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.sendBroadcast(intent);
            }
        } else {
            context.sendBroadcast(intent);
        }
    }
}
