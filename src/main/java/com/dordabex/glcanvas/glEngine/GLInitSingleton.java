/*
 * Compiles and caches the GLSL programs a canvas draws with: a texture display pass, a
 * pressure-scaled FBO pass, a rotated point-sprite pass, and a point pass that can also scatter
 * three rotated pencil stamps. One instance is kept per EGL context: getInstance rebuilds it when
 * the thread's current context changes. The constructor then creates a renderbuffer and loads all
 * four programs, caching their attribute and uniform locations in fields. Callers fetch a program
 * through its getter, which reloads it when its id is 0, and then read the matching location
 * getters. Every GL call here needs a current context on the calling thread.
 */
package com.dordabex.glcanvas.glEngine;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

/**
 * Holds GL object ids and shader variable locations for one EGL context; the ids mean nothing in
 * any other context.
 */
public class GLInitSingleton {
    private final static String TAG = "GLInitSingleton";

    //glsl
    private final String V_POSITION = "av_Position";
    /**
     * Attribute name for per-vertex texture coordinates, shared by the FBO and display vertex
     * shaders.
     */
    private final String F_TEXTURE = "af_Position";
    private final String V_MATRIX = "av_Matrix";
    private final String V_COLOR = "av_Color";
    private final String V_ALPHA = "v_alpha";

    //FBO
    private final String FBO_FRAGMENTSHADER = "precision mediump float;" +
            "varying vec2 v_texPo;" +
            "varying float v_pressure;" +
            "uniform sampler2D sTexture;" +
            "uniform vec4 "+V_COLOR+";" +
            "void main() {" +
                "    vec4 textureColor=texture2D(sTexture, v_texPo);" +
                "    gl_FragColor=textureColor.a*"+V_COLOR+"*v_pressure;" +
            "}";
    /**
     * Passes texture coordinates and the per-vertex v_alpha through to the FBO fragment shader,
     * which multiplies the texture's alpha by av_Color and that value, so a vertex alpha of 0.5
     * halves the stamped colour.
     */
    private final String FBO_VERTEXSHADER = "attribute vec4 "+V_POSITION+";" +
            "attribute vec2 "+F_TEXTURE+";" +
            "attribute float "+V_ALPHA+";"+
            "varying vec2 v_texPo;" +
            "varying float v_pressure;"+
            "uniform mat4 "+V_MATRIX+";" +
            "void main() {" +
            "    v_texPo = "+F_TEXTURE+";" +
            "    v_pressure = "+V_ALPHA+";"+
            "    gl_Position = "+V_MATRIX+"*"+V_POSITION+";" +
            "}";

    /**
     * 点精灵--在opengl中使用可编程的渲染管线，使用着色器语言。
     * 着色语言分为2种，
     * 1种为顶点着色器，当前版本所有的顶点着色器程序必须完成变换（到齐次裁剪空间中），
     * 在空间中的形状是由顶点着色器代码进行变换，颜色通过分配到每个顶点上的颜色进行调制。
     * 1种为片元着色器，当前版本所有的片元着色器程序必须完成段的着色，tex的处理是由片元着色器完成的，
     * 在当前版本中，所有的渲染管线至少有定点和片元着色器阶段（当然现在还有其他的着色器）。
     * 顶点着色器和片元着色器并不直接通讯，他们的通讯是由渲染管线处理的，通过一个我们叫变量的关键字来完成的
     */

    String POINT_VERTEXSHADER =
            "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                    "\n" +
                    "uniform mat4 uMMatrix;//基本变换矩阵总矩阵\n" +
                    "\n" +
                    "attribute vec4 aPosition;  //从渲染管线接收的顶点位置属性\n" +
                    "varying vec4 vPosition; //用于传递给片元着色器的顶点位置属性\n" +
                    "attribute float v_alpha;\n" +
                    "varying float v_pressure;\n" +
                    "varying float v_angle;\n" +
                    "\n" +
                    "void main()     \n" +
                    "{//主函数          \n" +
                    "   gl_PointSize= aPosition.z;//设置点精灵对应点的尺寸\n" +
                    "   gl_Position = uMVPMatrix * vec4(aPosition.xy,0,1); //根据总变换矩阵计算此次绘制此顶点位置\n" +
                    "   vPosition=vec4(aPosition.xyz,aPosition.w); //计算顶点位置属性，并将其传递给片元着色器\n" +
                    "    v_pressure = v_alpha;\n" +
                    "   v_angle = aPosition.w;\n" +
                    "\n" +
                    "}                      ";


