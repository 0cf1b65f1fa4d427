/*
 * A read-only detail screen for a multi-page handwritten note on PC. onInflateView inflates a
 * frame layout, adds a multi-page hand view with writing turned off, and puts a drag listener on
 * the root. A note id comes from the launching intent in onActivityCreated or from arguments set
 * by refreshNote. Either path loads the entity through MultiHandWriteDataUtils and hands it to
 * updateUI, which fills in the title and time and loads the note directory. The hand view is
 * created before any load and is released in onDestroyView.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.Utils;
import com.miui.handwritecommon.api.HandViewProvider;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;
import com.miui.handwritecommon.api.multipage.IMultiPageHandView;
import com.miui.handwritecommon.api.multipage.IMultiPagePreviewClickListener;
import com.miui.notes.R;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.IFragmentController;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteEntity;

import java.io.File;

public class PcMultiHandWriteFragment extends BaseNoteDetailFragment {
    public static String TAG = "PcMultiHandWriteFragment";
    private long mNoteId;
    public IFragmentController mController;
    private String queryText;
    private IMultiPageHandView mMultiPageHandView;
    private FrameLayout mRootView;
    private View loadingView;
    private String mSearchContent;
    /**
     * Every handler returns true or does nothing, so the root takes part in a drag and a drop on
     * it has no effect.
     */
    private final BaseDragListener mBlockDragListener = new BaseDragListener() {

        @Override
        protected boolean handleDragStarted(View view, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragEntered(View view, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View view, DragEvent event) {

        }

        @Override
        protected boolean handleDragDrop(View view, DragEvent event) {
            return true;
        }
    };

    public void setController(IFragmentController iFragmentController) {
        this.mController = iFragmentController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set here, before onInflateView inflates the layout.
        setThemeRes(R.style.NoteTheme_Light_PcEdit);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller attaches the returned view.
        View view = inflater.inflate(R.layout.pc_multi_hand_write_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        mRootView = (FrameLayout) view;
        loadingView = view.findViewById(R.id.loading_container);
        view.setOnDragListener(mBlockDragListener);
        mMultiPageHandView = HandViewProvider.addMultiPageView(mRootView);
        // Writing is off from the start, so the hand view only displays notes.
        mMultiPageHandView.setCanWrite(false);
        mMultiPageHandView.setPreviewOnClick(new IMultiPagePreviewClickListener() {
            @Override
            public void onClick() {
                // Tapping the preview hides the soft keyboard tied to the root view.
                Utils.hideSoftInput(view);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null && activity.getResources() != null && getActionBar() != null) {
            getActionBar().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.v8_placeholder));

        }
        setImmersionMenuEnabled(true);
        // The intent path reads the query from a separate extra, and the note id from EXTRA_UID,
        // which defaults to 0 when absent.
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        if (intent != null) {
            mSearchContent = getExtraUserQuery(intent);
            long dataId = intent.getLongExtra(Intent.EXTRA_UID, 0);
            mNoteId = dataId;
            MultiHandWriteEntity entity = MultiHandWriteDataUtils.loadNote(dataId);
            // If no entity loads, updateUI is skipped and the loading view stays visible.
            if (entity != null) {
                mFolderId = entity.folderId;
                updateUI(entity);
            }
        }
    }

    @Override
    protected boolean isSupportNavigator() {
        return false;
    }

    /**
     * Replaces the arguments with the entity's bundle and reloads. Any exception, such as
     * setArguments throwing IllegalStateException once state is saved, is printed and swallowed,
     * so the note already on screen stays.
     */
    @Override
    protected void refreshNote(NoteLoadDataEntity noteLoadDataEntity, boolean z) {
        Bundle bundle = noteLoadDataEntity.toBundle();
        try {
            setArguments(bundle);
            loadNoteFromArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNoteFromArguments() {
        if (getArguments() != null) {
            // Defaults are -1 for the id and "" for the search text, so on this path
            // mSearchContent is never null, unlike the intent path.
            long dataId = getArguments().getLong("data_id", -1);
            String searchText = getArguments().getString("search_text", "");
            queryText = searchText;
            mNoteId = dataId;
            mSearchContent = searchText;
            MultiHandWriteEntity entity = MultiHandWriteDataUtils.loadNote(dataId);
            if (entity != null) {
                mFolderId = entity.folderId;
                updateUI(entity);
            }
        }
    }

    private void updateUI(MultiHandWriteEntity entity) {
        if (mMultiPageHandView != null) {
            // Writing is turned off again even for a null entity, so the view stays read-only
            // whichever path calls this.
            mMultiPageHandView.setCanWrite(false);
        }
        if (entity == null) {
            return;
        }
        // With an empty entName, dirPath stays "" and the hand view is asked to load "".
        String dirPath = "";
        if (!TextUtils.isEmpty(entity.entName)) {
            dirPath = entity.observeEntDir();
        }
        String title = entity.title;
        if (mMultiPageHandView != null) {
            mMultiPageHandView.setCanWrite(false);
            mMultiPageHandView.setTitleTime(entity.getSortDate());
            mMultiPageHandView.setTitle(title);
            mMultiPageHandView.load(dirPath, new NoteDataLoadListener() {
                @Override
                public void onLoadComplete(boolean result) {
                }

                @Override
                public void onStartLoad() {
                }
            });
        }
        // The loading view is hidden right after load is called and does not wait for
        // onLoadComplete, because both callbacks are empty.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dirPath)) {
            try {
                if (!new File(dirPath).exists()) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getExtraUserQuery(Intent intent) {
        if (intent.hasExtra("intent_extra_data_key")) {
            return intent.getStringExtra("intent_extra_data_key");
        }
        // Returns null when the extra is missing, so mSearchContent may be null after
        // onActivityCreated.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMultiPageHandView != null) {
            // The null check covers a view that was destroyed before initView ran.
            mMultiPageHandView.release();
        }
    }
}
