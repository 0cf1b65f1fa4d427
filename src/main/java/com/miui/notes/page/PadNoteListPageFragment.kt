/*
 * Runs the tablet note list page: it reacts to view-model data, keeps one note selected, opens the
 * matching detail screen, and switches the list between a grid and a single column. A new notes
 * cursor reaches checkSelectedNote, which keeps, replaces or clears the selection through
 * homeViewModel.selectNote. The selectedNoteData observer then passes the entity to
 * openDetailFragment, which picks a fragment class and navigates to it. Navigator mode changes and
 * configuration changes update the adapter's compact flag, the empty view, the header and the
 * recycler layout. Search and share intents, Ctrl shortcuts, drag of selected notes and action
 * results go through their own handlers.
 */
package com.miui.notes.page

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.ActionMode
import android.view.KeyEvent
import android.view.View
import android.view.ViewOutlineProvider
import androidx.fragment.app.Fragment
import app.NotesApplication
import base.BaseActivity
import bus.EventBus
import com.google.gson.Gson
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager
import com.miui.notes.R
import com.miui.notes.bridge.NoteBridge
import com.miui.notes.model.MindEntity
import com.miui.notes.provider.NoteEntityContract
import com.miui.notes.store.NoteColumns
import com.miui.pad.feature.notes.mindnote.PadWebMindNoteFragment
import com.miui.pad.feature.notes.multihandwrite.CreationEditActivity
import com.miui.pad.feature.notes.multihandwrite.PadMultiHandWriteFragment
import com.xiaomi.mirror.widget.MiuiDragShadowBuilder
import detail.PadNoteDetailFragment
import device.DeviceUtils
import device.FeatureFlags
import entity.NoteEntity
import image.ImageLoader
import item.NoteItem
import logging.AppLog
import navigation.FolderNavInfo
import prefs.PreferenceUtils
import resources.NoteStrings
import stats.StatsReporter
import stats.StatsState
import utils.ClickUtils
import utils.EditorConfig
import utils.EventTracker
import java.util.HashMap
import java.util.Objects
import miui.os.Build
import miuix.appcompat.app.ActionBar
import miuix.navigator.NavigationActionBarStrategy
import miuix.navigator.Navigator
import miuix.navigator.NavigatorFragmentListener
import miuix.navigator.NavigatorImpl
import miuix.navigator.NavigatorStrategy
import miuix.navigator.navigatorinfo.UpdateDetailFragmentNavInfo

