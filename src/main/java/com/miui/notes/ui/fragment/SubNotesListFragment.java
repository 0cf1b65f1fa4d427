/*
 * Shows the notes of one folder, chosen by mFolderId, on top of the hybrid notes list. Custom
 * folders, meaning any id outside the built-in set checked in isCustomFolder, get a theme picked
 * from the folder's color, a custom action bar with title, note-count subtitle, grid/list switcher
 * and back button, and add buttons tinted in that color. Built-in folders keep the base action
 * bar, the plain folder theme and a fixed add-button color. getThemeRes is the only place that
 * stores the accent color in mColorAccent, which setupActionBar and initView then read.
 * mIsRestart, set in onDestroyView, makes initView restart the note query when the view is
 * rebuilt.
 */
package com.miui.notes.ui.fragment;

import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.ResourceParser;
import com.miui.notes.tool.util.DisplayUtil;
import com.miui.richeditor.util.WindowUtils;

import miuix.appcompat.app.ActionBar;

public class SubNotesListFragment extends PhoneHybridFragment {
    private boolean mIsRestart = false;
    private TextView mSubTitleView;
    private int mColorAccent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only custom folders keep this instance across configuration changes; when it is kept,
        // mIsRestart triggers a fresh query once the view is rebuilt.
        if (isCustomFolder())
           setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks that the view was torn down, so the next initView reloads the notes.
        mIsRestart = true;
    }

    @Override
    protected int getThemeRes() {
        // NoteTheme_SubFolder1 remains for any color not matched in the switch below.
        int themeRes = R.style.NoteTheme_SubFolder1;
        if (isCustomFolder()) {
            // As a side effect, the folder's color is resolved into mColorAccent here for later
            // use by the action bar and the add buttons.
            int subFolderColor = ResourceParser.SubFolderResources.getThemeColor(mFolderId);
            mColorAccent = getResources().getColor(subFolderColor);
            switch (subFolderColor) {
                case R.color.subfolder_actionbar_background_color2:
                    themeRes = R.style.NoteTheme_SubFolder2;
                    break;
                case R.color.subfolder_actionbar_background_color3:
                    themeRes = R.style.NoteTheme_SubFolder3;
                    break;
                case R.color.subfolder_actionbar_background_color4:
                    themeRes = R.style.NoteTheme_SubFolder4;
                    break;
            }
        } else {
            themeRes = R.style.V8_NoteTheme_Folder;
        }
        return themeRes;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sub_notes_list_fragment;
    }

    @Override
    protected void setupActionBar() {
        if (!isCustomFolder()) {
            super.setupActionBar();
        } else {

            ActionBar actionBar = getActionBar();

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.subfolder_actionbar, null, false);
            // The custom action bar view is registered with the double-click detector.
            mDoubleClickDetector.register(view);

            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(FolderStore.getSubject(getActivity(), mFolderId));

            mSubTitleView = (TextView) view.findViewById(R.id.sub_title);

            mActionModeSwitcher = (ImageView) view.findViewById(R.id.action_mode_switcher);
            // The switcher's selected state follows grid mode, and its description names the mode
            // a tap switches to: in grid mode it reads as the list action.
            mActionModeSwitcher.setSelected(mAdapter.isGridMode());
            int contentDes = mAdapter.isGridMode() ? R.string.action_mode_switcher_list_description
                    : R.string.action_mode_switcher_grid_description;
            mActionModeSwitcher.setContentDescription(getResources().getString(contentDes));
            mActionModeSwitcher.setOnClickListener(mActionListener);

            ImageView backView = (ImageView) view.findViewById(R.id.action_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view);
            // The action bar background takes the folder's accent color.
            ColorDrawable drawable = new ColorDrawable(mColorAccent);
            actionBar.setBackgroundDrawable(drawable);

            // Status 1 is used by default and 2 in night mode; the same value goes to both the
            // activity and the window helper.
            int status = 1;
            miui.app.Activity activity = ((miui.app.Activity)getActivity());
            if (DisplayUtil.isNightMode(activity)) {
                status = 2;
            }
            activity.setTranslucentStatus(status);
            WindowUtils.setTranslucentStatus(getActivity().getWindow(), status);
        }
    }

    /**
     * @return Whether {@code folderId} belongs to a custom folder rather than one of the built-in folders.
     */
    public static boolean isCustomFolder(long folderId) {
        // For example, id 5 or -5 gives true, while -2 or 0 gives false.
        return folderId != -3L &&
                folderId != -2L &&
                folderId != 0L &&
                folderId != -1L &&
                folderId != -4097L;
    }

    protected boolean isCustomFolder() {
        return isCustomFolder(mFolderId);
    }

    @Override
    protected void onNotesLoadFinished(Cursor cursor) {
        // The subtitle is updated after the base class has handled the cursor, so the adapter's
        // count matches the new data; only custom folders have a subtitle view.
        super.onNotesLoadFinished(cursor);
        if (isCustomFolder()) {
            int itemCount = mAdapter.getItemCount();
            String noteTerms = getResources().getQuantityString(R.plurals.note_terms, itemCount, itemCount);
            mSubTitleView.setText(noteTerms);
        }
    }

    @Override
    protected void initView(View view) {
        // After a view rebuild the query is restarted before the base initView runs, and the flag
        // is cleared so this happens once per rebuild.
        if (mIsRestart) {
            startQueryNote();
            mIsRestart = false;
        }
        super.initView(view);
        if (isCustomFolder()) {
            // Custom folders tint both add buttons with the accent color; other folders use the
            // fixed add-menu color.
            mMenuAdd.setBackgroundColor(mColorAccent);
            mAudioAdd.setBackgroundColor(mColorAccent);
        } else {
            mMenuAdd.setBackgroundColor(getResources().getColor(R.color.audio_add_menu_color_n));
            mAudioAdd.setBackgroundColor(getResources().getColor(R.color.audio_add_menu_color_n));
        }

        // Applies the margin for the current mode when the view is first built.
        updateRecycleViewTopMargin();
    }

    private StateListDrawable getBackGroundDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);

        ShapeDrawable shapeDrawable1 = new ShapeDrawable(new OvalShape());
        Paint paint1 = shapeDrawable1.getPaint();
        paint1.setColor(getResources().getColor(R.color.subfolder_add_menu_pressed_focused_color));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {shapeDrawable, shapeDrawable1});

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, layerDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        stateListDrawable.addState(new int[]{}, shapeDrawable);
        return stateListDrawable;
    }

    @Override
    protected void onUpdateGridModeAnimEnd() {
        super.onUpdateGridModeAnimEnd();

        updateRecycleViewTopMargin();
        // Once the mode animation ends, the margin and the switcher description are brought in
        // line with the new mode.
        int contentDes = mAdapter.isGridMode() ? R.string.action_mode_switcher_list_description
                : R.string.action_mode_switcher_grid_description;
        mActionModeSwitcher.setContentDescription(getResources().getString(contentDes));
    }

    private void updateRecycleViewTopMargin() {
        // Grid mode adds a top margin to the list
        LinearLayout.LayoutParams recycleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // List mode keeps zero top margin; the new params use WRAP_CONTENT for both width and
        // height and replace any the RecyclerView had.
        int topMargin = 0;
        if (mAdapter.isGridMode()) {
            topMargin = (int) getResources().getDimension(R.dimen.theme_subfolder_grid_mode_margin_top);
        }
        recycleViewParams.setMargins(0, topMargin, 0, 0);
        mRecyclerView.setLayoutParams(recycleViewParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; other items go to the superclass.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        // Supplies an edit mode callback that adjusts the base menu for this folder.
        return new SubNotesEditModeCallback();
    }

    @Override
    protected View getAnimView() {
        // The notes RecyclerView is the view that is animated.
        return mRecyclerView;
    }

    private class SubNotesEditModeCallback extends EditModeCallback {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            boolean consumed = super.onCreateActionMode(actionMode, menu);
            // For folder -2 the Move action is hidden after the base menu is created.
            if (mFolderId == -2L) {
                MenuItem move = menu.findItem(R.id.move);
                move.setVisible(false);
            }
            return consumed;
        }
    }
}
