package com.miui.pc.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.IPopMenu;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.pc.component.EditableNoteListWrapper;
import com.miui.pc.feature.notes.FolderListOptionMenu;
import com.miui.pc.feature.notes.NoteListOptionMenu;
import com.miui.pc.feature.notes.PcNoteBindContext;
import com.miui.pc.feature.notes.PadLockScreenDialog;
import com.miui.pc.view.CreateMorePopupWindow;
import com.miui.pc.view.ExpandableRecyclerView;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.util.ResourceParser;

import java.util.ArrayList;
import java.util.HashSet;

import miuix.appcompat.app.ProgressDialog;

/**
 * Host fragment for the pane. Its private helpers cast getActivity() to PcMainActivity, so it must
 * be attached to that activity type.
 */
public class LeftFragment extends DialogManagedFragment {

    private static final String TAG = "LeftFragment";
    /**
     * Loader id for note queries; only NotesLoaderCallbacks reacts to it.
     */
    protected static final int REQUEST_CODE_QUERY_NOTE = 1;
    /**
     * Loader id for the folder query; only FolderLoaderCallbacks reacts to it.
     */
    protected static final int REQUEST_CODE_QUERY_FOLDER = 2;
    /**
     * Starts as -4097, the same id onInflateView selects. FolderLoaderCallbacks answers this value
     * by selecting adapter row 0 when the current tab is 0.
     */
    protected long mFolderId = -4097L;
    /**
     * Static, so it is shared by every instance. refreshFolderInfo rewrites it on each folder load
     * with the lowest unused numbered form of the default folder name.
     */
    public static String mDefaultFolderName = "";
    private FolderLoaderCallbacks mFolderLoaderCallbacks = new FolderLoaderCallbacks();
    private NotesLoaderCallbacks mNotesLoaderCallbacks = new NotesLoaderCallbacks();
    private NotesListAdapter mNotesListAdapter;
    private BindContext mBindContext;
    private int mCurTabIndex;
    private View mCreateNoteRegion;
    private View mCreateMoreRegion;
    /**
     * Set by the create methods. It makes the next notes load skip certain rows and adopt
     * mNewSavedNoteId, and is cleared by stick, delete and restore.
     */
    private boolean isCreateNewNote = false;
    /**
     * -2 means no saved new note is waiting. onNewNoteSaved sets it, and the notes loader consumes
     * it and resets it to -2.
     */
    private long mNewSavedNoteId = -2;
    private PcFolderListAdapter mFolderAdapter;

    private FolderListOptionMenu mFolderListOptionMenu;
    private NoteListOptionMenu mNoteListOptionMenu;
    /**
     * Adapter position of the note row under the last right-click, or -1 when none.
     */
    private int mTouchNoteItemPosFromRightClick = -1;
    /**
     * Adapter position of the folder row under the last right-click, or -1 when none. renameFolder
     * and showDeleteFolderDialog read it.
     */
    private int mTouchFolderItemPosFromRightClick = -1;
    /**
     * Long.MIN_VALUE means no folder is waiting for its name. While another id is held, every
     * folder load scrolls to that folder and puts it back into edit mode.
     */
    private long mNewFolderId = Long.MIN_VALUE;
    /**
     * When true, the next notes load re-shows the chosen note even if it is already selected. That
     * load then clears it.
     */
    private boolean mNeedRefresh = false;

    private BaseLeftLayout mRootView;
    private PcBaseNoteRecyclerView mNotesRv;
    private PcBaseNoteRecyclerView mFolderRv;
    private View mNoteListLane;
    private EditableNoteListWrapper mNotesRvWrapper;
    private ExpandableRecyclerView mFolderExpandView;
    private ExpandableRecyclerView mTodoCategoryExpandView;
    private miuix.recyclerview.widget.RecyclerView mTodoCategoryRv;
    private View mEmptyNoteView;
    private EditText mSearchInput;
    private TextView mFolderTitle;
    private View mCreateMoreIcon;

    private TodoCategoryAdapter mTodoTypeListAdapter;
    private Cursor mCurrentFolderNotes;

