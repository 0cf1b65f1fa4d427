/*
 * Builds RecyclerView view holders whose item view is a new, empty FrameLayout that fills its
 * parent and has a generated id; getContainer hands that layout back.
 */
package miuix.androidbasewidget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FragmentViewHolder extends RecyclerView.ViewHolder {
    private FragmentViewHolder(FrameLayout view) {
        super(view);
    }

    public static FragmentViewHolder create(ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // The container fills the parent in both width and height.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each holder gets its own generated id, so no two containers share one.
        container.setId(View.generateViewId());
        // State saving is turned off, so the container's generated id is never used to save or
        // restore view state.
        container.setSaveEnabled(false);
        return new FragmentViewHolder(container);
    }

    public FrameLayout getContainer() {
        // The private constructor only accepts a FrameLayout, so itemView is always one.
        return (FrameLayout) this.itemView;
    }
}
