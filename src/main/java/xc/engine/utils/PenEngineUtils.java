/*
 * Static helpers for the pen engine: colour contrast, rounding rectangles outward, point
 * projection, file-name parsing and renaming, and choosing per-pen property configs and spacing
 * factors. The central path is turning drawn geometry into stored points on a DataCurve.
 * processTempPointsAndUpdateBounds scales buffered points and appends those outside the current
 * bounds. calculateShapeSavePoints samples a shape's path through calculatePathSavePoints, which
 * scales it back to data units and appends sampled points to mSavePoints. No state is shared
 * between calls apart from the curve, rectangle and list objects passed in.
 */
package xc.engine.utils;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.core.graphics.pen.ball.BallPropConfig;
import xc.engine.core.graphics.pen.ink.InkPropConfig;
import xc.engine.core.graphics.pen.mark.MarkPropConfig;
import xc.engine.core.graphics.pen.pencil.PencilPropConfig;
import xc.engine.core.graphics.pen.watercolor.WaterColorPropConfig;
import xc.engine.data.CsPoint;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;

/**
 * 画笔的一些其他工具方法
 *
 */

public class PenEngineUtils
{
    public static final String TAG = "PenEngineUtils";

    /**
     * 调整对比度
     */
    public static int adjustColorContrast(int color)
    {
        // Works in HSV: halves strong saturation (0.8 becomes 0.4); for weak saturation on a
        // bright colour adds 0.5 to saturation (0.2 becomes 0.7); otherwise doubles brightness
        // (0.3 becomes 0.6).
        float[] hsv = new float[3];
        Color.colorToHSV(color,hsv);
        if(hsv[1] > 0.5f)
        {
            hsv[1] = hsv[1] / 2;
        }
        else if(hsv[2] > 0.5)
        {
            hsv[1] = 0.5f + hsv[1];
        }
        else
        {
            hsv[2] = 2 * hsv[2];
        }
        return Color.HSVToColor(hsv);
    }


    /**
     * Mutates and returns the same RectF, rounding outward so the integral rectangle still covers
     * the original: left 1.2 and right 3.7 become 1 and 4.
     */
    public static RectF toIntRectF(RectF rectF)
    {
        rectF.top = (int) Math.floor(rectF.top);
        rectF.bottom = (int) Math.ceil(rectF.bottom);
        rectF.left = (int) Math.floor(rectF.left);
        rectF.right = (int) Math.ceil(rectF.right);
        return rectF;
    }


    /**
     * Same outward rounding as toIntRectF, but into a new Rect, leaving the input unchanged.
     */
    public static Rect toIntRect(RectF rectF)
    {
        Rect rect = new Rect();
        rect.top = (int) Math.floor(rectF.top);
        rect.bottom = (int) Math.ceil(rectF.bottom);
        rect.left = (int) Math.floor(rectF.left);
        rect.right = (int) Math.ceil(rectF.right);
        return rect;
    }


    /**
     * 求p3在直线p0p1上的垂足
     * @param p1    直线上的点
     * @param p0    直线上的另一点
     * @param p3    被投影的点
     * @param p2    结果点
     */
    public static void calculateRoundedCornerPoint(PointF p1, PointF p0, PointF p3, PointF p2)
    {
        // A difference below 0.1 on either axis is treated as an exact vertical or horizontal
        // line, which also keeps the slope division below from using a near-zero dx.
        float dx = p1.x - p0.x;
        float dy = p1.y - p0.y;
        //p0和p1在同一垂直线上
        //则p2的X坐标是p1的X坐标
        //而Y坐标是p3的Y坐标
        if(Math.abs(dx) < 0.1f)
        {
            p2.x = p1.x;
            p2.y = p3.y;
            return;
        }
        //p0和p1在同一水平线上
        //则p2的X坐标是p3的X坐标
        //而Y坐标是p1的Y坐标
        if(Math.abs(dy) < 0.1f)
        {
            p2.x = p3.x;
            p2.y = p1.y;
            return;
        }
        // Line through p1 is y = m*x + c, and the foot's x is (p3.x + m*(p3.y - c)) / (m*m + 1);
        // for p0 (0,0), p1 (2,2) and p3 (2,0): m=1, c=0, giving p2 (1,1).
        float m = dy / dx;
        float c = p1.y - m * p1.x;
        p2.x = ((p3.y - c) * m + p3.x) / (m * m + 1);
        p2.y = m * p2.x + c;
    }


