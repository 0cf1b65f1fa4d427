/*
 * Shows the folder list as a dialog-style screen and returns the tapped folder's id through
 * mController.finishWithResult. It builds a single-column RecyclerView wrapped in
 * EditableRecyclerViewWrapper with a CommonFolderDialogListAdapter, and puts a synthetic entry
 * with id ALL_FOLDER_ITEM_ID at the front of each data update. In action mode, clicks toggle check
 * marks instead of finishing. getCheckedItems removes that synthetic id and id 0, so the selection
 * count, title and select-all button count only the other folders. initView must run before
 * changeActionMode or onResponsiveLayout, because it assigns createFolderLayout. The action bar's
 * start view closes the activity and its end view opens the trash.
 */
package com.miui.notes.feature.folder;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.R;
import com.miui.notes.basefeature.folder.BaseFolderDialogFragment;
import com.miui.notes.model.FolderModel;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.appcompat.app.ActionBar;
import miuix.responsive.map.ScreenSpec;
import miuix.view.EditActionMode;

public class CommonFolderDialogFragment extends BaseFolderDialogFragment {

    private static final String TAG = "FoldFolderDialogFragment";

    private TextView mFolderDialogTitle;
    private ImageView actionBack;
    private ImageView actionEnd;
    private View createFolderLayout;
    private View createFolderMask;
    private View createFolderBtn;

    private boolean mIsActionMode;
    /**
     * Id of the synthetic first entry added in updateList. It cannot be checked, it is stripped
     * from getCheckedItems, and tapping it outside action mode passes this id to finishWithResult.
     */
    public static final int ALL_FOLDER_ITEM_ID = -4097;

    @Override
    protected void changeActionMode(boolean isActionMode) {
        // The create-folder entry is hidden for the whole of action mode. createFolderLayout is
        // assigned in initView, so calling this earlier throws a NullPointerException.
        mIsActionMode = isActionMode;
        if (isActionMode) {
            createFolderLayout.setVisibility(View.GONE);
        } else {
            createFolderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateActionModeButton1(ActionMode mode) {
    }

    @Override
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode editActionMode = ((EditActionMode) mode);
        // With the MiuiX SDK the button shows only an icon, chosen by night mode and by whether
        // every item is checked; otherwise it shows a select-all or deselect-all text label.
        int buttonImgId = 0;
        if (UIUtils.isMiuiXSdkSupported()) {
            buttonImgId = DisplayUtils.isNightMode() ?
                    R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark :
                    R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light;
            editActionMode.setButton(android.R.id.button2, null,
                    isAllItemChecked() ? buttonImgId : (DisplayUtils.isNightMode() ?
                        R.drawable.miuix_appcompat_action_mode_title_button_select_all_dark :
                        R.drawable.miuix_appcompat_action_mode_title_button_select_all_light
            ));
        } else {
            editActionMode.setButton(android.R.id.button2, isAllItemChecked() ?
                    R.string.miuix_appcompat_action_mode_deselect_all :
                    R.string.miuix_appcompat_action_mode_select_all);
        }
        // Refreshes the title and menu state after the button changes.
        updateCheckStatus(mode);
    }

    @Override
    public int getThemeRes() {
        return R.style.NoteTheme_CommonFolderDialogFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_folder_list_dialog_fragment;
    }

    @Override
    protected LongSparseLongArray getCheckedItems() {
        // Strips the synthetic "all" id and id 0, so the size counts only checkable folders.
        LongSparseLongArray checkedItems = mRecyclerViewWrapper.getCheckedItems();
        if (checkedItems.indexOfKey(ALL_FOLDER_ITEM_ID) >= 0) {
            checkedItems.delete(ALL_FOLDER_ITEM_ID);
        }
        if (checkedItems.indexOfKey(0) >= 0) {
            checkedItems.delete(0);
        }
        return checkedItems;
    }

    @Override
    protected boolean isAllItemChecked() {
        // Worked example: with the "all" entry, 5 folders and a last entry of id 0, itemCount is 7
        // and all are checked at 7 - 2 = 5. Without the id-0 entry, itemCount is 6 and the target
        // is 6 - 1 = 5.
        int selectedItem = getCheckedItems().size();
        int allItem = mAdapter.getItemCount();

        if (mAdapter.getItemId(allItem - 1) == 0) {
            return selectedItem == (allItem - 2);
        } else {
            return selectedItem == (allItem - 1);
        }
    }

    private void updateCheckStatus(ActionMode mode) {
        // With nothing checked, the title is a "select item" prompt and menu group 0 is disabled.
        // With 3 checked, the title is the plural string for 3, formatted with 3.
        int selectCount = getCheckedItems().size();
        if (mode != null) {
            Resources res = mRecyclerView.getResources();
            if (selectCount == 0) {
                mode.setTitle(res.getString(R.string.miuix_appcompat_select_item));
            } else {
                String quantityString = res.getQuantityString(R.plurals.miuix_appcompat_items_selected, selectCount);
                mode.setTitle(String.format(quantityString, selectCount));
            }
            mode.getMenu().setGroupEnabled(0, selectCount != 0);
        }
    }

    @Override
    public void initActionBar() {
        // The buttons are created only when an action bar exists, so actionBack and actionEnd stay
        // null otherwise; setAccessibility checks them for that reason.
        mActionBar = getActionBar();
        mFolderDialogTitle = mActivity.findViewById(R.id.action_bar_title);
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setExpandState(ActionBar.STATE_COLLAPSE);
            mActionBar.setTitle(mActivity.getTitle());
            actionBack = new ImageView(getActivity());
            actionEnd = new ImageView(getActivity());

            updateActionbarButtonToNormal();
        }
    }

