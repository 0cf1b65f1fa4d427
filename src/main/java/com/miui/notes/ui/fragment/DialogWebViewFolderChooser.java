/*
 * Shows a bottom-sheet folder picker in a full-screen dialog and moves the checked notes into the
 * folder the user picks, or into one created on the spot. show() builds the sheet over a
 * two-column grid of folders and slides it up. When holders were passed to setViewholderList
 * beforehand and the app is not in multi-window mode, snapshots of those notes float above the
 * sheet as a stack with a count badge. Picking a folder folds the stack into that folder's card
 * before onFolderChoose runs; cancel() flies the snapshots back. Both paths end in startExitAnim,
 * which dismisses the dialog.
 */
package com.miui.notes.ui.fragment;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ChooseWebViewFolderAdapter;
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

public abstract class DialogWebViewFolderChooser extends BaseWebViewFolderChooser {
    private Dialog mDialog;
    private FrameLayout mDecorView;
    private ViewGroup mContentView;
    private RecyclerView mRecyclerView;
    private int mUiFrom = 100;
    /**
     * Note rows from the list behind the dialog; null turns off the snapshot stack. Must be set
     * through setViewholderList before the dialog is shown.
     */
    private List<RecyclerView.ViewHolder> mSelectVhs = null;
    /**
     * Snapshot views added to the decor view in reverse order of mSelectVhs, so the last entry
     * belongs to the first holder and is the top card of the stack.
     */
    private List<AnimImageView> mImageViewList = null;
    /**
     * Start rectangle of each snapshot in decor coordinates, indexed like mImageViewList; cancel()
     * sends each snapshot back to its rectangle.
     */
    private List<Rect> mImageViewRectList = null;
    private TextView mCountView = null;
    private boolean isInMultiWindow = false;
    /**
     * Subtracted from screen y coordinates to place snapshots inside the decor view; computed by
     * setDialogLayout.
     */
    private int    yOffset = 0;
    private int    mNaviBarHeight = 0;
    private int    mStatusBarHeight = 0;
    /**
     * Keeps cancel() from running twice, as when the back key reports both its down and up events;
     * reset by show().
     */
    private boolean mCancelling = false;

    /**
     * Multi-window state and bar heights are read once here, so a later change of window mode does
     * not switch the snapshot animation on or off.
     */
    public DialogWebViewFolderChooser(Activity activity, Cursor cursor, long id, long[] checkedIds, int from) {
        super(activity, cursor, id, checkedIds);
        mUiFrom = from;
        isInMultiWindow = UIUtils.isInMultiWindowMode(activity);
        mStatusBarHeight = UIUtils.getStatusBarHeight(activity);
        mNaviBarHeight = UIUtils.getNavigationBarHeight(mActivity);
    }

    @Override
    public void onFolderItemClick(View v, int position, int type) {
        if (mActivity == null){
            return;
        }
        long folderId = mAdapter.getItemId(position);
        if (folderId == 0) {//new folder
            showCreateFolderDialog(v, type);
        } else {
            moveNotesToFolders(v, position, folderId);
        }
    }

