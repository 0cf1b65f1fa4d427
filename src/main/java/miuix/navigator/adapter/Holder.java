/*
 * Plain view holder that adds nothing to RecyclerView.ViewHolder.
 */
package miuix.navigator.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