    /**
     * The start view stops any fling and then finishes the activity. The end view stops scrolling,
     * hides this screen from accessibility services, and opens the trash fragment.
     */
    private void updateActionbarButtonToNormal() {
        actionBack.setBackgroundResource(R.drawable.ic_folder_dialog_actionbar_back);
        actionBack.setScaleType(ImageView.ScaleType.CENTER);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        actionBack.setContentDescription(getResources().getString(R.string.actionbar_home_description));
        mActionBar.setStartView(actionBack);

        actionEnd.setBackgroundResource(R.drawable.ic_folder_dialog_actionbar_trash);
        actionBack.setScaleType(ImageView.ScaleType.CENTER);
        actionEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                // Hides this screen from accessibility services before the trash fragment is
                // shown.
                setAccessibility(false);
                mController.showTrashFragment();
            }
        });
        actionEnd.setContentDescription(getResources().getString(R.string.trash_folder_name));
        mActionBar.setEndView(actionEnd);
    }

    @Override
    public void setAccessibility(boolean isEnabled) {
        // NO_HIDE_DESCENDANTS hides each view together with all of its children. Every view is
        // null-checked because this can run before initView or initActionBar has assigned it.
        int importantForAccessibility = isEnabled
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        if(mRecyclerView != null){
            mRecyclerView.setImportantForAccessibility(importantForAccessibility);
        }
        if(createFolderLayout != null){
            createFolderLayout.setImportantForAccessibility(importantForAccessibility);
        }
        if(actionBack != null){
            actionBack.setImportantForAccessibility(importantForAccessibility);
        }
        if(actionEnd != null){
            actionEnd.setImportantForAccessibility(importantForAccessibility);
        }
        if(mFolderDialogTitle != null){
            mFolderDialogTitle.setImportantForAccessibility(importantForAccessibility);
        }
    }

    @Override
    public void initView(View v) {
        // queryFolderInfo runs last so the adapter built in initRecyclerView exists; updateList
        // drops the data when mAdapter is null.
        initCreateFolderLayout(v);
        initRecyclerView(v);
        queryFolderInfo();
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isLandscape) {
        super.onResponsiveLayout(config, screenSpec, isLandscape);
        // Assumes the parent of createFolderLayout is a LinearLayout. Screen spec type 1 gets the
        // smaller bottom margin; every other type gets the regular one.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) createFolderLayout.getLayoutParams();
        if(screenSpec.type == 1) {
            params.bottomMargin = createFolderLayout.getResources().getDimensionPixelOffset(
                    R.dimen.folder_list_margin_bottom_small);
        } else {
            params.bottomMargin = createFolderLayout.getResources().getDimensionPixelOffset(
                    R.dimen.folder_list_margin_bottom);
        }
    }

    private void initCreateFolderLayout(View v) {
        createFolderLayout = v.findViewById(R.id.fold_folder_dialog_create_folder_layout);
        createFolderMask = v.findViewById(R.id.folder_dialog_create_folder_mask);

        createFolderBtn = v.findViewById(R.id.folder_dialog_list_create_folder);
        // Shrinks the button to 93% while it is pressed.
        Folme.useAt(createFolderBtn).touch().setScale(0.93f, ITouchStyle.TouchType.DOWN)
                .handleTouchOf(createFolderBtn);
        createFolderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateFolderDialog();
            }
        });
    }

    protected void initRecyclerView(View v) {
        mRecyclerView = v.findViewById(R.id.fold_folder_dialog_rv);
        // The radius is read each time the outline is computed. setClipToOutline below makes the
        // rounded rectangle actually clip the list's content.
        mRecyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = getResources().getDimensionPixelOffset(R.dimen.folder_list_item_bg_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        mRecyclerView.setClipToOutline(true);
        mRecyclerView.addItemDecoration(new FolderItemDecoration(getResources().
                getDimensionPixelOffset(R.dimen.folder_list_item_margin_bottom), 0));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Gives this list its own view pool instead of sharing cached holders.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        mRecyclerViewWrapper = new EditableRecyclerViewWrapper<>(mRecyclerView);

        // An existing adapter is kept, with its data and listeners. A new one receives the click
        // handlers, the bind context and the current folder id to mark as selected.
        if (mAdapter == null) {
            mAdapter = new CommonFolderDialogListAdapter();
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setOnLongClickListener(mItemLongClickListener);
            mAdapter.setBindContext(mBindContext);
            mAdapter.setSelectId(mFolderId);
        }
        mRecyclerViewWrapper.setAdapter(mAdapter);

        // Items read action-mode and checked state through the bind context, so it needs this
        // wrapper before any binding.
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);

        updateRecyclerViewGridMode();
    }

    protected void updateRecyclerViewGridMode() {
        // Builds a new one-column grid each time it is called.
        mRvLayoutManager = new NoteGridLayoutManager(1, 1);
        mRecyclerView.setLayoutManager(mRvLayoutManager);
    }

    @Override
    protected void updateList(List<FolderModel> data, int targetId) {
        if (mAdapter != null) {
            // Adds the entry to the caller's list, so the list grows by one. Repeated calls with
            // the same list add the entry again.
            FolderModel allEntity = new FolderModel();
            allEntity.setId(ALL_FOLDER_ITEM_ID);
            data.add(0, allEntity);
            mAdapter.setData(data);
        }
    }

    protected View.OnClickListener mItemClickListener = new View.OnClickListener() {
        // Time of the last accepted click; null until the first click outside action mode.
        private Long lastEnterEditTime = null;
        @Override
        public void onClick(View v) {
            mRecyclerView.stopScroll();
            // Maps the clicked view to its adapter item; a position with no item is ignored.
            int position = mRecyclerView.getChildLayoutPosition(v);
            FolderModel entity = mAdapter.getItem(position);
            if (entity == null) {
                return;
            }
            if (mRecyclerViewWrapper.isInActionMode()) {
                // The synthetic "all" entry and id 0 cannot be checked.
                if (entity.getId() == ALL_FOLDER_ITEM_ID || entity.getId() == 0) {
                    return;
                }
                // An unselected view is toggled through the wrapper. A view already marked
                // selected only has its selected flag cleared.
                if (!v.isSelected()) {
                    mRecyclerViewWrapper.toggleItemChecked(v);
                } else {
                    v.setSelected(false);
                }
            } else if (mAdapter != null) {
                // Debounce: clicks at 0, 300 and 650 ms. The first is accepted. The second comes
                // 300 ms later and is rejected, resetting the stamp to 300. The third comes only
                // 350 ms after that and is also rejected.
                if (lastEnterEditTime != null && (System.currentTimeMillis() - lastEnterEditTime) <= 400) {
                    Log.i(TAG, "mItemClickListener onClick time too short");
                    lastEnterEditTime = System.currentTimeMillis();
                    return;
                }
                lastEnterEditTime = System.currentTimeMillis();
                if (mController != null) {
                    mController.finishWithResult(entity.getId());
                }
            }
        }
    };
}
