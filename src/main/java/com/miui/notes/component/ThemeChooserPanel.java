/*
 * Deprecated bottom dialog that lists themes in a fixed order, one inflated item each, and marks
 * the current one with an animated frame. Each item's view id is its theme id, so lookup by id
 * finds an item and a click reports that id to the listener. A click does not move the mark; the
 * caller must call updateColor, which hides the old frame, shows the new one and records the new
 * id.
 */
package com.miui.notes.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.util.ResourceManager;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.IVisibleStyle;

@Deprecated
public class ThemeChooserPanel extends Dialog implements View.OnClickListener {

    /**
     * Theme ids in display order; each becomes an item's view id.
     */
    private final static int[] sThemes = { 0, 11, 12, 13, 14, 8, 7, 5, 6, 9, 2, 1, 3, 4 };

    public interface OnThemeChosenListener {
        void onThemeChosen(int themeId);
    }

    private int mThemeId;

    private ViewGroup mThemesContainer;

    private OnThemeChosenListener mOnThemeChosenListener;

    public ThemeChooserPanel(Context context, int themeId) {
        super(context, R.style.V8_NoteTheme_ThemeChooserPanel);
        mThemeId = themeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.v11_theme_chooser_panel);
        mThemesContainer = (ViewGroup) findViewById(R.id.themes);

        for (int i = 0; i < sThemes.length; ++i) {
            int themeId = sThemes[i];
            Theme theme = ResourceManager.getTheme(themeId);
            View itemView = getLayoutInflater().inflate(R.layout.theme_chooser_item, mThemesContainer,
                    false);
            itemView.setId(themeId);
            bindItem(theme, itemView);
            // The last item's end margin is cleared.
            if (i == sThemes.length - 1) {
                ((LinearLayout.LayoutParams) itemView.getLayoutParams()).setMarginEnd(0);
            }
            mThemesContainer.addView(itemView);
        }
        // The starting theme is found by id; if it is not in the list, nothing is marked.
        View checked = mThemesContainer.findViewById(mThemeId);
        if (checked != null) {
            Folme.useAt(checked.findViewById(R.id.theme_icon_frame)).visible().show();
        }
    }

    private void bindItem(Theme theme, View itemView) {
        IFolme mItemFolme = Folme.useAt(itemView);
        // Zero tint for touch feedback; the touch listener feeds events to Folme and returns false
        // so the click listener still fires.
        mItemFolme.touch().setTint(0, 0, 0, 0);

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mItemFolme.touch().onMotionEvent(event);
                return false;
            }
        });
        itemView.setOnClickListener(this);
        ((ImageView) itemView.findViewById(R.id.theme_icon)).setBackground(theme.getIcon(getContext()));
        ((TextView) itemView.findViewById(R.id.theme_name)).setText(theme.getName(getContext()));
        // Every item gets the frame drawable; Folme shows it only for the chosen item.
        itemView.findViewById(R.id.theme_icon_frame).setBackgroundResource(R.drawable.v11_ic_theme_cover_frame);
    }

    public void updateColor(int themeId) {
        // hide last choose
        View lastChoose = mThemesContainer.findViewById(mThemeId);
        if (lastChoose != null) {
            View chosenView = lastChoose.findViewById(R.id.theme_icon_frame);
            if (chosenView != null) {
                Folme.useAt(chosenView).visible().hide();
            }
        }

        // show current choose
        View chosenView = mThemesContainer.findViewById(themeId)
                .findViewById(R.id.theme_icon_frame);
        if (chosenView != null) {
            // The frame starts at 0.95 scale and grows to 1 as it is shown.
            chosenView.setScaleX(0.95f);
            chosenView.setScaleY(0.95f);
            Folme.useAt(chosenView).visible().setScale(1f, IVisibleStyle.VisibleType.SHOW).show();
        }

        mThemeId = themeId;
    }

    public void setOnThemeChosenListener(OnThemeChosenListener listener) {
        mOnThemeChosenListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnThemeChosenListener != null) {
            // The clicked item's id is the theme id set in onCreate.
            mOnThemeChosenListener.onThemeChosen(v.getId());
        }
    }
}
