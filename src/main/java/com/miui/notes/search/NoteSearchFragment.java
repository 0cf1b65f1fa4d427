/*
 * Shows note search results in a RecyclerView fed by the search cursor LiveData of the
 * activity-scoped HomeViewModel. A host sets the BindContext, listeners and private mode before
 * the view is created, because onCreateView reads them to build the adapter. query stores the
 * keyword and passes it to the query listener. Each cursor that arrives is wrapped according to
 * the current mode, swapped into the adapter, and decides whether the list or the empty view
 * shows. onResume repeats the last keyword's query, and onDestroyView drops the view, the adapter
 * and both listeners.
 */
package com.miui.notes.search;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.Logger;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.R;
import com.miui.notes.adapter.AiSearchCursorAdapter;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.tool.PreferenceUtils;

import miuix.core.util.MiuixUIUtils;
import miuix.miuixbasewidget.widget.EmptyStateView;

/**
 * 搜索结果 Fragment
 * 复用 BaseNoteListAdapter，通过 ViewModel.getSearchDataCursor() 获取结果
 */
public class NoteSearchFragment extends Fragment {

    public static final String TAG = "NoteSearchFragment";

    public interface OnSearchQueryListener {
        void onSearchQuery(String text);
    }

    public interface OnSearchItemClickListener {
        void onSearchItemClick(View view, ItemCache itemCache, int position);
    }

    private HomeViewModel mHomeViewModel;
    private RecyclerView mRecyclerView;
    private EmptyStateView mEmptyView;
    private BaseNoteListAdapter mAdapter;

    private OnSearchQueryListener mQueryListener;
    private OnSearchItemClickListener mItemClickListener;
    private BindContext mBindContext;
    /**
     * Read when onCreateView builds the adapter and again on every cursor change, so it must be
     * set before the view is created to reach the adapter constructor.
     */
    private boolean mPrivateSearchMode = false;
    /**
     * Half the common horizontal padding in grid mode and zero in list mode. It is used both as
     * the list's side padding and as every item's offset, so the edge spacing and the gap between
     * columns match.
     */
    private int mGridItemSpace;
    // 当前搜索关键词，用于创建 SearchCursorAdapter
    private String mSearchText = "";

    public void setBindContext(BindContext bindContext) {
        mBindContext = bindContext;
    }

    public void setQueryListener(OnSearchQueryListener listener) {
        mQueryListener = listener;
    }

