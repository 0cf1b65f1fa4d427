/*
 * Turns the note list into a selection page that opens straight into action mode and moves the
 * checked notes into a folder. The folder is read from the hosting activity's intent. onResume
 * starts the action mode with the callback from createEditModeCallback. The callback's buttons,
 * and any end of the action mode, finish the activity, so the page lasts only as long as the
 * selection. Outside the lite build, grid mode is switched on, and the list's top margin follows
 * the grid state.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.store.FolderStore;

import miuix.view.EditActionMode;

@Deprecated
public class SelectNotesListFragment extends BaseNoteListFragment {

    private static final String TAG = "Notes:SelectNotesList";

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The margin depends on the grid state, so it is set once the base view setup has run.
        updateRecycleViewTopMargin();
    }

    @Override
    protected void onUpdateGridModeAnimEnd() {
        super.onUpdateGridModeAnimEnd();
        // Grid mode changes through an animation, so the margin is applied again once the
        // animation ends and matches the new mode.
        updateRecycleViewTopMargin();
    }

    private void updateRecycleViewTopMargin() {
        // The cast requires the RecyclerView's parent to be a LinearLayout; any other parent makes
        // it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // In grid mode only the top margin takes the theme dimension; in list mode it is 0, and
        // the other three sides are always reset to 0.
        params.setMargins(0, mAdapter.isGridMode() ?
                (int) getResources().getDimension(R.dimen.theme_subfolder_grid_mode_margin_top) : 0, 0, 0);
        // The params are set again so the changed margin is applied to the layout.
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.select_notes_list_fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Home button closes the whole activity rather than only leaving selection.
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected BaseNoteListFragment.EditModeCallback createEditModeCallback() {
        // The callback returned here drives the action mode that onResume starts.
        return new SelectNotesEditModeCallback();
    }

    private class SelectNotesEditModeCallback extends BaseNoteListFragment.EditModeCallback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Button2 is the only button set up when the mode is created.
            updateActionModeButton2(actionMode);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            if (item.getItemId() == android.R.id.button1) {
                finishPage();
            } else if (item.getItemId() == android.R.id.button2) {
                // The target folder comes from the intent extra and falls back to the default
                // folder id when the extra is absent.
                long folderId = getActivity().getIntent().getLongExtra("com.miui.notes.folder_id", NoteConfig.getDefaultFolderId());
                String folderName = FolderStore.getSubject(folderId);
                // The checked items are moved first; the page is closed only afterwards.
                moveCheckedItems(folderId, null, folderName);
                finishPage();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            Log.d(TAG, "onDestroyActionMode: ");
            // Every end of the action mode closes the page, including a dismissal through button1
            // or Back.
            finishPage();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {

        }
    }

    private void finishPage() {
        // getActivity can be null once the fragment is detached, so finish is skipped in that
        // case.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void updateActionModeButton2(ActionMode actionMode) {
        // The cast assumes the framework hands over a miuix EditActionMode.
        EditActionMode miuixActionMode = (EditActionMode) actionMode;
        // A confirm icon is used where the miuix SDK is supported; otherwise the button shows the
        // system OK text.
        if (UIUtils.isMiuiXSdkSupported()) {
            miuixActionMode.setButton(android.R.id.button2, null, R.drawable.miui_action_bar_confirm);
        } else {
            miuixActionMode.setButton(android.R.id.button2, android.R.string.ok);
        }
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new action mode is started on every resume, so selection mode comes back after the
        // page returns to the foreground.
        mRecyclerViewWrapper.startActionMode(createEditModeCallback());

        // Grid mode is forced on only outside the lite build and only when it is not already
        // active.
        if (!LiteUtils.isLite() && !mAdapter.isGridMode()) {
            updateGridMode(true);
        }
    }

    @Override
    protected int computeMenuAddVisibility() {
        // The add-note button is hidden on this page.
        return View.GONE;
    }

    @Override
    protected int getThemeRes() {
        return R.style.V10_NoteTheme_List;
    }

    @Override
    protected boolean getEnableItemDrag() {
        // Drag is disabled so items can only be checked, not reordered.
        return false;
    }
}
