/*
 * Shows a folder picker as a bottom panel over a dimmed background, laid over the activity's
 * action bar overlay layout, and can animate snapshots of the selected notes into a stack above
 * it. show inflates and wires the panel, fills a two-column list from the inherited cursor,
 * attaches it, then posts startEnterAnim so sizes are known. A folder click either opens the
 * create-folder dialog or runs moveNotesToFolders, which flies the stack into the chosen folder
 * item, reports the choice through onFolderChoose and slides the panel away. cancel instead flies
 * each snapshot back to where its note was. mImageViewList and mImageViewRectList are filled
 * together in addNotesToWindow and read by index later. The runnable given to startExitAnim runs
 * only once the dismiss listener has removed the panel. In multi-window mode, or when no view
 * holders were set, the snapshot animations are skipped.
 */
package com.miui.notes.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miui.notes.adapter.ChooseFolderAdapter;
import com.miui.notes.tool.NoteListAnimHelper;
import com.miui.notes.ui.widget.ChooserFolderHolder;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.base.AnimSpecialConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Relies on inherited state and callbacks it does not declare: mFragment, mCursor, mAdapter,
 * mCheckedIds, isNeedShiftOut, onFolderChoose, onCancel, onDismiss(boolean) and refreshFolderInfo.
 */
public abstract class ViewNoteFolderChooser extends BaseFolderChooser {
    /**
     * Inflated chooser layout, cast to FrameLayout in addNotesToWindow. It fills the overlay
     * layout and also hosts the note snapshot views.
     */
    private View mRootView;
    /**
     * The sliding panel. It starts transparent so it is not seen at its laid-out spot before
     * startEnterAnim moves it below the screen.
     */
    private ViewGroup mContentView;
    private RecyclerView mRecyclerView;
    private Dialog mDialog;
    private EditableRecyclerViewWrapper mOuterListViewWrapper;
    /**
     * Set by startExitAnim and run by onDismiss() after the panel is removed. A later
     * startExitAnim call replaces an earlier runnable.
     */
    private Runnable mEndRunnable;
    protected CreateFolderForChooserDialog mCreateFolderDialog;

    private int mUiFrom = 100;
    /**
     * Overlay found from the root view passed to show. It holds mRootView and the count badge, and
     * it is the view used for haptic feedback.
     */
    private ViewGroup mActionBarOverlayLayout;
    /**
     * View holders of the selected notes in the outer list, set through setViewholderList. When
     * null, no snapshots are made and cancel and folder choice take the plain path.
     */
    private List<RecyclerView.ViewHolder> mSelectVhs = null;
    /**
     * Snapshots in reverse view-holder order, so the last entry comes from view holder 0 and is
     * treated as the top of the stack.
     */
    private List<AnimImageView> mImageViewList = new ArrayList<>();
    /**
     * Original bounds of each snapshot in root-frame coordinates, at the same index as its image
     * in mImageViewList; backAllNotesFromWindow uses these as return targets.
     */
    private List<Rect> mImageViewRectList = new ArrayList<>();
    /**
     * Count badge created in addNotesToWindow. It is added to the overlay only when more than one
     * note is checked.
     */
    private TextView mCountView = null;
    private View mDimBgView;
    /**
     * Read once at construction, so a later change of window mode is not seen by this instance.
     */
    private boolean isInMultiWindow = false;
    /**
     * Subtracted from the snapshot and gathering y positions and added to the space test that
     * picks the list height.
     */
    private int yOffset = 0;
    /**
     * Used as the panel's bottom padding in initView. backAllNotesFromWindow later overwrites it
     * with a vertical offset that is added to the return targets.
     */
    private int mNaviBarHeight = 0;
    private int mStatusBarHeight = 0;

    /**
     * Builds a chooser with no outer list wrapper, so outer list items are never refreshed by the
     * animations.
     */
    public ViewNoteFolderChooser(DialogManagedFragment fragment, Cursor cursor,
            long currentFolderId, long[] checkedIds, int uiFrom) {
        super(fragment, cursor, currentFolderId, checkedIds);
        mUiFrom = uiFrom;
        isInMultiWindow = UIUtils.isInMultiWindowMode(fragment.getActivity());
        mStatusBarHeight = UIUtils.getStatusBarHeight((fragment.getContext()));
        // Reads mFragment rather than the parameter, so it must come after super has stored the
        // fragment.
        mNaviBarHeight = UIUtils.getNavigationBarHeight(mFragment.getActivity());
    }