open class PadNoteListPageFragment : BaseNoteListPageFragment(),
    NavigatorFragmentListener {
    var hasPendingUpdate = false
    /**
     * Holds -2L when no note is waiting. handleActionResult opens this id for request 5102 when
     * the selection is empty, then resets it to -2L.
     */
    var pendingNoteId = -2L
    /**
     * Starts at 0, so in pad mode the first configuration change with a positive density resizes
     * the folder list. Later changes resize it only when the density differs from this stored
     * value.
     */
    var lastDensity = 0f
    /**
     * Saved under "isNightModeChange" and restored in onCreate; onResponsiveLayout refreshes it on
     * page 0.
     */
    var lastNightMode = false

    /**
     * Never reassigned. openNoteFromClick compares the clicked note id against this value and
     * returns early on a match unless the mode is C.
     */
    val lastSelectId: Long? = 0L
    var pendingState = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the private-note flag on every creation; onResume clears it again each time the
        // page returns.
        PreferenceUtils.putBoolean("is_in_private_note", false)

        // A non-null bundle means the fragment is being recreated, so the night-mode value saved
        // by onSaveInstanceState wins over a fresh device query.
        if (savedInstanceState != null) {
            lastNightMode = savedInstanceState.getBoolean("isNightModeChange")
        } else {
            lastNightMode = DeviceUtils.isNightMode()
        }
        AppLog.debug(TAG, "NotePage onCreate savedInstanceState:" + (savedInstanceState != null))
        EventBus.get("homepage_array_way").e(this) {
            // Re-applies the grid or list layout with animate true, which in the grid case also
            // lets updateGridMode request navigator focus.
            updateGridMode(true)
        }
        EventBus.get("exit_list_multi").e(this) {
            // Drops any multi-selection when the "exit_list_multi" channel fires.
            selectionHelper?.clearSelection()
        }
    }

    override fun clearPageObservers() {
        // Shares its teardown with onDestroyView, so both paths release the same observers.
        releaseDataObservers()
    }

    override fun onDestroyView() {
        // Releases the data observers before the base class tears down the view.
        releaseDataObservers()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AppLog.debug(TAG, "onResume")
        PreferenceUtils.putBoolean("is_in_private_note", false)
        // Only a selected note of type 3 is re-selected, and only while the content pane is
        // closed. The second argument is true outside mode C, the same value the other selectNote
        // calls pass.
        val selected = homeViewModel.getSelectedNote()
        if (selected != null && selected.type == 3 && !Navigator.get(this).isContentOpen) {
            AppLog.debug(TAG, "onResume: trigger navigation for selected handwrite note")
            homeViewModel.selectNote(
                selected,
                Navigator.get(this).navigationMode != Navigator.Mode.C,
                false
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Any selection is dropped whenever the page pauses, so a resumed page starts with nothing
        // selected.
        selectionHelper?.clearSelection()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isNightModeChange", lastNightMode)
        AppLog.debug(TAG, "onSaveInstanceState lastNightMode: $lastNightMode")
    }

    override fun onUpdateArguments(arguments: Bundle?) {
        super.onUpdateArguments(arguments)
        AppLog.debug(TAG, "NotePage onUpdateArguments:$arguments")
        // "data_id" carries a folder id. onFolderChanged runs only when it differs from the
        // current folder, but updateFolderId is called either way. Example: current folder 5,
        // data_id 5 → only updateFolderId(5) runs.
        if (arguments != null && arguments.containsKey("data_id")) {
            val dataIdOld = arguments.getLong("data_id")
            StatsState.entryDataId = dataIdOld
            if (homeViewModel.getCurrentFolderId() != dataIdOld) {
                BaseNoteListPageFragment.onFolderChanged()
            }
            homeViewModel.updateFolderId(dataIdOld)
        }
        // Runs even when the bundle is null or has no "data_id".
        selectionHelper?.clearSelection()
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        // The header and layout are set before the observers are attached, so the first delivered
        // values find the recycler already configured.
        updateHeaderVisibility()
        AppLog.debug(TAG, "onViewInflated")
        updateGridMode(true)
        homeViewModel.folderIdData.e(viewLifecycleOwner) { fId ->
            AppLog.debug(TAG, "observeNoteFolder:$fId")
        }
        homeViewModel.selectedNoteData.e(viewLifecycleOwner) { state ->
            openDetailFragment(state?.entity)
        }
        homeViewModel.notesData.e(viewLifecycleOwner) { cursor ->
            if (cursor != null) {
                checkSelectedNote(cursor)
            }
        }
        AppLog.debug(TAG, "observe page switch")
        homeViewModel.curPageData.e(viewLifecycleOwner) {
            updateEmptyView()
        }
        homeViewModel.pageStateData.e(viewLifecycleOwner) {
            updateHeaderVisibility()
        }
        homeViewModel.searchResultData.e(viewLifecycleOwner) {
            // A new search result redraws every row; the adapter must already exist here.
            adapter!!.notifyDataSetChanged()
        }
        homeViewModel.actionModeData.e(viewLifecycleOwner) {
            updateEmptyView()
        }
    }


    override fun onDestroyActionMode(mode: ActionMode) {
        val intent = homeViewModel.searchIntentData.d()
        // Only an intent carrying the search action is swapped for ACTION_MAIN, so a later read of
        // searchIntentData no longer returns the search action. The swap happens before super ends
        // the action mode.
        if (intent != null && "com.miui.notes.action.SEARCH" == intent.action) {
            AppLog.debug(TAG, "onDestroySearchMode change homeViewModel intent")
            homeViewModel.searchIntentData.k(Intent(Intent.ACTION_MAIN))
        }
        super.onDestroyActionMode(mode)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLog.debug(TAG, "onConfigurationChanged")
        if (FeatureFlags.isPadMode()) {
            val density = resources.displayMetrics.density
            var gridMode = false
            if (FeatureFlags.isPadMode()) {
                // The grid is used only when the stored homepage array preference is 1; any other
                // value, including the default 0, keeps the list.
                if (PreferenceUtils.getInt(0, "pref_key_note_homepage_array") == 1) {
                    gridMode = true
                }
            }
            // Rebuilds the layout manager, padding and card outline on every configuration change
            // in pad mode, whatever the density.
            applyRecyclerLayout(gridMode)
            // isAdded guards the context!! below, which would throw if the fragment were detached.
            if (lastDensity != density && isAdded) {
                lastDensity = density
                val folderListHeight =
                    context!!.resources.getDimensionPixelSize(R.dimen.pad_folder_list_height)
                val container = folderListContainer
                if (container != null) {
                    val layoutParams = container.layoutParams
                    // Re-applies the folder list height from the dimension, which is resolved
                    // again for the new density.
                    layoutParams.height = folderListHeight
                    container.layoutParams = layoutParams
                }
                val folderList = folderRecyclerView
                if (folderList != null) {
                    // Setting the same adapter again makes the folder list rebind its rows at the
                    // new density.
                    folderList.adapter = folderAdapter
                }
                if (isAdded) {
                    recyclerView!!.recycledViewPool.a()
                }
            }
        }
    }

    override fun onResponsiveLayout(newConfig: Configuration, sc: o20.e_2, change: Boolean) {
        super.onResponsiveLayout(newConfig, sc, change)
        AppLog.debug(
            TAG, "onResponsiveLayout,sc:" + sc.b + " C mode:" + (Navigator.get(this)
                .navigationMode == Navigator.Mode.C) + " change:" + change
        )
        if (FeatureFlags.isPadMode()) {
            // In pad mode the empty view and the adapter's compact flag follow the navigator mode
            // after each responsive change; notifyDataSetChanged redraws every row with the new
            // flag.
            updateEmptyView()
            val isCompactMode = Navigator.get(this).navigationMode == Navigator.Mode.C
            adapter!!.isCompactMode = isCompactMode
            adapter!!.notifyDataSetChanged()
        }
        val mode = homeViewModel.getCurrentPage()
        AppLog.debug(TAG, "forceShowContent $mode")
        val isNightMode: Boolean = DeviceUtils.isNightMode()
        if (mode == 0) {
            // The night-mode value is read now but stored in a posted message, so the field
            // changes on a later turn of the message loop. The store happens only when the current
            // page is 0.
            handler.post {
                lastNightMode = isNightMode
            }
        }
    }

    override fun openNoteFromClick(view: View) {
        // Maps the clicked view back to its layout position, which is also reported as "location"
        // in search stats.
        val position: Int = recyclerView!!.getChildLayoutPosition(view)

        val adapterItem = adapter!!.getItem(position)
        // Only an item whose b field is 0 opens; a null item or any other value does nothing.
        if (adapterItem != null && adapterItem.b == 0) {
            ImageLoader.pendingItem = adapterItem.o()

            val noteItem = adapterItem.c as NoteItem
            val itemID = noteItem.note.id
            val mode = Navigator.get(this).navigationMode
            Log.d(
                TAG,
                "openNoteFromClick: ," + "LastSelectID:" + lastSelectId + ",CurrentSelectID:" + itemID + ",CurrentSelectMode:" + mode
            )
            // A click on the note already held in lastSelectId is ignored outside mode C, so the
            // same detail is not reopened.
            if (Objects.equals(lastSelectId, itemID) && mode != Navigator.Mode.C) return
            var snippet: String? = null
            // Search ranges are attached only for AI search with a stored result for this id.
            // Otherwise they are cleared, so ranges from an earlier search are not reused.
            if (homeViewModel.isAiSearch() && searchHelper.getResult(itemID) != null) {
                noteItem.searchRanges = searchHelper.getResult(itemID).ranges
            } else {
                noteItem.searchRanges = null
            }
            val parentId: Long = homeViewModel.getCurrentFolderId()
            // An empty query leaves snippet null, so the entity carries no search text.
            if (!TextUtils.isEmpty(searchHelper.query)) {
                snippet = searchHelper.query
            }
            val noteEntity: NoteEntity
            // Note types map to entity types: 5 → 1 (mind), 6 → 2, 7 → 3, anything else → 0. Types
            // 6 and 7 use the current time instead of the note's modified date. Example: a type 7
            // note clicked now gets type 3 and a timestamp of System.currentTimeMillis().
            if (noteItem.getNoteType() == 5) {
                val mindContent: String? = noteItem.note.mindContent
                val isMap: Int
                // Empty or unprefixed mind content counts as a map. The flag passed on is isMap
                // xor 1, e.g. a map gives 0 and a non-map gives 1, matching isOldVersionMindMap
                // in loadEntityFromCursor.
                if (!TextUtils.isEmpty(mindContent) && mindContent!!.startsWith("<MiMind Prdfix>")) {
                    // Parses the JSON after the prefix; the constructor below receives the flag
                    // (isMap xor 1), the fixed value 1 and the note's title.
                    val mm: MindEntity = Gson().fromJson(
                        mindContent!!.substring(
                            "<MiMind Prdfix>".length
                        ), MindEntity::class.java
                    )
                    isMap =
                        if (mm.isMap) 1 else 0
                } else {
                    isMap = 1
                }
                noteEntity = NoteEntity(
                    noteItem.note.id,
                    parentId,
                    snippet,
                    1,
                    noteItem.note.modifiedDate,
                    isMap xor 1,
                    1,
                    noteItem.note.title,
                    noteItem.searchRanges
                )
            } else if (noteItem.getNoteType() == 6) {
                noteEntity = NoteEntity(
                    noteItem.note.id,
                    parentId,
                    snippet,
                    2,
                    System.currentTimeMillis(),
                    noteItem.searchRanges
                )
            } else if (noteItem.getNoteType() == 7) {
                noteEntity = NoteEntity(
                    noteItem.note.id,
                    parentId,
                    snippet,
                    3,
                    System.currentTimeMillis(),
                    noteItem.searchRanges
                )
            } else {
                noteEntity = NoteEntity(
                    noteItem.note.id,
                    parentId,
                    snippet,
                    0,
                    noteItem.note.modifiedDate,
                    noteItem.searchRanges
                )
            }
            val content: String? = noteItem.note.content
            if (content != null && content.length != 0) {
                // Non-empty content sets isNewFormat from zx.d0_2.z with the "<new-format/>"
                // marker; null or empty content sets it to false.
                noteEntity.isNewFormat = zx.d0_2.z(content, "<new-format/>", false)
            } else {
                noteEntity.isNewFormat = false
            }
            // This single-argument selectNote differs from the three-argument calls used
            // elsewhere; the detail opens through the selectedNoteData observer.
            homeViewModel.selectNote(noteEntity)
            if (homeViewModel.isSearchMode()) {
                AppLog.debug(TAG, "openNoteFromClick in search mode")
                // The stats map holds the adapter's content count, the raw query (possibly null),
                // the clicked position and whether AI search is on. Example: a click on the third
                // result gives location "2".
                val queryText: String = "" + adapter!!.getContentCount()
                val searchQueryText: String? = searchHelper.query
                val isAI: String = homeViewModel.isAiSearch().toString()
                val map = HashMap<String, String?>()
                val packageName: String = NotesApplication.getInstance().packageName
                map["apk"] = packageName
                map["content_text_count"] = queryText
                map["search_query_text"] = searchQueryText
                map["location"] = position.toString()
                map["is_ai"] = isAI
                StatsReporter.reportEvent("729.33.0.1.38434", map)
                Log.d("NoteAppStat", "reportNoteSearchResultPositiveClickEvent: ")
            }
        }
    }

    /**
     * Reads the grid preference (only in pad mode; otherwise always list) and always pushes it to
     * the adapter. When gridModeData (null counted as false) already matches, only
     * applyRecyclerLayout runs. When it differs, this method rebuilds the layout itself, stores
     * the new value in gridModeData and installs a navigator strategy for that mode. Requires
     * adapter, recyclerView and cardContainer to exist, so it must run after the view is inflated.
     */
    fun updateGridMode(animate: Boolean) {
        AppLog.debug(TAG, "updateGridMode $animate")
        val gridMode: Boolean = if (FeatureFlags.isPadMode()) {
            PreferenceUtils.getInt(
                0,
                "pref_key_note_homepage_array"
            ) == 1
        } else {
            false
        }
        this.adapter!!.isGridMode = gridMode
        val currentGridMode = homeViewModel.gridModeData.d()
        // Comparing against the stored value decides whether the navigator strategy must change,
        // which applyRecyclerLayout never touches.
        if ((currentGridMode ?: false) != gridMode) {
            val deviceType = getResponsiveState().b
            val currentMode: Navigator.Mode? = Navigator.get(this).navigationMode

            val cardViewPaddingHorizontal: Int =
                resources.getDimensionPixelSize(R.dimen.miuix_theme_padding_base)
            val cardViewPaddingVertical: Int =
                resources.getDimensionPixelSize(R.dimen.page_horizontal_padding)
            AppLog.debug(
                TAG, "updateRecyclerViewGridMode gridMode:$gridMode"
                        + " getResponsiveState().getType():" + getResponsiveState().b + " Mode" + ":" + currentMode
            )
            if (gridMode) {
                val manager = gridLayoutManager
                // The grid strategy (C for compact and regular, NLC for large) is installed only
                // when there is no layout manager yet or the current one has at most one column.
                // Focus is requested only when animate is true.
                if (manager == null || manager.columnCount <= 1) {
                    if (animate) {
                        Navigator.get(this).requestFocus()
                    }

                    homeViewModel.gridModeData.k(true)
                    val strategy = NavigatorStrategy()
                    strategy.setCompactMode(Navigator.Mode.C)
                        .setRegularMode(Navigator.Mode.C, Navigator.Mode.C)
                        .setLargeMode(Navigator.Mode.NLC)
                    Navigator.get(this).setStrategy(strategy)
                }
                AppLog.debug(
                    TAG,
                    "updateRecyclerViewGridMode: getResponsiveState().getType():" + getResponsiveState().b
                )

                val columnCount: Int
                val orientation: Int =
                    j00.n.e(context)
                if (deviceType == 1) {
                    // Column count: deviceType 1 gives 1 column when the orientation value is 2
                    // and 2 columns otherwise; any other device type gives 2 or 3. Example:
                    // deviceType 0 with orientation 1 → 3 columns.
                    columnCount = if (orientation == 2) 1 else 2
                } else {
                    columnCount = if (orientation == 2) 2 else 3
                }
                // Side padding in grid mode is half the page padding, e.g. a padding of 40 px
                // gives a grid spacing of 20 px.
                gridSpacing = cardViewPaddingVertical / 2

                // Removing before adding keeps the decoration attached only once; removing one
                // that is not attached does nothing in RecyclerView.
                recyclerView!!.removeItemDecoration(itemDecoration)
                recyclerView!!.addItemDecoration(itemDecoration)
                // A fresh manager is built on each call, so the column count always matches the
                // current orientation.
                gridLayoutManager = NoteGridLayoutManager(columnCount)
                recyclerView!!.layoutManager = gridLayoutManager
                gridLayoutManager!!.setAutoMeasureEnabled(false)
                // Grid padding: gridSpacing on both sides, the theme base padding on top and 58 dp
                // at the bottom. The list branch uses the full page padding on the sides and 40 dp
                // at the bottom.
                recyclerView!!.setPaddingRelative(
                    gridSpacing,
                    cardViewPaddingHorizontal,
                    gridSpacing,
                    DeviceUtils.dp2px(
                        context,
                        58f
                    )
                )


                cardContainer!!.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        // The rounded clip starts 10 px from the left and page-padding px from the
                        // top. Its right edge is width minus page padding minus 10 and its bottom
                        // is height minus the base padding, with a 16 dp radius. Example: width
                        // 800, page padding 40 → right edge 750.
                        outline.setRoundRect(
                            10,
                            cardViewPaddingVertical,
                            view.width - cardViewPaddingVertical - 10,
                            view.height - cardViewPaddingHorizontal,
                            DeviceUtils.dp2px(view.context, 16f).toFloat()
                        )
                    }
                }
                // Clipping to the outline makes the card's children follow the rounded rectangle.
                cardContainer!!.clipToOutline = true
                // Returns here because the grid layout is already applied; falling through would
                // run applyRecyclerLayout a second time.
                return
            }

            AppLog.debug(TAG, "updateRecyclerViewGridMode list:$gridMode")
            // The list branch always stores false and always installs the list strategy, with no
            // column-count check.
            recyclerView!!.removeItemDecoration(itemDecoration)
            gridLayoutManager = NoteGridLayoutManager(1)
            recyclerView!!.layoutManager = gridLayoutManager
            recyclerView!!.setPaddingRelative(
                cardViewPaddingVertical,
                cardViewPaddingHorizontal,
                cardViewPaddingVertical,
                DeviceUtils.dp2px(context, 40f)
            )

            cardContainer!!.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        10,
                        cardViewPaddingVertical,
                        view.width - cardViewPaddingVertical - 10,
                        view.height - cardViewPaddingHorizontal,
                        DeviceUtils.dp2px(view.context, 16f).toFloat()
                    )
                }
            }
            cardContainer!!.clipToOutline = true
            homeViewModel.gridModeData.k(false)
            val strategy = NavigatorStrategy()
            // List strategy: C when compact. The regular mode's first value is LC on non-large
            // screens and NLC on large ones, with LC as its second value; large mode is NLC on
            // large screens and LC otherwise.
            strategy
                .setCompactMode(
                    Navigator.Mode.C
                )
                .setRegularMode(
                    if (!DeviceUtils.isLargeScreen()) Navigator.Mode.LC else Navigator.Mode.NLC,
                    Navigator.Mode.LC
                )
                .setLargeMode(
                    if ((DeviceUtils.isLargeScreen())) Navigator.Mode.NLC else Navigator.Mode.LC
                )
            Navigator.get(this).setStrategy(strategy)
            return
        }
        // Reached only when the stored mode already matches, so only the recycler geometry is
        // refreshed.
        applyRecyclerLayout(gridMode)
    }

    /**
     * Applies the same grid or list geometry as updateGridMode (columns, decoration, padding,
     * rounded outline) but never writes gridModeData or the navigator strategy. The current
     * navigator mode is read only for logging.
     */
    fun applyRecyclerLayout(gridMode: Boolean) {

        val deviceType = getResponsiveState().b
        val currentMode: Navigator.Mode = Navigator.get(this).navigationMode
        val cardViewPaddingHorizontal: Int =
            resources.getDimensionPixelSize(R.dimen.miuix_theme_padding_base)
        val cardViewPaddingVertical: Int =
            resources.getDimensionPixelSize(R.dimen.page_horizontal_padding)
        AppLog.debug(
            TAG, "updateRecyclerViewGridMode gridMode:$gridMode"
                    + " getResponsiveState().getType():" + getResponsiveState().b + " Mode" + ":" + currentMode
        )
        if (gridMode) {
            AppLog.debug(
                TAG,
                "updateRecyclerViewGridMode: getResponsiveState().getType():" + getResponsiveState().b
            )

            val columnCount: Int
            val orientation: Int =
                j00.n.e(context)
            if (deviceType == 1) {
                columnCount = if (orientation == 2) 1 else 2
            } else {
                columnCount = if (orientation == 2) 2 else 3
            }
            // Same spacing rule as updateGridMode: half of page_horizontal_padding.
            gridSpacing = cardViewPaddingVertical / 2

            recyclerView!!.removeItemDecoration(itemDecoration)
            recyclerView!!.addItemDecoration(itemDecoration)
            gridLayoutManager = NoteGridLayoutManager(columnCount)
            recyclerView!!.layoutManager = gridLayoutManager
            gridLayoutManager!!.setAutoMeasureEnabled(false)
            recyclerView!!.setPaddingRelative(
                gridSpacing,
                cardViewPaddingHorizontal,
                gridSpacing,
                DeviceUtils.dp2px(
                    context,
                    58f
                )
            )

            cardContainer!!.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        10,
                        cardViewPaddingVertical,
                        view.width - cardViewPaddingVertical - 10,
                        view.height - cardViewPaddingHorizontal,
                        DeviceUtils.dp2px(view.context, 16f).toFloat()
                    )
                }
            }
            cardContainer!!.clipToOutline = true
        } else {
            AppLog.debug(TAG, "updateRecyclerViewGridMode list:$gridMode")
            // List mode drops the grid decoration and uses a one-column manager.
            recyclerView!!.removeItemDecoration(itemDecoration)
            gridLayoutManager = NoteGridLayoutManager(1)
            recyclerView!!.layoutManager = gridLayoutManager
            recyclerView!!.setPaddingRelative(
                cardViewPaddingVertical,
                cardViewPaddingHorizontal,
                cardViewPaddingVertical,
                DeviceUtils.dp2px(
                    context,
                    40f
                )
            )

            cardContainer!!.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        10,
                        cardViewPaddingVertical,
                        view.width - cardViewPaddingVertical - 10,
                        view.height - cardViewPaddingHorizontal,
                        DeviceUtils.dp2px(view.context, 16f).toFloat()
                    )
                }
            }
            cardContainer!!.clipToOutline = true
        }
    }

    override fun isResponsiveEnabled(): Boolean {
        return true
    }

    /**
     * Keeps the selection consistent with a new notes cursor. An id of -2, used for a new
     * handwrite entity, is left alone. An empty cursor clears the selection unless the stored
     * state still belongs to the current folder and its note still exists there. Otherwise the
     * selected note is searched for by id. If it is missing, the keyguard shortcut keeps the
     * selection once; in every other case row 0 is selected.
     */
    fun checkSelectedNote(cursor: Cursor) {
        val selected = homeViewModel.getSelectedNote()
        AppLog.debug(TAG, "checkSelectedNote:$selected")
        if (selected != null && selected.id == -2L) return
        if (cursor.count == 0) {
            AppLog.debug(
                TAG,
                "checkSelectedNote cursor is empty,entity:" + homeViewModel.selectedNoteData.d()
            )
            val state = homeViewModel.selectedNoteData.d()
            // With no stored state there is nothing to keep, so the selection is cleared, passing
            // whether the mode is not C.
            if (state == null) {
                homeViewModel.selectNote(null, Navigator.get(this).navigationMode != Navigator.Mode.C, false)
                return
            }
            val folderId = homeViewModel.getCurrentFolderId()
            // A state saved for another folder is dropped once that folder's list is empty.
            if (state.folderId != folderId) {
                homeViewModel.selectNote(null, Navigator.get(this).navigationMode != Navigator.Mode.C, false)
                return
            }
            val entity = state.entity
            // A null entity in a matching-folder state is kept as it is.
            if (entity != null && !isNoteExistInCurrentFolder(entity.id)) {
                homeViewModel.selectNote(null, Navigator.get(this).navigationMode != Navigator.Mode.C, false)
                return
            }
            return
        }
        if (selected != null) {
            AppLog.debug(TAG, "checkSelectedNote id:" + selected.id)
            // Rewinds before the loop so moveToNext starts at row 0, whatever position an earlier
            // reader left the cursor at.
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                if (id != selected.id) continue
                AppLog.debug(TAG, " position:" + cursor.position + " cursor id:" + id)
                val entity = loadEntityFromCursor(cursor)
                val changeSelect: Boolean
                // In search mode a changed query re-selects the note so it gets the new ranges;
                // changeSelect is then false because selection already happened here.
                if (homeViewModel.isSearchMode() && !TextUtils.equals(searchHelper.query, lastSearchQuery)) {
                    lastSearchQuery = searchHelper.query
                    if (homeViewModel.isAiSearch() && searchHelper.getResult(id) != null) {
                        entity.searchRanges = searchHelper.getResult(id).ranges
                    }
                    homeViewModel.selectNote(entity, Navigator.get(this).navigationMode != Navigator.Mode.C, false)
                    changeSelect = false
                } else {
                    val listAdapter = adapter!!
                    // Outside that case the note is re-selected only when the adapter's
                    // highlighted id changes. Example: highlighted 7, selected 7 → the rows are
                    // redrawn but selectNote is not called.
                    changeSelect = listAdapter.selectedId != id
                    listAdapter.setSelectedId(id)
                    adapter!!.notifyDataSetChanged()
                }
                if (changeSelect) {
                    homeViewModel.selectNote(entity, Navigator.get(this).navigationMode != Navigator.Mode.C, false)
                } else {
                    AppLog.debug(TAG, "checkSelectedNote id:" + selected.id + " is same")
                }
                if (!homeViewModel.isSearchMode()) {
                    // Clearing the remembered query outside search makes the next search count as
                    // a new query.
                    lastSearchQuery = null
                }
                return
            }
        }
        try {
            val intent = requireActivity().intent
            // The keyguard shortcut keeps a selection that still exists in the current folder;
            // removing the extra makes this happen only once per intent.
            val fromKeyguard = intent != null && intent.getBooleanExtra("from_keyguard_shortcut", false)
            AppLog.debug(TAG, "isFromKeyGard  $fromKeyguard")
            if (fromKeyguard && selected != null && isNoteExistInCurrentFolder(selected.id)) {
                intent.removeExtra("from_keyguard_shortcut")
                return
            }
        } catch (e: Exception) {
            AppLog.error(
                TAG,
                "checkSelectedNote: error " + Log.getStackTraceString(Throwable(e.message))
            )
        }
        // Also reached when a selected note is no longer in the cursor, so row 0 replaces it.
        cursor.moveToPosition(0)
        val firstEntity = loadEntityFromCursor(cursor)
        lastSearchQuery = searchHelper.query
        homeViewModel.selectNote(firstEntity, Navigator.get(this).navigationMode != Navigator.Mode.C, false)
    }

    /**
     * Checks the provider for a note row (type 0) that is not deletion-tagged and whose parent is
     * neither -3 nor -4. It returns true when that parent equals the current folder or the current
     * folder is -4097, which matches any folder. Example: note in folder 5 while the current
     * folder is -4097 → true. A null context, an empty result or any exception gives false.
     */
    fun isNoteExistInCurrentFolder(noteId: Long): Boolean {
        val context: Context? = context
        if (context == null) {
            AppLog.debug(TAG, "isNoteExistInCurrentFolder: Context is null for noteId: $noteId")
            return false
        }
        try {
            val selection =
                "type=0 AND deletion_tag <> 1 AND parent_id <> -3 AND parent_id <> -4 AND _id=$noteId"
            val cursor = context.contentResolver
                .query(NoteEntityContract.CONTENT_URI, NoteColumns.PROJECTION, selection, null, null)
            // use closes the cursor on every return path, including the early false.
            cursor.use {
                if (cursor == null || cursor.count == 0) {
                    AppLog.debug(TAG, "isNoteExistInCurrentFolder: No note found with noteId: $noteId")
                    return false
                }
                cursor.moveToFirst()
                // Column 1 of the projection is read as the note's folder id.
                val folderId = cursor.getLong(1)
                val currentFolderId = homeViewModel.getCurrentFolderId()
                AppLog.debug(
                    TAG,
                    "isNoteExistInCurrentFolder note id:$noteId foldId=$folderId, currentFolderId=$currentFolderId"
                )
                return folderId == currentFolderId || currentFolderId == -4097L
            }
        } catch (e: Exception) {
            AppLog.error(
                TAG,
                "isNoteExistInCurrentFolder Error checking note existence in current folder: $noteId,e:$e"
            )
        }
        return false
    }

    /**
     * Mode C decides the look: in search mode a split layout hides the empty view and mode C shows
     * the blank-note icon and text. Outside search the view is always shown, with the create hint
     * and no icon in split layout, or the blank-note icon and text in mode C.
     */
    fun updateEmptyView() {
        val emptyView = this.emptyView
        if (emptyView != null) {
            val isSplitMode = Navigator.get(this).navigationMode != Navigator.Mode.C
            if (homeViewModel.isSearchMode()) {
                if (isSplitMode) {
                    emptyView.visibility = View.GONE
                } else {
                    emptyView.visibility = View.VISIBLE
                    emptyView.setIcon(R.drawable.note_blank_icon)
                    emptyView.setTitle(getString(NoteStrings.data_empty_note))
                }
            } else {
                emptyView.visibility = View.VISIBLE
                if (isSplitMode) {
                    emptyView.setIcon(0)
                    emptyView.setTitle(getString(NoteStrings.pad_note_create_hint))
                } else {
                    emptyView.setIcon(R.drawable.note_blank_icon)
                    emptyView.setTitle(getString(NoteStrings.data_empty_note))
                }
            }
        }
    }

    /**
     * On page 0, a switch into mode C from NLC or LC handles only the handwrite follow-up and
     * returns early, skipping the adapter, preference and header updates at the end. Other
     * transitions on page 0 navigate to the current folder, re-handle the activity intent 100 ms
     * later and clear the selection when the list is empty. Other pages only run the closing
     * updates.
     */
    override fun onNavigatorModeChanged(
        oldMode: Navigator.Mode,
        newMode: Navigator.Mode
    ) {
        super<NavigatorFragmentListener>.onNavigatorModeChanged(oldMode, newMode)

        updateNavigatorState()
        Log.d(
            TAG, "onNavigatorModeChanged, PadPageMode:"
                    + newMode + " isContentOpen:" + Navigator.get(this).isContentOpen
                    + ", OldMode:" + oldMode
        )

        val isFromCreate = PreferenceUtils.getBoolean("pref_from_create", false)
        if (homeViewModel.getCurrentPage() == 0) {
            if (newMode == Navigator.Mode.C && (oldMode == Navigator.Mode.NLC || oldMode == Navigator.Mode.LC)) {
                val noteEntityItem = homeViewModel.getSelectedNote()
                // A type 3 selection asks the navigator for focus with true when the layout
                // collapses to mode C.
                if (noteEntityItem != null && noteEntityItem.type == 3) {
                    Navigator.get(this).requestFocus(true)
                }
                val selectedNote = homeViewModel.getSelectedNote()
                if (selectedNote != null) {
                    adapter!!.isCompactMode = true
                    adapter!!.notifyDataSetChanged()
                    // Launches the handwrite editor with a new entity (id -2, folder 0, type 3)
                    // only in multi-window, outside pad mode, and when the page was not reached
                    // from a create action. FLAG_ACTIVITY_NEW_TASK is required because the start
                    // uses the application context, not an activity.
                    if (activity?.isInMultiWindowMode == true && selectedNote.type == 3 && !isFromCreate && !FeatureFlags.isPadMode()) {
                        Log.d(TAG, "onNavigatorModeChanged: handwrite note to edit page")
                        val application: Context = (requireActivity() as BaseActivity).application
                        val newEntity = NoteEntity(-2L, 0L, "", 3, System.currentTimeMillis(), null)
                        val intent = Intent(application, CreationEditActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("entity", newEntity)
                        bundle.putBoolean("jump_isCreateNew", true)
                        bundle.putBoolean("jump_isUnLimit", false)
                        intent.putExtras(bundle)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        application.startActivity(intent)
                    }
                }
                return
            }

            Log.d(TAG, "handleOtherModeTransition: ")
            Navigator.get(this)
                .navigate(
                    FolderNavInfo(
                        (homeViewModel.getCurrentFolderId() + 4097L).toInt(), 0
                    )
                )

            // Delayed by 100 ms so the intent is handled after the navigation above. Share intents
            // are stripped by handleIntent, so a repeat run does not import them again.
            handler.postDelayed({
                handleIntent(activity?.intent)
            }, 100L)
            val listAdapter = adapter
            if (listAdapter != null && listAdapter.itemCount == 0) {
                homeViewModel.selectNote(
                    null, Navigator.get(this).navigationMode != Navigator.Mode.C,
                    false
                )
            }
        }

        adapter!!.isCompactMode = newMode == Navigator.Mode.C
        adapter!!.notifyDataSetChanged()
        // The create flag is cleared after each mode change that reaches this point, so it affects
        // only one transition.
        PreferenceUtils.putBoolean("pref_from_create", false)

        updateEmptyView()
        updateHeaderVisibility()
    }

    override fun setupViews(view: View) {
        super.setupViews(view)

        // The add button creates a note through initPageStats, which also records the stats.
        addButton?.setOnClickListener {
            initPageStats()
        }
        val handwriteButton = handwriteAddButton
        if (handwriteButton != null) {
            if (Build.IS_TABLET) {
                handwriteButton.visibility = View.VISIBLE
                // Only tablets show the handwrite button. It selects a new type 3 entity with id
                // -2 in the current folder, which checkSelectedNote then leaves alone.
                handwriteButton.setOnClickListener {
                    homeViewModel.selectNote(
                        NoteEntity(-2L, homeViewModel.getCurrentFolderId(), "", 3, System.currentTimeMillis(), null)
                    )
                }
            } else {
                AppLog.error(TAG, "mBtnHandWriteAdd is null")
            }
        } else {
            AppLog.error(TAG, "mBtnHandWriteAdd is null")
        }

        view.setBackgroundColor(NotesApplication.getInstance().getColor(R.color.pad_homepage_note_list_bg))
        // The action bar gets the same background color as the page.
        if (getActionBar() != null) {
            getActionBar()!!.o(
                ColorDrawable(
                    NotesApplication.getInstance().getColor(
                        R.color.pad_homepage_note_list_bg
                    )
                )
            )
        }
        if (!DeviceUtils.isLargeScreen()) {
            // Non-large screens get MIUIActionBarStrategy; getActionBar() must be non-null here.
            getActionBar()!!.P(MIUIActionBarStrategy())
        }
        // Sets the initial compact flag before any mode-change callback arrives.
        adapter!!.isCompactMode = (Navigator.get(this).navigationMode == Navigator.Mode.C)
    }

    override fun updateHeaderVisibility() {
        super.updateHeaderVisibility()

        // Small screens always show the header. On tablets outside mode C it is hidden; any other
        // case keeps what the base class chose.
        if (!DeviceUtils.isLargeScreen()) {
            headerView!!.visibility = View.VISIBLE
            return
        }
        if (Build.IS_TABLET
                && Navigator.get(this).navigationMode != Navigator.Mode.C) {
            headerView!!.visibility = View.GONE
        }
    }

    override fun initPageStats() {
        // Creates the note first, then clears the pending-stats flag and records the entry source
        // for later stats.
        homeViewModel.createNote()
        statsPending = false
        EventTracker.track("729.1.10.1.20015")
        StatsState.entrySource = "去新建笔记"
    }

    override fun handleIntent(intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        AppLog.debug(TAG, "deliverIntent action = $action")
        if (!TextUtils.isEmpty(action)) {
            // Search extras are tried in order: a query string (kind 2), then contact names (kind
            // 1), then an AI action string (kind 3). Only the first present one is used.
            val isSearch = "com.miui.notes.action.SEARCH" == action
            val isTapShare = (intent.data?.scheme == "mishare" && intent.data?.path == "/notes/Share")
            if (isSearch) {
                // Contacts search passes names, a plain search passes a keyword
                val contactArray =
                    intent.getStringArrayListExtra("com.android.contacts")
                val query = intent.getStringExtra("com.miui.text.search")
                val aiEvent = intent.getStringExtra("com.miui.text.search_from_ai_action")
                if (query != null && query.length > 0) {
                    intentSearch(2, query)
                } else if (contactArray != null && contactArray.size > 0) {
                    val allNames: StringBuilder = StringBuilder()
                    for (name in contactArray) {
                        // Whitespace inside each name is removed, names that end up empty are
                        // skipped, and each kept name is followed by one space. Example: ["x y", "
                        // ", "z"] → "xy z ".
                        val contactName =
                            name?.replace(Regex("\\s+"), "")
                        if (!TextUtils.isEmpty(contactName)) {
                            allNames.append(contactName)
                            allNames.append(" ")
                        }
                    }
                    val contactNames: String = allNames.toString()

                    intentSearch(1, contactNames)
                } else if (aiEvent != null) {
                    intentSearch(3, aiEvent)
                } else {
                    AppLog.error(TAG, "Intent has no extra query text!"
                    )
                }
            } else if (isTapShare) {
                AppLog.debug(TAG, "handleTapShare: handle TapShare intent")
                val bundle = intent.extras
                if (bundle == null) {
                    AppLog.debug(TAG, "handleTapShare: bundle is null")
                    return
                }
                val tapShareUris = bundle.getParcelableArrayList<Parcelable>("tap_share_uris")
                // A share intent without URIs is ignored after logging.
                if (tapShareUris.isNullOrEmpty()) {
                    AppLog.debug(TAG, "handleTapShare: tapShareUris is null or empty")
                    return
                }
                val isAppleDevice = bundle.getBoolean("isAppleDevice", false)
                AppLog.debug(TAG, "handleTapShare: isAppleDevice = $isAppleDevice")
                // Starts TapShareTask with the URIs and the device flag.
                TapShareTask(this, isAppleDevice).execute(tapShareUris)

                try {
                    // Strips the URIs, data and action from the activity intent, so a later
                    // handleIntent on the same intent is no longer a share intent and does not
                    // import again.
                    val acIntent = requireActivity().intent
                    acIntent.removeExtra("tap_share_uris")
                    acIntent.data = null
                    acIntent.action = Intent.ACTION_VIEW
                } catch (e: Exception) {
                    AppLog.error(TAG, "handleTapShare clear extras error: ${e.message}")
                }
            }
        }
    }

    /**
     * Handles a long press on a note. A press within 500 ms of the last one is ignored and returns
     * false. With no action mode and no edit mode, it enters selection and starts drag-select,
     * returning true. Otherwise it starts a system drag whose data is the comma-joined selected
     * ids.
     */
    override fun startNoteDrag(view: View): Boolean {
        if (ClickUtils.isFastClick(0, 500L)) {
            return false
        }

        if (actionMode == null && !getEditModeHelper().isInEditMode()) {
            // Selection mode is entered only from action-mode state 0, so an existing mode is not
            // re-entered.
            if (getActionModeState() == 0) {
                enterSelectionMode("PadNoteListPageFragment.longClickImpl", false)
            }
            updateSelectionState(false)

            val strategy = NavigatorStrategy()
            val mode: Navigator.Mode = strategy.getCurrentMode(responsiveState, s10.b_2.a())
            val navigatorImpl: NavigatorImpl? = Navigator.get(this).baseNavigator as NavigatorImpl?
            if (navigatorImpl == null || mode != Navigator.Mode.C) {
                if (navigatorImpl != null && FeatureFlags.isPadMode()) {
                    if (PreferenceUtils.getInt(0, "pref_key_note_homepage_array") == 1) {
                        navigatorImpl.setSecondaryOnTop(false, true)
                    }
                }
            } else {
                navigatorImpl.setSecondaryOnTop(false, true)
            }
            selectionHelper!!.selectView(view, true)
            selectionHelper!!.startDragSelect(NoteDragCallback(this), this)

            // Pull-to-refresh is turned off while drag-select is active.
            refreshLayout!!.isEnabled = false
            return true
        }
        val selectedIds = selectionHelper!!.getSelectedIds()
        val builder = StringBuilder()
        val index = selectedIds.size
        // Example: selected ids [3, 7, 9] become "3,7,9", with no trailing comma.
        for (i in 0 until index) {
            builder.append(selectedIds[i])
            if (i != index - 1) {
                builder.append(",")
            }
        }
        val data = ClipData.newPlainText("note_list_drag", builder.toString())
        val builderShadow = MiuiDragShadowBuilder(context)
        builderShadow.mAttrs.thumbnailCountInColor =
            context!!.getColor(R.color.item_icon_color)
        builderShadow.setCount(index)
        builderShadow.setAlpha(1f)
        val width1 = view.measuredWidth
        val height1 = view.measuredHeight
        var drag: Bitmap? = null
        // A view not yet measured (zero width or height) gets no thumbnail; the shadow then shows
        // only the count.
        if (width1 > 0 && height1 > 0) {
            drag = Bitmap.createBitmap(
                width1,
                height1,
                Bitmap.Config.ARGB_8888
            )
            view.draw(Canvas(drag))
        }
        if (drag != null) {
            builderShadow.setThumb(drag)
        }
        // The empty Any() is passed as local state and the flags are 0.
        view.startDragAndDrop(
            data,
            builderShadow,
            Any(),
            0
        )
        return true
    }

    /**
     * Builds an entity from the current cursor row without moving the cursor. Column 0 is the id,
     * column 1 the parent, column 9 goes into the fifth argument, and column 4 feeds the
     * new-format check. Kinds "mind", "handwrite" and "multi_handwrite" become types 1, 2 and 3;
     * anything else becomes 0. Search ranges are attached only during AI search when a result
     * exists for the id.
     */
    fun loadEntityFromCursor(cursor: Cursor): NoteEntity {
        AppLog.debug(TAG, "getLoadDataFromCursor")
        var isOldVersionMindMap = 0
        val dataId: Long = cursor.getLong(0)
        var searchList: java.util.ArrayList<*>? = null
        if (homeViewModel != null && homeViewModel.isAiSearch() && searchHelper.getResult(dataId) != null) {
            searchList = searchHelper.getResult(dataId).ranges
        }

        val parentId: Long = cursor.getLong(1)
        val type: Long = cursor.getLong(9)
        // Column 18 holds the note kind, column 19 the mind map content
        val noteType: Int
        val typeString: String? = cursor.getString(18)
        if ("mind" == typeString) {
            noteType = 1
        } else if ("handwrite" == typeString) {
            noteType = 2
        } else if ("multi_handwrite" == typeString) {
            noteType = 3
        } else {
            noteType = 0
        }

        val isNewFormat: Boolean =
            NoteBridge.getInstance().isNewFormat(cursor.getString(4))
        val mindContent: String? = cursor.getString(19)
        var mindMapTitle = ""
        if (!mindContent.isNullOrEmpty() && mindContent.startsWith("<MiMind Prdfix>")) {
            val mm: MindEntity = Gson().fromJson(
                mindContent.substring("<MiMind Prdfix>".length),
                MindEntity::class.java
            )
            // isOldVersionMindMap is 1 only for parsed content whose isMap is false; unprefixed or
            // empty content keeps 0.
            isOldVersionMindMap = if (!mm.isMap) 1 else 0
            mindMapTitle = mm.title
        }

        val noteEntity: NoteEntity
        if (noteType == 1) {
            // Mind notes with prefixed content pass 1 and the parsed title; other mind notes pass
            // 0 and an empty title.
            noteEntity =
                if (!mindContent.isNullOrEmpty() && mindContent.startsWith("<MiMind Prdfix>")) NoteEntity(
                    dataId,
                    parentId,
                    searchHelper.query,
                    noteType,
                    type,
                    isOldVersionMindMap,
                    1,
                    mindMapTitle,
                    searchList
                ) else NoteEntity(
                    dataId,
                    parentId,
                    searchHelper.query,
                    noteType,
                    type,
                    isOldVersionMindMap,
                    0,
                    "",
                    searchList
                )
        } else {
            noteEntity = NoteEntity(
                dataId,
                parentId,
                searchHelper.query,
                noteType,
                type,
                searchList
            )
        }
        noteEntity.isNewFormat = isNewFormat
        AppLog.debug(TAG, "getLoadDataFromCursor finished")
        return noteEntity
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handles only the first press (repeatCount 0) of Ctrl shortcuts on page 0; hasModifiers
        // rejects combinations that add other modifiers such as Shift.
        if (homeViewModel.getCurrentPage() == 0 && event.hasModifiers(KeyEvent.META_CTRL_ON) && event.repeatCount == 0) {
            if (keyCode == KeyEvent.KEYCODE_M) {
                if (!ClickUtils.isFastClick(0, 500L)) {
                    val viewModel = homeViewModel
                    // A modeData value of 1 blocks mind-note creation, but the key is still
                    // consumed.
                    if (Objects.equals(viewModel.modeData.d(), 1)) {
                        AppLog.warn("HomeViewModel", "cannot create mind note in actionMode")
                        return true
                    }
                    // Pad mode asks for mind content type 1, other devices for 0; the widget
                    // fields are fixed at 0 and -1.
                    val mindContentType = if (FeatureFlags.isPadMode()) 1 else 0
                    val bundle = Bundle()
                    bundle.putString("note_title", "")
                    bundle.putInt("mind_content_type", mindContentType)
                    bundle.putInt("widget_id", 0)
                    bundle.putInt("widget_type", -1)
                    viewModel.createMindNote(bundle)
                }
                // Ctrl+M is consumed even when it is rejected as a fast repeat, so it never
                // reaches the base class.
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_N) {
                if (!ClickUtils.isFastClick(0, 500L)) {
                    homeViewModel.createNote()
                    return true
                }
                // Ctrl+N is likewise consumed whether or not a note was created.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun handleActionResult(requestCode: Int) {
        // Request 5102 opens the current selection if there is one, else the pending id, which is
        // then reset to -2L. Request 5101 goes to resultHandler, and other codes are ignored.
        if (5102 == requestCode) {
            val helper = selectionHelper
            if (helper != null && helper.getSelectedIds().size != 0) {
                openNotesByIds(helper.getSelectedIds())
                return
            }
            val id = pendingNoteId
            if (id != -2L) {
                openNotesByIds(longArrayOf(id))
                pendingNoteId = -2L
                return
            }
        } else if (5101 == requestCode) {
            resultHandler.handle(requestCode)
        }
    }


    /**
     * Chooses the detail fragment from the entity type and navigates to it, only while page 0 is
     * showing. Type 0 and a null entity both use PadNoteDetailFragment; the branches differ only
     * in what they log. Type 1 uses PadWebMindNoteFragment, 2 and 3 use PadMultiHandWriteFragment,
     * and any other type passes a null class. The entity, possibly null, travels under "entity".
     */
    fun openDetailFragment(item: NoteEntity?) {
        AppLog.debug(TAG, "toDetailFragment onNavigatorModeChanged")
        if (homeViewModel.getCurrentPage() != 0) return
        val arguments = Bundle()
        arguments.putSerializable("entity", item)
        var publicClass: Class<out Fragment>? = PadNoteDetailFragment::class.java
        if (item != null) {
            val type = item.type
            if (type == 0) {
                // Type 0 keeps PadNoteDetailFragment whichever editor the log names; the choice
                // between the two log lines depends on the native-editor flag and the entity's
                // isNewFormat.
                if (EditorConfig.isNativeEditorEnabled() && !item.isNewFormat) {
                    AppLog.debug(
                        "PadDetailFragmentClassManager",
                        "observeClass,use PadNoteEditFragment for new entity,\$invokeSource:,invokeSource:3"
                    )
                } else {
                    AppLog.debug(
                        "PadDetailFragmentClassManager",
                        "observeClass,use PadHybridNoteEditFragment for new entity ,\$invokeSource:invokeSource:3"
                    )
                }
            } else if (type == 1) {
                publicClass = PadWebMindNoteFragment::class.java
            } else {
                publicClass = PadMultiHandWriteFragment::class.java
                if (type == 3) {
                    AppLog.debug(
                        "PadDetailFragmentClassManager",
                        "observeClass,use PadMultiHandWriteFragment for new entity,\$invokeSource:,invokeSource:3"
                    )
                } else if (type != 2) {
                    publicClass = null
                }
            }
        } else if (!EditorConfig.isNativeEditorEnabled()) {
            AppLog.debug(
                "PadDetailFragmentClassManager",
                "observeClass,noteEntity == null, use  PadHybridNoteEditFragment,invokeSource:3"
            )
        } else {
            AppLog.debug(
                "PadDetailFragmentClassManager",
                "observeClass,noteEntity == null, use PadNoteEditFragment,invokeSource:3"
            )
        }
        // The nav info carries -1, the chosen class (possibly null) and the arguments.
        val navInfo = UpdateDetailFragmentNavInfo(
            -1,
            publicClass,
            arguments
        )
        Navigator.get(this).navigate(navInfo)
    }

    companion object {
        private const val TAG = "PadNoteListPageFragment"
        const val EMPTY_STATE = 0
    }


    /**
     * Used by setupViews on non-large screens. It takes the base configuration, builds a new
     * sz.a_2 when the base returns null, and sets its b field to true before returning.
     */
    class MIUIActionBarStrategy : NavigationActionBarStrategy() {
        override fun config(bar: ActionBar, spec: sz.b_2): sz.a_2 {
            var result = super.config(bar, spec)
            if (result == null) result = sz.a_2()
            result.b = true
            return result
        }
    }


}
