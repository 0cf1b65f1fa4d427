package com.dordabex.paintview.pen.render.opengl.utils;

/**
 * GLSL sources of the textured-quad programs. Every quad program takes vPosition, vCoord and
 * vMatrix; textures are premultiplied.
 */
public class ShaderSources {

    private static final String QUAD_VERTEX =
            "attribute vec4 vPosition;\n" +
            "attribute vec2 vCoord;\n" +
            "uniform mat4 vMatrix;\n" +
            "varying vec2 aCoord;\n" +
            "void main() {\n" +
            "    gl_Position = vMatrix * vPosition;\n" +
            "    aCoord = vCoord;\n" +
            "}\n";

    private static final String SINGLE_FRAGMENT =
            "precision mediump float;\n" +
            "uniform sampler2D vTexture;\n" +
            "varying vec2 aCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(vTexture, aCoord);\n" +
            "}\n";

    /** TextureProgram: one texture copied onto the quad. */
    public static final String TEXTURE_VERTEX = QUAD_VERTEX;
    public static final String TEXTURE_FRAGMENT = SINGLE_FRAGMENT;

    /** CopyTextureProgram: one texture copied onto the quad. */
    public static final String COPY_VERTEX = QUAD_VERTEX;
    public static final String COPY_FRAGMENT = SINGLE_FRAGMENT;

    /** BlendTextureProgram: the texture drawn over the target by the blend state the program sets. */
    public static final String BLEND_VERTEX = QUAD_VERTEX;
    public static final String BLEND_FRAGMENT = SINGLE_FRAGMENT;

    /** TextureDrawer: the texture scaled by uAlpha. */
    public static final String textureVertexShader = QUAD_VERTEX;
    public static final String textureFragmentShader =
            "precision mediump float;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform float uAlpha;\n" +
            "varying vec2 aCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(vTexture, aCoord) * uAlpha;\n" +
            "}\n";

    /** DualTextureDrawer: vTexture2 composed source-over onto vTexture1. */
    public static final String dualVertexShader = QUAD_VERTEX;
    public static final String dualFragmentShader =
            "precision mediump float;\n" +
            "uniform sampler2D vTexture1;\n" +
            "uniform sampler2D vTexture2;\n" +
            "varying vec2 aCoord;\n" +
            "void main() {\n" +
            "    vec4 dst = texture2D(vTexture1, aCoord);\n" +
            "    vec4 src = texture2D(vTexture2, aCoord);\n" +
            "    gl_FragColor = src + dst * (1.0 - src.a);\n" +
            "}\n";

    /** DualTextureProgram: vTexture2, scaled by iAlpha, composed source-over onto vTexture1. */
    public static final String vertexShader = QUAD_VERTEX;
    public static final String fragmentShader =
            "precision mediump float;\n" +
            "uniform sampler2D vTexture1;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float iAlpha;\n" +
            "varying vec2 aCoord;\n" +
            "void main() {\n" +
            "    vec4 dst = texture2D(vTexture1, aCoord);\n" +
            "    vec4 src = texture2D(vTexture2, aCoord) * iAlpha;\n" +
            "    gl_FragColor = src + dst * (1.0 - src.a);\n" +
            "}\n";
}
