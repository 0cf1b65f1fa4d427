/*
 * Shows a color palette that edits the current shape, reading and writing the shared object
 * returned by ShapeEditSet.getCurShape(). The isStroke flag given to the constructor decides
 * whether the palette edits the stroke or the fill. initView builds the ordered list of color
 * views, colors them from the shape's default arrays and restores the checked entry from the
 * stored alpha and index. For stroke edits or shape type 2 it also shows a stroke-size slider. A
 * tap on a color writes the color, alpha, index and default-array entry back to the shape and
 * reports to the listener with numeric codes.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.handwriting.common.view.ArrowCardView;
import com.miui.libhandwritingpage.utils.Utils;

import java.util.ArrayList;

/**
 * @Description: 形状调色板
 */
public class ShapeEditColorPopupWindow extends PopupWindow {
    private Context mContext;
    private View mContentView;

    /**
     * Position i matches index i in the shape's default color arrays and in its stored checked
     * index. The list holds 8 views, or 9 when mNoColor is included.
     */
    private ArrayList<ShapeColorSelectView> mColorSelectViewList;
    /**
     * Compared by identity (==) with the tapped view in mOnClickListener.
     */
    private ShapeColorSelectView mCurrentSelect;//当前选中的颜色
    private ShapeColorSelectView mColor1;
    private ShapeColorSelectView mColor2;
    private ShapeColorSelectView mColor3;
    private ShapeColorSelectView mColor4;
    private ShapeColorSelectView mColor5;
    private ShapeColorSelectView mColor6;
    private ShapeColorSelectView mColor7;
    private ShapeColorSelectView mColor8;
    /**
     * Choosing this view stores color 0 and therefore alpha 0.
     */
    private ShapeColorSelectView mNoColor;

    private View mStrokeSizeContainer;
    private TextView mStrokeSizeNum;
    private SelectPropertyView mStrokeSizeSeekBar;

    private ColorPickerPopupWindow mColorPickerPopupWindow;
    private ShapeEditPopupWindow.OnActionClickListener actionClickListener;

    /**
     * Set once in the constructor; decides whether taps write the stroke or the fill fields.
     */
    private boolean mIsStroke = false;