    /**
     * Rotates gl_PointCoord about the sprite centre (0.5, 0.5) by the per-point angle in
     * aPosition.w before sampling, so each point sprite's texture can be drawn at its own
     * rotation.
     */
    String POINT_FRAGMENTSHADER = "" +
            "precision mediump float;//给出默认浮点精度\n" +
            "uniform sampler2D sTexture;//纹理内容数据\n" +
            "\n" +
            "varying vec4 vPosition;//接收从顶点着色器传过来的片元位置属性\n" +
            "uniform vec4 av_Color;//改变纹理的颜色\n" +
            "varying float v_pressure;//透明度\n" +
            "varying float v_angle;\n" +
            "void main()\n" +
            "{\n" +
            "\n" +
            "    float x=gl_PointCoord.x-0.5;\n" +
            "    float y=gl_PointCoord.y-0.5;\n" +
            "    float angle = v_angle;\n" +
            "    float nx=(cos( angle ) * x - sin( angle ) * y);\n" +
            "    float ny = (sin( angle ) * x + cos( angle ) * y);\n" +
            "     vec4 textureColor = texture2D( sTexture, vec2( nx+0.5,ny+0.5) );\n" +
            "    gl_FragColor = textureColor.a * av_Color * v_pressure;\n" +
            "\n" +
            "}              ";

    /**
     * Copies the sampled texel unchanged, with no colour or alpha scaling.
     */
    private final String DISPLAY_FRAGMENTSHADER = "precision mediump float;"
            + "varying vec2 v_texPo;"
            + "uniform sampler2D sTexture;"
            + "void main() {"
            + "    vec4 textureColor=texture2D(sTexture, v_texPo);"
            + "    gl_FragColor=textureColor;"
            + "}";
    /**
     * Shares the attribute and matrix names of the FBO vertex shader but carries no alpha
     * attribute.
     */
    private final String DISPLAY_VERTEXSHADER = "attribute vec4 "+V_POSITION+";"
            + "attribute vec2 "+F_TEXTURE+";"
            + "varying vec2 v_texPo;"
            + "uniform mat4 "+V_MATRIX+";"
            + "void main() {"
            + "    v_texPo = "+F_TEXTURE+";"
            + "    gl_Position = "+V_MATRIX+"*"+V_POSITION+";"
            + "}";


    /**
     * Static; rebuilt by getInstance when the current GL context differs from the one that
     * created it.
     */
    private static GLInitSingleton instance;
    /**
     * The context the current instance was built in; compared on each getInstance call.
     */
    private static EGLContext instanceContext;

    /**
     * One-element array because glGenRenderbuffers writes ids into an array; index 0 holds the id,
     * and 0 means none was created.
     */
    private int[] renderId = new int[1];

    /**
     * Program id and variable locations for the FBO pass, all set together by loadFBOShader.
     */
    private int fboProgram;
    private int fboColor;
    private int fboPosition;
    private int fboPressure;
    private int fboTexture;
    private int fboMatrix;

    /**
     * Locations for the display pass, filled only when loadDisplayShader gets a positive program
     * id.
     */
    private int displayProgram;
    private int afTexture;
    private int avPosition;
    private int MVP;
    private int vColor;

    /**
     * 主程序中的点精灵程序
     */
    private int pointProgram;
    /**
     * Locations in pointProgram, filled by loadPointShader whatever createProgram returned.
     */
    private int pointMVPMatrixHandle;
    private int pointMMatrix;
    private int pointPositionHandle;
    private int pointColor;
    private int pointAlpha;

    /**
     * 计算阶段的计算程序
     */
    private int calculateProgram;
    /**
     * Locations in calculateProgram, protected so code in this package or subclasses can set the
     * uniforms directly; each is refreshed by loadPointCalculate.
     */
    protected int calculatePosition;
    protected int uniformMVPMatrix;
    protected int internalPenType;
    protected int uniformMinPenSize;
    protected int uniformPenMinSize;
    protected int uniformFinalPenSizeDiff;
    protected int uniformDrawRatio;
    protected int uniformColor;
    protected int uniformViewHeight;
    protected int uniformIsSegmentation;
    protected int uniformPenSize;


