/*
 * Shows the AI chat history as a RecyclerView list fed by ChatHistoryViewModel.chatHistories, with
 * a multi-select mode driven by the view model's selection state. A long press starts selecting
 * and taps toggle items. Selection changes are reported to the host's selectionListener and switch
 * a back-press callback on or off. Back and the home button both leave selection first, and
 * otherwise dismiss an enclosing DialogFragment or finish the activity. The action bar is set up
 * in onViewInflated, with a strategy that adjusts it in split navigator modes on larger screens.
 */
package com.miui.notes.notesui.feature.search.history

import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callback.SelectionListener

import com.miui.notes.R

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import logging.AppLogger

import miuix.appcompat.app.ActionBar
import miuix.appcompat.app.strategy.ActionBarConfig
import miuix.appcompat.app.strategy.ActionBarSpec
import miuix.appcompat.app.strategy.CommonActionBarStrategy
import miuix.navigator.Navigator
import miuix.nestedheader.widget.NestedHeaderLayout

import com.miui.notes.R.string as AppStrings

import ui.ScreenUtils

/**
 * AI 聊天历史 Fragment
 * 职责：展示历史对话列表
 */
class ChatHistoryFragment : Hilt_ChatHistoryFragment() {

    companion object Factory {
        private const val TAG = "ChatHistoryFragment"

        fun newInstance(): ChatHistoryFragment {
            return ChatHistoryFragment()
        }
    }

    private val viewModel: ChatHistoryViewModel by viewModels()
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChatHistoryAdapter

    /**
     * Plain property set by the host and kept in neither arguments nor saved state, so a recreated
     * fragment has no listener until one is set again; reports are skipped while it is null.
     */
    var selectionListener: SelectionListener? = null

    private var actionMode: ActionMode? = null
    private var isSelectionMode: Boolean = false

    // 处理系统返回键：优先退出多选模式，再执行原有返回逻辑
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        // The callback starts disabled and is enabled only while selecting (see onViewCreated);
        // the else branch repeats the home-button handling.
        override fun handleOnBackPressed() {
            if (viewModel.selectionState.value.isSelecting) {
                viewModel.exitSelection()
            } else {
                val dialogFragment = parentFragment as? DialogFragment
                if (dialogFragment != null) {
                    dialogFragment.dismiss()
                } else {
                    requireActivity().finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.i(TAG, "║ [ChatHistoryFragment] onCreate")
        setThemeRes(R.style.Theme_ChatHistory_Fragment)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理 ActionMode
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Inflates with attachToRoot false and returns the view for the caller to attach to the
     * container.
     */
    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.i(TAG, "║ [ChatHistoryFragment] onInflateView")
        
        // 加载布局
        val view = inflater.inflate(R.layout.fragment_chat_history, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.i(TAG, "║ [ChatHistoryFragment] onViewCreated")

        recyclerView = view.findViewById(R.id.rvHistory)
        // Every tap goes to selection.toggle, while a long press enters selection only when it is
        // not already active, so long presses during selection do nothing.
        adapter = ChatHistoryAdapter(
            onItemClick = { item ->
                viewModel.selection.toggle(item.id)
            },
            onItemLongClick = { item ->
                if (!viewModel.selection.getSnapshot().isSelecting) {
                    viewModel.selection.enterSelection(item.id)
                }
            }
        )

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // 监听数据流
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection ends with onDestroyView and starts
            // again with each new view.
            viewModel.chatHistories.collectLatest { list ->
                adapter.submitList(list)
            }
        }
        
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and added again for each new view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        // 多选状态变化时同步返回键回调的启用状态
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectionState.collectLatest { state ->
                // The host hears each selection count, but not the empty selection the list opens with.
                if (state.isSelecting || backPressedCallback.isEnabled) {
                    selectionListener?.onSelectionChanged(state.selectedIds.size)
                }
                // isEnabled changes only after the check above, so the check sees the previous
                // state. Entering with one item: isSelecting is true, 1 is reported, then the
                // callback is enabled. Exiting: isSelecting is false but the callback is still
                // enabled, so 0 is reported once, then it is disabled; later idle states report
                // nothing.
                backPressedCallback.isEnabled = state.isSelecting
            }
        }
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        AppLogger.i(TAG, "║ [ChatHistoryFragment] onViewInflated")

        // 初始化 ActionBar 布局
        actionBar?.let { ab ->
            ab.A(getString(AppStrings.ai_search_chat_history))
            ab.s(true)
            ab.X(0)
            ab.c0(false)
            ab.setActionBarStrategy(RecorderContentActionBarStrategy())
        }

        val nestedHeaderLayout = view.findViewById<NestedHeaderLayout>(R.id.nestedHeaderLayout)
        nestedHeaderLayout?.let {
            it.setEnableBlur(false)
            it.setOverlayMode(true)
            registerCoordinateScrollView(it)
        }
    }

    /**
     * In LC or NLC navigator mode on a screen that is not small, X(2) and c0(true) are applied
     * before the base strategy builds the config; otherwise only the base config applies.
     */
    inner class RecorderContentActionBarStrategy : CommonActionBarStrategy() {
        override fun config(
            actionBar: ActionBar,
            actionBarSpec: ActionBarSpec
        ): ActionBarConfig? {
            // 检查 navigator 模式，分栏模式下调整 ActionBar
            val navigator = Navigator.get(this@ChatHistoryFragment)
            if ((navigator?.navigationMode ==
                        Navigator.Mode.LC || navigator?.navigationMode == Navigator.Mode.NLC) && !ScreenUtils.isSmallScreen()) {
                actionBar.X(2)
                actionBar.c0(true)
            }
            return super.config(actionBar, actionBarSpec)
        }
    }

    /**
     * Home repeats the back-callback logic but runs whether or not that callback is enabled, and
     * it is always consumed by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                if (viewModel.selectionState.value.isSelecting) {
                    viewModel.exitSelection()
                } else {
                    // 如果是 Dialog 本身，则关闭 Dialog 而不是 Activity
                    val dialogFragment = parentFragment as? DialogFragment
                    if (dialogFragment != null) {
                        dialogFragment.dismiss()
                    } else {
                        requireActivity().finish()
                    }
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