    /**
     * Builds a chooser that can refresh items of the outer note list through the wrapper while
     * snapshots leave and return.
     */
    public ViewNoteFolderChooser(DialogManagedFragment fragment, EditableRecyclerViewWrapper outerListViewWrapper,
                                 Cursor cursor, long currentFolderId, long[] checkedIds, int uiFrom) {
        super(fragment, cursor, currentFolderId, checkedIds);
        mUiFrom = uiFrom;
        mOuterListViewWrapper = outerListViewWrapper;
        isInMultiWindow = UIUtils.isInMultiWindowMode(fragment.getActivity());
        mStatusBarHeight = UIUtils.getStatusBarHeight((fragment.getContext()));
        mNaviBarHeight = UIUtils.getNavigationBarHeight(mFragment.getActivity());
    }

    @Override
    public void onFolderItemClick(View view, int position, int folderCount) {
        // With no activity there is nothing to host the dialog, so the click is ignored for every
        // item, including normal folders.
        if (mFragment.getActivity() == null) {
            // if activity is null, not show create folder dialog
            return;
        }
        long folderId = mAdapter.getItemId(position);
        if (folderId == 0) {
            showCreateFolderDialog(view, folderCount);
        } else {
            moveNotesToFolders(view, position, folderId);
        }
    }

    private void initData() {
        // Must run after initView, because the adapter is set on mRecyclerView, which initView
        // looks up.
        mAdapter = new ChooseFolderAdapter(this, mCursor, isNeedShiftOut());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void show() {
        show(mFragment.getView());
    }

    /**
     * Steps run in order: inflate, title, views, adapter, attach, then post the entry animation.
     * The post lets a layout pass run first; without it every getHeight in startEnterAnim is 0 and
     * the panel would not slide.
     */
    public void show(View rootView) {
        mActionBarOverlayLayout = (ViewGroup) UIUtils.getActionBarOverlayLayout(rootView);
        mRootView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.note_choice_folder, null);
        setTitle(rootView.getContext().getString(R.string.menu_title_select_folder));
        initView();
        initData();
        mActionBarOverlayLayout.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mActionBarOverlayLayout.post(new Runnable() {
            @Override
            public void run() {
                startEnterAnim();
            }
        });
    }

    private void setTitle(String title) {
        ((TextView) mRootView.findViewById(R.id.alertTitle)).setText(title);
    }

