/*
 * Eraser settings popup that edits a MiuiDeleteProp in place. Two tabs switch the delete type
 * between point and line, and a slider sets the delete radius, with the value shown beside it.
 * Building the UI is deferred, so the caller sets the prop and then calls initUi, because initView
 * reads the prop. Any edit sets a change flag, and dismiss tells the confirm listener only when
 * that flag is set.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.bean.MiuiDeleteProp;

import miuix.miuixbasewidget.widget.FilterSortView;

import xc.engine.operate.canvas.track.delete.DeleteType;

/**
 * 橡皮擦菜单
 */
public class EraserPopupWindow extends BaseNormalPopupWindow {
    private OnEraserSettingConfirmListener confirmListener;


    private SelectAlphaView seekbarEraser;
    private MiuiDeleteProp deleteProp;
    private FilterSortView filterSortView;
    private TextView mEraserSize;
    private static final String TAG = "EraserPopupWindow";

    /**
     * Set by any tab click or slider move; dismiss reads it to decide whether to notify.
     */
    private boolean isChange = false;

    public EraserPopupWindow(Context context) {
        super(context);
        initLayout(context, R.layout.popup_layout_eraser_set);
    }

    public void setDeleteProp(MiuiDeleteProp deleteProp) {//赋值数据
        this.deleteProp = deleteProp;
    }

    public void setConfirmListener(OnEraserSettingConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void initLayout(Context context, int layoutId) {
        super.initLayout(context, layoutId);
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    protected void initView() {
        super.initView();
        filterSortView = mContentView.findViewById(R.id.filterSortView);
        seekbarEraser = mContentView.findViewById(R.id.seekbar_eraser);
        mEraserSize = mContentView.findViewById(R.id.tv_eraser_size_num);
        int paddingH = (int) mContentView.getContext().getResources().getDimension(R.dimen.eraser_popup_tab_horizontal_padding);

        FilterSortView.TabView pixelTab = filterSortView.addTab(mContentView.getContext().getString(R.string.creation_eraser_pixel));
        pixelTab.setPadding(paddingH, 0, paddingH, 0);
        pixelTab.setFilterHoverListener(null);
        // The tab writes the new type straight into the prop and then marks itself selected; the
        // stroke tab below does the same with LINE.
        pixelTab.setOnClickListener(view -> {
            isChange = true;
            deleteProp.setDeleteType(DeleteType.POINT);
            filterSortView.setFilteredTab(pixelTab);
        });
        FilterSortView.TabView strokeTab = filterSortView.addTab(mContentView.getContext().getString(R.string.creation_eraser_stroke));
        strokeTab.setPadding(paddingH, 0, paddingH, 0);
        strokeTab.setFilterHoverListener(null);
        strokeTab.setOnClickListener(view -> {
            isChange = true;
            deleteProp.setDeleteType(DeleteType.LINE);
            filterSortView.setFilteredTab(strokeTab);
        });
        // Any delete type other than LINE starts on the pixel tab.
        filterSortView.setFilteredTab(deleteProp.getDeleteType() == DeleteType.LINE ? strokeTab : pixelTab);

        // The slider covers radii 4 to 32; the stored radius is cast to int, so 12.7 shows as 12.
        seekbarEraser.setMin(4);
        seekbarEraser.setMax(32);
        seekbarEraser.setProgress((int) deleteProp.getDeleteRadius());
        seekbarEraser.setAccessibilityProcess(false);
        mEraserSize.setText(String.format("%d", (int) deleteProp.getDeleteRadius()));
        Log.d(TAG, "getDeleteRadius" + deleteProp.getDeleteRadius());
        seekbarEraser.updateCurrentBackground(0);
        // The listener is attached after the initial progress is set, so loading the stored value
        // does not count as a change. From then on, each step writes the radius straight into the
        // prop, whether or not the user made it.
        seekbarEraser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isChange = true;
                deleteProp.setDeleteRadius(progress);
                mEraserSize.setText(String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * True keeps initLayout from building the UI before setDeleteProp has supplied the prop.
     */
    @Override
    protected boolean isReviceDataUpdateUi() {
        return true;
    }

    /**
     * The window closes first and the listener is told afterwards, so settings are applied only
     * when the popup goes away and only after an edit.
     */
    @Override
    public void dismiss() {//关闭退出的时候，才更新橡皮擦
        super.dismiss();
        if (confirmListener != null && isChange) {
            confirmListener.onConfirmCircleClick();
        }

    }

    public interface OnEraserSettingConfirmListener {
        void onConfirmCircleClick();
    }
}
