/*
 * Preference that binds one or two numeric edit fields, a height field and an optional width
 * field, and drives their look during editing. On each bind, t finds the fields in the recycled
 * item view, gives them the unfocused background, attaches a focus listener and a text watcher
 * tagged with index 0 (height) or 1 (width), and then sets their initial text. The listeners
 * receive this preference, so they can reach its public fields. The static helpers swap
 * backgrounds for the normal and error label states and clamp a cursor position. Every path that
 * loads a drawable needs AppContextHolder.context to be set first, or it throws
 * IllegalStateException.
 */
package com.miui.handwriting.common.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.LogUtils;
import androidx.preference.Preference;

import behavior.PreferenceBehavior;

import com.miui.notes.R;

import screen.WindowUtils;

import styleable.StyleableAttrs;

import appcontext.AppContextHolder;

import sizeinput.SizeFocusListener;
import sizeinput.SizeFocusListenerImpl;
import sizeinput.SizeTextWatcher;

import holder.ItemViewHolder;

public class SizePreference extends Preference implements PreferenceBehavior {
    public final String TAG = getClass().getSimpleName();
    /**
     * Reassigned on every bind, so these fields point at the views of the most recent holder.
     */
    public StateEditText contentEditText;
    public StateEditText contentWidthEditText;
    public SizeFocusListener contentFocusListener;
    public SizeFocusListener contentWidthFocusListener;
    /**
     * The constructor overwrites this default with the styled text, which is null when the
     * attribute is absent.
     */
    public CharSequence valueText = "";
    /**
     * When non-zero, it takes priority over valueText as the initial text of both fields.
     */
    public int textResId = 0;
    public int heightValue = 0;
    public int widthValue = 0;
    public int minHeight = 0;
    public int minWidth = 0;
    public int maxHeight = 0;
    public int maxWidth = 0;
    public int heightCursor = 0;
    public int widthCursor = 0;
    public int sizeFlags = 0;

    public boolean enabled = true;
    /**
     * Chosen once from the screen's pixel area and fixed for this instance.
     */
    public final int screenWidthLimit;
    public final int screenHeightLimit;


