/*
 * Popup listing seven shape buttons that all share one click listener. The listener maps the
 * tapped view's id to a shape type number and passes it to the callback's call method. Taps are
 * ignored until setActionCallBack has supplied a callback, and callBackground is never invoked
 * from here.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.miui.creation.common.R;

public class ShapeSelectPopupWindow extends BaseNormalPopupWindow {
    private ImageView mCircleView;
    private ImageView mRectView;
    private ImageView mTriangleView;
    private ImageView mLineView;
    private ImageView mArrowView;
    private ImageView mArrowBigView;
    private ImageView mStarView;

    private ShapeSelectCallBack mActionCallBack;
    /**
     * Receiver of the shape choice; only call is used in this class.
     */
    public interface ShapeSelectCallBack{
        void callBackground(int type,int value);
        void call(int value);
    }
    /**
     * Translates the button id into the shape type number; the numbers follow the ids, not the
     * order of the fields.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            if (mActionCallBack !=null){
                int id = v.getId();
                // shape type passed to the callback, -1 when the view is not a shape button
                int shapeType = -1;
                if (id == R.id.shape_star){
                    shapeType= 6;
                }else if (id== R.id.shape_line){
                    shapeType= 1;
                }else if (id== R.id.shape_arrow){
                    shapeType= 2;
                }else if (id== R.id.shape_arrow_big){
                    shapeType= 7;
                }else if (id== R.id.shape_triangle){
                    shapeType= 4;
                }else if (id== R.id.shape_rect){
                    shapeType= 3;
                }else if (id== R.id.shape_circle){
                    shapeType= 5;
                }
                // Views whose id matches no shape button keep -1 and produce no callback.
                if (shapeType != -1){
                    mActionCallBack.call(shapeType);
                }
            }
        }
    };

    public ShapeSelectPopupWindow(Context context) {
        super(context);
        initLayout(context, R.layout.popup_shape_select);
    }

    @Override
    protected void initLayout(Context context, int resId){
        super.initLayout(context, resId);
    }

    public void setActionCallBack(ShapeSelectCallBack callBack){
        this.mActionCallBack = callBack;
    }

    @Override
    protected void initView(){
        mCircleView = mContentView.findViewById(R.id.shape_circle);
        mRectView = mContentView.findViewById(R.id.shape_rect);
        mTriangleView = mContentView.findViewById(R.id.shape_triangle);
        mLineView = mContentView.findViewById(R.id.shape_line);
        mArrowView = mContentView.findViewById(R.id.shape_arrow);
        mArrowBigView = mContentView.findViewById(R.id.shape_arrow_big);
        mStarView = mContentView.findViewById(R.id.shape_star);
        mCircleView.setOnClickListener(mClickListener);
        mRectView.setOnClickListener(mClickListener);
        mTriangleView.setOnClickListener(mClickListener);
        mLineView.setOnClickListener(mClickListener);
        mArrowView.setOnClickListener(mClickListener);
        mArrowBigView.setOnClickListener(mClickListener);
        mStarView.setOnClickListener(mClickListener);
    }
}
