/*
 * Abstract hooks that subclasses implement to create and bind a footer row's view holder.
 */
package miuix.navigator.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterAdapter {
    public abstract RecyclerView.ViewHolder onCreateFooterView(ViewGroup viewGroup);

    public abstract void onBindFooterView(RecyclerView.ViewHolder viewHolder);
}
