/*
 * Base row holder for the notes list. It binds a note's snippet, time and reminder icon,
 * highlights one chosen item, and controls the selection checkbox. EditableNoteListWrapper calls
 * the animation callbacks in start, update, stop order while the mode changes, and calls
 * onUpdateEditable to jump straight to the final state; bind does the same using the mode and
 * checked state from BindContext. Subclasses supply the content container and can add a content
 * view through setContent.
 */
package com.miui.pc.component;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.ui.widget.ViewHolderRecycledCallback;

import miuix.animation.Folme;
import miuix.animation.IFolme;

public abstract class PcBaseItem extends RecyclerView.ViewHolder
        implements ViewHolderEditableCallback, ViewHolderRecycledCallback {
    protected NoteCache mNoteDataCache;
    /**
     * -1 until the first bind.
     */
    private int mContentType = -1;
    protected ItemCache mItemCache;
    protected ViewGroup mNoteContainer;
    protected CheckBox mCheck;
    /**
     * True from onAnimationStart until onAnimationStop. The list wrapper uses it to start rows
     * that join mid-animation, and onRecycled uses it to finish them.
     */
    protected boolean mStarted;
    protected IFolme mItemViewFolme = null;

    protected BindContext mBindContext;

    protected ImageView mStick;
    protected ViewGroup mNoteContent;
    protected TextView mTime;
    protected ImageView mAlarm;

    protected PcNoteBaseContent mNoteBaseContent;
    public String content;
    private int mBindPosition = -1;

    protected String mLastImageRes = null;

    public PcBaseItem(View itemView) {
        super(itemView);
        mCheck = itemView.findViewById(android.R.id.checkbox);

        itemView.setLongClickable(false);

        mItemViewFolme = Folme.useAt(itemView);
        mItemViewFolme.touch().setTint(0.03f, 0, 0, 0).setScale(1.0f);
        
        mNoteContainer = itemView.findViewById(R.id.note_group);
        // Runs from the constructor, so a subclass override runs before the subclass's own field
        // initializers.
        initNoteGroup();
    }

    public void bind(ItemCache cache, BindContext context, int position, long highLightCacheId) {
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }
        mItemCache = cache;
        mContentType = cache.getCacheType();
        mBindPosition = position;
        mBindContext = context;
        // Only type 0 fills the note fields; other types keep the values from any earlier bind.
        if (cache.getCacheType() == 0) {
            itemView.setLongClickable(false);
            NoteCache noteDataCache = (NoteCache) cache.getCacheObject();
            content = noteDataCache.getNote().getSnippet();
            mTime.setText(noteDataCache.getFormattedSortedDate());
            // The alarm icon shows only for a reminder time later than the current wall-clock
            // time.
            mAlarm.setVisibility(noteDataCache.getNote().getRemindAt() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            mNoteDataCache = noteDataCache;
            mNoteContainer.setVisibility(View.VISIBLE);
        }
        if (cache.getCacheId() == highLightCacheId) {
            mNoteContainer.setBackgroundColor(Color.parseColor("#F1F1F1"));
        } else {
            mNoteContainer.setBackground(null);
        }
        // The checkbox is set to its final state here, without animation.
        if (context.isInActionMode()) {
            onUpdateEditable(true, context.isItemIdChecked(cache.getCacheId()));
        } else {
            onUpdateEditable(false, false);
        }
    }

    protected void initNoteGroup() {
        mTime = mNoteContainer.findViewById(miuix.log.R.id.time);
        mAlarm = mNoteContainer.findViewById(R.id.alarm);
        mStick = mNoteContainer.findViewById(R.id.stick);
        mNoteContent = mNoteContainer.findViewById(miuix.media.R.id.content);
    }

    public void setContent(PcNoteBaseContent content) {
        mNoteBaseContent = content;
        // Inserted at index 0, ahead of the container's other children.
        mNoteContent.addView(content.getItemView(), 0);
    }

    public int getContentType() {
        return mContentType;
    }

    public ItemCache getItemCache() {
        return mItemCache;
    }

    public NoteCache getNoteCache() {
        return mNoteDataCache;
    }

    public abstract ViewGroup getNoteContentContainer();

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    @Override
    public void onAnimationStart(boolean isInActionMode) {
        mStarted = true;
        // On entry the checkbox becomes visible but transparent and at 80% scale, so the updates
        // can fade and grow it. On exit it is left as it is.
        if (isInActionMode) {
            mCheck.setVisibility(View.VISIBLE);
            mCheck.setAlpha(0f);
            mCheck.setScaleX(0.8f);
            mCheck.setScaleY(0.8f);
        }
    }

    @Override
    public void onAnimationUpdate(boolean isInActionMode, float fraction) {
        if (!isInActionMode) {
            // Exit runs the fraction backwards: a fraction of 0.25 gives alpha 0.75 and scale 0.8
            // + 0.75 × 0.2 = 0.95.
            fraction = 1.0f - fraction;
        }
        mCheck.setAlpha(fraction);
        float value = 0.8f + fraction * 0.2f;
        mCheck.setScaleX(value);
        mCheck.setScaleY(value);
    }

    @Override
    public void onAnimationStop(boolean isInActionMode) {
        mStarted = false;
        // After entry the updates have already left alpha and scale at 1. After exit they are
        // reset and the checkbox is hidden.
        if (isInActionMode) {
            return;
        }
        onClearAnimation();
        if (!isInActionMode) {
            mCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onUpdateEditable(boolean isInActionMode, boolean isItemChecked) {
        // Non-recyclable holders are left untouched and report no change.
        if (!isRecyclable()) {
            return false;
        }
        boolean orgVisibility = mCheck.getVisibility() == View.VISIBLE;
        boolean orgChecked = mCheck.isChecked();
        mCheck.setChecked(isItemChecked);
        // The checked flag is always applied. Returns true only when visibility must change, or
        // when the checked state changed during action mode; in that case alpha and scale are
        // reset to 1.
        if (isInActionMode != orgVisibility ||
                (isInActionMode && isItemChecked != orgChecked)) {
            if (isInActionMode) {
                mCheck.setAlpha(1f);
                mCheck.setScaleX(1f);
                mCheck.setScaleY(1f);
                mCheck.setVisibility(View.VISIBLE);
            } else {
                mCheck.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClearAnimation() {
        mCheck.setAlpha(1f);
        mCheck.setScaleX(1f);
        mCheck.setScaleY(1f);
    }

    @Override
    public void onRecycled() {
        // A holder recycled mid-animation is forced to the hidden end state, so its reuse does not
        // start with a half-faded checkbox.
        if (mStarted) {
            onAnimationStop(false);
        }
    }
}