    private void initView() {
        mDimBgView = mRootView.findViewById(R.id.dialog_dim_bg);
        // Tapping the dimmed area outside the panel cancels the chooser, the same as cancel().
        mDimBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewNoteFolderChooser.this.cancel();
            }
        });
        mContentView = mRootView.findViewById(R.id.dialog_panel);
        mContentView.setAlpha(0f);
        mRecyclerView = mRootView.findViewById(R.id.choice_recycler_view);
        // Two vertical columns; the staggered manager lets items of different heights pack by
        // column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int itemSpace = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.choose_folder_item_space);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example: with itemSpace 36, each item gets 20 px above, 16 px below and 36 px to
                // the right, so rows still sit 36 px apart.
                outRect.set(0, 20, itemSpace, itemSpace - 20);
            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);
        if (!isInMultiWindow) {  //activity进入多窗口时，不为dialog设置底部padding
            // Bottom padding equal to the navigation bar height keeps the last list row above that
            // bar.
            mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(), mContentView.getPaddingRight(), mNaviBarHeight);
        }
    }

    @Override
    public void cancel() {
        onCancel();
        //若在多任务模式下，不执行返回笔记效果
        if(!isInMultiWindow && mSelectVhs != null) {
            backAllNotesFromWindow();
        }
        startExitAnim(new Runnable() {  //回调放在动画结束后执行
            @Override
            public void run() {
                ViewNoteFolderChooser.this.onDismiss(true);
            }
        });
    }

    /**
     * Acts only on mDialog; it does not remove the overlay panel, which only the dismiss listener
     * does.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Must be called before show's posted entry animation runs, or no snapshots are made. Index 0
     * of the list ends up as the top snapshot.
     */
    public void setViewholderList(List<RecyclerView.ViewHolder> vhs) {
        mSelectVhs = vhs;
    }

    /**
     * Runs after layout. Translating by the panel's own height puts it just below where it was
     * laid out, and Folme slides it back to 0. The branches then size the list: through
     * addNotesToWindow when snapshots are used, by a fixed maximum in multi-window mode, or by
     * clamping only.
     */
    private void startEnterAnim() {
        mContentView.setTranslationY(mContentView.getHeight());
        mContentView.setAlpha(1f);
        Folme.useAt(mContentView).state().to(ViewProperty.TRANSLATION_Y, 0);
        if(!isInMultiWindow && mSelectVhs != null) {
            addNotesToWindow();
        } else if(isInMultiWindow) {
            //多窗口模式下设置列表滑动区域
            ViewGroup.LayoutParams params;
            params = mRecyclerView.getLayoutParams();
            // Height of everything in the panel besides the list, such as the title and padding.
            int paddingVertical = mContentView.getHeight() - mRecyclerView.getHeight();
            // Less than 900 px of free space above the panel picks the smaller maximum list
            // height.
            if (mRootView.getHeight() - mContentView.getHeight() + yOffset < 900)
            {
                params.height = (int) mContentView.getResources().getDimension(R.dimen.v12_choice_folder_max_height_tiny);
            } else {
                params.height = (int) mContentView.getResources().getDimension(R.dimen.v12_choice_folder_max_height);
            }
            // Clamp so the whole panel leaves twice the status bar height free. Example: root
            // 1000, status bar 50, panel extras 200 and list 800 gives 1000 > 900, so the list
            // becomes 700.
            if (params.height + paddingVertical > mRootView.getHeight() - mStatusBarHeight * 2) {
                params.height = mRootView.getHeight() - mStatusBarHeight * 2 - paddingVertical;
            }
            mRecyclerView.setLayoutParams(params);
        }
        else{   //非多窗口模式下
            ViewGroup.LayoutParams params;
            params = mRecyclerView.getLayoutParams();
            int paddingVertical = mContentView.getHeight() - mRecyclerView.getHeight();
            // Only shrinks the list when the space above the panel is already smaller than two
            // status bar heights. Example: root 2000, panel 1950, status bar 40, extras 300 gives
            // 50 < 80, so the list is set to 1620.
            if (mRootView.getHeight() - mContentView.getHeight() < mStatusBarHeight * 2) {
                params.height = mRootView.getHeight() - mStatusBarHeight * 2 - paddingVertical;
            }
            mRecyclerView.setLayoutParams(params);
        }
        // Fades the dim layer to 0.3 alpha. mShowListener calls onShow when the fade completes.
        Folme.useAt(mDimBgView).state().to(ViewProperty.ALPHA, 0.3f,
                new AnimConfig().addListeners(mShowListener));
    }

    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            onShow();
        }
    };

    /**
     * Runs when the dim layer has faded out. It waits 300 ms more, detaches the panel, and then
     * onDismiss() runs the stored end runnable. If the panel has no parent, the runnable is never
     * run.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mRootView != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(mRootView);
                            onDismiss();
                        }
                    }, 300);
                }
            }
        }
    };

    /**
     * Stores the runnable and slides the panel down by its height while the dim layer fades to 0.
     * If show never ran, mContentView is null, nothing animates and the runnable is only stored.
     */
    private void startExitAnim(Runnable endRunnable) {
        mEndRunnable = endRunnable;
        if (mContentView != null) {
            Folme.useAt(mContentView).state().to(ViewProperty.TRANSLATION_Y, mContentView.getHeight());
            Folme.useAt(mDimBgView).state().to(ViewProperty.ALPHA, 0f,
                     new AnimConfig().addListeners(mDismissListener));
        }
    }

    /**
     * Needs mSelectVhs to be set. It snapshots each selected item, places each copy over its
     * item's current screen spot inside the root frame, and then draws all copies toward one
     * gathering point above the panel.
     */
    private void addNotesToWindow() {
        FrameLayout frameLayout = (FrameLayout) mRootView;
        Rect contentRect = new Rect();
        // Lets the snapshot views draw past the frame's bounds while they move.
        frameLayout.setClipChildren(false);
        // Screen rectangle of the root frame, used to turn item screen positions into frame
        // translations.
        frameLayout.getGlobalVisibleRect(contentRect);
        //初始化笔记数量显示框
        initCountView(mCheckedIds.length);
        //为选中的viewHolder生成快照，从后到前
        int[] location = new int[2];
        // Walks backwards, so view holder 0 is added last: it is drawn over the others and becomes
        // the top of the stack.
        for (int vholderIndex = mSelectVhs.size()-1; vholderIndex >= 0; vholderIndex--) {
            AnimImageView imageView = getImageFromViewHolder(mSelectVhs.get(vholderIndex));
            mImageViewList.add(imageView);
            View itemView = mSelectVhs.get(vholderIndex).itemView;
            itemView.getLocationOnScreen(location);
            Drawable drawable = imageView.getDrawable();
            // Each snapshot view is sized to its bitmap's intrinsic size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            frameLayout.addView(imageView.getView(), params);
            // Example: an item at screen (100, 400) inside a frame whose visible top-left is (0,
            // 80) gets translation (100, 320 - yOffset).
            int px = location[0] - contentRect.left; //左上角的横坐标
            int py = location[1] - contentRect.top - yOffset; //左上角的纵坐标
            // With right-to-left layout, a child with default gravity sits at the right edge, so x
            // is measured from the frame's right. Example: 100 - 1080 = -980.
            if (frameLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                px = location[0] - contentRect.right;
            }
            imageView.setBackground(imageView.getContext().getResources().getDrawable(R.drawable.v12_round_shadow_bg));
            imageView.setElevation(30);
            imageView.setTranslationX(px);
            imageView.setTranslationY(py);
            Rect imageViewRect = new Rect();
            imageViewRect.right = drawable.getIntrinsicWidth();
            imageViewRect.bottom = drawable.getIntrinsicHeight();
            // Records where the snapshot started, in the same coordinates as its translation, so
            // cancel can fly it back there.
            imageViewRect.offset(px, py);
            mImageViewRectList.add(imageViewRect);
        }
        // With no view holders, the method stops here; the count view was made but never added,
        // and the list keeps its size.
        if (mImageViewList.size() == 0) {
            Log.w("DialogFolderChooser", "Warning: mImageViewList.size = 0");
            return;
        }
        //汇聚点横坐标：使最上面一张图水平居中
        int gatheringX = (frameLayout.getWidth() - mImageViewList.get(mImageViewList.size() - 1).getDrawable().getIntrinsicWidth()) / 2;
        int gatheringY = 0;
        int picHeight = mImageViewList.get(mImageViewList.size() - 1).getDrawable().getIntrinsicHeight();
        ViewGroup.LayoutParams params = mContentView.findViewById(R.id.choice_recycler_view).getLayoutParams();
        //文件夹列表项不超过2个时
        if(mAdapter.getItemCount() <= 2){
            gatheringY =  (mRootView.getHeight() - mContentView.getHeight() - picHeight) / 2 - yOffset;
        } else {
            if (mRootView.getHeight() - mContentView.getHeight() + yOffset < 900)
            {
                params.height = (int) mContentView.getResources().getDimension(R.dimen.v12_choice_folder_max_height_tiny);
            } else {
                params.height = (int) mContentView.getResources().getDimension(R.dimen.v12_choice_folder_max_height);
            }
            mContentView.findViewById(R.id.choice_recycler_view).setLayoutParams(params);
            // With more items, the list is set to a maximum height first and that height replaces
            // the panel height in the centering. Example: root 2000, list 900, snapshot 400 gives
            // 350.
            gatheringY = (mRootView.getHeight() - params.height - picHeight) / 2 - yOffset; //收集点在被挑选的笔记中心左上角的y坐标信息
        }
        //设置需要刷新的目标列表项id们,样式切换
        if (mOuterListViewWrapper != null) {
            // Looks up each checked note id in the wrapper's moving-item map and refreshes that
            // outer list position so it can change its style.
            for (int i = 0; i < mCheckedIds.length; i++) {
                int pos = (int) mOuterListViewWrapper.getMovingItemIds().get(mCheckedIds[i]);
                mOuterListViewWrapper.getAdapter().notifyItemChanged(pos);
            }
        }
        //设置笔记聚合的动画config
        AnimConfig config = new AnimConfig();
        AnimSpecialConfig specialConfigX = new AnimSpecialConfig();
        AnimSpecialConfig specialConfigY = new AnimSpecialConfig();
        config.setSpecial(ViewProperty.X, specialConfigX);
        config.setSpecial(ViewProperty.Y, specialConfigY);
        // X and Y get separate ease curves, so the snapshots move along a curved path instead of a
        // straight line.
        specialConfigX.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
        specialConfigY.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
        //所有笔记缩放比例和最上面一张笔记一样
        AnimImageView topImage = mImageViewList.get(mImageViewList.size() - 1);
        int imageWidth = topImage.getDrawable().getIntrinsicWidth();
        int imageHeight = topImage.getDrawable().getIntrinsicHeight();
        // Every snapshot except the top one, which is animated on its own below.
        List<AnimImageView> imageViews = mImageViewList.subList(0, mImageViewList.size() - 1);
        // The first lower snapshot gets level 1 and all the rest level 2. Example with four
        // snapshots: levels 1, 2, 2 give offsets 15, 30, 30 and elevations 15, 0, 0, while the top
        // stays at offset 0 with elevation 30.
        int level = 1;   //层级，用x,y方向的偏移表示
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).show(config, level, gatheringX, gatheringY, imageWidth, imageHeight);
            if (level < 2) level++;
        }
        // Width and height of -1 keep the top snapshot at full size and opacity.
        topImage.show(config, 0, gatheringX, gatheringY, -1, -1);
        if (mCheckedIds.length > 1) {
            // The 86 px badge is centered on the top snapshot's top-right corner, 43 being half
            // its size. It moves 20 px left when it would come within 40 px of the overlay's right
            // edge. Example: 290 + 500 - 43 = 747, and 833 < 1040, so it does not move.
            mActionBarOverlayLayout.addView(mCountView, new ViewGroup.LayoutParams(86, 86));
            int px = gatheringX + imageWidth - 43;
            if (px + 86 > mActionBarOverlayLayout.getWidth() - 40) px -= 20;
            mCountView.setTranslationX(px);
            mCountView.setTranslationY(gatheringY - 43);
            showCountView(true);
        }
    }

    /**
     * Sends each snapshot back to its recorded bounds, shrinks the badge away, and clears the
     * moving-item map first. Does nothing if show never ran.
     */
    private void backAllNotesFromWindow() {
        if (mActionBarOverlayLayout == null) {
            return;
        }
        //获取dialog与窗口间的垂直位移
        int location[] = new int[2];
        mActionBarOverlayLayout.getLocationOnScreen(location);
        // Offset between yOffset and the overlay's screen top, added to every return y. Example:
        // overlay at screen top 0 with yOffset 0 adds 0.
        mNaviBarHeight = yOffset - location[1];
        if (mOuterListViewWrapper != null) {
            mOuterListViewWrapper.getMovingItemIds().clear();
        }
        for (int i = 0; i < mImageViewList.size(); i++) {
            AnimImageView imageView = mImageViewList.get(i);
            Rect targetRect = mImageViewRectList.get(i);
            int picWidth = targetRect.width();
            int picHeight = targetRect.height();
            AnimConfig config = new AnimConfig();
            AnimSpecialConfig specialConfigX = new AnimSpecialConfig();
            AnimSpecialConfig specialConfigY = new AnimSpecialConfig();
            config.setSpecial(ViewProperty.X, specialConfigX);
            config.setSpecial(ViewProperty.Y, specialConfigY);
            specialConfigX.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
            specialConfigY.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
            // The top snapshot is flagged so its image is not faded in again by hide, because it
            // never faded out.
            boolean isLastView = (i + 1 == mImageViewList.size());
            imageView.hide(config, targetRect.left, targetRect.top + mNaviBarHeight, picWidth, picHeight, isLastView);
        }
        showCountView(false);
    }

    /**
     * Wraps an inflated view made of a background layer and a content image. The root view is
     * moved and the content view is resized and faded, so the background card stays when the image
     * fades.
     */
    private class AnimImageView {
        private ViewGroup mRootView;
        private View mBg;
        private ImageView mContent;
        /**
         * Outer-list adapter position of the source note, used by hide to refresh that row when
         * the snapshot lands.
         */
        private int mAdapterPosition;
        public AnimImageView(Context context) {
            mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.v12_anim_imageview, null);
            mContent = mRootView.findViewById(R.id.content);
            mBg = mRootView.findViewById(R.id.bg);
        }

        public void setAdapterPosition(int position) {
            mAdapterPosition = position;
        }

        public int getAdapterPosition() {
            return mAdapterPosition;
        }

        /**
         * Moves the root to the gathering point plus level × 15 px on both axes, with elevation 30
         * minus that offset, so deeper levels sit lower and lower down. Only when a target width
         * is given is the image resized to the target and faded from 255 to 0 by a ValueAnimator
         * with its default duration.
         */
        public void show(AnimConfig config, int level, int gatheringX, int gatheringY, int targetWidth, int targetHeight) {
            int levelOffset = level * 15;
            setElevation(30 - levelOffset);
            AnimState state1 = new AnimState("transAnimTo").add(ViewProperty.X, gatheringX + levelOffset).add(ViewProperty.Y, gatheringY + levelOffset);
            // Empty config array, so this move uses Folme's default timing rather than the shared
            // eased config.
            Folme.useAt(getView()).state().to(state1, new AnimConfig[]{});
            if (targetWidth != -1) {
                AnimState state2 = new AnimState("transAnimWHFrom").add(ViewProperty.WIDTH, getDrawable().getIntrinsicWidth());
                state2.add(ViewProperty.HEIGHT, getDrawable().getIntrinsicHeight());
                AnimState state3 = new AnimState("transAnimWHTo").add(ViewProperty.WIDTH, targetWidth);
                state3.add(ViewProperty.HEIGHT, targetHeight);
                Folme.useAt(mContent).state().fromTo(state2, state3, config);
                ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int alpha = (int)valueAnimator.getAnimatedValue();
                        setImageAlpha(alpha);
                    }
                });
                animator.start();
            }
        }

        /**
         * Moves the root back to the target point with elevation 0 and resizes the image from its
         * intrinsic size. For every view except the last, the image alpha rises from 0 to 255 as
         * the animator runs from 255 down, undoing the fade from show.
         */
        public void hide(AnimConfig config, int toX, int toY, int toWidth, int toHeight, boolean isLastView) {
            setElevation(0);
            AnimState state1 = new AnimState("transAnimTo").add(ViewProperty.X, toX).add(ViewProperty.Y, toY);
            Folme.useAt(getView()).state().to(state1, new AnimConfig[]{});
            if (toWidth != -1) {
                AnimState state2 = new AnimState("transAnimWHFrom").add(ViewProperty.WIDTH, getDrawable().getIntrinsicWidth());
                state2.add(ViewProperty.HEIGHT, getDrawable().getIntrinsicHeight());
                AnimState state3 = new AnimState("transAnimWHTo").add(ViewProperty.WIDTH, toWidth);
                state3.add(ViewProperty.HEIGHT, toHeight);
                Folme.useAt(mContent).state().addListener(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                    }
                }).to(state3, new AnimConfig[]{config});
                ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (!isLastView) {
                            int alpha = (int) valueAnimator.getAnimatedValue();
                            setImageAlpha(255 - alpha);
                        }
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //需要刷新的目标列表项id
                        int position = getAdapterPosition();
                        // RecyclerView gives -1 when a view holder had no position, so no refresh
                        // is sent for those.
                        if(position >= 0 && mOuterListViewWrapper != null) {
                            mOuterListViewWrapper.getAdapter().notifyItemChanged(position);
                        }
                        // Hidden, not removed, once its outer row has been refreshed.
                        setVisibility(View.GONE);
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
                animator.start();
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

        /**
         * Sets a foreground from a resource id on the root view; moveNotesToFolders fades this
         * layer in on the top snapshot.
         */
        public void setForeground(int id) {
            mRootView.setForeground(mRootView.getResources().getDrawable(id));
        }

        public Drawable getForeground() {
            return mRootView.getForeground();
        }

        /**
         * Sets all three views to the same elevation, so their shadows and stacking order change
         * together.
         */
        public void setElevation(float e) {
            mRootView.setElevation(e);
            mBg.setElevation(e);
            mContent.setElevation(e);
        }

        public void setImageAlpha(int alpha) {
            // Maps 0–255 onto view alpha 0–1. Example: 128 gives about 0.502.
            mContent.setAlpha((float) alpha * 1.0f / 255);
        }

        public int getImageAlpha() {
            // Inverse of setImageAlpha, truncated. Example: 0.5 gives 127.
            return (int)(mContent.getAlpha() * 255);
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

        public void postDelayed(Runnable r, long delay) {
            mRootView.postDelayed(r, delay);
        }

        public View getView() {
            return mRootView;
        }
    }

    /**
     * Styles the badge. Its translationZ of 45 puts it above the highest snapshot elevation of 30.
     * The number text is set only for counts above one, the only case in which the badge is shown.
     */
    private void initCountView(int countViewNum) {
        mCountView = new TextView(mRootView.getContext());
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.45f);
        mCountView.setTextColor(mRootView.getContext().getResources().getColor(R.color.theme_main_color, null));
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setBackgroundResource(R.drawable.v12_count_view_bg);
        mCountView.setTranslationZ(45);
        DisplayUtils.setMiuiMediumTypeFace(mCountView);
        if (countViewNum > 1) {
            mCountView.setText(Utils.obtainLocalInteger(countViewNum));
        }
    }

    private void showCountView(boolean isShow) {
        // Does nothing if the badge was never created, as when cancel runs before any snapshots.
        if (mCountView == null) return;
        if (isShow) {
            mCountView.setScaleX(0.6f);
            mCountView.setScaleY(0.6f);
            // Starts at 0.6 scale and Folme shows it at full size.
            Folme.useAt(mCountView).visible().setHide().setScale(1f, IVisibleStyle.VisibleType.SHOW).show();
        } else {
            // Shrinks to 0.6 scale while hiding, then removes the badge from the overlay when the
            // transition completes.
            Folme.useAt(mCountView).visible().setScale(0.6f, IVisibleStyle.VisibleType.HIDE).hide(new AnimConfig().addListeners(new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    mActionBarOverlayLayout.removeView(mCountView);
                }
            }));
        }
    }

    /**
     * Records the view holder's adapter position and builds a bitmap of its item view, drawn
     * through a rounded drawable that setImageDrawable stretches with FIT_XY.
     */
    private AnimImageView getImageFromViewHolder(RecyclerView.ViewHolder vh) {
        Context context = mRootView.getContext();
        AnimImageView animImageView = new AnimImageView(context);
        animImageView.setAdapterPosition(vh.getAdapterPosition());
        Bitmap bitmap = NoteListAnimHelper.getViewSnapshot(context, vh.itemView);
        animImageView.setImageDrawable(UIUtils.drawableToRound(context, new BitmapDrawable(context.getResources(), bitmap), bitmap.getWidth(), bitmap.getHeight(), 48, 0, 0));
        return animImageView;
    }

    /**
     * A folder id of -1 is stored as destination 0 and only refreshes the item's anchor data
     * instead of expanding its samples. With no snapshots, the choice is reported at once.
     * Otherwise the timeline runs: at 0 ms the lower snapshots slide onto the top one and fade, at
     * 310 ms the top one morphs into the folder, at about 610 ms all snapshots are removed, and
     * the choice is reported then or 200 ms later.
     */
    private void moveNotesToFolders(View view, int position, final long folderId) {
        boolean onlyNotifyAdapter;

        long destFolderId = folderId;
        if (folderId == -1L) {
            destFolderId = 0L;
            onlyNotifyAdapter = true;
        } else {
            onlyNotifyAdapter = false;
        }
        final String folderName = mAdapter.getFolderName(position);
        // The clicked view must belong to mRecyclerView; the create-folder path passes the
        // dialog's trigger view with position 0.
        final ChooserFolderHolder holder = (ChooserFolderHolder) mRecyclerView.getChildViewHolder(view);
        final long finalId = destFolderId;
        final boolean finalOnlyNotifyAdapter = onlyNotifyAdapter;
        // Multi-window mode, no view holders, or no snapshots made all take the immediate path,
        // with no fly-in animation.
        if(isInMultiWindow || mSelectVhs == null || mImageViewList.size() == 0) {
            HapticFeedbackTool.getInstance().performMoveToFolder(mActionBarOverlayLayout);
            onFolderChoose(finalId, mCheckedIds, folderName);
            startExitAnim(new Runnable() {
                @Override
                public void run() {
                    onDismiss(false);
                }
            });
            return;
        }
        if (!finalOnlyNotifyAdapter) {
            holder.expandFolderSamples(true);
        } else {
            holder.updateAnchorInfo();
        }
        showCountView(false);
        //找出当前最上面的图
        final AnimImageView topView = mImageViewList.get(mImageViewList.size() - 1);
        // Lower snapshots head to the top snapshot's current translation and fade out there.
        float hideX = topView.getTranslationX();
        float hideY = topView.getTranslationY();
        AnimConfig config = new AnimConfig();
        AnimSpecialConfig specialConfigX = new AnimSpecialConfig();
        AnimSpecialConfig specialConfigY = new AnimSpecialConfig();
        config.setSpecial(ViewProperty.X, specialConfigX);
        config.setSpecial(ViewProperty.Y, specialConfigY);
        specialConfigX.setEase(EaseManager.getStyle(-2, 0.9f, 0.3f));
        specialConfigY.setEase(EaseManager.getStyle(-2, 0.85f, 0.45f));
        for (int i = 0; i < mImageViewList.size() - 1; i++) {
            AnimImageView animImageView = mImageViewList.get(i);
            AnimState state1 = new AnimState("transAnim").add(ViewProperty.X, hideX).add(ViewProperty.Y, hideY).add(ViewProperty.ALPHA, 0.0);
            Folme.useAt(animImageView.getView()).state().to(state1, new AnimConfig[]{config});
        }
        //在所有笔记都聚在一起的基础上
        topView.postDelayed(new Runnable() {
            @Override
            public void run() {   //变为文件夹形状，并移动到文件夹
                // The top snapshot drops its shadow and fades in the folder-style foreground from
                // 0 to 255, then is hidden when that fade ends.
                topView.setElevation(0);
                topView.setForeground(R.drawable.note_sample_top_bg);
                topView.getForeground().setAlpha(0);
                ValueAnimator animator = ValueAnimator.ofInt(0, 255);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int alpha = (int) valueAnimator.getAnimatedValue();
                        topView.getForeground().setAlpha(alpha);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topView.setVisibility(View.GONE);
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

                animator.start();
                // Moves the top snapshot onto the chosen folder item's anchor without scaling it,
                // using the holder's anchor info.
                ItemAnimHelper.transformToTargetViewNoScale(topView.getView(), holder.mTopAnchorInfo, null, 0.3f);
                topView.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mImageViewList.size(); i++) {
                            mActionBarOverlayLayout.removeView(mImageViewList.get(i).getView());
                        }
                        // After expanding samples, the folder item is collapsed again and the
                        // choice waits 200 ms more. The -1 case, which only updated the anchor,
                        // reports the choice right away.
                        if (!finalOnlyNotifyAdapter) {
                            holder.expandFolderSamples(false);
                            //触发笔记移入文件夹的震动反馈
                            mActionBarOverlayLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HapticFeedbackTool.getInstance().performMoveToFolder(mActionBarOverlayLayout);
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
                            HapticFeedbackTool.getInstance().performMoveToFolder(mActionBarOverlayLayout);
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
     * Opens at most one create-folder dialog at a time, passing the folder count. It can only
     * close through its own controls, since both back and outside-touch cancellation are off.
     */
    private void showCreateFolderDialog(View view, int idx) {
        if (mCreateFolderDialog != null && mCreateFolderDialog.isShowing()) {
            // only need show one dialog
            return;
        }
        CreateFolderForChooserDialog dialog = new CreateFolderForChooserDialog(mFragment.getActivity(), idx);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderForChooserDialog d = (CreateFolderForChooserDialog) dialog;

                // An id above 0 means a folder was created. Notes then move to it, using list
                // position 0 for its name, and the folder data is refreshed. Otherwise the chooser
                // stays open as it was.
                if (d.getFolderId() > 0) {
                    mAdapter.setNewFolderName(d.getFolderName());
                    moveNotesToFolders(view, 0, d.getFolderId());
                    refreshFolderInfo();
                }
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Stored after show so the guard above sees a dialog that is already showing; the fragment
        // is also asked to manage it.
        mCreateFolderDialog = dialog;
        mFragment.manageDialog(dialog);
    }

    /**
     * Called after the panel is detached. It runs whatever runnable the last startExitAnim call
     * stored, if any.
     */
    private void onDismiss() {
        if (mEndRunnable != null) {
            mEndRunnable.run();
        }
    }

    /**
     * Empty hook run when the dim layer finishes fading in.
     */
    private void onShow() {

    }
}
