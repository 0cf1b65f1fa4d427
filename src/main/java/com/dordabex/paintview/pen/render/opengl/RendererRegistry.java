/*
 * Holds one static instance of each drawing program used by the OpenGL pen renderers, each created
 * by initAll and set up through its createProgram or init method. resizeAll passes a new width and
 * height to four of them. It dereferences fields that stay null until initAll has run, so initAll
 * must be called first. All state is static and shared by every caller.
 */
package com.dordabex.paintview.pen.render.opengl;

import com.dordabex.paintview.pen.render.opengl.program.BlendTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.CopyTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.DualTextureDrawer;
import com.dordabex.paintview.pen.render.opengl.program.DualTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.GradientPenProgram;
import com.dordabex.paintview.pen.render.opengl.program.MultiTexturePointProgram;
import com.dordabex.paintview.pen.render.opengl.program.PenTextureDrawer;
import com.dordabex.paintview.pen.render.opengl.program.PenTextureProgram;
import com.dordabex.paintview.pen.render.opengl.program.PointPenRenderer;
import com.dordabex.paintview.pen.render.opengl.program.PointSpriteProgram;
import com.dordabex.paintview.pen.render.opengl.program.TextureDrawer;
import com.dordabex.paintview.pen.render.opengl.program.TextureProgram;

public class RendererRegistry {
    /**
     * These fields are package-private and readable by other classes in this package. rectTool and
     * curveTool are separate MultiTexturePointProgram instances.
     */
    static TextureProgram lineTool;
    static PointSpriteProgram dotTool;
    static PenTextureDrawer eraserTool;
    static MultiTexturePointProgram rectTool;
    static GradientPenProgram imageTool;
    static PenTextureProgram highlightTool;
    static MultiTexturePointProgram curveTool;
    static PointPenRenderer markerTool;
    static TextureDrawer arcAlt;
    static CopyTextureProgram textTool;
    static BlendTextureProgram shadowTool;
    static DualTextureDrawer arcTool;
    static DualTextureProgram fillTool;

    /**
     * Each call replaces every field with a newly created and initialised program.
     */
    public static void initAll() {
        rectTool = new MultiTexturePointProgram();
        rectTool.createProgram();

        lineTool = new TextureProgram();
        lineTool.init();

        highlightTool = new PenTextureProgram();
        highlightTool.createProgram();

        imageTool = new GradientPenProgram();
        imageTool.createProgram();

        arcTool = new DualTextureDrawer();
        arcTool.init();

        dotTool = new PointSpriteProgram();
        dotTool.init();

        eraserTool = new PenTextureDrawer();
        eraserTool.init();

        textTool = new CopyTextureProgram();
        textTool.init();

        arcAlt = new TextureDrawer();
        arcAlt.init();

        curveTool = new MultiTexturePointProgram();
        curveTool.createProgram();

        markerTool = new PointPenRenderer();
        markerTool.init();

        shadowTool = new BlendTextureProgram();
        shadowTool.init();

        fillTool = new DualTextureProgram();
        fillTool.createProgram();
    }

    /**
     * Only lineTool, shadowTool, arcTool and fillTool take the size; the other nine programs are
     * not resized here.
     */
    public static void resizeAll(int width, int height) {
        lineTool.setSize(width, height);
        shadowTool.setSize(width, height);
        arcTool.setSize(width, height);
        fillTool.setSize(width, height);
    }
}