    /**
     * Synchronized so two threads cannot both see a stale instance and build two sets of GL
     * objects at once.
     */
    public synchronized static GLInitSingleton getInstance() {
        EGLContext current = EGL14.eglGetCurrentContext();
        // eglGetCurrentContext returns EGL_NO_CONTEXT rather than null when nothing is current, so
        // current is never null and equals can be called on it; a context switch replaces the
        // instance, and the old one's ids are simply dropped.
        if (instance == null || !current.equals(instanceContext)) {
            instance = new GLInitSingleton();
            instanceContext = current;
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance, which runs on a thread whose context is
     * current. The load order has no dependencies, because each loader only reads its own shader
     * strings.
     */
    private GLInitSingleton() {
        initRenderBuffer();
        loadDisplayShader();
        loadFBOShader();
        loadPointShader();
        loadPointCalculate();
    }

    /**
     * 初始化渲染缓冲区
     */
    private void initRenderBuffer() {
        // Sets the clear colour for the context to opaque white as a side effect of building the
        // instance.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // If generation gives 0, the method returns before binding, and getRenderId will try again
        // later.
        GLES20.glGenRenderbuffers(1, renderId, 0);
        if (renderId[0] == 0) {
            return;
        }
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderId[0]);
        // Attaches the renderbuffer as colour attachment 0 of whichever framebuffer is bound when
        // this runs.
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, renderId[0]);

    }

    /**
     * 初始化显示图片的着色器
     */
    private void loadDisplayShader() {
        // A positive id counts as success; otherwise the locations keep their previous values and
        // getDisplayProgram retries while the id stays 0.
        displayProgram = ShaderUtil.createProgram(DISPLAY_VERTEXSHADER, DISPLAY_FRAGMENTSHADER);
        if (displayProgram > 0) {
            avPosition = GLES20.glGetAttribLocation(displayProgram, V_POSITION);
            afTexture = GLES20.glGetAttribLocation(displayProgram, F_TEXTURE);
            MVP = GLES20.glGetUniformLocation(displayProgram, V_MATRIX);
            vColor = GLES20.glGetUniformLocation(displayProgram, V_COLOR);
        }
    }

    /**
     * 初始化FBO着色器
     */
    private void loadFBOShader() {
        // Same pattern as the display loader: the five locations are only looked up after a
        // positive program id.
        fboProgram = ShaderUtil.createProgram(FBO_VERTEXSHADER, FBO_FRAGMENTSHADER);
        if (fboProgram > 0) {
            fboPosition = GLES20.glGetAttribLocation(fboProgram, V_POSITION);
            fboTexture = GLES20.glGetAttribLocation(fboProgram, F_TEXTURE);
            fboColor = GLES20.glGetUniformLocation(fboProgram, V_COLOR);
            // The pressure value is a per-vertex attribute, not a uniform, so it is looked up with
            // glGetAttribLocation.
            fboPressure = GLES20.glGetAttribLocation(fboProgram, V_ALPHA);
            fboMatrix = GLES20.glGetUniformLocation(fboProgram, V_MATRIX);
        }
    }

    /**
     * 初始化point自定义着色器
     */
    public void loadPointShader() {
        // Unlike the display and FBO loaders, this looks up locations without checking the program
        // id first.
        pointProgram = ShaderUtil.createProgram(POINT_VERTEXSHADER, POINT_FRAGMENTSHADER);
        pointPositionHandle = GLES20.glGetAttribLocation(pointProgram, "aPosition");
        pointMVPMatrixHandle = GLES20.glGetUniformLocation(pointProgram, "uMVPMatrix");
        pointMMatrix = GLES20.glGetUniformLocation(pointProgram, "uMMatrix");
        pointColor = GLES20.glGetUniformLocation(pointProgram, V_COLOR);
        pointAlpha = GLES20.glGetAttribLocation(pointProgram, V_ALPHA);
    }


