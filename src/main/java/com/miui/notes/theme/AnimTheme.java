/*
 * Themes the note editor with an animated MAML view loaded from the asset folder "animtheme/" plus
 * mResName, and with fixed dark bars and plain resource drawables for everything else. The view is
 * cached in mMamlView, and two flags track its state: mIsLoad marks that the view exists, and
 * mIsInit marks that init() has run. Call getBackgroundView first, then reload, resume and pause,
 * which all do nothing until a view is loaded. onDestroyView tears the view down and clears both
 * flags, so the next getBackgroundView builds a new view. Two static helpers decode asset bitmaps,
 * optionally scaled or rotated.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.miui.maml.component.MamlView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.io.IOException;
import java.io.InputStream;

import miuix.graphics.BitmapFactory;

public class AnimTheme extends SimpleTheme {
    /**
     * Prefix joined with mResName, so the default asset path is "animtheme/theme_leaf".
     */
    private static String RES_BASE_PATH = "animtheme/";

    protected MamlView mMamlView;
    /**
     * Protected so a subclass can point at another asset folder; it must be set before the first
     * getBackgroundView call, because a cached view is never rebuilt for a new name.
     */
    protected String mResName = "theme_leaf";
    protected boolean mIsLoad = false;
    protected boolean mIsInit = false;

    private int mGridTimeStyle;
    private int mGridBodyStyle;
    private int mGridTitleStyle;
    private int mName;
    private int mIcon;

    /**
     * The first four colors go to SimpleTheme, the rest fill inherited fields, and the edit style
     * is always the dark one; icon, name and grid styles stay 0 with this constructor.
     */
    public AnimTheme(int theme,
            int titleColor,
            int textColor,
            int headInfoColor,
            int iconColor,
            int cursorColor,
            int handleColor,
            int highLightColor,
            int linkedColor,
            int doneTextColor
    ) {
        super(
                theme,
                titleColor, textColor, headInfoColor, iconColor
        );
        mCursorColor = cursorColor;
        mHandleColor = handleColor;
        mHighLightColor = highLightColor;
        mLinkedColor = linkedColor;
        mDoneTextColor = doneTextColor;
        mThemeStyle = R.style.NoteTheme_Edit_Dark;
    }

    /**
     * getIcon, getName and the grid style getters read the ids stored here, so themes built this
     * way have real values for them.
     */
    public AnimTheme(
            int theme,
            int icon,
            int name,
            int titleColor,
            int textColor,
            int headInfoColor,
            int iconColor,
            int gridTitleStyle,
            int gridBodyStyle,
            int gridTimeStyle,
            int cursorColor,
            int handleColor,
            int highLightColor,
            int linkedColor,
            int doneTextColor
    ) {
        this(
            theme ,
            titleColor, textColor, headInfoColor, iconColor,
            cursorColor, handleColor, highLightColor,
            linkedColor, doneTextColor);
        mIcon = icon;
        mName = name;

        mGridTitleStyle = gridTitleStyle;
        mGridBodyStyle = gridBodyStyle;
        mGridTimeStyle = gridTimeStyle;
    }

    private MamlView createView(Context context) {
        return new MamlView(context, RES_BASE_PATH + mResName,
                2, true);
    }

    /**
     * Synchronized with onDestroyView so creation and teardown cannot interleave. The context
     * argument is not used; the view is built on the application instance.
     */
    public synchronized MamlView getBackgroundView(Context context) {
        NoteApp app = NoteApp.getInstance();
        if (mIsLoad && mMamlView != null)
            return mMamlView;
        mMamlView = createView(app);
        mMamlView.setCacheSize(1);
        if (mMamlView != null)
            mIsLoad = true;
        return mMamlView;
    }

    /**
     * Builds a new, uncached view on the caller's context each time; the flags and the lifecycle
     * methods never touch it, so the caller must manage it.
     */
    public MamlView getBackgroundViewForSns(Context context) {
        MamlView view = new MamlView(context, RES_BASE_PATH + mResName,
                2, true);
        return view;
    }

    public void reload() {
        if (mIsLoad && mMamlView != null) {
            // mIsInit keeps init() to once per loaded view; later reloads only send the "init"
            // command. onDestroyView clears the flag so a rebuilt view gets init() again.
            if (!mIsInit) {
                mIsInit = true;
                mMamlView.init();
            }
            mMamlView.sendCommand("init");
        }
    }

    public void resume() {
        if (mIsLoad && mMamlView != null) {
            mMamlView.sendCommand("resume");
            mMamlView.onResume();
        }
    }

    public void pause() {
        if (mIsLoad && mMamlView != null) {
            mMamlView.onPause();
        }
    }

    @Override
    public synchronized void onDestroyView(Context context) {
        // Teardown happens only when the view is detached from its window; while attached, the
        // call leaves the cached view and both flags unchanged.
        if (mMamlView != null && !mMamlView.isAttachedToWindow()) {
            mMamlView.clearBitmapCache();
            mMamlView.removeRelatedBitmapsRef();
            mMamlView.onDestroy();
            mMamlView = null;
            mIsLoad = false;
            mIsInit = false;
        }
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        return null;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        return null;
    }

    @Override
    protected Drawable getForegroundDrawable(Context context, long pCreatedTime) {
        return context.getResources().getDrawable(R.drawable.v12_theme_default_fg);
    }

    @Override
    public Rect getForegroundPadding(Context context) {
        // Built lazily from the foreground drawable's own padding and then reused, so every caller
        // gets the same Rect instance.
        if (mFgPadding == null) {
            mFgPadding = new Rect();
            Drawable d = context.getResources().getDrawable(R.drawable.v12_theme_default_fg);
            d.getPadding(mFgPadding);
        }
        return mFgPadding;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.v8_theme_arty_grid_bg);
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        return mGridTitleStyle;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        return mGridBodyStyle;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return mGridTimeStyle;
    }

    @Override
    public ShareStyle getShareStyle(Context context, long pCreatedTime) {
        // Keeps everything from the base share style and only switches on the footer divider.
        ShareStyle shareStyle = super.getShareStyle(context, pCreatedTime);
        shareStyle.mShowFooterDivider = true;
        return shareStyle;
    }

    @Override
    public StatusBarStyle getStatusBarStyle(Context context) {
        return STATUS_BAR_STYLE_DARK;
    }

    @Override
    protected Drawable getShareBackground(Context context, long pCreatedTime) {
        return context.getResources().getDrawable(R.drawable.v8_theme_white_share_bg);
    }

    @Override
    public ActionBarStyle getActionBarStyle(Context context) {
        return ACTION_BAR_STYLE_DARK;
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(mName);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, mIcon);
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_default_shadow);
    }

    @Override
    public ToolBarStyle getToolBarStyle(Context context) {
        return TOOL_BAR_STYLE_DARK;
    }

    @Override
    public int getTitleMarginBottom(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.edit_margin_bottom);
    }

    @Override
    public int getTitleMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_top);
    }

    /**
     * Decodes an asset as-is when sizeFactor is exactly 1. Otherwise it scales with filtering and
     * recycles the original; for example, 0.5 turns 200x100 into 100x50. On IOException it prints
     * the trace and returns whatever was decoded so far, which is null if open failed.
     */
    protected static Bitmap getImageFromAssetsFile(Context context, String fileName, float sizeFactor) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            if (sizeFactor != 1f) {
                Matrix matrix = new Matrix();
                matrix.postScale(sizeFactor, sizeFactor);
                Bitmap resizeBmp = Bitmap.createBitmap(image, 0, 0,image.getWidth(), image.getHeight(), matrix, true);
                image.recycle();
                image = resizeBmp;
            }
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    protected static Bitmap getImageFromAssetsFile(Context context, String fileName, float sizeFactor, float rotateAngle) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            // Scale is applied before rotation because postRotate is appended after postScale.
            // createBitmap sizes the result to the rotated bounds, so 90 degrees on 200x100 at
            // factor 1 gives 100x200.
            if (sizeFactor != 1f || rotateAngle != 0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(sizeFactor, sizeFactor);
                matrix.postRotate(rotateAngle);
                Bitmap resizeBmp = Bitmap.createBitmap(image, 0, 0,image.getWidth(), image.getHeight(), matrix, true);
                image.recycle();
                image = resizeBmp;
            }
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
