/*
 * Drives a mind-map editing toolbar inside a supplied root view. The constructor looks up the node
 * buttons, wires their clicks to this controller and sizes a bottom placeholder. After that,
 * onClick turns each press into an action code for the ActionCallBack. setViewMode swaps between
 * the map button group and the overview button group, while the update*BtnState methods toggle
 * each button's enabled state. show and hide fade the root view, and show also fades in the inner
 * toolbar when it is not visible.
 */
package com.miui.pad.feature.notes.mindnote;

import android.animation.Animator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.base.ActionCallBack;
import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;

public class PadMindNoteToolBarController implements View.OnClickListener {
    // 0: map mode, 1: overview mode
    private int mViewMode = 0;

    /**
     * Height applied to the bottom placeholder in full-window gesture mode. It stays 0 until
     * updateNavigationHeight is called, so the layout pass in the constructor gives a zero-height
     * placeholder.
     */
    private int mNavigationBarHeight = 0;

    protected ImageView mAddChildNode;
    protected ImageView mAddBrotherNode;
    protected ImageView mDeleteNode;

    protected ImageView mLevelIncrease;
    protected ImageView mLevelReduce;

    protected View mGroupMap;
    /**
     * Gets a hover effect but no click listener of its own; the level buttons inside it handle the
     * clicks.
     */
    protected View mGroupOverView;

    private View mToolRootView;
    private View mToolBar;

    /**
     * Spacer whose height updateLayout sets to reserve room at the bottom for the navigation bar.
     */
    private View mNaviPlaceHolder ;


    private Activity mActivity;
    private ActionCallBack mActionCallBack;

    /**
     * Every id looked up here must exist in the given view, since each result is used at once.
     * updateLayout runs last so that the placeholder reference is already set.
     */
    public PadMindNoteToolBarController(Activity activity, View view, ActionCallBack cb) {
        mActivity = activity;
        mActionCallBack = cb;
        mToolRootView = view;
        mToolBar = view.findViewById(R.id.toolbar);
        mGroupMap = view.findViewById(R.id.group_map);
        mAddChildNode = view.findViewById(R.id.add_child_node);
        mAddChildNode.setOnClickListener(this);
        // Adds touch feedback on top of the click listener. Each of the five buttons gets both
        // touch and hover handling.
        Folme.useAt(mAddChildNode).touch().handleTouchOf(mAddChildNode);
        UIUtils.setFolmeHoverEffect(mAddChildNode);
        mAddBrotherNode = view.findViewById(R.id.add_brother_node);
        mAddBrotherNode.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(mAddBrotherNode);
        Folme.useAt(mAddBrotherNode).touch().handleTouchOf(mAddBrotherNode);
        mDeleteNode = view.findViewById(R.id.delete_node);
        mDeleteNode.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(mDeleteNode);
        Folme.useAt(mDeleteNode).touch().handleTouchOf(mDeleteNode);
        mGroupOverView = view.findViewById(R.id.group_overview);
        UIUtils.setFolmeHoverEffect(mGroupOverView);
        mLevelIncrease = view.findViewById(R.id.level_increase);
        mLevelIncrease.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(mLevelIncrease);
        Folme.useAt(mLevelIncrease).touch().handleTouchOf(mLevelIncrease);
        mLevelReduce = view.findViewById(R.id.level_reduce);
        mLevelReduce.setOnClickListener(this);
        Folme.useAt(mLevelReduce).touch().handleTouchOf(mLevelReduce);
        UIUtils.setFolmeHoverEffect(mLevelReduce);
        mNaviPlaceHolder = view.findViewById(R.id.navi_placeholder);
        updateLayout();
    }

