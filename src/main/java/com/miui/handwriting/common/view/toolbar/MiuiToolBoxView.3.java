package com.miui.handwriting.common.view.toolbar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.BackgroundWrapper;
import com.miui.handwriting.common.data.dataset.CanvasBgSet;
import com.miui.handwriting.common.data.dataset.HistorySet;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.handwriting.common.listener.ToolBoxActionCallBack;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.ScreenModeUtils;
import com.miui.handwriting.common.tools.UIUtils;
import com.miui.handwriting.common.tools.constants.Constants;
import com.miui.handwriting.common.view.popup.DropDownSingleChoiceMenu;
import com.miui.handwriting.common.view.popup.MoreActionPopupWindow;
import com.miui.handwriting.common.view.popup.ShapeSelectPopupWindow;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageInkView;

import java.util.ArrayList;
import java.util.List;
import miuix.appcompat.app.AlertDialog;
import xc.engine.utils.DisplayUtils;
import xc.engine.utils.PageSizeConfig;

public class MiuiToolBoxView extends RelativeLayout implements PageInkView.ShieldEventListener, IMiuiHandToolbar {
    private View.OnClickListener mShareBtnListener;
    private MoreActionPopupWindow mEditMoreActionPopupWindow;
    private ShapeSelectPopupWindow mShapeSelectPopupWindow;
    private DropDownSingleChoiceMenu mDropDownSingleChoiceMenu;
    private Context mContext;
    private AlertDialog mDeletePageDialog;
    private IMiuiHandWritingModel mPageInkViewModel;
    private ToolBoxActionCallBack actionCallBack;
    private View.OnKeyListener mOnKeyListener;
    private View mToolMore;
    private androidx.appcompat.app.AlertDialog mHotKeyPopDialog;

