/*
 * Adapter for keyword chips built from theme items, with at most one selected theme held in
 * selectThemes. A tap stores that row's item and rebinds every row, so the old highlight clears
 * and the new one shows. A row counts as selected when its theme id matches, not when it is the
 * same object.
 */
package com.miui.handwriting.common.ai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.ai.data.ThemeItem;

import java.util.List;

public class RecommendKeyWordAdapter extends RecyclerView.Adapter<FlexBoxItem> {
    private LayoutInflater mLayoutInflater;
    private ThemeItem selectThemes;

    public RecommendKeyWordAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    private List<ThemeItem> mThemeItems;

    /**
     * Only swaps the list reference; callers must notify the adapter themselves.
     */
    public void setData(List<ThemeItem> themes) {
        mThemeItems = themes;
    }

    @Override
    public FlexBoxItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.creation_recommend_item, parent, false);
        return new FlexBoxItem(view);
    }

    @Override
    public void onBindViewHolder(FlexBoxItem holder, int position) {
        holder.textView.setText(mThemeItems.get(position).getTheme());
        holder.bind(mThemeItems.get(position).getTheme(), selectThemes != null && mThemeItems.get(position).getThemeId() == selectThemes.getThemeId());
        // The listener is replaced on each bind and uses the position bound here.
        holder.setOnClickListener(v -> {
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
     * Does not notify, so set it before binding or refresh the adapter afterwards.
     */
    public void setSelectThemes(ThemeItem themeItem) {
        this.selectThemes = themeItem;
    }
}
