/*
 * Shows a bottom-anchored dialog with a two-column grid of folders, from which the user picks a
 * destination for the checked notes. When view holders for the selected notes were handed over
 * through setViewholderList, snapshots of those notes fly from the list into a stack above the
 * dialog. A tap then either opens the create-folder dialog or runs moveNotesToFolders, which folds
 * the stack into the chosen folder, reports onFolderChoose and slides the dialog out. cancel()
 * sends the snapshots back to their saved rectangles and exits with onDismiss(true). The show
 * listener is delivered through a posted message, so it runs after setDialogLayout has set
 * yOffset, which the enter, stack and return animations all rely on.
 */
package com.miui.notes.ui.fragment;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.audio.AudioAnimatorListenerAdapter;
import com.miui.notes.tool.NoteListAnimHelper;
import com.miui.notes.ui.CreateFolderDialog;
import com.miui.notes.ui.widget.ChooserFolderHolder;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public abstract class DialogFolderChooser extends BaseFolderChooser {
    /**
     * Decor view of the dialog window. The tap-catching background, the note snapshots and the
     * count badge are all added to it directly.
     */
    private FrameLayout mDecorView;
    private Dialog mDialog;
    private ViewGroup mContentView;
    private RecyclerView mRecyclerView;
    /**
     * Overwritten on every construction by the from argument, so the default of 100 never
     * survives.
     */
    private int mUiFrom = 100;
    /**
     * List-item holders of the selected notes. When this is null the snapshot animation is skipped
     * and a folder choice exits at once.
     */
    private List<RecyclerView.ViewHolder> mSelectVhs = null;
    /**
     * Built in reverse holder order: index i here pairs with holder index size-1-i, so the last
     * element, the first holder, is the top of the stack.
     */
    private List<AnimImageView> mImageViewList = null;
    /**
     * Starting rectangle of each snapshot in decor translation coordinates, at the same index as
     * mImageViewList. It is the target of the return animation.
     */
    private List<Rect> mImageViewRectList = null;
    private TextView mCountView = null;
    /**
     * Read once at construction. When it is true, the snapshot stack is never built or returned.
     */
    private boolean isInMultiWindow = false;
    /**
     * Real display height minus dialog window height, or navigation plus status bar height in
     * multi-window. It is subtracted from screen y to get decor translations.
     */
    private int yOffset = 0;
    private int mNaviBarHeight = 0;
    private int mStatusBarHeight = 0;
    /**
     * Makes cancel() idempotent until the next show() resets it, so a background tap and a back
     * press cannot both start the exit.
     */
    private boolean mCancelling = false;

    public DialogFolderChooser(DialogManagedFragment target, Cursor cursor, long currentFolderId,
            long[] checkedIds, int from) {
        super(target, cursor, currentFolderId, checkedIds);
        mUiFrom = from;
        isInMultiWindow = UIUtils.isInMultiWindowMode(target.getActivity());
        mStatusBarHeight = UIUtils.getStatusBarHeight(target.getContext());
        // Starts as the navigation bar height; backAllNotesFromWindow later reassigns it from the
        // decor view's screen position.
        mNaviBarHeight = UIUtils.getNavigationBarHeight(mFragment.getActivity());
    }

    @Override
    public void onFolderItemClick(View view, int position, int viewType) {
        // Does nothing when the fragment is detached, because both branches need the activity.
        if (mFragment.getActivity() == null) {
            return;
        }
        long id = mAdapter.getItemId(position);
        // id 0 is the "create folder" entry
        if (id == 0L) {
            showCreateFolderDialog(view, viewType);
            return;
        }
        // Any other id, including -1, which moveNotesToFolders treats as a folder still to be
        // created.
        moveNotesToFolders(view, position, id);
    }

    @Override
    public void show() {
        // Inflated with no parent; setView attaches it to the dialog's own layout.
        View contentView = LayoutInflater.from(NoteApp.getInstance()).inflate(
                R.layout.v12_choice_folder, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity(),
                 R.style.Dialog_FullScreen)
                .setTitle(R.string.menu_title_select_folder)
                .setView(contentView);
        AlertDialog dialog = builder.create();
        mDialog = dialog;
        // Reset here so a chooser shown again can still be cancelled.
        mCancelling = false;

        mDecorView = (FrameLayout)mDialog.getWindow().getDecorView();
        // Full-size layer at index 0, below the dialog panel, so taps outside the panel reach it
        // and cancel with animation.
        FrameLayout bgView = new FrameLayout(mDecorView.getContext());
        mDecorView.addView(bgView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // The parent of android.R.id.content holds the whole dialog panel. It is pinned to the
        // bottom, sized to its content and kept transparent until startEnterAnim fades it in.
        mContentView = (ViewGroup)mDecorView.findViewById(android.R.id.content).getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mContentView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setBackground(mContentView.getResources()
                .getDrawable(R.drawable.dialog_content_bg, null));
        mContentView.setAlpha(0);
        mRecyclerView = (RecyclerView)contentView.findViewById(R.id.choice_recycler_view);
        ((ViewGroup)contentView).setClipChildren(false);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        final int itemSpace = NoteApp.getInstance().getResources().
                getDimensionPixelSize(R.dimen.choose_folder_item_space);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                // Each cell is shifted 20px down and given itemSpace on the right. The bottom gets
                // itemSpace-20, so rows end up itemSpace apart; for example itemSpace 40 gives 20
                // above and 20 below.
                outRect.set(0, 20, itemSpace, itemSpace - 20);
            }
        });
        // The adapter is only created here, so item clicks and moveNotesToFolders depend on show()
        // having run.
        mRecyclerView.setAdapter(mAdapter = new ChooseFolderAdapter(this, mCursor,
                isNeedShiftOut()));
        // Not cancelable, so the system never dismisses the dialog without the exit animation. The
        // back key and the background layer both route to cancel() instead.
        dialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on both down and up but acts only on up, so one press cancels
                // once. Other keys are left to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        cancel();
                    }
                    return true;
                }
                return false;
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clears the bottom padding of the content's first child and the bottom margin of
                // its third child, so the grid reaches the panel's bottom edge.
                ViewGroup rootGroup = (ViewGroup)((ViewGroup)mDecorView.
                        findViewById(android.R.id.content)).getChildAt(0);
                rootGroup.setPadding(rootGroup.getPaddingLeft(), rootGroup.getPaddingTop(),
                        rootGroup.getPaddingRight(), 0);
                LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams)
                        (rootGroup.getChildAt(2)).getLayoutParams();
                btnLp.bottomMargin = 0;
                rootGroup.getChildAt(2).setLayoutParams(btnLp);
                startEnterAnim();
                // Snapshots fly in only outside multi-window and only when holders were supplied
                // before the dialog was shown.
                if (!isInMultiWindow && mSelectVhs != null) {
                    addNotesToWindow();
                }
            }
        });

        mDialog.show();
        // With a navigation bar, the window is stretched full-screen using the bar's real height.
        if (DisplayUtils.hasNavigationBar(dialog.getContext())) {
            UIUtils.setDialogFullScreen(dialog, UIUtils.getRealNavigationBarHeight(mDialog.getWindow()));
        }

        //make animation show completely
        ((ViewGroup)contentView.getParent()).setClipChildren(false);
        ((ViewGroup)contentView.getParent().getParent()).setClipChildren(false);
        ((ViewGroup)contentView.getParent().getParent().getParent()).setClipChildren(false);
        // Runs after show(), when the window and its attributes exist. It sets yOffset before the
        // posted show listener uses it.
        setDialogLayout();
        mDialog.getWindow().setWindowAnimations(R.style.FolderChooserWindowAnim);
    }

    /**
     * The first call fires onCancel, sends snapshots back when a stack was built, and slides the
     * panel out. onDismiss(true) runs at the end of the slide and then the dialog is dismissed.
     */
    public void cancel() {
        if (mCancelling) {
            return;
        }
        mCancelling = true;
        onCancel();
        if (!isInMultiWindow && mSelectVhs != null) {
            backAllNotesFromWindow();
        }

        startExitAnim(new Runnable() {
            @Override
            public void run() {
                onDismiss(true);
            }
        });
    }

    /**
     * Nulls mDialog so later calls are no-ops. Code that reads mDialog relies on show() having
     * been called since.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Must be called before show() for the snapshot stack to appear, because the show listener
     * reads it.
     */
    public void setViewholderList(List<RecyclerView.ViewHolder> selectVhs) {
        mSelectVhs = selectVhs;
    }

    private void setDialogLayout() {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The default display height leaves out system decorations, while getRealMetrics below
        // covers the whole panel. For example, 2400 real minus 2270 gives yOffset 130.
        lp.height = mDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        mDialog.getWindow().setAttributes(lp);
        DisplayMetrics metric = new DisplayMetrics();
        mFragment.getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getRealMetrics(metric);
        yOffset = metric.heightPixels - lp.height;
        // In multi-window the display difference is not used; the two bar heights stand in for it.
        yOffset = isInMultiWindow ? (mNaviBarHeight + mStatusBarHeight) : yOffset;
    }

    private void startEnterAnim() {
        // Starts one panel height below its resting place, then animates to full opacity and to
        // yOffset minus both bar heights after a 100ms delay. For example, yOffset 130, navigation
        // bar 130 and status bar 0 end at translation 0.
        mContentView.setTranslationY(mContentView.getHeight());
        AnimState to = new AnimState("enterAnim");
        to.add(ViewProperty.ALPHA, 1f);
        to.add(ViewProperty.TRANSLATION_Y,
                yOffset - mNaviBarHeight - mStatusBarHeight);
        AnimConfig config = new AnimConfig();
        config.setEase(EaseManager.getStyle(-2,
                0.85f, 0.3f));
        config.setDelay(100);
        Folme.useAt(mContentView).state().to(to, config);
    }

    private void startExitAnim(final Runnable endAction) {
        final Window window = mDialog.getWindow();
        // With no window the method returns, and endAction never runs.
        if(window == null) {
            return;
        }
        final WindowManager.LayoutParams winLay = window.getAttributes();
        final float startDim = winLay.dimAmount;
        // Slides the panel down by its own height over 700ms. On each frame the window dim is
        // interpolated from its starting amount toward 0.
        mContentView.animate()
                .translationY(mContentView.getHeight())
                .setInterpolator(new EaseManager.SpringInterpolator())
                .setDuration(700)
                .setUpdateListener(new AudioAnimatorListenerAdapter() {
                    FloatEvaluator evaluator = new FloatEvaluator();
                    boolean needEnd = false;
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        winLay.dimAmount = evaluator.evaluate(animation.getAnimatedFraction(),
                                startDim, 0);
                        mDialog.getWindow().setAttributes(winLay);
                        // needEnd lets endAction run once, on the frame that reaches fraction 1.
                        // The end action then dismisses the dialog.
                        if (animation.getAnimatedFraction() >= 1 && !needEnd) {
                            needEnd = true;
                            if (endAction != null) {
                                endAction.run();
                            }
                        }
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                })
                .start();
    }

    private void addNotesToWindow() {
        // The decor view's clipping is turned off so snapshots and the badge can draw anywhere
        // over it.
        final FrameLayout decorView = mDecorView;
        Rect decorRect = new Rect();
        decorView.setClipChildren(false);
        decorView.getGlobalVisibleRect(decorRect);

        mImageViewList = new ArrayList<>();
        mImageViewRectList = new ArrayList<>();
        initCountView(mCheckedIds.length);
        int[] location = new int[2];
        // Walks the holders from last to first, so the first selected holder is added last and
        // sits on top of the stack.
        for (int i = mSelectVhs.size() - 1; i >= 0; i--) {
            final AnimImageView view = getImageFromViewHolder(mSelectVhs.get(i));
            mImageViewList.add(view);
            mSelectVhs.get(i).itemView.getLocationOnScreen(location);
            Drawable drawable = view.getDrawable();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            decorView.addView(view.getView(), lp);
            // The real list item is hidden while its snapshot stands in for it. hide() makes it
            // visible again on return.
            mSelectVhs.get(i).itemView.setVisibility(View.INVISIBLE);
            int notesTranslationX = location[0] - decorRect.left ;
            // Screen position minus the decor view's visible origin, and minus yOffset, gives a
            // translation inside the decor view.
            int notesTranslationY = location[1] - decorRect.top - yOffset;
            // Under RTL a child's default start edge is the right side, so x is measured from
            // decorRect.right instead.
            if (decorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                notesTranslationX = location[0] - decorRect.right;
            }
            view.setBackground(view.getContext().getResources().
                    getDrawable(R.drawable.v12_round_shadow_bg));
            view.setElevation(30.0f);
            view.setTranslationX(notesTranslationX);
            view.setTranslationY(notesTranslationY);
            // Rectangle of the snapshot's intrinsic size at its starting translation, saved for
            // the return animation.
            Rect rInfo= new Rect();
            rInfo.right = drawable.getIntrinsicWidth();
            rInfo.bottom = drawable.getIntrinsicHeight();
            rInfo.offset(notesTranslationX, notesTranslationY);
            mImageViewRectList.add(rInfo);
        }

        // With no snapshots there is no stack or badge; moveNotesToFolders then takes its direct
        // path because the list is empty.
        if (mImageViewList.size() == 0) {
            Log.w("DialogFolderChooser", "Warning: mImageViewList.size = 0");
            return;
        }
        // The top snapshot is centred horizontally in the decor view.
        int lastNoteTranslationX = (decorView.getWidth() - mImageViewList.get(
                mImageViewList.size() - 1).getDrawable().getIntrinsicWidth()) / 2;
        int lastNoteTranslationY;
        ViewGroup.LayoutParams params = mContentView.findViewById(R.id.choice_recycler_view).
                getLayoutParams();
        // With at most two folders, the top note is centred vertically in the space above the
        // panel. With more, the grid height is first capped.
        if (mAdapter.getItemCount() <= 2) {
            lastNoteTranslationY = (decorView.getHeight() - mContentView.getHeight() -
                    mImageViewList.get(mImageViewList.size() - 1).getDrawable().getIntrinsicHeight())
                    / 2 - yOffset;
        } else {
            // Picks the tiny cap when the room above the panel plus yOffset is under 900px. For
            // example, decor 2270, panel 1500 and yOffset 130 give 900, so the normal cap is used.
            if (decorView.getHeight() - mContentView.getHeight() + yOffset < 900) {
                params.height = (int) mContentView.getResources()
                        .getDimension(R.dimen.v12_choice_folder_max_height_tiny);
            } else {
                params.height = (int) mContentView.getResources()
                        .getDimension(R.dimen.v12_choice_folder_max_height);
            }
            mContentView.findViewById(R.id.choice_recycler_view).setLayoutParams(params);
            // Centres the top note in the height left after the capped grid, then shifts it up by
            // yOffset.
            lastNoteTranslationY = (decorView.getHeight() - params.height  - mImageViewList
                    .get(mImageViewList.size() - 1).getDrawable().getIntrinsicHeight())
                    / 2 - yOffset;
        }
        AnimConfig xAnimConfig = new AnimConfig(ViewProperty.X);
        AnimConfig yAnimConfig = new AnimConfig(ViewProperty.Y);
        xAnimConfig.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
        yAnimConfig.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
        AnimImageView lastView = mImageViewList.get(mImageViewList.size() - 1);
        int lastNoteWidth = lastView.getDrawable().getIntrinsicWidth();
        int lastNoteHeight = lastView.getDrawable().getIntrinsicHeight();
        List<AnimImageView> subViewList = mImageViewList.subList(0, mImageViewList.size() - 1);
        // Lower snapshots get elevation step 1 for the first and 2 for the rest. show() offsets
        // them 15 or 30px and gives them elevation 15 or 0, so at most three layers stay
        // distinguishable.
        int elevation = 1;
        for (int i = 0; i < subViewList.size(); i++) {
            AnimImageView view = subViewList.get(i);
            view.show(xAnimConfig, yAnimConfig, elevation, lastNoteTranslationX,
                    lastNoteTranslationY, lastNoteWidth, lastNoteHeight);
            if (elevation < 2) {
                elevation++;
            }
        }
        // Step 0 keeps the top note at the exact target with elevation 30. Width -1 skips its
        // resize and fade, so it keeps its full image.
        lastView.show(xAnimConfig, yAnimConfig, 0, lastNoteTranslationX,
                lastNoteTranslationY, -1, -1);
        // The badge appears only when more than one note is checked. It is 86px square and
        // straddles the top note's top-right corner by half its size.
        if (mCheckedIds.length > 1) {
            decorView.addView(mCountView, new ViewGroup.LayoutParams(86, 86));
            int newTranslationX = lastNoteTranslationX + lastNoteWidth - 43;
            int newTranslationY = lastNoteTranslationY - 43;
            // Pulls the badge 20px left when its right edge would come within 40px of the decor's
            // right edge. For example, width 1080, note x 240 and note width 600 give x 797, whose
            // right edge 883 stays clear.
            newTranslationX = newTranslationX + 86 > decorView.getWidth() - 40 ?
                    (newTranslationX - 20) : newTranslationX;
            mCountView.setTranslationX(newTranslationX);
            mCountView.setTranslationY(newTranslationY);
            showCountView(true);
        }
    }

    private void backAllNotesFromWindow() {
        int[]location = new int[2];
        mDecorView.getLocationOnScreen(location);
        // Reassigns mNaviBarHeight as yOffset minus the decor's screen top. Adding it to the saved
        // top undoes the yOffset subtraction made when the stack was built; for example, yOffset
        // 130 with the decor at screen top 0 adds back 130.
        mNaviBarHeight = yOffset - location[1];
        Log.i("DialogFolderChooser", " yOffset = " + yOffset + " navibar = " + mNaviBarHeight + " statusBar = " + mStatusBarHeight);
        for (int i = 0; i < mImageViewList.size(); i++) {
            // Mirrors the reverse walk in addNotesToWindow, so each snapshot returns to its own
            // holder.
            RecyclerView.ViewHolder vh = mSelectVhs.get(mSelectVhs.size() - 1 - i);
            AnimImageView view = mImageViewList.get(i);
            Rect rect = mImageViewRectList.get(i);
            int width = rect.width();
            int height = rect.height();
            AnimConfig xAnimConfig = new AnimConfig(ViewProperty.X);
            AnimConfig yAnimConfig = new AnimConfig(ViewProperty.Y);
            xAnimConfig.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
            yAnimConfig.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
            view.hide(xAnimConfig, yAnimConfig, rect.left, rect.top + mNaviBarHeight,  width, height, vh);
        }
        // The badge shrinks away and is removed from the decor view once it finishes.
        showCountView(false);
    }

    private void initCountView(int size) {
        mCountView = new TextView(mDialog.getContext());
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.45f);
        mCountView.setTextColor(mDialog.getContext().getResources().
                getColor(R.color.theme_main_color, null));
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setBackgroundResource(R.drawable.v12_count_view_bg);
        // Z of 45 keeps the badge above every snapshot, whose elevation is at most 30.
        mCountView.setTranslationZ(45);
        DisplayUtils.setMiuiBoldTypeFace(mCountView);
        // Text is set only for more than one note, matching the condition under which
        // addNotesToWindow attaches the badge.
        if (size > 1) {
            mCountView.setText(Utils.obtainLocalInteger(size));
        }
    }

    private void showCountView(boolean show) {
        // Null when no stack was ever built, as in multi-window or without holders.
        if (mCountView == null) {
            return;
        }
        if (show) {
            mCountView.setScaleX(0.6f);
            mCountView.setScaleY(0.6f);
            // Starts at 0.6 scale, hidden, and animates to visible at full scale. Hiding animates
            // back to 0.6 and removes the view on completion.
            Folme.useAt(mCountView).visible().setHide().setScale(1f, IVisibleStyle.VisibleType.SHOW).
                    show();
        } else {
            Folme.useAt(mCountView).visible().setScale(0.6f, IVisibleStyle.VisibleType.HIDE)
                    .hide(new AnimConfig().addListeners(new TransitionListener() {
                        @Override
                        public void onComplete(Object toTag) {
                            super.onComplete(toTag);
                            mDecorView.removeView(mCountView);
                        }
                    }));
        }
    }

    private AnimImageView getImageFromViewHolder(RecyclerView.ViewHolder vh) {
        Context context = mDialog.getContext();
        AnimImageView view = new AnimImageView(context);
        // Bitmap of the list item's current appearance. It is rounded by UIUtils.drawableToRound
        // with the bitmap's own size.
        Bitmap bitmap = NoteListAnimHelper.getViewSnapshot(context, vh.itemView);
        Drawable drawable = UIUtils.drawableToRound(context,
                new BitmapDrawable(context.getResources(), bitmap),
                bitmap.getWidth(), bitmap.getHeight(), 48.0f, 0, 0);
        view.setImageDrawable(drawable);
        return view;
    }

    /**
     * Wraps an inflated layout with a content ImageView and a background view. Translation,
     * visibility and foreground apply to the root, the image and its alpha to the content, and
     * elevation to all three.
     */
    private class AnimImageView {
        private ViewGroup mRootView;
        private ImageView mContent;
        private View mBg;

        public AnimImageView(Context context) {
            mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.v12_anim_imageview,
                    null);
            mContent = (ImageView) mRootView.findViewById(R.id.content);
            mBg = mRootView.findViewById(R.id.bg);
        }

        public Context getContext() {
            return mRootView.getContext();
        }

        public int getWidth() {
            return  mRootView.getWidth();
        }

        public int getHeight() {
            return  mRootView.getHeight();
        }

        public void setImageDrawable(Drawable drawable) {
            mContent.setImageDrawable(drawable);
            mContent.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public Drawable getDrawable() {
            return mContent.getDrawable();
        }

        public void setBackground(Drawable drawable) {
            mBg.setBackground(drawable);
        }

        public void setForeground(int resId) {
            mRootView.setForeground(mRootView.getResources().getDrawable(resId));
        }

        public Drawable getForeground() {
            return mRootView.getForeground();
        }

        public void setElevation(float elevation) {
            mRootView.setElevation(elevation);
            mBg.setElevation(elevation);
            mContent.setElevation(elevation);
        }

        public void setImageAlpha(int alpha) {
            // Maps a 0–255 alpha onto the view's 0–1 alpha; for example, 128 becomes about 0.502.
            mContent.setAlpha(alpha * 1.0f / 255);
        }

        public int getImageAlpha() {
            return (int)(mContent.getAlpha() * 255);
        }

        public void setTranslationX(float value) {
            mRootView.setTranslationX(value);
        }

        public void setTranslationY(float value) {
            mRootView.setTranslationY(value);
        }

        public float getTranslationX() {
           return  mRootView.getTranslationX();
        }

        public float getTranslationY() {
            return  mRootView.getTranslationY();
        }

        public void setVisibility(int vis) {
            mRootView.setVisibility(vis);
        }

        public void postDelayed(Runnable runnable, long time) {
            mRootView.postDelayed(runnable, time);
        }

        public View getView() {
            return mRootView;
        }

        /**
         * Moves the root to the stack target plus 15px per elevation step and sets elevation 30
         * minus that offset. When a target size is given, the content is resized from its
         * intrinsic size to the top note's size while its image fades from 255 to 0, leaving only
         * the background layer.
         */
        public void show(final AnimConfig xAnimConfig, final AnimConfig yAnimConfig, int elevation,
                         int lastNoteTranslationX, int lastNoteTranslationY, int lastNoteWidth,
                         int lastNoteHeight) {
            final AnimImageView view = this;
            int index = 15 * elevation;
            int newElevation = 30 - index;
            view.setElevation(newElevation);
            AnimState state = new AnimState("transAnimTo");
            state.add(ViewProperty.X, lastNoteTranslationX + index);
            state.add(ViewProperty.Y, lastNoteTranslationY + index);
            Folme.useAt(view.getView()).state().to(state);
            if (lastNoteWidth != -1) {
                AnimState fromState = new AnimState("transAnimWHFrom");
                fromState.add(ViewProperty.WIDTH, view.getDrawable().getIntrinsicWidth());
                fromState.add(ViewProperty.HEIGHT, view.getDrawable().getIntrinsicHeight());
                AnimState toState = new AnimState("transAnimWHTo");
                toState.add(ViewProperty.WIDTH, lastNoteWidth);
                toState.add(ViewProperty.HEIGHT, lastNoteHeight);
                Folme.useAt(view.mContent).state().fromTo(fromState, toState,
                        xAnimConfig, yAnimConfig);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int alpha = (int)animation.getAnimatedValue();
                        view.setImageAlpha(alpha);
                    }
                });
                valueAnimator.start();
            }
        }

        /**
         * Drops the elevation to 0 and sends the root to x,y. With a real width, it resizes the
         * content back, and when the fade animator ends it shows the list item again and removes
         * this view from the decor view.
         */
        public void hide(AnimConfig xAnimConfig, AnimConfig yAnimConfig, int x, int y,
                         int width, int height, final RecyclerView.ViewHolder vh) {
            final AnimImageView view = this;
            view.setElevation(0);
            AnimState to = new AnimState("transAnimTo");
            to.add(ViewProperty.X, x);
            to.add(ViewProperty.Y, y);
            Folme.useAt(view.getView()).state().to(to);
            if (width != -1) {
                AnimState fromState = new AnimState("transAnimWHFrom");
                fromState.add(ViewProperty.WIDTH, view.getDrawable().getIntrinsicWidth());
                fromState.add(ViewProperty.HEIGHT, view.getDrawable().getIntrinsicHeight());
                AnimState toState = new AnimState("transAnimWHTo");
                toState.add(ViewProperty.WIDTH, width);
                toState.add(ViewProperty.HEIGHT, height);
                Folme.useAt(view.mContent).state().addListener(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                    }
                }).to(toState, xAnimConfig, yAnimConfig);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int alpha = (int)animation.getAnimatedValue();
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The holder may be null here; then only the snapshot is removed.
                        if (vh != null) {
                            vh.itemView.setVisibility(View.VISIBLE);
                        }
                        view.setVisibility(View.GONE);
                        mDecorView.removeView(view.getView());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                valueAnimator.start();
            }
        }
    }

    private void moveNotesToFolders(View view, int position, long id) {
        boolean isNewFolder = false;
        final long finalId;
        // An id of -1 marks a folder not yet created, and 0 is passed to onFolderChoose in its
        // place.
        if (id == -1L) {
            isNewFolder = true;
            finalId = 0;
        } else {
            finalId = id;
        }
        final String folderName = mAdapter.getFolderName(position);
        final ChooserFolderHolder holder = (ChooserFolderHolder)mRecyclerView.
                getChildViewHolder(view);

        // Without a stack, the choice is reported at once and the panel slides out with
        // onDismiss(false). This is the path for multi-window, no holders, or an empty snapshot
        // list.
        if (isInMultiWindow || mSelectVhs == null || mImageViewList.size() == 0) {
            onFolderChoose(finalId, mCheckedIds, folderName);
            startExitAnim(new Runnable() {
                @Override
                public void run() {
                    onDismiss(false);
                }
            });
            return;
        }
        // An existing folder opens its sample preview; a new folder only refreshes the anchor that
        // the top snapshot flies into.
        if (!isNewFolder) {
            holder.expandFolderSamples(true);
        } else {
            holder.updateAnchorInfo();
        }
        showCountView(false);
        final AnimImageView topView = mImageViewList.get(mImageViewList.size() - 1);
        // The top snapshot's translation is where the lower snapshots converge while fading to
        // alpha 0.
        float translationX = topView.getTranslationX();
        float translationY = topView.getTranslationY();
        AnimConfig xAnimConfig = new AnimConfig(ViewProperty.X);
        AnimConfig yAnimConfig = new AnimConfig(ViewProperty.Y);
        xAnimConfig.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
        yAnimConfig.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
        for (int i = 0; i < mImageViewList.size() - 1; i++) {
            AnimImageView view1 = mImageViewList.get(i);
            AnimState state = new AnimState("transAnim");
            state.add(ViewProperty.X, translationX);
            state.add(ViewProperty.Y, translationY);
            state.add(ViewProperty.ALPHA, 0f);
            Folme.useAt(view1.getView()).state().to(state, xAnimConfig, yAnimConfig);
        }
        final boolean finalNeedShift = isNewFolder;
        // After 310ms the top snapshot drops its elevation, fades in a foreground and is moved
        // onto the folder holder's top anchor. 300ms later all snapshots are removed and the
        // choice is completed.
        topView.postDelayed(new Runnable() {
            @Override
            public void run() {
                topView.setElevation(0);
                topView.setForeground(R.drawable.note_sample_top_bg);
                topView.getForeground().setAlpha(0);
                ValueAnimator alphaAnim = ValueAnimator.ofInt(0, 255);
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        topView.getForeground().setAlpha((int)animation.getAnimatedValue());
                    }
                });
                alphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                alphaAnim.start();
                ItemAnimHelper.transformToTargetViewNoScale(topView.getView(), holder.
                        mTopAnchorInfo, null, 0.3f);
                topView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mImageViewList.size(); i++) {
                            mDecorView.removeView(mImageViewList.get(i).getView());
                        }
                        // An existing folder first collapses its samples and waits another 200ms
                        // before reporting and exiting. A new folder reports and exits
                        // immediately.
                        if (!finalNeedShift) {
                            holder.expandFolderSamples(false);
                            mDecorView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onFolderChoose(finalId, mCheckedIds, folderName);
                                    startExitAnim(new Runnable() {
                                        @Override
                                        public void run() {
                                            onDismiss(false);
                                        }
                                    });
                                }
                            }, 200);
                        } else {
                            onFolderChoose(finalId, mCheckedIds, folderName);
                            startExitAnim(new Runnable() {
                                @Override
                                public void run() {
                                    onDismiss(false);
                                }
                            });
                        }
                    }
                }, 300);
            }
        }, 310);
    }

    /**
     * Opens the create-folder dialog and registers it with the fragment. On dismissal, a folder id
     * of 0 or less leaves the chooser open unchanged.
     */
    private void showCreateFolderDialog(final View view, final int viewType) {
        final CreateFolderDialog dialog = new CreateFolderDialog(mFragment.getActivity(), viewType);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                final CreateFolderDialog createFolderDialog = (CreateFolderDialog) dialog;

                // If not create a new folder, don't close folder selection dialog.
                if (createFolderDialog.getFolderId() <= 0) {
                    return;
                }
                // Passes the new folder's name to the adapter before moving, and uses position 0
                // for the folder name lookup together with the originally tapped view.
                mAdapter.setNewFolderName(createFolderDialog.getFolderName());
                moveNotesToFolders(view, 0, createFolderDialog.getFolderId());
            }
        });
        dialog.show();
        mFragment.manageDialog(dialog);
    }
}
