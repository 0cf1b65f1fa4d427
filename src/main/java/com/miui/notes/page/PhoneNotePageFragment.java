/*
 * Phone note-list page that switches its RecyclerView between a one-column list and a two-column
 * grid, and opens notes or new-note editors in separate activities. Grid mode can come from a
 * LiveData bus event, from the stored preference on resume, or from the initial setup, and it is
 * always forced to one column when LiteUtils.isLiteOrMiddle() is true. List taps and the add
 * button build an Intent for the editor chosen by note type. They launch it through
 * toDetailActivityResultLauncher, adding a rounded-view scale-up transition when canUseMiuiSdkAnim
 * allows. On return from that launcher, the frozen adapter data is released after a delay.
 * deliverIntent turns incoming search or view-hidden intents into a text search or an openNoteById
 * call, which reports back through toDetailLauncher2 to the view model.
 */
package com.miui.notes.page;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.stat.NotesPageStat;
import com.miui.common.stat.NotesTextStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.hybirdeditor.WebRichEditorClient;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.assist.ActivityOptionCompatImpl;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.SimpleTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.PhoneNoteLiteEditFragment;
import com.miui.notes.ui.PreLoadLiteNoteThemeResTask;
import com.miui.notes.ui.PreLoadNoteThemeResTask;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.PhoneHandWriteActivity;
import com.miui.notes.ui.activity.PhoneMultiHandWriteActivity;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.util.ResourceParser;

import java.lang.ref.WeakReference;
import java.util.List;

import miui.app.ActivityOptionsHelper;

import miuix.animation.Folme;
import miuix.view.animation.CubicEaseOutInterpolator;