    /**
     * Returns a new rectangle covering both inputs; if either is null the result is an empty RectF
     * rather than the other rectangle.
     */
    public static RectF calculateUnionRectF(RectF rectAn, RectF rectBn)
    {
        if(rectAn == null || rectBn == null)
        {
            return new RectF();
        }
        RectF rectF = new RectF();
        rectF.left = Math.min(rectAn.left,rectBn.left);
        rectF.top = Math.min(rectAn.top,rectBn.top);
        rectF.right = Math.max(rectAn.right,rectBn.right);
        rectF.bottom = Math.max(rectAn.bottom,rectBn.bottom);
        return rectF;
    }


    /**
     * Takes the text after the last File.separator, or the whole string when there is none;
     * "/a/b.txt" gives "b.txt", blank input gives "".
     */
    public static String getFileNameFromPath(String filePath)
    {
        if(isFilePathEmpty(filePath))
        {
            return "";
        }
        int separatorIndex = filePath.lastIndexOf(File.separator);
        if(separatorIndex != -1)
        {
            return filePath.substring(separatorIndex + 1);
        }
        else
        {
            return filePath;
        }
    }


    /**
     * The dot only counts as an extension when it lies after the last separator: "/a/b.txt" gives
     * "b", "/a.d/b" gives "b", and "x.tar.gz" with no separator gives "x.tar".
     */
    public static String getFileNameWithoutExtension(String filePath)
    {
        if(isFilePathEmpty(filePath))
        {
            return "";
        }
        int extIndex = filePath.lastIndexOf('.');
        int fileSepIndex = filePath.lastIndexOf(File.separator);
        if(fileSepIndex != -1)
        {
            if(extIndex != -1 && fileSepIndex <= extIndex)
            {
                return filePath.substring(fileSepIndex + 1,extIndex);
            }
            else
            {
                return filePath.substring(fileSepIndex + 1);
            }
        }
        else
        {
            return extIndex != -1 ? filePath.substring(0,extIndex) : filePath;
        }
    }


    /**
     * Returns the text after the last dot in the final path segment, without the dot: "/a/b.txt"
     * gives "txt", while "/a.d/b" and "b." give "".
     */
    public static String getFileExtension(String filePath)
    {
        if(isFilePathEmpty(filePath))
        {
            return "";
        }
        int extIndex = filePath.lastIndexOf('.');
        int fileSepIndex = filePath.lastIndexOf(File.separator);
        return (extIndex != -1 && fileSepIndex < extIndex) ? filePath.substring(extIndex + 1) : "";
    }


