package com.miui.notes.home;

import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.tool.softinputhelper.KeyboardPaddingProcessor;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.IActivityController;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.DeleteFolderDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.detail.PadDetailFragmentClassManager;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.feature.folder.FolderDialogActivity;
import com.miui.notes.home.viewmodel.FolderOperationViewModel;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.home.viewmodel.NavigationFolderMenu;
import com.miui.notes.home.viewmodel.NavigationMenuData;
import com.miui.notes.home.viewmodel.SelectNoteData;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.page.viewmodel.NoteOperationViewModel;
import com.miui.notes.page.viewmodel.Operation;
import com.miui.notes.page.viewmodel.Result;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.MiuiPlusHelper;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;
import com.miui.pad.feature.notes.handwrite.PadHandWriteFragment;
import com.miui.pad.feature.settings.PadAppPreferenceActivity;
import com.miui.todo.feature.settings.QuickNotePreferenceActivity;
import com.xiaomi.aiinput.AIInputResultListener;
import com.xiaomi.aiinput.AIInputTextManager;
import com.xiaomi.dist.handoff.sdk.HandoffSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import miuix.appcompat.app.AlertDialog;
import miuix.navigator.Navigator;
import miuix.navigator.adapter.CategoryAdapter;
import miuix.navigator.adapter.FooterAdapter;
import miuix.navigator.adapter.HintWidgetProvider;
import miuix.navigator.adapter.ListCategoryAdapter;
import miuix.navigator.adapter.MenuCategoryAdapter;
import miuix.navigator.draganddrop.DragStartFeedback;
import miuix.navigator.draganddrop.NavigatorDragListener;
import miuix.navigator.navigatorinfo.ActivityNavInfo;
import miuix.navigator.navigatorinfo.UpdateDetailFragmentNavInfo;
import miuix.navigator.navigatorinfo.UpdateFragmentNavInfo;

public class PadActivityController implements IActivityController {
    private static final String TAG = "PadActivityController";
    /**
     * Navigator category ids for the pinned, regular and built-in folder groups; FOOTER_ID is
     * passed only with the third category, which hosts the create-folder footer.
     */
    private static final int STICK_FOLDER_CATEGORY_ID = 100;
    private static final int NORMAL_FOLDER_CATEGORY_ID = 101;
    private static final int OTHER_FOLDER_CATEGORY_ID = 102;
    private static final int FOOTER_ID = 103;
    /**
     * Used as the loader id both when loading navigation menu data in onCreate and when destroying
     * that loader in onDestroy, so the two values must stay equal.
     */
    public static final int REQUEST_CODE_QUERY_FOLDER_LIST_WITH_MENU = 1;
    /**
     * Drops onto sidebar folders are accepted only when the dragged ClipData description label
     * equals this string.
     */
    public static final String NOTE_LIST_DRAG_LABEL = "note_list_drag";

    protected final NotesListActivity activity;
    protected HomeViewModel homeViewModel;

    private final View toolLayout;
    private Navigator.Category stickCategory;
    private Navigator.Category normalCategory;
    private Navigator.Category otherCategory;
    private List<ListCategoryAdapter.Item> stickCategoryList;
    private List<ListCategoryAdapter.Item> normalCategoryList;
    private List<MenuCategoryAdapter.Item> otherCategoryList;
    private ListCategoryAdapter stickCategoryAdapter;
    private ListCategoryAdapter normalCategoryAdapter;
    private MenuCategoryAdapter otherCategoryAdapter;
    /**
     * Set once the screen-off stylus wake lock has been taken for the current intent, so repeated
     * onResume calls do not take it again; onNewIntent clears it.
     */
    private boolean wakeUp;
    private View mJumpStylusCover;
    /**
     * Time the stylus cover was shown, used to ignore taps on the cover during its first 2000 ms.
     */
    private long mStylusCoverShowTime;
    private boolean mIsInFullScreenMode = false;
    private int mNavigationBarHeight = 0;
    /**
     * This flag is not written anywhere in this class.
     */
    protected boolean mIsKeyboardVisible = false;
    protected KeyboardHelper mNoteEditKeyboardHelper = null;
    /**
     * These ids are the menu item ids given to the EditMenu entries in getEditConfig, and they are
     * looked up again by findItem and compared with the action key in EditListener.
     */
    private final int EDIT_ACTION_STICK = 1;
    private final int EDIT_ACTION_DELETE = 2;
    private final int EDIT_ACTION_EDIT = 3;
    private NoteOperationViewModel noteOperationViewModel;
    private FolderOperationViewModel folderOperationViewModel;
    /**
     * Assigned in registerNoteEditKeyboardDetector and padded in keyboardPaddingProcessor, so a
     * detector must be registered before any padding update reaches it.
     */
    private View detailDecor;
    /**
     * Created in onCreate by HandoffHelper.publishDeepLink; onNewIntent forwards new intents to it
     * on API 29 and above.
     */
    private HandoffSession mHandoffSession;
    /**
     * Created on the main thread with the activity, so its delayed runnables run on the UI thread;
     * onDestroy removes all of them.
     */
    private Handler mHandler = new Handler();
    private ViewGroup mRootView;
    private boolean mIsSupportAIInput = false;
    private AIInputTextManager.AITextCallback mAIInputCallback;
    /**
     * Set when multi-window mode is entered on the note page; the next opening of a type 0 note
     * consumes it by rebuilding the keyboard detector once.
     */
    private boolean needRegisteredKeyboard = false;

    /**
     * The controller is built after the activity's content view exists, because it needs
     * android.R.id.content to locate the root.
     */
    public PadActivityController(NotesListActivity activity) {
        this.activity =activity;
        // The root is the parent of the content frame, so the extra layout inflated next sits
        // beside the activity content rather than inside it.
        mRootView = (ViewGroup) ((ViewGroup)this.activity.findViewById(android.R.id.content)).getParent();
        LayoutInflater.from(activity).inflate(R.layout.pad_activity_extra_layout, mRootView);
        toolLayout = activity.findViewById(R.id.pad_activity_tool_layout_root);
        // The view model is scoped to the activity, so any code asking ViewModelProvider(activity)
        // for HomeViewModel shares this instance and its LiveData.
        homeViewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
    }