public class PhoneNotePageFragment extends NotePageFragment {
    public static final String TAG = "NoteListFragment";
    /**
     * Stays -1 until updateRecyclerViewLayoutManager runs. The outline providers read this field
     * each time they compute an outline, so they always use the value from the most recent layout
     * switch.
     */
    private int mRecyclerViewHorizontalPadding = -1;
    /**
     * Shared by new-note creation and by every open-from-list path. Any result, whatever its code,
     * ends in toDetailActivityResult.
     */
    private ActivityResultLauncher<Intent> toDetailActivityResultLauncher;
    /**
     * Used only by openNoteById. Its result is passed straight to
     * homeViewModel.toDetailResultCallback without any adapter work here.
     */
    private ActivityResultLauncher<Intent> toDetailLauncher2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the inherited private-list flag for this page instance before any view setup
        // reads it.
        mIsInPrivate = false;
        // The observer is bound to this fragment's lifecycle, so grid-mode changes posted on the
        // bus reach updateGridMode only while this fragment is active.
        LiveDataEventBus.with("homepage_gird_mode", Boolean.class)
                .observe(this, this::updateGridMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Empty-note cleanup runs off the main thread through AsyncTask's shared executor, and is
        // skipped while DualScreenManager reports its PC activity alive.
        if (!DualScreenManager.getInstance().isPcActivityLiving()) {
            Log.d("ARTest", "notelist onStart DeleteEmptyRunnable");
            AsyncTask.execute(new NoteStore.DeleteEmptyRunnable());
        }
        // Any list action mode still open when the page comes back is closed on every start.
        if ((mRecyclerViewWrapper != null) && (mRecyclerViewWrapper.isInActionMode())) {
            mRecyclerViewWrapper.finishActionMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the adapter's record of when its data set last changed, each time the page
        // pauses.
        mAdapter.resetDataSetChangedTime();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean gridMode = PreferenceUtils.getGridMode(getActivity());
        // Re-reading the preference picks up a grid setting changed while this page was not
        // visible. It skips the animated switch when nothing differs, and in lite/middle mode,
        // where onGridModeChanged would force one column anyway.
        if (gridMode != mAdapter.isGridMode() && !LiteUtils.isLiteOrMiddle()) {
            updateGridMode(gridMode);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Runs after super.initView so the inherited views and adapter that updateGridMode touches
        // are set up first.
        initGridMode();
    }

    private void initGridMode() {
        updateGridMode(PreferenceUtils.getGridMode(getActivity()));
    }

    @Override
    public void onViewInflated(View rootView, Bundle savedInstanceState) {
        super.onViewInflated(rootView, savedInstanceState);
        mBtnContentAdd.setOnClickListener(mActionListener);
        initLongClickCreateBtn();
        // Each new cursor from the view model reloads the list, then refreshes folder info, the
        // phone-number resource cache and the bitmap cache size, in that order. Because the
        // observer is tied to the view lifecycle, it stops when the view is destroyed.
        homeViewModel.getListDataCursor().observe(getViewLifecycleOwner(), data -> {
            Log.d("NoteListFragment", "getListDataCursor:" + data.getCount());
            onNotesLoadFinished(data);
            refreshFolderInfo();
            cachePhoneNumberResource();
            BitmapCacheManager.resize(getActivity());
        });
    }

    /**
     * Rebuilds layout manager, padding, item decoration and the rounded clip of mSpringBackLayout
     * for one mode. For example, in grid mode a two-column space dimension of 16px gives
     * mGridItemSpace 8, which is half the gap on each side of an item.
     */
    protected void updateRecyclerViewLayoutManager(boolean gridMode) {
        if (gridMode) {
            mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space) / 2;
            mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);
            // The decoration is removed before it is added so repeated grid-mode calls never stack
            // it twice.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(2, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRvLayoutManager.setAutoMeasureEnabled(false);
            // Grid mode has no top padding and 58dp bottom padding. List mode uses
            // data_list_padding_top at the top and 40dp at the bottom.
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding, 0, mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 58));
            // The clip is inset by padding plus half the item space, so its sides line up with the
            // outer edge of the grid items. For example, a width of 1080 with padding 40 and space
            // 8 gives left 48 and right 1032. The bottom extends one radius past the view height,
            // so only the top corners look rounded.
            ViewOutlineProvider provider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    outline.setRoundRect(mRecyclerViewHorizontalPadding + mGridItemSpace, getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding + mGridItemSpace), view.getHeight() + radius, radius);
                }
            };
            // Clipping to the outline keeps list content, including spring-back overscroll, inside
            // that rounded shape.
            mSpringBackLayout.setOutlineProvider(provider);
            mSpringBackLayout.setClipToOutline(true);
        } else {
            // List mode drops the decoration entirely, so items get no extra grid spacing.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(1, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding);
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding, getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                    mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 40));
            // In list mode the clip is inset only by the horizontal padding, because there is no
            // item space to add.
            ViewOutlineProvider provider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    outline.setRoundRect(mRecyclerViewHorizontalPadding, getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding), view.getHeight() + radius, radius);
                }
            };
            mSpringBackLayout.setOutlineProvider(provider);
            mSpringBackLayout.setClipToOutline(true);
        }
    }

    /**
     * With an empty adapter the layout switches at once with no animation. Otherwise the list
     * scales out, the layout switches at the end of that animation, and then it scales back in.
     * The captured gridMode is applied even if another request arrives during the animation.
     */
    protected void updateGridMode(boolean gridMode) {
        if (mAdapter.getItemCount() == 0) {
            onGridModeChanged(gridMode);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.recyclerview_scale_out);
        animation.setInterpolator(new CubicEaseOutInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout switches while the list is scaled out, so the rebuild is hidden
                // before the scale-in animation plays.
                onGridModeChanged(gridMode);
                onUpdateGridModeAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRecyclerView.startAnimation(animation);
    }

    /**
     * In lite/middle mode the requested value is ignored and the page always uses one column.
     * notifyDataSetChanged rebinds every item because the adapter's grid flag changes how items
     * are shown.
     */
    private void onGridModeChanged(boolean gridMode) {
        if (LiteUtils.isLiteOrMiddle()) {
            mAdapter.setGridMode(false);
            updateRecyclerViewLayoutManager(false);
        } else {
            mAdapter.setGridMode(gridMode);
            updateRecyclerViewLayoutManager(gridMode);
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void onUpdateGridModeAnimEnd() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.recyclerview_scale_in);
        animation.setInterpolator(new CubicEaseOutInterpolator());
        mRecyclerView.startAnimation(animation);
    }

    @Override
    protected void initResultLauncher() {
        super.initResultLauncher();
        // registerForActivityResult has to be called before the fragment reaches STARTED, so
        // initResultLauncher must run early in the lifecycle.
        toDetailActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                // The ActivityResult is ignored, so cancel and success both unfreeze the list.
                toDetailActivityResult();
            }
        });
        toDetailLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                homeViewModel.toDetailResultCallback();
            }
        });
    }

    /**
     * Releases the adapter data frozen by addNote and hides the soft keyboard 400ms after
     * returning. The isAdded check inside the delayed runnable covers the fragment being detached
     * while the delay runs.
     */
    protected void toDetailActivityResult() {
        if (getView() == null) return;
        getView().postDelayed(() -> {
            if (!isAdded()) return;
            mAdapter.frozeData(false);
            Utils.hideSoftInput(getView());
        }, 400);
    }

    @Override
    public void deliverIntent(Intent intent) {
        String action = intent.getAction();
        // A search intent carries either query text or a contacts phone list. Text takes priority
        // and runs search mode 2; the phone list runs mode 1.
        boolean isSearch = !TextUtils.isEmpty(action) && action.equals("com.miui.notes.action.SEARCH");
        boolean isViewHidden = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(action);

        if (isSearch) {
            List<String> phoneList = intent.getStringArrayListExtra("com.android.contacts");
            String queryText = intent.getStringExtra("com.miui.text.search");
            if (queryText != null && queryText.length() > 0) {
                onTextSearch(queryText, 2);
            } else if ((phoneList != null) && (phoneList.size() > 0)) {
                String queryNum;
                StringBuilder strFormatted = new StringBuilder();
                // Entries that format to an empty string are skipped. A space goes before every
                // entry after the first appended one, so the numbers are joined with spaces.
                for (int i = 0; i < phoneList.size(); i++) {
                    String strOrg = phoneList.get(i);
                    String strFormat = TextProcessUtils.formatPhoneNum(strOrg);
                    if (TextUtils.isEmpty(strFormat)) {
                        continue;
                    }
                    if (strFormatted.length() > 0) {
                        strFormatted.append(" ");
                    }
                    strFormatted.append(strFormat);
                }
                // For example, if the list formats to "A", "", "B", the query becomes "A B".
                queryNum = strFormatted.toString();
                // When every entry formats to empty, no search runs and nothing is logged.
                if (!TextUtils.isEmpty(queryNum)) {
                    miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "queryNum:" + queryNum);
                    onTextSearch(strFormatted.toString(), 1);
                }
            } else {
                Log.e(TAG, "Intent has no extra query text!");
            }
        } else if (isViewHidden) {
            // A missing EXTRA_UID yields -1. The -4L location only reaches the intent when the
            // note type is common.
            long noteId = intent.getLongExtra(Intent.EXTRA_UID, -1);
            openNoteById(noteId, -4L);
        }
    }

    /**
     * Loads the note and picks an editor activity from its type string. It returns false when the
     * note isn't found or the type is none of the four handled ones. The launch uses
     * toDetailLauncher2 with no transition animation.
     */
    public boolean openNoteById(long id, long originalLocation) {
        NoteEntity noteEntity = NoteEntity.loadById(getActivity(), id);
        if (noteEntity == null) {
            return false;
        }
        Intent editIntent = null;
        if (TextUtils.equals("mind", noteEntity.getNoteType())) {
            editIntent = new Intent(getActivity(), WebViewBrainActivity.class);
            editIntent.putExtra("extra_create_mind", 1);
        } else if (TextUtils.equals("handwrite", noteEntity.getNoteType())) {
            editIntent = new Intent(getActivity(), PhoneHandWriteActivity.class);
        } else if (TextUtils.equals("multi_handwrite", noteEntity.getNoteType())) {
            editIntent = new Intent(getActivity(), PhoneMultiHandWriteActivity.class);
        } else if (TextUtils.equals("common", noteEntity.getNoteType())) {
            // Only common notes get a theme id, VIEW mode and the originating folder id. The other
            // types carry only the note id set below.
            editIntent = new Intent(getActivity(), EditActivity.class);
            editIntent.putExtra("note_theme_id", noteEntity.getThemeId());
            editIntent.putExtra("action_mode", EditorActionMode.VIEW);
            editIntent.putExtra("com.miui.notes.folder_id", originalLocation);
        }
        if (editIntent == null) {
            return false;
        }
        editIntent.setAction(Intent.ACTION_VIEW);
        editIntent.putExtra(Intent.EXTRA_UID, id);
        toDetailLauncher2.launch(editIntent);
        return true;
    }

    @Override
    protected void addNote(View view) {
        // Clears the blank-state layout listener before the editor opens.
        mBrivaTorStateView.setLayoutUpdateListener(null);
        // set froze data state to prevent the item need to move
        mAdapter.frozeData(true);
        // For a fake folder, folder id 0 is passed instead of the view model's id, so the new note
        // is not given the fake folder's id.
        if (FolderModel.isFakeFolder(homeViewModel.getFolderId())) {
            addNoteFromFab(this, view, null, 0L, EditorActionMode.EDIT, mIsFromPrivate);
        } else {
            addNoteFromFab(this, view, null, homeViewModel.getFolderId(), EditorActionMode.EDIT, mIsFromPrivate);
        }
        // The new-note statistic is reported after the launch call, whichever folder branch was
        // taken.
        NotesPageStat.reportNewNote();
    }

    /**
     * Builds a new-note intent with default background, theme 0 and not pending. It launches with
     * a scale-up transition that starts from a snapshot of the tapped view when canUseMiuiSdkAnim
     * allows, and plainly otherwise.
     */
    public void addNoteFromFab(Fragment root, View parent, Integer color, long folderId, EditorActionMode editorMode, boolean isFromPrivate) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("com.miui.notes.folder_id", folderId);
        intent.putExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(getActivity()));
        intent.putExtra("action_mode", editorMode);
        intent.putExtra("note_theme_id", 0);
        intent.putExtra("is_pending", false);
        // ACTION_FROM_PRIVACY is a static field shared across the process. Each launch path here
        // overwrites it just before starting the editor.
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = isFromPrivate;
        intent.setAction("android.intent.action.INSERT_OR_EDIT");
        // Static flag raised so the created note is counted as a common note by NotesTextStat.
        NotesTextStat.isCreateCommonNote = true;
        if (canUseMiuiSdkAnim(parent, root.getActivity())) {
            Rect startRect = new Rect(0, 0, parent.getWidth(), parent.getHeight());
            // Half the content width. For example, width 200 with 20px padding on each side gives
            // (200-20-20)/2 = 80.
            int paddingWidth = (parent.getWidth() - parent.getPaddingRight() - parent.getPaddingLeft()) / 2;
            // The color comes first from the argument, then black in night mode, then the button
            // resource color. addNote always passes null, so one of the last two is used.
            int colorId = (color != null) ? color : DisplayUtils.isNightMode() ? 0xFF000000 : NoteApp.getInstance().getColor(R.color.content_add_floating_action_button_color_n);
            int[] position = {0, 0};
            parent.getLocationInWindow(position);
            // Crops the snapshot to the padded content. For a 200x200 view with 20px padding on
            // every side, the crop starts at (20,20) and is 160 wide by 180 high, since only the
            // bottom padding is taken off the height.
            Bitmap bitmap = Bitmap.createBitmap(captureSnapshot(parent), startRect.left + parent.getPaddingLeft(), startRect.top + parent.getPaddingTop(), startRect.width() - parent.getPaddingRight() - parent.getPaddingLeft(), startRect.height() - parent.getPaddingBottom());
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(parent, bitmap, position[0] + parent.getPaddingLeft() - 2, position[1], paddingWidth, colorId, 1.0f, null, null, null, null, null);
            toDetailActivityResultLauncher.launch(intent, new ActivityOptionCompatImpl(options));
        } else {
            toDetailActivityResultLauncher.launch(intent);
        }
    }

    /**
     * Returns false in lite/middle mode, on two device codenames, for a null view, when the helper
     * reports no rounded-view scale-up support, and in multi-window mode. Only when none of these
     * applies does it return true.
     */
    private boolean canUseMiuiSdkAnim(View view, Activity activity) {
        if (LiteUtils.isLiteOrMiddle()) {
            return false;
        }
        String device = Build.DEVICE;
        if (!TextUtils.isEmpty(device)) {
            if (device.equals("vangogh") || device.equals("lime")) {
                return false;
            }
        }
        return view != null && ActivityOptionsHelper.isSupportScaleUpAnimationFromRoundedView() && !UIUtils.isInMultiWindowMode(activity);
    }

    /**
     * Draws the view at its current scroll into a new ARGB_8888 bitmap. It returns null for zero
     * size, for a size over the drawing-cache limit, or when allocation runs out of memory.
     */
    private Bitmap captureSnapshot(View targetView) {
        Bitmap snapshot = null, viewBitmap = null;
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        long byteCount = ViewConfiguration.get(targetView.getContext()).getScaledMaximumDrawingCacheSize();
        // For example, a 500x400 view needs 500*400*4 = 800,000 bytes, which is checked against
        // the scaled maximum drawing-cache size.
        if (width > 0 && height > 0 && width * height * 4 <= byteCount) {
            //ARGB_8888 cost 4 bytes byte each pixel,and desiredSize must not > scaledMaximumDrawingCacheSize to avoid oom error
            Bitmap.Config quality = Bitmap.Config.ARGB_8888;
            try {
                viewBitmap = Bitmap.createBitmap(targetView.getResources().getDisplayMetrics(), width, height, quality);
                viewBitmap.setDensity(targetView.getResources().getDisplayMetrics().densityDpi);
                Canvas canvas = new Canvas(viewBitmap);
                // computeScroll updates any running scroll before its offsets are read for the
                // translate below.
                targetView.computeScroll();
                int count = canvas.save();
                //realtime capture , always start from here
                canvas.translate(-targetView.getScrollX(), -targetView.getScrollY());
                targetView.draw(canvas);
                canvas.restoreToCount(count);
                // Detaches the canvas from the bitmap so the bitmap is no longer drawn into once
                // it is returned.
                canvas.setBitmap(null);
                snapshot = viewBitmap;
            } catch (OutOfMemoryError e) {
                Log.d("ActivityOptionsHelper", "too large to create a bitmap!");
            }
        } else if (width > 0 && height > 0) {
            Log.d("ActivityOptionsHelper", "too large to create a bitmap!");
        }
        return snapshot;
    }

    @Override
    protected void openNoteFromClick(View v) {
        // Only adapter items of cache type 0 open a note. Other item kinds, or a missing item, are
        // ignored.
        int position = mRecyclerView.getChildLayoutPosition(v);
        final ItemCache noteCache = mAdapter.getItem(position);
        if (noteCache == null || noteCache.getCacheType() != 0) {
            return;
        }
        NoteCache cache = (NoteCache) noteCache.getCacheObject();
        // Content type 5 goes to the mind-note editor and 6 to the handwriting editor. Every other
        // type opens the text editor with theme preloading.
        if (cache.getNoteContentType() == 5) {
            int backgroundColor = NoteApp.getInstance().getColor(R.color.anim_fore_ground_color);
            // Resets the item's touch-press animation before leaving the list.
            Folme.useAt(v).touch().setTouchUp();
            // An empty search token falls back to the backup token, so the editor can still
            // receive the last search keyword.
            onOpenMindNote(this, v, backgroundColor, homeViewModel.getFolderId(), cache, TextUtils.isEmpty(mBindContext.getSearchToken()) ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
        } else if (cache.getNoteContentType() == 6) {
            int backgroundColor = NoteApp.getInstance().getColor(R.color.anim_fore_ground_color);
            Folme.useAt(v).touch().setTouchUp();
            onOpenHandwriteNote(this, v, backgroundColor, cache, TextUtils.isEmpty(mBindContext.getSearchToken()) ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
        } else {
            long folderId = homeViewModel.getFolderId();
            Folme.useAt(v).touch().setTouchUp();
            // Disposing earlier preload tasks and clearing the preload cache means only the tapped
            // note's theme resources are being loaded.
            mPreLoadThemeResDisposable.clear();
            SimpleTheme theme = (SimpleTheme) ResourceManager.getTheme(cache.getNote().getThemeId());
            int bgThemeColor = this.getContext().getColor(theme.getBlurMixColor2());
            ResourceManager.clearPreloadResCache();
            // Only the new lite build uses the lite preload task. Older lite and full builds both
            // take the standard task.
            if (LiteUtils.isLiteOrMiddle() && LiteUtils.isNewLiteOrMiddle()) {  // New Lite Version Use New Note Object
                PreLoadLiteNoteThemeResTask preLoadThemeResTask = new PreLoadLiteNoteThemeResTask(mPreLoadThemeResDisposable, cache.getNote().getThemeId(), this.getContext());
                preLoadThemeResTask.execute();
            } else {
                PreLoadNoteThemeResTask preLoadThemeResTask = new PreLoadNoteThemeResTask(mPreLoadThemeResDisposable, cache.getNote().getThemeId(), this.getContext());
                preLoadThemeResTask.execute();
            }
            // Theme 0 uses the default animation color. In list mode the default is used whatever
            // the theme, so a theme-3 note shows the default color unless the page is in grid
            // mode.
            int noteBgColor = cache.getNote().getThemeId() == 0
                    ? NoteApp.getInstance().getColor(R.color.anim_fore_ground_color) : bgThemeColor;
            noteBgColor = mAdapter.isGridMode() ? noteBgColor : NoteApp.getInstance().getColor(R.color.anim_fore_ground_color);
            onOpenNote(this, v, noteBgColor, homeViewModel.getFolderId(), cache, TextUtils.isEmpty(mBindContext.getSearchToken()) ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
        }

    }

    /**
     * Passes the fragment's mIsFromPrivate through to openNote.
     */
    protected void onOpenNote(Fragment root, View parent, Integer color, long folderId, NoteCache cache, String keyWord) {
        openNote(root, parent, color, folderId, cache, keyWord, mIsFromPrivate);
    }

    protected void onOpenMindNote(Fragment root, View parent, Integer color, long folderId, NoteCache cache, String keyword) {
        // Sets the shared privacy flag before delegating, and openMindNote then sets it again to
        // the same value.
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = mIsFromPrivate;
        openMindNote(root, parent, color, folderId, cache, keyword, mIsFromPrivate);
    }

    /**
     * Handwriting notes are opened without a folder id.
     */
    protected void onOpenHandwriteNote(Fragment root, View parent, Integer color, NoteCache cache, String keyword) {
        openHandWriteNote(root, parent, color, cache, keyword, mIsFromPrivate);
    }

    /**
     * Opens a text note in VIEW mode with its theme. The new_style flag is computed from the
     * snippet, and the keyword is added only when non-empty. The transition corner radius comes
     * from v12_grid_item_shape_radius.
     */
    public void openNote(Fragment root, View parent, Integer color, long folderId, NoteCache cache, String keyWord, boolean isFromPrivate) {
        Intent editIntent = new Intent(getContext(), EditActivity.class);
        editIntent.putExtra("com.miui.notes.folder_id", folderId);
        editIntent.putExtra(Intent.EXTRA_UID, cache.getNote().getId());
        editIntent.putExtra("com.miui.notes.new_style", NoteOperationUtil.hasNewStyle(cache.getNote().getSnippet()));
        if (!TextUtils.isEmpty(keyWord)) {
            editIntent.putExtra("intent_extra_data_key", keyWord);
        }
        editIntent.putExtra("action_mode", EditorActionMode.VIEW);
        editIntent.putExtra("note_theme_id", cache.getNote().getThemeId());
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = isFromPrivate;
        editIntent.setAction(Intent.ACTION_VIEW);
        if (canUseMiuiSdkAnim(parent, root.getActivity())) {
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(parent,
                    new Rect(0, 0, parent.getWidth(), parent.getHeight()),
                    root.getContext().getResources().getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius),
                    (color != null) ? color : NoteApp.getInstance().getColor(R.color.anim_fore_ground_color));
            toDetailActivityResultLauncher.launch(editIntent, new ActivityOptionCompatImpl(options));
        } else {
            toDetailActivityResultLauncher.launch(editIntent);
        }
    }

    public void openMindNote(Fragment root, View parent, Integer color, long folderId, NoteCache cache, String keyWord, boolean isFromPrivate) {
        // On super-lite devices a toast is shown and nothing launches.
        if (LiteUtils.isSuperLite()) {
            Toast.makeText(getContext(), R.string.note_mindnote_not_support_in_phone_model, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent editIntent = new Intent(getContext(), WebViewBrainActivity.class);
        editIntent.putExtra(Intent.EXTRA_UID, cache.getNote().getId());
        editIntent.putExtra("com.miui.notes.folder_id", folderId);
        if (!TextUtils.isEmpty(keyWord)) {
            editIntent.putExtra("intent_extra_data_key", keyWord);
        }
        editIntent.putExtra("extra_create_mind", 1);
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = isFromPrivate;
        String mindContent = cache.getNote().getMindContent();
        int isNewML = 0;
        int isMindStore = 0;
        // Empty mind content leaves both flags at 0. Otherwise isMindStore is 1, and isNewML is 1
        // only when the parsed entity is not a map.
        if (!TextUtils.isEmpty(mindContent)) {
            isMindStore = 1;
            // skip the 15-character header stored before the mind JSON
            String content = mindContent.substring(15);
            MindEntity mindEntity = new Gson().fromJson(content, MindEntity.class);
            isNewML = !mindEntity.isMap() ? 1 : 0;
        }
        // The load data travels as a Serializable under "entity", next to the individual extras
        // set above.
        NoteLoadDataEntity loadDataEntity = new NoteLoadDataEntity(cache.getNote().getId(), cache.getNote().getFolderId(), keyWord, 1, cache.getNote().getUpdatedAt(), isNewML, isMindStore, cache.getNote().getTitle(), false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", loadDataEntity);
        editIntent.putExtras(bundle);
        editIntent.setAction(Intent.ACTION_VIEW);
        if (canUseMiuiSdkAnim(parent, root.getActivity())) {
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(parent,
                    new Rect(0, 0, parent.getWidth(), parent.getHeight()),
                    NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius),
                    color);
            toDetailActivityResultLauncher.launch(editIntent, new ActivityOptionCompatImpl(options));
        } else {
            toDetailActivityResultLauncher.launch(editIntent);
        }
    }

    /**
     * Always targets PhoneHandWriteActivity; openNoteById is the only path in this document that
     * starts the multi-page handwriting activity.
     */
    public void openHandWriteNote(Fragment root, View parent, Integer color, NoteCache cache, String keyWord, boolean isFromPrivate) {
        Intent editIntent = new Intent(getContext(), PhoneHandWriteActivity.class);
        editIntent.putExtra(Intent.EXTRA_UID, cache.getNote().getId());
        if (!TextUtils.isEmpty(keyWord)) {
            editIntent.putExtra("intent_extra_data_key", keyWord);
        }
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = isFromPrivate;
        editIntent.setAction(Intent.ACTION_VIEW);
        if (canUseMiuiSdkAnim(parent, root.getActivity())) {
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(parent,
                    new Rect(0, 0, parent.getWidth(), parent.getHeight()),
                    NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius),
                    color);
            toDetailActivityResultLauncher.launch(editIntent, new ActivityOptionCompatImpl(options));
        } else {
            toDetailActivityResultLauncher.launch(editIntent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The blank view's top margin switches between a multi-window value and a normal value
        // whenever the mode changes.
        if (mBlankView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBlankView.getLayoutParams();
            if (isInMultiWindowMode) {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.phone_multi_screen_note_blank_view_margin_top);
            } else {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.phone_note_blank_view_margin_top);
            }
            mBlankView.setLayoutParams(params);
        }
    }

    // 点击事件的监听
    protected View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the add button is handled. In browse mode a toast is shown and no note is
            // created.
            if (v.getId() == R.id.note_add) {
                // 已开启浏览模式,提示新建笔记失败
                if (UIUtils.isBrowseMode(getActivity())) {
                    Toast.makeText(getContext(), R.string.warn_enter_browse_mode_forbid_create, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Full builds warm up the web editor on a new thread before the editor opens,
                // including a header view stored in a static field. New lite builds warm up
                // through PreInitRunnable instead. Older lite/middle builds do no warm-up.
                if (!LiteUtils.isLiteOrMiddle() && !LiteUtils.isNewLiteOrMiddle()) {
                    new Thread() {
                        @Override
                        public void run() {
                            // Init Related Class
                            super.run();
                            WebSettings.getDefaultUserAgent(NoteApp.getInstance());
                            WebRichEditorClient mWebViewClient = new WebRichEditorClient(getContext());
                            HybridEditorScriptInterface.initStaticInfo();
                            boolean mSuperLite = LiteUtils.isSuperLite();
                            boolean mLiteMode = LiteUtils.isNewLiteOrMiddle();
                            boolean mMiddleMode = LiteUtils.isLiteOrMiddle();
                            boolean mPadMode = RomUtils.isPadMode();
                            // The inflated header is kept in a static field of
                            // BaseNormalNoteEditFragment for the editor to use.
                            BaseNormalNoteEditFragment.mActionbarView = LayoutInflater.from(NoteApp.getInstance()).inflate(R.layout.v12_phone_edit_header, null);
                        }
                    }.start();
                } else {
                    if (LiteUtils.isNewLiteOrMiddle()) {
                        PreInitRunnable executor = new PreInitRunnable((Context) getActivity());
                        AsyncTask.execute(executor);
                    }
                }
                // No note is created while the audio create panel is showing.
                if (mAudioCreatePanel == null || !mAudioCreatePanel.isShowing()) {
                    addNote(v);
                }
            }
        }
    };

    /**
     * Inflates the lite editor header and toolbar into static fields ahead of opening the editor.
     * The activity is held only weakly, so a queued task doesn't keep it alive, and it serves only
     * as a liveness check because inflation uses the application context.
     */
    protected static class PreInitRunnable implements Runnable {
        private WeakReference<Context> contextWeakReference;

        public PreInitRunnable(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            // If the activity has already been collected, nothing is inflated and the static views
            // keep their earlier values.
            Context context = contextWeakReference == null ? null : contextWeakReference.get();
            if (context != null) {
                BaseNormalNoteEditFragment.mActionbarView = LayoutInflater.from(NoteApp.getInstance()).inflate(R.layout.phone_lite_edit_header, null);
                PhoneNoteLiteEditFragment.toolBarView = LayoutInflater.from(NoteApp.getInstance()).inflate(R.layout.phone_lite_note_edit_tool_group, null);
            }
        }
    }
}
