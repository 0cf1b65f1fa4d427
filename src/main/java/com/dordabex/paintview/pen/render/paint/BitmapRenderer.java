/*
 * Draws each stroke point as a copy of one shared mark bitmap, tinted with the pen colour, centred
 * on the point, sized by PenDynamics and rotated by the pen's angle. Opacity follows pressure,
 * clamped between minAlpha and maxAlpha. setColor redoes the tint setup, and drawPoints draws on
 * the canvas it was given last.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.dordabex.paintview.interfaces.PenColorInterface;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.PenDynamics;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawManager;

import java.util.List;

public class BitmapRenderer extends BaseRenderer {
    private PenDynamics widthModel;
    /**
     * Static, so the first load is shared by every instance of this class and its subclasses;
     * while it is null, drawPoints draws nothing.
     */
    private static Bitmap markBitmap;
    private Matrix matrix = new Matrix();
    public static float minAlpha = 0.2360784f;
    public static float maxAlpha = 0.2360784f * 2.0f;
    private int type;
    private float rotation;
    private Canvas canvas2;

    public String getAssetPath(){
        return "/assets/brush_mark.png";
    }

    public BitmapRenderer(Canvas canvas, Paint paint, PenProp prop, float scale) {
        super(canvas, paint);

        this.type = prop.getType();
        canvas2 = canvas;

        rotation = prop.getRotateAngle();
        widthModel = new PenDynamics(prop, scale);
        int color = prop.getColor();
        paint.setColor(color);

        // The check is repeated under a lock on the class, so only one constructor performs the
        // load; getAssetPath is a virtual call, so a subclass override chooses the path for that
        // load.
        if(markBitmap == null){
            synchronized (BitmapRenderer.class) {
                if (markBitmap == null) {
                    markBitmap = PenRendererFactory.loadBitmap(getAssetPath());
                }
            }
        }
        // SRC_IN keeps the bitmap's alpha and replaces its colour; bitmap filtering smooths the
        // scaling, and the anti-alias and dither set by BaseRenderer are turned off again.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(false);
        paint.setDither(false);
        // 按需添加‘变暗’混合模式
        PenColorInterface penColorInterface = DrawManager.getDrawFactory().getPenColorInterface();

        // The paint was just reset, so no else branch is needed: it has no xfermode unless darken
        // is chosen.
        if(penColorInterface != null){
            if(penColorInterface.isMarkWithDarkenMode(color, prop.getType())){
                PorterDuffXfermode xf = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
                paint.setXfermode(xf);
            }
        }
    }

    private void drawMark(Canvas canvas, float x, float y, float w) {
        canvas.save();

        int width = markBitmap.getWidth();
        int height = markBitmap.getHeight();

        // Maps the bitmap's height to w, and the same factor applies to its width, so a mark 40
        // pixels high with w 10 scales by 0.25 and keeps its aspect ratio.
        float scale = w / height;
        canvas.rotate(rotation, x, y);
        matrix.setTranslate(x, y);
        matrix.postScale(scale, scale, x, y);
        // Net order: the bitmap's centre moves to the origin, then to (x, y), then it is scaled
        // about (x, y), so the mark stays centred on the point.
        matrix.preTranslate(-width / 2f, -height / 2f);
        canvas.drawBitmap(markBitmap, matrix, paint);
        canvas.restore();
    }

    protected float alphaForPressure(float p) {
        // Pressure 1 gives about 0.472 (alpha 120); anything below about 0.707 is raised to
        // minAlpha (alpha 60).
        float val = (float) (Math.pow(p, 2) * maxAlpha);
        if (val < minAlpha) val = minAlpha;
        if (val > maxAlpha) val = maxAlpha;
        return val;
    }

    @Override
    public void setColor(int color, Canvas canvas) {
        canvas2 = canvas;
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(false);
        paint.setDither(false);
        // 按需添加‘变暗’混合模式
        PenColorInterface penColorInterface = DrawManager.getDrawFactory().getPenColorInterface();

        if(penColorInterface != null){
            if(penColorInterface.isMarkWithDarkenMode(color, type)){
                PorterDuffXfermode xf = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
                paint.setXfermode(xf);
            } else {
                // The paint may still hold DARKEN from an earlier colour, so it is cleared here;
                // with no colour interface the current xfermode stays.
                paint.setXfermode(null);
            }
        }
    }

    @Override
    public void drawPoints(RectF bounds, List<SerPoint> pts){
        if(markBitmap == null){
            return;
        }
        for (int i = 0; i < pts.size(); i++) {
            SerPoint pt0 = pts.get(i);
            if(pt0 == null || pt0.getStatusFlag() == 1) {
                continue;
            }

            // Only the point's centre is tested; a null or empty rectangle lets every point
            // through.
            if(bounds != null && !bounds.isEmpty() && !bounds.contains(pt0.x, pt0.y)){
                continue;
            }
            float w = widthModel.getBaseWidth(pt0.pressure, pt0.tilt);
            paint.setAlpha((int) (alphaForPressure(pt0.pressure) * 255));
            drawMark(canvas2, pt0.x, pt0.y, w);
        }
    }
}
