/*
 * Draws pencil strokes as textured point sprites through a shared singleton that getInstance
 * configures from a PenProp before any draw call. Two sets of six texture bitmaps, small and
 * large, are loaded once from classpath assets into static arrays, and the brush's base width
 * picks which set later draw calls upload. Each draw method filters a path's points, turns each
 * into four packed floats (x, y, width, pressure value), a 1-based texture frame and a rotation,
 * then copies them into float buffers for RenderCanvas.drawBlended. The base colour goes to the
 * canvas through applyMatrix, and the prop alpha through setColor when requested.
 */
package com.dordabex.paintview.pen.render.opengl.pencil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.FlatWidth;
import com.dordabex.paintview.pen.render.opengl.RenderCanvas;
import com.dordabex.paintview.pen.render.opengl.utils.FloatBuffers;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.TileManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Render pencil drawing.
 */
public class PencilRenderer {
    /**
     * Number of frames per texture set; both getTextures and frameIndex's modulo depend on it
     * matching the six-entry path and bitmap arrays.
     */
    private static int textureCount=6;
    /**
     * Stays true until both texture sets load without a null bitmap, so getInstance retries
     * loading on every call until then.
     */
    private static boolean texturesPending=true;
    /**
     * Shared by every caller of the singleton and filled in place by loadBitmaps; bitmaps points
     * at one of these two arrays.
     */
    private static final Bitmap[] smallBitmaps=new Bitmap[6];
    private static final Bitmap[] largeBitmaps=new Bitmap[6];
    /**
     * Created lazily by getInstance and reconfigured, not replaced, on each later call.
     */
    static PencilRenderer instance;
    private Bitmap[] bitmaps;
    /**
     * The leading slash makes getResourceAsStream resolve these from the classpath root; order
     * matches the bitmap arrays index for index.
     */
    private static final String[] smallPaths=new java.lang.String[]{"/assets/penceil3/P01.png","/assets/penceil3/P02.png","/assets/penceil3/P03.png","/assets/penceil3/P04.png","/assets/penceil3/P05.png","/assets/penceil3/P06.png"};
    private static final String[] largePaths=new java.lang.String[]{"/assets/penceilBig/P01.png","/assets/penceilBig/P02.png","/assets/penceilBig/P03.png","/assets/penceilBig/P04.png","/assets/penceilBig/P05.png","/assets/penceilBig/P06.png"};
    Matrix matrix=new Matrix();
    float angle;
    float scale;
    float heightScale;
    FlatWidth brush;
    float pi=3.1416597f;
    float size;
    float alpha;
    boolean enabled;
    float minSize;
    float sizeRange;
    float sizeValue;
    int color;

    /**
     * Lower clamp for pressureScale, so light strokes never drop below this value in the fourth
     * packed float.
     */
    protected float minPressure=0.433725f;

    protected float maxPressure=1.0f;

    // Pseudo-angle derived from the scaled distance to the given point, wrapped to [0, 360).
    private int computeAngle(float x0,float y0,PointF point)
    {
        // Example: a point 3 right and 4 below the centre gives about 942 and 1256 after scaling
        // by 314, a length of about 1570, and 1570 % 360 = 130.
        float sX=point.x-x0;

        float sY=point.y-y0;
        double dX=sX*3.14f*100;
        double dY=sY*3.14f*100;


        // The long cast truncates before the modulo, so the result is always an int from 0 to 359.
        return (int)((long)Math.sqrt(dX*dX+dY*dY)%360);
    }