    /**
     * Fades in only what is not already shown: the root when its alpha is below 1, and the toolbar
     * when it is not VISIBLE. On a fully shown bar this does nothing.
     */
    public void show() {
        if(mToolRootView.getAlpha() < 1.0f){
            // Cancelling comes before the alpha and visibility are set, so a running fade, such as
            // one started by hide, stops before this one begins from 0.
            mToolRootView.animate().cancel();
            mToolRootView.setAlpha(0f);
            mToolRootView.setVisibility(View.VISIBLE);
            // Fades from 0 to 1 over 200 ms. The end listener pins alpha and visibility to their
            // final values.
            mToolRootView.animate().alpha(1.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mToolRootView.setAlpha(1.0f);
                    mToolRootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
        // The toolbar is checked apart from the root, so it fades in even when the root is already
        // opaque.
        if(mToolBar.getVisibility() != View.VISIBLE){
            mToolBar.animate().cancel();
            mToolBar.setVisibility(View.VISIBLE);
            mToolBar.setAlpha(0.0f);
            mToolBar.animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mToolBar.setAlpha(1.0f);
                    mToolBar.setVisibility(View.VISIBLE);
                    mToolRootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setDuration(200).start();
        }
    }

    /**
     * Fades the root to 0 over 200 ms and sets it GONE at the end. The inner toolbar's visibility
     * is left as it is, so a later show fades in only the root.
     */
    public void hide() {
        mToolRootView.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // With blur enabled, the background is dropped when the fade starts. show does not
                // put it back; updateStyle is where BlurHelper.setBlurBackground is applied to
                // this view again.
                if(BlurHelper.isEnableBlur()) {
                    if (mToolRootView.getBackground() != null) {
                        mToolRootView.setBackground(null);
                    }
                }
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                mToolRootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).start();
    }

    /**
     * Reloads each button's drawable through the theme's resources, then builds the blur
     * background from the editor style's two mix colors. The current time is passed because
     * getEditorStyle takes one.
     */
    public void updateStyle(Theme theme) {
        mAddChildNode.setBackground(theme.getResTheme(mActivity).getDrawable(R.drawable.ic_tool_add_child_node));
        mAddBrotherNode.setBackground(theme.getResTheme(mActivity).getDrawable(R.drawable.ic_tool_add_brother_node));
        mDeleteNode.setBackground(theme.getResTheme(mActivity).getDrawable(R.drawable.ic_tool_delete_node));
        mLevelIncrease.setBackground(theme.getResTheme(mActivity).getDrawable(R.drawable.ic_tool_overview_promote));
        mLevelReduce.setBackground(theme.getResTheme(mActivity).getDrawable(R.drawable.ic_tool_overview_demote));
        long time = System.currentTimeMillis();
        Theme.EditorStyle editorStyle = theme.getEditorStyle(mToolRootView.getContext(), time);
        BlurHelper.setBlurBackground(mToolRootView, null, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
    }

    /**
     * A mode other than 0 or 1 is stored but leaves both groups' visibility as it was.
     */
    public void setViewMode(int mode){
        mViewMode = mode;
        if(mode == 0){
            mGroupMap.setVisibility(View.VISIBLE);
            mGroupOverView.setVisibility(View.GONE);
        }else if(mode == 1){
            mGroupMap.setVisibility(View.GONE);
            mGroupOverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the value; call updateLayout afterwards for the placeholder to change.
     */
    public void updateNavigationHeight(int navigationHeight){
        mNavigationBarHeight = navigationHeight;
    }

    /**
     * The placeholder height is the stored navigation height in full-window gesture mode and 0
     * otherwise. For example, a stored 48 gives 48 with gesture mode on and 0 with it off.
     */
    public void updateLayout(){
        int paddingBottom = UIUtils.isInFullWindowGestureMode(mActivity) ? mNavigationBarHeight : 0;
        ViewGroup.LayoutParams lp = mNaviPlaceHolder.getLayoutParams();
        lp.height = paddingBottom;
        // The params are set back so that the view lays out again with the new height.
        mNaviPlaceHolder.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        // Maps each button id to a fixed action code for the callback: add child 50, add brother
        // 51, delete 52, level increase 55, level reduce 56. Any other id is ignored.
        final int id = view.getId();
        if(id == R.id.add_child_node){
            mActionCallBack.onPerformAction(50);
        }else if(id == R.id.add_brother_node){
            mActionCallBack.onPerformAction(51);
        }else if(id == R.id.delete_node){
            mActionCallBack.onPerformAction(52);
        }else if(id == R.id.level_increase){
            mActionCallBack.onPerformAction(55);
        }else if(id == R.id.level_reduce){
            mActionCallBack.onPerformAction(56);
        }
    }

    /**
     * Logs the three flags, then applies each one to its map-group button.
     */
    public void updateMapBtnState(boolean addChildEnable, boolean addBrotherEnable, boolean deleteEnable){
        Log.d("BridgeTest","addChildEnable = " + addChildEnable + " addBrotherEnable = " + addBrotherEnable + " deleteEnable = " + deleteEnable);
        setToolAddChildEnable(addChildEnable);
        setToolAddBrotherEnable(addBrotherEnable);
        setToolDeleteEnable(deleteEnable);
    }

    /**
     * A disabled view does not deliver clicks, so disabling this button also keeps code 50 from
     * reaching the callback.
     */
    public void setToolAddChildEnable(boolean enable){
        mAddChildNode.setEnabled(enable);
    }

    public void setToolAddBrotherEnable(boolean enable){
        mAddBrotherNode.setEnabled(enable);
    }

    public void setToolDeleteEnable(boolean enable){
        mDeleteNode.setEnabled(enable);
    }

    /**
     * Takes reduce before increase; passing the flags in the other order would enable the wrong
     * button.
     */
    public void updateOverviewBtnState(boolean levelReduceEnable, boolean levelIncreaseEnable){
        Log.d("BridgeTest","levelReduceEnable = " + levelReduceEnable + " levelIncreaseEnable = " + levelIncreaseEnable);
        setToolLevelReduceEnable(levelReduceEnable);
        setToolLevelIncreaseEnable(levelIncreaseEnable);
    }

    public void setToolLevelIncreaseEnable(boolean enable){
        mLevelIncrease.setEnabled(enable);
    }

    public void setToolLevelReduceEnable(boolean enable){
        mLevelReduce.setEnabled(enable);
    }




}
