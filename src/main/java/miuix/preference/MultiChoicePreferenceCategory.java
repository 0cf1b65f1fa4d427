/*
 * A category that accepts only MultiChoicePreference children and tracks the values of checked
 * children in checkedKeys. r builds one child per entry from attribute arrays. K attaches the
 * shared choiceListener and checks a child whose value is already in the set. Saved state and the
 * default value both go through restoreCheckedKeys, which replaces the set's contents.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.Preference;

import choice.ChoiceListener;

import com.miui.notes.R;

import java.util.HashSet;
import java.util.Set;

import preferencecompat.PreferenceSavedState;

import preferencekit.CheckableWrapper;
import preferencekit.MultiChoiceSavedState;
import preferencekit.StyleableAttrs;

public class MultiChoicePreferenceCategory extends androidx.preference.PreferenceCategory {
    /**
     * Values of the checked children; its contents are replaced as a whole by restoreCheckedKeys.
     */
    public final HashSet checkedKeys;
    /**
     * One listener instance, shared by every child added through K.
     */
    public final ChoiceListener choiceListener;
    public final Context context;
    /**
     * entries and entryValues are read by the same index in r, so entryValues must be at least as
     * long as entries, and entrySummaries too when it is present.
     */
    public final CharSequence[] entries;
    public final CharSequence[] entryValues;
    public final CharSequence[] entrySummaries;
    public final boolean showSummary;

    public MultiChoicePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.choiceCategoryPreferenceStyle);
        this.checkedKeys = new HashSet();
        this.choiceListener = new ChoiceListener(this, 9);
        this.context = context;
        int layout = R.attr.choiceCategoryPreferenceStyle;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MULTI_CHOICE_PREFERENCE_CATEGORY, layout, 0);
        this.entries = a.getTextArray(0);
        this.entryValues = a.getTextArray(1);
        this.entrySummaries = a.getTextArray(3);
        this.showSummary = a.getBoolean(2, true);
        a.recycle();
    }

    /**
     * Anything that is not a MultiChoicePreference causes an IllegalArgumentException.
     */
    public static CheckableWrapper wrapPreference(Preference preference) {
        if (!(preference instanceof MultiChoicePreference)) {
            throw new IllegalArgumentException("Only SingleChoicePreference can be added to MultiChoicePreferenceCategory");
        }
        MultiChoicePreference choicePreference = (MultiChoicePreference) preference;
        CheckableWrapper wrapper = new CheckableWrapper(0);
        wrapper.preference = choicePreference;
        wrapper.checkable = choicePreference;
        return wrapper;
    }

    /**
     * Wrapping comes first, so an unsupported child throws before super.K runs; the result is true
     * whether or not the child starts checked.
     */
    @Override
    public final boolean K(Preference preference) {
        CheckableWrapper wrapper = wrapPreference(preference);
        super.K(preference);
        ChoiceListener listener = this.choiceListener;
        MultiChoicePreference multiChoicePreference = (MultiChoicePreference) wrapper.checkable;
        multiChoicePreference.changeListener = listener;
        if (this.checkedKeys.contains(((MultiChoicePreference) preference).value)) {
            wrapper.setChecked(true);
            return true;
        }
        return true;
    }

    /**
     * The set is cleared before copying, so passing checkedKeys itself would empty it; y stores a
     * copy, so restoring from saved state always passes a different set.
     */
    public final void restoreCheckedKeys(Set checkedKeySet) {
        this.checkedKeys.clear();
        this.checkedKeys.addAll(checkedKeySet);
        C(checkedKeySet);
        p();
    }

    /**
     * Creates one child per entry in array order. Example: entries A and B with values a and b
     * yield children titled A and B holding values a and b.
     */
    @Override
    public final void r() {
        super.r();
        int length = this.entries.length;
        for (int i = 0; i < length; i++) {
            String entry = (String) this.entries[i];
            String entryValue = (String) this.entryValues[i];
            MultiChoicePreference pref = new MultiChoicePreference(this.context, null);
            pref.G(entry);
            pref.value = entryValue;
            if (this.entrySummaries != null) {
                pref.F((String) this.entrySummaries[i]);
            }
            K(pref);
        }
    }

    @Override
    public final void x(Parcelable state) {
        // Only the exact MultiChoiceSavedState class is unpacked; any other state goes straight to
        // the superclass.
        if (!state.getClass().equals(MultiChoiceSavedState.class)) {
            super.x(state);
            return;
        }
        MultiChoiceSavedState ss = (MultiChoiceSavedState) state;
        super.x(ss.getSuperState());
        restoreCheckedKeys(ss.checkedKeys);
    }

    @Override
    public final Parcelable y() {
        Parcelable superState = super.y();
        // When s is set, the superclass state is returned without the checked keys.
        if (this.s) {
            return superState;
        }
        MultiChoiceSavedState ss = new MultiChoiceSavedState((PreferenceSavedState) superState);
        // The saved state is given a copy of the live set.
        ss.checkedKeys = new HashSet(this.checkedKeys);
        return ss;
    }

    /**
     * Converts the default value through l and applies it the same way as restored state.
     */
    @Override
    public final void z(Object defaultValue) {
        Set<String> defaultKeys = l((Set) defaultValue);
        restoreCheckedKeys(defaultKeys);
    }
}