    /**
     * Must run before any draw method: it sets brush, bitmaps, colour and alpha, which the draw
     * methods read without checks.
     */
    public static PencilRenderer getInstance(PenProp prop,float size,boolean enabled)
    {
        if(instance==null)
        {
            instance=new PencilRenderer();
        }
        // The unsynchronized check avoids the lock once loading has succeeded; the second check
        // inside the lock stops two threads from both loading.
        if(texturesPending)
        {
            synchronized (PencilRenderer.class){
                // With &&, a failed small set skips loading the large set entirely; pending stays
                // true and both are retried on the next call.
                if(texturesPending&&
                        ((instance.loadBitmaps(smallBitmaps,smallPaths)&&
                        instance.loadBitmaps(largeBitmaps,largePaths))))
                {
                    texturesPending=false;
                }
            }
        }
        instance.brush=new FlatWidth(prop,size);
        // Base width at unit pressure and tilt, rounded up; for example 11.2 becomes 12 and
        // selects the large set, while 11.0 keeps the small one.
        int s=(int) Math.ceil(instance.brush.getBaseWidth(1.0f,1.0f));
        if(s<12)
        {
            instance.bitmaps=smallBitmaps;
        }
        else{
            instance.bitmaps=largeBitmaps;
        }
        instance.sizeRange=prop.getMaxSize()-prop.getMinSize();
        instance.minSize=prop.getMinSize();
        instance.color=prop.getColor();
        instance.size=size;
        instance.alpha=prop.getAlpha();
        instance.enabled=enabled;

        return instance;
    }

    /**
     * Loads every slot even after a failure and returns false if any slot came back null; paths
     * must be at least as long as bitmaps.
     */
    private boolean loadBitmaps(Bitmap[] bitmaps,String[] paths)
    {
        boolean res=true;
        for(int i=0;i<bitmaps.length;i++)
        {
            bitmaps[i]=loadBitmap(paths[i]);

            res&=bitmaps[i]!=null;
        }

        return res;
    }

    private Bitmap decodeAsset(String asset)
    {
        Bitmap bitmap=null;

        // Null or empty names return null without touching the classpath; a missing resource also
        // returns null.
        if(asset!=null&&!"".equals(asset))
        {
            InputStream stream=getClass().getResourceAsStream(asset);

            if(stream==null)
            {
                return null;
            }
            try {
                bitmap= BitmapFactory.decodeStream(stream);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore close failures.
                }
            }

        }

