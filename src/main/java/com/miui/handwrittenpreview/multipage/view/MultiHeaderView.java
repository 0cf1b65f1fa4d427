/*
 * Header that holds an editable title and a creation-time line. The title starts disabled.
 * Dragging the header open enables it, and an offset back at 0 disables it, but each enable also
 * requires the editable flag. User edits reach OnTitleChangedListener through a TextWatcher, while
 * updateTitle detaches that watcher so text set in code is not reported. Heights are fixed per
 * configuration, and they are recomputed together with colors, the icon and the time text when the
 * configuration changes.
 */
package com.miui.handwrittenpreview.multipage.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.handwritten.R;
import com.miui.handwrittenpreview.utils.ContentUtils;
import com.miui.handwrittenpreview.utils.DensityUtil;
import com.miui.handwrittenpreview.utils.TimeUtils;
import com.galnolia.multipage.sdk.IMultiHeaderView;

import java.util.Locale;

import miuix.autodensity.AutoDensityConfig;

public class MultiHeaderView implements IMultiHeaderView {
    private static final String TAG = MultiHeaderView.class.getSimpleName();

    private final View headerView;
    public EditText mCreationTitle;
    public TextView mCreationTimeView;
    /**
     * Millis from the last setTitleTime call, kept so that onConfigurationChanged can format the
     * time text again.
     */
    public long mCreationTime;

    private int maxHeight;
    private int minHeight;
    private Context mContext;
    /**
     * Combined with every enable request. setTitleEditable only stores it, so a change takes
     * effect on the next setTitleEnable call.
     */
    private boolean editable = true;
    private OnTitleChangedListener titleChangedListener;

    /**
     * Records the last requested show state, not whether the field is actually enabled, which also
     * depends on editable.
     */
    public boolean mIsCreationTitleEnable = false;

    private final TextWatcher mTitleChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Sends the whole current title, not the changed span, after every edit made while the
            // watcher is attached.
            if (titleChangedListener != null) {
                titleChangedListener.onTitleChanged(mCreationTitle.getText().toString());
            }
        }
    };

    public MultiHeaderView(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_multi_page_header_view, null, false);
        mCreationTitle = headerView.findViewById(R.id.multi_page_title);
        mCreationTimeView = headerView.findViewById(R.id.multi_page_title_time);
        // prepareHeight takes the context argument because mContext is only set below.
        // updateView(false) then leaves the title disabled from the start.
        prepareHeight(context);
        mCreationTitle.addTextChangedListener(mTitleChangeListener);
        mContext = context;
        updateView(false);
    }

    public void setTitleChangedListener(OnTitleChangedListener listener) {
        this.titleChangedListener = listener;
    }

    public void setTitleEditable(boolean bEditable) {
        this.editable = bEditable;
    }

    public void setTitleEnable(boolean enable) {
        if (mCreationTitle != null) {
            mCreationTitle.setEnabled(enable && editable);
        }
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getHeaderMinHeight() {
        return minHeight;
    }

    @Override
    public int getHeaderMaxHeight() {
        return maxHeight;
    }

    @Override
    public void onDrag(int offsetY) {
        // An offset of 0 disables the title. Any other offset enables it once, and later drags
        // skip the call while the flag stays set.
        if (offsetY == 0) {
            updateView(false);
            return;
        }

        if (!mIsCreationTitleEnable) {
            updateView(true);
        }
    }

    public void setTitleTime(long millis) {
        String time = TimeUtils.formatTimestamp(millis,
                mContext.getResources().getString(R.string.multi_page_edit_title_time));
        mCreationTimeView.setText(time);
        mCreationTime = millis;
    }

    private void updateView(boolean show) {
        setTitleEnable(show);
        mIsCreationTitleEnable = show;
    }

    @Override
    public void reset() {
        if (mCreationTitle.isEnabled()) {
            mCreationTitle.setEnabled(false);
        }
        // Clearing the flag here lets the next nonzero drag enable the title again.
        mIsCreationTitleEnable = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Density is forced first so that heights, colors and the edit icon are read for the new
        // configuration. The icon needs its bounds set before setCompoundDrawablesRelative can
        // draw it.
        AutoDensityConfig.forceUpdateDensity(mContext);
        prepareHeight(mContext);

        mCreationTitle.setTextColor(mContext.getResources().getColor(R.color.multi_page_title_edit_text));
        mCreationTitle.setHintTextColor(mContext.getResources().getColor(R.color.multi_page_title_edit_hint));
        mCreationTimeView.setTextColor(mContext.getResources().getColor(R.color.multi_page_title_edit_time_color));

        Drawable drawable = mContext.getResources().getDrawable(
                R.drawable.multi_page_action_edit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCreationTitle.setCompoundDrawablesRelative(drawable, null, null, null);

        // Rebuilt from the stored millis so the time text follows the new configuration's format
        // string.
        mCreationTimeView.setText(TimeUtils.formatTimestamp(mCreationTime,
                mContext.getResources().getString(R.string.multi_page_edit_title_time)));
    }

    private void prepareHeight(Context context) {
        String language = Locale.getDefault().getLanguage();
        // Min and max always get the same value, so the header has one fixed height. It uses the
        // larger dimension when the font scale exceeds the default, with a separate one for
        // Tibetan and Uyghur in that case, and the small dimension otherwise.
        if (context.getResources().getConfiguration().fontScale > DensityUtil.DEFAULT_FONT_SIZE) {
            minHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_header_view_height_max);
            maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_header_view_height_max);

            if (language.equals("bo") || language.equals("ug")) {
                minHeight = context.getResources().getDimensionPixelOffset(
                        R.dimen.creation_header_view_height_language_big_font
                );
                maxHeight = context.getResources().getDimensionPixelOffset(
                        R.dimen.creation_header_view_height_language_big_font
                );
            }

        } else {
            minHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_header_view_height_min);
            maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_header_view_height_min);
        }
    }

    public void updateTitle(String title, String keyword) {
        if (mCreationTitle == null) {
            return;
        }
        // The watcher is detached while the text is replaced, so titles set in code never reach
        // the listener. An empty title clears the field, and a nonempty keyword sends the title
        // through ContentUtils.changeHighLight.
        mCreationTitle.removeTextChangedListener(mTitleChangeListener);
        if (TextUtils.isEmpty(title)) {
            mCreationTitle.setText("");
        } else {
            if (TextUtils.isEmpty(keyword)) {
                mCreationTitle.setText(title);
            } else {
                mCreationTitle.setText(ContentUtils.changeHighLight(mContext, title, keyword));
            }
        }
        mCreationTitle.addTextChangedListener(mTitleChangeListener);
    }

    public EditText getTitleView() {
        return mCreationTitle;
    }

    public interface OnTitleChangedListener {
        public void onTitleChanged(String text);
    }
}