    /**
     * True for null, for the empty string and for strings made only of whitespace, so every path
     * helper here treats a path of spaces as missing.
     */
    public static boolean isFilePathEmpty(String filePath)
    {
        if(filePath == null)
        {
            return true;
        }
        int len = filePath.length();
        for(int i = 0;i < len;i++)
        {
            if(!Character.isWhitespace(filePath.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Appends "tmp" to the base name and keeps the extension in the same directory:
     * "/sdcard/note.png" gives "/sdcard/notetmp.png", and "/sdcard/note" gives "/sdcard/notetmp".
     */
    public static String getTempFilePath(String filePath)
    {
        File file = new File(filePath);
        String fileNameWithoutExtension = getFileNameWithoutExtension(filePath);
        String extension = getFileExtension(filePath);
        fileNameWithoutExtension = fileNameWithoutExtension + "tmp";
        String tmpFilePath = file.getParent() + File.separator + fileNameWithoutExtension;
        if(!TextUtils.isEmpty(extension))
        {
            tmpFilePath = file.getParent() + File.separator +  fileNameWithoutExtension + "." + extension;
        }
        return tmpFilePath;
    }


    /**
     * Returns a new PointF, so the caller can change the copy without touching the source point.
     */
    public static PointF getCopyPointF(PointF pointF)
    {
        return new PointF(pointF.x,pointF.y);
    }


    public static RectF getCopyRectF(RectF rectF)
    {
        return new RectF(rectF);
    }


    /**
     * 处理预保存点 更新矩形区域
     *
     * @param curve         被处理的曲线
     * @param rectF         更新的矩形区域
     * @param tempPointList 预保存点集合
     * @param dScale        缩放系数
     */
    public static void processTempPointsAndUpdateBounds(DataCurve curve, RectF rectF, List<CsPoint> tempPointList, float dScale)
    {
        for(CsPoint tempPoint : tempPointList)
        {
            // Bounds are tested in scaled coordinates, the same space in which inserted points and
            // the union are stored.
            float tempPointX = tempPoint.getX() * dScale;
            float tempPointY = tempPoint.getY() * dScale;
            // A non-empty rectangle filters out points already inside the half-open area
            // [left,right) by [top,bottom); an empty rectangle lets every point through.
            if(rectF.left < rectF.right && rectF.top < rectF.bottom)
            {
                if(tempPointX < rectF.left || tempPointX >= rectF.right || tempPointY < rectF.top || tempPointY >= rectF.bottom)
                {
                    CsPoint resultCsPoint = clonePointWithScale(tempPoint, dScale);
                    curve.insertPoint(curve.mSavePoints, resultCsPoint.getX(), resultCsPoint.getY(), resultCsPoint.getPressure()
                            , resultCsPoint.getTilt(), resultCsPoint.getOrientation(), resultCsPoint.getVelocity(), resultCsPoint.getTime(), (short) resultCsPoint.getDataState()
                            , resultCsPoint.getRotateAngle());
                    // Growing the rectangle after each insert means later points in the same list
                    // are tested against the enlarged bounds.
                    rectF.union(resultCsPoint.getX(), resultCsPoint.getY());
                }
            }
            else
            {
                // With empty bounds every point is inserted, and the union then starts from the
                // rectangle's current edges.
                CsPoint resultCsPoint = clonePointWithScale(tempPoint, dScale);
                curve.insertPoint(curve.mSavePoints, resultCsPoint.getX(), resultCsPoint.getY(), resultCsPoint.getPressure()
                        , resultCsPoint.getTilt(), resultCsPoint.getOrientation(), resultCsPoint.getVelocity(), resultCsPoint.getTime(), (short) resultCsPoint.getDataState()
                        , resultCsPoint.getRotateAngle());
                rectF.union(resultCsPoint.getX(), resultCsPoint.getY());
            }
        }
        // The list is consumed: the caller's buffer is emptied, so the same points are not
        // appended again on a later call.
        tempPointList.clear();
    }


    /**
     * 获取画笔属性
     *
     * @param handwriteHeight 手写高度
     * @param penType         画笔类型
     * @param localDpi        本地密度
     * @param mSensitivity    灵敏度（仅钢笔和铅笔使用）
     * @param mTipSize        笔尖大小（仅钢笔和铅笔使用）
     *
     * @return 画笔属性
     */
    public static BasePenPropConfig getPenPropConfig(float handwriteHeight, PenType penType, float localDpi, float mSensitivity, float mTipSize)
    {
        BasePenPropConfig basePenPropConfig;
        // Only INK and PENCIL receive the sensitivity and tip size; MARK, BALL, WATER_COLOR and
        // any other type keep their config's own values, and other types fall back to an ink
        // config.
        switch (penType)
        {
            case INK:
            {
                basePenPropConfig = new InkPropConfig(handwriteHeight, localDpi);
                basePenPropConfig.mSensitivity = mSensitivity;
                basePenPropConfig.mTipSize = mTipSize;
                break;
            }
            case MARK:
            {
                basePenPropConfig = new MarkPropConfig(handwriteHeight, localDpi);
                break;
            }
            case PENCIL:
            {
                basePenPropConfig = new PencilPropConfig(handwriteHeight, localDpi);
                basePenPropConfig.mSensitivity = mSensitivity;
                basePenPropConfig.mTipSize = mTipSize;
                break;
            }
            case BALL:
            {
                basePenPropConfig = new BallPropConfig(handwriteHeight, localDpi);
                break;
            }
            case WATER_COLOR:
            {
                basePenPropConfig = new WaterColorPropConfig(handwriteHeight, localDpi);
                break;
            }
            default:
            {
                basePenPropConfig = new InkPropConfig(handwriteHeight, localDpi);
                break;
            }
        }
        return basePenPropConfig;
    }


    /**
     * 获取笔间距因子
     * @param penType   笔类型
     * @return  间距因子
     */
    public static float getPenSpaceFactor(PenType penType)
    {
        // Fixed spacing factor per pen type; types not listed, such as any added later, get 0.2.
        switch (penType)
        {
            case INK:
            {
                return 0.22f;
            }
            case MARK:
            {
                return 0.02232f;
            }
            case BALL:
            {
                return 0.194353f;
            }
            case WATER_COLOR:
            {
                return 0.0818401f;
            }
            case PENCIL:
            {
                return 0.2862357f;
            }
            default:
            {
                break;
            }
        }
        return 0.2f;
    }


    /**
     * 绘制的时候进行了缩放，重新修改点的坐标，解决在绘制数据大小时的数据问题
     *
     * @param csPoint 点
     * @param dScale  缩放系数
     *
     * @return 目标点
     */
    public static CsPoint clonePointWithScale(CsPoint csPoint, float dScale)
    {
        // Only x and y are multiplied by dScale; the copied pressure, tilt, time and other fields
        // are kept as they are, so with dScale 2 the point (3,4) becomes (6,8).
        CsPoint resultCsPoint = new CsPoint(csPoint);
        resultCsPoint.setX(resultCsPoint.getX() * dScale);
        resultCsPoint.setY(resultCsPoint.getY() * dScale);
        return resultCsPoint;
    }


    /**
     * Returns false without touching disk when the path is blank, the file does not exist, the new
     * name is blank or equal to the current name, or a file of that name already exists; otherwise
     * returns File.renameTo's result.
     */
    public static boolean renameFile(String filepath, String newFileName)
    {
        File file = null;
        boolean hasRenameSuccess = false;
        if(!isFilePathEmpty(filepath))
        {
            file = new File(filepath);
        }
        if(file != null && file.exists() && !isFilePathEmpty(newFileName) && !newFileName.equals(file.getName()))
        {
            // The new name is resolved in the same parent directory, so only the last path segment
            // changes.
            File newFile = new File(file.getParent() + File.separator + newFileName);
            if(newFile.exists())
            {
                return hasRenameSuccess;
            }
            //Rename file (or directory)
            hasRenameSuccess = file.renameTo(newFile);
        }
        return hasRenameSuccess;
    }


    /**
     * 获取图形中站位的点列表
     *
     * @param dataShape 图形
     */
    public static void calculateShapeSavePoints(DataShape dataShape)
    {
        // Existing save points are cleared first, so a shape type that hits the default branch
        // ends up with an empty point list.
        dataShape.clearPoints(dataShape.mSavePoints);
        final int shapeType = dataShape.mShapeProp.getShapeType();
        // Types 1 and 2 get an open-path pass and then a closed-path pass appended to the same
        // list; types 3 to 7 get only the closed-path pass.
        switch (shapeType)
        {
            case 1:
            case 2:
            {
                calculatePathSavePoints(dataShape.mShapePath, dataShape.mDrawRatio, dataShape, false);
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            {
                break;
            }
            default:
            {
                return;
            }
        }
        //类型1~7都会按闭合路径再计算一次
        calculatePathSavePoints(dataShape.mShapePath, dataShape.mDrawRatio, dataShape, true);
    }


    /**
     * 获取路径的占位点列表
     *
     * @param path             path路径
     * @param dDrawRatio       绘制时的窗口比例
     * @param dDataCurve       图形
     * @param isClosedPath     路径是否闭合
     * @param timeLong         时间
     * @param orientation      方向
     * @param pressure         压感
     * @param tilt             倾斜
     * @param velocity         速度
     * @param rotateAngle      旋转角度
     */
    public static void calculatePathSavePoints(Path path, float dDrawRatio, DataCurve dDataCurve, boolean isClosedPath
            ,long timeLong,float orientation,float pressure,float tilt,float velocity,float rotateAngle)
    {
        Matrix matrix = new Matrix();
        Path targetPath = new Path();
        // Scaling by 1/dDrawRatio maps on-screen geometry back to data units; with a ratio of 2
        // every coordinate is halved.
        matrix.setScale(1 / dDrawRatio, 1 / dDrawRatio);
        path.transform(matrix, targetPath);
        PathMeasure pathMeasure = new PathMeasure();
        // getLength and getPosTan cover only the first contour of the path, because nextContour is
        // never called.
        pathMeasure.setPath(targetPath, false);
        float tempPointX;
        float tempPointY;
        float[] point = new float[2];
        float[] tan = new float[2];
        final float pathLength = pathMeasure.getLength();
        if(isClosedPath)
        {
            // The first point is always taken at distance 0, before the sampling loop.
            pathMeasure.getPosTan(0, point, tan);
            //插入第一个点
            dDataCurve.insertPoint(dDataCurve.mSavePoints, point[0], point[1]
                    , pressure, tilt, orientation, velocity, timeLong
                    , (short) 1, rotateAngle);
            // Each sample's tangent direction is kept so the next sample can detect a turn.
            double currentAngle = Math.atan2(tan[1], tan[0]);
            tempPointX = point[0];
            tempPointY = point[1];
            //交点坐标
            float repeatPointX = 0.0f;
            float repeatPointY = 0.0f;
            double lastAngle = currentAngle;
            // Samples at distances 1, 5, 9 and so on; with length 10 the points sit at 0, 1, 5, 9,
            // plus the end point at 10 added after the branches.
            for(int i = 1; i < pathLength; i += 4)
            {
                pathMeasure.getPosTan(i, point, tan);
                double angle = Math.atan2(tan[1], tan[0]);
                //记录当前点坐标
                float x0 = point[0];
                float y0 = point[1];
                //方向变化时求上一点与当前点切线的交点
                if(Math.abs(angle - lastAngle) > Math.toRadians(1))
                {
                    // Intersects the previous sample's tangent line with the current one, so a
                    // corner point is stored instead of the sample: previous (0,0) at angle 0 and
                    // current (6,2) at 45 degrees give (4,0).
                    repeatPointX = (float) ((point[1] - tempPointY - point[0] * Math.tan(angle) + Math.tan(lastAngle) * tempPointX) / (Math.tan(lastAngle) - Math.tan(angle)));
                    repeatPointY = (float) ((float) (Math.tan(angle) * Math.tan(lastAngle) * (point[0] - tempPointX) - point[1] * Math.tan(lastAngle) + tempPointY * Math.tan(angle)) / (Math.tan(angle) - Math.tan(lastAngle)));
                    //交点插入两次
                    dDataCurve.insertPoint(dDataCurve.mSavePoints, repeatPointX, repeatPointY
                            , pressure, tilt, orientation, velocity, timeLong
                            , (short) 1, rotateAngle);
                    // The corner is stored twice, as the comment above says, so it appears as two
                    // identical consecutive points in mSavePoints.
                    dDataCurve.insertPoint(dDataCurve.mSavePoints, repeatPointX, repeatPointY
                            , pressure, tilt, orientation, velocity, timeLong
                            , (short) 1, rotateAngle);
                }
                else
                {
                    dDataCurve.insertPoint(dDataCurve.mSavePoints, point[0], point[1]
                            , pressure, tilt, orientation, velocity, timeLong
                            , (short) 1, rotateAngle);
                }
                // The real sampled position, not the computed corner, becomes the reference for
                // the next tangent intersection.
                tempPointX = x0;
                tempPointY = y0;
                lastAngle = angle;
            }
        }
        else
        {
            // The open-path branch does no corner detection; it stores the raw samples at the same
            // spacing.
            pathMeasure.getPosTan(0, point, tan);
            dDataCurve.insertPoint(dDataCurve.mSavePoints, point[0], point[1]
                    , pressure, tilt, orientation, velocity, timeLong
                    , (short) 1, rotateAngle);
            for(int i = 1; i < pathLength; i += 4)
            {
                pathMeasure.getPosTan(i, point, tan);
                dDataCurve.insertPoint(dDataCurve.mSavePoints, point[0], point[1]
                        , pressure, tilt, orientation, velocity, timeLong
                        , (short) 1, rotateAngle);
            }
        }
        // The exact end of the measured length is always appended, so the last stored point
        // matches the path's end even when the loop stepped past it.
        pathMeasure.getPosTan(pathLength, point, tan);
        dDataCurve.insertPoint(dDataCurve.mSavePoints, point[0], point[1]
                , pressure, tilt, orientation, velocity, timeLong
                , (short) 1, rotateAngle);
    }


    /**
     * 获取路径的占位点列表
     *
     * @param path         path路径
     * @param dDrawRatio   绘制时的窗口比例
     * @param dDataCurve   图形
     * @param isClosedPath 路径是否闭合
     */
    public static void calculatePathSavePoints(Path path, float dDrawRatio, DataCurve dDataCurve, boolean isClosedPath)
    {
        // Fills the stroke attributes with fixed values: time 0, pressure 0.5, and 0 for
        // orientation, tilt, velocity and rotation.
        calculatePathSavePoints(path, dDrawRatio, dDataCurve, isClosedPath,0L,0.0f,0.5f,0.0f,0.0f,0.0f);
    }


    /**
     * 是否是小屏平板设备
     */
    public static boolean isSmallPad()
    {
        // Compares Build.DEVICE with two fixed device names; every other device returns false.
        return Build.DEVICE.equals("spark") || Build.DEVICE.equals("flare");
    }
}
