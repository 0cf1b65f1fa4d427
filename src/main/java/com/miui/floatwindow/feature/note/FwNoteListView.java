/*
 * Shows the floating window's notes as a horizontal card strip, with a blank placeholder when
 * there is nothing to show, an add-note button and a collapsible content area whose state is
 * stored in preferences. Item clicks either open a note, open the full list, or save the pending
 * excerpt. Excerpt saving runs as a handshake: notifyNoteSaving arms a 60 s timeout on mHandler,
 * and ExcerptHandler receives results from NotifyUtils, cancels the timeout, and then updates the
 * adapter or falls back to saveLinkExcerpt. The adapter's current ExcerptInfo and mNeedJumpUuid
 * are the state these steps share.
 */
package com.miui.floatwindow.feature.note;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.floatwindow.frame.IFloatWindowView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.excerpt.LinkUtils;
import com.miui.notes.excerpt.NotifyUtils;
import com.miui.notes.tool.PreferenceUtils;

import java.util.UUID;

import miuix.animation.Folme;

public class FwNoteListView implements IBaseNoteListView, IFloatWindowView {
    private static final String TAG = "FwNoteListView";
    /**
     * Milliseconds notifyNoteSaving waits for a save result (60000 ms = 60 s) before mTimeOutTask
     * falls back to saving the excerpt as a link.
     */
    public static final long MAX_TIME_OUT = 60000;
    /**
     * Set by an excerpt-item click whose content is not an accurate valid URL; ExcerptHandler
     * opens the saved note only for a success message carrying this UUID.
     */
    private UUID mNeedJumpUuid;

    public interface OnNoteClickListener {
        void onClick(View itemView);
    }