        return bitmap;
    }


    /**
     * Squares pressure and clamps to [minPressure, maxPressure]: 0.8 gives 0.64, while 0.5 gives
     * 0.25 and is raised to 0.433725.
     */
    protected float pressureScale(float pressure) {
        float x = new Double(Math.pow(pressure, 2.0) * maxPressure).floatValue();
        if (x < minPressure) {
            x = minPressure;
        }
        if (x > maxPressure) {
            x = maxPressure;
        }
        return x;
    }

    /**
     * Groups angles in steps of three degrees across the frames: 130 gives 43 % 6 = 1, and 314
     * gives 104 % 6 = 2.
     */
    protected int frameIndex(int angle) {
        return Math.abs((angle / 3) % textureCount);
    }


    /**
     * Tries a failed decode once more before returning null.
     */
    protected Bitmap loadBitmap(String pathName) {
        Bitmap brushRaw = decodeAsset(pathName);
        if (brushRaw == null) {
            brushRaw=decodeAsset(pathName);
        }
        return brushRaw;
    }




    /**
     * Returns a new list of the first textureCount bitmaps from the set chosen by getInstance, so
     * the list may contain nulls if loading failed.
     */
    protected List<Bitmap> getTextures()
    {
        List<Bitmap> results =new ArrayList<Bitmap>();
        for (int i = 0; i < textureCount; i++) {
            results.add(bitmaps[i]);
        }
        return results;
    }

    /**
     * Draws one path's points, scaling widths by zoom; exceptions while collecting stop
     * collection, and the points gathered so far are still drawn.
     */
    public void draw(final RenderCanvas canvas,final SerPath shape,final RectF rect,float zoom,boolean needSave){
        List<SerPoint> pointList = shape.getDrawPoints();
        int pointCount = pointList.size();

        // The low byte feeds the first channel, bits 16–23 the third and the top byte the fourth,
        // each over 255; 0xFF0000FF gives 1, 0, 0, 1.
        float red = ((float) (color & 0xff)) / 255f;
        float green = ((float) ((color >> 8) & 0xff)) / 255f;
        float blue = ((float) ((color >> 16) & 0xff)) / 255f;
        float alpha = ((float) (color >>> 24)) / 255f  ;

        List<SerPoint> listInput = new ArrayList<>(shape.getDrawPoints());

        float centerX;
        float centerY;
        // Angles are measured from the touch-down point, or from the first point when none is
        // stored; an empty point list throws here, outside the try.
        if (shape.downPoint == null) {
            centerX=shape.getDrawPoints().get(0).x;
            centerY=shape.getDrawPoints().get(0).y;
        } else {
            centerX=shape.downPoint.x;
            centerY=shape.downPoint.y;
        }
        // Sized for every point; skipped points leave trailing slots unused, and only countToDraw
        // entries are copied out.
        float[] pointsArray = new float[4 * pointCount];
        float[] indexArray = new float[pointCount];
        float[] rotationArray = new float[pointCount];

        int countToDraw = 0;

        try {
            canvas.moveTo(0, 0);

            int pointListSize = listInput.size();

            canvas.uploadBitmaps(getTextures());

            RectF checkRect = shape.getCheckRectF(rect, true);

            brush.getScale();

            for (int i = 0; i < pointListSize; i++) {
                SerPoint currentPoint = listInput.get(i);
                // Points with status flag 1 never produce a sprite.
                if (currentPoint.getStatusFlag()==1) {
                    continue;
                }
                // The check rectangle only applies when rect is non-null and non-empty; otherwise
                // every remaining point is kept.
                if (rect != null && !rect.isEmpty())
                    if (!checkRect.contains(currentPoint.x, currentPoint.y))
                        continue;

                angle = new Double(currentPoint.orientation * 180 / pi).floatValue();



                float pointX = currentPoint.x;
                float pointY = currentPoint.y;
                float width = this.brush.getBaseWidth(currentPoint.pressure, currentPoint.tilt) * zoom;

                // The distance-based angle, not the point's own orientation, picks both the frame
                // and the rotation, so texture variation follows distance from the centre.
                int angle1 = computeAngle(pointX,pointY,new PointF(centerX,centerY));

                float color=pressureScale(currentPoint.pressure);



                int frameIndex = frameIndex(angle1);

                // Four floats per sprite in this order; the fourth holds the pressure value from
                // pressureScale, not a colour.
                pointsArray[countToDraw * 4 + 0] = pointX;
                pointsArray[countToDraw * 4 + 1] = pointY;
                pointsArray[countToDraw * 4 + 2] = width;
                pointsArray[countToDraw * 4 + 3] = color;

                // Stored 1-based, so frames 0–5 become 1–6.
                indexArray[countToDraw] = (float) frameIndex + 1.0f;
                // Rotation is the negated 0–359 angle, so it ranges from -359 to 0.
                rotationArray[countToDraw] =(float) -angle1;
                countToDraw ++;
            }
        } catch (Exception e) {
            // Stop collecting points and draw what was gathered so far.
        }

        canvas.applyMatrix(new float[]{red, green, blue, alpha});

        // Buffers hold only the collected sprites; with zero sprites all three are empty but
        // drawBlended is still called.
        int pointSize = 4 * countToDraw;
        FloatBuffer pointBuffer = FloatBuffers.allocate(pointSize);
        FloatBuffer indexBuffer = FloatBuffers.allocate(countToDraw);
        FloatBuffer offsetBuffer = FloatBuffers.allocate(countToDraw);
        pointBuffer.position(0);
        indexBuffer.position(0);
        offsetBuffer.position(0);
        pointBuffer.put(pointsArray, 0, pointSize);
        indexBuffer.put(indexArray, 0, countToDraw);
        offsetBuffer.put(rotationArray, 0, countToDraw);
        // Prop alpha is passed, scaled by 255, only when needSave is set.
        if(needSave){
            canvas.setColor(this.alpha / 255.0f);
        }

        canvas.drawBlended(pointBuffer,indexBuffer,offsetBuffer,needSave);

        // clear only resets position and limit; buffer contents are left unchanged.
        pointBuffer.clear();
        indexBuffer.clear();
        offsetBuffer.clear();
    }

    /**
     * Draws an explicit point list against a shape's centre and clip rectangle, without zoom and
     * without catching exceptions.
     */
    public void drawPoints(final RenderCanvas canvas,final SerPath shape,ArrayList<SerPoint> list,final RectF rect,boolean needSave){
        List<SerPoint> pointList_s = new ArrayList<>(shape.getDrawPoints());
        List<SerPoint> listInput_s = new ArrayList<>(list);
        int pointCount_s = listInput_s.size();


        canvas.moveTo(0, 0);


        int pointListSize = pointCount_s;

        canvas.uploadBitmaps(getTextures());

        float color2 = ((float) (color & 0xff)) / 255f;
        float color3 = ((float) ((color >> 8) & 0xff)) / 255f;
        float color4 = ((float) ((color >> 16) & 0xff)) / 255f;
        float color5 = ((float) (color >>> 24)) / 255f  ;


        float width;

        float centerX;
        float centerY;
        RectF checkRect = shape.getCheckRectF(rect, true);

        this.brush.getScale();

        // The centre comes from the shape's own points, not from list, so an empty shape throws
        // even when list has points.
        if(shape.downPoint == null) {
            centerX=pointList_s.get(0).x;
            centerY=pointList_s.get(0).y;
        } else {
            centerX=shape.downPoint.x;
            centerY=shape.downPoint.y;
        }
        float[] pointsArray = new float[4 * pointCount_s];
        float[] indexArray = new float[pointCount_s];
        float[] rotationArray = new float[pointCount_s];
        int countToDraw = 0;

        for (int i = 0; i < pointListSize; i++) {
            SerPoint currentPoint = listInput_s.get(i);
            // Null entries are skipped here, unlike in draw and drawPaths.
            if (currentPoint==null || currentPoint.getStatusFlag() == 1)
                continue;

            if(rect != null && !rect.isEmpty() && !checkRect.contains(currentPoint.x, currentPoint.y)) {
                continue;
            }

            angle = (float) (currentPoint.orientation * 180 / pi);

            float pointX = currentPoint.x;
            float pointY = currentPoint.y;

            // Width is not multiplied by any zoom here.
            width = brush.getBaseWidth(currentPoint.pressure,currentPoint.tilt);

            int angle1 = computeAngle(pointX,pointY,new PointF(centerX,centerY));

            float color=pressureScale(currentPoint.pressure);


            int frameIndex = frameIndex(angle1);
            // Recomputed for every point from sizeValue and the first texture's height; nothing
            // else in this class reads these two fields.
            scale=sizeValue/bitmaps[0].getHeight();
            heightScale=scale;


            pointsArray[countToDraw * 4 + 0] = pointX;
            pointsArray[countToDraw * 4 + 1] = pointY;
            pointsArray[countToDraw * 4 + 2] = width;
            pointsArray[countToDraw * 4 + 3] = color;

            indexArray[countToDraw] = (float) frameIndex + 1.0f;
            rotationArray[countToDraw] =(float) -angle1;
            countToDraw ++;
        }

        canvas.applyMatrix(new float[]{color2, color3, color4, color5});

        int pointSize = 4 * countToDraw;
        FloatBuffer pointBuffer = FloatBuffers.allocate(pointSize);
        FloatBuffer indexBuffer = FloatBuffers.allocate(countToDraw);
        FloatBuffer offsetBuffer = FloatBuffers.allocate(countToDraw);
        pointBuffer.position(0);
        indexBuffer.position(0);
        offsetBuffer.position(0);
        pointBuffer.put(pointsArray, 0, pointSize);
        indexBuffer.put(indexArray, 0, countToDraw);
        offsetBuffer.put(rotationArray, 0, countToDraw);
        if(needSave){
            canvas.setColor(alpha / 255.0f);
        }

        canvas.drawBlended(pointBuffer,indexBuffer,offsetBuffer,needSave);

        pointBuffer.clear();
        indexBuffer.clear();
        offsetBuffer.clear();
    }

    /**
     * Batches paths start through end into a single drawBlended call, so all of them share one
     * upload of the points and colour.
     */
    public void drawPaths(final RenderCanvas canvas,final List<SerPath> serPaths,int start,int end,final RectF rect,float zoom){

        //每次渲染之前。先分配空间
        int countSize=0;

        // The range is inclusive at both ends; the total point count sizes the shared arrays once
        // for all paths.
        for(int i=start;i<=end;i++)
        {
            countSize+=serPaths.get(i).getDrawPoints().size();
        }

        float color2 = ((float) (color & 0xff)) / 255f;
        float color3 = ((float) ((color >> 8) & 0xff)) / 255f;
        float color4 = ((float) ((color >> 16) & 0xff)) / 255f;
        float color5 = ((float) (color >>> 24)) / 255f  ;

        float width;

        float centerX;
        float centerY;

        float[] pointsArray = new float[4 * countSize];
        float[] indexArray = new float[countSize];
        float[] rotationArray = new float[countSize];

        int countToDraw = 0;


        // countToDraw carries across paths, so each path's sprites append after the previous
        // path's.
        for(int index_s=start;index_s<=end;index_s++) {
            SerPath shape = serPaths.get(index_s);
            List<SerPoint> listInput_s = new ArrayList<>(serPaths.get(index_s).getDrawPoints());


            // Each path gets its own centre; this lookup sits outside the try, so a path with no
            // points and no downPoint throws out of the method.
            if (shape.downPoint == null) {
                centerX = serPaths.get(index_s).getDrawPoints().get(0).x;
                centerY = serPaths.get(index_s).getDrawPoints().get(0).y;
            } else {
                centerX = shape.downPoint.x;
                centerY = shape.downPoint.y;
            }



            // An exception keeps the sprites already gathered for this path and moves on to the
            // next path.
            try {
                canvas.moveTo(0, 0);


                int pointListSize = listInput_s.size();

                // Textures are uploaded again for every path in the range.
                canvas.uploadBitmaps(getTextures());



                RectF checkRect = shape.getCheckRectF(rect, true);

                this.brush.getScale();

                for (int i = 0; i < pointListSize; i++) {
                    SerPoint currentPoint = listInput_s.get(i);
                    if (currentPoint.getStatusFlag() == 1)
                        continue;

                    if (rect != null && !rect.isEmpty() && !checkRect.contains(currentPoint.x, currentPoint.y)) {
                        continue;
                    }

                    angle = (float) (currentPoint.orientation * 180 / pi);

                    float pointX = currentPoint.x;
                    float pointY = currentPoint.y;

                    width = this.brush.getBaseWidth(currentPoint.pressure, currentPoint.tilt)* zoom;

                    int angle1 = computeAngle(pointX, pointY, new PointF(centerX, centerY));

                    float color = pressureScale(currentPoint.pressure);


                    int frameIndex = frameIndex(angle1);


                    pointsArray[countToDraw * 4 + 0] = pointX;
                    pointsArray[countToDraw * 4 + 1] = pointY;
                    pointsArray[countToDraw * 4 + 2] = width;
                    pointsArray[countToDraw * 4 + 3] = color;

                    indexArray[countToDraw] = (float) frameIndex + 1.0f;
                    rotationArray[countToDraw] = (float) -angle1;
                    countToDraw++;
                }
            } catch (Exception e) {
                // Skip the rest of this path and continue with the next one.
            }

        }

        canvas.applyMatrix(new float[]{color2, color3, color4, color5});
        // Here a global redraw flag, not a parameter, decides whether prop alpha is applied.
        if (TileManager.forceRedraw) {
            canvas.setColor(alpha / 255.0f);
        }

        int pointSize = 4 * countToDraw;
        FloatBuffer pointBuffer = FloatBuffers.allocate(pointSize);
        FloatBuffer indexBuffer = FloatBuffers.allocate(countToDraw);
        FloatBuffer offsetBuffer = FloatBuffers.allocate(countToDraw);
        pointBuffer.position(0);
        indexBuffer.position(0);
        offsetBuffer.position(0);
        pointBuffer.put(pointsArray, 0, pointSize);
        indexBuffer.put(indexArray, 0, countToDraw);
        offsetBuffer.put(rotationArray, 0, countToDraw);

        // Always passes false as the last argument, unlike draw and drawPoints, which forward
        // needSave.
        canvas.drawBlended(pointBuffer,indexBuffer,offsetBuffer,false);

        pointBuffer.clear();
        indexBuffer.clear();
        offsetBuffer.clear();
    }
}
