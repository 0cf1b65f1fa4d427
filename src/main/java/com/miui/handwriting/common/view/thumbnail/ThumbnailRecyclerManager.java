/*
 * Drives a vertical thumbnail strip: it wires a RecyclerView inside a root view to a
 * ThumbnailAdapter and slides the root view horizontally to show or hide it. show must come first;
 * it sizes the adapter with empty slots, starts the slide-in, jumps to the current page and, after
 * layout, asks the listener for images of every visible row. Later, each time scrolling comes to
 * rest, only visible rows whose slot is still null are requested. The caller answers through
 * setBitmap or setBitmapList, and page edits pass straight to the adapter, which tracks the
 * selected page.
 */
package com.miui.handwriting.common.view.thumbnail;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.creation.common.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailRecyclerManager {
    private final String TAG = ThumbnailRecyclerManager.class.getSimpleName();
    private View mRootView;

    private RecyclerView mRecyclerView;

    private ThumbnailAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    private ThumbnailListener mListener;

    private ObjectAnimator mShowAnimator;

    private ObjectAnimator mHideAnimator;

    /**
     * Set when a show or hide animation starts, not when it ends.
     */
    private boolean mShow = false;

    public ThumbnailRecyclerManager(View rootView,ThumbnailListener iThumbnailListener) {
        mRootView = rootView;

        mListener = iThumbnailListener;


        mRecyclerView = rootView.findViewById(R.id.recycler);

        // The adapter gets the same listener, so item clicks reach the caller directly while image
        // requests come from this class.
        mAdapter = new ThumbnailAdapter(iThumbnailListener);

        mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(),RecyclerView.VERTICAL,false);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading waits for idle so a fling does not request every row it passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadFromScroll();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadFromScroll() {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        List<Bitmap> imageList = mAdapter.getImageList();
        List<Integer> loadList = new ArrayList<>();
        // The range is inclusive, for example rows 3 to 7 give a count of 5.
        int count = last -first + 1;
        for (int i = 0;i < count;i++) {
            int position = i + first;
            // Filled slots are skipped, so if rows 4 and 5 hold bitmaps only 3, 6 and 7 are
            // requested.
            if (null != imageList.get(position)) {
                continue;
            }
            loadList.add(position);
        }

        // No callback when every visible slot is already filled.
        if (loadList.isEmpty()) {
            return;
        }

        mListener.onImageLoad(loadList);
    }

    /**
     * Unlike loadFromScroll it requests every visible row without checking slots, which suits the
     * moment right after show when all slots are null.
     */
    private void loadVisibleItem() {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        Log.d(TAG,"load visible  first:" + first + "------last:" + last);
        List<Integer> positionList = new ArrayList<>();
        int count = last -first +1;
        for (int i = 0;i < count;i++) {
            int position = i + first;
            positionList.add(position);
        }
        mListener.onImageLoad(positionList);
    }

    public void setBitmap(Bitmap bitmap,int position) {
        mAdapter.setBitmap(bitmap,position);
    }

    public void setBitmapList(List<Integer> positionList,List<Bitmap> bitmapList) {
        mAdapter.setBitmapList(positionList,bitmapList);
    }

    public void scrollToPosition(int position) {
        // The highlight moves first; pageChange ignores an invalid or current index, but the
        // smooth scroll still runs.
        mAdapter.pageChange(position);

        mRecyclerView.smoothScrollToPosition(position);
    }


    public void addNewPage(int newSize) {
        Log.d(TAG,"add new page:" + newSize);
        mAdapter.addNewPage(newSize);
    }

    /**
     * newTotalPageSize is the page count after the insert.
     */
    public void insetPage(int index, int newTotalPageSize) {
        Log.d(TAG,"insert page index:" + index + "----count:" + newTotalPageSize);
        mAdapter.insertPage(index,newTotalPageSize);
    }

    /**
     * The adapter sorts this list in place.
     */
    public void removePage(List<Integer> removePageList) {
        Log.d(TAG,"remove page:" + removePageList.size());
        mAdapter.removePages(removePageList);
    }

    public void show(int currentIndex,int count) {
        mAdapter.initAdapter(currentIndex,count);

        showRecyclerview();

        // Jumps without animation so the current page is on screen as the strip slides in.
        mRecyclerView.scrollToPosition(currentIndex);

        // Posting defers the request until the pending layout is done, so the visible range
        // reflects the new data and scroll.
        mRecyclerView.post(() -> {
           loadVisibleItem();
        });
    }

    public void hide() {
        hideRecyclerview();


    }

    public boolean getShow() {
        return mShow;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void showRecyclerview() {
        if (null == mShowAnimator) {
            // Created once, so the width read on the first show is used for every later slide; it
            // moves the root view left by that width.
            mShowAnimator = ObjectAnimator.ofFloat(mRootView,"translationX",0,-mRootView.getWidth());
            mShowAnimator.setDuration(300);
        }

        // A show during a running slide-in is ignored and mShow is left as it was.
        if (mShowAnimator.isRunning()) {
            Log.i(TAG,"show anim return");
            return;
        }

        mShow = true;

        mShowAnimator.start();
    }

    private void hideRecyclerview() {
        if (null == mHideAnimator) {
            // Reverses the show motion, from minus the width back to 0.
            mHideAnimator = ObjectAnimator.ofFloat(mRootView,"translationX",-mRootView.getWidth(),0);
            mHideAnimator.setDuration(300);
        }

        if (mHideAnimator.isRunning()) {
            Log.i(TAG,"hide anim return");
            return;
        }
        mShow = false;
        mHideAnimator.start();
    }

    /**
     * Only a true value hides the strip; false leaves it as it is.
     */
    public void pageLimitChange(boolean isMax) {
        if (isMax) {
            hideRecyclerview();
        }
    }
    /**
     * onImageLoad receives positions whose bitmaps the host should supply; onItemClick receives
     * the newly selected page.
     */
    public interface ThumbnailListener {
        public void onImageLoad(List<Integer> loadList);
        public void onItemClick(int position);
    }
}
