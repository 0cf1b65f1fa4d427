/*
 * Runs the phone note list page. It opens notes from list taps and opens a new-note editor from
 * the add button. It handles incoming intents for search, viewing a note by id and tap-share
 * import, and it switches the list between grid and single-column layouts. Each launch builds an
 * Intent and passes it to homeViewModel, with scale-up ActivityOptions only when
 * isScaleUpAnimAllowed agrees. Grid mode comes from GridModePreference and a LiveDataBus channel,
 * and each change goes through switchGridModeWithAnimation, onGridModeChanged and
 * updateRecyclerViewLayoutManager. On resume, hasToggledDarkMode and
 * homeViewModel.clickedNotePosition together decide whether the scale-down animation on return is
 * disabled.
 */
package com.miui.notes.page

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Trace
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewOutlineProvider
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager
import com.miui.notes.R
import com.miui.notes.home.PrivateNotesListActivity
import com.miui.notes.store.EmptyNoteCleaner
import com.miui.notes.tool.tapshareutils.TapShareRestorer
import com.miui.notes.ui.activity.EditActivity
import com.miui.notes.ui.activity.PhoneHandWriteActivity
import com.miui.notes.ui.activity.PhoneMultiHandWriteActivity
import com.miui.notes.ui.activity.WebViewBrainActivity
import com.miui.notes.ui.widget.FloatingActionButton
import com.miui.richeditor.EditorActionMode
import com.miui.richeditor.util.ResourceParser
import java.lang.ref.WeakReference
import miuix.animation.Folme
import miuix.core.util.MiuixUIUtils
import miuix.miuixbasewidget.widget.FloatingActionButton as MiuixFloatingActionButton
import miuix.transition.ActivityOptionsHelper
import miuix.view.animation.CubicEaseOutInterpolator
import analytics.Analytics
import app.AppContext
import blur.BlurTask
import blur.FoldBlurTask
import bus.LiveDataBus
import data.MindNoteExtra
import data.NoteLoader
import device.DeviceCapabilities
import entity.CreationEntity
import logging.AppLogger as Logger2
import model.NoteItem
import options.ActivityOptionsWrapper
import prefs.GridModePreference
import state.LastOpenedNote
import stats.NoteEntryFlags
import stats.PageStatus
import stats.StatsHelper
import strings.StringResIds
import theme.ThemeProvider
import themes.NoteTheme
import util.ScreenUtils
import util.StartupFlags

open class PhoneNoteListPageFragment : NoteListPageFragment() {
    val TAG = "PhoneNoteListPageFragment"
    /**
     * Set to true in onCreate when the fragment is rebuilt from saved state. onResume reads it
     * together with clickedNotePosition, then resets both once it has cancelled the scale-down
     * animation.
     */
    var hasToggledDarkMode = false
    /**
     * Attached to contentAddButton in onViewInflated. The tap is routed to onViewCreatedHook,
     * which launches the editor for a new note.
     */
    val addNoteClickListener = View.OnClickListener { view -> onViewCreatedHook(view) }

    @SuppressLint("StaticFieldLeak", "Deprecated")
    inner class TapShareInsertTask : AsyncTask<Any?, Any?, Any?>() {
        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            super.onPreExecute()
            Logger2.d(TAG, "TapShareNotesInsertTask: Starting to insert notes")
        }

        /**
         * The first vararg must be the List of URIs handed over by onActivityResultHook. The
         * restore method is looked up by reflection with a (Context, List) signature. The returned
         * ids are copied into a fresh list. A null result or any thrown exception leaves the list
         * empty, and onPostExecute reports an empty list as nothing restored.
         */
        override fun doInBackground(vararg uriArrays: Any?): Any? {
            val uriList = uriArrays[0] as List<*>
            Logger2.d(TAG, "uriList: ${uriList.size}")
            val resultList: MutableList<Any?> = ArrayList()
            try {
                val methodParams = arrayOf<Class<*>>(
                    Context::class.java, List::class.java
                )
                val method = TapShareRestorer::class.java.getMethod("restoreNotesFromUris", *methodParams)
                val invokeParams = arrayOf<Any?>(activity, uriList)
                // A null receiver makes this a static call. A missing method, a failing call or a
                // result that is not a List all end up in the catch block.
                val result = method.invoke(null, *invokeParams) as List<*>?
                Logger2.d(TAG, "noteListInsertNoteIds: $result")
                if (result != null) {
                    resultList.addAll(result)
                    return resultList
                }
            } catch (e: Exception) {
                val failMessage = this@PhoneNoteListPageFragment.getString(StringResIds.tapshare_restore_notes_fail_toast)
                // A toast needs a looper thread, so it is shown on the main thread
                activity?.runOnUiThread { Toast.makeText(activity, failMessage, 0).show() }
                Logger2.d(TAG, "TapShareNotesInsertTask: Error restoring notes: ${e.message}")
            }
            return resultList
        }

