/*
 * Base view holder for a note item. The constructor sets up Folme touch feedback on the item view
 * and caches the time, alarm, stick and content views of the note group. setContent attaches the
 * content piece, and subclasses supply the container it is inflated into. bind records the item
 * cache; for note caches it fills the snippet and alarm and loads the date off the main thread. It
 * then refreshes the selection foreground through onUpdateEditable. The date load keeps a single
 * subscription and disposes the previous one on each rebind, so a late result cannot land on a
 * reused row.
 */
package com.miui.notes.feature.notelist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.BaseItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miuix.animation.Folme;
import miuix.animation.IFolme;

public abstract class CommonNoteBaseItem extends BaseItem {
    /**
     * Cache type of the last bound item, or -1 before any bind.
     */
    private int mContentType = -1;
    protected ViewGroup mNoteContent;
    protected ImageView mAlarm;
    protected TextView mTime;
    protected ImageView mStick;
    protected NoteCache mNoteDataCache;
    /**
     * Snippet of the last bound note; it is not cleared when a non-note item is bound.
     */
    public String content;
    protected ItemCache mItemCache;
    protected BindContext mBindContext;
    private static final int pressResId = R.drawable.common_note_list_item_press_fg;
    protected CommonNoteBaseContent mNoteBaseContent;
    protected String mLastImageRes = null;
    protected ViewGroup mNoteContainer;
    protected IFolme mItemViewFolme;
    /**
     * Subscription of the pending date load, disposed before a new load starts.
     */
    private Disposable mTimeDisposable;

    public CommonNoteBaseItem(View itemView) {
        super(itemView);
        mItemViewFolme = Folme.useAt(itemView);
        mItemViewFolme.touch().setTint(0.03f, 0, 0, 0);
        mNoteContainer = itemView.findViewById(R.id.note_group);
        // initNoteGroup looks up its views inside mNoteContainer, so the container must be found
        // before this call.
        initNoteGroup();
    }

    @Override
    public void bind(ItemCache itemCache, BindContext bindContext, int position) {
        // Forces the item visible in case an earlier use hid it.
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }

        mItemCache = itemCache;
        mContentType = itemCache.getCacheType();
        mBindContext = bindContext;
        // Stays 0 for non-note caches, so the action-mode check below then asks about id 0.
        long itemId = 0;

        // 缓存类型 0 为便签
        if (itemCache.getCacheType() == 0) {
            NoteCache noteCache = (NoteCache) itemCache.getCacheObject();
            itemId = noteCache.getNote().getId();
            content = noteCache.getNote().getSnippet();

            updateTime(noteCache);
            // The alarm icon shows only for a reminder still in the future; a remindAt of 0 or any
            // past time hides it.
            mAlarm.setVisibility(noteCache.getNote().getRemindAt() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            mNoteDataCache = noteCache;

            mNoteContainer.setVisibility(View.VISIBLE);
        }

        // Outside action mode the item is always shown as unselected.
        if (bindContext.isInActionMode()) {
            onUpdateEditable(true, bindContext.isItemIdChecked(itemId));
        } else {
            onUpdateEditable(false, false);
        }
    }

    protected void setItemBackground(int resId) {
        mNoteContainer.setBackgroundResource(resId);
    }

    protected void initNoteGroup() {
        mTime = mNoteContainer.findViewById(R.id.time);
        DisplayUtils.setMiuiRegularTypeFace(mTime);
        mAlarm = mNoteContainer.findViewById(R.id.alarm);
        mStick = mNoteContainer.findViewById(R.id.stick);
        mNoteContent = mNoteContainer.findViewById(R.id.content);
    }

    public abstract ViewGroup getNoteContentContainer();

    public void setContent(CommonNoteBaseContent content) {
        mNoteBaseContent = content;
        // Index 0 puts the content view before any children that mNoteContent already has.
        mNoteContent.addView(content.getItemView(), 0);
    }

    protected abstract ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view);

    @Override
    public int getContentType() {
        return mContentType;
    }

    @Override
    public ItemCache getItemCache() {
        return mItemCache;
    }

    public NoteCache getNoteCache() {
        return mNoteDataCache;
    }

    @Override
    public boolean onUpdateEditable(boolean isEditable, boolean isSelected) {
        // Selected items get the press drawable as their foreground and unselected items get none;
        // the base class then handles the editable state.
        if (isSelected) {
            Drawable drawable = ContextCompat.getDrawable(mNoteContainer.getContext(),
                    pressResId);
            mNoteContainer.setForeground(drawable);
        } else {
            mNoteContainer.setForeground(null);
        }
        return super.onUpdateEditable(isEditable, isSelected);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }

    private void updateTime(NoteCache noteCache) {
        // Disposing the old subscription keeps a slow earlier date from overwriting the time of
        // the newly bound note.
        if (mTimeDisposable != null) {
            mTimeDisposable.dispose();
        }
        Observable.create(new ObservableOnSubscribe<CharSequence>() {
            @Override
            public void subscribe(ObservableEmitter<CharSequence> emitter) throws Exception {
                // The date is formatted on the IO scheduler and set on mTime on the main thread.
                emitter.onNext(noteCache.getFormattedSortedDate());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CharSequence>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mTimeDisposable = d;
                    }

                    @Override
                    public void onNext(CharSequence time) {
                        mTime.setText(time);
                    }

                    // Errors are ignored, which leaves the previous time text on screen.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