    private View mRootView;
    /**
     * Hidden card in the layout, measured to size adapter rows and the expand animation; it must
     * exist before the adapter is built.
     */
    private View mInvisibleItem;
    private Context mContext;
    private RecyclerView mRvNote;
    private FwNoteListAdapter mAdapter;
    private BindContext mBindContext;
    private View mBlankView;
    private FwNoteListPresenter mPresenter;
    private boolean mIsExpand = false;
    private Handler mHandler;
    private ImageView mToggleView;
    private View mContent;
    private View mBtnAddNote;
    private IFloatWindowView mParentHelper;
    private OnNoteClickListener mNoteClickListener;
    /**
     * Posted by notifyNoteSaving and removed by ExcerptHandler when a matching result arrives; if
     * it runs first, the excerpt is saved as a link instead.
     */
    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "time out, saveLinkExcerpt");
            getListAdapter().saveLinkExcerpt();
        }
    };

    public FwNoteListView(View rootView) {
        mRootView = rootView;
        // The application context is themed here, before strings, dimensions and the adapter are
        // resolved from it.
        mContext = NoteApp.getInstance();
        mContext.setTheme(R.style.NoteTheme);
        mRvNote = (RecyclerView) mRootView.findViewById(com.market.sdk.R.id.recycler_view);
        mInvisibleItem = mRootView.findViewById(R.id.invisible_card_item);
        mToggleView = (ImageView) mRootView.findViewById(R.id.iv_switch);
        // The starting rotation (0 when expanded, 180 when collapsed) matches the targets
        // setExpand animates to, so the first toggle turns from the right angle.
        if (isExpand()) {
            mToggleView.setRotation(0f);
            mToggleView.setContentDescription(mContext.getString(R.string.action_collapse));
        } else {
            mToggleView.setRotation(180f);
            mToggleView.setContentDescription(mContext.getString(R.string.action_expand));
        }

        mContent = mRootView.findViewById(miuix.media.R.id.content);
        // Row and content heights are measured from the hidden card before any real item exists.
        mAdapter = new FwNoteListAdapter(mContext,getFloatItemHeight(), getFloatContentHeight());
        mBindContext = new BindContext();
        mAdapter.setBindContext(mBindContext);
        mAdapter.setOnClickListener(mItemClickListener);
        mRvNote.setAdapter(mAdapter);
        // Vertical scrolling is switched off, so the strip only scrolls sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvNote.setLayoutManager(layoutManager);
        mRvNote.addItemDecoration(new SpacesItemDecoration(mAdapter) );
        // The list stays hidden behind the blank view until onDataLoaded or showSingleExcerptInfo
        // finds something to show.
        mRvNote.setVisibility(View.GONE);
        mBlankView = mRootView.findViewById(R.id.blankview_container);
        mBlankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatWindowManagerService.changeFullLayoutToGuideService();
            }
        });
        mBlankView.setVisibility(View.VISIBLE);

        mBtnAddNote = mRootView.findViewById(R.id.iv_data_add);
        mBtnAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowManagerService.changeFullLayoutToGuideService();
                // Excerpt info is kept while a save is in flight, so ExcerptHandler can still
                // match the incoming result against it.
                if (!getListAdapter().isExcerptSaving()) {
                    getListAdapter().clearExcerptInfo();
                }
                // Browse mode only blocks creation; the window has already switched to the guide
                // layout by this point.
                if (UIUtils.isBrowseMode(mContext)) {
                    Toast.makeText(mContext, R.string.warn_enter_browse_mode_forbid_create, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The editor opens 400 ms later, and the Utils flags are reset just before the
                // launch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.isDoodleOnWin = false;
                        Utils.isCtaOnWin = false;
                        NoteOperationUtil.addNote(0L);
                    }
                }, 400);
            }
        });
        Folme.useAt(mBtnAddNote).touch().handleTouchOf(mBtnAddNote);
        // Registering with NotifyUtils routes excerpt save results here; the same handler also
        // runs the timeout and the delayed presenter subscription.
        mHandler = new ExcerptHandler();
        NotifyUtils.getInstance().setHandler(mHandler);
    }

    /**
     * Reads uuid, noteId and result from the message bundle and acts only when the UUID equals
     * that of the adapter's current excerpt; other messages leave the timeout pending. On failure
     * the excerpt falls back to a link save. On success the item is updated, and if noteId > 0 and
     * the UUID is the same reference held in mNeedJumpUuid, the window switches to guide layout
     * and the note opens.
     */
    private class ExcerptHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            UUID uuid = (UUID) bundle.getSerializable("uuid");
            long noteId = bundle.getLong("noteId");
            boolean isExcerptSuccess = bundle.getBoolean("result");
            Log.i(TAG, "msg uuid:" + uuid + ", isExcerptSuccess:" +isExcerptSuccess + ", noteId:" + noteId);
            ExcerptInfo curInfo = getListAdapter().getExcerptInfo();
            if (curInfo != null && uuid.equals(curInfo.getUUID())) {
                // remove timeout task
                mHandler.removeCallbacks(mTimeOutTask);
                if (!isExcerptSuccess) {
                    getListAdapter().saveLinkExcerpt();
                } else {
                    if (noteId > 0 && mNeedJumpUuid == uuid) {
                        FloatWindowManagerService.changeFullLayoutToGuideService();
                        NoteOperationUtil.openNote(noteId);
                    }
                    getListAdapter().notifyExcerptItemChange(uuid, noteId);
                }

            }

        }
    }

    /**
     * UNSPECIFIED specs let the card report its natural height regardless of any parent;
     * getContentHeight measures it again on every expand or collapse.
     */
    private int getFloatItemHeight() {
        int width=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mInvisibleItem.measure(width, height);
        return mInvisibleItem.getMeasuredHeight();
    }

    /**
     * Same measurement, taken on the card's note_content child alone.
     */
    private int getFloatContentHeight() {
        View content = mInvisibleItem.findViewById(R.id.note_content);
        int width=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(width, height);
        return content.getMeasuredHeight();
    }

    @Override
    public void onDataLoaded() {
        if (mAdapter.getItemCount() != 0) {
            mRvNote.setVisibility(View.VISIBLE);
            mBlankView.setVisibility(View.GONE);
            restoreDisplayPosition();
            mAdapter.notifyDataSetChanged();
        } else {
            mRvNote.setVisibility(View.GONE);
            mBlankView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position 0 gets firstSpace before it, every other item gets normalSpace, and the last item
     * also gets lastSpace after it; RTL mirrors the sides. Example with three items in LTR: item 0
     * has left=firstSpace, items 1 and 2 have left=normalSpace, and item 2 has right=lastSpace. A
     * single item matches both checks and gets first and last spacing.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int firstSpace;
        private int lastSpace;
        private int normalSpace;
        private FwNoteListAdapter mAdapter;

        public SpacesItemDecoration(FwNoteListAdapter adapter) {
            firstSpace = (int) mContext.getResources().getDimension(R.dimen.ic_44px_size);
            normalSpace = (int) mContext.getResources().getDimension(R.dimen.ic_28px_size);
            lastSpace = (int) mContext.getResources().getDimension(R.dimen.ic_68px_size);
            mAdapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
                outRect.right = normalSpace;
                if (parent.getChildPosition(view) == 0 ) {
                    outRect.right = firstSpace;
                }
                if (parent.getChildPosition(view) == mAdapter.getItemCount()-1) {
                    outRect.left = lastSpace;
                }
            } else {
                outRect.left = normalSpace;
                if (parent.getChildPosition(view) == 0 ) {
                    outRect.left = firstSpace;
                }
                if (parent.getChildPosition(view) == mAdapter.getItemCount()-1) {
                    outRect.right = lastSpace;
                }
            }
        }
    }

    @Override
    public FwNoteListAdapter getListAdapter() {
        return mAdapter;
    }

    /**
     * A non-negative excerpt position p starts a smooth scroll, which the following call overrides
     * by snapping p to 20 px from the start edge; a negative position means there is no excerpt
     * item, so the list scrolls to 0.
     */
    public void restoreDisplayPosition() {
        if (mAdapter != null && mRvNote != null) {
            if (mAdapter.getExcerptItemPosition() >= 0) {
                int position = mAdapter.getExcerptItemPosition();
                mRvNote.smoothScrollToPosition(position);
                ((LinearLayoutManager)mRvNote.getLayoutManager()).scrollToPositionWithOffset(position, 20);
            } else {
                mRvNote.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * An excerpt adds a row even when there are no notes, so a visible blank view is swapped for
     * the list before the adapter receives the info.
     */
    public void showSingleExcerptInfo(ExcerptInfo info, boolean restorePosition) {
        if (info == null) {
            Log.e(TAG, "ExcerptInfo is null");
        }
        if (mBlankView.getVisibility() == View.VISIBLE) {
            mRvNote.setVisibility(View.VISIBLE);
            mBlankView.setVisibility(View.GONE);
        }
        mAdapter.showSingleExcerptInfo(info);
        if (restorePosition) {
            restoreDisplayPosition();
        }
    }

    /**
     * The blank view returns only if removing the excerpt leaves the adapter empty.
     */
    public void clearExcerptInfo() {
        mAdapter.clearExcerptInfo();
        if (mAdapter.getItemCount() == 0) {
            mRvNote.setVisibility(View.GONE);
            mBlankView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAdapter != null) {
                // The clicked row's layout position picks the view type, and the view type picks
                // the action.
                int position = mRvNote.getChildLayoutPosition(view);
                int viewType = mAdapter.getItemViewType(position);
                switch (viewType) {
                    // "show all" item
                    case 3: {
                        FloatWindowManagerService.changeFullLayoutToGuideService();
                        // The full note list opens 200 ms after the switch to guide layout.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NoteOperationUtil.showAllNotes();
                            }
                        }, 200);
                        break;
                    }
                    // note item
                    case 2: {
                        ItemCache cache = mAdapter.getItem(position);
                        if (cache != null) {
                            NoteCache noteCache = (NoteCache)cache.getCacheObject();
                            // The touch animation is released before the window changes and the
                            // editor launches.
                            Folme.useAt(view).touch().setTouchUp();
                            FloatWindowManagerService.changeFullLayoutToGuideService();
                            Utils.isDoodleOnWin = false;
                            Utils.isCtaOnWin = false;
                            // 5: mind note, 6: hand-written note
                            if (noteCache.getNoteContentType() == 5) {
                                NoteOperationUtil.openMindNote(noteCache.getNote(), noteCache.getNote().getMindContent());
                            } else if (noteCache.getNoteContentType() == 6) {
                                NoteOperationUtil.openHandWriteNote(noteCache);
                            } else {
                                NoteOperationUtil.openNote(noteCache);
                            }
                        }
                        break;
                    }
                    // excerpt item
                    case 0: {
                        ExcerptInfo info = mAdapter.getExcerptInfo();
                        if (info != null) {
                            // For URL content no UUID is recorded, so a successful save only
                            // updates the row and does not open the note.
                            FloatWindowManagerService.saveSingleExcerpt(info.getUUID(), false);
                            if (!LinkUtils.isAccurateValidUrl(info.getExcerptContent())) {
                                mNeedJumpUuid = info.getUUID();
                            }
                        }
                    }
                    default:
                        break;
                }
            }
        }
    };

    public void setPresenter(FwNoteListPresenter presenter) {
        mPresenter = presenter;
    }

    public void setParentHelper(IFloatWindowView helper) {
        mParentHelper = helper;
    }

    @Override
    public boolean canToGuide() {
        return true;
    }

    @Override
    public void preToFullWindow() {
        // The presenter subscribes 250 ms later, so setPresenter must have been called first. When
        // collapsed, the content is hidden and setExpand shows it again; when expanded, the
        // adapter shows at most 2 items until onFullWindowShow lifts the limit.
        mHandler.postDelayed(()-> {mPresenter.subscribe();}, 250);
        if (!isExpand()) {
            mContent.setVisibility(View.GONE);
        } else {
            mAdapter.setDisplayLimit(2);
        }

    }

    @Override
    public void onFullWindowShow() {
        if (isExpand()) {
            mAdapter.clearDisplayLimit();
        }
    }

    @Override
    public void preChangeToGuide() {}

    @Override
    public void onDetachFromWindow() {}

    @Override
    public int getVisibleViewWidth() {
        // Reports the full real display width rather than this view's measured width.
        return DisplayUtils.getRealWidth(mContext);
    }

    @Override
    public void showToast(String content, long duration) {
        // Delegates to the parent helper, which must be set through setParentHelper beforehand.
        mParentHelper.showToast(content, duration);
    }

    /**
     * Each call posts another timeout; removeCallbacks in ExcerptHandler clears every pending copy
     * of mTimeOutTask at once.
     */
    public void notifyNoteSaving(UUID uuid, boolean isLink) {
        getListAdapter().notifyNoteSaving(uuid, isLink);
        Log.i(TAG, "postDelayed time out task");
        mHandler.postDelayed(mTimeOutTask, MAX_TIME_OUT);
    }

    /**
     * The preference is written first, so isExpand already returns the new state. Content is made
     * visible so the height animation can be seen; its height then moves between 0 and the item
     * height plus the list's vertical padding over 400 ms, while the toggle rotates over 200 ms.
     */
    public void setExpand(boolean toExpand) {
        PreferenceUtils.setFloatNotesExpand(toExpand);
        if (mContent.getVisibility() == View.GONE) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (toExpand) {
            FwNoteListView.changeViewHeightAnimatorStart(mContent, 0, getContentHeight());
            mToggleView.setContentDescription(mContext.getString(R.string.action_collapse));
        } else {
            FwNoteListView.changeViewHeightAnimatorStart(mContent, getContentHeight(), 0);
            mToggleView.setContentDescription(mContext.getString(R.string.action_expand));
        }
        float rotation = toExpand ? 0.0f : 180.0f;
        mToggleView.animate().rotation(rotation).setDuration(200).start();
    }

    private int getContentHeight() {
        return getFloatItemHeight() + mRvNote.getPaddingTop() + mRvNote.getPaddingBottom();
    }

    public boolean isExpand() {
        return PreferenceUtils.getIsFloatNotesExpand(mContext);
    }

    /**
     * Does nothing for a null view or a negative height. Each frame sets the layout height,
     * requests layout, and sets alpha to the height divided by the larger endpoint; collapsing
     * 200→0 at height 50 gives alpha 0.25. Equal endpoints leave alpha unchanged.
     */
    public static void changeViewHeightAnimatorStart(final View view, final int startHeight, final int endHeight) {
        if (view != null && startHeight >= 0 && endHeight >= 0) {
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    view.requestLayout();
                    if (startHeight > endHeight) { // toCollapse
                        view.setAlpha((float)layoutParams.height / (float)startHeight);
                    } else if (startHeight < endHeight) { // toExpand
                        view.setAlpha((float)layoutParams.height / (float)endHeight);
                    }
                }
            });
            animator.start();
        }
    }
}