    /**
     * 初始化计算阶段的着色器
     */
    public void loadPointCalculate(){
        // Reads position as x, y, pressure, direction. calFinalPenSize applies pressure only for
        // pen types 1 and 3: with min 2, base 4, diff 10, ratio 1 and pressure 0.5 it gives max(2,
        // (4 + 10*0.5)*1) = 9. Types 3 and 4 square the pressure for alpha and clamp it to
        // [default, 2*default], so for type 3 a pressure of 0.5 gives 0.25*0.867 ≈ 0.217, which is
        // raised to 0.4337. For type 3 the angle comes from x and y truncated to two decimals:
        // x=1.234, y=2 gives 1.23*2*314.159 ≈ 772.8, and mod 360 leaves about 52.8.
        String vertexShader = ""
                + "attribute vec4 position; \n"
                + "\n"
                + "uniform mat4 uMVPMatrix;\n"
                + "uniform int internalPenType;\n"
                + "uniform float "+"uniformMinPenSize;\n"
                + "uniform float "+"uniformPenMinSize;\n"
                + "uniform float "+"uniformFinalPenSizeDiff;\n"
                + "uniform float "+"uniformDrawRatio;\n"
                + "\n"
                + "varying float v_pressure;\n"
                + "varying float v_angle;\n"
                + "varying vec2 v_texPo[3];\n"
                + "\n"
                + "float rand(float n) {\n"
                + "    return fract(sin(n) * 43758.5453123);\n"
                + "}"
                + "float calFinalPenSize(float pressure) {\n"
                + "    \n"
                + "    float ratio = uniformDrawRatio;\n"
                + "    \n"
                + "    float p = 1.0;\n"
                + "    if (internalPenType == 1 || internalPenType == 3) {\n"
                + "       p = pressure;\n"
                + "    }\n"
                + "    float value1 = max(uniformMinPenSize, (uniformPenMinSize+ uniformFinalPenSizeDiff * p) * ratio);\n"
                + "    return value1;"
                + "}"
                + "\n"
                + "\n"
                + "float getCalAlpha(float pressure) {\n"
                + "    float alphaValue = 1.0;"
                + "    if (internalPenType == 4 ) {//马克笔\n"
                + "        float alphaDefault = 0.2360784;\n"
                + "        float alphaMax = alphaDefault * 2.0;\n"
                + "        alphaValue = pow(pressure,2.0)  * alphaMax;\n"
                + "        alphaValue = clamp(alphaValue, alphaDefault, alphaMax);// clamp(x,min,max)夹具函数\n"
                + "    }\n"
                + "    if (internalPenType == 3 ) {//铅笔\n"
                + "        float alphaDefault = 0.433725;\n"
                + "        float alphaMax = alphaDefault * 2.0;\n"
                + "        alphaValue = pow(pressure,2.0)  * alphaMax;\n"
                + "        alphaValue = clamp(alphaValue, alphaDefault, alphaMax);// clamp(x,min,max)夹具函数\n"
                + "    }\n"
                + "    return alphaValue;\n"
                + "}"
                + "\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "    float x = position.x;\n"
                + "    float y = position.y;\n"
                + "    float p = position.z;\n"
                + "    float direction = position.w;\n"
                + "    float size = calFinalPenSize(p);\n"
                + "    float angle = 0.0;\n"
                + "    float alpha = 1.0;\n"
                + "    \n"
                + "    if (internalPenType == 3) {//铅笔\n"
                + "        float xo = float(int(x * 100.0)) / 100.0;\n"
                + "        float yo = float(int(y * 100.0)) / 100.0;\n"
                + "        float value = abs(float(xo * yo * (3.1415926 * 100.0)));\n"
                + "        //大小抖动效果\n"
                + "        angle = float(mod(value, 360.0));// mod(x,y)取模运算\n"
                + "    }\n"
                + "    alpha = getCalAlpha(p);\n"
                + "    \n"
                + "    v_pressure = alpha;\n"
                + "    v_angle = angle;\n"
                + "    \n"
                + "    gl_Position = uMVPMatrix * vec4(x, y, 0.0, 1.0);\n"
                + "    gl_PointSize = size;\n"
                + "    vec2 v_Position = vec2(x, y);\n"
                + "    float v_PointSize = gl_PointSize;\n"
                + "    float pValue = p * 10.0/3.0;\n"
                + "    float rectWidth = v_PointSize/(3.0 + (3.334-pValue));\n"
                + "    float rectCenterX = rectWidth/2.0;\n"
                + "    float x5 = v_Position.x;\n"
                + "    for (int j = 0; j < 3; j++ ) {\n"
                + "       float y5 = v_Position.y + (rectWidth * (-1.0 + float(j)));\n"
                + "       float r5 = rand(x5+y5+(float(j) * 313.0));\n"
                + "       r5 = ((r5*2.0-1.0)*0.5);\n"
                + "       float x6 = x5 + (v_PointSize/3.0) * r5;\n"
                + "       float y6 = y5 + rectWidth * r5;\n"
                + "       float x7 = x6-v_Position.x;\n"
                + "       float y7 = y6-v_Position.y;\n"
                + "       float sideAngle = direction;"
                + "       float nx = (cos( sideAngle ) * x7 - sin( sideAngle ) * y7);\n"
                + "       float ny = (sin( sideAngle ) * x7 + cos( sideAngle ) * y7);\n"
                + "       v_texPo[j] = vec2(nx+v_Position.x, ny+v_Position.y);"
                + "    }"
                + "}\n"
                + "\n";


        // Blends two results by isSegmentation: 0 gives the plain sprite (texture alpha times
        // av_Color times v_pressure) and 1 gives pencilDraw's output. pencilDraw flips
        // gl_FragCoord.y using viewHeight and tests the fragment against a square of side
        // uniformPenSize/3 around each of the three v_texPo centres, which only lines up when
        // position x, y are window pixels measured from the top. Each hit samples one diagonal
        // cell of a 6-by-6 texture grid, with the cell chosen by floor(mod(value, 6)). The samples
        // are combined front to back as colour + sample*(1 - colour.a).
        String fragShader = "" +
                "precision mediump float;\n" +
                "varying float v_pressure;//透明度\n" +
                "varying float v_angle;\n" +
                "varying vec2 v_texPo[3];\n" +
                "\n" +
                "uniform vec4 av_Color;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float viewHeight;\n" +
                "uniform float isSegmentation;\n" +
                "uniform float uniformPenSize;\n" +
                "\n" +
                "vec4 textColor(float coordX,float coordY, float angle, sampler2D tex, float total, float index) {\n" +
                "    float centerTotal = total * 2.0;" +
                "    float x = coordX-1.0/centerTotal;\n" +
                "    float y = coordY-1.0/centerTotal;\n" +
                "    float nx = (cos( angle ) * x - sin( angle ) * y);\n" +
                "    float ny = (sin( angle ) * x + cos( angle ) * y);\n" +
                "    vec4 textureColor = texture2D( tex, vec2( index/total + nx + 1.0/centerTotal,  index/total +  ny + 1.0/centerTotal));\n" +
                "    return textureColor.a * av_Color * v_pressure;\n" +
                "}\n" +
                "vec4 drawPoint(float x, float y, float width, float angle, sampler2D tex, float total, float index) {\n" +
                "    float fragCoordX = gl_FragCoord.x;\n" +
                "    float fragCoordY = viewHeight - gl_FragCoord.y;" +
                "    float coordX = (fragCoordX - (x- width/2.0)) / width;\n" +
                "    float coordY = 1.0 - ((fragCoordY - (y- width/2.0)) / width);\n" +
                "    coordX = clamp(coordX, 0.0, 1.0);\n" +
                "    coordY = clamp(coordY, 0.0, 1.0);\n" +
                "    vec4 textureColor = textColor(coordX/total, coordY/total, angle, tex, total, index);\n" +
                "    return textureColor;\n" +
                "}\n" +
                "vec4 pencilDraw(void) {\n" +
                "    float fragCoordX = gl_FragCoord.x;\n" +
                "    float fragCoordY = viewHeight - gl_FragCoord.y;\n" +
                "        vec4 textureColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "    float size = uniformPenSize/3.0;\n" +
                "    for (int i = 0; i< 3; i++ ) {\n" +
                "       vec2 vItem = v_texPo[i];" +
                "       float x = vItem.x;" +
                "       if (fragCoordX > x - size/2.0 && fragCoordX < x + size/2.0) {\n" +
                "           float y = vItem.y;\n" +
                "           if (fragCoordY > y - size/2.0 && fragCoordY < y + size/2.0) {\n" +
                "               float n = float(i);\n" +
                "               float value = v_angle + n * 313.0;\n" +
                "               float anglePoint = float(mod(value, 360.0));\n" +
                "               float index = floor(mod(value, 6.0));\n" +
                "               index = clamp(index, 0.0, 5.0);\n" +
                "               vec4 t1 = drawPoint(x, y, size, anglePoint, sTexture, 6.0, index);\n" +
                "               textureColor = textureColor + t1 * (1.0-textureColor.a);\n" +
                "           }" +
                "       }" +
                "    }" +
                "    return textureColor;\n" +
                "}\n" +
                "void main() {\n" +
                "    vec4 t0 = texture2D( sTexture, gl_PointCoord);\n" +
                "    \n" +
                "    vec4 textureColor =  t0.a * av_Color * v_pressure;//单个显示\n" +
                "    vec4 t1 = pencilDraw();\n" +
                "    gl_FragColor = textureColor * (1.0 - isSegmentation) + t1 * isSegmentation;\n" +
                "}\n" +
                "\n";

        // The vertex loop spreads three stamp centres along y at offsets -rectWidth, 0 and
        // +rectWidth. Each is jittered by a value mapped from [0,1) to [-0.5,0.5) and rotated
        // about (x, y) by the direction in position.w. rectWidth is size/(3 + 3.334 - p*10/3), so
        // pressure 0.9 gives size/3.334 and pressure 0 gives size/6.334.
        calculateProgram =  ShaderUtil.createProgram(vertexShader,fragShader);
        calculatePosition = GLES20.glGetAttribLocation(calculateProgram, "position");
        uniformMVPMatrix = GLES20.glGetUniformLocation(calculateProgram, "uMVPMatrix");
        internalPenType = GLES20.glGetUniformLocation(calculateProgram, "internalPenType");
        uniformMinPenSize = GLES20.glGetUniformLocation(calculateProgram, "uniformMinPenSize");
        uniformPenMinSize = GLES20.glGetUniformLocation(calculateProgram, "uniformPenMinSize");
        uniformFinalPenSizeDiff = GLES20.glGetUniformLocation(calculateProgram, "uniformFinalPenSizeDiff");
        uniformDrawRatio = GLES20.glGetUniformLocation(calculateProgram, "uniformDrawRatio");
        uniformColor = GLES20.glGetUniformLocation(calculateProgram, "av_Color");
        uniformViewHeight = GLES20.glGetUniformLocation(calculateProgram, "viewHeight");
        uniformIsSegmentation = GLES20.glGetUniformLocation(calculateProgram, "isSegmentation");
        uniformPenSize = GLES20.glGetUniformLocation(calculateProgram, "uniformPenSize");
    }