    public ShapeEditColorPopupWindow(Context context, ShapeEditPopupWindow.OnActionClickListener clickListener, boolean isStroke) {
        super(context);
        this.mContext = context;
        this.actionClickListener = clickListener;
        this.mIsStroke = isStroke;
        this.mContentView = View.inflate(context, R.layout.popup_shape_edit_color_arrow, null);
        // Created before initView, which clears and fills it.
        mColorSelectViewList = new ArrayList<ShapeColorSelectView>();

        setContentView(mContentView);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    public void initView() {
        setAnimationStyle(R.style.window_fade_anim);

        mColor1 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_1);
        mColor2 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_2);
        mColor3 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_3);
        mColor4 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_4);
        mColor5 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_5);
        mColor6 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_6);
        mColor7 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_7);
        mColor8 = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_8);
        mNoColor = (ShapeColorSelectView) mContentView.findViewById(R.id.shape_edit_color_9);

        mStrokeSizeContainer = mContentView.findViewById(R.id.shape_edit_stroke_size_container);
        mStrokeSizeNum = (TextView) mContentView.findViewById(R.id.shape_edit_stroke_size_num);
        mStrokeSizeSeekBar = (SelectPropertyView) mContentView.findViewById(R.id.shape_edit_stroke_size_seekbar);


        // Clearing first keeps repeated initView calls from adding duplicate entries.
        mColorSelectViewList.clear();
        mColorSelectViewList.add(mColor1);
        mColorSelectViewList.add(mColor2);
        mColorSelectViewList.add(mColor3);
        mColorSelectViewList.add(mColor4);
        mColorSelectViewList.add(mColor5);
        mColorSelectViewList.add(mColor6);
        mColorSelectViewList.add(mColor7);
        mColorSelectViewList.add(mColor8);
        //形状类型为2时不提供无色选项
        if (ShapeEditSet.getCurShape().getShapeType() == 2) {
            mNoColor.setVisibility(View.INVISIBLE);
        } else {
            mColorSelectViewList.add(mNoColor);
        }
        // These three calls all iterate the list, so they must follow its construction. When
        // mNoColor is left out of the list it gets no click listener and no description.
        initAccessibility();
        setColorViewListener(mOnClickListener);
        checkForbidden();

        // The slider is hidden only for fill edits of shapes other than type 2. Otherwise every
        // listed view is switched to mode 2 and the slider is shown.
        if (!mIsStroke && ShapeEditSet.getCurShape().getShapeType() != 2) {
            mStrokeSizeContainer.setVisibility(View.GONE);
            setColorViewDefaultColor(ShapeEditSet.getCurShape().getDefaultFillColorArray());
        } else {
            for (ShapeColorSelectView shapeColorSelectView : mColorSelectViewList) {
                shapeColorSelectView.setMode(2);
            }
            mStrokeSizeContainer.setVisibility(View.VISIBLE);
            if (ShapeEditSet.getCurShape().getShapeType() == 2) {
                // Type 2 takes its palette from the fill array even in this branch.
                setColorViewDefaultColor(ShapeEditSet.getCurShape().getDefaultFillColorArray());
            } else {
                setColorViewDefaultColor(ShapeEditSet.getCurShape().getDefaultStrokeColorArray());
            }
            // These setProgress calls, and those in checkForbidden, run before the listener is
            // attached, so the initial values fire no callbacks.
            mStrokeSizeSeekBar.setProgress((int) ShapeEditSet.getCurShape().getStrokeSize());
            mStrokeSizeSeekBar.setMax((int) ShapeEditSet.getCurShape().getMaxSize());
            mStrokeSizeSeekBar.setMin((int) ShapeEditSet.getCurShape().getMinSize());
            mStrokeSizeNum.setText(String.valueOf((int) ShapeEditSet.getCurShape().getStrokeSize()));
            mStrokeSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Also fires when the click listener resets the slider to its minimum. Each
                    // change updates the label and the shape and then sends code 327681.
                    mStrokeSizeNum.setText(String.valueOf(progress));
                    ShapeEditSet.getCurShape().setStrokeSize(progress);
                    //通知外部笔画粗细的变化
                    if (actionClickListener != null) {
                        actionClickListener.onActionClick(327681);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //手势结束通知外面
                    if (actionClickListener != null) {
                        // Sends 327680 when the finger lifts, the same code a color change sends.
                        actionClickListener.onActionClick(327680);
                    }
                }
            });
        }

        // Runs after setColorViewDefaultColor, so when mNoColor is in the list, the array color it
        // got at index 8 is replaced here.
        mNoColor.setShowForbiden(true);
        if (mIsStroke) {
            mNoColor.setColor(Color.parseColor("#FFB3B3B3"));
            mNoColor.setMode(4);
        } else {
            mNoColor.setColor(Color.parseColor("#FFFFFFFF"));
            mNoColor.setMode(0);
        }
    }

    /**
     * colors needs at least as many entries as the list (8 or 9), otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private void setColorViewDefaultColor(int[] colors) {
        for (int i = 0; i < mColorSelectViewList.size(); i++) {
            mColorSelectViewList.get(i).setColor(colors[i]);
        }
    }

    private void setColorViewListener(View.OnClickListener listener) {
        for (int i = 0; i < mColorSelectViewList.size(); i++) {
            mColorSelectViewList.get(i).setOnClickListener(listener);
        }
    }

    /**
     * If who is in the list exactly one view ends up checked; if not, all are cleared.
     */
    private void updateColorView(View who) {
        for (int i = 0; i < mColorSelectViewList.size(); i++) {
            if (mColorSelectViewList.get(i) == who) {
                mColorSelectViewList.get(i).setCheck(true);
            } else {
                mColorSelectViewList.get(i).setCheck(false);
            }
        }
    }


    /**
     * The layout's root must be an ArrowCardView, or the cast throws ClassCastException.
     * invalidate makes the arrow redraw.
     */
    public void setArrowMod(int arrowMode) {
        if (mContentView != null) {
            ((ArrowCardView) mContentView).setArrowMode(arrowMode);
            mContentView.invalidate();
        }

    }

    public void setArrowOffset(int arrowOffset) {
        if (mContentView != null) {
            ((ArrowCardView) mContentView).setArrowOffset(arrowOffset);
            mContentView.invalidate();
        }
    }

    /**
     * Restores the selection: a stored alpha of 0 maps to mNoColor, otherwise the stored checked
     * index picks a list entry and must be below the list size. Example: a fill edit of a type 2
     * shape with fill alpha 0 selects mNoColor, disables the slider and moves it to its minimum.
     */
    private void checkForbidden() {
        if (mIsStroke) {
            if (ShapeEditSet.getCurShape().getStrokeAlpha() == 0) {
                //笔画无色，调色板的选中状态为无色
                mCurrentSelect = mNoColor;
                mStrokeSizeSeekBar.setEnabled(false);
                mStrokeSizeSeekBar.setProgress(mStrokeSizeSeekBar.getMin());
            } else {
                mCurrentSelect = mColorSelectViewList.get(ShapeEditSet.getCurShape().getCheckedStrokeColorIndex());
            }
        } else {
            if (ShapeEditSet.getCurShape().getFillAlpha() == 0) {
                //如果填充alpha =0 ,表示填充无色，调色版的选中状态为无色
                mCurrentSelect = mNoColor;
                if (ShapeEditSet.getCurShape().getShapeType() == 2) {
                    mStrokeSizeSeekBar.setEnabled(false);
                    mStrokeSizeSeekBar.setProgress(mStrokeSizeSeekBar.getMin());
                } else {
                    mStrokeSizeSeekBar.setEnabled(true);
                }
            } else {
                mCurrentSelect = mColorSelectViewList.get(ShapeEditSet.getCurShape().getCheckedFillColorIndex());
            }
        }

        // No other view is unchecked here, because all of them have just been bound.
        mCurrentSelect.setCheck(true);
    }

    public void dismissImmediately() {
        setAnimationStyle(android.R.style.Animation);
        //先应用无动画样式，再post dismiss
        update();
        if (mContentView != null) {
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            dismiss();
        }
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A second tap on the checked view is filtered by Utils.isFastClick on the view id. A
            // repeat tap on a real color sends 458752, while a repeat tap on mNoColor does
            // nothing.
            if (mCurrentSelect == v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                //再次点击已选中的颜色（非无色）时通知外部
                if (mCurrentSelect != mNoColor) {
                    if (actionClickListener != null) {
                        actionClickListener.onActionClick(458752);
                    }
                    return;
                }
            } else {
                //选中新的颜色
                mCurrentSelect = (ShapeColorSelectView) v;

                int color = mCurrentSelect.getColor();
                // The position in the list becomes the stored checked index that checkForbidden
                // later reads.
                int index = mColorSelectViewList.indexOf(mCurrentSelect);
                if (mCurrentSelect == mNoColor) {
                    // Color 0 gives Color.alpha(0) = 0, which makes checkForbidden pick mNoColor
                    // again the next time. Moving the slider to its minimum fires
                    // onProgressChanged (code 327681) if the listener is attached and the progress
                    // actually changes.
                    color = 0;
                    mStrokeSizeSeekBar.setEnabled(false);
                    mStrokeSizeSeekBar.setProgress(mStrokeSizeSeekBar.getMin());
                } else {
                    mStrokeSizeSeekBar.setEnabled(true);
                }


                updateColorView(mCurrentSelect);

                if (mIsStroke) {
                    ShapeEditSet.getCurShape().setCheckedStrokeColorIndex(index);
                    ShapeEditSet.getCurShape().setStrokeColor(color);
                    ShapeEditSet.getCurShape().setStrokeAlpha(Color.alpha(color));
                    // The stroke size is taken from the slider, which sits at its minimum after a
                    // no-color pick.
                    ShapeEditSet.getCurShape().setStrokeSize(mStrokeSizeSeekBar.getProgress());
                    ShapeEditSet.getCurShape().setDefaultStrokeColorArray(index, color);
                } else {
                    ShapeEditSet.getCurShape().setCheckedFillColorIndex(index);
                    ShapeEditSet.getCurShape().setFillColor(color);
                    ShapeEditSet.getCurShape().setFillAlpha(Color.alpha(color));
                    ShapeEditSet.getCurShape().setDefaultFillColorArray(index, color);
                }
                //通知外部颜色已变更
                if (actionClickListener != null) {
                    // Sent after all shape fields are written, so the receiver reads the new
                    // values.
                    actionClickListener.onActionClick(327680);
                }
            }
        }
    };

    public void initAccessibility() {
        for (int i = 0; i < mColorSelectViewList.size(); i++) {
            if (mColorSelectViewList.get(i) == mNoColor) {
                mColorSelectViewList.get(i).setContentDescription(mContext.getResources().getString(R.string.creation_no_shape_talkback));
            } else {
                // Each description gets two 1-based numbers, i/5+1 and i%5+1: index 0 gives 1 and
                // 1, index 6 gives 2 and 2, and index 7 gives 2 and 3.
                mColorSelectViewList.get(i).setContentDescription(mContext.getString(R.string.color_pick_board_talkback) + mContext.getString(R.string.color_pick_talkback, i / 5 + 1, i % 5 + 1));
            }
        }
    }

}
