/*
 * Runs a phone single-pane notes screen. It places a homepage fragment in R.id.content, can stack
 * an edit fragment over it, and routes incoming intents either to separate editor activities or
 * into the homepage. onCreate inflates the layout and adds or reattaches the homepage.
 * onPostCreate and onNewIntent then pass the intent to deliverIntent, which chooses a route from
 * the intent's action and data scheme. The open* and addNoteFromFab methods build intents for the
 * editor, mind-map and handwriting activities, adding a scale-up transition from the tapped view
 * when the device allows it. mHomeFragment, mEditFragment and mDisableAnimationOnce are shared
 * state that several of these paths read and reset.
 */
package com.miui.notes.controller;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.stat.NotesTextStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.PhoneBaseNoteListFragment;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.feature.notelist.PhoneNoteListFragment;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.MiuiPlusHelper;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.NotesPreferenceActivity;
import com.miui.notes.ui.PhoneNoteEditFragment;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.PhoneHandWriteActivity;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.notes.ui.fragment.HomepageFragment;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.util.ResourceParser;
import com.miui.todo.feature.settings.QuickNotePreferenceActivity;
import com.miui.todo.feature.todolist.TodoListFragment;

import java.util.List;

import miui.app.ActivityOptionsHelper;

import miuix.responsive.map.ScreenSpec;

/**
 * Holds the host activity and registers itself as controller on the fragments it creates or finds,
 * so those fragments can call back into it.
 */
public class PhoneFragmentController implements IFragmentController {
    private static final String TAG = "PhoneFragmentController";
    protected BaseActivity mActivity;
    protected PhoneNoteEditFragment mEditFragment;
    /**
     * When true, the next addEditFragment skips the enter and exit animations and clears the flag.
     * onCreate and onNewIntent set it only around their own calls, so it is false outside them.
     */
    protected boolean mDisableAnimationOnce;
    /**
     * Set when deliverIntent forwards the intent straight to EditActivity. onDestroy then runs the
     * edit-fragment teardown and clears the flag.
     */
    private boolean mDirectToEditPage = false;
    private Fragment mHomeFragment;
    private TodoListFragment mTodoFragment;

    public PhoneFragmentController(BaseActivity host) {
        mActivity = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity.setContentView(R.layout.phone_layout);
        // Any edit fragment set up during creation appears without animation. The flag is reset
        // right after, so later user-triggered opens animate.
        mDisableAnimationOnce = true;
        initializeFragments(savedInstanceState);
        mDisableAnimationOnce = false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Intent intent = mActivity.getIntent();
        deliverIntent(intent);
    }

    /**
     * Adds or reattaches the homepage. After a state restore, a surviving edit fragment is found
     * again by its "content" tag, so mEditFragment is not left null while that fragment is on
     * screen.
     */
    public void initializeFragments(Bundle savedInstanceState) {
        mHomeFragment = addHomeFragment();

        if (savedInstanceState != null) {
            mEditFragment = (PhoneNoteEditFragment) mActivity.getSupportFragmentManager().findFragmentByTag(
                    "content");
        }
    }

    /**
     * add homepage fragment
     */
    protected Fragment addHomeFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // After every back-stack change, the listener moves focus to whichever of the two
        // fragments is showing.
        fm.addOnBackStackChangedListener(new OnBackStackChangedListener());
        HomepageFragment listFragment = (HomepageFragment) fm.findFragmentByTag("list");

