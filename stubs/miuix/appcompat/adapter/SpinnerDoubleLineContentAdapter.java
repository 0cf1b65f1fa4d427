// Stand-in for miuix.appcompat.adapter.SpinnerDoubleLineContentAdapter (MIUI's miuix appcompat library):
// the rows of a spinner, each a title with an optional second line (summary) and icon.
package miuix.appcompat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SpinnerDoubleLineContentAdapter extends BaseAdapter {
    private final Context mContext;
    private final CharSequence[] mTitles;
    private final CharSequence[] mSummaries;
    private final Drawable[] mIcons;

    public SpinnerDoubleLineContentAdapter(Context context, CharSequence[] titles, CharSequence[] summaries,
            Drawable[] icons) {
        mContext = context;
        mTitles = titles;
        mSummaries = summaries;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(mTitles[position]);
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                mIcons != null && position < mIcons.length ? mIcons[position] : null, null, null, null);
        TextView summary = view.findViewById(android.R.id.text2);
        boolean hasSummary = mSummaries != null && position < mSummaries.length && mSummaries[position] != null;
        summary.setText(hasSummary ? mSummaries[position] : null);
        summary.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
        return view;
    }
}