    /**
     * Returns the field array itself, so writes to it change the stored id. A zero id triggers
     * another creation attempt first.
     */
    public int[] getRenderId() {
        if (renderId[0] == 0) {
            initRenderBuffer();
        }
        return renderId;
    }

    /**
     * Calling this before the location getters matters: a reload here also refreshes the location
     * fields they return.
     */
    public int getFboProgram() {
        if (fboProgram == 0) {
            loadFBOShader();
        }
        return fboProgram;
    }

    /**
     * Valid only after a successful loadFBOShader; until then it holds 0, the field default.
     */
    public int getFboColor() {
        return fboColor;
    }

    public int getFboPosition() {
        return fboPosition;
    }

    public int getFboPressure() {
        return fboPressure;
    }

    public int getFboTexture() {
        return fboTexture;
    }

    public int getFboMatrix() {
        return fboMatrix;
    }

    public int getDisplayProgram() {
        if (displayProgram == 0) {
            loadDisplayShader();
        }
        return displayProgram;
    }

    public int getAfTexture() {
        return afTexture;
    }

    public int getAvPosition() {
        return avPosition;
    }

    public int getMVP() {
        return MVP;
    }

    public int getvColor() {
        return vColor;
    }

    /**
     * 获取主程序中的点精灵程序
     */
    public int getPointProgram(){
        if (pointProgram == 0) {
            loadPointShader();
        }
        return pointProgram;
    }

    public int getPointMVPMatrixHandle() {
        return pointMVPMatrixHandle;
    }

    public int getPointMMatrix() {
        return pointMMatrix;
    }

    public int getPointPositionHandle() {
        return pointPositionHandle;
    }

    public int getPointColor() {
        return pointColor;
    }

    public int getPointAlpha() {
        return pointAlpha;
    }

    /**
     * Protected, unlike the other program getters; it rebuilds the program and all its uniform
     * locations when the id is 0.
     */
    protected int getCalculateProgram(){
        if (calculateProgram == 0) {
            loadPointCalculate();
        }
        return calculateProgram;
    }
}