        // The "list" tag lets a restored activity reuse the fragment the FragmentManager recreated
        // instead of adding a second one. The controller is set in both branches because a
        // recreated fragment has no reference to this instance.
        if (listFragment == null) {
            listFragment = createHomepageFragment();
            listFragment.setController(this);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content, listFragment, "list");
            // commitAllowingStateLoss does not throw if state was already saved, and
            // executePendingTransactions ensures the fragment is attached before it is returned.
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } else {
            listFragment.setController(this);
        }

        return listFragment;
    }

    public HomepageFragment createHomepageFragment() {
        return new HomepageFragment();
    }
    
    public PhoneBaseNoteListFragment createListFragment() {
        return new PhoneNoteListFragment();
    }

    /**
     * Only the two folder-view actions may override the folder. Any other action, or a missing
     * extra, yields NoteConfig.getDefaultFolderId().
     */
    protected long getFolderIdFromIntent() {
        Intent intent = mActivity.getIntent();
        long result = NoteConfig.getDefaultFolderId();
        if ("com.miui.notes.action.VIEW_FOLDER".equals(intent.getAction())
                || "com.miui.notes.action.VIEW_HIDDEN_NOTES".equals(intent.getAction())) {
            result = intent.getLongExtra("com.miui.notes.folder_id", result);
        }
        return result;
    }

    /**
     * An edit fragment already attached under "content" is reused as is. A detached one that is
     * not already being removed is removed in the same transaction that adds the replacement.
     */
    protected void addEditFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        PhoneNoteEditFragment editFragment =
                (PhoneNoteEditFragment)fm.findFragmentByTag("content");
        if (editFragment != null) {
            if (editFragment.isAdded()) {
                mEditFragment = editFragment;
                return;
            } else if (!editFragment.isRemoving()){
                transaction.remove(editFragment);
            }
        }

        editFragment = new PhoneNoteEditFragment();

        // The pop animations (the third and fourth arguments) stay set even when entry is instant,
        // so backing out of the editor still slides.
        if (mDisableAnimationOnce) {
            transaction.setCustomAnimations(0, 0, R.animator.slide_in_left,
                    R.animator.slide_out_left);
            mDisableAnimationOnce = false;
        } else {
            transaction.setCustomAnimations(R.animator.slide_in_right,
                    R.animator.slide_out_right, R.animator.slide_in_left,
                    R.animator.slide_out_left);
        }
        transaction.add(R.id.content, editFragment, "content");
        // The back-stack entry lets Back pop the editor, which also undoes the hide and shows the
        // home fragment again.
        transaction.addToBackStack("content");
        transaction.hide(getMainFragment());
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();

        // mEditFragment is assigned only after the transaction has executed, so it never points at
        // an uncommitted fragment.
        mEditFragment = editFragment;
        mEditFragment.setController(this);
    }

    protected Fragment getMainFragment() {
        return mHomeFragment;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Edit teardown runs here only when the intent was forwarded to EditActivity.
        // mHomeFragment is then dropped, so later callbacks see no homepage.
        if (mDirectToEditPage) {
            onDestroyEditFragment();
            mDirectToEditPage = false;
        }
        mHomeFragment = null;
    }

    @Override
    public void onDestroyEditFragment() {
        // Theme resources tied to the editor's context are released before the reference is
        // dropped. The homepage is then told it is in front again, and that happens even when no
        // editor existed.
        if (mEditFragment != null) {
            ResourceManager.dispatchDestroyView(mEditFragment.getContext());
            ResourceManager.clearThemes();
            mEditFragment = null;
        }

        if (mHomeFragment != null) {
            ((HomepageFragment)mHomeFragment).onFragmentResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isSmallestWidthChanged) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An editor opened by a new intent appears without animation. The flag is cleared
        // afterwards in case deliverIntent never reached addEditFragment.
        mDisableAnimationOnce = true;
        deliverIntent(intent);
        mDisableAnimationOnce = false;
    }

    @Override
    public boolean onBackPressed() {

        // The homepage gets the first chance to consume Back, and an attached editor only gets it
        // after that. If the editor declines, the homepage is told it is resuming because the pop
        // will reveal it. Returning false lets the activity handle Back itself.
        if (mHomeFragment == null || !(mHomeFragment instanceof HomepageFragment)) {
            return false;
        }

        if (((HomepageFragment) mHomeFragment).onBackPressed()) {
            return true;
        }
        if (mEditFragment != null && mEditFragment.isAdded()) {
            boolean r = mEditFragment.onBackPressed();
            if (!r) {
                ((HomepageFragment)mHomeFragment).onFragmentResume();
            }
            return r;
        }
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {

    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {
        // Acts only on the key-up of Back with no editor attached. In that case a homepage that
        // implements text search is asked to finish it if needed, and the event is never consumed
        // here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_UP) {
                boolean isAddEdit = mEditFragment != null && mEditFragment.isAdded();
                if (!isAddEdit) {
                    if (mHomeFragment instanceof SearchCallback.TextSearch) {
                        ((SearchCallback.TextSearch) mHomeFragment).finishIfNeeded();
                    }
                }
            }
        }
    }

    /**
     * Overload that opens the new note as non-private.
     */
    public void addNoteFromFab(Fragment fg, View view, Integer backgroundColor, long folderId, EditorActionMode actionMode) {
        addNoteFromFab(fg, view, backgroundColor, folderId, actionMode, false);
    }

    /**
     * Does nothing when the view or fragment is null. The result comes back to the fragment under
     * request code 16, the same code every opener in this class uses.
     */
    public void addNoteFromFab(Fragment fg, View view, Integer backgroundColor, long folderId, EditorActionMode actionMode, boolean fromPrivate) {
        if (view == null || fg == null) {
            return;
        }
        Intent intent = new Intent(mActivity, EditActivity.class);
        intent.putExtra("com.miui.notes.folder_id", folderId);
        intent.putExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(mActivity));
        intent.putExtra("action_mode", actionMode);
        intent.putExtra("note_theme_id", 0);
        intent.putExtra("is_pending", false);
        intent.putExtra("is_from_private", fromPrivate);
        intent.putExtra("is_new_notes", true);
        intent.setAction("android.intent.action.INSERT_OR_EDIT");
        // Marks the creation as a common note for statistics before the editor starts.
        NotesTextStat.isCreateCommonNote = true;
        if (canUseMiuiSdkAnim(view, fg.getActivity())) {
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            // Half of the view's content width. For a 56 px view with 8 px padding on each side,
            // this is (56 - 8 - 8) / 2 = 20.
            int padding = (view.getWidth() - view.getPaddingRight() - view.getPaddingLeft()) / 2;
            int backgroundColorContent;
            if (backgroundColor != null) {
                backgroundColorContent = backgroundColor;
            } else {
                // Without an explicit color, night mode uses black and day mode uses the
                // floating-button color resource.
                backgroundColorContent = DisplayUtils.isNightMode() ? Color.BLACK : NoteApp.getInstance().getColor(R.color.content_add_floating_action_button_color_n);
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);

            // The snapshot is cropped to the padded content area, so the animation starts from the
            // visible button rather than its padding. A 56x56 view with 8 px padding on every side
            // gives the 40x40 region at (8, 8).
            Bitmap createBitmapTmp = captureSnapshot(view);
            int leftPadding = 2;
            Bitmap bitmap = Bitmap.createBitmap(createBitmapTmp, rect.left + view.getPaddingLeft()
                    , rect.top + view.getPaddingTop()
                    , rect.width() - view.getPaddingRight() - view.getPaddingLeft()
                    , rect.height() - view.getPaddingBottom() - view.getPaddingTop());
            // The start x is shifted right by the left padding and back by leftPadding (2 px). The
            // start y is the raw window position.
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(view,
                    bitmap,
                    (int)(location[0]) + view.getPaddingLeft() - leftPadding, location[1],
                    padding, backgroundColorContent, 1.0f, null, null, null, null, null);
            fg.startActivityForResult(intent, 16, options.toBundle());
        } else {
            fg.startActivityForResult(intent, 16);
        }
    }

    public boolean openNoteById(long noteId, long fromFolderId) {
        // Loads the note synchronously and chooses the target activity by its type. Returns false
        // if the note is missing or its type is not mind, handwrite or common, and true once the
        // activity has been started. A folder id of -4 marks the note as opened from the private
        // list.
        NoteEntity note = NoteEntity.loadById(mActivity, noteId);
        if (note == null) {
            return false;
        }
        boolean fromPrivate = fromFolderId == -4L;
        Intent intent = null;
        String noteType = note.getNoteType();
        if ("mind".equals(noteType)) {
            intent = new Intent(mActivity, WebViewBrainActivity.class);
            intent.putExtra("extra_create_mind", 1);
        } else if ("handwrite".equals(noteType)) {
            intent = new Intent(mActivity, PhoneHandWriteActivity.class);
        } else if ("common".equals(noteType)) {
            intent = new Intent(mActivity, EditActivity.class);
            intent.putExtra("note_theme_id", note.getThemeId());
            intent.putExtra("action_mode", EditorActionMode.VIEW);
            intent.putExtra("com.miui.notes.folder_id", fromFolderId);
        }
        if (intent == null) {
            return false;
        }
        // These shared extras are added only after a target activity has been chosen.
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.putExtra("is_from_private", fromPrivate);
        mActivity.startActivityForResult(intent, 16);
        return true;
    }

    /**
     * Opens a common note in view mode from a list item. Unlike openNoteById, it takes the note
     * from the cache instead of loading it, and it forwards the data key only when that key is
     * non-empty.
     */
    public void openNote(Fragment fg, View view, Integer backgroundColor, long folderId, NoteCache cache, String dataKey, boolean fromPrivate) {
        Intent intent = new Intent(mActivity, EditActivity.class);
        intent.putExtra("com.miui.notes.folder_id", folderId);
        intent.putExtra(Intent.EXTRA_UID, cache.getNote().getId());
        // The new_style flag is whatever NoteOperationUtil.hasNewStyle reports for the note's
        // snippet.
        intent.putExtra("com.miui.notes.new_style", NoteOperationUtil.hasNewStyle(cache.getNote().getSnippet()));
        if (!TextUtils.isEmpty(dataKey)) {
            intent.putExtra("intent_extra_data_key", dataKey);
        }
        intent.putExtra("action_mode", EditorActionMode.VIEW);
        intent.putExtra("note_theme_id", cache.getNote().getThemeId());
        intent.putExtra("is_from_private", fromPrivate);
        intent.setAction(Intent.ACTION_VIEW);
        // The scale-up starts from the whole item bounds with the grid item corner radius. When no
        // color is given, anim_fore_ground_color is used.
        if (canUseMiuiSdkAnim(view, fg.getActivity())) {

            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            int cornerRadius = fg.getContext().getResources().getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius);
            int backgroundColorContent;
            if (backgroundColor != null) {
                backgroundColorContent = backgroundColor;
            } else {
                backgroundColorContent = NoteApp.getInstance().getColor(R.color.anim_fore_ground_color);
            }
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(view,
                    rect, cornerRadius, backgroundColorContent);
            fg.startActivityForResult(intent, 16, options.toBundle());
        } else {
            fg.startActivityForResult(intent, 16);
        }
    }

    public void openMindNote(Fragment fg, View view, Integer backgroundColor, long folderId, NoteCache cache, String dataKey, boolean fromPrivate) {
        // On super-lite devices the user only sees a toast and nothing opens.
        if (LiteUtils.isSuperLite()) {
            Toast.makeText(mActivity, R.string.note_mindnote_not_support_in_phone_model, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(mActivity, WebViewBrainActivity.class);
        intent.putExtra(Intent.EXTRA_UID, cache.getNote().getId());
        intent.putExtra("com.miui.notes.folder_id", folderId);
        if (!TextUtils.isEmpty(dataKey)) {
            intent.putExtra("intent_extra_data_key", dataKey);
        }
        intent.putExtra("extra_create_mind", 1);
        intent.putExtra("is_from_private", fromPrivate);

        String mindContent = cache.getNote().getMindContent();
        // pending becomes 1 only when mind content exists and the parsed MindEntity is not a map.
        // With empty content, both pending and hasContent are 0 in the load-data bundle.
        boolean mindNotePending = false;
        boolean hasMindContent = !TextUtils.isEmpty(mindContent);
        if (hasMindContent) {
            // the stored content carries a 15-character header before the JSON
            MindEntity mindEntity = new Gson().fromJson(mindContent.substring(15), MindEntity.class);
            mindNotePending = !mindEntity.isMap();
        }

        // The bundle repeats the cached note's id, folder, update time and title alongside the two
        // flags worked out above.
        intent.putExtra("extra_load_data", new NoteLoadDataEntity(cache.getNote().getId(),
                cache.getNote().getFolderId(),
                dataKey,
                1,
                cache.getNote().getUpdatedAt(),
                mindNotePending ? 1 : 0,
                hasMindContent ? 1 : 0,
                cache.getNote().getTitle(),
                false).toBundle());
        intent.setAction(Intent.ACTION_VIEW);

        if (canUseMiuiSdkAnim(view, fg.getActivity())) {

            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            int cornerRadius = mActivity.getResources().getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius);
            // backgroundColor is passed as given, with no fallback color.
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(view,
                    rect, cornerRadius, backgroundColor);
            fg.startActivityForResult(intent, 16, options.toBundle());
        } else {
            fg.startActivityForResult(intent, 16);
        }
    }

    /**
     * Opens a handwriting note. The intent carries the note id, the optional data key and the
     * private flag, but no folder id.
     */
    public void openHandWriteNote(Fragment fg, View view, Integer backgroundColor, NoteCache cache, String dataKey, boolean fromPrivate) {
        Intent intent = new Intent(mActivity, PhoneHandWriteActivity.class);
        intent.putExtra(Intent.EXTRA_UID, cache.getNote().getId());
        if (!TextUtils.isEmpty(dataKey)) {
            intent.putExtra("intent_extra_data_key", dataKey);
        }
        intent.putExtra("is_from_private", fromPrivate);
        intent.setAction(Intent.ACTION_VIEW);

        if (canUseMiuiSdkAnim(view, fg.getActivity())) {

            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            int cornerRadius = mActivity.getResources().getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius);
            ActivityOptions options = ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(view,
                    rect, cornerRadius, backgroundColor);
            fg.startActivityForResult(intent, 16, options.toBundle());
        } else {
            fg.startActivityForResult(intent, 16);
        }
    }

    /**
     * The rounded scale-up is used only when all of these hold: the device is not lite or middle
     * tier, its name is not one of the two listed, the view exists, the platform helper supports
     * the animation, and the activity is not in multi-window mode.
     */
    private boolean canUseMiuiSdkAnim(View view, Activity activity) {
        if(LiteUtils.isLiteOrMiddle()){
            return false;
        }
        String device = Build.DEVICE;
        if (!TextUtils.isEmpty(device) && (device.equals("vangogh")
                || device.equals("lime"))) {
            return false;
        }

        return view != null
                && ActivityOptionsHelper.isSupportScaleUpAnimationFromRoundedView()
                && !UIUtils.isInMultiWindowMode(activity);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at display density. It returns null for a
     * zero-sized view, for a 4-bytes-per-pixel estimate above the scaled maximum drawing cache
     * size, or when allocation runs out of memory. A 100x50 view, for example, is estimated at
     * 20000 bytes.
     */
    private Bitmap captureSnapshot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        if (!(width > 0 && height > 0)) {
            return null;
        }
        long pixelsDimension = width * height * 4;
        long maxPixelsDimension = (long) ViewConfiguration.get(view.getContext()).getScaledMaximumDrawingCacheSize();

        if (pixelsDimension > maxPixelsDimension) {
            Log.d("ActivityOptionsHelper", "too large to create a bitmap!");
            return null;
        }

        Bitmap bitmap = null;
        try {
            Bitmap.Config quality = Bitmap.Config.ARGB_8888;
            bitmap = Bitmap.createBitmap(view.getResources().getDisplayMetrics(), width, height, quality);
            bitmap.setDensity(view.getResources().getDisplayMetrics().densityDpi);

            Canvas canvas = new Canvas(bitmap);
            // computeScroll updates the scroll offsets first. Translating by the negative scroll
            // draws the visible part at the origin, and save and restore keep the canvas state
            // balanced.
            view.computeScroll();
            int restoreToCount = canvas.save();
            canvas.translate((float) (-view.getScrollX()), (float) (-view.getScrollY()));
            view.draw(canvas);
            canvas.restoreToCount(restoreToCount);
            // Detaches the bitmap from the canvas before it is returned.
            canvas.setBitmap(null);

        } catch (OutOfMemoryError e) {
            Log.d("ActivityOptionsHelper", "too large to create a bitmap!");
        }

        return bitmap;
    }

    public void openPrivateFolder() {
        PrivateNoteListActivity.open(mActivity);
    }

    private void deliverIntent(Intent intent) {
        String action = intent.getAction();

        Uri uri = intent.getData();
        boolean miuiplusSchem = uri != null && "minote".equals(uri.getScheme());
        boolean deliverToEdit = !miuiplusSchem && !TextUtils.isEmpty(action) && (action.equals(Intent.ACTION_VIEW)
                || action.equals("android.intent.action.INSERT_OR_EDIT")
                || action.equals(Intent.ACTION_SEND));

        if (deliverToEdit) {
            mDirectToEditPage = true;
            intent.setClass(mActivity, EditActivity.class);
            // NEW_TASK with CLEAR_TASK starts the editor as the root of a fresh task.
            // mDirectToEditPage lets onDestroy run the edit cleanup afterwards.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(intent);
            return;
        }

        boolean addTodoAction = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.INSERT_OR_EDIT");

        boolean addTodoActionShortcut = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT");

        boolean viewTodoAction = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.VIEW");

        // A notes VIEW action that carries a minote URI is not treated as a widget view and falls
        // through to MiuiPlusHelper instead.
        boolean viewNoteFromWidget = !TextUtils.isEmpty(action) && action.equals("com.miui.notes.action.VIEW") && !miuiplusSchem;

        boolean searchNoteFromGesture = !TextUtils.isEmpty(action) && action.equals("com.miui.notes.action.SEARCH");

        boolean editShowing = mEditFragment != null && mEditFragment.isAdded();

        boolean openHiddenNote = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(action);

        if (mHomeFragment != null) {
            mTodoFragment = ((HomepageFragment) mHomeFragment).getTodoListFragment();
            if (mTodoFragment != null) {
                mTodoFragment.setFragmentController(this);
            }
        }

        // Search runs even when an editor is showing, but it first closes that editor through the
        // activity's Back handling.
        if (searchNoteFromGesture || !editShowing) {
            if (searchNoteFromGesture) {
                if (editShowing) {
                    mActivity.onBackPressed();
                }

                PhoneBaseNoteListFragment listFragment = ((HomepageFragment) mHomeFragment).getNoteListFragment();
                if (listFragment instanceof SearchCallback.TextSearch) {
                    ((HomepageFragment) mHomeFragment).switchTabByCode(0);

                    // Query text takes priority over contact numbers. Search mode 2 is used for
                    // text and mode 1 for numbers.
                    List<String> contactNum = intent.getStringArrayListExtra("com.android.contacts");
                    String queryText = intent.getStringExtra("com.miui.text.search");
                    if (queryText != null && queryText.length() > 0) {
                        listFragment.onTextSearch(queryText, 2);
                    } else if (contactNum != null && contactNum.size() > 0) {
                        // Formatted numbers are joined with single spaces, and numbers that format
                        // to empty are skipped. For example, two numbers that format to "123" and
                        // "456" give the query "123 456".
                        StringBuilder strbuilder = new StringBuilder();
                        for (int i = 0; i < contactNum.size(); i++) {
                            String num = TextProcessUtils.formatPhoneNum(contactNum.get(i));
                            if (!TextUtils.isEmpty(num)) {
                                if (i > 0) {
                                    strbuilder.append(" ");
                                }
                                strbuilder.append(num);
                            }
                        }
                        String queryNum = strbuilder.toString();
                        if (!TextUtils.isEmpty(queryNum)) {
                            miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "queryNum:" + queryNum);
                            listFragment.onTextSearch(strbuilder.toString(), 1);
                        }
                    } else {
                        Log.e(TAG, "Intent has no extra query text!");
                    }
                }
            } else if (viewTodoAction || addTodoAction || addTodoActionShortcut || viewNoteFromWidget) {
                if (mHomeFragment != null) {
                    ((HomepageFragment) mHomeFragment).onNewIntent(intent);
                }
            } else if(openHiddenNote){
                // The id defaults to -1 when the extra is absent. Folder -4 makes openNoteById
                // treat the note as private.
                openNoteById(intent.getLongExtra(Intent.EXTRA_UID, -1), -4L);
            } else {
                // Any other intent goes to MiuiPlusHelper. It may call back to open a note, with
                // folder -4 going through the private list activity, or to open one of two
                // settings pages. Errors and unknown page names are ignored.
                MiuiPlusHelper.checkMiuiplusDataFromIntent(mActivity, intent, new MiuiPlusHelper.MiuiPlusCallBack() {
                    @Override
                    public void onOpenNote(long noteId, long folderId) {
                        if(folderId == -4L){
                            PrivateNoteListActivity.openPrivateNote(mActivity, noteId, null);
                        } else {
                            openNoteById(noteId, folderId);
                        }
                    }

                    @Override
                    public void onOpenAppPage(String appPage) {
                        if("app_setting".equals(appPage)){
                            NotesPreferenceActivity.open(mActivity);
                        } else if("quick_note_setting".equals(appPage)){
                            QuickNotePreferenceActivity.open(mActivity);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        //do nothing
                    }
                });
            }

        } else if (addTodoAction || viewTodoAction || addTodoActionShortcut || viewNoteFromWidget) {
            // With an editor showing, the activity's Back handling closes it before the homepage
            // receives the intent.
            mActivity.onBackPressed();
            ((HomepageFragment) mHomeFragment).onNewIntent(intent);
        } else {
            if (mTodoFragment != null && mTodoFragment.isInEdit()) {
                mTodoFragment.exitEdit(false);
            }
            mEditFragment.onNewIntent(intent);
        }
    }
    /**
     * Returns false when the homepage is missing or is not a HomepageFragment.
     */
    public boolean isNoteList() {
        return mHomeFragment instanceof HomepageFragment && ((HomepageFragment)mHomeFragment).isNoteListFragment();
    }

    public boolean actionBarIsExpand() {
        return mHomeFragment instanceof HomepageFragment && ((HomepageFragment) mHomeFragment).actionBarIsExpand();
    }

    @Override
    public boolean needLockInPrivate() {
        // Always reports that locking is needed in private mode, so resetNeedLockInPrivate has
        // nothing to reset.
        return true;
    }

    @Override
    public void resetNeedLockInPrivate() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mTodoFragment != null) {
            mTodoFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Keeps focus on the top fragment: the editor while it is visible and has a view, otherwise
     * the homepage's root view.
     */
    private class OnBackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            if (mEditFragment != null && mEditFragment.isVisible()) {
                if (mEditFragment.getView() != null) {
                    mEditFragment.getView().requestFocus();
                }
            } else if (mHomeFragment != null && mHomeFragment.getView() != null) {
                mHomeFragment.getView().requestFocus();
            }
        }
    }
}