    @Override
    public void onCreate() {
        // The last chosen folder is restored from preferences, with
        // NoteConfig.getDefaultFolderId() used when nothing is stored.
        homeViewModel.setFolderId(PreferenceUtils.getLongPreference(activity, "pref_last_folder_id", NoteConfig.getDefaultFolderId()));
        wakeUp = false;
        mJumpStylusCover = activity.findViewById(R.id.pad_jump_stylus_cover);
        // Categories, lists and adapters must exist before the menu-data observer is attached,
        // because createNaviMenu writes into them unguarded.
        initCategory();
        homeViewModel.getNaviMenuData().observe(activity, this::createNaviMenu);
        // Loader results arrive in getNaviMenuData, which the observer above turns into sidebar
        // items.
        homeViewModel.loadNavigationMenuData(LoaderManager.getInstance(activity),
                REQUEST_CODE_QUERY_FOLDER_LIST_WITH_MENU);
        noteOperationViewModel = new ViewModelProvider(activity).get(NoteOperationViewModel.class);
        folderOperationViewModel = new ViewModelProvider(activity).get(FolderOperationViewModel.class);
        // Each completed folder operation ends edit mode in both editable categories after 150 ms;
        // only a completed delete also plays the delete sound and reloads folder names.
        folderOperationViewModel.getNoteOperation().observe(activity, result -> {
            if (result instanceof Result.Complete) {
                Operation operation = ((Result.Complete) result).getOperation();
                if (operation == Operation.DELETE) {
                    AudioUtils.playDeleteRingtone();
                    homeViewModel.refreshFolderName(LoaderManager.getInstance(activity));
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stickCategoryAdapter != null && normalCategoryAdapter != null) {
                            stickCategoryAdapter.finishEdit(false);
                            normalCategoryAdapter.finishEdit(false);
                        }
                    }
                }, 150);
            }
        });
        // Page 0 is the note page and gets a keyboard detector; page 1 drops it; any other value
        // leaves the detector as it is.
        homeViewModel.getPageSelectedLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pageSelected) {
                Log.d(TAG, "note PageSelected onChanged:" + pageSelected);
                if(pageSelected == 0){
                    registerNoteEditKeyboardDetector();
                } else if(pageSelected == 1){
                    unregisterNoteEditKeyboardDetector();
                }
            }
        });

        homeViewModel.getToHomeFromOutMode().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isToHomeFromOutMode) {
                if (isToHomeFromOutMode) {
                    // 切换到首页逻辑
                    if (toolLayout == null) {
                        // Without the tool layout there is no margin to reset, so the back press
                        // happens right away.
                        PadActivityController.this.activity.onBackPressed();
                        return;
                    }
                    // The detector is removed and the tool layout's bottom margin zeroed before
                    // the back press, so no keyboard padding carries over to the home page.
                    unregisterNoteEditKeyboardDetector();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolLayout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    toolLayout.setLayoutParams(layoutParams);
                    // The back press and the keyboard-status reset are posted to the tool layout
                    // so they run after the margin change has been applied.
                    toolLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            PadActivityController.this.activity.onBackPressed();
                            homeViewModel.setKeyBoardShowStatus(false);
                        }
                    });
                    // The detector comes back 100 ms later, which is after the posted back press
                    // in the normal case.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerNoteEditKeyboardDetector();
                        }
                    }, 100);
                }
            }
        });
        // clearHandWriteCover
        homeViewModel.getClearCoverFlag().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean unused) {
                clearHandWriteCover();
            }
        });

        // The supplier is called whenever the handoff session needs a link; when there is no
        // selected note, or the lookup yields null, it falls back to the fixed notes root URI.
        mHandoffSession = HandoffHelper.publishDeepLink(activity, new Supplier<Uri>() {
            @Override
            public Uri get() {
                Uri uri = getDeepLink();
                Log.d("Notes:HandoffHelper", "get note deeplink: " + uri);
                return uri == null ? Uri.parse("minote://data/notes/") : uri;
            }
        }, 5);
        // Registers the AI text callback only if an AIInputTextManager instance can be obtained;
        // releaseAIInput undoes this in onDestroy.
        initAIInput();
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onPostCreate:");
        // When state is restored in navigation mode C, the selected note's openDetail flag is set
        // before the observer is attached: true only for a type 2 note while content visibility is
        // 1, false otherwise.
        if (savedInstanceState != null && homeViewModel.getSelectNoteLiveData().getValue() != null
                && activity.getNavigator().getNavigationMode() == Navigator.Mode.C) {
            // The nested check reads the same LiveData value three times; the outer condition has
            // already ensured it is non-null.
            if(homeViewModel.getSelectNoteLiveData().getValue().getEntity() != null
                    && homeViewModel.getSelectNoteLiveData().getValue().getEntity().getNoteType() == 2
                    && activity.getNavigator().getContentVisibility() == 1) {
                homeViewModel.getSelectNoteLiveData().getValue().setOpenDetail(true);
            } else {
                homeViewModel.getSelectNoteLiveData().getValue().setOpenDetail(false);
            }
        }
        // LiveData delivers the current value as soon as the activity is active, so this observer
        // also runs for the note restored or chosen before onPostCreate.
        homeViewModel.getSelectNoteLiveData().observe(activity, new Observer<SelectNoteData>() {
            @Override
            public void onChanged(SelectNoteData selectNoteData) {
                Log.d(TAG, "SelectNoteDataEntity onChanged entity:"+(selectNoteData.getEntity() == null ? "null" : selectNoteData.getEntity().getNoteId()));
                // An emission with openDetail false is consumed without navigating and flips the
                // flag, so only later emissions of the same object reopen the detail fragment.
                if (selectNoteData.getOpenDetail()) {
                    toDetailFragment(selectNoteData.getEntity());
                } else {
                    // init selectNote to detail fragment when open content first(launch or turn pages).
                    selectNoteData.setOpenDetail(true);
                }
            }
        });
        // Any keyboard-change event rebuilds the detector from scratch; update() is safe here
        // because registerNoteEditKeyboardDetector has just assigned the helper.
        homeViewModel.getKeyboardChange().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean unused) {
                unregisterNoteEditKeyboardDetector();
                registerNoteEditKeyboardDetector();
                mNoteEditKeyboardHelper.update();
            }
        });

        // The launch intent is handled only after the observers above exist, so a note opened from
        // the intent reaches the detail pane.
        deliverIntent(activity.getIntent());
    }

    /**
     * Swaps the detail pane only while the note page is selected; selections made on another page
     * are ignored here.
     */
    private void toDetailFragment(NoteLoadDataEntity entity) {
        Log.d(TAG, "activity toDetailFragment:");
        if (homeViewModel.getPageSelected() == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            // The detail fragment class is chosen from the entity by
            // PadDetailFragmentClassManager, and the entity itself travels to it in the bundle
            // under "entity".
            UpdateDetailFragmentNavInfo detailNavInfo = new UpdateDetailFragmentNavInfo(-1,
                    PadDetailFragmentClassManager.observeClass(entity), bundle);
            activity.getNavigator().navigate(detailNavInfo);
            // The keyboard detector is rebuilt at most once after multi-window mode was entered,
            // and only when a type 0 note is opened.
            if (entity != null && entity.getNoteType() == 0 && needRegisteredKeyboard) {
                unregisterNoteEditKeyboardDetector();
                registerNoteEditKeyboardDetector();
                needRegisteredKeyboard = false;
            }
        }
    }

    @Override
    public void onResume() {
        // Window state is read on every resume because the gesture mode and navigation bar height
        // can change while the activity is in the background.
        updateWindowState();
        if (activity != null) {
            // Uses the stored intent, which deliverIntent replaces via setIntent, so a stylus
            // intent from onNewIntent is seen here too.
            wakeUpScreen(activity.getIntent());
            UIUtils.checkOrientationInFoldDevice(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        // The intent is delivered before wakeUp is cleared, so the following onResume can take the
        // screen wake lock again for this intent.
        deliverIntent(intent);
        wakeUp = false;
        // HandoffSession.onNewIntent is only called on API 29 (Q) and above.
        if (mHandoffSession != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mHandoffSession.onNewIntent(intent);
        }
    }

    /**
     * Dispatches on the intent action; each branch below is chosen by the first matching flag, and
     * an intent with a null or empty action changes nothing.
     */
    public void deliverIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        // Returning here also leaves the activity's stored intent untouched.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Storing the intent lets onResume's wakeUpScreen read the same stylus extras.
        activity.setIntent(intent);

        final boolean isCreate = ("com.miui.pad.notes.action.INSERT_OR_EDIT".equals(action) ||
                "android.intent.action.INSERT_OR_EDIT".equals(action));

        final boolean isShare = Intent.ACTION_SEND.equals(action);
        final boolean isNoteViewIntent = Intent.ACTION_VIEW.equals(action);
        final boolean isOuterNoteViewIntent = "com.miui.notes.action.VIEW".equals(action);
        final boolean isSearch = "com.miui.notes.action.SEARCH".equals(action);
        final boolean isTodoQuickInsertIntent = "com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action);
        final boolean isTodoInsertIntent = "com.miui.todo.action.INSERT_OR_EDIT".equals(action);
        final boolean isTodoViewIntent = "com.miui.todo.action.VIEW".equals(action);
        // A VIEW intent with a minote-scheme URI matches both this flag and isNoteViewIntent, so
        // the minote branch must be checked first in the chain below.
        final boolean isNoteViewIntent2 = Intent.ACTION_VIEW.equals(action) && intent.getData() != null && "minote".equals(intent.getData().getScheme());
        final String  shortCut = intent.getStringExtra(PadHandWriteFragment.INTENT_SHORTCUT);
        final String  intentType = intent.getType();
        // handle internal operations first
        if (isCreate || isShare) {
            // switch to note list if we're on a wrong page
            if (homeViewModel.getPageSelected() != 0) {
                homeViewModel.setCurrentItem(0);
            }
            // stylus write to screen
            if (TextUtils.equals(intentType, "vnd.android.cursor.item/text_note")
                    && TextUtils.equals(shortCut, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS)) {
                // show jumpStylusCover
                if (mJumpStylusCover != null) {
                    // The cover blocks the screen while the handwriting note is prepared; taps
                    // before 2000 ms are ignored, e.g. shown at t and tapped at t+1500 it stays,
                    // tapped at t+2500 it hides.
                    mJumpStylusCover.setVisibility(View.VISIBLE);
                    mStylusCoverShowTime = System.currentTimeMillis();
                    mJumpStylusCover.setOnClickListener(v -> {
                        if ((System.currentTimeMillis() - mStylusCoverShowTime) > 2000 && mJumpStylusCover != null) {
                            mJumpStylusCover.setVisibility(View.GONE);
                        }
                    });
                }
                // Only intents of type vnd.android.cursor.item/text_note carrying the external
                // stylus shortcut take this path; other create or share intents fall through.
                gotoHandWrite(intent.getStringExtra(PadHandWriteFragment.INTENT_SCENE));
            } else if (mHandler != null && RomUtils.isPadMode()) {
                // In pad mode creation is deferred: 600 ms when the intent comes from the float
                // window on a pad device, 150 ms in every other case, e.g. is_from_float_window
                // false gives 150.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeViewModel.createNoteFromIntent(intent);
                    }
                }, intent.getBooleanExtra("is_from_float_window", false) && RomUtils.isPadDevice() ? 600 : 150);
            } else {
                // Outside pad mode, or without a handler, the note is created at once.
                homeViewModel.createNoteFromIntent(intent);
            }
        } else if (isNoteViewIntent2) {
            // Minote-scheme links are decoded by MiuiPlusHelper, which calls back with a note to
            // open, a settings page, or an error code.
            handleMiuiPlusIntent(intent);
        } else if (isNoteViewIntent) {
            if (homeViewModel.getPageSelected() != 0) {
                homeViewModel.setCurrentItem(0);
            }
            long folderId;
            // The id comes from Intent.EXTRA_UID first and otherwise from the data URI; see
            // getExtraNoteIdFromIntent.
            long id = getExtraNoteIdFromIntent(intent);
            // A regular note query is tried first; if it finds nothing, the private-note query
            // below is used instead.
            Cursor cursor = NoteProviderAccessUtils.queryNote(NoteApp.getInstance(), id);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                cursor.close();
                // The folder passed on is -6 only when the intent carries extra_folder_id equal to
                // -6; any other value, or no extra, yields -4097.
                if (intent.hasExtra("extra_folder_id") &&
                        intent.getIntExtra("extra_folder_id", -4097) == -6) {
                    folderId = -6;
                } else {
                    folderId = -4097;
                }

                // On a fold device whose home-page arrangement preference is 1 and that is not in
                // a narrow screen, opening is delayed by 50 ms; otherwise the note opens
                // immediately.
                boolean isArrayWayByNumerical = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(NoteApp.getInstance(), 0) == 1 ;
                if (isArrayWayByNumerical && !UIUtils.isInNarrowScreen(NoteApp.getInstance())) {
                    long finalFolderId = folderId;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openNote(id, finalFolderId, 0);
                        }
                    }, 50);
                } else {
                    openNote(id, folderId, 0);
                }
            } else {
                cursor.close();
                // A private note is opened through PrivateNotesNaviActivity only when its folder
                // id is -4; a match in any other folder is dropped silently.
                Cursor privateCursor = NoteProviderAccessUtils.queryPrivateNote(NoteApp.getInstance(), id);
                privateCursor.moveToFirst();
                if (privateCursor.getCount() > 0) {
                     NoteCache cache = new NoteCache(ItemStore.parseNote(privateCursor));
                    privateCursor.close();
                    if (cache.getNote().getFolderId() == -4) {
                        PrivateNotesNaviActivity.openPrivateNote(NoteApp.getInstance(), cache.getNote().getId());
                    }
                } else {
                    Log.d("PadDeliverIntent", "isNoteViewIntent data not found");
                    privateCursor.close();
                }
            }
        } else if (isOuterNoteViewIntent) {
            if (homeViewModel.getPageSelected() != 0) {
                homeViewModel.setCurrentItem(0);
            }
            // Passing id -1 makes openNote only switch folders, so an outer view intent lands on
            // folder -4097 without selecting a note.
            openNote(-1, -4097, 0);
        } else if (isSearch) {
            if (homeViewModel.getPageSelected() != 0) {
                homeViewModel.setCurrentItem(0);
            }
            // The search intent is handed to the view model as is; this class does no further
            // processing of it.
            homeViewModel.setIntent(intent);
        } else if (isTodoQuickInsertIntent || isTodoInsertIntent || isTodoViewIntent) {
            homeViewModel.setCurrentItem(1);
        }
    }

    /**
     * Folder id -4 sends the note to PrivateNotesNaviActivity; any other folder first selects page
     * 0 and then opens the note in a posted runnable, so the page switch is applied first.
     */
    private void handleMiuiPlusIntent(Intent intent) {
        MiuiPlusHelper.checkMiuiplusDataFromIntent(activity, intent, new MiuiPlusHelper.MiuiPlusCallBack() {
            @Override
            public void onOpenNote(long noteId, long folderId) {
                Log.d("Notes:HandoffHelper", "onOpenNote, noteId: " + noteId + " folderId: " + folderId);
                if (folderId == -4) {
                    // 打开私密笔记
                    PrivateNotesNaviActivity.openPrivateNote(activity, noteId);
                } else {
                    homeViewModel.selectPage(0);
                    if (mRootView != null) {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                openNote(noteId, folderId, 0);
                            }
                        });
                    }
                }
            }

            @Override
            public void onOpenAppPage(String pageName) {
                Log.d("Notes:HandoffHelper", "onOpenAppPage: " + pageName);
                // Only "app_setting" and "quick_note_setting" open a page; any other page name is
                // only logged.
                if ("app_setting".equals(pageName)) {
                    PadAppPreferenceActivity.open(activity);
                } else if ("quick_note_setting".equals(pageName)) {
                    QuickNotePreferenceActivity.open(activity);
                }
            }

            @Override
            public void onError(int code) {
                Log.d("Notes:HandoffHelper", "onError: " + code);
            }
        });
    }

    protected final long getExtraNoteIdFromIntent(Intent intent) {
        // When the extra is absent the default 0 is kept, and that value is also what is returned
        // when the URI is missing, has another authority, or cannot be parsed.
        long id = intent.getLongExtra(Intent.EXTRA_UID, 0);
        if (id > 0) return id;
        Uri uri = intent.getData();
        if (uri != null && "notes".equals(uri.getAuthority())) {
            try {
                // ContentUris.parseId throws on a non-numeric last segment; the exception is
                // logged and the earlier value is returned instead.
                id = ContentUris.parseId(uri);
            } catch (Exception e) {
                Log.e(TAG, "Fail to parse note id from uri: " + uri.toString(), e);
            }
        } else {
            Log.e(TAG, "Invalid data uri: " + ((uri != null) ? uri.toString() : null));
        }
        return id;
    }

    /**
     * Opens a note by id and switches the home list to the given folder; the folder id is set
     * whether or not the note exists.
     */
    public void openNote(long id, long folderId, int pageIndex) {
        // id -1 means no particular note is wanted, only the folder.
        if (id == -1) {
            // open the current folder
            homeViewModel.setFolderId(folderId);
            return;
        }
        Cursor cursor = NoteProviderAccessUtils.queryNote(NoteApp.getInstance(), id);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
             NoteCache cache = new NoteCache(ItemStore.parseNote(cursor));
             // The note is opened before the folder is set, with an empty string as the third
             // argument.
             homeViewModel.onOpenNote(folderId, cache, "");
             homeViewModel.setFolderId(folderId);
        } else {
            homeViewModel.setFolderId(folderId);
        }
        cursor.close();
    }

    /**
     * Screen-off and keyguard scenes always start a new handwriting note; home and app scenes
     * reuse the note already shown when showPreviousNote allows it; any other scene does nothing,
     * so the cover stays until tapped or cleared.
     */
    private void gotoHandWrite(String scene) {
        if (TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_SCREEN_OFF)) {
            homeViewModel.createHandWriteNote(true);
        } else if (TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_KEYGUARD)) {
            homeViewModel.createHandWriteNote(true);
        } else if (TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_HOME) || TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_APP)) {
            // Reusing the previous note skips creation, so the stylus cover is removed through the
            // view model's clear flag instead.
            if (!showPreviousNote()) {
                homeViewModel.createHandWriteNote(true);
            } else {
                homeViewModel.clearCover(true);
            }
        }
    }

    /**
     * True only when the navigator exists, its content is not open, the mode is not C, the note
     * page is selected and the selected note has type 2.
     */
    private boolean showPreviousNote() {
        // check if navigator detail fragment is open or not
        NoteLoadDataEntity entity = homeViewModel.getSelectedNote();
        return (activity.getNavigator() != null && !activity.getNavigator().isContentOpen() &&
                activity.getNavigator().getNavigationMode() != Navigator.Mode.C) &&
                homeViewModel.getPageSelected() == 0 && (entity != null && entity.getNoteType() == 2);
    }

    /**
     * Acts only for the screen-off stylus intent, and only once per delivered intent because of
     * the wakeUp flag.
     */
    private void wakeUpScreen(Intent intent) {
        if (intent != null && !wakeUp) {
            final String  shortCut = intent.getStringExtra(PadHandWriteFragment.INTENT_SHORTCUT);
            final String  intentType = intent.getType();
            // stylus write to screen
            if (TextUtils.equals(intentType, "vnd.android.cursor.item/text_note")) {
                if (TextUtils.equals(shortCut, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS) && TextUtils.equals(intent.getStringExtra(PadHandWriteFragment.INTENT_SCENE), PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_SCREEN_OFF)) {
                    // try to wake up screen
                    PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                    // SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the
                    // lock is taken.
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getCanonicalName());
                    // A timed acquire lets the system release the lock by itself after 10 seconds,
                    // so no release call is needed.
                    wakeLock.acquire(10000);
                    wakeUp = true;
                }
            }
        }
    }

    /**
     * Also runs from the clear-cover LiveData observer and when gotoHandWrite reuses the previous
     * note.
     */
    public void clearHandWriteCover() {
        Log.d(TAG, "clearHandWriteCover");
        if (mJumpStylusCover != null && mJumpStylusCover.getVisibility() != View.GONE) {
            mJumpStylusCover.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all three sidebar categories from the new menu data; each list is cleared first, so
     * an empty folder menu leaves its category with no items and, for the editable categories, no
     * edit listener.
     */
    private void createNaviMenu(NavigationMenuData navigationMenuData) {
        // create stick folder menu
        NavigationFolderMenu stickFolderMenu = navigationMenuData.getStickFolderMenu();
        // The edit listener is detached before the list changes so selections cannot be resolved
        // against a stale folder list.
        stickCategoryList.clear();
        stickCategoryAdapter.setEditListener(null);
        if (!stickFolderMenu.getFolderList().isEmpty()) {
            stickCategory.setTitle(stickFolderMenu.getTitle());
            HintWidgetProvider<ListCategoryAdapter.Item> widgetProvider = (HintWidgetProvider<ListCategoryAdapter.Item>) this.stickCategoryAdapter.getWidgetProvider();
            for (FolderModel stickFolderDetail : stickFolderMenu.getFolderList()) {
                ListCategoryAdapter.Item item = new ListCategoryAdapter.Item(stickFolderDetail.getSubject(), R.drawable.pad_sidebar_folder_icon);
                Bundle bundle = new Bundle();
                bundle.putInt("page", 0);
                bundle.putLong("data_id", stickFolderDetail.getId());
                // The navigation id is the folder id plus 0x1001, e.g. folder 5 gives 5 + 4097 =
                // 4102; the bundle tells the default content fragment which folder to show on page
                // 0.
                item.setNavigatorInfo(new UpdateFragmentNavInfo((int) stickFolderDetail.getId() + 0x1001, activity.getDefaultContentFragment(), bundle));
                widgetProvider.setHint(item, Utils.obtainLocalInteger(stickFolderDetail.getCount()));
                stickCategoryList.add(item);
            }
            stickCategoryAdapter.setEditListener(new EditListener(stickFolderMenu, false));
        }
        // notifyDataSetChanged runs even when the list stayed empty, so items from the previous
        // menu disappear.
        stickCategoryAdapter.notifyDataSetChanged();
        // create normal folder menu
        NavigationFolderMenu normalFolderMenu = navigationMenuData.getNormalFolderMenu();
        normalCategoryList.clear();
        normalCategoryAdapter.setEditListener(null);
        if (!normalFolderMenu.getFolderList().isEmpty()) {
            normalCategory.setTitle(normalFolderMenu.getTitle());
            HintWidgetProvider<ListCategoryAdapter.Item> widgetProvider = (HintWidgetProvider<ListCategoryAdapter.Item>) this.normalCategoryAdapter.getWidgetProvider();
            for (FolderModel normalFolderDetail : normalFolderMenu.getFolderList()) {
                ListCategoryAdapter.Item item = new ListCategoryAdapter.Item(normalFolderDetail.getSubject(), R.drawable.pad_sidebar_folder_icon);
                Bundle bundle = new Bundle();
                bundle.putInt("page", 0);
                bundle.putLong("data_id", normalFolderDetail.getId());
                item.setNavigatorInfo(new UpdateFragmentNavInfo((int) normalFolderDetail.getId() + 0x1001, activity.getDefaultContentFragment(), bundle));
                widgetProvider.setHint(item, Utils.obtainLocalInteger(normalFolderDetail.getCount()));
                normalCategoryList.add(item);
            }
            normalCategoryAdapter.setEditListener(new EditListener(normalFolderMenu, true));
        }
        normalCategoryAdapter.notifyDataSetChanged();
        // create other folder menu, such as default folder and trash
        NavigationFolderMenu otherFolderMenu = navigationMenuData.getOtherFolderMenu();
        // This category is built with an uneditable config, so it is never given an edit listener.
        otherCategoryList.clear();
        // init other category
        if (!otherFolderMenu.getFolderList().isEmpty()) {
            otherCategory.setTitle(otherFolderMenu.getTitle());
            HintWidgetProvider<MenuCategoryAdapter.Item> widgetProvider = (HintWidgetProvider<MenuCategoryAdapter.Item>) this.otherCategoryAdapter.getWidgetProvider();
            for (FolderModel normalFolderDetail : otherFolderMenu.getFolderList()) {
                // Only folder id 0 gets the folder icon; every other entry here, not only -3, gets
                // the trash icon.
                MenuCategoryAdapter.Item item = new MenuCategoryAdapter.Item(normalFolderDetail.getSubject(), normalFolderDetail.getId() == 0 ? R.drawable.pad_sidebar_folder_icon : R.drawable.pad_ic_navi_trash);
                if (normalFolderDetail.getId() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 0);
                    bundle.putLong("data_id", normalFolderDetail.getId());
                    // Folder 0 navigates like a regular folder, to navigation id 0 + 0x1001 =
                    // 4097.
                    item.setNavigatorInfo(new UpdateFragmentNavInfo((int) normalFolderDetail.getId() + 0x1001, activity.getDefaultContentFragment(), bundle));
                } else if (normalFolderDetail.getId() == -3) {
                    // Folder -3 opens FolderDialogActivity with action "toTrash" instead of a
                    // content fragment; entries with any other id get no navigator info.
                    Intent intent = new Intent(activity, FolderDialogActivity.class);
                    intent.setAction("toTrash");
                    item.setNavigatorInfo(new ActivityNavInfo(activity, -1, intent));
                }
                widgetProvider.setHint(item, Utils.obtainLocalInteger(normalFolderDetail.getCount()));
                otherCategoryList.add(item);
            }
        }
        // The other category's title is only updated when its menu is not empty, as in the two
        // categories above.
        otherCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the three categories, their item lists, adapters, drag listeners and the
     * create-folder footer, and adds them to the navigator; this must run before createNaviMenu.
     */
    private void initCategory() {
        // init stick category
        this.stickCategoryList = new ArrayList<>();
        // The pinned category gets getEditConfig(true), which labels its stick action as unstick.
        this.stickCategory = this.activity.getNavigator().newCategory(STICK_FOLDER_CATEGORY_ID);
        stickCategoryAdapter = new ListCategoryAdapter(this.stickCategoryList, R.layout.miuix_navigator_item_label, new HintWidgetProvider<>(), getEditConfig(true));
        stickCategoryAdapter.setShowIconOnEdit(true);
        this.stickCategory.setAdapter(this.stickCategoryAdapter);
        // do drag and drop
        this.stickCategory.setNavigatorDragListener(new NavigatorDragListener() {
            // Every drag start is accepted here; the ClipData label is only checked when the drop
            // lands on an item.
            @Override
            public void onDragStart(DragEvent event, DragStartFeedback feedback) {
                feedback.setCanAccept(true);
            }

            @Override
            public boolean onDropAccept(DragEvent event, RecyclerView.ViewHolder holder) {
                ClipData clipData = event.getClipData();
                if (clipData.getDescription() != null && TextUtils.equals(
                        clipData.getDescription().getLabel(), NOTE_LIST_DRAG_LABEL)) {
                    // Positions in this adapter line up with the folder list in the view model's
                    // current menu data, because createNaviMenu builds the items from that list in
                    // order.
                    int position = holder.getBindingAdapterPosition();
                    // Drops on a holder from another adapter, or before menu data has loaded, are
                    // refused.
                    if (holder.getBindingAdapter() == stickCategoryAdapter && homeViewModel.getNaviMenuData().getValue() != null) {
                        FolderModel folderDetail = homeViewModel.getNaviMenuData().getValue()
                                .getStickFolderMenu().getFolderList().get(position);
                        return dropAccept(clipData, folderDetail);
                    }
                }
                return false;
            }

            // Returning false rejects drops between items; notes can only be dropped onto a
            // folder.
            @Override
            public boolean onDropInsert(DragEvent event, CategoryAdapter<? extends CategoryAdapter.Item> adapter, int index) {
                return false;
            }

            @Override
            public void onBindDragPlaceholder(RecyclerView.ViewHolder holder, boolean isSelfDragging) {
            }
        });
        this.activity.getNavigator().addCategory(this.stickCategory);
        // init normal category
        this.normalCategoryList = new ArrayList<>();
        this.normalCategory = this.activity.getNavigator().newCategory(NORMAL_FOLDER_CATEGORY_ID);
        // The regular category gets getEditConfig(false), so its stick action is labelled stick.
        this.normalCategoryAdapter = new ListCategoryAdapter(this.normalCategoryList, R.layout.miuix_navigator_item_label, new HintWidgetProvider<>(), getEditConfig(false));
        normalCategoryAdapter.setShowIconOnEdit(true);
        this.normalCategory.setAdapter(this.normalCategoryAdapter);
        // do drag and drop
        this.normalCategory.setNavigatorDragListener(new NavigatorDragListener() {
            @Override
            public void onDragStart(DragEvent event, DragStartFeedback feedback) {
                feedback.setCanAccept(true);
            }

            @Override
            public boolean onDropAccept(DragEvent event, RecyclerView.ViewHolder holder) {
                ClipData clipData = event.getClipData();
                if (clipData.getDescription() != null && TextUtils.equals(
                        clipData.getDescription().getLabel(), NOTE_LIST_DRAG_LABEL)) {
                    int position = holder.getBindingAdapterPosition();
                    if (holder.getBindingAdapter() == normalCategoryAdapter && homeViewModel.getNaviMenuData().getValue() != null) {
                        FolderModel folderDetail = homeViewModel.getNaviMenuData().getValue()
                                .getNormalFolderMenu().getFolderList().get(position);
                        return dropAccept(clipData, folderDetail);
                    }
                }
                return false;
            }

            @Override
            public boolean onDropInsert(DragEvent event, CategoryAdapter<? extends CategoryAdapter.Item> adapter, int index) {
                return false;
            }

            @Override
            public void onBindDragPlaceholder(RecyclerView.ViewHolder holder, boolean isSelfDragging) {
            }
        });
        this.activity.getNavigator().addCategory(this.normalCategory);
        // init other category
        this.otherCategoryList = new ArrayList<>();
        // The third category is the only one created with FOOTER_ID, which pairs it with the
        // footer adapter set below.
        this.otherCategory = this.activity.getNavigator().newCategory(OTHER_FOLDER_CATEGORY_ID, FOOTER_ID);
        // Built-in folders cannot be selected for edit, so stick, delete and rename are not
        // offered for them.
        this.otherCategoryAdapter = new MenuCategoryAdapter(this.otherCategoryList, R.layout.miuix_navigator_item_label, new HintWidgetProvider<>(), CategoryAdapter.EditConfig.uneditableConfig());
        this.otherCategoryAdapter.setFooterAdapter(new FooterAdapter() {
            @Override
            public void onBindFooterView(RecyclerView.ViewHolder holder) {

            }

            @Override
            public RecyclerView.ViewHolder onCreateFooterView(ViewGroup parent) {
                // The footer view is inflated without attaching to the parent, as RecyclerView
                // attaches holder views itself.
                View view = LayoutInflater.from(PadActivityController.this.activity).inflate(R.layout.pad_navi_menu_create_folder_layout, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on the same view within 500 ms of the last one are dropped, so at
                        // most one create-folder dialog opens per burst.
                        if (Utils.isFastClick(v.getId(), 500)) {
                            // ignore frequent click
                            return;
                        }

                        CreateFolderDialog createFolderDialog = new CreateFolderDialog(activity);
                        createFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The dialog exposes the created folder's id after it closes; a
                                // value of 0 or less means nothing was created.
                                CreateFolderDialog createFolderDialog = (CreateFolderDialog) dialog;
                                long id = createFolderDialog.getFolderId();
                                Log.d(TAG, "showCreateFolderDialog onDismiss id: " + id + " subject:" + createFolderDialog.getFolderName());
                                // The sidebar is reloaded only when a new folder exists.
                                if (id > 0) {
                                    // refresh menu because new folder is added.
                                    homeViewModel.refreshFolderName(LoaderManager.getInstance(activity));
                                }
                            }
                        });
                        createFolderDialog.show();
                    }
                });
                return new RecyclerView.ViewHolder(view) {
                };
            }
        });
        this.otherCategory.setAdapter(this.otherCategoryAdapter);
        // do drop accept
        this.otherCategory.setNavigatorDragListener(new NavigatorDragListener() {
            @Override
            public void onDragStart(DragEvent event, DragStartFeedback feedback) {
                feedback.setCanAccept(true);
            }

            // For the entry with id -3 the default hover handling is skipped; every other entry
            // keeps it.
            @Override
            public void onDragHover(RecyclerView.ViewHolder holder) {
                // The position is looked up in the same folder list that createNaviMenu used to
                // build this category.
                int position = holder.getBindingAdapterPosition();
                // skip trash item
                if (homeViewModel.getNaviMenuData().getValue() != null && homeViewModel.getNaviMenuData().getValue()
                        .getOtherFolderMenu().getFolderList().get(position).getId() == -3) {
                    return;
                }
                NavigatorDragListener.super.onDragHover(holder);
            }

            @Override
            public boolean onDropAccept(DragEvent event, RecyclerView.ViewHolder holder) {
                ClipData clipData = event.getClipData();
                if (clipData.getDescription() != null && TextUtils.equals(
                        clipData.getDescription().getLabel(), NOTE_LIST_DRAG_LABEL)) {
                    int position = holder.getBindingAdapterPosition();
                    if (holder.getBindingAdapter() == otherCategoryAdapter && homeViewModel.getNaviMenuData().getValue() != null) {
                        FolderModel folderDetail = homeViewModel.getNaviMenuData()
                                .getValue().getOtherFolderMenu().getFolderList().get(position);
                        // Dropping on the -3 entry is allowed here; dropAccept turns it into a
                        // delete instead of a move.
                        return dropAccept(clipData, folderDetail);
                    }
                }
                return false;
            }

            @Override
            public boolean onDropInsert(DragEvent event, CategoryAdapter<? extends CategoryAdapter.Item> adapter, int index) {
                return false;
            }

            @Override
            public void onBindDragPlaceholder(RecyclerView.ViewHolder holder, boolean isSelfDragging) {
            }
        });
        this.activity.getNavigator().addCategory(this.otherCategory);
    }

    /**
     * Reads the first clip item's text as comma-separated note ids, e.g. "3,7,12" gives [3, 7,
     * 12], then moves those notes into the folder, or deletes them when the target folder id is
     * -3.
     */
    private boolean dropAccept(ClipData clipData, FolderModel item) {
        // A clip with no items, or whose first item has empty text, is refused and leaves
        // multi-select mode unchanged.
        if (clipData.getItemCount() > 0) {
            CharSequence idsStr = clipData.getItemAt(0).getText();
            if (!TextUtils.isEmpty(idsStr)) {
                // Each comma-separated piece is parsed with Long.parseLong, so every piece must be
                // a decimal long.
                String[] ids = TextUtils.split((String) idsStr, ",");
                long[] sourceFolderIds = new long[ids.length];
                for (int i = 0; i < sourceFolderIds.length; i++) {
                    sourceFolderIds[i] = Long.parseLong(ids[i]);
                }
                Log.d(TAG, "dropAccept ids:" + Arrays.toString(sourceFolderIds));
                if (item.getId() != -3) {
                    noteOperationViewModel.move(sourceFolderIds, item.getId(), item.getSubject());
                } else {
                    // The second argument of delete is false for drag-to-trash drops.
                    noteOperationViewModel.delete(sourceFolderIds, false);
                }
                // quit multi mode
                LiveDataEventBus.with("exit_list_multi").setValue(true);
                // Multi-select in the note list is ended through the event bus only after a drop
                // has been handed to the view model.
                return true;
            }
        }
        return false;
    }

    /**
     * Handles selection and edit actions for one editable category, bound to the folder menu the
     * category was built from; the stick flag is passed to FolderOperationViewModel.stick, and
     * createNaviMenu gives it false for the pinned category and true for the regular one.
     */
    private class EditListener implements ListCategoryAdapter.EditListener {
        private NavigationFolderMenu folderMenu;
        private boolean stick;
        public EditListener(NavigationFolderMenu folderMenu, boolean stick) {
            this.folderMenu = folderMenu;
            this.stick = stick;
        }

        @Override
        public void onSelectionChanged(CategoryAdapter<?> adapter, int[] positions, Menu menu) {
            // The default handling runs first, and the checks below then only disable items, never
            // re-enable them.
            ListCategoryAdapter.EditListener.super.onSelectionChanged(adapter, positions, menu);
            if (positions.length > 0) {
                for (int i = 0; i < positions.length; i++) {
                    // Any selected folder with id 0 or less disables delete and rename for the
                    // whole selection while leaving stick enabled.
                    if (folderMenu.getFolderList().get(positions[i]).getId() <= 0) {
                        menu.findItem(EDIT_ACTION_DELETE).setEnabled(false);
                        menu.findItem(EDIT_ACTION_EDIT).setEnabled(false);
                        break;
                    }
                }
            } else {
                // With nothing selected, all three actions are disabled.
                menu.findItem(EDIT_ACTION_DELETE).setEnabled(false);
                menu.findItem(EDIT_ACTION_EDIT).setEnabled(false);
                menu.findItem(EDIT_ACTION_STICK).setEnabled(false);
            }
        }

        /**
         * Returns true when at least one position is selected, so an empty selection is reported
         * as not handled and no dialog opens.
         */
        @Override
        public boolean onEditAction(CategoryAdapter<?> adapter, int key, int[] positions) {
            if (positions.length > 0) {
                List<FolderModel> selectFolders = new ArrayList<>();
                for (int i = 0; i < positions.length; i++) {
                    // Positions index into the folder list captured when this listener was made,
                    // which matches the adapter list of the same menu build.
                    selectFolders.add(folderMenu.getFolderList().get(positions[i]));
                }
                if (key == EDIT_ACTION_STICK) {
                    folderOperationViewModel.stick(selectFolders, stick);
                } else if (key == EDIT_ACTION_DELETE) {
                    delete(selectFolders);
                } else if (key == EDIT_ACTION_EDIT) {
                    // Rename acts on the first selected folder only.
                    rename(folderMenu.getFolderList().get(positions[0]));
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Deletion waits for confirmation in DeleteFolderDialog; after a completed delete, the
     * observer in onCreate plays the sound, reloads folder names and ends edit mode.
     */
    private void delete(List<FolderModel> folders) {
        AlertDialog.Builder deleteFolderDialog = DeleteFolderDialog.create(activity, folders, new DeleteFolderDialog.DeleteDialogCallback() {
            @Override
            public void onPositiveClick(List<FolderModel> selectFolders) {
                folderOperationViewModel.delete(selectFolders);
            }
        });
        deleteFolderDialog.show();
    }

    /**
     * Folders with id 0 or less are never renamed, matching the menu items disabled for them in
     * onSelectionChanged.
     */
    private void rename(FolderModel item) {
        if (item.getId() <= 0) {
            return;
        } else {
            RenameFolderDialog dialog = new RenameFolderDialog(activity, item);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the rename ends edit mode in both editable categories.
                    stickCategoryAdapter.finishEdit(false);
                    normalCategoryAdapter.finishEdit(false);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            // The dialog is not shown once the activity is finishing.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Builds the edit menu for an editable category: stick or unstick, delete, and rename, added
     * on top of NoteListEditConfig.listNoteConfig(false).
     */
    private CategoryAdapter.EditConfig getEditConfig(boolean stick) {
        // The stick argument picks the unstick label and icon for the pinned category and the
        // stick ones for the regular category.
        CategoryAdapter.EditMenu editMenuStick = new CategoryAdapter.EditMenu(
                EDIT_ACTION_STICK, stick ? R.string.menu_unstick : R.string.menu_stick,
                stick ? R.drawable.miui_ic_unstick : R.drawable.miui_ic_stick,
                2,
                true, true);
        CategoryAdapter.EditMenu editMenuDelete = new CategoryAdapter.EditMenu(
                EDIT_ACTION_DELETE, R.string.menu_delete, R.drawable.miui_ic_delete,
                2,
                true, true);
        CategoryAdapter.EditMenu editMenuRename = new CategoryAdapter.EditMenu(
                EDIT_ACTION_EDIT, R.string.menu_edit, R.drawable.miui_ic_rename,
                1,
                true, true);
        return NoteListEditConfig.listNoteConfig(false)
                .addMenu(editMenuStick)
                .addMenu(editMenuDelete)
                .addMenu(editMenuRename);
    }

    /**
     * Refreshes the gesture-mode flag and navigation bar height used to trim keyboard padding; it
     * runs on every resume.
     */
    protected void updateWindowState() {
        mIsInFullScreenMode = UIUtils.isInFullWindowGestureMode(activity);
        // This height is later overwritten by the stable bottom inset whenever padding updates
        // arrive with insets.
        mNavigationBarHeight = UIUtils.getRealNavigationBarHeight(activity.getWindow());
    }

    /**
     * Turns keyboard height changes into the keyboard-shown status in the view model and, on API
     * 30 and above, into bottom padding for the detail pane and the tool layout.
     */
    private KeyboardPaddingProcessor keyboardPaddingProcessor = new KeyboardPaddingProcessor() {
        // Last padding value seen, kept so a sudden jump can be recognised on the next call.
        private int mLastPaddingBottom = 0;

        @Override
        public void onKeyboardHeightChangedEnd(View view,
                                               WindowInsets windowInsets,
                                               int paddingBottom) {
            // When the view model says the keyboard is hidden, padding is forced to 0 before the
            // default end handling runs.
            if (!homeViewModel.isShowKeyBoard()) {
                super.updateViewPaddingBottom(view, windowInsets, 0);
            }
            // The default end handling still receives the original padding value.
            super.onKeyboardHeightChangedEnd(view, windowInsets, paddingBottom);
        }

        @Override
        public void updateViewPaddingBottom(View view,
                                                       WindowInsets insets,
                                                       int paddingBottom) {
            // A rise of more than 500 px since the last value while not in edit status is recorded
            // but not applied, e.g. last 0 and new 800 store 800 and return.
            if (paddingBottom - mLastPaddingBottom > 500 && !homeViewModel.isInEditStatus()) {
                mLastPaddingBottom = paddingBottom;
                return;
            }

            if (insets != null) {
                // The stable bottom inset stands in for the navigation bar height from here on.
                mNavigationBarHeight = insets.getStableInsetBottom();
            }

            mLastPaddingBottom = paddingBottom;
            // Outside full-screen gesture mode the navigation bar height is taken off here; in
            // full-screen mode it is taken off later, and only on API 30 and above.
            if (!mIsInFullScreenMode) {
                paddingBottom = paddingBottom - mNavigationBarHeight;
            }

            if (activity.isInMultiWindowMode()) {
                if (UIUtils.isAboveAndroidR()) {
                    // On API 30 and above, in both multi-window and full-window mode, keyboard
                    // visibility comes from KeyboardHelper rather than from the padding value, and
                    // the view model is written only when the value differs.
                    boolean localKeyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                    if (homeViewModel.isShowKeyBoard() != localKeyboardVisible) {
                        homeViewModel.setKeyBoardShowStatus(localKeyboardVisible);
                    }
                }
            } else {
                if (UIUtils.isAboveAndroidR()) {
                    boolean localKeyboardVisible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(activity);
                    if (homeViewModel.isShowKeyBoard() != localKeyboardVisible) {
                        homeViewModel.setKeyBoardShowStatus(localKeyboardVisible);
                    }
                } else {
                    // Below API 30 in full-window mode, visibility is inferred from the trimmed
                    // padding: 0 or less means hidden, anything else means shown.
                    if (paddingBottom <= 0) {
                        if (homeViewModel.isShowKeyBoard()) {
                            homeViewModel.setKeyBoardShowStatus(false);
                        }
                    } else {
                        if (!homeViewModel.isShowKeyBoard()) {
                            homeViewModel.setKeyBoardShowStatus(true);
                        }
                    }
                }
            }
            // Padding is applied only on API 30 and above; on older versions this method updates
            // the keyboard status alone.
            if (UIUtils.isAboveAndroidR()) {
                if (mIsInFullScreenMode) {
                    paddingBottom = paddingBottom - mNavigationBarHeight;
                }
                // adjust-resize windows get no bottom padding
                if ((activity.getWindow().getAttributes().softInputMode & 0xf0) == 0x0010) {
                    // SOFT_INPUT_MASK_ADJUST is 0xf0 and SOFT_INPUT_ADJUST_RESIZE is 0x10, so this
                    // matches windows that already resize for the keyboard.
                    paddingBottom = 0;
                }
                // Negative values are clamped, e.g. 900 px padding with a 48 px bar gives 852,
                // while 30 px with a 48 px bar gives 0.
                paddingBottom = Math.max(0, paddingBottom);
                // The detail decor and the tool layout get the same bottom padding.
                detailDecor.setPadding(detailDecor.getPaddingLeft(), detailDecor.getPaddingTop(),
                        detailDecor.getPaddingRight(), paddingBottom);
                super.updateViewPaddingBottom(view, insets, paddingBottom);
            }
        }
    };

    /**
     * Entering multi-window on the note page rebuilds the detector immediately and also marks it
     * for one more rebuild on the next type 0 note; leaving multi-window clears that mark.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode && homeViewModel.getPageSelected() == 0) {
            unregisterNoteEditKeyboardDetector();
            registerNoteEditKeyboardDetector();
        }
        needRegisteredKeyboard = isInMultiWindowMode && homeViewModel.getPageSelected() == 0;
    }

    /**
     * Window focus changes are forwarded to the view model so other observers can react.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (homeViewModel != null) {
            homeViewModel.changeWindowsFocus(hasWindowFocus);
        }
    }

    /**
     * Each call creates a fresh KeyboardHelper and replaces the reference without releasing the
     * old one, so callers run unregisterNoteEditKeyboardDetector first.
     */
    public void registerNoteEditKeyboardDetector() {
        // The secondary-content wrapper is looked up again on each registration, as the navigator
        // may have replaced it.
        detailDecor = mRootView.findViewById(R.id.secondary_content_decor_wrapper);
        mNoteEditKeyboardHelper = new KeyboardHelper(toolLayout, activity.getWindow().getDecorView(), keyboardPaddingProcessor);
    }


    /**
     * Safe to call repeatedly: the helper is released once and the field set to null.
     */
    public void unregisterNoteEditKeyboardDetector() {
        if (mNoteEditKeyboardHelper != null) {
            mNoteEditKeyboardHelper.release();
            mNoteEditKeyboardHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same loader id passed to loadNavigationMenuData in onCreate.
        LoaderManager.getInstance(activity).destroyLoader(REQUEST_CODE_QUERY_FOLDER_LIST_WITH_MENU);
        if (mHandler != null) {
            // Removing all callbacks drops pending runnables: the 150 ms finish-edit, 100 ms
            // re-register, the 150 or 600 ms note creation and the 50 ms open.
            mHandler.removeCallbacksAndMessages(null);
        }
        releaseAIInput();
    }

    /**
     * Returns true, consuming back, when the detail fragment is a PadHandWriteFragment whose
     * navigator content is closed; it then opens the content instead of leaving.
     */
    public boolean handleBackPress(){
        Fragment fragment = getDetailFragment();
        if (fragment instanceof PadHandWriteFragment && !Navigator.get(fragment).isContentOpen()) {
            ((Navigator) Navigator.get(fragment)).openContent();
            return true;
        }
        return false;
    }

    /**
     * Returns the fragment tagged "miuix.secondaryContent" from the FragmentManager of the
     * navigator fragment with that tag, or null if any step is missing.
     */
    private Fragment getDetailFragment(){
        Fragment fragment = null;
        if (activity != null && activity.getNavigator() != null && activity.getNavigator().getByTag("miuix.secondaryContent") != null &&
                activity.getNavigator().getByTag("miuix.secondaryContent").getFragmentManager() != null) {
            fragment = activity.getNavigator().getByTag("miuix.secondaryContent").getFragmentManager().findFragmentByTag("miuix.secondaryContent");
        }
        return fragment;
    }
    /**
     * The callback routes AI text edits to the detail fragment when it is a
     * BaseHybridNoteEditFragment and otherwise leaves the text alone.
     */
    private void initAIInputCallBack() {
        mAIInputCallback = new AIInputTextManager.AITextCallback() {
            @Override
            public void onFocusedAITextEdit(View view, String text, int operationType, AIInputResultListener aiInputResultListener) {
                Fragment fragment = getDetailFragment();
                // Operation type 0 replaces text and 1 inserts it; any other type changes nothing.
                if (operationType == 0) {
                    // replace text
                    if (fragment instanceof BaseHybridNoteEditFragment) {
                        ((BaseHybridNoteEditFragment)fragment).replaceText(text);
                    }
                } else if (operationType == 1) {
                    // insert text
                    if (fragment instanceof BaseHybridNoteEditFragment) {
                        ((BaseHybridNoteEditFragment)fragment).insertText(text);
                    }
                }
                try {
                    // The listener is told the operation succeeded even when no edit fragment was
                    // found, and a failure in that call is only logged.
                    aiInputResultListener.onHandleTextView(operationType, true);
                } catch (Exception e) {
                    Log.e(TAG, "onFocusedAITextEdit error" + e.getMessage());
                }
            }

            @Override
            public void onRequestFocusedAITextInfo(View view, AIInputResultListener aiInputResultListener) {
                // The activity's toString() is passed along as the second argument to
                // handleGetAiTextInfo.
                Fragment fragment = getDetailFragment();
                try {
                    if (fragment instanceof BaseHybridNoteEditFragment) {

                        ((BaseHybridNoteEditFragment)fragment).handleGetAiTextInfo(aiInputResultListener, activity.toString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onRequestFocusedAITextInfo error" + e.getMessage());
                }
            }
        };
    }


    /**
     * Builds a handoff link for the selected note from its sync id and folder id; returns null
     * when there is no view model or no selected note.
     */
    public Uri getDeepLink() {
        if (this.homeViewModel != null) {
            NoteLoadDataEntity selectNote = this.homeViewModel.getSelectedNote();
            if (selectNote != null) {
                // Clearing the calling identity makes the database read run as this process rather
                // than as a binder caller; the identity is restored in finally even if loading
                // throws.
                long token = Binder.clearCallingIdentity();
                try {
                    // The note is loaded by its row id through a selection string built from the
                    // selected note's id.
                    WorkingNote note = WorkingNote.loadNote("_id=" + selectNote.getNoteId(), null);
                    return HandoffHelper.getNoteDeepLink(note.getSyncId(), note.getFolderId());
                } finally {
                    Binder.restoreCallingIdentity(token);
                }
            }
        }
        return null;
    }

    private void initAIInput() {
        try {
            // Any Throwable from getInstance, including a linkage error, is treated as no AI input
            // support.
            mIsSupportAIInput = AIInputTextManager.getInstance(activity) != null;
        } catch (Throwable e) {
            Log.e(TAG, "setIsSupportAIInput error: " + e);
            e.printStackTrace();
            mIsSupportAIInput = false;
        }
        // The callback object is built only when support exists, so releaseAIInput checks both the
        // flag and the callback.
        if (mIsSupportAIInput) {

            initAIInputCallBack();
            AIInputTextManager.getInstance(activity).registerAITextCallback(mAIInputCallback);
        }
    }

    private void releaseAIInput() {
        // Unregisters exactly the callback registered in initAIInput and does nothing when support
        // was absent.
        if (mIsSupportAIInput && mAIInputCallback != null) {
            AIInputTextManager.getInstance(activity).unregisterAITextCallback(mAIInputCallback);
        }
    }
}
