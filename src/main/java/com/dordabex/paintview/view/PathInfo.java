/*
 * PathInfo keeps the finished strokes of a drawing as a list of SerPath objects, together with a
 * file header (user id and save version) and a paths header (view size and page count). It gives
 * each new, pasted or unnumbered stroke the next id and sub-id from two counters. It transforms
 * the strokes whose mStatus marks them for rotating, moving or scaling through PathTransformUtil,
 * and after every transform it resets updateState and empties tempPaths. The static loaders read a
 * whole file or blob into memory, decode it with GraffitiFileCodec or PathFileCodec, and fall back
 * to an empty PathInfo on failure. The save methods delete the target file first, then write it
 * through one of three writers and return false on an I/O error.
 */
package com.dordabex.paintview.view;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.dordabex.paintview.command.PathLayout;
import com.dordabex.paintview.command.TableManager;
import com.dordabex.paintview.interfaces.PathCreateListener;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.stack.HistoryAction;
import com.dordabex.paintview.svgandroid.SVGBuilder;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.utils.PathFileCodec;
import com.dordabex.paintview.utils.GraffitiFileCodec;
import com.dordabex.paintview.utils.PenKitDataWriter;
import com.dordabex.paintview.utils.UuidUtils;
import com.dordabex.paintview.widget.PathTransformUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathInfo {

    /**
     * fileHeader holds the user id and save version, and pathsHeader holds the view size and page
     * count; clone() deep-copies both, while the copy constructor shares the same header objects
     * with its source.
     */
    protected PathFileHeader fileHeader = new PathFileHeader();
    protected PathsHeader pathsHeader = new PathsHeader();
    /**
     * This may be the same list object as in another PathInfo built through the copy constructors,
     * so changing it in one shows in the other; getSerPaths() also hands out this live list.
     */
    private ArrayList<SerPath> serPaths;        // finished path store here
    /**
     * Overwritten only by clone(), which copies pathsHeader.mPathsStatus into the copy.
     */
    int pathsStatus = 1;

    public List<HistoryAction> undoList = new ArrayList<HistoryAction>();
    public List<HistoryAction> redoList = new ArrayList<HistoryAction>();

    private int stepCount = 3;

    /**
     * Set back to 0 by clean() and by every rotate, move and scale update.
     */
    private int updateState = 0;
    /**
     * Emptied after each transform and by clean(), so any temporary paths built before a transform
     * are dropped.
     */
    protected ArrayList<SerPath> tempPaths = new ArrayList<SerPath>();

    /**
     * Next id and sub-id to hand out; each numbered path takes the current values and both
     * counters then go up by one. The list constructor seeds them with the list size, so loading 5
     * paths makes the next id 5. clean() leaves them as they are.
     */
    public int mPathIdIndex = 0;
    public int mPathSubIdIndex = 0;

    /**
     * Null until setPathInfoIndex() is called; transformScreenSerPath() and addScreenSerPath()
     * read its container size and need it set first.
     */
    private PathInfoIndex pathInfoIndex;

    private SerPath curPath;

    /**
     * groupPathsByTable() appends one PathLayout per table id here when a file is read through
     * loadPathsEnt().
     */
    public TableManager tableManage =new TableManager();


    /**
     * Static, so one flag covers every instance; it gates the timing logs of the loaders and
     * savers and the transform logs.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        PathInfo.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public PathInfo() {
        serPaths = new ArrayList<SerPath>();
    }

    /**
     * Keeps the given references without copying them and starts both id counters at the list
     * size, so new ids follow the loaded ones.
     */
    public PathInfo(PathFileHeader fileHeader, PathsHeader pathsHeader, ArrayList<SerPath> pathList) {
        this.fileHeader = fileHeader;
        this.pathsHeader = pathsHeader;
        this.serPaths = pathList;
        mPathIdIndex = pathList.size();
        mPathSubIdIndex = pathList.size();
    }

    /**
     * Shares the source's headers and path list rather than copying them; use clone() for an
     * independent copy.
     */
    public PathInfo(PathInfo pathInfo) {
        this(pathInfo.fileHeader, pathInfo.pathsHeader, pathInfo.serPaths);
    }

    public int getUserId() {
        return fileHeader.getUserId();
    }

    public void setUserId(int user) {
        fileHeader.setUserId(user);
    }

    /**
     * 获取本地保存的wb file的版本号
     *
     * @return 版本号
     */
    public int getSaveVersionCode() {
        // This value is passed as the version to GraffitiFileCodec in saveBlob() and savePaths(),
        // and to PathFileCodec in savePathsEnt().
        return fileHeader.saveVersion;
    }


    /**
     * 设置本地保存的wb file的版本号
     *
     * @param saveVersionCode 版本号
     */
    public int setSaveVersionCode(int saveVersionCode) {
        // Returns the stored value so the caller can use it straight away.
        fileHeader.saveVersion = saveVersionCode;
        return fileHeader.saveVersion;
    }

    public int getMaxPage() {
        return pathsHeader.getMaxPage();
    }

    public void setMaxPage(int maxPage) {
        pathsHeader.setMaxPage(maxPage);
    }


    public int getViewWidth() {
        return pathsHeader.getViewWidth();
    }

    public void setViewWidth(int viewWidth) {
        pathsHeader.setViewWidth(viewWidth);
    }

    public int getViewHeight() {
        return pathsHeader.getViewHeight();
    }

    public void setViewHeight(int viewHeight) {
        pathsHeader.setViewHeight(viewHeight);
    }

    public ArrayList<SerPath> getSerPaths() {
        return serPaths;
    }

    /**
     * 获取保存数据和显示的比例
     *
     * @return
     */
    public float getDrawingRatio() {
        // Saved coordinates use a space 1000 units wide, so the ratio is view width / 1000; for
        // example, a width of 1500 gives 1.5. A width of 0 throws here and so does
        // getSavingRatio(), but a negative width is not checked.
        float width = getViewWidth();
        if (width == 0) {
            throw new IllegalArgumentException("view width must set be larger than 0");
        }
        return width / 1000;
    }

    public float getSavingRatio() {
        // Inverse of the drawing ratio: a view 1080 wide gives 1.08 for drawing and about 0.926
        // for saving.
        return 1 / getDrawingRatio();
    }


    public SerPath createSerPath(PenProp penProp, PathCreateListener listener) {
        // Numbers the path from the counters and sets mStatus to 256, but does not add it to
        // serPaths. Because its id is no longer -1, a later addSerPath() keeps that id.
        SerPath serPath = new SerPath();
        serPath.setID(mPathIdIndex++);
        serPath.subId = mPathSubIdIndex++;
        serPath.mStatus = 256;
        serPath.setPenProp(penProp);
        return serPath;
    }

    /**
     * 清除所有的缓存数据
     * 要的是全新的纸张
     */
    public void clean() {
        // Clears every path first. For a deleted path of pen shape 7 with a non-default bitmap,
        // the bitmap file is removed only when its file name without extension is a UUID string:
        // "/x/photo.png" gives "photo", which is kept.
        for (SerPath path : serPaths) {
            path.clear();

            if (path.isDelete() && path.getPenShape() == 7
                    && !path.bitmap.equals(SerPath.defaultBitmap)) {
                String name = new File(path.bitmap).getName();
                int lastIndexOf = name.lastIndexOf(".");
                if (lastIndexOf != -1) {
                    name = name.substring(0, lastIndexOf);
                }
                if (UuidUtils.isUUIDString(name)) {
                    deleteFile(path.bitmap);
                }
            }
        }

        // Emptying the old list in place also empties it for any PathInfo that shares it; a fresh
        // list is then put in its place.
        serPaths.clear();
        serPaths = new ArrayList<SerPath>();

        tempPaths.clear();
        updateState = 0;
    }

    public void clean(String filePath) {
        // The file is deleted before the in-memory data, and the result of delete() is ignored.
        File file = new File(filePath);
        if (file.exists()) file.delete();
        clean();
    }

    /**
     * Scales about the origin, then translates: (10, 20) with scale 2, tx 5 and ty 0 becomes (25,
     * 40).
     */
    protected static void transformPoint(SerPoint point, float tx, float ty, float scale) {
        float x = point.x;
        float y = point.y;
        point.x = x * scale + tx;
        point.y = y * scale + ty;
    }

    public static void transformPointsOfPath(SerPath serPath, Matrix m,
                                             float penSize) {
        // Only the x scale (index 0) and the translation (indices 2 and 5) are read from the
        // matrix, so y also uses the x scale and any rotation or skew in it has no effect.
        float m2[] = new float[9];
        m.getValues(m2);
        float tx = m2[2];
        float ty = m2[5];
        float scale = m2[0];

        // An identity scale with no offset leaves both point lists untouched.
        if (1.0f == scale && 0 == tx && 0 == ty) {
            return;
        }

        for (SerPoint p : serPath.mSavePoints) {
            transformPoint(p, tx, ty, scale);
        }

        List<SerPoint> drawPoints = serPath.getDrawPoints();
        for (SerPoint p : drawPoints) {
            // Draw points get the offset multiplied by penSize but the same scale; with tx 10 and
            // penSize 2 they move 20 along x while save points move 10.
            transformPoint(p, tx * penSize, ty * penSize, scale);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds an independent copy: the headers are cloned, and each path is cloned and given
        // mStatus 2. A path that fails to clone is logged and left out. If a header fails to
        // clone, the copy keeps default headers and an empty list. The copy's id counters start at
        // 0.
        PathInfo clone = new PathInfo();
        ArrayList<SerPath> paths = new ArrayList<SerPath>();
        try {
            clone.fileHeader = (PathFileHeader) fileHeader.clone();
            clone.pathsHeader = (PathsHeader) pathsHeader.clone();
            for (SerPath serPath : serPaths) {
                try {
                    SerPath clonePath = (SerPath) serPath.clone();

                    clonePath.mStatus = 2;
                    paths.add(clonePath);
                } catch (CloneNotSupportedException e) {
                    if (LogUtil.canLogE()) {
                        LogUtil.e("PathInfo", e + "");
                    }
                }
            }
            clone.serPaths = paths;
            clone.pathsStatus = pathsHeader.mPathsStatus;
        } catch (CloneNotSupportedException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("PathInfo", e + "");
            }
        }
        return clone;
    }

    protected void clearTempPaths() {
        tempPaths.clear();
    }

    protected void resetUpdateState() {
        updateState = 0;
    }

    public boolean updateRotate(float originX, float originY, double degrees) {
        // A zero angle returns false at once and changes nothing.
        if (0 == degrees)
            return false;

        List<SerPath> paths = new ArrayList<SerPath>();
        for (SerPath p : serPaths) {
            // Only paths whose mStatus is 16 are candidates for rotation.
            if (p.mStatus == 16) {
                // Paths that belong to a table (type > 0 and id >= 0) are left out of rotation even
                // when selected.
                if (p.getPenProp().getTableType() > 0 && p.getPenProp().getTableID() >= 0) {

                } else {
                    paths.add(p);
                }
            }
        }
        // With nothing selected, false is returned and updateState and tempPaths are kept as they
        // are.
        if (paths.size() == 0)
            return false;

        PathTransformUtil.rotatePaths(originX, originY, degrees, this, paths);

        // Runs after the rotation so later drawing does not reuse state built from the old
        // positions.
        resetUpdateState();
        clearTempPaths();

        if (debug)
            Log.i("PathInfo", "updateRoate");

        return true;
    }

    public void updateMoveOne(SerPath serPath, float dx, float dy) {
        List<SerPath> paths = new ArrayList<SerPath>();
        // The path is moved only if its mStatus is 8; otherwise an empty list is passed, but
        // updateState and tempPaths are still reset.
        if (serPath.mStatus == 8) {
            paths.add(serPath);
        }
        PathTransformUtil.movePaths(dx, dy, this, paths);

        resetUpdateState();
        clearTempPaths();
    }


    /**
     * 移动笔迹
     *
     * @param dx
     * @param dy
     */
    public void updateMove(float dx, float dy) {
        // Moves every path whose mStatus is 8 by the same offset.
        List<SerPath> paths = new ArrayList<SerPath>();
        for (SerPath p : serPaths) {
            if (p.mStatus == 8) {
                paths.add(p);
            }
        }

        PathTransformUtil.movePaths(dx, dy, this, paths);

        resetUpdateState();
        clearTempPaths();

        if (debug)
            Log.i("PathInfo", "updateMove");
    }


    public void updateScaleOne(SerPath serPath, float dx, float dy, float scaleX, float scaleY) {
        // Unlike updateMoveOne(), no status check is made: the given path is always scaled.
        PathTransformUtil.scalePath(dx, dy, scaleX, scaleY, this, serPath);

        resetUpdateState();
        clearTempPaths();

    }

    /**
     * 缩放笔迹
     *
     * @param dx
     * @param dy
     * @param scaleX
     * @param scaleY
     */
    public void updateScale(float dx, float dy, float scaleX, float scaleY) {
        // Only paths whose mStatus is 32 are scaled, all by the same factors and offset.
        List<SerPath> paths = new ArrayList<SerPath>();
        for (SerPath p : serPaths) {
            if (p.mStatus == 32) {
                paths.add(p);
            }
        }
        PathTransformUtil.scalePaths(dx, dy, scaleX, scaleY, this, paths);
        resetUpdateState();
        clearTempPaths();

        if (debug)
            Log.i("PathInfo", "updateScale");
    }

    /**
     * 复制一条笔迹
     *
     * @param serPath
     */
    public SerPath pasteSerPath(SerPath serPath, PenAbstract penTool, int status) {
        // The clone gets the given status and a fresh id and sub-id but is not added to serPaths.
        // If cloning fails, null is returned and the counters do not move. The curPath field is
        // not touched, because the local variable hides it.
        SerPath curPath = null;
        try {
            curPath = (SerPath) serPath.clone();
            curPath.mStatus = status;

            //粘贴新建id
            curPath.setID(mPathIdIndex++);
            //新建subID
            curPath.setSubID(mPathSubIdIndex++);

        } catch (CloneNotSupportedException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("PathInfo", "" + e);
            }
        }

        return curPath;
    }


    /**
     * 转换屏幕笔迹，未超出屏幕时加入列表
     *
     * @param serPath
     * @return
     */

    public SerPath addScreenSerPath(SerPath serPath, float ratio) {
        // The path is transformed in place and the same object is returned even when it lies
        // outside the area, so the caller can read isOutScreen.
        SerPath tamPath = transformScreenSerPath(serPath, ratio);
        if (!tamPath.isOutScreen) {
            serPaths.add(tamPath);
        }
        return tamPath;
    }

    /**
     * 把屏幕serpath转为PaintView对应的serpath
     */
    public SerPath transformScreenSerPath(SerPath serPath, float multiplies) {
        // After scaling to saved coordinates, the bounds test uses an area 1000 wide and
        // containerSize * 200 high; for example, a container size of 5 gives a 1000 x 1000 area.
        PathTransformUtil.applySaveScale(serPath, this);
        serPath.mStatus = 2;
        checkOutScreen(new RectF(0, 0, 1000, getPathInfoIndex().getContainerSize() * 200), serPath);
        return serPath;
    }

    /**
     * 把屏幕serpath转为PaintView对应的serpath
     */
    public SerPath transformScreenSerPathNoAddPenSize(SerPath serPath) {
        // Scales only the save points and runs no bounds test, so isOutScreen keeps its previous
        // value.
        PathTransformUtil.scaleSavePointsOnly(serPath, this);
        serPath.mStatus = 2;
        return serPath;
    }

    /**
     * 把PaintView对应的serpath转为屏幕serpath
     */
    public SerPath reversalTransformScreenSerPath(SerPath serPath) {
        // Inverse of the save scaling: it takes saved coordinates back to screen coordinates and
        // sets mStatus to 2.
        PathTransformUtil.unscaleSavePoints(serPath, this);
        serPath.mStatus = 2;
        return serPath;
    }


    public void addPasteList(List<SerPath> list) {
        // Every path is added whether or not it is out of screen, and then renumbered in list
        // order, replacing any ids it carried.
        serPaths.addAll(list);
        for (SerPath p : list) {
            p.setID(mPathIdIndex++);
            p.setSubID(mPathSubIdIndex++);
        }
    }


    public static Path transferPath(SerPath serPath, float multiplies) {
        return transferPath(serPath, multiplies, multiplies);
    }

    /**
     * Only pen shape 1 gives a curve; any other shape returns an empty Path. Each point is used as
     * a quadratic control point and the curve ends halfway to the next point. For A(0,0), B(10,0),
     * C(20,10) the path is moveTo A, quadTo(A, (5,0)), lineTo C, with x and y multiplied by their
     * own factors.
     */
    public static Path transferPath(SerPath serPath, float multipliesX, float multipliesY) {
        Path path = new Path();
        if (1 == serPath.getPenShape()) {
            path = new Path();
            int size = serPath.mSavePoints.size();
            if (size < 3) {
                // fewer than 3 points give an empty path
                return path;
            }
            SerPoint pi = serPath.mSavePoints.get(0);
            path.moveTo(pi.x * multipliesX, pi.y * multipliesY);
            float mX = pi.x * multipliesX,
                    mY = pi.y * multipliesY;

            for (int i = 1; i < (size - 1); i++) {
                pi = serPath.mSavePoints.get(i);


                float newX = pi.x * multipliesX;
                float newY = pi.y * multipliesY;

                path.quadTo(mX, mY, (newX + mX) / 2f, (newY + mY) / 2f);

                mX = newX;
                mY = newY;
            }
            pi = serPath.mSavePoints.get(size - 1);
            float newX = pi.x * multipliesX;
            float newY = pi.y * multipliesY;

            path.lineTo(newX, newY);

        }
        return path;
    }


    /**
     * The SVG methods pass this whole PathInfo to a new SVGBuilder, which chooses the output form.
     */
    public void saveSvg(String fileName) {
        new SVGBuilder().saveSvg(fileName, this);
    }

    public void saveSvgEncrypt(String fileName, boolean crypt) {
        new SVGBuilder().saveSvgEncoded(fileName, this, crypt);
    }

    public void saveSvgSegment(String fileName) {
        new SVGBuilder().savePathSvg(fileName, this);
    }

    public void saveSvgPoint(String fileName) {
        new SVGBuilder().saveSvgDocument(fileName, this);
    }

    public String toSvgString() {
        return new SVGBuilder().toSvgString(this);
    }

    public int getPathsSize() {
        return serPaths.size();
    }

    /**
     * Reads the whole file into memory and decodes it with GraffitiFileCodec. A missing file or an
     * I/O error is printed, and an empty PathInfo is returned in its place.
     */
    public static PathInfo loadPaths(String fileName) {
        long startMs = 0;
        if (debug) {
            startMs = System.currentTimeMillis();
        }
        File f;

        FileInputStream fis = null;
        PathInfo pi = null;
        try {
            f = new File(fileName);
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "loadPaths 111:" + System.currentTimeMillis());
                LogUtil.d("PathInfo", "f.length():" + f.length());
            }
            fis = new FileInputStream(fileName);
            // The buffer is sized from available() and filled by a single read; the number of
            // bytes read is only logged.
            byte[] buf = new byte[fis.available()];
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "buf.length():" + buf.length);
            }
            int count = fis.read(buf);
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "count:" + count);
            }

            ByteArrayInputStream bai = new ByteArrayInputStream(buf);
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "loadPaths 222:" + System.currentTimeMillis());
            }
            pi = new GraffitiFileCodec().readPaths(new DataInputStream(bai));
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "loadPaths 333:" + System.currentTimeMillis());
            }

        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException ioe) {
            System.out.println("Error while writing to file" + ioe);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                System.out.println("Error while closing streams" + e);
            }
        }

        // A failed or null decode falls back to an empty PathInfo, so a normal return is never
        // null.
        if (pi == null) {
            pi = new PathInfo();
        }
        if (PathInfo.isDebug() && LogUtil.canLogI()) {
            Log.i("PathInfo", "paths size: " + pi.serPaths.size());
            Log.i("PathInfo", "deserialize time: " + (System.currentTimeMillis() - startMs));
        }

        return pi;
    }
    /**
     * 二进制读取
     * @param fileName
     * @return
     */
    public static PathInfo loadPathsEnt(String fileName) {
        // Same loading steps as loadPaths(), but the bytes are parsed by PathFileCodec.
        long startMs = 0;
        if (debug) {
            startMs = System.currentTimeMillis();
        }
        File f;

        FileInputStream fis = null;
        PathInfo pi = null;
        try {
            f = new File(fileName);
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "loadPaths 111:" + System.currentTimeMillis());
                LogUtil.d("PathInfo", "f.length():" + f.length());
            }
            fis = new FileInputStream(fileName);
            byte[] buf = new byte[fis.available()];
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "buf.length():" + buf.length);
            }
            int count = fis.read(buf);
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "count:" + count);
            }

            ByteArrayInputStream bai = new ByteArrayInputStream(buf);
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "loadPaths 222:" + System.currentTimeMillis());
            }
            // This uses PathFileCodec, not GraffitiFileCodec, so loadPaths and loadPathsEnt read
            // different formats. Table layouts are rebuilt only on this path.
            pi = new PathFileCodec().parsePathFile(new DataInputStream(bai));
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "loadPaths 333:" + System.currentTimeMillis());
            }
            // Runs only after a successful parse, and registers a table layout for every table id
            // found among the loaded paths.
            pi.groupPathsByTable(pi.serPaths);
        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException ioe) {
            System.out.println("Error while writing to file" + ioe);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                System.out.println("Error while closing streams" + e);
            }
        }

        if (pi == null) {
            pi = new PathInfo();
        }
        if (PathInfo.isDebug() && LogUtil.canLogI()) {
            Log.i("PathInfo", "paths size: " + pi.serPaths.size());
            Log.i("PathInfo", "deserialize time: " + (System.currentTimeMillis() - startMs));
        }

        return pi;
    }


    /**
     * Uses the GraffitiFileCodec format. A read error is logged and gives an empty PathInfo instead
     * of null.
     */
    public static PathInfo loadBlob(byte[] in) {
        ByteArrayInputStream bai = new ByteArrayInputStream(in);

        PathInfo pi = null;
        try {
            pi = new GraffitiFileCodec().readPaths(new DataInputStream(bai));
        } catch (IOException ex) {
            if (LogUtil.canLogE()) {
                LogUtil.e("PathInfo", ex + "");
            }
        }
        if (pi == null) {
            pi = new PathInfo();
        }
        return pi;
    }

    public byte[] saveBlob() throws IOException {
        // The view size is passed on, but the bytes come only from the save version and serPaths.
        return saveBlob(getViewWidth(), getViewHeight());
    }

    public byte[] saveBlob(int viewWidth, int viewHeight) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Both the blob and savePaths use GraffitiFileCodec with the current save version.
        new GraffitiFileCodec().writePaths(bao, getSaveVersionCode(), serPaths);
        return bao.toByteArray();
    }

    public boolean savePaths(String fileName) {
        long startMs = 0;
        if (debug) {
            startMs = System.currentTimeMillis();
        }

        // An existing file is deleted first. A failed delete is only logged and writing goes on,
        // because FileOutputStream truncates the file anyway.
        File f = new File(fileName);
        if (f.exists()) {
            if (!f.delete()) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("PathInfo", "savePaths f.delete error:" + f.getAbsolutePath());
                }
            }
        }

        FileOutputStream fos = null;
        boolean retVal = true;
        // Returns true unless opening or writing throws an IOException, in which case false is
        // returned and the error is logged at debug level.
        try {
            fos = new FileOutputStream(fileName);
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "HWDataHelper serializeData ");
            }
            new GraffitiFileCodec().writePaths(fos, getSaveVersionCode(), serPaths);
        } catch (FileNotFoundException e) {
            retVal = false;
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "File not found:" + e);
            }
        } catch (IOException ioe) {
            retVal = false;
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "Error while writing to file:" + ioe);
            }
        } finally {
            // Inside finally, so the timing is logged on failure too.
            if (PathInfo.isDebug() && LogUtil.canLogI()) {
                LogUtil.i("PathInfo", "paths size: " + serPaths.size());
                LogUtil.i("PathInfo", "serialize time: "
                        + (System.currentTimeMillis() - startMs));
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("PathInfo", e + "");
                }
            }
        }
        return retVal;
    }

    public boolean savePathsEnt(String fileName) {
        long startMs = 0;
        if (debug) {
            startMs = System.currentTimeMillis();
        }

        File f = new File(fileName);
        if (f.exists()) {
            if (!f.delete()) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("PathInfo", "savePaths f.delete error:" + f.getAbsolutePath());
                }
            }
        }
        FileOutputStream fos = null;
        boolean retVal = true;
        try {
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "savePathsEnt ");
            }
            fos = new FileOutputStream(fileName);
            PathFileCodec pathFileCodec = new PathFileCodec();
            // The limit passed to the writer is the page count times 1600; for example, 3 pages
            // give 4800.
            int max = getMaxPage()*1600;
            pathFileCodec.writePathFile(fos,getSaveVersionCode(),serPaths,fileName,max);
        } catch (FileNotFoundException e) {
            retVal = false;
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "File not found:" + e);
            }
        } catch (IOException ioe) {
            retVal = false;
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "Error while writing to file:" + ioe);
            }
        } finally {
            if (PathInfo.isDebug() && LogUtil.canLogI()) {
                LogUtil.i("PathInfo", "paths size: " + serPaths.size());
                LogUtil.i("PathInfo", "serialize time: "
                        + (System.currentTimeMillis() - startMs));
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("PathInfo", e + "");
                }
            }
        }
        return retVal;
    }

    /**
     * Writes serPaths and the extra key/value map through PenKitDataWriter; unlike the other
     * savers, no save version is passed.
     */
    public boolean savePathsEntText(String fileName, HashMap<String, String> other){
        long startMs = 0;

        if (debug) {
            startMs = System.currentTimeMillis();
        }

        File f = new File(fileName);
        if (f.exists()) {
            if (!f.delete()) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("PathInfo", "savePaths f.delete error:" + f.getAbsolutePath());
                }
            }
        }
        FileOutputStream fos = null;
        boolean retVal = true;
        try {
            fos = new FileOutputStream(fileName);
            PenKitDataWriter penKitDataWriter = new PenKitDataWriter();
            penKitDataWriter.writeTo(fos,serPaths,fileName,other);
        } catch (FileNotFoundException e) {
            retVal = false;
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "File not found:" + e);
            }
        } catch (IOException ioe) {
            retVal = false;
            if (LogUtil.canLogD()) {
                LogUtil.d("PathInfo", "Error while writing to file:" + ioe);
            }
        } finally {
            if (PathInfo.isDebug() && LogUtil.canLogI()) {
                LogUtil.i("PathInfo", "paths size: " + serPaths.size());
                LogUtil.i("PathInfo", "serialize time: "
                        + (System.currentTimeMillis() - startMs));
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("PathInfo", e + "");
                }
            }
        }
        return retVal;
    }

    public PathInfoIndex getPathInfoIndex() {
        return pathInfoIndex;
    }

    public void setPathInfoIndex(PathInfoIndex pathInfoIndex) {
        this.pathInfoIndex = pathInfoIndex;
    }

    /**
     * A path with id -1 is numbered first. It is added only if it is not out of screen, and the
     * list size is returned either way: with 4 stored paths the result is 5 if added and 4 if
     * skipped, though an id is still used up.
     */
    public int addSerPath(SerPath serPath) {
        if (-1 == serPath.getID()) {
            serPath.setID(mPathIdIndex++);
            serPath.setSubID(mPathSubIdIndex++);
        }
        if(!serPath.isOutScreen) {
            serPaths.add(serPath);
        }
        return serPaths.size();
    }

    /**
     * 检查点超出屏幕
     *
     * @param rectF
     * @param serPath
     */
    public void checkOutScreen(RectF rectF, SerPath serPath) {
        // Overwrites the flag each call: it is true when the path does not cross the rectangle at
        // all.
        serPath.isOutScreen = !serPath.isCrossSaveRect(rectF);
    }

    /**
     * 删除文件
     *
     * @param path
     * @return
     */
    public boolean deleteFile(String path) {
        // Returns false for null, for a directory or for a missing file; otherwise it returns the
        // result of File.delete().
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public SerPath getCurPath() {
        return curPath;
    }

    @Override
    public int hashCode() {
        // Sums the path hashes, so the order of the paths does not matter, overflow wraps around,
        // and an empty list gives 0.
        int hash = 0;
        for (SerPath serPath : serPaths) {
            hash += serPath.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        // Joins the paths' strings with no separator; an empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (SerPath serPath : serPaths) {
            builder.append(serPath.toString());
        }
        return builder.toString();
    }


    /**
     * Groups paths with table type > 0 and table id >= 0 into one PathLayout per table id; other
     * paths are skipped. The static PathLayout.idCounter is raised to the highest table id seen
     * and is never lowered here.
     */
    private void groupPathsByTable(ArrayList<SerPath> serPaths) {
        Map<Integer, PathLayout> igolMap = new HashMap<>();
        for (SerPath path : serPaths) {
                if (path.getPenProp().getTableType() > 0 && path.getPenProp().getTableID() >= 0) {
                    if (igolMap.containsKey(path.getPenProp().getTableID())) {
                        igolMap.get(path.getPenProp().getTableID()).addPathByType(path);
                    } else {
                        int id = path.getPenProp().getTableID();
                        if(PathLayout.idCounter < id){
                            PathLayout.idCounter = id;
                        }

                        PathLayout pathLayout = new PathLayout(id);
                        pathLayout.setPathInfo(this);
                        pathLayout.addPathByType(path);
                        igolMap.put(id, pathLayout);
                    }
                }
        }

        // register each table layout with the table manager
        if (igolMap.size() > 0) {
            // Layouts are appended in HashMap order to tableManage's list, which is not cleared
            // first, so each call adds its layouts to any already there.
            for (Map.Entry<Integer, PathLayout> plm : igolMap.entrySet()) {
                this.tableManage.getTables().add(plm.getValue());
            }
        }
        igolMap.clear();
    }
}
