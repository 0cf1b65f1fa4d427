/*
 * Turns recorded ink strokes (a PathInfo holding SerPath objects) into SVG text and writes it to a
 * file, and can optionally pass the bytes through XorCipher first. It has three output styles:
 * each SerPath writes its own elements, one filled path element per pressure segment, or each
 * stroke becomes a trail of circles placed along a smoothed Path. The circle style uses shared
 * member state (drawPath, pathMeasure, consumedLength, scale and the member serializer).
 * toSvgDocument resets the member serializer and then calls appendPath for each stroke, so one
 * instance cannot build two circle documents at the same time. Errors are logged and never thrown,
 * so a failure can leave partial or empty output.
 */
package com.dordabex.paintview.svgandroid;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Xml;

import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.crypto.XorCipher;
import com.dordabex.paintview.utils.FloatFormatter;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * 对路径类内容实现SVG的变换
 */
public class SVGBuilder {
    /**
     * Static, so it is shared by all instances; it only gates the per-segment debug logging in
     * toPathSvgString.
     */
    private static boolean debugLog = false;

    //变换Path时临时使用的画笔
    private IInkPaint paint;
    //变换path
    private Path drawPath;
    /**
     * Measures drawPath again on each emitCircles call, as the path grows one segment at a time.
     */
    private PathMeasure pathMeasure;

    /**
     * Holds the pressure of the previous point, which is the starting width factor of the next
     * circle run.
     */
    private float scale = 1;

    /**
     * A reusable buffer for Matrix.getValues; indices 2 and 5 are the translation x and y, which
     * is the point's position on the path.
     */
    private float[] matrixValues;
    /**
     * emitCircles always writes to this field, not to its parameter, so toSvgDocument must set
     * this before appendPath runs.
     */
    XmlSerializer serializer;
    /**
     * 消耗总的path的长度
     */
    private float consumedLength = 0;
    /**
     * Spacing between circles, in path-length units, multiplied by getStepUnit; with both at 1,
     * circles are one unit apart.
     */
    private float stepScale = 1f;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 构造函数
     */
    public SVGBuilder() {
        initialize();
    }

