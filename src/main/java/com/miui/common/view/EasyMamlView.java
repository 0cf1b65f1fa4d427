package com.miui.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.miui.common.tool.UIUtils;

/**
 * Wraps an ImageView that shows a drawable looked up by name at run time, with 15 dp of bottom
 * padding.
 */
public class EasyMamlView {
    private static String RES_BASE_PATH = "/animtheme/";
    protected ImageView mImageView;

    //name of the drawable resource currently shown
    protected String mRes;
    private Context mContext;

    /**
     * @param res name of the drawable resource
     */
    public EasyMamlView(Context context, String res) {
        mContext = context;
        mRes = res;
        // With a null name no view is built, and getView() returns null.
        if (mRes != null) {
            createView(mRes);
        }
    }

    public View getView() {
        return mImageView;
    }

    /**
     * create an image view showing the named drawable.
     *
     * @param description name of the drawable resource
     */
    public void createView(String description) {
        // getIdentifier returns 0 when no drawable has this name.
        int resId = mContext.getResources().getIdentifier(description, "drawable", mContext.getPackageName());
        mImageView = new ImageView(mContext);
        mImageView.setImageResource(resId);
        mImageView.setPadding(0, 0, 0, UIUtils.dip2px(mContext, 15));
    }

    public boolean isNightMode() {
        return (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