    /**
     * Falls back to the HeightPreference style resource when no style resource is given.
     */
    public SizePreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.Miuix_Preference_HeightPreference);
    }

    public SizePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.heightPreferenceStyle);
    }

    public SizePreference(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Index 0 of the styleable is read twice, once as a resource id and once as text, giving
        // the two sources used in t.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SIZE_PREFERENCE, defStyleAttr, defStyleRes);
        textResId = a.getResourceId(0, 0);
        valueText = a.getText(0);

        int screenWidth = WindowUtils.getScreenWidth(context);
        int screenHeight = WindowUtils.getScreenHeight(context);
        // Example: 1080 x 2400 is 2,592,000 pixels, above 1920*1080 = 2,073,600 but within
        // 2560*1440 = 3,686,400, so the limits become 3840 by 2160.
        int screenSize = screenWidth * screenHeight;
        if (screenSize <= 1920 * 1080) {
            screenHeightLimit = 2560;
            screenWidthLimit = 1440;
        } else if (screenSize <= 2560 * 1440) {
            screenHeightLimit = 3840;
            screenWidthLimit = 2160;
        } else {
            screenHeightLimit = 6016;
            screenWidthLimit = 3384;
        }
        // Recycled only after every attribute read, since a recycled TypedArray must not be read
        // again.
        a.recycle();
    }


    @Override
    public final boolean b() {
        return false;
    }

    @Override
    public final boolean d() {
        return false;
    }

    @Override
    public final void t(ItemViewHolder holder) {
        // Base binding runs first; the field setup below then works on the bound item view.
        super.t(holder);
        final View view = holder.itemView;
        contentEditText = view.findViewById(miuix.hybrid.R.id.content);
        // Locals keep both fields seeded from the same snapshot of the initial text.
        CharSequence valueText = this.valueText;
        int textResId = this.textResId;
        if (contentEditText != null) {
            // Logs whether the application context is ready before the null check throws.
            LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.context != null);
            Context context = AppContextHolder.context;
            if (context == null) {
                throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
            }
            contentEditText.setBackground(context.getDrawable(R.drawable.miuix_appcompat_edit_text_bg_light_unfoused));
            // Index 0 ties the listener and watcher to the height field; the width field below
            // uses 1.
            contentEditText.setOnFocusChangeListener(new SizeFocusListenerImpl(this, 0));
            // Keyed by the view id, so rebinding a recycled view swaps the old watcher out instead
            // of stacking another.
            replaceTextWatcher(contentEditText, miuix.hybrid.R.id.content, new SizeTextWatcher(this, 0));
            // The text is set after the watcher is attached, so this initial text already reaches
            // the new SizeTextWatcher.
            if (textResId != 0) {
                contentEditText.setText(textResId);
            } else {
                contentEditText.setText(valueText);
            }
        }

        // The width field is optional; a layout without content_width leaves this null and skips
        // the setup.
        contentWidthEditText = view.findViewById(R.id.content_width);
        if (contentWidthEditText != null) {
            LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.context != null);
            Context context = AppContextHolder.context;
            if (context == null) {
                throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
            }
            contentWidthEditText.setBackground(context.getDrawable(R.drawable.miuix_appcompat_edit_text_bg_light_unfoused));
            contentWidthEditText.setOnFocusChangeListener(new SizeFocusListenerImpl(this, 1));
            replaceTextWatcher(contentWidthEditText, R.id.content_width, new SizeTextWatcher(this, 1));
            if (textResId != 0) {
                contentWidthEditText.setText(textResId);
            } else {
                contentWidthEditText.setText(valueText);
            }
        }
    }

    /**
     * The tag under key remembers the watcher last added here; removing it before adding the new
     * one leaves exactly one watcher from this method on the field.
     */
    private static void replaceTextWatcher(StateEditText editText, int key, TextWatcher watcher) {
        Object previous = editText.getTag(key);
        if (previous instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) previous);
        }
        editText.setTag(key, watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Normal state: clears the label summary and picks the blue background when focused, the
     * unfocused one otherwise.
     */
    public static void applyEditTextBackground(SizePreference preference, final StateEditText editText) {
        if (editText != null) {
            editText.setLabelSummary("");
            if (editText.isFocused()) {
                LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.context != null);
                Context context = AppContextHolder.context;
                if (context == null) {
                    throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
                }
                editText.setBackground(context.getDrawable(R.drawable.miuix_appcompat_edit_text_bg_light_blue));
            } else {
                LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.context != null);
                Context context = AppContextHolder.context;
                if (context == null) {
                    throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
                }
                editText.setBackground(context.getDrawable(R.drawable.miuix_appcompat_edit_text_bg_light_unfoused));
            }
        }
    }

    /**
     * Error state: shows labelSummary and picks the red background when focused, the unfocused one
     * otherwise.
     */
    public static void applyLabelState(SizePreference preference, final StateEditText editText, String labelSummary) {
        if (editText != null) {
            editText.setLabelSummary(labelSummary);
            if (editText.isFocused()) {
                LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.context != null);
                Context context = AppContextHolder.context;
                if (context == null) {
                    throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
                }
                editText.setBackground(context.getDrawable(R.drawable.miuix_appcompat_edit_text_bg_light_red));
            } else {
                LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.context != null);
                Context context = AppContextHolder.context;
                if (context == null) {
                    throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
                }
                editText.setBackground(context.getDrawable(R.drawable.miuix_appcompat_edit_text_bg_light_unfoused));
            }
        }
    }

    /**
     * Acts only on a focused field with text, clamping to the text length; with text "12",
     * position 5 puts the cursor at 2.
     */
    public static void restoreSelection(StateEditText editText, int position) {
        if (editText != null && editText.isFocused() && !TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(Math.min(position, editText.getText().length()));
        }
    }
}
