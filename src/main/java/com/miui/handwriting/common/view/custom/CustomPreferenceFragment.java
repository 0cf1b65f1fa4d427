/*
 * Builds the custom page-size settings page. It loads preferences from XML, seeds the
 * SizePreference with pixel sizes from PageSizeUtils and zero millimeter values, and wires a unit
 * drop-down. The drop-down starts on the pixel entry. Switching it flips unitType and rewrites the
 * height and width fields from the stored pixel or millimeter values, then moves both cursors to
 * the end. The hosting NestedFragment sets nestedFragment and secondNestedFragment when it creates
 * the page, and onCreatePreferences copies them into the size preference. AppHolder.application
 * must be set, or setup stops with IllegalStateException.
 */
package com.miui.handwriting.common.view.custom;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.AppHolder;

import com.miui.notes.R;

import debug.Assertions;

import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceFragment;

import res.CreationStrings;

import size.PageSizeUtils;

public class CustomPreferenceFragment extends PreferenceFragment {
    /**
     * Uses the runtime class's simple name, so a subclass reports its own name rather than this
     * one.
     */
    public final String tag = getClass().getSimpleName();
    public NestedFragment nestedFragment;
    public NestedFragment secondNestedFragment;
    public SizePreference sizePreference;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_custom_page_size, rootKey);

        // The cast assumes the XML declares size_preference as a SizePreference; if the key is
        // absent, findPreference gives null and the next line throws NullPointerException.
        sizePreference = (SizePreference) findPreference("size_preference");
        sizePreference.heightFragment = nestedFragment;
        sizePreference.widthFragment = secondNestedFragment;
        // unit type: 1 = pixel, 2 = millimeter
        sizePreference.unitType = 0;
        // The same application lookup is repeated before each PageSizeUtils call, and a null
        // application ends setup here with IllegalStateException instead of a later null
        // dereference.
        Assertions.check("getApplication: ", "HandWritingViewApplication", AppHolder.application != null);
        Application application = AppHolder.application;
        if (application == null) {
            throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
        }
        // Height starts at the pixel size PageSizeUtils returns for argument 0, truncated to int,
        // while both height millimeter values start at zero.
        sizePreference.heightPxInitial = (int) PageSizeUtils.getPixelSize(application, 0);
        sizePreference.heightMmInitial = 0;
        sizePreference.heightMm = 0;
        sizePreference.heightPx = sizePreference.heightPxInitial;
        // unitType was set to 0 just above, so this test fails and the else branch, which seeds
        // width in pixels, is the one taken.
        if (sizePreference.unitType == 1) {
            sizePreference.widthPxInitial = 0;
            Assertions.check("getApplication: ", "HandWritingViewApplication", AppHolder.application != null);
            application = AppHolder.application;
            if (application == null) {
                throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
            }
            sizePreference.widthMmInitial = (int) PageSizeUtils.getMillimeterSize(application, 0);
        } else {
            Assertions.check("getApplication: ", "HandWritingViewApplication", AppHolder.application != null);
            application = AppHolder.application;
            if (application == null) {
                throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
            }
            sizePreference.widthPxInitial = (int) PageSizeUtils.getPixelSize(application, 0);
            sizePreference.widthMmInitial = 0;
        }
        // The current width copies whichever initial values were seeded, so editing starts from
        // them.
        sizePreference.widthMm = sizePreference.widthMmInitial;
        sizePreference.widthPx = sizePreference.widthPxInitial;

        DropDownPreference nightMode = (DropDownPreference) findPreference("unit_preference");
        DropDownPreferenceAdapter adapter = new DropDownPreferenceAdapter(getContext(), null);
        nightMode.setAdapter(adapter);
        nightMode.setEntries(new CharSequence[]{
                getResources().getString(CreationStrings.creation_page_size_custom_pixel),
                getResources().getString(CreationStrings.creation_page_size_custom_millimeter)});
        // Selecting the pixel label first matches the pixel values seeded above.
        String value = getResources().getString(CreationStrings.creation_page_size_custom_pixel);
        nightMode.setValue(value);
        // Runs on each unit change; the new value is compared to the localized millimeter label,
        // and any other value counts as pixels.
        nightMode.setOnPreferenceChangeListener(new Preference.d_2() {
            @Override
            public final void V(Preference preference, Object newValue) {
                // A non-String value would throw ClassCastException here.
                String unitValue = new String((String) newValue);
                if (TextUtils.equals(unitValue, getResources().getString(CreationStrings.creation_page_size_custom_millimeter))) {
                    sizePreference.unitType = 2;
                    if (sizePreference.contentText != null) {
                        if (!TextUtils.isEmpty(sizePreference.contentText.getText().toString())) {
                            // Stored millimeters are truncated toward zero, so heightMm 0.6 gives
                            // "0"; if the field held a nonzero entry such as "5", that is raised
                            // to "1" so a real size never reads as zero.
                            String height = String.valueOf((int) (float) sizePreference.heightMm);
                            if (!TextUtils.equals("0", sizePreference.contentText.getText().toString()) && TextUtils.equals("0", height)) {
                                height = "1";
                            }
                            sizePreference.contentText.setText(height);
                        } else {
                            // An empty field stays empty and only gets the hint, so switching
                            // units never invents a value.
                            sizePreference.contentText.setHint(CreationStrings.creation_page_size_hint);
                        }
                    }
                    // Width follows the same rules as height, using widthMm and the width field.
                    if (sizePreference != null && sizePreference.contentWidthText != null) {
                        if (!TextUtils.isEmpty(sizePreference.contentWidthText.getText().toString())) {
                            String height = String.valueOf((int) (float) sizePreference.widthMm);
                            if (!TextUtils.equals("0", sizePreference.contentWidthText.getText().toString()) && TextUtils.equals("0", height)) {
                                height = "1";
                            }
                            sizePreference.contentWidthText.setText(height);
                        } else {
                            sizePreference.contentWidthText.setHint(CreationStrings.creation_page_size_hint);
                        }
                    }
                } else {
                    // Pixel mode shows the stored pixel values truncated to whole numbers, with no
                    // minimum-of-one rule.
                    sizePreference.unitType = 1;
                    if (sizePreference.contentText != null) {
                        if (!TextUtils.isEmpty(sizePreference.contentText.getText().toString())) {
                            sizePreference.contentText.setText(String.valueOf((int) (float) sizePreference.heightPx));
                        } else {
                            sizePreference.contentText.setHint(CreationStrings.creation_page_size_hint);
                        }
                    }
                    if (sizePreference != null && sizePreference.contentWidthText != null) {
                        if (!TextUtils.isEmpty(sizePreference.contentWidthText.getText().toString())) {
                            sizePreference.contentWidthText.setText(String.valueOf((int) (float) sizePreference.widthPx));
                        } else {
                            sizePreference.contentWidthText.setHint(CreationStrings.creation_page_size_hint);
                        }
                    }
                }
                // Cursors are moved to the end of the text only when both fields and their text
                // exist; if either is missing, neither cursor moves.
                if (sizePreference != null && sizePreference.contentText != null && sizePreference.contentText.getText() != null) {
                    if (sizePreference.contentWidthText != null && sizePreference.contentWidthText.getText() != null) {
                        SizePreference.setSelectionSafely(sizePreference.contentText, sizePreference.contentText.getText().length());
                        SizePreference.setSelectionSafely(sizePreference.contentWidthText, sizePreference.contentWidthText.getText().length());
                    }
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtraHorizontalPaddingEnable(false);
    }
}
