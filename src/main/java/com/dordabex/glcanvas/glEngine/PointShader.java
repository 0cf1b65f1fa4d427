/*
 * Holds the GLSL source for a point-sprite brush: the vertex shader reads each point as (x, y,
 * pressure, direction) from one vec4 attribute, and the fragment shader paints it. The vertex
 * stage sets gl_PointSize to max(uniformMinPenSize, (uniformPenMinSize + uniformFinalPenSizeDiff *
 * p) * uniformDrawRatio), where p is the pressure for pen types 1 and 3 and 1.0 for every other
 * type. Pen types 3 and 4 get an alpha of pressure² × 2×base, clamped to [base, 2×base]; for type
 * 4 a pressure of 0.5 gives 0.118, which is raised to 0.236. That alpha reaches the fragment stage
 * as v_pressure, along with an angle and three jittered, direction-rotated sub-point positions for
 * the pencil path.
 */
package com.dordabex.glcanvas.glEngine;

/**glsl文件*/
public class PointShader {
    //Vertex_GLSL 在着色器中根据点位置数据计算顶点，减少 java 代码的计算量。
    protected static final String Vertex_GLSL =

            "attribute vec4 position; \n" +
                    "\n" +
                    "uniform mat4 uMVPMatrix;\n" +//整体变换矩阵
                    "uniform int internalPenType;\n" +
                    "uniform float uniformMinPenSize;\n" +
                    "uniform float uniformPenMinSize;\n" +
                    "uniform float uniformFinalPenSizeDiff;\n" +
                    "uniform float uniformDrawRatio;\n" +
                    "\n" +
                    "varying float v_pressure;\n" +
                    "varying float v_angle;\n" +
                    "varying vec2 v_texPo[3];\n" +
                    "\n" +
                    "float rand(float n) {\n" +
                    "    return fract(sin(n) * 43758.5453123);\n" +
                    "}" +

                    "float calFinalPenSize(float pressure) {\n" +
                    "    \n" +
                    "    float ratio = uniformDrawRatio;\n" +
                    "    \n" +
                    "    float p = 1.0;\n" +
                    "    if (internalPenType == 1 || internalPenType == 3) {\n" +
                    "       p = pressure;\n" +
                    "    }\n" +
                    "    float value1 = max(uniformMinPenSize, (uniformPenMinSize+ uniformFinalPenSizeDiff * p) * ratio);\n" +
                    "    return value1;" +
                    "}\n" +
                    "\n" +

                    //计算不同画笔的透明度
                    "float getCalAlpha(float pressure) {\n" +
                    "    float alphaValue = 1.0;" +//默认值
                    "    if (internalPenType == 4 ) {//马克笔\n" +
                    "        float alphaDefault = 0.2360784;\n" +
                    "        float alphaMax = alphaDefault * 2.0;\n" +
                    "        alphaValue = pow(pressure,2.0)  * alphaMax;\n" +
                    "        alphaValue = clamp(alphaValue, alphaDefault, alphaMax);// clamp(x,min,max)夹具函数\n" +
                    "    }\n" +
                    "    if (internalPenType == 3 ) {//铅笔\n" +
                    "        float alphaDefault = 0.433725;\n" +
                    "        float alphaMax = alphaDefault * 2.0;\n" +
                    "        alphaValue = pow(pressure,2.0)  * alphaMax;\n" +
                    "        alphaValue = clamp(alphaValue, alphaDefault, alphaMax);// clamp(x,min,max)夹具函数\n" +
                    "    }\n" +
                    "    return alphaValue;\n" +
                    "}\n" +
                    "\n" +

                    "void main()\n" +
                    "{\n" +
                    "    float x = position.x;\n" +
                    "    float y = position.y;\n" +
                    "    float p = position.z;\n" +
                    "    float direction = position.w;\n" +
                    "    float size = calFinalPenSize(p);\n" +
                    "    float angle = 0.0;\n" +
                    "    float alpha = 1.0;\n" +
                    "    \n" +
                    "    if (internalPenType == 3) {//铅笔\n" +
                    "        float xo = float(int(x * 100.0)) / 100.0;\n" +
                    "        float yo = float(int(y * 100.0)) / 100.0;\n" +
                    "        float value = abs(float(xo * yo * (3.1415926 * 100.0)));\n" +
                    "        //大小抖动效果\n" +
                    "        angle = float(mod(value, 360.0));// mod(x,y)取模运算\n" +
                    "    }\n" +

                    "    alpha = getCalAlpha(p);\n" +
                    "    \n" +
                    "    v_pressure = alpha;\n" +
                    "    v_angle = angle;\n" +
                    "    \n" +
                    "    gl_Position = uMVPMatrix * vec4(x, y, 0.0, 1.0);\n" +
                    "    gl_PointSize = size;\n" +

                    "    vec2 v_Position = vec2(x, y);\n" +
                    "    float v_PointSize = gl_PointSize;\n" +

                    //铅笔笔触的三个子点位置
                    "    float pValue = p * 10.0/3.0;\n" +
                    "    float rectWidth = v_PointSize/(3.0 + (3.334-pValue));\n" +
                    "    float rectCenterX = rectWidth/2.0;\n" +
                    "    float x5 = v_Position.x;\n" +
                    "    for (int j = 0; j < 3; j++ ) {\n" +
                    "       float y5 = v_Position.y + (rectWidth * (-1.0 + float(j)));\n" +
                    "       float r5 = rand(x5+y5+(float(j) * 313.0));\n" +
                    "       r5 = ((r5*2.0-1.0)*0.5);\n" +
                    "       float x6 = x5 + (v_PointSize/3.0) * r5;\n" +
                    "       float y6 = y5 + rectWidth * r5;\n" +
                    "       float x7 = x6-v_Position.x;\n" +
                    "       float y7 = y6-v_Position.y;\n" +
                    "       float sideAngle = direction;" +
                    "       float nx = (cos( sideAngle ) * x7 - sin( sideAngle ) * y7);\n" +
                    "       float ny = (sin( sideAngle ) * x7 + cos( sideAngle ) * y7);\n" +
                    "       v_texPo[j] = vec2(nx+v_Position.x, ny+v_Position.y);" +
                    "    }" +

                    "}\n" +
                    "\n";
    /**
     * With isSegmentation 0 the colour is the texture alpha at gl_PointCoord times av_Color times
     * v_pressure, with 1 it is pencilDraw, and values in between blend linearly. pencilDraw flips
     * y by viewHeight so it counts down from the top, then tests the fragment against a box of
     * side uniformPenSize/3 around each v_texPo point, so those points must be in window pixels.
     * Each hit uses tile floor(mod(v_angle + i*313, 6)) of a 6-tile texture, so tile 2 is sampled
     * at offset 2/6 on both axes. Hits are composited front to back as c + t*(1 - c.a).
     */
    protected static final String Fragment_GLSL =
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
                    // 根据点精灵内的坐标 gl_PointCoord 采样纹理
                    "    vec4 t0 = texture2D( sTexture, gl_PointCoord);\n" +
                    "    \n" +
                    //按纹理透明度、颜色和压力计算片元颜色
                    "    vec4 textureColor =  t0.a * av_Color * v_pressure;//单个显示\n" +
                    "    vec4 t1 = pencilDraw();\n" +
                    "    gl_FragColor = textureColor * (1.0 - isSegmentation) + t1 * isSegmentation;\n" +
                    "}\n" +
                    "\n";
}