        /**
         * Both null and empty results skip the success toast. When the work failed, the failure
         * toast was already posted from doInBackground.
         */
        override fun onPostExecute(result: Any?) {
            val restoredNotes = result as List<*>?
            super.onPostExecute(restoredNotes)
            if (restoredNotes != null && !restoredNotes.isEmpty()) {
                Toast.makeText(activity, this@PhoneNoteListPageFragment.getString(StringResIds.tapshare_restore_notes_success_toast), 0).show()
                Logger2.d(TAG, "TapShareNotesInsertTask: Successfully restored ${restoredNotes.size} notes")
            } else {
                Logger2.d(TAG, "TapShareNotesInsertTask: No notes were restored")
            }
            // Removing tap_share_uris and pushing the edited intent back keeps a later replay of
            // the same intent from importing the notes a second time. Errors here are only logged.
            try {
                val currentIntent = homeViewModel.intentData.value
                if (currentIntent != null) {
                    currentIntent.removeExtra("tap_share_uris")
                    homeViewModel.updateIntent(currentIntent)
                    Logger2.d(TAG, "Cleared tap_share_uris from intent to prevent duplicate import")
                }
            } catch (e: Exception) {
                Logger2.e(TAG, "Error clearing tap_share_uris from intent: ${e.message}")
            }
        }
    }

    /**
     * Registers two StartActivityForResult launchers whose results are forwarded to homeViewModel.
     * AndroidX requires these registrations early in the fragment lifecycle, before it is created,
     * so this hook must run on the initialization path.
     */
    final override fun registerResultLauncher() {
        super.registerResultLauncher()
        val resultViewModel = homeViewModel
        resultViewModel.activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                resultViewModel.onActivityResult(result)
            }
        val openViewModel = homeViewModel
        openViewModel.openNoteLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                openViewModel.onOpenNoteResult(result)
            }

        // Each detail-page result triggers onToDetailActivityResult, which re-applies the stored
        // grid mode after a delay.
        homeViewModel.toDetailResult.observe(this) {
            onToDetailActivityResult()
        }
    }

    /**
     * Launches the editor for a new note. The layout listener is cleared and the adapter is put
     * into edit mode before the launch. isPadMode is passed as the private-folder flag.
     */
    override fun onViewCreatedHook(view: View?) {
        Logger2.d(TAG, "addNote")
        Trace.beginSection("addNote()")
        brivaTorStateView.setLayoutUpdateListener(null)
        noteListAdapter.isEditMode = true
        val currentFolderId = homeViewModel.currentFolderId()
        // Folder ids at or below -4096 are replaced by 0, and any other id passes through
        // unchanged. For example, -4096 becomes 0, while 12 stays 12.
        openEditorFromFab(
            this, view, null,
            if (currentFolderId <= -4096) 0L else homeViewModel.currentFolderId(),
            EditorActionMode.EDIT, isPadMode
        )
        Analytics.recordEvent("729.1.10.1.20015")
        Trace.endSection()
        PageStatus.status = "去新建笔记"
    }

    /**
     * Dispatches an incoming intent. The search action starts a search, the hidden-note-by-id
     * action opens that note, and a mishare link with path /notes/Share imports tap-share URIs.
     * Any other intent is ignored. A null intent throws at the `!!`.
     */
    final override fun onActivityResultHook(inIntent: Intent?) {
        Logger2.d(TAG, "deliverIntent")
        val action: String? = inIntent!!.getAction()
        val doSearch = !TextUtils.isEmpty(action) && "com.miui.notes.action.SEARCH" == action
        val ByIdNote = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID" == action
        val isTapShareLink = inIntent.getData() != null && "mishare" == inIntent.getData()!!.scheme &&
                "/notes/Share" == inIntent.getData()!!.path
        // Precedence: a contact name starts search mode 2. Otherwise, a missing or empty phone
        // list falls back to the voice query in mode 3, or just logs an error when that is also
        // absent. A non-empty phone list is joined and searched in mode 1.
        if (doSearch) {
            val query = inIntent.getStringArrayListExtra("com.android.contacts")
            val contactName = inIntent.getStringExtra("com.miui.text.search")
            val voiceQuery = inIntent.getStringExtra("com.miui.text.search_from_ai_action")
            if (contactName != null) {
                startSearch(2, contactName)
            } else if (query == null || query.isEmpty()) {
                if (voiceQuery == null) {
                    Logger2.e(TAG, "Intent has no extra query text!")
                } else {
                    startSearch(3, voiceQuery)
                }
            } else {
                // All whitespace is stripped from each phone entry and empty results are skipped.
                // For example, ["138 0013", "139\t00"] becomes "1380013 13900".
                val stringBuilder = StringBuilder()
                val iterator = query.iterator()
                var i = 0
                while (iterator.hasNext()) {
                    val item = iterator.next() as String?
                    val newPhone = item?.replace(Regex("\\s+"), "")
                    if (!TextUtils.isEmpty(newPhone)) {
                        if (i > 0) {
                            stringBuilder.append(" ")
                        }
                        stringBuilder.append(newPhone)
                    }
                    i++
                }
                // When every entry came out empty, no search is started.
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    Logger2.i(TAG, "queryNum:$stringBuilder")
                    startSearch(1, stringBuilder.toString())
                }
            }
        } else if (ByIdNote) {
            // The UID extra defaults to -1 when absent, and the value is put straight into the
            // selection string. A null result from NoteLoader means nothing is opened.
            val rowIdText = inIntent.getLongExtra("android.intent.extra.UID", -1L)
            Logger2.d(TAG, "openNoteById:$rowIdText,folderId:-4")
            val cursor = NoteLoader.loadNote(getActivity()!!, "_id=$rowIdText", null)
            if (cursor != null) {
                var dataBean: Intent? = null
                // The note type string picks the activity. Only "common" notes also get a theme
                // id, VIEW action mode and folder id -4. Any other type leaves dataBean null, so
                // nothing is launched.
                if ("mind" == cursor.note.type) {
                    dataBean = Intent(getActivity(), WebViewBrainActivity::class.java)
                    dataBean.putExtra("extra_create_mind", 1)
                } else if ("handwrite" == cursor.note.type) {
                    dataBean = Intent(getActivity(), PhoneHandWriteActivity::class.java)
                } else if ("multi_handwrite" == cursor.note.type) {
                    dataBean = Intent(getActivity(), PhoneMultiHandWriteActivity::class.java)
                } else if ("common" == cursor.note.type) {
                    dataBean = Intent(getActivity(), EditActivity::class.java)
                    dataBean.putExtra("note_theme_id", cursor.getNoteThemeId())
                    dataBean.putExtra("action_mode", EditorActionMode.VIEW)
                    dataBean.putExtra("com.miui.notes.folder_id", -4L)
                }
                if (dataBean != null) {
                    dataBean.setAction("android.intent.action.VIEW")
                    dataBean.putExtra("android.intent.extra.UID", rowIdText)
                    homeViewModel.openNoteLauncher.launch(dataBean, null)
                }
            }
        } else if (isTapShareLink) {
            Logger2.d(TAG, "handle tap share, isTapShareLink: $isTapShareLink, isTapShareSend: $isTapShareLink")
            Logger2.d(TAG, "handleTapShareSend: handle TapShare intent")
            val extras = inIntent.getExtras()
            // The import runs only when the URI list is present and non-empty. A missing extras
            // bundle is skipped silently.
            if (extras != null) {
                val noteListTapShareUris = extras.getParcelableArrayList<Parcelable>("tap_share_uris")
                if (noteListTapShareUris != null && !noteListTapShareUris.isEmpty()) {
                    TapShareInsertTask().execute(noteListTapShareUris)
                } else {
                    Logger2.d(TAG, "noteListTapShareUris is null")
                }
            }
        }
    }

    override fun initView(fragmentView: View?) {
        super.initView(fragmentView)
        getActivity()
        // Applies the stored grid preference. This is animated when the adapter already has items.
        switchGridModeWithAnimation(GridModePreference.isGridMode())
    }

    /**
     * Resolves the tapped item from its child layout position and records its guid in
     * LastOpenedNote. Only type-0 items open anything. Note type 5 opens WebViewBrainActivity, 6
     * opens PhoneHandWriteActivity, 7 opens PhoneMultiHandWriteActivity, and any other type opens
     * EditActivity. Each branch either launches plainly or with scale-up options from the tapped
     * view.
     */
    final override fun onItemClicked(view: View?) {
        var isScaleUpAnim: Boolean
        Logger2.d(TAG, "openNoteFromClick")
        val position = recyclerView.getChildLayoutPosition(view!!)
        val itemViewBean = noteListAdapter.getItem(position)
        if (itemViewBean != null) {
            LastOpenedNote.guid = itemViewBean.getGuid()
            if (itemViewBean.type == 0) {
                // Search focus is dropped before the new screen opens.
                if (homeViewModel.isSearchMode() && searchInputView != null && searchInputView!!.hasFocus()) {
                    searchInputView!!.clearFocus()
                }
                // Set before the launch. Every non-animated path resets it to -1, so it stays set
                // only after a scale-up launch, which is the case onResume looks for.
                homeViewModel.clickedNotePosition = position
                val noteBean = itemViewBean.data as NoteItem
                if (noteBean.getNoteType() == 5) {
                    val minStartColor = AppContext.getAppContext().getColor(R.color.anim_fore_ground_color)
                    Folme.use(view).touch().setTouchUp()
                    val currentFolderId = homeViewModel.currentFolderId()
                    // The keyword is used as the folder name, falling back to aiKeyword when the
                    // keyword is empty. It is put into the intent only if the result is non-empty.
                    val currentFolderName: String? = if (TextUtils.isEmpty(contentHelper.keyword)) contentHelper.aiKeyword else contentHelper.keyword
                    PrivateNotesListActivity.isPrivateFolder = isPadMode
                    val isPrivate = isPadMode
                    // On phone-model devices, mind notes are refused with a toast before any
                    // intent is built. clickedNotePosition keeps the value set above in that case.
                    if (DeviceCapabilities.isPhoneModel()) {
                        Toast.makeText(getContext(), StringResIds.note_mindnote_not_support_in_phone_model, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    isScaleUpAnim = isScaleUpAnimAllowed(view, getActivity())
                    // The try/finally keeps the Trace section balanced even if building the intent
                    // throws, including a Gson parse failure.
                    try {
                        Trace.beginSection("openMindNote($isScaleUpAnim)")
                        Logger2.d(TAG, "openMindNote with miuiAni:$isScaleUpAnim")
                        val intent = Intent(getContext(), WebViewBrainActivity::class.java)
                        intent.putExtra("android.intent.extra.UID", noteBean.note.id)
                        intent.putExtra("com.miui.notes.folder_id", currentFolderId)
                        if (!TextUtils.isEmpty(currentFolderName)) {
                            intent.putExtra("intent_extra_data_key", currentFolderName)
                        }
                        intent.putExtra("extra_create_mind", 1)
                        PrivateNotesListActivity.isPrivateFolder = isPrivate
                        val reApperExtra = noteBean.note.extraJson
                        val imageFlag: Int
                        val extraFlag: Int
                        // A non-empty extra is parsed after skipping its first 15 characters. It
                        // sets extraFlag to 1, and imageFlag to 1 only when the parsed
                        // MindNoteExtra is not text. An empty extra gives 0 for both.
                        if (!TextUtils.isEmpty(reApperExtra)) {
                            val bean = Gson().fromJson(reApperExtra!!.substring(15), MindNoteExtra::class.java)
                            imageFlag = if (!bean.isText) 1 else 0
                            extraFlag = 1
                        } else {
                            imageFlag = 0
                            extraFlag = 0
                        }
                        // AI matched words are attached only during an AI search that has a result
                        // for this note. Otherwise the entity gets null.
                        val isAiQuery = (homeViewModel.isAiSearch()
                                && contentHelper.getAiResult(noteBean.note.id) != null)
                        val note = noteBean.note
                        val noteId = note.id
                        val entity = CreationEntity(
                            noteId, note.title, currentFolderName,
                            1, note.createDate,
                            imageFlag,
                            extraFlag,
                            note.modifyDate,
                            if (isAiQuery) contentHelper.getAiResult(noteId).matchedWords else null
                        )
                        // The CreationEntity travels as a Serializable in a bundle under "entity".
                        // The receiving activity must read it with that key.
                        val data = Bundle()
                        data.putSerializable("entity", entity)
                        intent.putExtras(data)
                        intent.setAction("android.intent.action.VIEW")
                        if (!isScaleUpAnim) {
                            homeViewModel.clickedNotePosition = -1
                            homeViewModel.startNoteActivity(intent)
                        } else {
                            // The scale-up starts from the whole tapped view. It uses the grid
                            // item corner radius and the chosen start colour.
                            val options = ActivityOptionsHelper.makeScaleUpAnim(
                                view, Rect(0, 0, view.width, view.height),
                                AppContext.getAppContext().getResources()
                                    .getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius),
                                minStartColor, 103
                            )
                            homeViewModel.startNoteActivityWithOptions(intent, ActivityOptionsWrapper(options))
                        }
                    } finally {
                        Trace.endSection()
                    }
                    return
                } else if (noteBean.getNoteType() == 6) {
                    Folme.use(view).touch().setTouchUp()
                    val color = AppContext.getAppContext().getColor(R.color.anim_fore_ground_color)
                    val folderName: String? = if (TextUtils.isEmpty(contentHelper.keyword)) contentHelper.aiKeyword else contentHelper.keyword
                    // Here isScaleUpAnim temporarily holds isPadMode for the private-folder flag.
                    // The animation decision below calls isScaleUpAnimAllowed directly.
                    isScaleUpAnim = isPadMode
                    val intent = Intent(getContext(), PhoneHandWriteActivity::class.java)
                    intent.putExtra("android.intent.extra.UID", noteBean.note.id)
                    if (!TextUtils.isEmpty(folderName)) {
                        intent.putExtra("intent_extra_data_key", folderName)
                    }
                    PrivateNotesListActivity.isPrivateFolder = isScaleUpAnim
                    intent.setAction("android.intent.action.VIEW")
                    if (!isScaleUpAnimAllowed(view, getActivity())) {
                        homeViewModel.clickedNotePosition = -1
                        homeViewModel.startNoteActivity(intent)
                    } else {
                        val opts = ActivityOptionsHelper.makeScaleUpAnim(
                            view, Rect(0, 0, view.width, view.height),
                            AppContext.getAppContext().getResources()
                                .getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius),
                            color, 103
                        )
                        homeViewModel.startNoteActivityWithOptions(intent, ActivityOptionsWrapper(opts))
                    }
                    return
                } else if (noteBean.getNoteType() == 7) {
                    Folme.use(view).touch().setTouchUp()
                    val color = AppContext.getAppContext().getColor(R.color.anim_fore_ground_color)
                    val folderName: String? = if (TextUtils.isEmpty(contentHelper.keyword)) contentHelper.aiKeyword else contentHelper.keyword
                    // Same flow as the handwrite branch above, but launching
                    // PhoneMultiHandWriteActivity instead.
                    isScaleUpAnim = isPadMode
                    val intent = Intent(getContext(), PhoneMultiHandWriteActivity::class.java)
                    intent.putExtra("android.intent.extra.UID", noteBean.note.id)
                    if (!TextUtils.isEmpty(folderName)) {
                        intent.putExtra("intent_extra_data_key", folderName)
                    }
                    PrivateNotesListActivity.isPrivateFolder = isScaleUpAnim
                    intent.setAction("android.intent.action.VIEW")
                    if (!isScaleUpAnimAllowed(view, getActivity())) {
                        homeViewModel.clickedNotePosition = -1
                        homeViewModel.startNoteActivity(intent)
                    } else {
                        val opts = ActivityOptionsHelper.makeScaleUpAnim(
                            view, Rect(0, 0, view.width, view.height),
                            AppContext.getAppContext().getResources()
                                .getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius),
                            color, 103
                        )
                        homeViewModel.startNoteActivityWithOptions(intent, ActivityOptionsWrapper(opts))
                    }
                    return
                } else {
                    homeViewModel.currentFolderId()
                    Folme.use(view).touch().setTouchUp()
                    // Clearing disposables cancels blur work from an earlier tap before a new blur
                    // task is added to the same container.
                    disposables.clear()
                    ThemeProvider.getTheme(noteBean.note.getThemeId()) as NoteTheme
                    val context = getContext()
                    var minStartColor = context!!.getColor(R.color.note_edit_blur_mix_color4_default)
                    // The cached theme is dropped before the blur task starts. Foldable tablets
                    // get FoldBlurTask and every other device gets BlurTask, both keyed by the
                    // note's theme id.
                    ThemeProvider.cachedTheme = null
                    if (DeviceCapabilities.isTablet() && DeviceCapabilities.isFold()) {
                        FoldBlurTask(disposables, noteBean.note.getThemeId(), getContext()).start()
                    } else {
                        BlurTask(disposables, noteBean.note.getThemeId(), getContext()).start()
                    }
                    // The start colour begins as the default blur mix colour. List mode overrides
                    // it with anim_fore_ground_color, so in list mode the theme check has no
                    // effect.
                    if (noteBean.note.getThemeId() == 0) {
                        minStartColor = AppContext.getAppContext().getColor(R.color.note_edit_blur_mix_color4_default)
                    }
                    if (!noteListAdapter.isGridMode) {
                        minStartColor = AppContext.getAppContext().getColor(R.color.anim_fore_ground_color)
                    }
                    val currentFolderId = homeViewModel.currentFolderId()
                    val currentFolderName: String? = if (TextUtils.isEmpty(contentHelper.keyword)) contentHelper.aiKeyword else contentHelper.keyword
                    val isPrivate = isPadMode
                    isScaleUpAnim = isScaleUpAnimAllowed(view, getActivity())
                    try {
                        Trace.beginSection("openNote($isScaleUpAnim)")
                        Logger2.d(TAG, "openNote with miuiAni:$isScaleUpAnim")
                        val intent = Intent(getContext(), EditActivity::class.java)
                        intent.putExtra("com.miui.notes.folder_id", currentFolderId)
                        intent.putExtra("android.intent.extra.UID", noteBean.note.id)
                        val content: String? = noteBean.note.content
                        // True only when the content begins with "<new-format/>", matched
                        // case-sensitively. Null content gives false.
                        intent.putExtra(
                            "com.miui.notes.new_style",
                            content != null && content.startsWith("<new-format/>", false)
                        )
                        if (!TextUtils.isEmpty(currentFolderName)) {
                            intent.putExtra("intent_extra_data_key", currentFolderName)
                        }
                        // Matched words from the AI result are passed only during an AI search
                        // that has a result for this note.
                        if (homeViewModel.isAiSearch() && contentHelper.getAiResult(noteBean.note.id) != null) {
                            intent.putStringArrayListExtra(
                                "action_with_ai_query",
                                contentHelper.getAiResult(noteBean.note.id).matchedWords
                            )
                        }
                        intent.putExtra("action_mode", EditorActionMode.VIEW)
                        intent.putExtra("note_theme_id", noteBean.note.getThemeId())
                        PrivateNotesListActivity.isPrivateFolder = isPrivate
                        intent.setAction("android.intent.action.VIEW")
                        if (!isScaleUpAnim) {
                            homeViewModel.clickedNotePosition = -1
                            homeViewModel.startNoteActivity(intent)
                        } else {
                            val opts = ActivityOptionsHelper.makeScaleUpAnim(
                                view, Rect(0, 0, view.width, view.height),
                                getContext()!!.resources
                                    .getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius),
                                minStartColor, 103
                            )
                            homeViewModel.startNoteActivityWithOptions(intent, ActivityOptionsWrapper(opts))
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // Search click statistics are recorded after the launch. They pass the total
                    // data count, the clicked position, the keyword and the AI flag as a string.
                    if (homeViewModel.isSearchMode()) {
                        Logger2.d(TAG, "openNoteFromClick in search mode")
                        StatsHelper.recordSearchResultClick(
                            noteListAdapter.getDataCount().toString(),
                            position,
                            contentHelper.keyword,
                            homeViewModel.isAiSearch().toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts EditActivity with INSERT_OR_EDIT, the default background, theme 0 and is_pending
     * false. Without the animation the intent is started directly. With it, the button is drawn
     * into a bitmap, cropped to its padded content area and passed with hide and show runnables to
     * the scale-up options.
     */
    fun openEditorFromFab(
            targetFragment: PhoneNoteListPageFragment?, fab: View?,
            intColor: Int?, folderId: Long, actionMode: EditorActionMode,
            isPrivateFolder: Boolean) {
        val useMiuiAni: Boolean
        useMiuiAni = isScaleUpAnimAllowed(fab, targetFragment!!.getActivity())
        Logger2.d(TAG, "addNoteFromFab,use miuix ani:$useMiuiAni")
        Trace.beginSection("addNoteFromFab(with miuix-animation:$useMiuiAni)")
        val intent = Intent(getActivity(), EditActivity::class.java)
        intent.putExtra("com.miui.notes.folder_id", folderId)
        intent.putExtra(
            "com.miui.notes.background_color_id",
            ResourceParser.getDefaultBgId(getActivity())
        )
        intent.putExtra("action_mode", actionMode)
        intent.putExtra("note_theme_id", 0)
        intent.putExtra("is_pending", false)
        PrivateNotesListActivity.isPrivateFolder = isPrivateFolder
        intent.setAction("android.intent.action.INSERT_OR_EDIT")
        NoteEntryFlags.isEntityToNotesActivity = true
        if (!useMiuiAni) {
            Logger2.d(TAG, "jumpToDetailActivity")
            homeViewModel.startNoteActivity(intent)
        } else {
            Logger2.d(TAG, "userMiuixAniToEditorActivity")
            val scaleX = fab!!.scaleX
            val l = fab.getPaddingStart()
            val t = fab.getPaddingTop()
            val r = fab.getWidth() - fab.getPaddingEnd()
            val b = fab.getHeight() - fab.getPaddingBottom()
            val bitmapRect = Rect(l, t, r, b)
            // Half the content width gives a circular radius. For example, a width of 168 with 24
            // padding on each side gives (168 - 48) / 2 = 60.
            val borderRadius = Math.round(
                (fab.getWidth() - fab.getPaddingRight() - fab.getPaddingLeft()) / 2.0f
            )
            // A null intColor falls back to the add button's normal colour.
            val startColor = intColor
                    ?: AppContext.getAppContext().getColor(R.color.content_add_floating_action_button_color_n)
            val width = fab.width
            val height = fab.height
            val maxCacheSize = ViewConfiguration.get(fab.context).scaledMaximumDrawingCacheSize.toLong()
            var snapshotBitmap: Bitmap? = null
            // ARGB_8888 uses 4 bytes per pixel, so a 168×168 button needs 112,896 bytes, and that
            // must fit under the system's maximum drawing cache size. A zero-sized view skips the
            // snapshot without logging.
            if (width > 0 && height > 0 && width.toLong() * height * 4 <= maxCacheSize) {
                try {
                    snapshotBitmap = Bitmap.createBitmap(
                        fab.resources.displayMetrics, width, height, Bitmap.Config.ARGB_8888
                    )
                    snapshotBitmap.density = fab.resources.displayMetrics.densityDpi
                    val canvas = Canvas(snapshotBitmap)
                    fab.computeScroll()
                    val save = canvas.save()
                    // Translating by the scroll offsets draws the button's visible content at the
                    // bitmap origin. The save and restore calls keep that translation from leaking
                    // past the draw.
                    canvas.translate(-fab.scrollX.toFloat(), -fab.scrollY.toFloat())
                    fab.draw(canvas)
                    canvas.restoreToCount(save)
                    // Detaching the bitmap from the canvas happens before the bitmap is cropped
                    // and later recycled.
                    canvas.setBitmap(null)
                } catch (e: OutOfMemoryError) {
                    Logger2.d("BitmapUtils", "too large to create a bitmap!")
                }
            } else if (width > 0 && height > 0) {
                Logger2.d("BitmapUtils", "too large to create a bitmap!")
            }
            val entryStartBitmap = Bitmap.createBitmap(
                snapshotBitmap!!, bitmapRect.left, bitmapRect.top, bitmapRect.width(), bitmapRect.height()
            )
            val mMinViewPosX = fab.getLeft()
            val mMinViewPosY = fab.getTop()
            // The same class serves both roles. The exit runnable hides the button while the
            // animation runs, and the enter runnable shows it again. Both are posted through
            // mainHandler.
            val exitRunnable = ViewExitRunnable(this, fab, true)
            val enterRunnable = ViewExitRunnable(this, fab, false)
            val options = ActivityOptionsHelper.makeScaleUpAnim(
                fab,
                entryStartBitmap, mMinViewPosX, mMinViewPosY, borderRadius, startColor,
                scaleX, mainHandler, exitRunnable, enterRunnable,
                null, null, 102
            )
            Logger2.d(TAG, "jumpToDetailActivityWithMiuixAnimation...")
            homeViewModel.startNoteActivityWithOptions(intent, ActivityOptionsWrapper(options))
            entryStartBitmap.recycle()
            snapshotBitmap?.recycle()
        }
        Trace.endSection()
    }

    /**
     * Holds the fragment only weakly and the view only by id. The runnable therefore keeps neither
     * alive and looks the view up again when it runs. It does nothing if the fragment is gone,
     * detached or has no view, or if the id is not found.
     */
    class ViewExitRunnable(
            targetFragment: PhoneNoteListPageFragment,
            view: View,
            val isExit: Boolean) : Runnable {
        val fragmentRef: WeakReference<PhoneNoteListPageFragment>
        val viewId: Int
        val isFab: Boolean

        init {
            fragmentRef = WeakReference(targetFragment)
            viewId = view.getId()
            // isFab is captured at construction, and run also checks the current view's type
            // before touching its shadow.
            isFab = view is FloatingActionButton
        }

        override fun run() {
            val targetFragment = fragmentRef.get()
            if (targetFragment == null || !targetFragment.isAdded() || targetFragment.getView() == null) {
                return
            }
            val jumpView = targetFragment.getView()!!.findViewById<View?>(viewId)
            if (jumpView == null) {
                return
            }
            if (isExit) {
                Logger2.d(targetFragment.TAG, "exit started...")
                jumpView.setVisibility(View.INVISIBLE)
            } else {
                Logger2.d(targetFragment.TAG, "exit finished...")
                jumpView.setVisibility(View.VISIBLE)
                // The shadow alpha is reset to 0 before showShadow, so the shadow is shown again
                // starting from zero alpha.
                if (isFab && jumpView is FloatingActionButton) {
                    val btn: MiuixFloatingActionButton = jumpView
                    btn.setShadowAlpha(0)
                    btn.showShadow()
                }
            }
        }
    }

    /**
     * Tablets are always forced to a single column, whatever the argument says.
     * notifyDataSetChanged rebinds every item because item binding reads isGridMode.
     */
    fun onGridModeChanged(gridMode: Boolean) {
        Logger2.d(TAG, "onGridModeChanged,gridMode:$gridMode")
        if (DeviceCapabilities.isTablet()) {
            noteListAdapter.isGridMode = false
            updateRecyclerViewLayoutManager(false)
        } else {
            noteListAdapter.isGridMode = gridMode
            updateRecyclerViewLayoutManager(gridMode)
        }
        noteListAdapter.notifyDataSetChanged()
    }

    /**
     * Re-reads the preference 400 ms after a detail page returns, so a grid toggle made while away
     * is applied. Subclasses may override this.
     */
    open fun onToDetailActivityResult() {
        Logger2.d(TAG, "toDetailActivityResult")
        mainHandler.postDelayed({
            onGridModeChanged(GridModePreference.isGridMode())
        }, 400L)
    }

    /**
     * With items present, the switch goes through a scale-out animation, and
     * GridModeAnimationListener receives the target mode. An empty list switches at once.
     */
    fun switchGridModeWithAnimation(gridMode: Boolean) {
        if (noteListAdapter.itemCount != 0) {
            val scaleOut =
                AnimationUtils.loadAnimation(activity, R.anim.recyclerview_scale_out)
            scaleOut.interpolator = CubicEaseOutInterpolator()
            scaleOut.setAnimationListener(GridModeAnimationListener(this, gridMode))
            recyclerView.startAnimation(scaleOut)
        } else {
            onGridModeChanged(gridMode)
        }
    }

    /**
     * Swaps the layout manager, padding, item decoration and clip outline for the requested mode.
     * Each call creates a fresh NoteGridLayoutManager.
     */
    fun updateRecyclerViewLayoutManager(gridMode: Boolean) {
        Logger2.d(TAG, "updateRecyclerViewLayoutManager $gridMode")
        val topPadding =
            getResources().getDimensionPixelSize(R.dimen.miuix_theme_padding_base)
        val sidePadding =
            getResources().getDimensionPixelSize(R.dimen.miuix_theme_padding_horizontal_common)
        val decoration = itemDecoration
        if (gridMode) {
            // Grid mode uses half the side padding on each edge. For example, a side padding of 40
            // gives 20 left and 20 right.
            val halfPadding = sidePadding / 2
            horizontalPadding = halfPadding
            recyclerView.setPadding(halfPadding, topPadding, halfPadding, recyclerView.paddingBottom)
            // Removing before adding keeps exactly one copy of the decoration when grid mode is
            // applied repeatedly.
            recyclerView.removeItemDecoration(decoration)
            recyclerView.addItemDecoration(decoration)
            // Font level 2 drops the grid to one column. Any other level gives two columns.
            val columnCount = if (MiuixUIUtils.getFontLevel(getContext()) == 2) 1 else 2
            val manager = NoteGridLayoutManager(columnCount)
            gridLayoutManager = manager
            recyclerView.setLayoutManager(manager)
            gridLayoutManager!!.setAutoMeasureEnabled(false)
            springBackLayout!!.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val radius = getResources().getDimensionPixelOffset(
                        R.dimen.common_note_list_item_bg_radius
                    )
                    // The clip is inset by the full side and top padding. Its bottom extends one
                    // radius past the view, so only the top corners show rounding.
                    outline.setRoundRect(
                        sidePadding, topPadding, view.width - sidePadding,
                        view.height + radius, radius.toFloat()
                    )
                }
            })
            springBackLayout!!.setClipToOutline(true)
        } else {
            // List mode removes the decoration, uses the full side padding and a single column.
            // The outline is the same as in grid mode.
            recyclerView.removeItemDecoration(decoration)
            recyclerView.setPadding(sidePadding, topPadding, sidePadding, recyclerView.paddingBottom)
            val manager = NoteGridLayoutManager(1)
            gridLayoutManager = manager
            recyclerView.setLayoutManager(manager)
            springBackLayout!!.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val radius = getResources().getDimensionPixelOffset(
                        R.dimen.common_note_list_item_bg_radius
                    )
                    outline.setRoundRect(
                        sidePadding, topPadding, view.width - sidePadding,
                        view.height + radius, radius.toFloat()
                    )
                }
            })
            springBackLayout!!.setClipToOutline(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the fragment was recreated. onResume treats this as a possible
        // dark-mode toggle while a note was open.
        if (savedInstanceState != null) {
            hasToggledDarkMode = true
        }
        Logger2.d(TAG, "onCreate")
        // The channel key is spelled "homepage_gird_mode", and every post to it must use that
        // spelling. A non-Boolean value throws ClassCastException.
        LiveDataBus.get("homepage_gird_mode").observe(this) { gridMode ->
            switchGridModeWithAnimation(gridMode as Boolean)
        }
    }

    /**
     * Moves the empty-state view's top margin between the multi-window and normal dimensions
     * whenever the mode changes.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        val mEmptyStateView = emptyStateView
        if (mEmptyStateView != null) {
            val emptyStateLayoutParams = mEmptyStateView.layoutParams as ConstraintLayout.LayoutParams
            if (isInMultiWindowMode) {
                emptyStateLayoutParams.topMargin = getResources().getDimensionPixelSize(
                    R.dimen.phone_multi_screen_note_blank_view_margin_top
                )
            } else {
                emptyStateLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.phone_note_blank_view_margin_top)
            }
            emptyStateView!!.setLayoutParams(emptyStateLayoutParams)
        }
    }

    override fun onPause() {
        Trace.beginSection("PhoneNotePageFragment-onPause")
        super.onPause()
        val adapter = noteListAdapter
        // Both bind timestamps are reset to 0 when the page pauses.
        adapter.bindEndTime = 0L
        adapter.bindStartTime = 0L
        Logger2.d(TAG, "onPause")
        Trace.endSection()
    }

    override fun onResume() {
        Trace.beginSection("PhoneNotePageFragment-onResume")
        super.onResume()
        Logger2.d(TAG, "onResume")
        getActivity()
        val isGridMode = GridModePreference.isGridMode()
        // Phones re-sync with the stored preference when it differs from the adapter. Tablets keep
        // the single column set by onGridModeChanged.
        if (isGridMode != noteListAdapter.isGridMode && !DeviceCapabilities.isTablet()) {
            switchGridModeWithAnimation(isGridMode)
        }
        Logger2.d(
            TAG,
            "onResume clickedNotePosition = " + homeViewModel.clickedNotePosition
                    + " hasToggledDarkModeInDetail = "
                    + hasToggledDarkMode
        )
        val viewModel = homeViewModel
        // Applies only when a note was opened with scale-up and the fragment was recreated
        // meanwhile. Both values are cleared so the cancel happens once.
        if (viewModel.clickedNotePosition != -1 && hasToggledDarkMode) {
            hasToggledDarkMode = false
            viewModel.clickedNotePosition = -1
            cancelScaleUpDownAnimation()
        }
        Trace.endSection()
    }

    /**
     * Sets disableBackAnimation in the activity's scale-up/down data. Any exception is logged and
     * swallowed.
     */
    private fun cancelScaleUpDownAnimation() {
        Logger2.d(TAG, "cancelScaleUpDownAnimation")
        try {
            val data = Bundle()
            data.putBoolean("disableBackAnimation", true)
            ActivityOptionsHelper.updateScaleUpDownData(getActivity(), data)
        } catch (e: Exception) {
            Logger2.d(TAG, "cancelScaleUpDownAnimation failed, e: $e")
        }
    }

    final override fun onStart() {
        super.onStart()
        Logger2.d(TAG, "onStart")
        // Until StartupFlags.isEmptyNoteDeleted is true, every start spawns a named background
        // thread running the empty-note cleanup.
        if (!StartupFlags.isEmptyNoteDeleted) {
            Logger2.d(TAG, " onStart DeleteEmptyRunnable")
            val deleter = Thread(EmptyNoteCleaner.DeleteEmptyRunnable())
            deleter.setName("DeleteEmptyRunnable")
            deleter.start()
        }
        // Selection mode is left whenever the page becomes visible again.
        if (selectionManager != null && selectionManager!!.isInSelectionMode()) {
            selectionManager!!.exitSelectionMode()
        }
    }

    final override fun onViewInflated(view: View?, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        contentAddButton.setOnClickListener(addNoteClickListener)
        Logger2.d(TAG, "onViewInflated,observe data set via livedata")
        val startLoadTime = System.currentTimeMillis()
        // The observer is bound to this fragment's lifecycle. It is given the time captured just
        // before observation started.
        homeViewModel.noteListData.observe(this, NoteListDataObserver(this, startLoadTime))
    }

    companion object {

        @JvmStatic
        fun isScaleUpAnimAllowed(view: View?, activity: FragmentActivity?): Boolean {
            if (DeviceCapabilities.isTablet() || !TextUtils.isEmpty(Build.DEVICE) && (Build.DEVICE!!.equals(
                    "vangogh"
                ) || Build.DEVICE!!.equals("lime")
                        ) || view == null || !ActivityOptionsHelper.isSupportScaleUpDown() || ScreenUtils.isInSmallWindow(
                    activity
                )
            ) {
                return false
            }
            return true
        }
    }
}
