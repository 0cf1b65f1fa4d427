/*
 * Lists theme keywords as FlexBoxItem chips and tracks one selected theme. A chip counts as
 * selected when its themeId equals the selected theme's. Tapping a chip stores that theme and
 * rebinds all chips to move the highlight. Neither setData nor setSelectThemes triggers a redraw,
 * so callers must notify the adapter after using them.
 */
package com.miui.aimodel.sd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.aimodel.R;
import com.miui.aimodel.sd.data.ThemeItem;
import com.miui.handwriting.common.ai.FlexBoxItem;

import java.util.List;

public class RecommendKeyWordAdapter extends RecyclerView.Adapter<FlexBoxItem> {
    private LayoutInflater mLayoutInflater;
    private List<ThemeItem> mThemeItems;
    private ThemeItem selectThemes;

    public RecommendKeyWordAdapter(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public void setData(List<ThemeItem> mThemeItems) {
        this.mThemeItems = mThemeItems;
    }

    @Override
    public FlexBoxItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlexBoxItem(mLayoutInflater.inflate(R.layout.creation_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FlexBoxItem holder, int position) {
        holder.textView.setText(mThemeItems.get(position).getTheme());
        // With no theme selected, the null check makes every chip unselected.
        holder.bind(mThemeItems.get(position).getTheme(), (selectThemes != null && mThemeItems.get(position).getThemeId() == selectThemes.getThemeId()));
        holder.setOnClickListener(v -> {
            // The lambda keeps the position from bind time, so it points at the right theme only
            // while the list is unchanged since the last rebind.
            selectThemes = mThemeItems.get(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mThemeItems == null ? 0 : mThemeItems.size();
    }

    public ThemeItem getSelectThemes() {
        return selectThemes;
    }

    /**
     * Callers are responsible for any redraw after this call.
     */
    public void setSelectThemes(ThemeItem selectThemes) {
        this.selectThemes = selectThemes;
    }
}
