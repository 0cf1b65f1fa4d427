// Stand-in for miuix's blur drawable (package blurdrawable), which no registry serves; its blur renderer is a
// system service that is not rebuilt. It blurs nothing: over its content rect it paints the overlay colour of
// its params (the dark-backdrop one in night mode), offset by the params' offsets.
package blurdrawable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BlurDrawable extends Drawable {
    public final RectF contentRect = new RectF();
    public boolean needCleanAlpha;
    private final Context mContext;
    private final BlurParams mParams;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlurDrawable(Context context, BlurParams params, boolean forceEnable) {
        mContext = context;
        mParams = params;
    }

    /** Takes the view's new bounds; the blur itself (mode, animate) has no renderer here. */
    public void update(View view, int mode, boolean animate) {
        setBounds(0, 0, Math.round(contentRect.width()), Math.round(contentRect.height()));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean night = (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        mPaint.setColor(night ? mParams.colorBlack : mParams.colorWhite);
        RectF r = new RectF(contentRect);
        r.offset(mParams.xOffset, mParams.yOffset);
        canvas.drawRect(r, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
