/*
 * Shows a tablet-styled folder picker dialog on top of a shared folder-dialog base, with fixed
 * "all notes" and trash rows above a one-column list of folders. initView wires the header rows
 * first, then the list, and only then starts the queries, so every loader callback finds its views
 * already bound. Each count comes from a one-shot cursor loader whose callback writes the row
 * count and then destroys that loader. Entering the base class's action mode hides the trash row
 * and divider and stretches the root view; leaving it restores them.
 */
package com.miui.pad.note.folderdialog;

import android.database.Cursor;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.R;
import com.miui.notes.basefeature.folder.BaseFolderDialogFragment;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.feature.folder.FolderItemDecoration;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;
import com.miui.pad.note.folderdialog.folderlist.PadFolderDialogAdapter;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;
import miuix.view.EditActionMode;

public class PadFolderDialogFragment extends BaseFolderDialogFragment {
    /**
     * Views of the fixed "all notes" row, bound in initAllNodeFolderView and restyled by
     * selectAllFolder.
     */
    private TextView mAllFolderNum;
    private TextView mAllFolderTitle;
    private ImageView mAllFolderTick;
    private View mAllFolderLayout;

    /**
     * Divider between the trash row and the folder list; updateList and changeActionMode both set
     * its visibility, so whichever of them runs last decides it.
     */
    private View divider2;
    private View mTrashLayout;
    private TextView mTrashNum;