    private int mGridItemSpace = -1;
    /**
     * Applies mGridItemSpace as the same inset on all four sides of every note item, so this one
     * field sets the gap on each edge.
     */
    private RecyclerView.ItemDecoration mNoteItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(mGridItemSpace, mGridItemSpace, mGridItemSpace, mGridItemSpace);
        }
    };
    /**
     * Row of the shown note, or -1 when the list is empty. nextNote and preNote step from it.
     */
    private int mCurrentNotePosition = -1;
    private long mLastViewNoteId = -1;
    /**
     * -1 means no note yet. -2 marks a new note that has not been saved, and it also stops the
     * notes loader from searching the cursor for a matching row.
     */
    private long mCurrentNoteId = -1;
    private int mCurrentTodoIndex = 0;
    private String mCurrentSearchText = "";
    /**
     * Changed only through setInSearchMode, which returns early when the value would not change.
     */
    private boolean mIsInSearch = false;

    private boolean mIsLockUI = false;

    /**
     * The open delete confirmation, if any. Both right-click handlers dismiss it before showing a
     * menu, and its own confirm and cancel clear it.
     */
    private PadLockScreenDialog mShowingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the theme before any view is inflated, so every view of the pane uses the PC note
        // style.
        setThemeRes(R.style.NoteTheme_Pc);

        mFolderAdapter = new PcFolderListAdapter();
        mFolderAdapter.setOnClickListener(mFolderItemClickListener);
        mFolderAdapter.setFolderCallBack(new PcFolderListAdapter.FolderOperationCallBack() {

            @Override
            public void changeFolder(long noteId, long targetFolderId) {
                long[] ids = {noteId};
                changeFolderToTarget(ids, targetFolderId);
            }

            @Override
            public boolean nameFolder(long id, String oldFolderName, String newFolderName) {
                boolean result = false;
                if (!TextUtils.isEmpty(newFolderName) && !oldFolderName.contentEquals(newFolderName)) {
                    if (mFolderAdapter.isFolderExist(newFolderName)) {
                        newFolderName = getCorrectFolderName(oldFolderName, newFolderName);
                        FolderStore.rename(getContext(), id, newFolderName);
                    } else {
                        result = FolderStore.rename(getContext(), id, newFolderName);
                    }

                    // update the title right away if the selected folder was renamed
                    if (mFolderId == id) {
                        mFolderTitle.setText(newFolderName);
                    }
                }

                // Runs whether or not a rename happened, so an empty or unchanged name still ends
                // edit mode. Clearing mNewFolderId stops the next folder load from reopening the
                // editor.
                if (mFolderAdapter.getEditFolderId() == id) {
                    mNewFolderId = Long.MIN_VALUE;
                    mFolderAdapter.setEditableFolder(Long.MIN_VALUE);
                }

                mFolderAdapter.notifyDataSetChanged();
                return result;
            }

        });

        mNotesListAdapter = new NotesListAdapter(false);
        mBindContext = new PcNoteBindContext();
        // The cast works only because mBindContext was created as a PcNoteBindContext on the line
        // above.
        mNotesListAdapter.setBindContext((PcNoteBindContext) mBindContext);
        mNotesListAdapter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on a note first takes focus away from the search box and the folder
                // list, so keyboard input goes to the note list.
                if (mSearchInput.hasFocus()) {
                    mSearchInput.clearFocus();
                }

                if (mFolderRv.hasFocus()) {
                    mFolderRv.clearFocus();
                }

                // There are three outcomes. In multi-select the click toggles the row. With Ctrl
                // held it checks this row and starts multi-select. Otherwise it opens the note.
                if (mNotesRvWrapper.isInActionMode()) {
                    mNotesRvWrapper.toggleItemChecked(v);
                } else {
                    if (KeyBoardStateHelper.isCtrlPress()) {
                        // Clears the right-click position so a later menu reset does not uncheck a
                        // row that the Ctrl-click selected.
                        mTouchNoteItemPosFromRightClick = -1;

                        mNotesRvWrapper.setItemChecked(mNotesRv
                                .getChildAdapterPosition(v), true);
                        mNotesRvWrapper.startActionMode(null);
                    } else {
                        // open the clicked note
                        openNote(v);
                    }
                }
            }

        });

        mTodoTypeListAdapter = new TodoCategoryAdapter();
        // Placed after mBindContext is assigned, because the note query started here reads the
        // bind context and mFolderId.
        queryALL();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pc_folder_fragment, container, false);
        mRootView = (BaseLeftLayout) rootView;

        // Returns true for both drag start and drop, so the root accepts drags and consumes drops
        // without acting on them.
        mRootView.setOnDragListener(new BaseDragListener() {

            @Override
            protected boolean handleDragDrop(View v, DragEvent event) {
                return true;
            }

            @Override
            protected boolean handleDragStarted(View v, DragEvent event) {
                return true;
            }
        });

        mRootView.setKeyShortCutListener(mKeyListener);
        // Returns false for every key, so plain key events keep travelling. Shortcuts go through
        // mKeyListener instead.
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // A click on empty space in the pane ends note multi-select.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishNotesEditMode();
            }
        });

        // A click on the navigation area drops focus from the search box and folder list and ends
        // multi-select, like a click on a note row.
        rootView.findViewById(R.id.navi_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchInput.hasFocus()) {
                    mSearchInput.clearFocus();
                }

                if (mFolderRv.hasFocus()) {
                    mFolderRv.clearFocus();
                }
                finishNotesEditMode();
            }
        });

        // folder list
        mFolderExpandView = rootView.findViewById(R.id.pc_folder_list);
        mFolderExpandView.setHeaderTitle(getContext().getString(R.string.pc_module_notes_name));
        mFolderExpandView.setIcon(R.drawable.pc_icon_note);
        mFolderRv = mFolderExpandView.getRecyclerView();
        mFolderRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each list gets its own view pool, so holders of one list's view types are never reused
        // by the other.
        mFolderRv.setRecycledViewPool(new androidx.recyclerview.widget.RecyclerView.RecycledViewPool());
        // Before showing the folder menu this dismisses any pending delete dialog and the note
        // menu. It builds the folder menu once and reuses it. It shows the menu only when the
        // pointer is over a row.
        mFolderRv.setOnRightClickListener(new PcBaseNoteRecyclerView.OnRightClickListener() {

            @Override
            public void onRightClick(float x, float y, int touchPos) {
                if (mShowingDialog != null) {
                    mShowingDialog.dismiss();
                    mShowingDialog = null;
                }

                if (mFolderListOptionMenu == null) {
                    mFolderListOptionMenu = new FolderListOptionMenu(getContext());
                    mFolderListOptionMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            // Resets to -1 when the menu closes, so no folder row is marked as
                            // targeted afterwards.
                            mTouchFolderItemPosFromRightClick = -1;
                        }

                        @Override
                        public void onItemSelected(View menuView, int id) {
                            switch (menuView.getId()) {
                                case R.id.create_folder:
                                    onAddFolder();
                                    break;
                                case R.id.rename_folder: {
                                    renameFolder();
                                    break;
                                }
                                case R.id.delete_folder: {
                                    showDeleteFolderDialog();
                                    break;
                                }
                            }
                        }

                    });
                }
                // The menu is placed at the pointer position, truncated to whole pixels.
                int[] location = new int[]{(int) x, (int) y};

                if (mNoteListOptionMenu != null) {
                    mNoteListOptionMenu.dismiss();
                }
                // A right-click below the last folder row gives a negative position, and then no
                // menu is shown.
                if (touchPos >= 0) {
                    mTouchFolderItemPosFromRightClick = touchPos;
                    // Passes the targeted folder's id so the menu can adjust its entries for that
                    // folder.
                    mFolderListOptionMenu.updateFolderId(mFolderAdapter
                            .getFolderCache(mTouchFolderItemPosFromRightClick).getFolder().getId());
                    mFolderListOptionMenu.show(mFolderRv, location);
                }
            }
        });

        // note list
        mNoteListLane = rootView.findViewById(R.id.note_list_lane);
        // Clicking the note lane background ends multi-select.
        mNoteListLane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishNotesEditMode();
            }
        });
        mNotesRv = rootView.findViewById(R.id.pc_note_list);
        // One span, vertical orientation (1) and no reverse layout, so notes appear as a single
        // column.
        mNotesRv.setLayoutManager(new GridLayoutManager(NoteApp.getInstance(), 1, 1, false));
        mNotesRv.setRecycledViewPool(new androidx.recyclerview.widget.RecyclerView.RecycledViewPool());
        mNotesRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishNotesEditMode();
            }
        });
        // The wrapper owns the checked-row state. The bind context gets the same wrapper so bound
        // rows can read that state.
        mNotesRvWrapper = new EditableNoteListWrapper<>(mNotesRv);

        ((PcNoteBindContext) mBindContext).setEditableNoteListWrapper(mNotesRvWrapper);

        mNotesRvWrapper.setAdapter(mNotesListAdapter);
        mNotesRv.addItemDecoration(mNoteItemDecoration);

        // Before showing the note menu this dismisses any pending delete dialog. It builds the
        // menu once; on later right-clicks it first unchecks the row from the previous
        // right-click. It then checks the new row and shows the menu there.
        mNotesRv.setOnRightClickListener(new PcBaseNoteRecyclerView.OnRightClickListener() {

            @Override
            public void onRightClick(float x, float y, int touchPos) {
                if (mShowingDialog != null) {
                    mShowingDialog.dismiss();
                    mShowingDialog = null;
                }

                if (mNoteListOptionMenu == null) {
                    mNoteListOptionMenu = new NoteListOptionMenu(getContext(), mNotesRvWrapper);
                    mNoteListOptionMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {

                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                            // Clears the right-click target. Outside multi-select it also drops
                            // the single highlight that the right-click added.
                            mTouchNoteItemPosFromRightClick = -1;

                            // cancel current selected item if not in multi-action mode
                            if (!mNotesRvWrapper.isInActionMode()) {
                                mNotesRvWrapper.clearChoices();
                            }
                        }

                        @Override
                        public void onItemSelected(View menuView, int id) {
                            switch (menuView.getId()) {
                                case R.id.new_note:
                                    createNote();
                                    break;
                                case R.id.multi_choice:
                                    mNotesRvWrapper.startActionMode(null);
                                    break;
                                case R.id.move_to_folder:
                                    showMoveToFolderDialog(mNotesRvWrapper.getCheckedItemIds());
                                    break;
                                case R.id.stick:
                                    // Works as a toggle. If every checked note is already stuck,
                                    // they are unstuck; otherwise all of them are stuck.
                                    stickCheckedItems(!mNotesRvWrapper.isAllCheckedItemSticking());
                                    break;
                                case miuix.search.R.id.delete:
                                    // The special folder -3 deletes with the force flag set. Every
                                    // other folder passes false to NoteDeleteTask.
                                    if (mFolderId == -3L) {
                                        deleteCheckedItems(true);
                                    } else {
                                        deleteCheckedItems(false);
                                    }
                                    break;
                                case R.id.restore:
                                    restoreCheckedItems();
                                    break;
                            }
                        }
                    });
                } else {
                    // reset current selected item
                    mNotesRvWrapper.setItemChecked(mTouchNoteItemPosFromRightClick, false);
                }

                if (mFolderListOptionMenu != null) {
                    mFolderListOptionMenu.dismiss();
                }

                int[] location = new int[]{(int) x, (int) y};

                // Stored even when negative. A right-click below the rows therefore records -1 and
                // shows no menu.
                mTouchNoteItemPosFromRightClick = touchPos;
                if (mTouchNoteItemPosFromRightClick >= 0) {
                    mNotesRvWrapper.setItemChecked(mTouchNoteItemPosFromRightClick, true);
                    // The menu gets the current folder id rather than the note's own folder, so
                    // its entries match the list being shown.
                    mNoteListOptionMenu.updateFolderId(mFolderId);
                    mNoteListOptionMenu.show(mNotesRv, location);
                }
            }
        });

        // todo category list
        mTodoCategoryExpandView = rootView.findViewById(R.id.pc_todo_type_list);
        mTodoCategoryExpandView.setHeaderTitle(getContext().getString(R.string.pc_module_todo_name));
        mTodoCategoryExpandView.setIcon(R.drawable.pc_icon_todo);
        mTodoCategoryRv = mTodoCategoryExpandView.getRecyclerView();
        mTodoCategoryRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTodoCategoryRv.setRecycledViewPool(new androidx.recyclerview.widget.RecyclerView.RecycledViewPool());
        mTodoCategoryRv.setAdapter(mTodoTypeListAdapter);
        mTodoCategoryExpandView.setExpand(true);
        mTodoTypeListAdapter.setOnClickListener(mTodoCategoryListener);

        mCreateNoteRegion = rootView.findViewById(R.id.create_note_region);
        // The host switches to note mode first, so the new note opens in the note editor.
        mCreateNoteRegion.setOnClickListener(v -> {
            convertToNote();
            createNote();
        });

        mCreateMoreRegion = rootView.findViewById(R.id.create_more_region);
        mCreateMoreRegion.setOnClickListener(v -> moreNote());
        mCreateMoreIcon = rootView.findViewById(R.id.ic_create_more);

        mFolderTitle = (TextView) rootView.findViewById(R.id.pc_folder_title);

        // search text
        mSearchInput = (EditText) rootView.findViewById(R.id.search_input);
        // This same watcher instance is removed and re-added in setInSearchMode so the box can be
        // cleared without starting a search.
        mSearchInput.addTextChangedListener(mSearchInputWatch);

        // empty tip
        mEmptyNoteView = rootView.findViewById(R.id.no_note_hint);
        // Clicking the empty-list hint only drops focus; it does not end multi-select.
        mEmptyNoteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSearchInput != null && mSearchInput.hasFocus()) {
                    mSearchInput.clearFocus();
                }
                if (mFolderRv != null && mFolderRv.hasFocus()) {
                    mFolderRv.clearFocus();
                }
            }
        });

        // The folder adapter is attached here, once the list view exists. onCreate created the
        // adapter earlier so its callbacks were already in place.
        mFolderRv.setAdapter(mFolderAdapter);
        mFolderExpandView.setExpand(true);
        mFolderId = -4097L;
        // Must run after mSearchInput is found, because onFolderSelected sets the search hint.
        onFolderSelected(-4097L);

        return rootView;
    }

    /**
     * Puts the row from the last right-click into edit mode. The rename itself completes later in
     * the nameFolder callback.
     */
    private void renameFolder() {
        mFolderAdapter.setEditableFolder(mFolderAdapter
                .getItemId(mTouchFolderItemPosFromRightClick));
        mFolderAdapter.notifyDataSetChanged();
    }

    /**
     * FolderLoaderCallbacks selects a folder on its own only while this index is 0.
     */
    public void setCurrentTab(int tabIndex) {
        mCurTabIndex = tabIndex;
    }

    /**
     * Returns the target name when it is free. Otherwise it tries the name followed by 1, 2 and so
     * on. A taken candidate equal to the source name is returned as is. For example, with "Notes",
     * "Notes1" and "Notes2" existing, renaming "Notes2" to "Notes" checks "Notes", then "Notes1",
     * then returns "Notes2".
     */
    private String getCorrectFolderName(String srcFolderName, String dstFolderName) {
        String result = dstFolderName;

        for (int i = 1; mFolderAdapter.isFolderExist(result); ++i) {
            if (srcFolderName.equals(result)) {
                return srcFolderName;
            }
            result = dstFolderName + i;
        }

        return result;
    }

    /**
     * Hiding the lane also ends multi-select, so checked rows do not stay hidden in an active
     * selection.
     */
    public void setNotesListLaneVisible(int visibility) {
        // cancel item edit mode
        if (visibility == View.GONE) {
            finishNotesEditMode();
        }
        mNoteListLane.setVisibility(visibility);
    }

    // ------------ key listener start ------------
    private OnKeyDownAndShortCutListener mKeyListener = new OnKeyDownAndShortCutListener() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextNote(true);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    preNote(true);
                    return true;
                case KeyEvent.KEYCODE_CTRL_LEFT:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    KeyBoardStateHelper.setCtrlPress(true);
                    break;
            }
            return false;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_CTRL_LEFT:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    KeyBoardStateHelper.setCtrlPress(false);
                    break;
            }
            return false;
        }

        @Override
        public boolean onKeyShortcut(int keyCode, KeyEvent event) {
            if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                if (keyCode == KeyEvent.KEYCODE_F) {
                    mSearchInput.requestFocus();
                    // Clears the Ctrl flag together with moving focus, so a later note click is
                    // not treated as a Ctrl-click.
                    KeyBoardStateHelper.setCtrlPress(false);
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the UI is locked this returns false, so the key passes on unhandled. onKeyUp and
        // onKeyShortCut below follow the same rule.
        if (isUILocking()) {
            return false;
        }
        if (mKeyListener != null) {
            return mKeyListener.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isUILocking()) {
            return false;
        }
        if (mKeyListener != null) {
            return mKeyListener.onKeyUp(keyCode, event);
        }
        return false;
    }

    public boolean onKeyShortCut(int keyCode, KeyEvent event) {
        if (isUILocking()) {
            return false;
        }
        if (mKeyListener != null) {
            return mKeyListener.onKeyShortcut(keyCode, event);
        }
        return false;
    }
    // ------------ key listener end ------------

    protected class FolderLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            final int id = loader.getId();
            switch (id) {
                case REQUEST_CODE_QUERY_FOLDER:
                    refreshFolderInfo(data);
                    mFolderAdapter.setCursor(data);
                    // Because mNewFolderId is cleared only in nameFolder, each reload while a new
                    // folder is unnamed scrolls to it and puts it back into edit mode.
                    if (mNewFolderId != Long.MIN_VALUE) {
                        final int pos = mFolderAdapter.getPosByFolderId(mNewFolderId);
                        mFolderRv.scrollToPosition(pos);
                        mFolderAdapter.setEditableFolder(mNewFolderId);
                    }

                    // The expandable section resizes to the new row count before the redraw.
                    mFolderExpandView.refreshRecyclerViewHeight();
                    // fall back to all notes if the selected special folder is no longer listed
                    if ((mFolderId == -2L ||
                            mFolderId == -5L) && mFolderAdapter.getPosByFolderId(mFolderId) == -1) {
                        // The special folders -2 and -5 can disappear from the list. When the
                        // selected one is gone, the selection falls back to -4097.
                        mFolderId = -4097L;
                    }
                    mFolderAdapter.notifyDataSetChanged();

                    // On tab 0, folder id -4097 selects adapter row 0 and folder id 0 selects row
                    // 1. updateFolder then sets the title and runs the note query again.
                    if (mCurTabIndex == 0) {
                        if (mFolderId == -4097L) {
                            updateFolder(0);
                        }
                        if (mFolderId == 0L) {
                            updateFolder(1);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    // ------------ Searching Begin ------------
    private TextWatcher mSearchInputWatch = new SearchInputWatch();

    private class SearchInputWatch implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String currentSearchText = s.toString();

            if (mFolderAdapter.isFolderSelected()) {
                // search notes via keyword
                mBindContext.setSearchToken(currentSearchText);
                mCurrentSearchText = currentSearchText;
                mFolderId = NoteConfig.getDefaultFolderId();
                mFolderAdapter.setSelectedFolderId(mFolderId);
                queryNotes();
            } else {
                // search todo via keyword
                convertToTodo(mTodoTypeListAdapter.getSelectedType(), currentSearchText);
            }

            // Empty text leaves search mode. setInSearchMode(false) then clears the box with this
            // watcher detached, so the watcher does not fire again.
            if (TextUtils.isEmpty(currentSearchText)) {
                setInSearchMode(false);
            } else {
                setInSearchMode(true);
            }
        }
    }
    // ------------ Searching End ------------

    // ------------ Loader Begin ------------
    protected class NotesLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            final int id = loader.getId();

            switch (id) {
                case REQUEST_CODE_QUERY_NOTE: {
                    if (!TextUtils.isEmpty(mBindContext.getSearchToken())) {
                        mFolderTitle.setText(getResources().getQuantityString(R.plurals.pc_notes_search_result, data.getCount(), data.getCount()));
                    } else {
                        FolderItem folder = mFolderAdapter.getItemByFolderId(mFolderId);
                        if (folder != null) {
                            mFolderTitle.setText(folder.getFolderName());
                        }
                    }
                    // An empty result hides the list content, resets the position to -1 and asks
                    // the host to show note id -1 with back enabled.
                    if (data == null || data.getCount() == 0) {
                        Log.d("NotesLoaderCallbacks", "loader callback1");
                        mEmptyNoteView.setVisibility(View.VISIBLE);
                        mCurrentNotePosition = -1;
                        if (isAdded()) {
                            // empty data notify open note intent callback
                            NoteLoadDataEntity entity = new NoteLoadDataEntity(-1, mFolderId, mBindContext.getSearchToken(), 0, false);
                            showNote(entity, true);
                        }
                    } else {
                        mEmptyNoteView.setVisibility(View.GONE);
                        // The first row is the default choice of note.
                        data.moveToFirst();

                        // While a new note is pending, rows with a positive column 11 are skipped.
                        // The scan stops at the first row where it is not positive, or at the last
                        // row.
                        if (isCreateNewNote) {
                            Log.d("NotesLoaderCallbacks", "REQUEST_CODE_CREATE_NOTE");
                            while (data.getLong(11) > 0) {
                                if (!data.isLast())
                                    data.moveToNext();
                                else
                                    break;
                            }
                        }

                        // Reads columns 0, 1, 9, 6, 7, 18 and 19 of the chosen row as note id,
                        // folder id, modify date, two counts, type name and mind content.
                        long noteId = data.getLong(0);
                        Log.d("NotesLoaderCallbacks", "cursor move to first  noteId = " + noteId);
                        long folderId = data.getLong(1);
                        long modifyDate = data.getLong(9);
                        int gdCount = data.getInt(6);
                        int gdCount2 = data.getInt(7);
                        int noteType = 0;
                        String noteTypeName = data.getString(18);
                        String mindContent = null;
                        int mindContentType = 0;
                        // "mind" gives type 1, "handwrite" gives type 2 and any other name gives
                        // 0.
                        if ("mind".equals(noteTypeName)) {
                            noteType = 1;
                        } else if ("handwrite".equals(noteTypeName)) {
                            noteType = 2;
                        }

                        mindContent = data.getString(19);
                        // Only content that starts with the mind tag is parsed. The first 15
                        // characters are dropped, the rest is read as JSON, and isMap() gives 0
                        // while anything else gives 1.
                        if (!TextUtils.isEmpty(mindContent) && mindContent.startsWith(MindDataHelper.getMindDataTag())) {
                            Gson gson = new Gson();
                            mindContentType = gson.fromJson(mindContent.substring(15), MindEntity.class).isMap() ? 0 : 1;
                        }


                        // A pending new note whose chosen row has no title and no snippet takes
                        // the id from onNewNoteSaved. The stored id is then reset to -2 for the
                        // next creation.
                        if (isCreateNewNote && isNoteEmpty(noteId, data)) {
                            isCreateNewNote = false;
                            Log.d("NotesLoaderCallbacks", "mNewSavedNoteId = " + mNewSavedNoteId);
                            mCurrentNoteId = mNewSavedNoteId;
                            mNewSavedNoteId = -2;
                        }
                        // When the current note is not the chosen row, the remaining rows are
                        // scanned for it. For example, with rows 7, 9, 42 and current note 42, the
                        // scan stops on the third row and uses its values. If nothing matches, the
                        // first choice stays.
                        if (noteId != mCurrentNoteId && mCurrentNoteId != -2) {
                            while (!data.isLast()) {
                                data.moveToNext();
                                // look for the row of the current note
                                long queryId = data.getLong(0);
                                Log.d("NotesLoaderCallbacks", "cursor move to next  queryId = " + queryId);
                                if (queryId == mCurrentNoteId) {
                                    noteId = mCurrentNoteId;
                                    folderId = data.getLong(1);
                                    noteTypeName = data.getString(18);
                                    if ("mind".equals(noteTypeName)) {
                                        noteType = 1;
                                    } else if ("handwrite".equals(noteTypeName)) {
                                        noteType = 2;
                                    } else {
                                        noteType = 0;
                                    }

                                    mindContent = data.getString(19);
                                    if (!TextUtils.isEmpty(mindContent) && mindContent.startsWith(MindDataHelper.getMindDataTag())) {
                                        Gson gson = new Gson();
                                        mindContentType = gson.fromJson(mindContent.substring(15), MindEntity.class).isMap() ? 0 : 1;
                                    } else
                                        mindContentType = 0;
                                    break;
                                }
                            }
                        }
                        Log.d("NotesLoaderCallbacks", "noteId = " + data.getLong(0) + " mCurrentNoteId = " + mCurrentNoteId + "  noteId1 = " + noteId);
                        if (isAdded()) {
                            long currentNoteId = mCurrentNoteId;
                            mCurrentNoteId = noteId;
                            // The note is left alone only when the adapter already shows it, no
                            // search is active, the previous id was not negative and no refresh
                            // was forced. In every other case it is shown again.
                            boolean needUpdateNote = !(mNotesListAdapter.getCurrentNoteId() == mCurrentNoteId && !mIsInSearch && currentNoteId >= 0 && !mNeedRefresh);
                            mNeedRefresh = false;

                            // Reset to row 0 whichever row was chosen, so arrow keys step from the
                            // first row afterwards.
                            mCurrentNotePosition = 0;
                            Log.d("NotesLoaderCallbacks", "loader cursor setSelectedNodeId" + mCurrentNoteId);
                            mNotesListAdapter.setSelectedNodeId(mCurrentNoteId);

                            // folder notes updated notify open note intent callback
                            NoteLoadDataEntity entity = null;

                            Log.d("NotesLoaderCallbacks", "loader callback0" + "  " + noteType + "  mindContentType " + mindContentType);
                            // noteType can only be 0, 1 or 2 at this point, so one of these
                            // branches always builds the entity.
                            if (noteType == 0) {
                                entity = new NoteLoadDataEntity(noteId, folderId, mBindContext.getSearchToken(), noteType, false);
                            } else if (noteType == 1) {
                                if (!TextUtils.isEmpty(mindContent)) {
                                    // For mind notes the second-to-last number is 1 when mind
                                    // content exists and 0 when it does not.
                                    entity = new NoteLoadDataEntity(noteId, folderId, mBindContext.getSearchToken(), noteType, modifyDate, mindContentType, 1, "", false);
                                } else {
                                    entity = new NoteLoadDataEntity(noteId, folderId, mBindContext.getSearchToken(), noteType, modifyDate, mindContentType, 0, "", false);
                                }
                            } else if (noteType == 2) {
                                entity = new NoteLoadDataEntity(noteId, folderId, mBindContext.getSearchToken(), noteType, modifyDate, gdCount, gdCount2, false, "", 0L, null);
                            }

                            boolean hasFocus = mSearchInput.hasFocus();
                            // Re-showing happens when the note changed, when the search box has
                            // focus, or when the host shows its blank view.
                            if (hasFocus || needUpdateNote || (getActivity() != null && ((PcMainActivity) getActivity()).isBlankViewShow()))
                                showNote(entity, false);
                        }
                    }


                    // The cursor is kept so clearLastFolderEmptyNotes can scan this folder's notes
                    // before the next folder change.
                    mCurrentFolderNotes = data;
                    mNotesListAdapter.setCursor(mCurrentFolderNotes);
                    mNotesListAdapter.notifyDataSetChanged();
                }
                break;
                default:
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Walks every row of the last note cursor and collects the notes whose title and snippet are
     * both empty. It deletes them in one background task without the force flag. A null or empty
     * cursor does nothing.
     */
    private void clearLastFolderEmptyNotes() {
        if (mCurrentFolderNotes != null && mCurrentFolderNotes.getCount() > 0) {
            mCurrentFolderNotes.moveToFirst();
            ArrayList<Long> ids = new ArrayList<>();
            do {
                long noteId = mCurrentFolderNotes.getLong(0);
                if (isNoteEmpty(noteId, mCurrentFolderNotes)) {
                    ids.add(noteId);
                }

                if (!mCurrentFolderNotes.isLast()) {
                    mCurrentFolderNotes.moveToNext();
                } else {
                    break;
                }
            } while (true);

            if (ids.size() > 0) {
                long[] checkedIds = new long[ids.size()];
                for (int i = 0, count = ids.size(); i < count; ++i) {
                    checkedIds[i] = ids.get(i);
                }

                new NoteDeleteTask(this, checkedIds, false).execute();
            }
        }
    }

    /**
     * The cursor must sit on the row for noteId. That row is parsed, and the cached note is
     * updated or created from it. The note counts as empty only when both title and snippet are
     * empty, so a note with a title alone is kept.
     */
    private static boolean isNoteEmpty(long noteId, Cursor data) {
        NoteCache cache = CacheManager.getDefault().getNote(noteId);
        NoteModel note = NoteStore.parse(data);
        if (cache == null) {
            cache = CacheManager.getDefault().getNote(note);
        } else {
            cache.update(note);
        }
        String content = cache.getNote().getTitle();
        String snippet = cache.getNote().getSnippet();
        return TextUtils.isEmpty(content) && TextUtils.isEmpty(snippet);
    }
    // ------------ Loader End ------------

    // ------------ Note List Begin ------------
    private View.OnClickListener mFolderItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isUILocking()) {
                return;
            }
            int index = mFolderRv.getChildAdapterPosition(view);
            if (index == -1)
                return;

            convertToNote();
            mNeedRefresh = true;
            clearLastFolderEmptyNotes();
            // set search mode false
            setInSearchMode(false);
            updateFolder(index);
        }
    };

    public void lockUI(boolean lock) {
        mIsLockUI = lock;
    }

    public boolean isUILocking() {
        return mIsLockUI;
    }

    private void updateFolder(int index) {
        // Multi-select ends only when the folder really changes. Clicking the current folder keeps
        // the checked rows.
        long folderId = mFolderAdapter.getItem(index).getFolderId();
        if (folderId != mFolderId)
            finishNotesEditMode();
        mFolderTitle.setText(mFolderAdapter.getItem(index).getFolderName());
        mFolderId = folderId;
        onFolderSelected(mFolderId);
        queryNotes();
    }

    /**
     * Nothing happens when the target is the current folder or the default folder id. For example,
     * moving notes onto the open folder leaves them untouched and runs no new query.
     */
    private void changeFolderToTarget(long[] srcNoteIds, long targetFolderId) {
        if (targetFolderId != mFolderId
                && targetFolderId != NoteConfig.getDefaultFolderId()) {
            NoteStore.move(getContext(), srcNoteIds, targetFolderId);
            queryNotes();
        }
    }

    /**
     * Like the other host helpers below, this cast requires the fragment to be attached to a
     * PcMainActivity.
     */
    private void convertToNote() {
        ((PcMainActivity) getActivity()).convertNote();
    }

    private void showNote(NoteLoadDataEntity entity, boolean backpressAvailable) {
        ((PcMainActivity) getActivity()).showNote(entity, backpressAvailable);
    }

    private boolean isNoteDateEmpty() {
        return ((PcMainActivity) getActivity()).isNoteDateEmpty();
    }

    private boolean isMindDateEmpty() {
        return ((PcMainActivity) getActivity()).isMindDateEmpty();
    }

    private void convertToTodo(int index) {
        ((PcMainActivity) getActivity()).convertTodo(index, "");
    }

    private void convertToTodo(int index, String searchText) {
        setLastViewNoteId(-1);
        ((PcMainActivity) getActivity()).convertTodo(index, searchText);
    }

    public void setLastViewNoteId(long id) {
        mLastViewNoteId = id;
    }

    public long getLaseViewNoteId() {
        return mLastViewNoteId;
    }

    public String getSearchText() {
        return mCurrentSearchText;
    }

    /**
     * Stops when detached or when the host reports isNoteDateEmpty. Otherwise it marks the
     * selection as the unsaved id -2. A folder that is not custom is replaced by folder 0 for the
     * new note. The isCreateNewNote flag makes the next notes load look for the saved note.
     */
    private void createNote() {
        if (!isAdded()) {
            return;
        }
        if (isNoteDateEmpty()) {
            return;
        }

        finishNotesEditMode();
        mCurrentNoteId = -2;
        mCurrentNotePosition = 0;
        mNotesListAdapter.setSelectedNodeId(mCurrentNoteId);

        if (!FolderModel.isCustomFolder(mFolderId)) {
            // use default folder to store new note
            mFolderId = 0;
            // Only changes the selection. Unlike createMindNote, no note query is started here.
            onFolderSelected(mFolderId);
        }
        isCreateNewNote = true;
        showNote(new NoteLoadDataEntity(mCurrentNoteId, mFolderId, "", 0, false), false);
    }

    /**
     * Follows createNote but opens a mind note stamped with the current time. After a switch to
     * folder 0 it also runs a new query and shows the note 300 ms later through mFolderTitle.
     * Without a switch it shows the note at once.
     */
    public void createMindNote() {
        if (!isAdded()) {
            return;
        }
        if (isMindDateEmpty()) {
            return;
        }

        finishNotesEditMode();
        mCurrentNoteId = -2;
        mCurrentNotePosition = 0;
        mNotesListAdapter.setSelectedNodeId(mCurrentNoteId);
        boolean needRecheck = false;
        if (!FolderModel.isCustomFolder(mFolderId)) {
            // use default folder to store new note
            mFolderId = 0;
            onFolderSelected(mFolderId);
            queryNotes();
            needRecheck = true;
        }
        isCreateNewNote = true;
        final NoteLoadDataEntity noteEntity = new NoteLoadDataEntity(mCurrentNoteId, mFolderId, "", 1, System.currentTimeMillis(), 0, 0, "", false);

        if (needRecheck && mFolderTitle != null) {
            mFolderTitle.removeCallbacks(null);
            mFolderTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNote(noteEntity, true);
                }
            }, 300L);

        } else {
            showNote(noteEntity, true);
        }
    }

    /**
     * Builds a mind note from the bundle's title, content type and widget values and saves it at
     * once. A missing title becomes "". Type 0 makes a map entity. The new note is selected and
     * shown only when createNoteByPad succeeds.
     */
    public void createMindNoteFromNormalNote(Bundle args) {
        if (!isAdded()) {
            return;
        }

        finishNotesEditMode();
        if (!FolderModel.isCustomFolder(mFolderId)) {
            // use default folder to store new note
            mFolderId = 0;
            onFolderSelected(mFolderId);
        }
        isCreateNewNote = true;

        String title = args.getString("note_title");
        int type = args.getInt("mind_content_type");
        int widgetId = args.getInt("widget_id");
        int widgetType = args.getInt("widget_type");

        MindEntity entity = new MindEntity(type == 0,
                TextUtils.isEmpty(title) ? "" : title, "", "");
        WorkingNote note = WorkingNote.createEmptyMindNote(mFolderId, widgetId, widgetType,
                ResourceParser.getDefaultBgId(getContext()));
        note.setWorkingTitle(TextUtils.isEmpty(title) ? "" : title);
        note.setWorkingText("");
        note.setWorkingMindContent(entity.toNoteContent());
        if (note.createNoteByPad(true)) {
            mCurrentNoteId = note.getNoteId();
            mNotesListAdapter.setSelectedNodeId(mCurrentNoteId);
            showNote(new NoteLoadDataEntity(mCurrentNoteId, mFolderId, mBindContext.getSearchToken(),
                    1, note.getModifiedDate(), type, type, title, false), true);
        }
    }

    /**
     * The notes loader reads this id on the next load while a new note is pending.
     */
    public void onNewNoteSaved(long newNoteId) {
        mNewSavedNoteId = newNoteId;
    }

    /**
     * The popup's entries switch the host to note mode first, then create a folder, a note or a
     * mind note. Clicks are ignored while the UI is locked.
     */
    private View.OnClickListener mCreateMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isUILocking()) {
                return;
            }

            convertToNote();

            switch (v.getId()) {
                case R.id.create_folder_view:
                    onAddFolder();
                    break;
                case R.id.create_note_view:
                    createNote();
                    break;
                case R.id.create_mind_view:
                    createMindNote();
                    break;
            }
        }
    };

    /**
     * Measures the popup content to learn its width, then offsets it left from the icon by that
     * width less 44. For example, a measured width of 300 gives an x offset of -256.
     */
    private void moreNote() {
        CreateMorePopupWindow popup = new CreateMorePopupWindow(getActivity(), mCreateMenuClickListener);
        popup.getContentView().measure(makeDropDownMeasureSpec(popup.getWidth()),
                makeDropDownMeasureSpec(popup.getHeight()));
        int elevation = popup.getContentView().getMeasuredWidth() - 44;

        popup.showPopupWindow(mCreateMoreIcon, -elevation, 0);
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED; any other value becomes EXACTLY with that size. For
     * example, a width of 400 gives EXACTLY 400.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    private void openNote(View v) {
        int position = mNotesRv.getChildAdapterPosition(v);
        if (position == -1)
            return;

        if (isAdded()) {
            openNoteByPosition(position);
        }
    }


    /**
     * Returns false for a position outside the list, which is how nextNote and preNote stop at
     * either end. Cached mind and handwrite notes open with back enabled and their own folder id.
     * Every other row opens as a plain note in mFolderId with back disabled.
     */
    private boolean openNoteByPosition(int position) {
        if (position < 0 || position >= mNotesListAdapter.getItemCount()) {
            android.util.Log.d(TAG, "openNoteByPosition error position = " + position + " out of range");
            return false;
        }

        long noteId = mNotesListAdapter.getItemId(position);
        String noteType = mNotesListAdapter.getItemNoteType(position);
        mCurrentNoteId = noteId;
        mCurrentNotePosition = position;
        mNotesListAdapter.setSelectedNodeId(mCurrentNoteId);
        NoteLoadDataEntity entity = null;
        ItemCache itemCache = mNotesListAdapter.getItem(position);
        if (itemCache != null) {
            if (itemCache.getCacheType() == 0) {
                NoteCache note = (NoteCache) itemCache.getCacheObject();
                if ("mind".equals(noteType)) {
                    int noteContentType2 = 0;
                    int mindContentType = 0;
                    String mindContent = note.getNote().getMindContent();
                    if (!TextUtils.isEmpty(mindContent)) {
                        Gson gson = new Gson();
                        noteContentType2 = 1;
                        // Drops the first 15 characters of the mind content and reads the rest as
                        // JSON, as the notes loader does.
                        mindContentType = gson.fromJson(mindContent.substring(15), MindEntity.class).isMap() ? 0 : 1;
                    }

                    showNote(new NoteLoadDataEntity(note.getNote().getId(), note.getNote().getFolderId(), mBindContext.getSearchToken(),
                            1, note.getNote().getUpdatedAt(), mindContentType, noteContentType2, note.getNote().getTitle(), false), true);
                    return true;
                } else if ("handwrite".equals(noteType)) {
                    showNote(new NoteLoadDataEntity(note.getNote().getId(), note.getNote().getFolderId(), mBindContext.getSearchToken(),
                            2, note.getNote().getUpdatedAt(), false), true);
                    return true;
                }
            }
        }
        entity = new NoteLoadDataEntity(noteId, mFolderId, mBindContext.getSearchToken(), 0, false);
        // note updated notify open note intent callback
        showNote(entity, false);
        return true;
    }

    private void nextNote(boolean updateScreen) {
        if (isAdded()) {
            // Scrolls only when the move succeeded, using the position that openNoteByPosition
            // just updated. For example, at the last of 5 rows, position 5 is rejected and nothing
            // scrolls.
            if (openNoteByPosition(mCurrentNotePosition + 1)) {
                if (updateScreen)
                    mNotesRv.smoothScrollToPosition(mCurrentNotePosition);
            }
        }
    }

    private void preNote(boolean updateScreen) {
        if (isAdded()) {
            // Scrolls only when the move succeeded. At row 0 the call asks for -1, which is
            // rejected.
            if (openNoteByPosition(mCurrentNotePosition - 1)) {
                if (updateScreen)
                    mNotesRv.smoothScrollToPosition(mCurrentNotePosition);
            }
        }
    }

    /**
     * After a folder delete, the pane shows folder 0 under the all-folders title and queries its
     * notes.
     */
    private void onFolderDeleted() {
        mFolderId = 0L;
        onFolderSelected(mFolderId);
        mFolderTitle.setText(NoteApp.getInstance().getString(R.string.pc_all_folder_name));
        queryNotes();
    }

    /**
     * A sort preference of 0 orders by stick date, then creation date, then modification date. Any
     * other value orders by stick date, then modification date. That order string goes to the
     * folder query, while the note query uses the bind context.
     */
    private void queryALL() {
        String mOrderStr = null;
        if (PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1) == 0) {
            mOrderStr = "stick_date DESC, created_date DESC,modified_date DESC";
        } else {
            mOrderStr = "stick_date DESC, modified_date DESC";
        }

        FolderStore.query(getLoaderManager(), 1, REQUEST_CODE_QUERY_FOLDER, mOrderStr, mFolderLoaderCallbacks);
        // query notes
        NoteStore.query(getLoaderManager(), mFolderId, mBindContext, REQUEST_CODE_QUERY_NOTE, mNotesLoaderCallbacks);
    }

    private void queryNotes() {
        // query notes
        NoteStore.query(getLoaderManager(), mFolderId, mBindContext, REQUEST_CODE_QUERY_NOTE, mNotesLoaderCallbacks);
    }


    /**
     * Rewinds to before the first row, so every folder is read whatever the cursor's previous
     * position. Writing the default name as D: folders D, D2 and D3x give the set {1, 2}, because
     * D3x fails to parse and is skipped. The result is D3; with no D folder it is plain D.
     */
    private void refreshFolderInfo(Cursor cursor) {
        if (cursor == null)
            return;

        cursor.moveToPosition(-1);

        final String defaultFolderName = NoteApp.getInstance().getResources().getString(R.string.default_folder_name);
        HashSet<Integer> folderSet = new HashSet<Integer>();
        int index = -1;
        String defName = defaultFolderName;
        while (cursor.moveToNext()) {
            FolderModel folder = FolderStore.valueOf(cursor);
            String folderName = folder.getSubject();
            if (folderName.length() >= defName.length() && folderName.subSequence(0, defName.length()).equals(defName)) {
                if (defName.length() == folderName.length()) {
                    index = 1;
                    folderSet.add(index);
                } else {
                    String index_str = folderName.substring(defName.length());
                    try {
                        int i = Integer.parseInt(index_str);
                        folderSet.add(i);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        // find the smallest free number for the default folder name
        boolean needRepeat = true;
        index = 1;
        while (needRepeat) {
            if (folderSet.contains(index)) {
                index++;
            } else {
                needRepeat = false;
            }
        }

        if (index == 1) {
            mDefaultFolderName = defName;
        } else {
            mDefaultFolderName = defName + index;
        }
    }

    // ------------ Dialog Operation Begin ------------
    protected void onAddFolder() {
        finishNotesEditMode();
        mNewFolderId = FolderOperationUtils.addFolder(getContext());
    }

    private void showDeleteFolderDialog() {
        // The folder is captured when the dialog is built, so confirming deletes that folder even
        // after the right-click position is reset.
        final FolderCache folder = mFolderAdapter.getFolderCache(mTouchFolderItemPosFromRightClick);

        PadDeleteFolderDialog dialog = new PadDeleteFolderDialog(getContext(), new PadDeleteFolderDialog.ActionListener() {

            @Override
            public void onConfirm() {
                new FolderDeleteTask(LeftFragment.this, folder.getFolder().getId()).execute();
            }

            @Override
            public void onCancel() {
            }

        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(mRootView);

    }

    /**
     * Offers the adapter's folders with the current selection. The confirmed move still passes
     * through changeFolderToTarget and its skip rules.
     */
    private void showMoveToFolderDialog(final long[] ids) {
        PadChangeFolderDialog dialog = new PadChangeFolderDialog(getContext(),
                new PadChangeFolderDialog.ActionListener() {

                    @Override
                    public void onConfirm(long folderId) {
                        changeFolderToTarget(ids, folderId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }, mFolderAdapter.getItems(), mFolderAdapter.getSelectedFolderId());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(mRootView);
    }
    // ------------ Dialog Operation End ------------

    private static class NoteDeleteTask extends NoteOperationTask {

        private boolean iForce;

        /**
         * force is passed unchanged to NoteStore.delete. The delete message goes to the base task.
         */
        public NoteDeleteTask(LeftFragment fragment, long[] ids, boolean force) {
            super(fragment, ids, R.string.dlg_delete_message);
            iForce = force;
        }


        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return NoteStore.delete(context, iIds, iForce);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            AudioUtils.playDeleteRingtone();
        }

    }

    /**
     * Shows an indeterminate progress dialog that cannot be cancelled while the folder is deleted.
     * Afterwards the fragment, if still available, switches to folder 0.
     */
    private static class FolderDeleteTask extends AsyncTaskWithProgressDialog<LeftFragment, Void, Void, Void> {

        private long iId;

        public FolderDeleteTask(LeftFragment fragment, long id) {
            super(fragment);
            iId = id;
        }

        @Override
        protected Void doBackgroundWork(Context context, Void... params) {
            FolderStore.delete(context, iId);
            return null;
        }

        @Override
        protected Dialog onCreateDialog(Activity context) {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setMessage(context.getString(R.string.dlg_delete_message));
            dialog.setCancelable(false);

            return dialog;
        }

        @Override
        protected void onPostWork(Activity activity, Void result) {
            // Skips onFolderDeleted when the fragment is gone; the delete sound still plays.
            super.onPostWork(activity, result);
            LeftFragment fragment = getFragment();
            if (fragment != null) {
                fragment.onFolderDeleted();
            }
            AudioUtils.playDeleteRingtone();
        }

    }

    private static class NoteRestoreTask extends NoteOperationTask {

        public NoteRestoreTask(LeftFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_restore_message);
        }


        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return NoteStore.restore(context, iIds);
        }

    }

    private static class NoteStickTask extends NoteOperationTask {

        private boolean iStick;

        public NoteStickTask(LeftFragment fragment, long[] ids, boolean stick) {
            super(fragment, ids, R.string.dlg_stick_message);
            iStick = stick;
        }


        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return ItemStore.stick(context, iIds, iStick);
        }

    }

    /**
     * Base for the note delete, restore and stick tasks. After the work, a LeftFragment still held
     * by the task ends multi-select and queries notes again, so the list reflects the change.
     */
    protected static abstract class NoteOperationTask extends PcDataAsyncTask<DialogManagedFragment, Void, Void, Integer> {

        protected long[] iIds;
        private int iMsgResId;

        public NoteOperationTask(DialogManagedFragment fragment, long[] ids, int msgResId) {
            super(fragment);
            iIds = ids;
            iMsgResId = msgResId;
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            DialogManagedFragment fragment = getFragment();
            if (fragment instanceof LeftFragment) {
                LeftFragment leftFragment = (LeftFragment) fragment;
                leftFragment.finishNotesEditMode();
                leftFragment.queryNotes();
            }
        }

    }

    private void onFolderSelected(long folderId) {
        mFolderAdapter.setSelectedFolderId(folderId);
        mTodoTypeListAdapter.clearSelectedType();

        mSearchInput.setHint(getString(R.string.pc_action_search_notes_hint));
    }

    private void onTodoCategorySelected(int index) {
        mTodoTypeListAdapter.setSelectedType(index);
        mFolderAdapter.clearSelectedType();

        mSearchInput.setHint(getString(R.string.pc_action_search_todo_hint));
    }

    public OnKeyDownAndShortCutListener getKeyListener() {
        return mKeyListener;
    }


    /**
     * Drops search focus, ends multi-select and closes a folder name editor that is open.
     */
    public void clearFocus() {
        mSearchInput.clearFocus();
        finishNotesEditMode();

        if (mFolderAdapter.getEditItem() != null)
            mFolderAdapter.getEditItem().exitEditMode();
    }

    /**
     * Does nothing outside search. Otherwise it clears the search state and queries notes again so
     * the unfiltered list returns.
     */
    public void exitSearchMode() {
        if (mIsInSearch) {
            setInSearchMode(false);
            queryNotes();
        }
    }

    private View.OnClickListener mTodoCategoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isUILocking()) {
                return;
            }

            int index = mTodoCategoryRv.getChildAdapterPosition(view);
            if (index == -1) {
                return;
            }

            if (LeftFragment.this.isAdded()) {
                setInSearchMode(false);
                convertToTodo(index, mSearchInput.getText().toString());
                onTodoCategorySelected(index);
            }
        }
    };

    /**
     * The flag changes even while detached, but the view updates are then skipped. In search the
     * create regions are disabled. Leaving search detaches the watcher before clearing the box, so
     * it does not fire, then clears the token and text and restores the folder title.
     */
    private void setInSearchMode(boolean inSearch) {
        if (mIsInSearch == inSearch) {
            return;
        }

        mIsInSearch = inSearch;
        if (!isAdded()) {
            return;
        }

        if (inSearch) {
            getView().findViewById(R.id.create_region).setEnabled(false);
            mCreateNoteRegion.setEnabled(false);
            mCreateMoreRegion.setEnabled(false);
        } else {
            getView().findViewById(R.id.create_region).setEnabled(true);
            mCreateNoteRegion.setEnabled(true);
            mCreateMoreRegion.setEnabled(true);
            mSearchInput.removeTextChangedListener(mSearchInputWatch);
            mSearchInput.setText("");
            mBindContext.setSearchToken("");
            mCurrentSearchText = "";
            mSearchInput.addTextChangedListener(mSearchInputWatch);
            FolderItem folder = mFolderAdapter.getItemByFolderId(mFolderId);
            if (folder != null) {
                mFolderTitle.setText(folder.getFolderName());
            }
        }
    }

    /**
     * The wrapper exists only after onInflateView, so calls made before that do nothing.
     */
    private void finishNotesEditMode() {
        if (mNotesRvWrapper != null) {
            mNotesRvWrapper.finishActionMode();
        }
    }

    private void stickCheckedItems(boolean iStick) {
        // Clearing the flag keeps the next notes load from treating this result as a new note. The
        // delete and restore methods below do the same.
        isCreateNewNote = false;
        new NoteStickTask(this, mNotesRvWrapper.getCheckedItemIds(), iStick).execute();
    }

    /**
     * The checked ids are captured before the dialog opens. Chinese locales use the item-term
     * helper for the message; others use a plural string. The dialog is kept in mShowingDialog
     * until it is confirmed or cancelled.
     */
    private void deleteCheckedItems(boolean force) {
        isCreateNewNote = false;
        final long[] checkIds = mNotesRvWrapper.getCheckedItemIds();

        PadLockScreenDialog dialog = new PadLockScreenDialog(getContext(), R.layout.pc_note_delete_dialog, new PadLockScreenDialog.ActionListener() {

            @Override
            public void onConfirm() {
                mShowingDialog = null;
                new NoteDeleteTask(LeftFragment.this, checkIds, force).execute();
            }

            @Override
            public void onCancel() {
                mShowingDialog = null;
            }

        });

        String msg = null;
        if (Utils.isUseChinese()) {
            String itemTerms = Utils.getAllItemTerms(checkIds.length, 0);
            msg = getString(R.string.alert_message_delete, itemTerms);
        } else {
            int checkedCount = mNotesRvWrapper.getCheckedItemCount();
            msg = getResources().getQuantityString(R.plurals.alert_message_delete, checkedCount, checkedCount);
        }

        TextView tv = dialog.getView().findViewById(miuix.media.R.id.message);
        tv.setText(msg);

        dialog.show(getView());

        mShowingDialog = dialog;
    }

    private void restoreCheckedItems() {
        isCreateNewNote = false;
        new NoteRestoreTask(this, mNotesRvWrapper.getCheckedItemIds()).execute();
    }

}