    public void setItemClickListener(OnSearchItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setPrivateSearchMode(boolean privateSearchMode) {
        mPrivateSearchMode = privateSearchMode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用 Activity 作为 ViewModelStoreOwner，确保 ViewModel 在 Fragment 重建后仍然存活
        mHomeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);

        // 从保存的状态重建且已不在搜索模式时，移除过时的 Fragment 实例
        if (savedInstanceState != null && !mHomeViewModel.isSearchMode()) {
            // commitAllowingStateLoss avoids the exception a plain commit throws if the host's
            // state has already been saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.INSTANCE.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_note_search, container, false);

        mRecyclerView = view.findViewById(R.id.search_result_list);
        mEmptyView = view.findViewById(R.id.search_empty_view);

        // 配置 RecyclerView
        boolean isGridMode = PreferenceUtils.getGridMode(requireContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.miuix_theme_padding_base);
        int padding16 = getResources().getDimensionPixelSize(R.dimen.miuix_theme_padding_horizontal_common);
        int spanCount;
        if (isGridMode) {
            spanCount = 2;
            // For example, if padding16 is 32px, the list gets 16px side padding and each item
            // 16px on both sides. That gives 32px at each outer edge and 32px between the two
            // columns.
            mGridItemSpace = padding16 / 2;
            mRecyclerView.setPadding(mGridItemSpace, padding, mGridItemSpace, mRecyclerView.getPaddingBottom());
            // 字号等级为 2 时改为单列
            if (MiuixUIUtils.getFontLevel(requireContext()) == 2) {
                // Only the span count drops to 1 here; isGridMode stays true, so the grid
                // decoration and the adapter's grid mode still apply.
                spanCount = 1;
            }
        } else {
            mGridItemSpace = 0;
            mRecyclerView.setPadding(padding16, padding, padding16, mRecyclerView.getPaddingBottom());
            spanCount = 1;
        }
        mRecyclerView.setLayoutManager(new NoteGridLayoutManager(spanCount, RecyclerView.VERTICAL));
        if (isGridMode) {
            mRecyclerView.addItemDecoration(mItemDecoration);
        }

        mAdapter = new BaseNoteListAdapter(mPrivateSearchMode);
        mAdapter.setGridMode(isGridMode);
        mAdapter.setBindContext(mBindContext);
        // The position comes from the clicked child view's layout position. Clicks where getItem
        // returns null, or where no item listener is set, are ignored.
        mAdapter.setOnClickListener(v -> {
            // 通过 getChildLayoutPosition 获取位置
            int position = mRecyclerView.getChildLayoutPosition(v);
            ItemCache itemCache = mAdapter.getItem(position);
            if (itemCache != null && mItemClickListener != null) {
                mItemClickListener.onSearchItemClick(v, itemCache, position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Because the ViewModel outlives the view, a recreated view receives the latest cursor at
        // once. Tying the observer to the view lifecycle stops updates after onDestroyView.
        mHomeViewModel.getSearchDataCursor().observe(getViewLifecycleOwner(), this::onSearchDataChanged);

        return view;
    }

    private void onSearchDataChanged(Cursor data) {
        // Cursors that arrive after search mode has ended, or that are null or already closed, are
        // dropped and leave the current list unchanged.
        if (!mHomeViewModel.isSearchMode() || data == null || data.isClosed()) {
            return;
        }
        mAdapter.frozeData(true);
        // Private mode is checked first, so it wins over AI mode. Both of those set aiSearch true;
        // only plain search passes the raw cursor.
        if (mPrivateSearchMode) {
            // 私密搜索模式：使用 SearchCursorAdapter 包装结果游标
            mAdapter.setAiSearch(true);
            mAdapter.setCursor(new SearchCursorAdapter(data, mSearchText));
        } else if (mHomeViewModel.isAiSearchMode() && mBindContext != null) {
            // AI 搜索模式：使用 bindContext 中的 AI 查询 ID
            mAdapter.setAiSearch(true);
            mAdapter.setCursor(new AiSearchCursorAdapter(data, mBindContext.getAiQueryIdArr()));
        } else {
            // 普通搜索模式
            mAdapter.setAiSearch(false);
            mAdapter.setCursor(data);
        }
        mAdapter.frozeData(false);
        mAdapter.notifyDataSetChanged();

        // 控制空状态视图的显示
        int visibility = data.getCount() == 0 && !TextUtils.isEmpty(mSearchText) ?
                View.VISIBLE : View.GONE;
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 记录关键词并通知监听器发起查询
     */
    public void query(String searchKey) {
        Logger.INSTANCE.d(TAG, "query: " + searchKey);
        // Stored even when no listener is set, because the empty-state check and onResume both
        // depend on it.
        mSearchText = searchKey;
        // 通知监听器触发查询
        if (mQueryListener != null) {
            mQueryListener.onSearchQuery(searchKey);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.INSTANCE.d(TAG, "onResume");
        // 恢复时重新执行当前关键词的查询
        if (!TextUtils.isEmpty(mSearchText) && mQueryListener != null) {
            mAdapter.notifyDataSetChanged();
            mQueryListener.onSearchQuery(mSearchText);
        }
    }

    @Override
    public void onDestroyView() {
        Logger.INSTANCE.d(TAG, "onDestroyView");
        if (mRecyclerView != null) {
            // Detaching the adapter lets the RecyclerView release its views. Once the listeners
            // are nulled below, query and onResume stop notifying until setQueryListener is called
            // again.
            mRecyclerView.setAdapter(null);
        }
        mRecyclerView = null;
        mEmptyView = null;
        mAdapter = null;
        mQueryListener = null;
        mItemClickListener = null;
        super.onDestroyView();
    }

    /**
     * Gives every item mGridItemSpace on all sides except the top of the first row, which rests on
     * the list's top padding instead.
     */
    private final RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int spanCount = 1;
            if (parent.getLayoutManager() instanceof NoteGridLayoutManager) {
                spanCount = ((NoteGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            int childAdapterPos = parent.getChildAdapterPosition(view);
            outRect.left = mGridItemSpace;
            outRect.right = mGridItemSpace;
            outRect.bottom = mGridItemSpace;
            outRect.top = mGridItemSpace;
            // With two spans, positions 0 and 1 give row 0 and get no top offset, while position 2
            // gives row 1. A detached child reports -1, and -1 / 2 is 0 in Java, so it is treated
            // as first row too.
            if (childAdapterPos / spanCount == 0) {
                outRect.top = 0;
            }
        }
    };
}