    /**
     * Each SerPath writes its own elements through getPathStringPressure; if an IOException
     * occurs, whatever was written up to that point is returned.
     */
    public String toSvgString(PathInfo pathInfo) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "svg");
            serializer.attribute(null, "xmlns", "svg");
            serializer.attribute(null, "version", "1.1");
            serializer.attribute(null, "width", pathInfo.getViewWidth() + "px");
            serializer.attribute(null, "height", pathInfo.getViewHeight() + "px");
            serializer.text("\n");
            if (pathInfo != null && pathInfo.getPathsSize() > 0) {
                for (SerPath path : pathInfo.getSerPaths()) {
                    path.getPathStringPressure(serializer);
                }
            }

            serializer.endTag(null, "svg");
            serializer.endDocument();
            serializer.flush();
        } catch (IOException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SVGBuilder", e.getMessage());
            }
        }
        return writer.toString();
    }

    /**
     * 将绘制记录保存为图片
     *
     * @param folderPath 保存路径
     * @param pathInfo   PathInfo
     */
    public void saveSvg(String folderPath, PathInfo pathInfo) {
        String svgString = toSvgString(pathInfo);
        writeToFile(folderPath, svgString);
    }

    /**
     * 将绘制记录保存为图片
     *
     * @param folderPath 保存路径
     * @param pathInfo   PathInfo
     */
    public void saveSvgEncoded(String folderPath, PathInfo pathInfo, boolean encoded) {
        File file = new File(folderPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            // toSvgBytes catches its own failures and returns an empty array, so a failed build
            // still creates an empty file.
            byte[] datas = toSvgBytes(pathInfo, encoded);
            fos = new FileOutputStream(file);
            fos.write(datas);
            fos.flush();
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SVGBuilder", e.getMessage());
            }
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    if (LogUtil.canLogE()) {
                        LogUtil.e("SVGBuilder", e.getMessage());
                    }
                }
            }
        }

        System.out.println("file = " + file.toString());
    }

    public byte[] toSvgBytes(PathInfo pathInfo, boolean encoded) {
        byte[] datas = new byte[0];
        try {
            if (encoded) {
                XorCipher cipher = XorCipher.getInstance("ALG_XOR");
                cipher.init(1, null);
                // getBytes uses the platform default charset; the cipher runs over those bytes,
                // not over the text.
                datas = cipher.doFinal(toSvgString(pathInfo).getBytes());
            } else {
                datas = toSvgString(pathInfo).getBytes();
            }

        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SVGBuilder", e.getMessage());
            }
        }
        return datas;
    }

    /**
     * 构建Path
     *
     * @param serializer 输出用的序列化器
     * @param p          Path
     */
    protected void appendPath(XmlSerializer serializer, SerPath p) {
        // Copies each point into a new SerPath, so any change transformPointsOfPath makes (here
        // with an identity Matrix and factor 1) lands on the copy and not on p.
        if (null == drawPath) {
            drawPath = new Path();
        }
        drawPath.reset();
        // drawPath and consumedLength carry over from the previous stroke, so both are reset here
        // to start circles at this stroke's beginning.
        consumedLength = 0;
        //进行坐标变换
        Matrix matrix = new Matrix();
        ArrayList<SerPoint> dstList = new ArrayList<>();
        for (int k = 0; k < p.mSavePoints.size(); k++) {
            dstList.add(new SerPoint(p.mSavePoints.get(k).x, p.mSavePoints.get(k).y, p.mSavePoints.get(k).pressure));
        }
        SerPath p_ = new SerPath(new ArrayList<SerPoint>(), dstList);
        p_.setPenColor(p.getPenColor());
        p_.setPenSize(p.getPenSize());
        PathInfo.transformPointsOfPath(p_, matrix, 1f);
        //绘制path，每一段点加入到path
        if (p_.mSavePoints.size() < 3) {
            return;
        }
        SerPoint nextPoint, curPoint = p_.mSavePoints.get(0);
        drawPath.moveTo(curPoint.x, curPoint.y);
        // The first circle run starts at the width of the first point's pressure.
        setScale(curPoint.getPressure());
        float cX = curPoint.x;
        float cY = curPoint.y;
        int size = p_.mSavePoints.size();
        for (int i = 1; i < size - 1; i++) {
            nextPoint = p_.mSavePoints.get(i);
            // The previous point is the control point, and the curve ends at the midpoint between
            // it and the next point. Example: (0,0),(10,0),(20,10) gives quadTo(0,0,5,0) and then
            // lineTo(20,10).
            drawPath.quadTo(cX, cY, (nextPoint.x + cX) / 2, (nextPoint.y + cY) / 2);
            cX = nextPoint.x;
            cY = nextPoint.y;
            float pressure = p_.mSavePoints.get(i).getPressure();
            try {
                // Covers only the length added by this segment, tapering from the previous
                // pressure (scale) to this one; setScale then records this pressure for the next
                // run.
                emitCircles(serializer, p_, pressure);
            } catch (IOException e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("SVGBuilder", e.getMessage());
                }
            }
            setScale(pressure);
        }
        curPoint = p_.mSavePoints.get(size - 1);
        drawPath.lineTo(curPoint.x, curPoint.y);
        try {
            // The last run tapers toward width 0, so the stroke ends narrowing.
            emitCircles(serializer, p_, 0f);
        } catch (IOException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SVGBuilder", e.getMessage());
            }
        }
    }

    private float getStepUnit() {
        return 1f;
    }

    /**
     * 输出最终路径，圆写入成员序列化器
     *
     * @param serializer 未使用
     * @param path       SerPath
     * @param nextScale  最终路径宽度
     */
    private void emitCircles(XmlSerializer serializer, SerPath path, float nextScale) throws IOException {
        // distance is the path length not yet covered, and cnt = ceil(distance/step). Example:
        // length 12 to 15.5 with step 1 gives distance 3.5 and cnt 4, so circles are placed at 12,
        // 13, 14 and 15. With width 1 and nextScale 0.5, dscale is 0.125, so the radii are
        // penSize*(1, .875, .75, .625)/2; the last radius stops one step short of nextScale.
        float distance;
        float width;
        width = getScale();
        pathMeasure.setPath(drawPath, false);
        distance = pathMeasure.getLength() - consumedLength;
        float step = stepScale * getStepUnit();
        int cnt = (int) Math.ceil(distance / step);
        // Returning here when no new length was added also avoids dividing by zero in dscale.
        if (cnt == 0) {
            return;
        }
        float dscale = (width - nextScale) / cnt;
        for (int i = 0; i < cnt; i++) {
            Matrix matrix = new Matrix();
            pathMeasure.getMatrix(consumedLength + stepScale * getStepUnit() * i, matrix,
                    PathMeasure.TANGENT_MATRIX_FLAG | PathMeasure.POSITION_MATRIX_FLAG);
            matrix.getValues(matrixValues);
            this.serializer.startTag(null, "circle");
            // Masking with 0xffffff drops the alpha byte, so the fill carries only RGB.
            String fill = "#" + FloatFormatter.toHex(path.getPenColor() & 0xffffff, true, 6);
            this.serializer.attribute(null, "fill", fill);
            this.serializer.attribute(null, "cx", String.valueOf(matrixValues[2]));
            this.serializer.attribute(null, "cy", String.valueOf(matrixValues[5]));
            this.serializer.attribute(null, "r", String.valueOf(path.getPenSize() * (width - i * dscale) / 2));
            this.serializer.endTag(null, "circle");
        }
        // Set to the full measured length, not to the last circle's position, so a leftover
        // fraction under one step is not carried into the next run.
        consumedLength = pathMeasure.getLength();
    }

    /**
     * 初始化
     */
    private void initialize() {
        // These buffers are created once and reused for every stroke.
        matrixValues = new float[9];
        pathMeasure = new PathMeasure();
        paint = DrawManager.getDrawFactory().createPaint();
        paint.setColor(Color.RED);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(IInkPaint.Style.FILL_AND_STROKE);
        // This serializer has no output yet; toSvgDocument replaces it before any circle is
        // written.
        serializer = Xml.newSerializer();
    }


    /**
     * Writes one path element per string from getPathStrPressureSegment, filled with the pen's RGB
     * and with no stroke attributes; unlike toSvgString, no newline follows the root tag.
     */
    public String toPathSvgString(PathInfo pathInfo) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "svg");
            serializer.attribute(null, "xmlns", "svg");
            serializer.attribute(null, "version", "1.1");
            serializer.attribute(null, "width", pathInfo.getViewWidth() + "px");
            serializer.attribute(null, "height", pathInfo.getViewHeight() + "px");

            if (pathInfo != null && pathInfo.getPathsSize() > 0) {
                for (SerPath path : pathInfo.getSerPaths()) {
                    ArrayList<String> datas = path.getPathStrPressureSegment();
                    for (int index_ = 0; index_ < datas.size(); index_++) {
                        serializer.startTag(null, "path");
                        String fill = "#" + FloatFormatter.toHex(path.getPenColor() & 0xffffff, true, 6);
                        serializer.attribute(null, "fill", fill);
                        serializer.attribute(null, "d", datas.get(index_));
                        serializer.endTag(null, "path");
                        if (debugLog && LogUtil.canLogD()) {
                            LogUtil.d("SVGBuilder", "stroke = #" + Integer.toHexString(path.getPenColor() & 0xffffff));
                            LogUtil.d("SVGBuilder", "stroke-width = " + path.getPenSize());
                        }
                    }
                }
            }
            serializer.endTag(null, "svg");
            serializer.endDocument();
            serializer.flush();
        } catch (IOException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SVGBuilder", e.getMessage());
            }
        }
        return writer.toString();
    }

    /**
     * 将绘制记录保存为图片
     *
     * @param folderPath 保存路径
     * @param pathInfo   PathInfo
     */
    public void savePathSvg(String folderPath, PathInfo pathInfo) {
        String svg = toPathSvgString(pathInfo);
        writeToFile(folderPath, svg);
    }

    public String toSvgDocument(PathInfo pathInfo) {
        StringWriter writer = new StringWriter();
        // A new serializer is needed for each document, because emitCircles writes through this
        // field and the old one may still point at an earlier writer.
        this.serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "svg");
            serializer.attribute(null, "xmlns", "svg");
            serializer.attribute(null, "version", "1.1");
            serializer.attribute(null, "width", pathInfo.getViewWidth() + "px");
            serializer.attribute(null, "height", pathInfo.getViewHeight() + "px");

            if (LogUtil.canLogD()) {
                LogUtil.d("SVGBuilder", "view width = " + pathInfo.getViewWidth() + "px");
                LogUtil.d("SVGBuilder", "view height = " + pathInfo.getViewHeight() + "px");
            }

            if (pathInfo != null && pathInfo.getPathsSize() > 0) {
                for (SerPath p : pathInfo.getSerPaths()) {
                    // appendPath is given the same serializer that was just stored in the field,
                    // so parameter and member refer to one output.
                    appendPath(serializer, p);
                }
            }

            serializer.endTag(null, "svg");
            serializer.endDocument();
            serializer.flush();
        } catch (IOException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SVGBuilder", e.getMessage());
            }
        }
        return writer.toString();
    }

    /**
     * 将绘制记录保存为图片
     *
     * @param folderPath 保存路径
     * @param pathInfo   PathInfo
     */
    public void saveSvgDocument(String folderPath, PathInfo pathInfo) {
        String svgString = toSvgDocument(pathInfo);
        writeToFile(folderPath, svgString);
    }

    /**
     * An existing file is deleted before writing the default-charset bytes. Failures are only
     * logged, and the path is printed to standard output whether or not the write worked.
     */
    private void writeToFile(String folderPath, String svgString) {
        File file = new File(folderPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(svgString.getBytes());
            fos.flush();
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SVGBuilder", e.getMessage());
            }
        } finally {
            if (null != fos)
                try {
                    fos.close();
                } catch (IOException e) {
                    if (LogUtil.canLogE()) {
                        LogUtil.e("SVGBuilder", e.getMessage());
                    }
                }
        }

        System.out.println("file = " + file.toString());
    }
}
