/*
 * Static helpers that reach version-dependent or non-public framework APIs through reflection and
 * Build.VERSION checks. They cover the intent sender, an ellipsizing StaticLayout, drawable
 * direction, EditText cursor and handle tinting, multi-window state, activity height, file URIs,
 * secure lock state and broadcast delivery. The reflective helpers catch their reflection
 * exceptions, log or print them, and fall back to a default such as an empty string, null, LTR or
 * false. Callers see no exception from these but must handle the fallback value.
 */
package com.miui.notes.tool.util;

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
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.notes.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import miui.os.UserHandle;
import miui.util.Log;

public class CompatUtils {
    private static final String TAG = "CompatUtils";

	/**
	 * Calls Intent.getSender reflectively. If lookup or the call throws, the empty-string default
	 * is returned; if the call returns null, null is returned.
	 */
	public static String invokeGetSender(Intent intent) {
		String sender = "";
		Class<Intent> clazz = Intent.class;
		try {
			// getMethod finds only public methods, inherited ones included.
			Method method = clazz.getMethod("getSender");
            method.setAccessible(true);
			sender = (String) method.invoke(intent);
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
     * Builds a StaticLayout through the 13-argument constructor that takes text direction,
     * ellipsis width and a line limit. Returns null if that constructor cannot be found or fails.
     */
    public static StaticLayout createStaticLayout(CharSequence source, int bufstart, int bufend, TextPaint paint, int outerwidth, TextUtils.TruncateAt ellipsize, int maxLines) {
        StaticLayout staticLayout = null;
        Class<StaticLayout> layoutClass = StaticLayout.class;
        Constructor<StaticLayout> con = null;
        try {
			con = layoutClass.getConstructor(CharSequence.class,int.class,int.class,TextPaint.class,int.class,Layout.Alignment.class,
                TextDirectionHeuristic.class,float.class,float.class,boolean.class,TextUtils.TruncateAt.class,int.class, int.class);

            con.setAccessible(true);
            // Fixed choices are normal alignment, first-strong LTR direction, spacing multiplier
            // 1.0 with no extra spacing, and includepad true. The ellipsis width is outerwidth, so
            // truncation happens at the full line width.
            staticLayout = con.newInstance(source, bufstart, bufend, paint, outerwidth, Layout.Alignment.ALIGN_NORMAL,
                                            TextDirectionHeuristics.FIRSTSTRONG_LTR,1.0f,0.0f,true,ellipsize,outerwidth,maxLines);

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
     * Drawable.getLayoutDirection
     */
    public static int invokeLayoutDirection(Drawable drawable) {
        // Fallback returned if the reflective call fails.
        int layoutDirection = View.LAYOUT_DIRECTION_LTR;
        try {
            // Looked up on Drawable itself; invoke still dispatches to any override in the
            // drawable's own class.
            Method getLayoutDirection = Drawable.class.getDeclaredMethod("getLayoutDirection");
            getLayoutDirection.setAccessible(true);
            layoutDirection = (Integer)getLayoutDirection.invoke(drawable);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return layoutDirection;
    }

    /**
     * Tints the cursor and the three selection handles by writing the Editor's private drawable
     * fields. The cursor is reloaded from the TextView's own cursor resource, while the handles
     * come from this app's drawables. A failure after some fields are written leaves those earlier
     * writes in place.
     */
    public static void invokeCursorColor(EditText textView, int cursorColor, int handleColor, int handleLeftColor, int handleRightColor) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(textView);

            int mSelectHandleLeftRes = R.drawable.text_select_handle_left;
            int mSelectHandleRightRes = R.drawable.text_select_handle_right;
            int mSelectHandleRes = R.drawable.text_select_handle_middle;

            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(textView);
            Class<?> clazz = editor.getClass();
            Field fCursorDrawable;
            // Below API 28 the cursor field is a two-element Drawable array; from 28 it is a
            // single Drawable named mDrawableForCursor. The value set must match that type.
            if (Build.VERSION.SDK_INT < 28) {
                fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
            } else {
                fCursorDrawable = clazz.getDeclaredField("mDrawableForCursor");
            }
            Field fSelectHandleLeftDrawable = clazz.getDeclaredField("mSelectHandleLeft");
            Field fSelectHandleRightDrawable = clazz.getDeclaredField("mSelectHandleRight");
            Field fSelectHandleCenterDrawable = clazz.getDeclaredField("mSelectHandleCenter");
            fCursorDrawable.setAccessible(true);
            fSelectHandleLeftDrawable.setAccessible(true);
            fSelectHandleRightDrawable.setAccessible(true);
            fSelectHandleCenterDrawable.setAccessible(true);

            Resources res = textView.getContext().getResources();

            if (Build.VERSION.SDK_INT < 28) {
                Drawable[] drawables = new Drawable[2];
                drawables[0] = res.getDrawable(mCursorDrawableRes);
                // SRC_IN keeps the drawable's shape and alpha and replaces its colour, so both
                // array slots get the same cursor colour.
                drawables[0].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
                drawables[1] = res.getDrawable(mCursorDrawableRes);
                drawables[1].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
                fCursorDrawable.set(editor, drawables);
            } else {
                Drawable drawable = res.getDrawable(mCursorDrawableRes);
                drawable.setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
                fCursorDrawable.set(editor, drawable);
            }

            // Each handle is loaded and tinted separately, so left, right and center can carry
            // different colours.
            Drawable mSelectHandleRight = res.getDrawable(mSelectHandleRightRes);
            mSelectHandleRight.setColorFilter(handleRightColor, PorterDuff.Mode.SRC_IN);
            fSelectHandleRightDrawable.set(editor, mSelectHandleRight);

            Drawable mSelectHandleLeft = res.getDrawable(mSelectHandleLeftRes);
            mSelectHandleLeft.setColorFilter(handleLeftColor, PorterDuff.Mode.SRC_IN);
            fSelectHandleLeftDrawable.set(editor, mSelectHandleLeft);

            Drawable mSelectHandleCenter = res.getDrawable(mSelectHandleRes);
            mSelectHandleCenter.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);
            fSelectHandleCenterDrawable.set(editor, mSelectHandleCenter);
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Uses one colour for the left, right and center handles.
     */
    public static void invokeCursorColor(EditText textView, int cursorColor, int handleColor){
        invokeCursorColor(textView, cursorColor, handleColor, handleColor, handleColor);
    }

    /**
     * Sets the Editor's mSelectionModifierCursorController field to null through reflection;
     * lookup failures are only printed.
     */
    public static void invokeCursorController(EditText textView) {
        try {
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(textView);
            Field fSelectionModifierCursorController = editor.getClass().getDeclaredField("mSelectionModifierCursorController");
            fSelectionModifierCursorController.setAccessible(true);
            fSelectionModifierCursorController.set(editor, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // valid in portrait, or in multi-window mode on M and later
    public static boolean isOrientationValid(Activity context) {
        // On M and later, multi-window also counts as valid; the reflective check returns false if
        // the method cannot be found or called.
        boolean isOrientationPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isOrientationPortrait || invokeIsInMultiWindowMode(context);
        }
        return isOrientationPortrait;
    }

    public static boolean invokeIsInMultiWindowMode(Activity context) {
        try {
            // Any reflection failure is logged and the method returns false.
            Method isInMulWindowMode = Activity.class.getDeclaredMethod("isInMultiWindowMode");
            isInMulWindowMode.setAccessible(true);
            return (Boolean)isInMulWindowMode.invoke(context);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.d(TAG, e.getMessage());
        }
        return false;
    }


    /**
     * In multi-window it uses the bottom of the visible display frame; otherwise it uses the full
     * physical display height from getRealMetrics.
     */
    public static int obtainActivityHeight(Activity context) {
        int height;
        if (invokeIsInMultiWindowMode(context)) {
            Rect outRect = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // Uses bottom rather than height, so any top offset is included. For example, a frame
            // from 80 to 1200 gives 1200.
            height = outRect.bottom;
        } else {
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowService.getDefaultDisplay().getRealMetrics(metric);
            height = metric.heightPixels;
        }
        return height;
    }

    public static Uri getCompatUri(Context context, File file) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? getFileProviderUri(context, file) : Uri.fromFile(file);
    }

    public static Uri getFileProviderUri(Context context, File file) {
        String FileProviderTag = "FileProvider";
        try {
            // Must match the authority of a FileProvider declared for the app, or getUriForFile
            // cannot resolve the file.
            String authority = "com.miui.notes";
            return FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            Log.getFullLogger().error(FileProviderTag, "file provider get uri from file:illegalArgumentException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.getFullLogger().error(FileProviderTag, "file provider get uri from file:error");
        }
        // Reached on any failure, so callers must handle null.
        return null;
    }

    public static Uri getCompatUri(Context context, Uri uri) {
        // Takes the decoded path as a file path. If no provider URI can be made, the original URI
        // is returned.
        File file = new File(uri.getPath());
        // Unlike the File overload there is no version check, so a provider URI is attempted on
        // every version.
        Uri resultUri = getFileProviderUri(context, file);
        if (resultUri == null) {
            resultUri = uri;
        }
        return resultUri;
    }

    /**
     * Starts from isKeyguardSecure and, only when that is true, refines it with the reflective
     * password quality from MiuiLockPatternUtils. Any reflection failure keeps the
     * isKeyguardSecure result.
     */
    public static boolean invokeIsScreenLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isScreenLocked = mKeyguardManager.isKeyguardSecure();

        if (isScreenLocked) {
            try {
                Class<?> clazz = Class.forName("android.security.MiuiLockPatternUtils");
                Constructor<?> con = clazz.getConstructor(Context.class);
                con.setAccessible(true);
                Object miuiLockPatternUtils = con.newInstance(context);
                Class<?> miuiLockPatternUtilsClazz = miuiLockPatternUtils.getClass();

                int activePasswordQuality;
                // KitKat and earlier use the no-argument form; later versions pass the current
                // user id.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    Method method = miuiLockPatternUtilsClazz.getMethod("getActivePasswordQuality");
                    method.setAccessible(true);
                    activePasswordQuality = (int) method.invoke(miuiLockPatternUtils);
                } else {
                    Method method = miuiLockPatternUtilsClazz.getMethod("getActivePasswordQuality", int.class);
                    method.setAccessible(true);
                    activePasswordQuality = (int) method.invoke(miuiLockPatternUtils, UserHandle.myUserId());
                }
                // A quality of 0 is treated as not locked, even though the keyguard reported
                // secure.
                isScreenLocked = activePasswordQuality != 0;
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

        return isScreenLocked;
    }

    // on O and later, send the broadcast explicitly to each matching receiver
    public static void sendImplicitBroadcast(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later only matching manifest receivers are found here; if there are none,
            // nothing is sent.
            List<ResolveInfo> matches = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            for (ResolveInfo resolveInfo : matches) {
                ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                // Overwrites the caller's intent component on each pass and leaves it set to the
                // last receiver after return.
                intent.setComponent(cn);
                context.sendBroadcast(intent);
            }
        } else {
            context.sendBroadcast(intent);
        }
    }
}