    /**
     * Sets up the more-actions popup from the current page state each time it is prepared;
     * currentBackgroundSimple picks the title of the clear-content entry.
     */
    private void initEditMorePopupWindow(boolean currentBackgroundSimple) {
        // Background colour choice is shown only when the current page's size config can change.
        mEditMoreActionPopupWindow.setBgColorChooseVisible(mPageInkViewModel.canChangeSizeConfig(mPageInkViewModel.getCurrentPosition()));
        mEditMoreActionPopupWindow.setOnKeyListener(mOnKeyListener);
        mEditMoreActionPopupWindow.updateClearContentTitle(currentBackgroundSimple);
        mEditMoreActionPopupWindow.setShowShare(UIUtils.isSmallScreenNoShare(mContext));
        mEditMoreActionPopupWindow.setActionCallBack(new MoreActionPopupWindow.ActionCallBack() {
            @Override
            public void call(int action) {
                // 点击editMorePopupWindow控制弹窗是否dismiss
                if (action != MoreActionPopupWindow.ACTION_PAGE_SIZE) {
                    // Every action except page size closes the popup first, because the page-size
                    // menu is anchored to this popup's anchor view and must open while the popup
                    // is still showing.
                    mEditMoreActionPopupWindow.dismiss();
                }

                if (action == MoreActionPopupWindow.ACTION_PICK_IMAGE) {
                    if (actionCallBack != null) {
                        actionCallBack.insertImage();
                    }
                }
                else if (action == MoreActionPopupWindow.ACTION_INSERT_TEXT) {
                    enableViewSelect();
                    insertRichText();
                }
                else if (action == MoreActionPopupWindow.ACTION_SHOW_KEY_SHORT) {//显示快捷键说明布局
                    Activity mActivity = Utils.getActivity(mContext);
                    // Inflating and showing a dialog needs a live activity; otherwise the action
                    // does nothing, because the popup is already closed.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    View view = inflate(mActivity, R.layout.creation_shortcut_key_view, null);
                    mHotKeyPopDialog = MoreActionPopupWindow.getHotKeyPopDialog(mActivity, view);
                    if (mHotKeyPopDialog != null) {
                        mHotKeyPopDialog.show();

                        // Without a window there is nothing to resize, and the dialog stays at its
                        // default size.
                        if (mHotKeyPopDialog.getWindow() == null) {
                            return;
                        }
                        // 1、获取宽高
                        view.measure(0, 0);
                        //屏幕窄适配
                        int screenWidth = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.95F);
                        // Natural size comes from the unconstrained measure above; the dialog may
                        // use at most 95% of the display width and 85% of its height, so a 1080 x
                        // 2400 display gives 1026 x 2040.
                        int screenHeight = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.85F);
                        Log.d("MiuiToolBoxView", "screenWidth:" + screenWidth + ",getMeasuredWidth:" + view.getMeasuredWidth());
                        // 2、修改布局的参数
                        WindowManager.LayoutParams lp = mHotKeyPopDialog.getWindow().getAttributes();
                        // 如果宽度过宽则限制宽度
                        if (view.getMeasuredWidth() >= screenWidth) {
                            Log.e("MiuiToolBoxView", "screen width is too small");
                            lp.width = screenWidth;
                            View primaryKey = view.findViewById(R.id.creation_img_primary_key);
                            if (primaryKey != null) {
                                ViewGroup.LayoutParams lp2 = primaryKey.getLayoutParams();
                                // Each key image gets a third of the clamped dialog width, so 1026
                                // becomes 342.
                                lp2.width = lp.width / 3;
                                primaryKey.setLayoutParams(lp2);
                            }
                            View subKey = view.findViewById(R.id.creation_img_sub_key);
                            if (subKey != null) {
                                ViewGroup.LayoutParams lp2 = subKey.getLayoutParams();
                                lp2.width = lp.width / 3;
                                subKey.setLayoutParams(lp2);
                            }
                            // Changes to lp take effect only when the attributes are set again; lp
                            // is the same object for all three checks, so later calls also carry
                            // earlier changes.
                            mHotKeyPopDialog.getWindow().setAttributes(lp);
                        }
                        // 如果高度过高也进行控制
                        if (view.getMeasuredHeight() >= screenHeight) {
                            Log.e("MiuiToolBoxView", "screen  height is too small");
                            lp.height = screenHeight;
                            mHotKeyPopDialog.getWindow().setAttributes(lp);
                        }
                        //字体过大适配
                        if (mHotKeyPopDialog.getContext().getResources().getConfiguration().fontScale > DisplayUtils.DEFAULT_FONT_SIZE) {
                            // With an enlarged font on a full screen, the width is replaced by the
                            // fixed maximum dimension, overriding any clamp above.
                            if (ScreenModeUtils.isFull(mContext)) {
                                lp.width = mHotKeyPopDialog.getContext().getResources().getDimensionPixelOffset(R.dimen.creation_hot_key_dialog_max_width);
                                mHotKeyPopDialog.getWindow().setAttributes(lp);
                            }
                        }

                    }
                }
                else if (action == MoreActionPopupWindow.ACTION_DELETE_PAGE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.creation_more_tool_delete_page);
                    builder.setMessage(R.string.creation_more_tool_delete_page_message);
                    builder.setPositiveButton(R.string.creation_ppw_select_delete, (dialog, which) -> {
                        // The last remaining page is never deleted; confirming then only closes
                        // the dialog.
                        if (mPageInkViewModel.getPageCount() > 1) {
                            ArrayList<Integer> pageIndexs = new ArrayList<>();
                            // Only the current page is deleted.
                            pageIndexs.add(mPageInkViewModel.getCurrentPosition());
                            mPageInkViewModel.deletePage(pageIndexs);
                        }
                    });
                    builder.setNegativeButton(R.string.creation_edit_limit_dialog_cancel, null);
                    mDeletePageDialog = builder.create();
                    mDeletePageDialog.show();
                } else if (action == MoreActionPopupWindow.ACTION_SHARE) {
                    if (mShareBtnListener != null) {
                        // The share listener receives the more button as the clicked view.
                        mShareBtnListener.onClick(mToolMore);
                    }
                } else if (action == MoreActionPopupWindow.ACTION_INSERT_SHAPE) {
                    mShapeSelectPopupWindow = new ShapeSelectPopupWindow(getContext());
                    mShapeSelectPopupWindow.setActionCallBack(new ShapeSelectPopupWindow.ShapeSelectCallBack() {
                        @Override
                        public void call(int shapeType) {
                            // Shape beans must be initialised before looking one up by type.
                            ShapeEditSet.initShapeEditBeans(getContext());
                            // Types 1 to 7 each select the bean of the same type; any other value
                            // keeps the current shape, yet the popup still closes and a shape is
                            // still inserted.
                            if (shapeType == 7) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(7));
                            } else if (shapeType == 2) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(2));
                            } else if (shapeType == 3) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(3));
                            } else if (shapeType == 5) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(5));
                            } else if (shapeType == 6) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(6));
                            } else if (shapeType == 1) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(1));
                            } else if (shapeType == 4) {
                                ShapeEditSet.setCurShape(ShapeEditSet.getShapeEditBeanByType(4));
                            }

                            if (mShapeSelectPopupWindow != null && mShapeSelectPopupWindow.isShowing()) {
                                mShapeSelectPopupWindow.dismiss();
                            }
                            enableViewSelect();
                            insertShape();
                        }

                        @Override
                        public void callBackground(int bgColor, int bgIndex) {

                        }
                    });
                    // The y offset for the drop-down is head height minus icon size minus top
                    // margin; for example 120 - 48 - 16 gives 56 px.
                    int mScreenDensity = (int) (getContext().getResources().getDimension(R.dimen.creation_tools_head_height)-
                            getContext().getResources().getDimension(R.dimen.creation_tool_head_icon_size)-
                            getContext().getResources().getDimension(R.dimen.creation_tool_bar_topmargin));
                    Log.d("MiuiToolBoxView","more y:"+mScreenDensity);
                    // The soft keyboard is hidden before the shape popup is shown under the more
                    // button.
                    Utils.hideSoftInput(mToolMore);
                    mShapeSelectPopupWindow.showAsDropDown(mToolMore, calculateMorePopupWindowOffset(mShapeSelectPopupWindow), mScreenDensity);
                } else if (action == MoreActionPopupWindow.ACTION_CLEAR_CONTENT) {
                    // Clearing is skipped for an empty page.
                    if (!mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition())) {
                        mPageInkViewModel.clearPage(mPageInkViewModel.getCurrentPosition());
                    }
                } else if (action == MoreActionPopupWindow.ACTION_PAGE_SIZE) {
                    // Page size can only change on an empty page; the toast is shown and the popup
                    // stays open, because it was not dismissed for this action.
                    if (!mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition())) {
                        Toast.makeText(mContext.getApplicationContext(), mContext.getApplicationContext().getString(R.string.creation_page_unbounded_with_content_change_size_limit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PageSizeConfig undoConfig = getPageSizeConfig(mPageInkViewModel.getCurrentPosition(),mPageInkViewModel.isUnlimited());
                    // The copy is edited and undoConfig keeps the page's current size, so
                    // adjustPageSize gets both the new and the previous config.
                    PageSizeConfig pageSizeConfig = new PageSizeConfig(undoConfig);
                    mDropDownSingleChoiceMenu = new DropDownSingleChoiceMenu(mContext);
                    List<String> items = new ArrayList<>();
                    // PC mode offers neither unbounded nor custom. Selection is matched by item
                    // text rather than index, so the order of this list does not matter to the
                    // handler.
                    if (mPageInkViewModel.isPcMode()) {
                        items.add(mContext.getString(R.string.creation_page_size_default_v));
                        items.add(mContext.getString(R.string.creation_page_size_default_h));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_v), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_h), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_1_1), 1, 1));
                    } else {
                        items.add(mContext.getString(R.string.creation_page_size_unbounded));
                        items.add(mContext.getString(R.string.creation_page_size_default_v));
                        items.add(mContext.getString(R.string.creation_page_size_default_h));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_v), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_16_9_h), 16, 9));
                        items.add(String.format(mContext.getString(R.string.creation_page_size_1_1), 1, 1));
                        items.add(mContext.getString(R.string.creation_page_size_custom));
                    }
                    mDropDownSingleChoiceMenu.setAnchorView(mEditMoreActionPopupWindow.showAnchorView());
                    mDropDownSingleChoiceMenu.setItems(items);
                    // The default item depends on the page count and is set before the menu is
                    // shown.
                    setDefaultItem(pageSizeConfig, mPageInkViewModel.getPageCount());
                    mDropDownSingleChoiceMenu.show();
                    mDropDownSingleChoiceMenu.setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onItemSelected(DropDownSingleChoiceMenu popupMenu, int position) {
                            //如果pagesizeicon对应的页面大小和选的一样，则不进行修改操作
                            if (TextUtils.equals(mEditMoreActionPopupWindow.getPageSizeText().toString(), popupMenu.getItems().get(position))
                                    && !TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_custom))) {
                                // If the chosen text already equals the page-size label, nothing
                                // changes and the menu stays open; the custom entry always goes
                                // through, because it opens an editor instead of applying a
                                // preset.
                                return;
                            }
                            mDropDownSingleChoiceMenu.dismiss();
                            if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_custom))) {
                                //自定义页面大小，通过本地广播发起
                                Intent intent = new Intent();
                                intent.setAction(Constants.ADJUST_PAGE_SIZE_INTENT);
                                // pageType 7 is set on the copy only for the values sent below;
                                // the size itself is applied by whoever receives the local
                                // broadcast.
                                pageSizeConfig.pageType = 7;
                                if (pageSizeConfig.isUnLimit) {
                                    // An unbounded page has no stored size, so the real screen
                                    // size is sent in unit 1.
                                    intent.putExtra("pageWidth", UIUtils.getRealWidth(mContext));
                                    intent.putExtra("pageHeight", UIUtils.getRealHeight(mContext));
                                    intent.putExtra("pageUnit", 1);
                                } else if (pageSizeConfig.type == 1) {
                                    int w = pageSizeConfig.width;
                                    int h = pageSizeConfig.height;
                                    intent.putExtra("pageWidth", w);
                                    intent.putExtra("pageHeight", h);
                                    intent.putExtra("pageUnit", 1);
                                } else if (pageSizeConfig.type == 2) {
                                    int w = pageSizeConfig.width;
                                    int h = pageSizeConfig.height;
                                    intent.putExtra("pageWidth", w);
                                    intent.putExtra("pageHeight", h);
                                    intent.putExtra("pageUnit", 2);
                                } else {
                                    int w = pageSizeConfig.standardWidth;
                                    // Scales the stored height to the standard width, multiplying
                                    // before dividing so integer truncation happens only once; for
                                    // example width 755, height 1156 and standardWidth 1510 give h
                                    // = 1156 * 1510 / 755 = 2312. Width must be non-zero here.
                                    int h = pageSizeConfig.height * w / pageSizeConfig.width;
                                    intent.putExtra("pageWidth", w);
                                    intent.putExtra("pageHeight", h);
                                    intent.putExtra("pageUnit", 1);
                                }
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                mEditMoreActionPopupWindow.dismiss(false);
                                return;
                            }
                            if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_default_v))) {
                                pageSizeConfig.pageType = 2;
                                pageSizeConfig.width = 755;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 0;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_default_h))) {
                                pageSizeConfig.pageType = 1;
                                pageSizeConfig.width = 755;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 1;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), String.format(mContext.getString(R.string.creation_page_size_16_9_v), 16, 9))) {
                                pageSizeConfig.pageType = 4;
                                // 16:9 keeps the 1156 long side and uses 1156 * 9 / 16 = 650.25,
                                // truncated to 650.
                                pageSizeConfig.width = 650;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 0;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), String.format(mContext.getString(R.string.creation_page_size_16_9_h), 16, 9))) {
                                // Landscape presets keep the same width and height as portrait and
                                // differ only in orientation and pageType.
                                pageSizeConfig.pageType = 3;
                                pageSizeConfig.width = 650;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.orientation = 1;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), String.format(mContext.getString(R.string.creation_page_size_1_1), 1, 1))) {
                                // The square preset leaves orientation as it was in the copied
                                // config.
                                pageSizeConfig.pageType = 5;
                                pageSizeConfig.height = 1156;
                                pageSizeConfig.width = 1156;
                                pageSizeConfig.isUnLimit = false;
                                pageSizeConfig.type = 0;
                            } else if (TextUtils.equals(popupMenu.getItems().get(position), mContext.getString(R.string.creation_page_size_unbounded))) {
                                // Unbounded is refused when there is more than one page; the menu
                                // is already dismissed, so only the toast remains.
                                if (mPageInkViewModel.getPageCount() > 1) {
                                    Toast.makeText(mContext.getApplicationContext(), mContext.getApplicationContext().getString(R.string.creation_page_unbounded_change_limit), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                pageSizeConfig.isUnLimit = true;
                                // Only width, orientation and pageType are set for unbounded;
                                // height stays as copied.
                                pageSizeConfig.width = 867;
                                pageSizeConfig.orientation = 1;
                                pageSizeConfig.pageType = 6;
                            }
                            // If the chosen text matches none of the presets, the unchanged copy
                            // is still passed on.
                            adjustPageSize(pageSizeConfig, undoConfig, false);

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }

            @Override
            public void callBackground(int bgColor, int bgIndex) {
                if (actionCallBack != null) {
                    actionCallBack.callBackground(new BackgroundWrapper(bgColor, bgIndex));
                }
            }
        });
        mEditMoreActionPopupWindow.setTitleColorChangeListener(newColor -> {
            if (mPageInkViewModel != null) {
                mPageInkViewModel.onTitleColorChanged(newColor, -1);
            }
        });
        // The delete entry is offered only when more than one page exists, matching the check in
        // the confirm handler.
        mEditMoreActionPopupWindow.setShowDeletePage(mPageInkViewModel.getPageCount() > 1);
        mEditMoreActionPopupWindow.setPenWrite(mPageInkViewModel.isOnlyPenWrite());
        mEditMoreActionPopupWindow.setPenWriteCheckedChangeListener(isChecked -> {
            // The listener's flag is inverted: checked means the page does not accept pen-only
            // writing.
            mPageInkViewModel.setOnlyPenWrite(!isChecked);
        });
        mEditMoreActionPopupWindow.setDoubleFingerUndoCheckedChangeListener((buttonView, isChecked) -> {
                    // The double-finger undo setting is written to both the model and HistorySet
                    // so that the two agree.
                    mPageInkViewModel.setDoubleFingerClickUndo(isChecked);
                    HistorySet.setIsDoubleClickUndo(isChecked);
        });
        PagePreviewData pagePreviewData = getCurrentPagePreView();
        // The grid is stored as a value and turned into a list index for the popup.
        mEditMoreActionPopupWindow.setBackgroundIndex(pagePreviewData.bgColor, CanvasBgSet.findIndex(pagePreviewData.bgGrid));
        PageSizeConfig pageSizeConfig = getPageSizeConfig(mPageInkViewModel.getCurrentPosition(), mPageInkViewModel.isUnlimited());
        mEditMoreActionPopupWindow.setPageSizeText(pageSizeConfig);
    }
}