    @Override
    public void show(){
        int theme = R.style.Dialog_FullScreen;
        // Inflated with the application context; the dialog is themed through the builder instead.
        View content = LayoutInflater.from(NoteApp.getInstance()).inflate(R.layout.v12_choice_folder, null);
        AlertDialog dialog = new AlertDialog.Builder(mActivity, theme)
                .setTitle(R.string.menu_title_select_folder)
                .setView(content)
                .create();
        mDialog = dialog;
        mCancelling = false;
        mDecorView = (FrameLayout)mDialog.getWindow().getDecorView();
        // Full-size layer at index 0 of the decor view, beneath the sheet, so taps outside the
        // sheet run cancel() and its exit animation rather than closing the dialog at once.
        FrameLayout wrapper = new FrameLayout(mDecorView.getContext());
        mDecorView.addView(wrapper, 0, new FrameLayout.LayoutParams(-1, -1));
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // The parent of the content frame is the sheet itself: it is pinned to the bottom, wraps
        // its height and starts transparent so startEnterAnim can fade and slide it in.
        mContentView = (ViewGroup)mDecorView.findViewById(android.R.id.content).getParent();
        FrameLayout.LayoutParams lps =(FrameLayout.LayoutParams)mContentView.getLayoutParams();
        lps.gravity = Gravity.BOTTOM;
        lps.height = -2;
        mContentView.setLayoutParams(lps);
        mContentView.setBackground(mContentView.getResources().getDrawable(R.drawable.dialog_content_bg, null));
        mContentView.setAlpha(0f);
        mRecyclerView = (RecyclerView)content.findViewById(R.id.choice_recycler_view);
        ((ViewGroup)content).setClipChildren(false);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        final int itemSpace = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.choose_folder_item_space);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Moves 20 px of each item's bottom gap to its top, so the vertical gap stays
                // itemSpace; with itemSpace 40 the offsets are top 20, right 40, bottom 20.
                outRect.set(0,20,itemSpace,itemSpace - 20);
            }
        });
        // mAdapter is created only here, so click handling and addNotesToWindow depend on show()
        // having run.
        mRecyclerView.setAdapter(mAdapter = new ChooseWebViewFolderAdapter(this, mCursor, isNeedShiftOut()));

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Removes the bottom padding of the dialog's root layout and the bottom margin of
                // its third child; this depends on that child order, and a layout with fewer
                // children would throw here.
                ViewGroup root = (ViewGroup) ((ViewGroup)mDecorView.findViewById(android.R.id.content)).getChildAt(0);
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), 0);
                ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) root.getChildAt(2).getLayoutParams();
                mlps.bottomMargin = 0;
                root.getChildAt(2).setLayoutParams(mlps);

                // By now the sheet has been laid out, so startEnterAnim can start from its
                // measured height.
                startEnterAnim();

                if (!isInMultiWindow && mSelectVhs != null) {
                    addNotesToWindow();
                }
            }
        });
        // With cancelable off, the dialog does not close itself; back is caught below and sent
        // through cancel() so the snapshots return and the exit animation plays.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    cancel();
                    return true;
                }
                return false;
            }
        });
        // The show listener is posted through the dialog's handler, so it runs after this method
        // returns and after setDialogLayout has set yOffset.
        dialog.show();
        if (DisplayUtils.hasNavigationBar(dialog.getContext())) {
            UIUtils.setDialogFullScreen(dialog, UIUtils.getRealNavigationBarHeight(mDialog.getWindow()));
        }
        ((ViewGroup)content.getParent()).setClipChildren(false);
        ((ViewGroup)content.getParent().getParent()).setClipChildren(false);
        ((ViewGroup)content.getParent().getParent().getParent()).setClipChildren(false);

        setDialogLayout();

        mDialog.getWindow().setWindowAnimations(R.style.FolderChooserWindowAnim);
    }

    /**
     * Runs onCancel first, then flies the snapshots back while the sheet slides out;
     * onDismiss(true) marks the cancel path, and moveNotesToFolders passes false.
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
     * Can be called more than once; after the first call mDialog is null.
     */
    public void dismiss(){
        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void setViewholderList(List<RecyclerView.ViewHolder> list) {
        mSelectVhs = list;
    }

    /**
     * Makes the window as tall as the default display's height, then sets yOffset to the real
     * screen height minus that, e.g. 2400 − 2270 = 130. In multi-window the status and navigation
     * bar heights are summed instead.
     */
    private void setDialogLayout() {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.height = mDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        mDialog.getWindow().setAttributes(lp);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        yOffset = dm.heightPixels - lp.height;
        if (isInMultiWindow) {
            yOffset = mNaviBarHeight + mStatusBarHeight;
        }
    }

    private void startEnterAnim() {
        // Starts one full sheet height below its resting place, then springs to 0 and full alpha
        // after a 100 ms delay.
        mContentView.setTranslationY(mContentView.getHeight());
        AnimState state = new AnimState("enterAnim");
        state.add(ViewProperty.ALPHA, 1f);
        state.add(ViewProperty.TRANSLATION_Y, 0);
        AnimConfig config = new AnimConfig();
        EaseManager.EaseStyle style = EaseManager.getStyle(-2, 0.85f, 0.3f);
        config.setEase(style);
        config.setDelay(100);
        Folme.useAt(mContentView).state().to(state, config);
    }

    /**
     * Slides the sheet down over 700 ms with a spring while fading the window dim to 0. endAction
     * runs once the animation reaches full progress, and the dialog is dismissed in the end
     * action. With no window, neither happens.
     */
    private void startExitAnim(Runnable endAction) {
        Window window = mDialog.getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams winLay = window.getAttributes();
        final float startDim = winLay.dimAmount;
        mContentView.animate().translationY(mContentView.getHeight()).setInterpolator(new EaseManager.SpringInterpolator()).setDuration(700)
        .setUpdateListener(new AudioAnimatorListenerAdapter() {
            FloatEvaluator evaluator = new FloatEvaluator();
            boolean needEnd = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear from the starting dim to 0, e.g. a start of 0.6 gives 0.3 at half
                // progress.
                winLay.dimAmount = evaluator.evaluate(animation.getAnimatedFraction(), startDim, 0);
                mDialog.getWindow().setAttributes(winLay);
                // needEnd keeps endAction to one run even if several frames report a fraction of
                // 1.
                if (animation.getAnimatedFraction() >= 1.0f && !needEnd) {
                    needEnd = true;
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }).start();
    }

    /**
     * Lays a snapshot over each selected row, hides the row, then animates the snapshots into a
     * stack centered above the sheet, with a count badge for more than one note. Starting
     * rectangles are recorded so backAllNotesFromWindow can reverse the motion.
     */
    private void addNotesToWindow() {
        FrameLayout decorView = mDecorView;
        Rect decorRect = new Rect();
        decorView.setClipChildren(false);
        decorView.getGlobalVisibleRect(decorRect);
        mImageViewList = new ArrayList<>();
        mImageViewRectList = new ArrayList<>();
        initCountView(mCheckedIds.length);
        int[] location = new int[2];
        // Walks the holders from last to first, so the first holder is added last and is drawn on
        // top.
        for (int i = mSelectVhs.size() - 1; i >= 0; i--) {
            AnimImageView iv = getImageFromViewHolder(mSelectVhs.get(i));
            mImageViewList.add(iv);
            mSelectVhs.get(i).itemView.getLocationOnScreen(location);
            Drawable drawable = iv.getDrawable();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            decorView.addView(iv.getView(), lp);
            // The real row stays hidden until hide() restores it or the dialog goes away.
            mSelectVhs.get(i).itemView.setVisibility(View.INVISIBLE);
            // Converts screen position to decor translation: a row at screen (100, 900) with the
            // decor at (0, 0) and yOffset 130 gets (100, 770). In RTL the x offset is taken from
            // the decor's right edge.
            int tx = location[0] - decorRect.left;
            int ty = location[1] - decorRect.top - yOffset;
            if (decorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                tx = location[0] - decorRect.right;
            }

            iv.setBackground(iv.getContext().getResources().getDrawable(R.drawable.v12_round_shadow_bg));
            iv.setElevation(30f);
            iv.setTranslationX(tx);
            iv.setTranslationY(ty);
            Rect currRect = new Rect();
            currRect.right = drawable.getIntrinsicWidth();
            currRect.bottom = drawable.getIntrinsicHeight();
            currRect.offset(tx, ty);
            mImageViewRectList.add(currRect);
        }
        // With no holders there is no stack; moveNotesToFolders checks this size and takes its
        // short path.
        if (mImageViewList.size() == 0) {
            Log.w("DialogFolderChooser", "Warning: mImageViewList.size = 0");
            return ;
        }
        int screenWidth = decorView.getWidth();
        // Centers the top snapshot horizontally: screen width 1080 and snapshot width 480 give
        // 300. translateY starts as that snapshot's height.
        int translateX = (screenWidth - mImageViewList.get(mImageViewList.size() - 1).getDrawable().getIntrinsicWidth()) / 2;
        int translateY = mImageViewList.get(mImageViewList.size() - 1).getDrawable().getIntrinsicHeight();
        ViewGroup.LayoutParams rlp = mContentView.findViewById(R.id.choice_recycler_view).getLayoutParams();
        if (mAdapter.getItemCount() <= 2){
            // With at most two folders, the stack is centered in the space above the sheet: (2270
            // − 800 − 400) / 2 − 130 = 405 for decor 2270, sheet 800, snapshot 400 and yOffset
            // 130.
            translateY = (decorView.getHeight() - mContentView.getHeight() - translateY) / 2 - yOffset;
       } else {
            // With more folders the grid gets a fixed height, the smaller one when the space above
            // the sheet plus yOffset is under 900 px, and that height stands in for the sheet's
            // when centering the stack.
            if (decorView.getHeight() - mContentView.getHeight() + yOffset < 900) {
                rlp.height = (int)mContentView.getResources().getDimension(R.dimen.v12_choice_folder_max_height_tiny);
            } else {
                rlp.height = (int)mContentView.getResources().getDimension(R.dimen.v12_choice_folder_max_height);
            }
            mContentView.findViewById(R.id.choice_recycler_view).setLayoutParams(rlp);
            translateY = (decorView.getHeight() - rlp.height - translateY) / 2 - yOffset;
       }
        AnimConfig xc = new AnimConfig(ViewProperty.X);
        AnimConfig yc = new AnimConfig(ViewProperty.Y);
        xc.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
        yc.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
        AnimImageView lastImage = mImageViewList.get(mImageViewList.size() - 1);
        int lastImageWidth = lastImage.getDrawable().getIntrinsicWidth();
        int lastImageHeight = lastImage.getDrawable().getIntrinsicHeight();
        List<AnimImageView> subList = mImageViewList.subList(0, mImageViewList.size() - 1);
        int delayIndex = 1;
        // Lower cards get delay 1 for the first and 2 for the rest, so show() places them 15 or 30
        // px down and right of the top card, shrinks them to its size and fades their images.
        for (int i = 0; i < subList.size(); i++) {
            subList.get(i).show(xc, yc, delayIndex, translateX, translateY, lastImageWidth, lastImageHeight);
            if (delayIndex < 2) {
                delayIndex++;
            }
        }
        // Delay 0 and −1 sizes leave the top card at its own size and full alpha.
        lastImage.show(xc, yc, 0, translateX, translateY, -1, -1);
        // Follows the checked id count, not the number of snapshots. The badge's center sits on
        // the top card's top-right corner: 300 + 480 − 43 = 737, and it moves 20 px left only when
        // its right edge comes within 40 px of the decor's right edge.
        if (mCheckedIds.length > 1){
            mDecorView.addView(mCountView, new ViewGroup.LayoutParams(mCountWidth, mCountHeight));
            int tx = translateX + lastImageWidth - mCountWidth / 2;
            if(tx + mCountWidth > mDecorView.getWidth() - 40) {
                tx -= 20;
            }
            mCountView.setTranslationX(tx);
            mCountView.setTranslationY(translateY - mCountHeight / 2);
            showCountView(true);
        }
    }

    /**
     * Called only under the same condition that let addNotesToWindow build mImageViewList. Each
     * snapshot returns to its recorded rectangle, whose top is shifted by yOffset minus the
     * decor's screen top; with the decor at 0 and yOffset 130, a recorded top of 770 goes back to
     * 900.
     */
    private void backAllNotesFromWindow() {
        int[] decorViewLocations = new int[2];
        mDecorView.getLocationOnScreen(decorViewLocations);
        mNaviBarHeight = yOffset - decorViewLocations[1];
        Log.i("DialogFolderChooser", " yOffset = " + yOffset +" navibar = " + mNaviBarHeight + " statusBar = " + mStatusBarHeight);
        for (int i = 0; i < mImageViewList.size(); i++) {
            // mSelectVhs is read backwards to match the reversed order of mImageViewList.
            RecyclerView.ViewHolder vh = mSelectVhs.get(mSelectVhs.size() - 1 - i);

            AnimImageView img = mImageViewList.get(i);
            Rect r = mImageViewRectList.get(i);
            int lastImageWidth = r.width();
            int lastImageHeight = r.height();
            AnimConfig xc = new AnimConfig(ViewProperty.X);
            AnimConfig yc = new AnimConfig(ViewProperty.Y);
            xc.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
            yc.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
            img.hide(xc, yc, r.left, r.top + mNaviBarHeight, lastImageWidth, lastImageHeight, vh);
        }
        // The badge shrinks and removes itself from the decor view when its hide animation
        // completes.
        showCountView(false);
    }

    /**
     * Badge size in pixels; it also places the badge in addNotesToWindow.
     */
    private final int mCountWidth = 86;
    private final int mCountHeight = 86;
    /**
     * Needs mDialog for its context. The number is set only for more than one note, and that is
     * also the only case in which the badge is added to the window.
     */
    private void initCountView(int checkedNum) {
        mCountView = new TextView(mDialog.getContext());
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.45f);
        mCountView.setTextColor(mDialog.getContext().getResources().getColor(R.color.theme_main_color, null));
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setBackgroundResource(R.drawable.v12_count_view_bg);
        mCountView.setTranslationZ(45);
        DisplayUtils.setMiuiBoldTypeFace(mCountView);
        if (checkedNum > 1) {
            mCountView.setText(Utils.obtainLocalInteger(checkedNum));
        }
    }

    private void showCountView(boolean show) {
        // The badge exists only after addNotesToWindow has run, so paths without snapshots do
        // nothing here.
        if (mCountView == null){
            return;
        }
        if (show) {
            // Shows by growing from 0.6 to full scale; hides by shrinking back to 0.6, then
            // removing the view.
            mCountView.setScaleX(0.6f);
            mCountView.setScaleY(0.6f);
            Folme.useAt(mCountView).visible().setHide().setScale(1f, IVisibleStyle.VisibleType.SHOW).show();
        } else {
            Folme.useAt(mCountView).visible()
                    .setScale(0.6f, IVisibleStyle.VisibleType.HIDE)
                    .hide(new AnimConfig().addListeners(new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    mDecorView.removeView(mCountView);
                }
            }));
        }
    }

    /**
     * Copies the row's current look into a bitmap and wraps it in a rounded drawable the size of
     * that bitmap; the snapshot's intrinsic size is that size from here on.
     */
    private AnimImageView getImageFromViewHolder(RecyclerView.ViewHolder holder) {
        Context context = mDialog.getContext();
        AnimImageView v = new AnimImageView(context);
        Bitmap bitmap = NoteListAnimHelper.getViewSnapshot(context, holder.itemView);
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        Drawable roundDrawable = UIUtils.drawableToRound(context, d, bitmap.getWidth(), bitmap.getHeight(), 48f, 0, 0);
        v.setImageDrawable(roundDrawable);

        return v;
    }

    private void moveNotesToFolders(final View v, final int position, long folderId) {
        boolean isNewFolder = false;
        // An id of −1 stands for a new folder and is passed to onFolderChoose as 0; it also makes
        // the target card update its anchor instead of expanding.
        if (folderId == -1) {
            isNewFolder = true;
            folderId = 0;
        }
        final long finalId = folderId;
        // The folder name and the clicked card's holder are read now, before any delayed step
        // runs.
        final String name = mAdapter.getFolderName(position);
        final ChooserFolderHolder holder = (ChooserFolderHolder)(mRecyclerView.getChildViewHolder(v));
        boolean needShift = isNewFolder;
        // The order of checks matters: mImageViewList is null in multi-window or without holders,
        // so those cases must short-circuit before its size is read. With no stack, the move is
        // reported and the sheet exits at once.
        if (isInMultiWindow || mSelectVhs == null || mImageViewList.size() == 0) {
            HapticFeedbackTool.getInstance().performMoveToFolder(mDecorView);
            onFolderChoose(finalId, mCheckedIds, name);
            startExitAnim(new Runnable() {
                @Override
                public void run() {
                    onDismiss(false);
                }
            });
            return;
        }

        if (!needShift) {
            // An existing folder spreads its sample preview to take the card; a new one only
            // refreshes the anchor that the top snapshot flies to.
            holder.expandFolderSamples(true);
        } else {
            holder.updateAnchorInfo();
        }

        showCountView(false);
        // The lower cards fly to the top card's current position and fade out there.
        AnimImageView topIv = mImageViewList.get(mImageViewList.size() - 1);
        float x = topIv.getTranslationX();
        float y = topIv.getTranslationY();
        AnimConfig xc = new AnimConfig(ViewProperty.X);
        AnimConfig yc = new AnimConfig(ViewProperty.Y);
        xc.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
        yc.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
        for (int i = 0; i < mImageViewList.size() - 1; i++) {
            AnimImageView img = mImageViewList.get(i);
            AnimState state = new AnimState("transAnim");
            state.add(ViewProperty.X, x);
            state.add(ViewProperty.Y, y);
            state.add(ViewProperty.ALPHA, 0f);
            Folme.useAt(img.getView()).state().to(state, xc, yc);
        }
        // Timeline: after 310 ms the top card loses its shadow, fades in an overlay and flies onto
        // holder.mTopAnchorInfo; 300 ms later every snapshot is removed. An existing folder then
        // collapses its preview and reports the move 200 ms after that; a new folder reports it at
        // once.
        topIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                topIv.setElevation(0);
                topIv.setForeground(R.drawable.note_sample_top_bg);
                // The overlay starts transparent and rises to 255 over the animator's default
                // duration, after which the card is set GONE.
                topIv.getForeground().setAlpha(0);
                ValueAnimator va = ValueAnimator.ofInt(0, 255);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        topIv.getForeground().setAlpha((Integer)(animation.getAnimatedValue()));
                    }
                });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topIv.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                va.start();
                ItemAnimHelper.transformToTargetViewNoScale(topIv.getView(), holder.mTopAnchorInfo, null, 0.3f);
                topIv.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mImageViewList.size(); i++) {
                            mDecorView.removeView(mImageViewList.get(i).getView());
                        }
                        if (!needShift) {
                            holder.expandFolderSamples(false);
                            mDecorView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HapticFeedbackTool.getInstance().performMoveToFolder(mDecorView);
                                    onFolderChoose(finalId, mCheckedIds, name);
                                    startExitAnim(new Runnable() {
                                        @Override
                                        public void run() {
                                            onDismiss(false);
                                        }
                                    });
                                }
                            }, 200);
                        } else {
                            HapticFeedbackTool.getInstance().performMoveToFolder(mDecorView);
                            onFolderChoose(finalId, mCheckedIds, name);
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
     * Only a dismiss with a positive folder id counts as created; anything else leaves the chooser
     * open as it was. The new name is given to the adapter before moveNotesToFolders reads the
     * name at position 0 with the dialog's id.
     */
    private void showCreateFolderDialog(final View v, int uiFrom){
        CreateFolderDialog folderDialog = new CreateFolderDialog(mActivity, uiFrom);
        folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog dlg = (CreateFolderDialog) dialog;
                long folderId = dlg.getFolderId();
                if (folderId > 0){
                    mAdapter.setNewFolderName(dlg.getFolderName());
                    moveNotesToFolders(v, 0, dlg.getFolderId());
                }
            }
        });
        folderDialog.show();
    }

    /**
     * Wraps an inflated snapshot layout: translation, visibility and foreground act on the root
     * view, while the picture sits in the content view over a separate background view.
     */
    private class AnimImageView {
        private ViewGroup mRootView;
        private ImageView mContent;
        private View mBg;

        public AnimImageView(Context context) {
            mRootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.v12_anim_imageview, null);
            mContent = (ImageView)mRootView.findViewById(R.id.content);
            mBg = mRootView.findViewById(R.id.bg);
        }

        /**
         * offsetSize is delay × 15, so delay 2 puts the card 30 px right and down with elevation
         * 0, below the top card's 30. The root moves with default config; only with a real target
         * size does the image resize under xc and yc and fade from 255 to 0 while the background
         * view stays.
         */
        public void show(AnimConfig xc, AnimConfig yc, int delay, int x, int y, int lastImageWidth, int lastImageHeight) {
            int offsetSize = delay * 15;
            setElevation(30 - offsetSize);
            AnimState state = new AnimState("transAnimTo");
            state.add(ViewProperty.X, x + offsetSize);
            state.add(ViewProperty.Y, y + offsetSize);
            Folme.useAt(getView()).state().to(state);
            if (lastImageWidth != -1) {
                AnimState state1 = new AnimState("transAnimWHFrom");
                state1.add(ViewProperty.WIDTH, getDrawable().getIntrinsicWidth());
                state1.add(ViewProperty.HEIGHT, getDrawable().getIntrinsicHeight());
                AnimState state2 = new AnimState("transAnimWHTo");
                state2.add(ViewProperty.WIDTH, lastImageWidth);
                state2.add(ViewProperty.HEIGHT, lastImageHeight);
                Folme.useAt(mContent).state().fromTo(state1, state2, xc, yc);
                ValueAnimator va = ValueAnimator.ofInt(255, 0);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer)animation.getAnimatedValue();
                        setImageAlpha(value);
                    }
                });
                va.start();
            }
        }

        /**
         * Moves the root to (x, y) with no elevation and resizes the image to the given size. When
         * the 255-to-0 animator ends, the original row is shown again and the snapshot is hidden
         * and removed from the decor view. With a width of −1 neither the resize nor the removal
         * happens.
         */
        public void hide(AnimConfig xc, AnimConfig yc, int x, int y, int lastImageWidth, int lastImageHeight, RecyclerView.ViewHolder holder) {
            setElevation(0);
            AnimState state = new AnimState("transAnimTo");
            state.add(ViewProperty.X, x);
            state.add(ViewProperty.Y, y);
            Folme.useAt(getView()).state().to(state);
            if (lastImageWidth != -1) {
                AnimState state1 = new AnimState("transAnimWHFrom");
                state1.add(ViewProperty.WIDTH, getDrawable().getIntrinsicWidth());
                state1.add(ViewProperty.HEIGHT, getDrawable().getIntrinsicHeight());
                AnimState state2 = new AnimState("transAnimWHTo");
                state2.add(ViewProperty.WIDTH, lastImageWidth);
                state2.add(ViewProperty.HEIGHT, lastImageHeight);
                Folme.useAt(mContent).state().addListener(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                    }
                }).to(state2, xc, yc);
                ValueAnimator va = ValueAnimator.ofInt(255, 0);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                    }
                });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(holder != null) {
                            holder.itemView.setVisibility(View.VISIBLE);
                        }
                        setVisibility(View.GONE);
                        mDecorView.removeView(getView());
                    }
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                va.start();
            }
        }

        public Context getContext() {
            return mRootView.getContext();
        }

        public int getWidth() {
            return mRootView.getWidth();
        }

        public int getHeight() {
            return mRootView.getHeight();
        }

        public void setImageDrawable(Drawable d) {
            mContent.setImageDrawable(d);
            mContent.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public Drawable getDrawable() {
            return mContent.getDrawable();
        }

        public void setBackground(Drawable d) {
            mBg.setBackground(d);
        }

        public void setForeground(int resid){
            // Put on the root so the overlay covers the whole card, background included.
            mRootView.setForeground(mRootView.getResources().getDrawable(resid));
        }

        public Drawable getForeground(){
            return mRootView.getForeground();
        }

        /**
         * Set on all three views so the card's shadow and its stacking against other cards stay in
         * step.
         */
        public void setElevation(float value) {
            mRootView.setElevation(value);
            mBg.setElevation(value);
            mContent.setElevation(value);
        }

        public void setImageAlpha(int value) {
            // Maps 0–255 to view alpha: 255 gives 1.0 and 128 gives about 0.5.
            mContent.setAlpha(value * 1.0f/255);
        }

        public int getImageAlpha() {
            return (int) (mContent.getAlpha() *255);
        }

        public void setTranslationX(float x) {
            mRootView.setTranslationX(x);
        }

        public void setTranslationY(float y) {
            mRootView.setTranslationY(y);
        }

        public float getTranslationX() {
            return mRootView.getTranslationX();
        }

        public float getTranslationY() {
            return mRootView.getTranslationY();
        }

        public void setVisibility(int visibility) {
            mRootView.setVisibility(visibility);
        }

        public void postDelayed(Runnable r, long time) {
            mRootView.postDelayed(r, time);
        }

        public View getView() {
            return mRootView;
        }
    }
}