    // ActionBar初始化(pad)
    @Override
    public void initActionBar() {
        // 初始化ActionBar
        mActionBar = getActionBar();
        // When the host has no action bar, neither the close nor the add button is created.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setExpandState(0);
            ImageView closeButton = new ImageView(getActivity());
            closeButton.setBackgroundResource(R.drawable.pad_ic_dialog_actionbar_exit);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing finishes the whole host activity, not only this fragment; the null
                    // check covers a tap after detachment.
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
            // The buttons are bare ImageViews with no text, so these descriptions are what
            // accessibility services read out.
            closeButton.setContentDescription(getResources().getString(R.string.dialog_button_close));
            mActionBar.setStartView(closeButton);

            ImageView addButton = new ImageView(getActivity());
            addButton.setBackgroundResource(R.drawable.pad_ic_dialog_actionbar_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示新建文件夹弹窗
                    showCreateFolderDialog();
                }
            });
            addButton.setContentDescription(getResources().getString(R.string.menu_create_folder));
            mActionBar.setEndView(addButton);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pad_folder_list_dialog_fragment;
    }

    @Override
    public void initView(View view) {
        // The header rows must be bound before the queries run, because the count callbacks write
        // straight into mAllFolderNum and mTrashNum.
        initAllNodeFolderView(view);
        initTrashFolderView(view);
        initRecyclerView(view);

        // ~ query data logic
        queryFolderInfo();
        queryAllFolderNoteNum();
        queryTrashNoteNum();
        // ~ query data logic
    }

    protected void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.pad_folder_dialog_rv);
        mRecyclerView.addItemDecoration(new FolderItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.pad_list_item_margin_bottom),
                getResources().getDimensionPixelOffset(R.dimen.pad_folder_dialog_item_margin_bottom_last)
        ));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 文件夹新增/删除动画
        // Gives this list its own view pool instead of sharing one with another list.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool()); // item返回可回复

        mRecyclerViewWrapper = new EditableRecyclerViewWrapper<>(mRecyclerView);
        // init List adapter
        if (mAdapter == null) {
            mAdapter = new PadFolderDialogAdapter();
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setOnLongClickListener(mItemLongClickListener);
            mAdapter.setBindContext(mBindContext);
            mAdapter.setSelectId(mFolderId);
        }
        mRecyclerViewWrapper.setAdapter(mAdapter);
        // recyclerView 相关
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);

        updateRecyclerViewGridMode();
    }

    private void initAllNodeFolderView(View view) {
        mAllFolderLayout = view.findViewById(R.id.pad_folder_dialog_item_all_layout);
        // 添加点击
        IFolme iFolme = Folme.useAt(mAllFolderLayout);
        iFolme.touch().setTint(0.03f, 0, 0, 0);
        iFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
        iFolme.touch().handleTouchOf(mAllFolderLayout);

        mAllFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While folders are being edited, a tap on "all" is ignored so it cannot close the
                // dialog in the middle of the edit.
                if (mRecyclerViewWrapper.isInActionMode()) return;
                // 选择所有的便签记录
                mController.finishWithResult(NoteConfig.getDefaultFolderId());
            }
        });

        mAllFolderTick = mAllFolderLayout.findViewById(R.id.pad_folder_dialog_item_tick);
        // Folder All Title (system folder id -4097)
        mAllFolderTitle = mAllFolderLayout.findViewById(R.id.pad_folder_dialog_item_title);
        DisplayUtils.setMiuiMediumTypeFace(mAllFolderTitle);
        mAllFolderTitle.setText(FolderModel.getSystemSubject(-4097L));
        // Folder Note Number
        mAllFolderNum = mAllFolderLayout.findViewById(R.id.pad_folder_dialog_item_num);
        DisplayUtils.setMiuiMediumTypeFace(mAllFolderNum);

        // Highlights the row only when the folder already chosen is the default one.
        if (mFolderId == NoteConfig.getDefaultFolderId()) {
            selectAllFolder(true);
        } else {
            selectAllFolder(false);
        }
    }

    private void initTrashFolderView(View view) {
        mTrashLayout = view.findViewById(R.id.pad_folder_dialog_item_trash_layout);
        // add trash click listener
        Folme.useAt(mTrashLayout).touch().handleTouchOf(mTrashLayout);
        mTrashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示废纸篓
                mController.showTrashFragment();
            }
        });
        // init arrow
        ImageView moreImg = (ImageView) mTrashLayout.findViewById(R.id.pad_folder_dialog_item_arrow);
        // The arrow shows that trash opens another screen rather than returning a folder choice.
        moreImg.setVisibility(View.VISIBLE);
        // Trash Title (system folder id -3)
        TextView trashTitle = (TextView) mTrashLayout.findViewById(R.id.pad_folder_dialog_item_title);
        trashTitle.setText(FolderModel.getSystemSubject(-3L));
        DisplayUtils.setMiuiMediumTypeFace(trashTitle);
        // Trash Number
        mTrashNum = mTrashLayout.findViewById(R.id.pad_folder_dialog_item_num);
        DisplayUtils.setMiuiMediumTypeFace(mTrashNum);
        // 废纸篓和列表之间的分割线
        divider2 = view.findViewById(R.id.pad_folder_dialog_divider2);
    }

    /**
     * Toggles background, title colour and tick together; INVISIBLE rather than GONE keeps the
     * tick's space, so the title does not shift between states.
     */
    private void selectAllFolder(boolean selected) {
        if (selected) {
            mAllFolderLayout.setBackgroundResource(R.drawable.folder_dialog_list_selected_bg_shape);
            mAllFolderTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_common_primary_color));
            mAllFolderTick.setVisibility(View.VISIBLE);
        } else {
            mAllFolderLayout.setBackgroundResource(R.drawable.folder_dialog_list_normal_bg_shape);
            mAllFolderTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.pad_dialog_folder_item_text_color));
            mAllFolderTick.setVisibility(View.INVISIBLE);
        }
    }

    private void queryTrashNoteNum() {
        if (mActivity != null) {
            NoteStore.query(getActivity(), getLoaderManager(), -3L,
                    mBindContext, 11,
                    new CursorLoaderBuilder.DefaultLoaderCallbacks() {
                        @Override
                        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                            // The result can arrive after the view was torn down, so the UI is
                            // touched only while the view exists. The count is the cursor's row
                            // count, for example 7 rows shown as a localized "7", and a null
                            // cursor shows 0.
                            if (mActivity != null && !isDestroyView) {
                                if (data != null) {
                                    int count = data.getCount();
                                    mTrashNum.setText(Utils.obtainLocalInteger(count));
                                } else {
                                    mTrashNum.setText(Utils.obtainLocalInteger(0));
                                }
                            }
                            // Destroying the loader even when the UI was skipped makes the count
                            // one-shot and frees id 11, so a later call to queryTrashNoteNum runs
                            // a fresh query instead of reusing the old loader.
                            getLoaderManager().destroyLoader(11);
                        }
                    });
        }
    }

    /**
     * 查询所有文件夹下所有便签记录
     */
    protected void queryAllFolderNoteNum() {
        if (mActivity != null) {
            // Same one-shot pattern as the trash count, under loader id 10.
            ItemStore.query(getLoaderManager(), 10,
                    new CursorLoaderBuilder.DefaultLoaderCallbacks() {
                        @Override
                        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                            if (mActivity != null && !isDestroyView) {
                                if (data != null) {
                                    int count = data.getCount();
                                    mAllFolderNum.setText(Utils.obtainLocalInteger(count));
                                } else {
                                    mAllFolderNum.setText(Utils.obtainLocalInteger(0));
                                }
                            }
                            // Runs whether or not the UI was updated, freeing id 10 for the next
                            // count.
                            getLoaderManager().destroyLoader(10);
                        }
                    }, true);
        }
    }

    @Override
    protected void changeActionMode(boolean entering) {
        if (mActivity != null && !isDestroyView) {
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            // Leaving edit mode brings back the trash row and divider and shrinks the root to its
            // content. Entering edit mode hides them and fills the parent so the list gets the
            // freed space. setLayoutParams is called after changing the height so the new value
            // takes effect.
            if (!entering) {
                mTrashLayout.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRootView.setLayoutParams(params);
            } else {
                mTrashLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mRootView.setLayoutParams(params);
            }
        }
    }

    protected void updateRecyclerViewGridMode() {
        // A new layout manager is built on every call, replacing any earlier one.
        mRvLayoutManager = new NoteGridLayoutManager(1, 1);
        mRecyclerView.setLayoutManager(mRvLayoutManager);
    }

    @Override
    protected void updateList(List<FolderModel> results, int itemCount) {
        if (mAdapter != null) {
            // The adapter can still be null if initRecyclerView has not run yet; the divider is
            // updated either way.
            mAdapter.setData(results);
        }
        // With no folders there is nothing below the trash row, so the divider is hidden.
        if (itemCount == 0) {
            divider2.setVisibility(View.GONE);
        } else {
            divider2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateActionModeButton1(ActionMode actionMode) {
        ((EditActionMode)actionMode).setButton(android.R.id.button1, null, R.drawable.pad_ic_dialog_actionbar_back);
    }

    @Override
    protected void updateActionModeButton2(ActionMode actionMode) {
        EditActionMode editActionMode = (EditActionMode) actionMode;
        // With miuix support the button shows an icon matching the night or light theme; otherwise
        // it falls back to a text label. In both cases, when every item is already checked the
        // button offers deselect-all, otherwise select-all.
        if (UIUtils.isMiuiXSdkSupported()) {
            int unSelectRId = 0;
            int selectRId = 0;
            if (DisplayUtils.isNightMode(getContext())) {
                unSelectRId = miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark;
                selectRId = miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_dark;
            } else {
                unSelectRId = miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light;
                selectRId = miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_light;
            }
            editActionMode.setButton(android.R.id.button2, null, mRecyclerViewWrapper.isAllItemsChecked() ? unSelectRId : selectRId);
        } else {
            editActionMode.setButton(android.R.id.button2, mRecyclerViewWrapper.isAllItemsChecked()
                    ? miuix.hybrid.R.string.miuix_appcompat_action_mode_deselect_all : miuix.hybrid.R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    @Override
    protected void stopQuery() {
        // Releases the count loaders 10 and 11 along with id 12, so no callback arrives after the
        // fragment is gone.
        getLoaderManager().destroyLoader(10);
        getLoaderManager().destroyLoader(11);
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, and the loaders are destroyed after it.
        super.onDestroy();
        stopQuery();
    }
}
