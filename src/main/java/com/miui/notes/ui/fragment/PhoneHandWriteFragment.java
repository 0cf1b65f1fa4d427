/*
 * Shows one saved handwritten note read-only on a phone, using the note id from the launching
 * intent, and offers delete, move, hide, unhide and share from the menu and header.
 * onActivityCreated loads the note row and passes it to updateUI, which draws the ink file, title
 * time and paper background, then highlights search matches by mapping matched character offsets
 * onto bounding boxes from the recognized-text JSON. mFolderId is shared state across these paths:
 * -4 marks a hidden note, unhide and delete reset it to 0, and a move sets it to the target
 * folder. Hiding goes through PasswordController, whose success callback with request code 5102
 * performs the hide. A broadcast receiver loads the ink once its attachment download finishes, and
 * sharing renders an image in a task that later hands the result to shareNote.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.loader.content.Loader;

import com.miui.common.base.BaseActivity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.HandWriteDataUtils;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.PhoneHandWriteHeaderController;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.penengine.stylus.view.MiuiHandWritingView;
import com.miui.penengine.stylus.view.MyScrollView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miuix.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneHandWriteFragment extends DialogManagedFragment implements PhoneHandWriteHeaderController.HeaderOperationCallback {
    /**
     * Loader id that NoteLoaderCallbacks matches and showFolderChooser destroys; startQueryFolder
     * passes the same literal 2 to FolderStore.query, so the two must stay equal.
     */
    private static final int REQUEST_CODE_QUERY_FOLDER = 2;
    /**
     * Registered as a field initializer, which meets the Activity Result API rule that
     * registration happen before the fragment is created; openFolderChooser launches the chooser
     * through it.
     */
    protected ActivityResultLauncher<Intent> toChooseFolderResult =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult o) {
                        }
                    });
    protected BaseFolderChooser mDialogFolderChooser;
    private PhoneHandWriteHeaderController mHeaderController;
    /**
     * Read from Intent.EXTRA_UID with default 0; set to -1 after a successful delete.
     */
    private long mNoteId;
    /**
     * Parent folder of the note; -4 means hidden (see isNoteHidden), 0 after unhide or delete, and
     * the target id after a move.
     */
    private long mFolderId;
    /**
     * Combined with mFolderId in getDeepLink.
     */
    private long mSyncId;
    /**
     * Copied once from a static flag in onActivityCreated; when true, a hidden note is neither
     * auto-locked nor asked for a password.
     */
    private boolean mIsFromPrivate;

    /**
     * Search text from the launching intent; null or empty turns highlighting off in setHighLight.
     */
    private String queryText;
    /**
     * Sort date of the note, used both for the title time and for the date text passed on when
     * sharing.
     */
    private long modifyDate;

    private View loadingView;
    private MiuiHandWritingView handWriteView;
    protected PasswordController mPasswordController;
    public IFragmentController mController;
    private View customActionBarView;
    private String initialCanvasBg;
    /**
     * At most one share task is kept; getShareImage cancels the previous one and onDestroy cancels
     * the last.
     */
    private HandWriteSharePicTask generateShareImageTask;
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView.
     */
    private DownloadFileReceiver downloadFileReceiver = new DownloadFileReceiver(this);

    public void setController(IFragmentController controller) {
        mController = controller;
    }

    /**
     * Request code 5102 is the one tryHideNote passes to setPassword, so only a completed hide
     * request hides the note; other codes are ignored.
     */
    protected PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {

        @Override
        public void onSuccess(int requestCode) {
            switch (requestCode) {
                case 5102:
                    hideNote();
                    break;
            }
        }
    };

    /**
     * Auto-locking follows shouldConfirmPassword, so a note that is not hidden, or one opened from
     * the private space, is not locked.
     */
    protected PasswordController.LockStateListener mLockStateListener = new PasswordController.SimpleLockStateListener() {

        @Override
        public void onLockStateChanged(PasswordController passwordController, int state) {
            super.onLockStateChanged(passwordController, state);
        }

        @Override
        public boolean shouldAutoLock() {
            return shouldConfirmPassword();
        }
    };

    /**
     * Example: mFolderId of -4 with mIsFromPrivate false gives true; the same note opened from the
     * private space gives false.
     */
    private boolean shouldConfirmPassword() {
        /*
         * only hidden and not explicitly from private will ask for
         * password
         */
        return isNoteHidden() && !mIsFromPrivate;
    }

    /**
     * Created in onCreate, unlocked in onResume, locked with a delay in onPause and destroyed in
     * onDestroy.
     */
    protected void initPasswordController() {
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getThemeRes is protected, so a subclass can supply its own theme before the view is
        // inflated.
        setThemeRes(getThemeRes());
        initPasswordController();
    }


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_hand_write_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * Puts the view in read-only mode: the title cannot take focus or show a cursor, writing is
     * off, and taps on the view or its ink view only show a toast that editing needs a tablet.
     */
    private void initView(View view) {
        handWriteView = (MiuiHandWritingView) view.findViewById(R.id.phone_hand_write_view);
        loadingView = view.findViewById(R.id.loading_container);
        // Giving the loading overlay a click listener makes it clickable, so it consumes taps
        // instead of letting them reach the note view beneath.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        EditText titleView = handWriteView.getNoteTitleView();
        if (titleView != null) {
            titleView.setCursorVisible(false);
            titleView.setFocusable(false);
            titleView.setFocusableInTouchMode(false);
        }
        handWriteView.setCanWrite(false);
        MyScrollView paintScrollView = handWriteView.getPaintScrollView();
        if (paintScrollView != null) {
            paintScrollView.setVerticalScrollBarEnabled(false);
            ViewGroup.LayoutParams layoutParams = paintScrollView.getLayoutParams();
            // The margins are applied only when the scroll view sits in a FrameLayout; both sides
            // use the same list_item_margin_start dimension.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMarginStart(getResources().getDimensionPixelOffset(R.dimen.list_item_margin_start));
                ((FrameLayout.LayoutParams) layoutParams).setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.list_item_margin_start));
            }
        }
        handWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(NoteApp.getInstance(), getResources().getString(R.string.hand_write_only_support_tablet_editing), Toast.LENGTH_SHORT).show();
            }
        });
        handWriteView.setInkViewOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(NoteApp.getInstance(), getResources().getString(R.string.hand_write_only_support_tablet_editing), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the custom action bar from the header controller, then reads the launching intent,
     * loads the note and registers the download receiver; the header controller gets this fragment
     * as its operation callback.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderController = new PhoneHandWriteHeaderController(this, this);
        customActionBarView = mHeaderController.onInflateView(LayoutInflater.from(getContext()), (ViewGroup) getView(), null);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(customActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        Activity activity = getActivity();
        if (activity != null) {
            Resources resources = activity.getResources();
            if (resources != null) {
                getActionBar().setBackgroundDrawable(resources.getDrawable(R.drawable.v8_placeholder));
            }
        }
        setImmersionMenuEnabled(true);
        // Without an activity or intent nothing is loaded, and the loading overlay stays as
        // inflated.
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        if (intent != null) {
            queryText = getExtraUserQuery(intent);
            /*
             * secure window for notes opened from the private space
             */

            mIsFromPrivate = PrivateNotesNaviActivity.ACTION_FROM_PRIVACY;
            // one time check
            PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = false;
            // The static flag is cleared right after it is read, so only this opening counts as
            // coming from the private space; the window is marked secure in that case and cleared
            // otherwise.
            if (mIsFromPrivate) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            mNoteId = intent.getLongExtra(Intent.EXTRA_UID, 0);
            // If no row matches the id, folder and sync ids keep their defaults and the view is
            // left empty.
            HandWriteDataUtils.HandWriteNoteInfo info = HandWriteDataUtils.query(getActivity(), "_id=" + mNoteId);
            if (info != null) {
                mFolderId = info.getParentId();
                mSyncId = info.getSyncId();
                // The displayed date is whatever getSortDate derives from the created and modified
                // dates.
                updateUI(HandWriteEntity.toHandWriteEntity(info.getHandWriteContent()), HandWriteDataUtils.getSortDate(info.getCreatedDate(), info.getModifiedDate()));
            }
        }
        // Registration depends only on the activity, not on the intent, so the receiver is
        // registered even when no note was loaded.
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.miui.notes.handwrite.download");
            activity.registerReceiver(downloadFileReceiver, filter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.normal_note_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        updateMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Send-to-desktop and alarm entries are always hidden; a hidden note shows unhide only, while
     * any other note shows hide and move.
     */
    public void updateMenu(Menu menu) {
        menu.findItem(R.id.send_to_desktop).setVisible(false);
        menu.findItem(R.id.set_alarm).setVisible(false);
        if (isNoteHidden()) {
            menu.findItem(R.id.hide).setVisible(false);
            menu.findItem(R.id.unhide).setVisible(true);
            menu.findItem(R.id.move_to).setVisible(false);
        } else {
            menu.findItem(R.id.hide).setVisible(true);
            menu.findItem(R.id.unhide).setVisible(false);
            menu.findItem(R.id.move_to).setVisible(true);
        }
    }

    /**
     * Each handled item still falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete: {
                requestDeleteNote();
                break;
            }
            case R.id.move_to: {
                startQueryFolder();
                break;
            }
            case R.id.hide: {
                tryHideNote();
                break;
            }
            case R.id.unhide: {
                Toast.makeText(NoteApp.getInstance(),
                        R.string.toast_notes_unhidden,
                        Toast.LENGTH_SHORT).show();
                // Folder id is reset locally before the store call, so menus and the deep link
                // already treat the note as unhidden.
                mFolderId = 0L;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                NoteStore.unhide(getContext(), new long[]{mNoteId});
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * -4 is the marker hideNote writes into mFolderId.
     */
    public boolean isNoteHidden() {
        return mFolderId == -4L;
    }

    /**
     * Redraws the note in order: clear, time, title, ink load, visible size, background, scroll to
     * top if offset, then search highlight. The loading overlay is hidden, then shown again when
     * the ink path is set but its file is not on disk yet, so the user waits until
     * DownloadFileReceiver loads the file.
     */
    private void updateUI(HandWriteEntity handWriteEntity, long modifyDate) {
        this.modifyDate = modifyDate;
        if (handWriteView != null) {
            handWriteView.setCanWrite(false);
        }
        if (handWriteEntity != null) {
            // Stays null when the entity has no attachment name, so load gets null and the
            // existence check is skipped.
            String ntPath = null;
            if (!TextUtils.isEmpty(handWriteEntity.getEntName())) {
                ntPath = AttachmentUtils.getAttachmentPath(getContext(), handWriteEntity.getEntName());
            }
            String title = handWriteEntity.getTitle();
            if (handWriteView != null) {
                handWriteView.clear();
                handWriteView.setCanWrite(false);
                handWriteView.setTitleTime((String) DateFormatUtils.formatDateText(getContext(), modifyDate), (String) DateFormatUtils.formatTimeText(getContext(), modifyDate));
                handWriteView.setTitle(title);
                handWriteView.load(ntPath);
                NestedScrollView nestedScrollView = handWriteView.getPaintScrollView();
                if (nestedScrollView != null) {
                    // Visible size is taken from the scroll view's current width and height, which
                    // are 0 before layout.
                    handWriteView.setVisibleSize(nestedScrollView.getWidth(), nestedScrollView.getHeight());
                }
                setCanvasBg(handWriteEntity.getCanvasBgType());
            }
            if (handWriteView != null && handWriteView.getScrollOffset() != 0) {
                handWriteView.setNoteToHead();
            }
            setHighLight(handWriteEntity.getTextContent(), handWriteEntity.getRecognizedText(), handWriteEntity.getRecognizedFile());
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(ntPath)) {
                // A failing existence check is printed and leaves the overlay hidden.
                try {
                    boolean isNtFileExists = new File(ntPath).exists();
                    if (!isNtFileExists) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Collects the start offset of each literal match of queryText in textContent, then for each
     * matched character reads the entry at the same index in the recognized JSON "chars" array and
     * turns its bounding-box strings into a rectangle. The offsets in textContent must line up
     * with the "chars" entries. Any exception skips the highlight step entirely, and the ink view
     * is redrawn either way.
     */
    private void setHighLight(String textContent, String recognizedText, String recognizedFileName) {
        if (handWriteView == null) {
            return;
        }
        if (!TextUtils.isEmpty(recognizedFileName)) {
            // Recognized text stored in a file takes precedence over the inline value.
            recognizedText = AttachmentUtils.getRecognizeText(getContext(), recognizedFileName);
        }
        if (TextUtils.isEmpty(queryText)) {
            handWriteView.setSearchHighlightWordRectF(null);
        } else {
            try {
                // Pattern.quote makes regex characters in the query match literally, so a query
                // like "a.b" matches only that text.
                Pattern pattern = Pattern.compile(Pattern.quote(queryText));
                Matcher matcher = pattern.matcher(textContent);
                List<Integer> indexList = new ArrayList<Integer>();
                while (matcher.find()) {
                    indexList.add(matcher.start());
                }
                JSONObject jsonForWord = new JSONObject(recognizedText);
                JSONArray jsonArrayForWord = jsonForWord.getJSONArray("chars");
                JSONObject jsonForBoundBox;
                JSONObject jsonForChar;
                List<RectF> list = new ArrayList<>();
                if (!indexList.isEmpty()) {
                    for (int i = 0; i < indexList.size(); i++) {
                        int indexOfWord = indexList.get(i);
                        for (int j = indexOfWord; j < indexOfWord + queryText.length(); j++) {
                            jsonForChar = (JSONObject) jsonArrayForWord.get(j);
                            jsonForBoundBox = jsonForChar.getJSONObject("bounding-box");
                            int x = Integer.parseInt(jsonForBoundBox.getString("x"));
                            int y = Integer.parseInt(jsonForBoundBox.getString("y"));
                            int width = Integer.parseInt(jsonForBoundBox.getString("width"));
                            int height = Integer.parseInt(jsonForBoundBox.getString("height"));
                            RectF rect = new RectF();
                            // Example: query "ab" found at offset 3 uses chars 3 and 4; a box with
                            // x=10, y=20, width=5, height=8 becomes RectF(10, 20, 15, 28).
                            rect.set(x, y, width + x, height + y);
                            list.add(rect);
                        }
                    }
                }
                // With no rectangles the highlight list is not set, so the view keeps whatever
                // list it had.
                if (!list.isEmpty()) {
                    handWriteView.setSearchHighlightWordRectF(list);
                }
            } catch (Exception e) {
            }
        }
        handWriteView.getInkView().invalidate();
    }


    /**
     * Maps the stored type to a background index: dot to 0, white or any unknown value to 1, black
     * to 2; an empty type follows the theme, giving 2 in night mode and 1 otherwise.
     */
    private void setCanvasBg(String canvasBgType) {
        initialCanvasBg = WHITE_PAPER_BACKGROUND;
        int currentBgIndex = 1;
        if (TextUtils.isEmpty(canvasBgType)) {
            if (UIUtils.isNightMode(getActivity())) {
                currentBgIndex = 2;
                initialCanvasBg = BLACK_PAPER_BACKGROUND;
            } else {
                currentBgIndex = 1;
                initialCanvasBg = WHITE_PAPER_BACKGROUND;
            }
        } else {
            switch (canvasBgType) {
                case DOT_PAPER_BACKGROUND:
                    initialCanvasBg = DOT_PAPER_BACKGROUND;
                    currentBgIndex = 0;
                    break;
                case BLACK_PAPER_BACKGROUND:
                    initialCanvasBg = BLACK_PAPER_BACKGROUND;
                    currentBgIndex = 2;
                    break;
                default:
                    initialCanvasBg = WHITE_PAPER_BACKGROUND;
                    currentBgIndex = 1;
            }
        }
        handWriteView.setBackgroundIndex(currentBgIndex);
    }

    /**
     * Returns null when the extra is absent, which turns highlighting off.
     */
    private String getExtraUserQuery(Intent intent) {
        return intent.hasExtra("intent_extra_data_key") ? intent.getStringExtra("intent_extra_data_key") : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPasswordController != null) {
            mPasswordController.unlock();
        }
        // In multi-window mode an open folder chooser dialog is cancelled on resume.
        if (mDialogFolderChooser != null && UIUtils.isInMultiWindowMode(getActivity())) {
            mDialogFolderChooser.cancel();
        }
    }

    /**
     * Reads the current folder id, so after a hide, unhide or move the link reflects the new
     * folder.
     */
    public Uri getDeepLink() {
        return HandoffHelper.getNoteDeepLink(mSyncId, mFolderId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPasswordController != null) {
            mPasswordController.lockDelay();
        }
    }

    /**
     * Excludes the current folder from the query; for example folder 7 gives "_id <> 7". The
     * cursor arrives in NoteLoaderCallbacks.
     */
    public void startQueryFolder() {
        String selection = "_id <> " + mFolderId;
        FolderStore.query(getLoaderManager(), 0, 2, new NoteLoaderCallbacks(), selection);
    }

    /**
     * Only the folder query loader is handled; a null cursor is ignored and never reaches
     * showFolderChooser.
     */
    public class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {


        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            switch (loader.getId()) {
                case REQUEST_CODE_QUERY_FOLDER:
                    if (data != null) {
                        showFolderChooser(data);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }


    /**
     * Opens the chooser when other folders exist or the note already sits in a folder; otherwise
     * it asks to create a folder and moves the note there. The cursor is closed and the loader
     * destroyed so the next startQueryFolder runs a fresh query.
     */
    protected void showFolderChooser(Cursor data) {
        long[] checkedId = new long[]{mNoteId};
        if (data.getCount() > 0 || mFolderId > 0) {
            openFolderChooser(checkedId, mFolderId);
        } else {
            createFolderAndMoveItems(checkedId);
        }

        data.close();
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
    }

    private void openFolderChooser(long[] checkedId, long mFolderId) {
        if (getActivity() != null) {
            ChooserFolderDialogActivity.openForResult(this, toChooseFolderResult, checkedId, mFolderId);
        }
    }

    /**
     * A move happens only if the dialog ends with a positive folder id, that is, a folder was
     * created; the dialog is shown and managed only while the activity is not finishing.
     */
    private void createFolderAndMoveItems(final long[] checkedId) {
        CreateFolderDialog createFolderDialog = new CreateFolderDialog(getActivity());
        createFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                CreateFolderDialog createFolderDialog = (CreateFolderDialog) dialog;
                if (createFolderDialog.getFolderId() > 0L) {
                    moveCheckedItems(createFolderDialog.getFolderId(), checkedId, createFolderDialog.getFolderName());
                }
            }

        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            createFolderDialog.show();
            manageDialog(createFolderDialog);
        }
    }


    /**
     * Returns true when a chooser dialog exists and was cancelled, so the caller stops its own
     * back handling.
     */
    public boolean onBackPressed() {
        if (mDialogFolderChooser != null) {
            mDialogFolderChooser.cancel();
            return true;
        }
        return false;
    }

    /**
     * mFolderId is updated before the background move runs, so the fragment already treats the
     * note as moved.
     */
    protected void moveCheckedItems(long desFolderId, long[] checkedId, String desFolderName) {
        this.mFolderId = desFolderId;
        new EditFragNoteMoveTask(this, checkedId, desFolderId, desFolderName).execute();
    }

    /**
     * Asks for confirmation with a danger-styled dialog; only the positive button runs delete.
     */
    private void requestDeleteNote() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(R.string.new_alert_title_delete);
        builder.setMessage(R.string.alert_message_delete_note);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * The ringtone plays before the id check, so it sounds even when there is no saved note. On
     * success, ids are reset and the activity is sent back; on failure nothing changes.
     */
    private void delete() {
        AudioUtils.playDeleteRingtone();

        if (mNoteId <= 0) {
            return;
        }
        boolean suc = HandWriteDataUtils.deleteNote(mNoteId);
        if (suc) {
            mFolderId = 0L;
            mNoteId = -1L;
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    }

    /**
     * Runs from the password success callback; marks the note hidden locally, secures the window
     * and then hides it in the store.
     */
    private void hideNote() {
        mFolderId = -4L;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_hidden_edit_new, Toast.LENGTH_SHORT).show();
        NoteStore.hide(getContext(), new long[]{mNoteId});
    }


    /**
     * Refuses with a toast when the id is negative or the note has neither title nor content;
     * otherwise it starts the password flow with code 5102, whose success lands in
     * mOnSetPasswordListener.
     */
    protected void tryHideNote() {
        if (handWriteView == null) {
            return;
        }
        if (mNoteId < 0 || (TextUtils.isEmpty(handWriteView.getTitle()) && handWriteView.isEmpty())) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show();
        } else {
            if (mPasswordController != null) {
                mPasswordController.setPassword(5102);
            }
        }
    }

    /**
     * The drawing view is released before the receiver is unregistered; an unregister failure,
     * such as when registration never happened, is printed and ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handWriteView != null) {
            handWriteView.release();
        }
        try {
            getActivity().unregisterReceiver(downloadFileReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the share task here keeps it from delivering images after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPasswordController != null) {
            mPasswordController.destroy();
        }
        mDialogFolderChooser = null;
        if (generateShareImageTask != null) {
            generateShareImageTask.cancel(true);
            generateShareImageTask = null;
        }
    }


    /**
     * Action 1 is share: an empty note gets a toast, and the canvas is shared only while its
     * content bottom is at most 10000; for example a bottom of 12000 shows the too-large toast
     * instead.
     */
    @Override
    public void onPerformAction(int what, Object... params) {
        switch (what) {
            case 1:
                if (TextUtils.isEmpty(handWriteView.getTitle()) && handWriteView.isEmpty()) {
                    Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
                } else {
                    if (handWriteView != null && handWriteView.getContentRange() != null && handWriteView.getContentRange().bottom <= 10000) {
                        getShareImage();
                    } else {
                        Toast.makeText(NoteApp.getInstance(), R.string.canvas_is_too_large_to_share, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Image size is the content range's right and bottom edges truncated to int, and the current
     * paper background is passed so the image matches the screen.
     */
    private void getShareImage() {
        if (generateShareImageTask != null) {
            generateShareImageTask.cancel(true);
            generateShareImageTask = null;
        }
        int contentBottom = (int) handWriteView.getContentRange().bottom;
        Integer[] size = new Integer[]{(int) handWriteView.getContentRange().right, contentBottom};
        generateShareImageTask = new HandWriteSharePicTask(this, mNoteId, handWriteView.getBackgroundDrawable(handWriteView.getCurrentBackgroundIndex()), size);
        generateShareImageTask.execute();
    }

    /**
     * A null list is treated as a failure and shows the empty-note toast. Otherwise the date text
     * is the formatted date, a space and the formatted time of modifyDate; the list is cast to
     * ArrayList, so it must be one at run time.
     */
    public void shareNote(List<Uri> imgPathList) {
        if (imgPathList != null) {
            String dateText = (String) DateFormatUtils.formatDateText(getContext(), modifyDate)
                    + " "
                    + (String) DateFormatUtils.formatTimeText(getContext(), modifyDate);
            SnsEditActivity.launchActivity((BaseActivity) getActivity(),
                    "hand_write",
                    handWriteView.getTitle(), dateText,
                    2,
                    16,
                    (ArrayList) imgPathList,
                    handWriteView.getCurrentBackgroundIndex()
            );
        } else {
            Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
        }

    }

    protected int getThemeRes() {
        return R.style.NoteTheme_Edit;
    }

    /**
     * Holds the fragment weakly so a pending move does not keep it alive; if the fragment or its
     * activity is gone, doInBackground returns null and no toast is shown.
     */
    private static class EditFragNoteMoveTask extends AsyncTask<Void, Integer, Integer> {
        private WeakReference<PhoneHandWriteFragment> iActivityRef;
        private String mFolderName;
        private long[] mIds;
        private long mFolderId;

        private EditFragNoteMoveTask(PhoneHandWriteFragment activity, long[] ids, long folderId, String folderName) {
            iActivityRef = new WeakReference<PhoneHandWriteFragment>(activity);
            mFolderName = folderName;
            mIds = ids;
            mFolderId = folderId;
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            PhoneHandWriteFragment fragment = iActivityRef == null ? null : iActivityRef.get();
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null) {
                return null;
            }
            // The Integer from NoteStore.move becomes the result; only its non-null state is
            // checked afterwards.
            return NoteStore.move(activity, mIds, mFolderId);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            PhoneHandWriteFragment fragment = iActivityRef == null ? null : iActivityRef.get();
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (result != null && activity != null) {
                showToast(activity, result);
            }
        }

        /**
         * Folder id 0 uses the moved-out message; any other id names the target folder; the result
         * count does not affect the text.
         */
        protected void showToast(Activity activity, int result) {
            String message = mFolderId == 0L ? activity.getString(R.string.format_move_note_out_folder) : activity.getString(R.string.format_move_note_to_folder, mFolderName);
            Toast.makeText(NoteApp.getInstance(),
                    message,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles the download broadcast by re-querying the note and loading its ink only when the
     * broadcast's entName extra equals the note's attachment name, then hides the loading overlay.
     * The fragment is reached through the base class, and nothing happens once it is gone or its
     * view is not set.
     */
    private static class DownloadFileReceiver extends SafeBroadcastReceiver<PhoneHandWriteFragment> {

        public DownloadFileReceiver(PhoneHandWriteFragment object) {
            super(object);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hasReference() && getWkObject().handWriteView != null) {
                PhoneHandWriteFragment fragment = getWkObject();
                HandWriteDataUtils.HandWriteNoteInfo info = HandWriteDataUtils.query(context, "_id=" + fragment.mNoteId);
                if (info != null) {
                    HandWriteEntity entity = HandWriteEntity.toHandWriteEntity(info.getHandWriteContent());
                    if (entity != null) {
                        String entName = entity.getEntName();
                        if (TextUtils.equals(intent.getStringExtra("entName"), entName)) {
                            fragment.handWriteView.load(AttachmentUtils.getAttachmentPath(context, entName));

                            if (fragment.loadingView != null) {
                                if (fragment.loadingView.getVisibility() == View.VISIBLE) {
                                    fragment.loadingView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * setCanvasBg compares a note's stored canvas type against these three values.
     */
    public static final String DOT_PAPER_BACKGROUND = "dot";
    public static final String WHITE_PAPER_BACKGROUND = "white";
    public static final String BLACK_PAPER_BACKGROUND = "black";
}
