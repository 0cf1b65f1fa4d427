/*
 * Holds the home screen's UI state as LiveData pairs: a private mutable holder that setter methods
 * write, and a read-only view that the screen observes. Loader callbacks feed query results into
 * this state, so note list cursors reach listDataCursor and folder rows are sorted into a
 * three-section navigation menu. The note creation and opening methods build a NoteLoadDataEntity
 * and pass it to setSelectNote unless they return early, so observers of selectNoteLiveData
 * receive each new or opened note. Several creation paths read the stored folder id and may
 * rewrite it with setFolderId before publishing. Getters fall back to fixed defaults while a
 * holder has never been set.
 */
package com.miui.notes.home.viewmodel

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.google.gson.Gson
import com.miui.common.base.NoteLoadDataEntity
import com.miui.common.tool.RomUtils
import com.miui.floatwindow.feature.note.NoteOperationUtil
import com.miui.notes.NoteApp
import com.miui.notes.R
import com.miui.notes.adapter.BindContext
import com.miui.notes.assist.UnPeekLiveData
import com.miui.notes.cache.NoteCache
import com.miui.notes.constant.NoteConfig
import com.miui.notes.model.FolderModel
import com.miui.notes.model.MindEntity
import com.miui.notes.model.WorkingNote
import com.miui.notes.store.FolderStore
import com.miui.notes.store.NoteStore
import com.miui.notes.tool.util.CursorLoaderBuilder
import com.miui.richeditor.util.ResourceParser
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    companion object {
        private const val TAG = "HomeViewModel"

        /**
         * Values stored in the page-selected holder; getPageSelected reports NOTE_SELECTED while
         * nothing has been selected yet.
         */
        const val NOTE_SELECTED = 0
        const val TODO_SELECTED = 1

        // drag mode
        const val MODE_DRAG_START = 1
        const val MODE_DRAG_END = 0

        // record mode
        const val MODE_RECORD_START = 1
        const val MODE_RECORD_END = 0

        // multi mode
        const val MODE_ENTER_MULTI = 1 // enter multi mode
        const val MODE_EXIT_MULTI = 0 // exit multi mode
    }

    private val _windowsFocus = UnPeekLiveData<Boolean>()
    val windowsFocus: LiveData<Boolean> = _windowsFocus

    fun changeWindowsFocus(hasFocus: Boolean) {
        _windowsFocus.value = hasFocus
    }

    private val _showAddButtonLiveData = UnPeekLiveData<Boolean>()
    val showAddButtonLiveData: LiveData<Boolean> = _showAddButtonLiveData

    fun getAddButtonValue(): Boolean {
        // Reports true until setAddButtonVisible has been called at least once, so the add button
        // counts as visible by default.
        return showAddButtonLiveData.value ?: true
    }

    fun setAddButtonVisible(show: Boolean) {
        _showAddButtonLiveData.value = show
    }

    private val _noteMultiMode = UnPeekLiveData<Int>()
    val noteMultiModeLiveData: LiveData<Int> = _noteMultiMode

    fun changeMultiMode(mode: Int) {
        _noteMultiMode.value = mode
    }

    private val _searchMode = MutableLiveData<Boolean>()
    val searchMode: LiveData<Boolean> = _searchMode

    fun setSearchMode(isSearchMode: Boolean) {
        _searchMode.value = isSearchMode
    }

    fun isSearchMode(): Boolean {
        // Compared with true so that an unset holder (null) counts as not searching.
        return searchMode.value == true
    }

    private val _listDataCursor = MutableLiveData<Cursor?>()
    val listDataCursor: LiveData<Cursor?> = _listDataCursor

    /**
     * Results arrive asynchronously through the callback below, so listDataCursor updates some
     * time after this call returns, not during it.
     */
    fun startQuery(loaderManager: LoaderManager, folderId: Long, bindContext: BindContext, requestCode: Int) {
        NoteStore.query(loaderManager,
            folderId,
            bindContext,
            requestCode,
            object : CursorLoaderBuilder.DefaultLoaderCallbacks() {

                override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
                    val loaderId = loader.id
                    // Only loader ids 0, 1 and 3 may publish a cursor; results from any other id
                    // are ignored.
                    if (loaderId == 0 || loaderId == 1 || loaderId == 3) {
                        // Id 1 is dropped while searching and id 0 is dropped while not searching,
                        // and id 3 passes in both modes. For example, with search mode on, id 0
                        // publishes, id 1 returns here, and id 3 publishes.
                        if (loaderId == 1 && isSearchMode() || loaderId == 0 && !isSearchMode()) {
                            return
                        }
                        // A cursor that is already closed is never handed to observers, and the
                        // previous value is kept instead.
                        if (!data.isClosed) {
                            _listDataCursor.value = data
                        }
                    }
                }

            })
    }

    private val _dragMode = MutableLiveData<Int>()
    val dragModeLiveData: LiveData<Int> = _dragMode

    /**
     * 拖拽状态切换时的回调
     * @param mode 拖动的类型，值：[MODE_DRAG_START] 或 [MODE_DRAG_END]
     *
     */
    fun changeDragMode(mode: Int) {
        _dragMode.value = mode
    }

    private val _vpScrollableStatus = MutableLiveData<Boolean>()
    val vpScrollableStatusLiveData: LiveData<Boolean> = _vpScrollableStatus

    fun setVpScrollable(scrollable: Boolean) {
        _vpScrollableStatus.value = scrollable
    }

    private val _currentItem = UnPeekLiveData<Int>()
    val currentItemLiveData: LiveData<Int> = _currentItem

    fun setCurrentItem(current: Int) {
        _currentItem.value = current
    }

    private val _pageSelected = UnPeekLiveData<Int>()
    val pageSelectedLiveData: LiveData<Int> = _pageSelected

    fun getPageSelected(): Int {
        return pageSelectedLiveData.value ?: NOTE_SELECTED
    }

    fun selectPage(mode: Int) {
        _pageSelected.value = mode
    }

    private val _toHomeFromOutMode = UnPeekLiveData<Boolean>()
    val toHomeFromOutMode: LiveData<Boolean> = _toHomeFromOutMode

    fun setToHomeFromOutMode(state: Boolean) {
        _toHomeFromOutMode.value = state
    }

    fun getToHomeFromOutModeData(): Boolean {
        return _toHomeFromOutMode.value ?: false
    }

    private val _toDetailResult = UnPeekLiveData<Boolean>()
    val toDetailResult: LiveData<Boolean> = _toDetailResult

    fun toDetailResultCallback() {
        _toDetailResult.value = true
    }

    private val _editStatus = UnPeekLiveData<Boolean>()
    val editStatus: LiveData<Boolean> = _editStatus

    fun setEditStatus(edit: Boolean) {
        _editStatus.value = edit
    }

    fun isInEditStatus(): Boolean {
        return editStatus.value ?: false
    }

    private val _keyBoardShowStatus = UnPeekLiveData<Boolean>()
    val keyBoardShowStatus: LiveData<Boolean> = _keyBoardShowStatus

    fun setKeyBoardShowStatus(show: Boolean) {
        _keyBoardShowStatus.value = show
    }

    fun isShowKeyBoard(): Boolean {
        return keyBoardShowStatus.value ?: false
    }

    private val _toEditModeLiveData = UnPeekLiveData<Boolean>()
    val toEditModeLiveData: LiveData<Boolean> = _toEditModeLiveData

    fun setEditMode() {
        _toEditModeLiveData.value = true
    }

    private val _toFolderListLiveData = UnPeekLiveData<Boolean>()
    val toFolderListLiveData: LiveData<Boolean> = _toFolderListLiveData

    fun setToFolderList() {
        _toFolderListLiveData.value = true
    }

    private val _keyboardChange = UnPeekLiveData<Boolean>()
    val keyboardChange: LiveData<Boolean> = _keyboardChange
    /**
     * Writes back the current value, or false when there is none.
     */
    fun setKeyboardChange() {
        _keyboardChange.value = _keyboardChange.value ?: false
    }

    private val _naviMenuData = MutableLiveData<NavigationMenuData?>()
    val naviMenuData : LiveData<NavigationMenuData?> = _naviMenuData

    fun loadNavigationMenuData(loaderManager: LoaderManager, requestCode: Int) {
        // The query is started inside viewModelScope, so the launch is tied to this ViewModel's
        // lifetime.
        viewModelScope.launch {
            FolderStore.query(loaderManager, 5, requestCode, object : CursorLoaderBuilder.DefaultLoaderCallbacks() {
                override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                    super.onLoadFinished(loader, data)
                    // A null cursor leaves the previous menu data unchanged rather than clearing
                    // it.
                    if (data != null){
                        _naviMenuData.value = dealFolderData(data)
                    }
                }
            })
        }
    }

    /**
     * Splits folder rows into pinned, regular and "other" lists and wraps each in a titled
     * NavigationFolderMenu. The cursor is not closed here. An empty cursor still yields all three
     * sections, each with an empty list.
     */
    private fun dealFolderData(query: Cursor): NavigationMenuData {
        val pinList = mutableListOf<FolderModel>()
        val noteList = mutableListOf<FolderModel>()
        val otherList = ArrayList<FolderModel>(2)
        if (query.count > 0) {
            // Rewinds before the loop so every row is read, whatever position an earlier reader
            // left the cursor at.
            query.moveToPosition(-1)
            while (query.moveToNext()) {
                val folderModel = FolderStore.parsePartFieldsWithMenu(query)
                val stickAt = folderModel.stickAt > 0
                if (folderModel.id == 0L) {
                    // Id 0 is inserted at the front and id -3 is appended, so 0 always precedes -3
                    // in the other list whatever order the rows arrive in.
                    otherList.add(0, folderModel)
                } else if (folderModel.id == -3L) {
                    otherList.add(folderModel)
                } else {
                    // Any folder with stickAt greater than zero is pinned; zero or negative values
                    // go to the regular list.
                    if (stickAt) {
                        pinList.add(folderModel)
                    } else {
                        noteList.add(folderModel)
                    }
                }
            }
        }
        // Section titles are read from string resources of the application instance each time this
        // runs.
        return NavigationMenuData(NavigationFolderMenu(NoteApp.getInstance().resources.getString(R.string.foler_pinned), pinList),
            NavigationFolderMenu(NoteApp.getInstance().resources.getString(R.string.folder_note), noteList),
            NavigationFolderMenu(NoteApp.getInstance().resources.getString(R.string.folder_other), otherList))
    }

    private val _selectNoteLiveData = MutableLiveData<SelectNoteData?>()
    val selectNoteLiveData: LiveData<SelectNoteData?> = _selectNoteLiveData

    /**
     * 设置选择的便签
     *
     * @param entity 选择的便签
     */
    fun setSelectNote(entity: NoteLoadDataEntity?, openDetail: Boolean = true) {
        Log.d("PadNotePageFragment", "setSelectNote" + entity?.noteId + "  open:" + openDetail)
        // setValue must be called on the main thread; postSelectNote below is the variant for
        // other threads.
        _selectNoteLiveData.value = SelectNoteData(entity, openDetail)
    }

    fun postSelectNote(entity: NoteLoadDataEntity, openDetail: Boolean = true) {
        // postValue delivers on the main thread later, so a getSelectedNote call right after this
        // may still return the previous entity.
        _selectNoteLiveData.postValue(SelectNoteData(entity, openDetail))
    }

    fun getSelectedNote(): NoteLoadDataEntity? {
        return selectNoteLiveData.value?.entity
    }

    fun refreshFolderName(loaderManager: LoaderManager) {
        // Uses the fixed loader id 13, which is destroyed after its single result so that a later
        // call starts a fresh load.
        FolderStore.query(loaderManager, 1, 13, object : CursorLoaderBuilder.DefaultLoaderCallbacks() {
            override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
                FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), cursor)
                // The cursor is closed before the loader is destroyed, once the folder names have
                // been read from it.
                cursor.close()
                loaderManager.destroyLoader(13)
            }
        })
    }

    private val _folderId = MutableLiveData<Long>()
    val folderIdLiveData : LiveData<Long> = _folderId
    fun setFolderId(id : Long) {
        _folderId.value = id
    }

    fun getFolderId() : Long {
        // Falls back to NoteConfig's default folder id until setFolderId has stored a value.
        return folderIdLiveData.value ?: NoteConfig.getDefaultFolderId()
    }

    private val _intent = MutableLiveData<Intent>()
    val intent : LiveData<Intent> = _intent
    fun setIntent(i: Intent) {
        _intent.value = i
    }

    private val _clearCoverFlag = UnPeekLiveData<Boolean>()
    val clearCoverFlag : LiveData<Boolean> = _clearCoverFlag
    fun clearCover(flag: Boolean) {
        _clearCoverFlag.value = flag
    }

    // 拖拽便签移动后，是否需要对文件夹列表刷新
    private val _moveToFolderNotifyLiveData = UnPeekLiveData<MoveToFolderNotifyData>()
    val moveToFolderNotifyLiveData: LiveData<MoveToFolderNotifyData> = _moveToFolderNotifyLiveData
    fun setMoveToFolderNotifyData(fd: MoveToFolderNotifyData) {
        _moveToFolderNotifyLiveData.value = fd
    }

    private val _searchOnFocusLiveData = UnPeekLiveData<Boolean>()
    val searchOnFocusLiveData: LiveData<Boolean> = _searchOnFocusLiveData
    fun searchOnFocus(focus: Boolean) {
        _searchOnFocusLiveData.value = focus
    }

    private val _hideNoteLiveDate = UnPeekLiveData<Long>()
    val hideNoteLiveData: LiveData<Long> = _hideNoteLiveDate
    fun hideNote(hide: Long) {
        _hideNoteLiveDate.value = hide
    }

    private val _unHideNoteLiveDate = UnPeekLiveData<Long>()
    val unHideNoteLiveData: LiveData<Long> = _unHideNoteLiveDate
    fun unHideNote(unHide: Long) {
        _unHideNoteLiveDate.value = unHide
    }

    /**
     * Type 0 creates a text note and type 1 a mind note; any other value does nothing. The type 1
     * path calls createMindNote(bundle) directly, so it skips the multi-mode check made by the
     * no-argument createMindNote.
     */
    fun createNoteFromShortCut(type: Int){
        when(type) {
            0 -> createNormalNote()
            1 -> {
                // Content type 1 on fold devices and 0 elsewhere; createMindNote turns 0 into
                // isMap = true.
                val contentType = if (RomUtils.isFoldDevice()) 1 else 0
                val bundle = Bundle().apply {
                    putString("note_title", "")
                    putInt("mind_content_type", contentType)
                    putInt("widget_id", AppWidgetManager.INVALID_APPWIDGET_ID)
                    putInt("widget_type", -1)
                }
                createMindNote(bundle)
            }
            else -> {}
        }
    }

    /**
     * 新建思维导图
     */
    fun createMindNote(bundle: Bundle) {
        val title = bundle.getString("note_title")
        // Bundle.getInt returns 0 for a missing key and getString returns null, so a bare bundle
        // produces a map-type note with an empty title and widget values of 0.
        val contentType = bundle.getInt("mind_content_type")
        val widgetId = bundle.getInt("widget_id")
        val widgetType = bundle.getInt("widget_type")

        var folderId = getFolderId()
        // Folders that are not custom are replaced by 0 for the stored note. The entity published
        // below still carries getFolderId(), not this local value.
        if (!FolderModel.isCustomFolder(folderId)) {
            folderId = 0L
        }
        val isMap = contentType == 0
        val mindEntity = MindEntity(isMap, if (TextUtils.isEmpty(title)) "" else title, "", "")
        val bgId = ResourceParser.getDefaultBgId(NoteApp.getInstance())
        val note = WorkingNote.createEmptyMindNote(folderId, widgetId, widgetType, bgId)
        note.setWorkingTitle(if (TextUtils.isEmpty(title)) "" else title)
        note.setWorkingText("")
        note.setWorkingMindContent(mindEntity.toNoteContent())
        // The selection is published only when createNoteByPad reports success; on failure nothing
        // observable changes.
        if (note.createNoteByPad(true)) {
            setSelectNote(
                NoteLoadDataEntity(
                    note.noteId, getFolderId(), "",
                    1, System.currentTimeMillis(), contentType, 1,
                    note.title, false, note.widgetId, note.widgetType
                )
            )
        }
    }

    /**
     * 新建手写笔记
     * @param fromStylus 是否是通过触控笔连接屏幕自动新建
     */
    fun createHandWriteNote(fromStylus: Boolean) {
        //上一条笔记是空的手写笔记，不再新建，切换到编辑状态
        if (TextUtils.equals(checkLastEmptyNoteType(), "handwrite")) {
            setEditMode()
            return
        }

        var folderId = getFolderId()
        // Stored folder id -4097 is passed on as 0. The stored value itself is left as it is
        // unless the stylus branch below overwrites it.
        if (folderId == -4097L) {
            folderId = 0L
        }
        if (fromStylus) {
            // 通过触控笔连接屏幕新建
            folderId = -8L
            // Unlike the -4097 case, the stylus case also stores -8 as the current folder, so
            // later getFolderId calls return -8.
            setFolderId(folderId)
        }
        // Note id -2 with type 2 is the entity shape this method publishes; it opens the detail
        // directly, because openDetail is true.
        setSelectNote(NoteLoadDataEntity(-2L, folderId, "", 2, System.currentTimeMillis(), false), true)
    }

    fun createNormalNote() {
        if (_noteMultiMode.value == MODE_ENTER_MULTI) {
            Log.i(TAG, "cannot create note in actionMode")
            return
        }
        // Fills the full overload with defaults: no widget id, widget type -1, not from a float
        // window, and no call data.
        createNormalNote(false, AppWidgetManager.INVALID_APPWIDGET_ID, -1, null, 0L, null)
    }

    fun createMindNote() {
        if (_noteMultiMode.value == MODE_ENTER_MULTI) {
            Log.i(TAG, "cannot create mind note in actionMode")
            return
        }

        // Same bundle as the type 1 shortcut path, built here only after the multi-mode check has
        // passed.
        val contentType = if (RomUtils.isFoldDevice()) 1 else 0
        val bundle = Bundle().apply {
            putString("note_title", "")
            putInt("mind_content_type", contentType)
            putInt("widget_id", AppWidgetManager.INVALID_APPWIDGET_ID)
            putInt("widget_type", -1)
        }
        createMindNote(bundle)
    }

    /**
     * 检查当前选中的笔记是否为空笔记
     * @return 选中的笔记为空时返回其类型，否则返回空字符串
     */
    fun checkLastEmptyNoteType(): String {
        // Holds the selected note's id despite the local name; with no selection the query is
        // skipped and "" is returned.
        val folderId = getSelectedNote()?.noteId
        if (folderId != null) {
            val lastEmptyNoteCursor = NoteStore.queryEmpty(NoteApp.getInstance(), folderId)
            if (lastEmptyNoteCursor != null && lastEmptyNoteCursor.count > 0) {
                lastEmptyNoteCursor.moveToPosition(0)
                // The type is taken from the first column of the first row; any further rows are
                // ignored.
                val lastEmptyNoteType = lastEmptyNoteCursor.getString(0)
                Log.d(TAG, "LastEmptyNoteType:" + lastEmptyNoteType)
                lastEmptyNoteCursor.close()
                return lastEmptyNoteType
            }
            // The cursor is closed on the no-row path as well as on the return path above; a null
            // cursor is skipped by the safe call.
            lastEmptyNoteCursor?.close()
        }
        return ""
    }

    /**
     * 新建文本便签
     *
     * @param fromFloatWindow 是否是小窗模式下新建便签
     * @param widgetId          桌面挂件id
     * @param widgetType        桌面挂件类型
     * @param phoneNum          通话记录保存的电话号码
     * @param callDate          通话记录日期
     * @param contactName       本地通讯录上对应的联系人名
     */
    fun createNormalNote(fromFloatWindow: Boolean, widgetId: Int, widgetType: Int, phoneNum: String?, callDate: Long, contactName: String?) {
        val folderId = getFolderId()
        // A special folder is replaced by -4097 in the stored folder id, while the local folderId
        // keeps the old value for the check below.
        if (FolderModel.isSpecialFolder(folderId)) {
            setFolderId(-4097L)
        }
        // Worked cases: stored -4097 passes 0, a special folder passes 0 and stores -4097, and any
        // other folder is passed through unchanged.
        val passFolderId = if (folderId == -4097L || FolderModel.isSpecialFolder(folderId)) {
            0L
        } else {
            folderId
        }
        setSelectNote(NoteLoadDataEntity(-2L, passFolderId, "", 0, System.currentTimeMillis(), widgetId, widgetType,
            fromFloatWindow, phoneNum, callDate, contactName))
    }

    fun onOpenNote(folderId: Long, noteCache: NoteCache, searchText: String?) {
        // Content type 5 opens as type 1 with a map or non-map flag, content type 6 opens as type
        // 2 stamped with the current time, and every other content type opens as type 0 with the
        // note's updatedAt.
        val entity = if (noteCache.noteContentType == 5) {
            var isMap = true
            val mindJson = noteCache.note.mindContent
            if (!TextUtils.isEmpty(mindJson)) {
                // Drops the first 15 characters of the stored mind content before parsing the rest
                // as JSON into MindEntity.
                val mindEntity = Gson().fromJson(mindJson.substring(15), MindEntity::class.java)
                // isMap stays true when the mind content is empty, so such a note opens as file
                // type 0.
                isMap = mindEntity.isMap
            }
            val file = if (isMap) {
                0
            } else {
                1
            }
            NoteLoadDataEntity(
                noteCache.note.id, folderId, searchText,
                1, noteCache.note.updatedAt, file, 1,
                noteCache.note.title, false
            )
        } else if (noteCache.noteContentType == 6) {
            NoteLoadDataEntity(
                noteCache.note.id, folderId, searchText,
                2,  System.currentTimeMillis(),
                false
            )
        } else {
            NoteLoadDataEntity(
                noteCache.note.id, folderId, searchText,
                0, noteCache.note.updatedAt,
                false
            )
        }
        // Set after the entity has been built so that it applies to all three branches before the
        // selection is published.
        entity.mHasNewStyle = NoteOperationUtil.hasNewStyle(noteCache.note.snippet)
        setSelectNote(entity)
    }

    /**
     * 通过Intent新建便签
     */
    fun createNoteFromIntent(intent: Intent) {
        // Each extra has a default: an invalid widget id, widget type -1, not from a float window,
        // and call date 0. Missing phone number and contact name extras arrive as null.
        val widgetId = intent.getIntExtra("com.miui.notes.widget_id", AppWidgetManager.INVALID_APPWIDGET_ID)
        val widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1)
        val isFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false)
        val callDate = intent.getLongExtra("com.miui.notes.call_date", 0L)
        intent.getBooleanExtra("isFromOuterIntent", false)
        createNormalNote(isFromFloatWindow, widgetId, widgetType, intent.getStringExtra("android.intent.extra.PHONE_NUMBER"), callDate, intent.getStringExtra("com.miui.notes.contact_name"))
    }
}
