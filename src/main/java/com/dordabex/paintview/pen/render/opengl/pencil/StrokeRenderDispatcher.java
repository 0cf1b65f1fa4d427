/*
 * Routes drawing to a per-pen renderer chosen by an integer pen type. initRenderers creates or
 * refreshes the renderer for the pen's type and keeps it in a static field. The three draw methods
 * later branch on the same codes to reach that field. A draw for a type whose renderer was never
 * initialized meets a null field, so initRenderers must run first for that type. A type code with
 * no matching branch does nothing in any of the four methods.
 */
package com.dordabex.paintview.pen.render.opengl.pencil;

import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.render.opengl.RenderCanvas;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

public class StrokeRenderDispatcher {
    /**
     * Each field holds the renderer last returned by its factory; the fields are static, so every
     * caller shares them.
     */
    static VectorStrokeRenderer pointRenderer;
    static SolidStrokeRenderer solidRenderer;

    static PencilRenderer glowRenderer;
    static TiltPencilRenderer markerRenderer;
    static BrushMarkRenderer ribbonRenderer;
    static TextureStrokeRenderer textureRenderer;
    static PathMarkRenderer hatchRenderer;

    /**
     * The erase argument becomes the third factory argument, which SolidStrokeRenderer and
     * TextureStrokeRenderer store as their enabled field.
     */
    public static void initRenderers(PenProp penProp, float scale, boolean erase) {
        int penType = penProp.getInternalPenType();
        if (penType == 7) {
            glowRenderer = PencilRenderer.getInstance(penProp, scale, erase);
        } else if (penType == 1) {
            pointRenderer = VectorStrokeRenderer.create(penProp, scale, erase);
        } else if (penType == 3) {
            markerRenderer = TiltPencilRenderer.create(penProp, scale, erase);
        } else if (penType == 4) {
            // Type 4 also prepares the texture renderer, though the type 4 branches of the draw
            // methods call only ribbonRenderer.
            ribbonRenderer = BrushMarkRenderer.create(penProp, scale, erase);
            textureRenderer = TextureStrokeRenderer.create(penProp, scale, erase);
        } else if (penType == 2) {
            solidRenderer = SolidStrokeRenderer.create(penProp, scale, erase);
        } else if (penType == 9) {
            textureRenderer = TextureStrokeRenderer.create(penProp, scale, erase);
        } else if (penType == 8) {
            hatchRenderer = PathMarkRenderer.create(penProp, scale, erase);
        }
    }



    /**
     * The caller supplies penType here, whereas drawPathRange reads it from the first path.
     */
    public static void drawPointList(
            RenderCanvas canvas,
            int penType,
            SerPath path,
            ArrayList<SerPoint> points,
            RectF paintFrame, boolean forceRedraw) {
        if (penType == 7) {
            glowRenderer.drawPoints(canvas, path, points, paintFrame, forceRedraw);
        } else if (penType == 1) {
            pointRenderer.drawPointList(canvas, path, points, paintFrame,forceRedraw);
        } else if (penType == 3) {
            markerRenderer.drawPoints(canvas, path, points, paintFrame, forceRedraw);
        } else if (penType == 4) {
            // Types 4, 9 and 8 receive only the point list, not the path.
            ribbonRenderer.drawPoints(canvas,points, paintFrame, forceRedraw);
        } else if (penType == 2) {
            solidRenderer.drawPointList(canvas, path, points, paintFrame, forceRedraw);
        } else if (penType == 9) {
            textureRenderer.drawPointList(canvas,points, paintFrame, forceRedraw);
        } else if (penType == 8) {
            hatchRenderer.drawPoints(canvas,points, paintFrame, forceRedraw);
        }
    }


    public static void drawPath(int penType, RenderCanvas canvas, SerPath serPath,
                                RectF paintRect,
                                float scale,
                                boolean forceRedraw) {

        if (penType == 7) {
            glowRenderer.draw(canvas, serPath, paintRect, scale, forceRedraw);
        } else if (penType == 1) {
            pointRenderer.drawPath(canvas, serPath, scale,forceRedraw);
        } else if (penType == 3) {
            markerRenderer.drawPath(canvas, serPath, paintRect, scale, forceRedraw);
        } else if (penType == 4) {
            ribbonRenderer.drawPath(canvas, serPath, paintRect, scale, forceRedraw);
        } else if (penType == 2) {
            solidRenderer.drawPath(canvas, serPath, scale,forceRedraw);
        } else if (penType == 9) {
            textureRenderer.drawPath(canvas, serPath, paintRect, scale, forceRedraw);
        } else if (penType == 8) {
            hatchRenderer.drawPath(canvas, serPath, paintRect, scale, forceRedraw);
        }
    }

    /**
     * The renderer is chosen from the first path's type alone, so every path from fromIndex to
     * toIndex is drawn as that type.
     */
    public static void drawPathRange(RenderCanvas canvas, List<SerPath> paths, int fromIndex, int toIndex, RectF paintFrame, float scale) {
        SerPath firstPath = paths.get(fromIndex);
        int penType = firstPath.getInternalPenType();

        if (penType == 1) {
            pointRenderer.drawPaths(canvas, paths, fromIndex, toIndex, scale);
        } else if (penType == 7) {
            glowRenderer.drawPaths(canvas, paths, fromIndex, toIndex, paintFrame, scale);
        } else if (penType == 3) {
            markerRenderer.drawPaths(canvas, paths, fromIndex, toIndex, paintFrame, scale);
        } else if (penType == 4) {
            ribbonRenderer.drawPaths(canvas, paths, fromIndex, toIndex, paintFrame, scale);
        } else if (penType == 2) {
            solidRenderer.drawPathRange(canvas, paths, fromIndex, toIndex, scale);
        } else if (penType == 9) {
            textureRenderer.drawPathRange(canvas, paths, fromIndex, toIndex, paintFrame, scale);
        } else if (penType == 8) {
            // Type 8 is the only branch here that receives no scale.
            hatchRenderer.drawPathGroups(canvas, paths, fromIndex, toIndex, paintFrame);
        }
    }
}
