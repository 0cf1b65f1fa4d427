/*
 * Turns stroke points into pencil-grain samples for a GPU canvas: each visible point becomes a
 * rotated 4 by 8 grid of jittered samples, each carrying position, size, alpha, a texture number
 * and an angle. create returns one shared instance whose static textures are loaded once and whose
 * pen fields are overwritten on every call, so the latest create's settings apply to every holder
 * of the instance. drawPath, drawPoints and drawPaths each fill flat float arrays, copy the filled
 * part into FloatBuffers, set the tint with transformVertices and pass everything to
 * drawBlendedStroke. Texture choice, grain noise and sample angle all derive from each point's
 * offset from the stroke's down point, so redrawing a stroke reproduces the same grain.
 */
package com.dordabex.paintview.pen.render.opengl.pencil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.SineWidth;
import com.dordabex.paintview.pen.render.opengl.RenderCanvas;
import com.dordabex.paintview.pen.render.opengl.utils.FloatBuffers;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.TileManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TiltPencilRenderer {
  /**
   * The single renderer returned by create; every create call resets its pen fields.
   */
  private static TiltPencilRenderer instance;
  /**
   * Number of textures handed to the canvas and the modulus for texture selection; it matches the
   * ten entries of each path array.
   */
  private static int textureCount = 10;
  /**
   * Both bitmap sets are static, so they are decoded once and shared by every create call.
   */
  private static final Bitmap[] ceilBitmaps = new Bitmap[10];
  private static final Bitmap[] tiltBitmaps = new Bitmap[10];
  /**
   * The paths start with a slash, so getResourceAsStream resolves them from the classpath root
   * rather than from this package.
   */
  private static final String[] ceilPaths = {"/assets/penceil4/P01.png", "/assets/penceil4/P02.png", "/assets/penceil4/P03.png", "/assets/penceil4/P04.png", "/assets/penceil4/P05.png", "/assets/penceil4/P06.png", "/assets/penceil4/P07.png", "/assets/penceil4/P08.png", "/assets/penceil4/P09.png", "/assets/penceil4/P10.png"};
  private static final String[] tiltPaths = {"/assets/pencilTiltBig/P01.png", "/assets/pencilTiltBig/P02.png", "/assets/pencilTiltBig/P03.png", "/assets/pencilTiltBig/P04.png", "/assets/pencilTiltBig/P05.png", "/assets/pencilTiltBig/P06.png", "/assets/pencilTiltBig/P07.png", "/assets/pencilTiltBig/P08.png", "/assets/pencilTiltBig/P09.png", "/assets/pencilTiltBig/P10.png"};
  /**
   * Stays true until one pass decodes every image in both sets; drawPoints draws nothing while it
   * is true.
   */
  private static boolean needLoad = true;
  float minSize;
  float sizeRange;
  float scale;
  /**
   * Floor of pressureCurve, so even the lightest touch keeps about 45% opacity before column
   * fading.
   */
  protected float minWidth = 0.453725F;
  protected float pressureScale = 1.0F;
  private Bitmap[] bitmaps = null;
  SineWidth model;
  private float size;
  /**
   * In degrees: the draw methods convert it with / 180 * pi and add it to each point's
   * orientation.
   */
  private float rotateAngle;
  /**
   * Packed colour: the draw methods read red from the low byte, then green, then blue, and alpha
   * from the top byte.
   */
  int color;
  /**
   * Tints the stroke as alpha / 255 when drawing is forced, in place of the colour's own alpha
   * byte.
   */
  float alpha;
  boolean mirror;
  /**
   * Orientation in degrees of the point last processed; overwritten per point and folded into each
   * sample's angle.
   */
  float angle;
  /**
   * Sample size of the point last processed, written into every vertex of that point.
   */
  float strokeWidth;
  float pi = 3.1415927F;

  /**
   * Scales the offset by pi * 100, takes its length, drops the fraction and wraps it to 0..359.
   * For an offset of (1, 0), 314.159 gives 314; for (2, 0), 628 % 360 gives 268.
   */
  private int wrapDistance(float x0, float y0, float x1, float y1) {
    double dx = (x1 - x0) * 3.141592653589793 * 100.0;
    double dy = (y1 - y0) * 3.141592653589793 * 100.0;
    return (int)((long)Math.sqrt(dx * dx + dy * dy) % 360L);
  }

  /**
   * Every three units of distance move to the next texture, cycling: distance 314 gives 104 % 10 =
   * 4. Distances from wrapDistance are never negative, so the result lies in 0..9.
   */
  private int textureIndex(int distance) {
    return Math.abs(distance / 3 % textureCount);
  }

  /**
   * Builds the singleton lazily, loads both bitmap sets under the class lock, then copies the pen
   * settings onto it. needLoad is cleared only when all twenty images decode; after any failure
   * the next create tries again. The second check inside the lock stops a thread that waited there
   * from loading again after another thread has finished.
   */
  public static TiltPencilRenderer create(PenProp penProp, float scale, boolean mirror) {
    if(instance == null) {
      instance = new TiltPencilRenderer();
    }

    if(needLoad) {
      synchronized(TiltPencilRenderer.class) {
        // The && short-circuits: if any ceil image fails, the tilt set is not loaded in this pass.
        if(needLoad && instance.loadBitmaps(ceilBitmaps, ceilPaths) && instance.loadBitmaps(tiltBitmaps, tiltPaths)) {
          needLoad = false;
        }
      }
    }

    // Only the tilt set is handed to the canvas through getBitmapList.
    instance.bitmaps = tiltBitmaps;
    instance.model = new SineWidth(penProp, scale);
    // size is scaled here, while minSize and sizeRange below are taken unscaled.
    instance.size = penProp.getSize() * scale;
    instance.sizeRange = penProp.getMaxSize() - penProp.getMinSize();
    instance.minSize = penProp.getMinSize();
    instance.color = penProp.getColor();
    instance.scale = scale;
    instance.alpha = penProp.getAlpha();
    instance.mirror = mirror;
    instance.rotateAngle = penProp.getRotateAngle();
    return instance;
  }

  /**
   * Tries every slot even after a failure, storing null for images that do not decode, and returns
   * true only if none is null. fileName needs at least as many entries as bitmaps.
   */
  private boolean loadBitmaps(Bitmap[] bitmaps, String[] fileName) {
    boolean loaded = true;

    for(int i = 0; i < bitmaps.length; ++i) {
      bitmaps[i] = this.loadBitmap(fileName[i]);
      if(bitmaps[i] == null) {
        loaded = false;
      }
    }

    return loaded;
  }

  /**
   * Returns null for a null or empty name, for a resource not on the classpath, and when
   * BitmapFactory cannot decode the stream. Once opened, the stream is closed in finally, and
   * errors from close are ignored.
   */
  private Bitmap decodeAsset(String fileName) {
    if(fileName != null && !fileName.equals("")) {
      InputStream open = getClass().getResourceAsStream(fileName);
      if(open == null) {
        return null;
      } else {
        try {
          Bitmap bitmap = BitmapFactory.decodeStream(open);
          return bitmap;
        } finally {
          try {
            open.close();
          } catch (IOException e) {
          }
        }
      }
    } else {
      return null;
    }

  }

  /**
   * Fractional part measured from the floor, so finite input gives [0, 1): 2.75 gives 0.75 and
   * -0.25 gives 0.75.
   */
  double fract(double value) {
    return value - Math.floor(value);
  }

  /**
   * Maps pressure to sample opacity as pressureScale * pressure^0.6, floored at minWidth. With
   * pressureScale 1, pressure 0.5 gives about 0.66, pressure 1 gives 1, and pressure 0.2 (about
   * 0.38) is raised to 0.4537.
   */
  protected float pressureCurve(float pressure) {
    return (float)((double)this.pressureScale * Math.pow((double)pressure, 0.6D) < (double)this.minWidth?(double)this.minWidth:(double)this.pressureScale * Math.pow((double)pressure, 0.6D));
  }

  /**
   * On a null result the decode is tried once more; a second null reaches loadBitmaps as a
   * failure.
   */
  protected Bitmap loadBitmap(String fileName) {
    Bitmap bitmap = decodeAsset(fileName);
    if(bitmap == null) {
      bitmap = decodeAsset(fileName);
    }
    return bitmap;
  }

  /**
   * Copies the first textureCount entries of bitmaps in order; an entry is null where its image
   * failed to decode.
   */
  protected List<Bitmap> getBitmapList() {
    ArrayList ret = new ArrayList();
    for(int i = 0; i < textureCount; ++i) {
      ret.add(bitmaps[i]);
    }

    return ret;
  }

  /**
   * Builds 32 samples for each visible point of path and draws them in one blended call. Points
   * with status flag 1 or outside the checked clip rect are skipped. If building throws, the error
   * is logged and the samples made so far are still drawn. When downPoint is null the path needs
   * at least one draw point, because that lookup runs before the try.
   */
  public void drawPath(RenderCanvas canvas, SerPath path, RectF clip, float textureScale, boolean forceDraw) {
    float downX = 0;
    float downY = 0;

    int pointSize = path.getDrawPoints().size();
    // With color 0xFF0000FF this gives r = 1, g = 0, b = 0, a = 1; the unsigned shift keeps a
    // non-negative for opaque colours.
    float r = (float) (color & 255) / 255;
    float g = (float) (color >> 8 & 255) / 255;
    float b = (float) (color >> 16 & 255) / 255;
    float a = (float) (color >>> 24) / 255;

    // The loop works on a copy, so later changes to the path's list do not alter it.
    ArrayList<SerPoint> copyAll = new ArrayList<>(path.getDrawPoints());

    // The down point anchors distance and noise, tying the grain to the stroke start.
    if (path.downPoint == null) {
      downX = copyAll.get(0).x;
      downY = copyAll.get(0).y;
    } else {
      downX = path.downPoint.x;
      downY = path.downPoint.y;
    }

    // each point is drawn as a 4 x 8 grid of textured samples
    float[] vertex = new float[pointSize * 4 * 32];

    float[] sizeArr = new float[pointSize * 32];
    float[] angleArr = new float[pointSize * 32];
    int bodyIndex = 0;
    try {
      canvas.moveTo(0, 0);

      int len = copyAll.size();
      canvas.uploadBitmapList(getBitmapList());

      model.getScale();
      // Only the first tilt image's height is used, and it cancels out of strokeWidth below.
      float textureScaleH = bitmaps[0].getHeight();

      RectF clipRectScaled = path.getCheckRectF(clip, true);

      for (int k = 0; k < len; ++k) {
        SerPoint p = copyAll.get(k);
        if (p.getStatusFlag() == 1) {
          continue;
        }
        float x = p.x;
        float y = p.y;

        // The rect from getCheckRectF is tested only when clip itself is non-null and non-empty.
        if (clip != null && !clip.isEmpty()
            && !clipRectScaled.contains(p.x, p.y)) {
          continue;
        }
        // Orientation is in radians, so pi / 2 gives 90 degrees. The value is kept in the field.
        angle = p.orientation * 180 / pi;
        // Distance from the down point, wrapped to 0..359, picks the texture and offsets the
        // sample angle.
        int distance = wrapDistance(x, y, downX, downY);
        int textureIndex = textureIndex(distance);

        float width =
            model.getBaseWidth(p.pressure, p.tilt);
        float alpha = pressureCurve(p.pressure);
        // Grid spacing: eight columns span one base width.
        float dsize = width / 8;
        float howMuchToCompensate = dsize / textureScaleH * 1.5f;
        // Reduces to 1.5 * dsize * textureScale because textureScaleH cancels; width 16 gives
        // dsize 2 and strokeWidth 3 * textureScale.
        strokeWidth = howMuchToCompensate * textureScaleH * textureScale;

        // Direction is the point's orientation in radians plus rotateAngle converted from degrees.
        float directionX =
            (float) Math.cos(p.orientation + rotateAngle / 180 * pi);
        float directionY =
            (float) Math.sin(p.orientation + rotateAngle / 180 * pi);

        // Rows j = 0..3 sit at 2, 1, 0 and -1 spacings, and columns i = 0..7 at 4 down to -3
        // spacings, before jitter and rotation.
        for (int j = 0; j < 4; j++) {
          float offsetY = (2 - j) * dsize;
          for (int i = 0; i < 8; i++) {
            float offsetX = (4 - i) * dsize;
            // Offsets from the down point are cut to 0.1 toward zero, so smaller moves give the
            // same noise; i * j * 313 separates cells, though it is 0 in row 0 and column 0.
            float noiseInput =
                (int) ((offsetX + x - downX) * 10) / 10f
                    + (int) ((offsetY + y - downY) * 10) / 10f + i * j * 313;
            float noiseValue = hashNoise(noiseInput);
            // Keeps the first cell's noise in [0, 0.5], so its jitter is never positive.
            if (j == 0 && i == 0 && noiseValue > 0.5) {
              noiseValue -= 0.5;
            }
            double alpha1 = alpha;
            // For the last cell, noise under 0.5 dims it to 70% and removes its jitter.
            if (j == 3 && i == 7 && noiseValue < 0.5) {
              alpha1 *= 0.7f;
              noiseValue = 0.5f;
            }

            // Column fade: i = 0 keeps 20% of alpha and i = 7 keeps 90%, rising 10% per column.
            double alphaAttenuation = (8 - i) * 0.8 / 8;
            alpha1 = alpha1 * (1 - alphaAttenuation);
            // Adds the same jitter, between -0.5 and 0.5 spacings, to both axes, shifting the
            // sample along the grid diagonal.
            offsetX += (noiseValue - 0.5f) * dsize;
            offsetY += (noiseValue - 0.5f) * dsize;

            // 2D rotation of the offset by the direction; at 90 degrees (ox, oy) becomes (-oy,
            // ox).
            float newX = (offsetX * directionX) - (offsetY * directionY);
            float newY = (offsetY * directionX) + (offsetX * directionY);
            // Each sample takes four floats: x, y, size and alpha.
            int offset = bodyIndex * 4;
            vertex[offset++] = newX + x;
            vertex[offset++] = newY + y;
            vertex[offset++] = strokeWidth;
            vertex[offset++] = (float) alpha1;

            // Stores the texture index plus one, so values run 1..10.
            sizeArr[bodyIndex] = textureIndex + 1;

            // Sample angle is the wrapped distance plus the orientation in degrees, negated.
            angleArr[bodyIndex] = -(distance + angle);
            ++bodyIndex;
          }
        }
      }
    } catch (Exception e) {
      Log.e("TiltPencilRenderer", "drawPath could not build the stroke", e);
    }
    // Only the filled part of the arrays is copied; skipped points leave unused tails.
    int vertexB = bodyIndex * 4;

    FloatBuffer vertexBuffer = FloatBuffers.allocate(vertexB);
    FloatBuffer sizeBuffer = FloatBuffers.allocate(bodyIndex);
    FloatBuffer angleBuffer = FloatBuffers.allocate(bodyIndex);


    ((Buffer) vertexBuffer).position(0);
    ((Buffer) sizeBuffer).position(0);
    ((Buffer) angleBuffer).position(0);

    // Copies from position 0; position and clear are called through Buffer so they bind to methods
    // present on every runtime, not to the FloatBuffer overrides added in Java 9.
    vertexBuffer.put(vertex, 0, vertexB);
    sizeBuffer.put(sizeArr, 0, bodyIndex);
    angleBuffer.put(angleArr, 0, bodyIndex);

    // alpha here is the field, since the loop's local is out of scope.
    if (forceDraw)
      canvas.transformVertices(new float[]{r, g, b, alpha / 255f});
    else
      canvas.transformVertices(new float[]{r, g, b, a});
    canvas.drawBlendedStroke(vertexBuffer, sizeBuffer, angleBuffer, forceDraw);

    ((Buffer) vertexBuffer).clear();
    ((Buffer) sizeBuffer).clear();
    ((Buffer) angleBuffer).clear();
  }

  /**
   * Draws only the given points of path with the same 4 by 8 grid as drawPath. It returns without
   * drawing while the bitmaps are not loaded, when points is empty, or when the first point has no
   * serPath. Here distance is measured in coordinates divided by the model scale, and strokeWidth
   * carries no texture scale. Any exception silently ends sample building, and the samples made so
   * far are still drawn.
   */
  public void drawPoints(RenderCanvas canvas, SerPath path, ArrayList<SerPoint> points, RectF clip, boolean forceDraw) {
    if (needLoad) return;
    if (points.size() == 0) return;
    if (points.get(0).serPath == null) return;

    float downX = 0;
    float downY = 0;
    int distance;


    ArrayList<SerPoint> copyAll = new ArrayList<SerPoint>(points);
    int len = copyAll.size();

    float r = (float) (color & 255) / 255;
    float g = (float) (color >> 8 & 255) / 255;
    float b = (float) (color >> 16 & 255) / 255;
    float a = (float) (color >>> 24) / 255;

    float[] vertex = new float[len * 4 * 32];

    float[] sizeArr = new float[len * 32];
    float[] angleArr = new float[len * 32];
    int bodyIndex = 0;
    try {
      canvas.moveTo(0, 0);
      canvas.uploadBitmapList(getBitmapList());


      // Falls back to the path's first draw point, then to the first given point when the path has
      // none.
      PointF downPoint = path.downPoint;
      if (downPoint == null) {
        downPoint = new PointF();
        List<SerPoint> pathPoint = path.getDrawPoints();
        if (pathPoint.size() == 0) {
          downPoint.x = copyAll.get(0).x;
          downPoint.y = copyAll.get(0).y;
        } else {
          downPoint.x = pathPoint.get(0).x;
          downPoint.y = pathPoint.get(0).y;
        }
      }
      downX = downPoint.x;
      downY = downPoint.y;

      float textureScale = model.getScale();
      RectF clipRectScaled = path.getCheckRectF(clip, true);
      for (int k = 0; k < len; ++k) {
        SerPoint p = copyAll.get(k);
        if (p == null) {
          continue;
        }
        if (p.getStatusFlag() == 1) {
          continue;
        }
        float x = p.x;
        float y = p.y;

        if (clip != null && !clip.isEmpty()
            && !clipRectScaled.contains(p.x, p.y)) {
          continue;
        }

        angle = p.orientation * 180 / pi;
        // Dividing by the model scale keeps the texture cycle fixed in unscaled units: at scale 2,
        // a point twice as far away gives the same index.
        distance = wrapDistance(x / textureScale, y / textureScale,
            downX / textureScale, downY / textureScale);
        int j = textureIndex(distance);


        bitmaps[0].getWidth();
        float textureScaleH = bitmaps[0].getHeight();

        float width = model.getBaseWidth(p.pressure, p.tilt);
        float alpha = pressureCurve(p.pressure);
        float dsize = width / 8;
        float howMuchToCompensate = dsize / textureScaleH * 1.5f;
        // Equals 1.5 * dsize.
        strokeWidth = textureScaleH * howMuchToCompensate;


        float cos = (float) Math.cos(p.orientation + rotateAngle / 180 * pi);
        float sin = (float) Math.sin(p.orientation + rotateAngle / 180 * pi);

        int heig = 0;
        int num1 = 8;
        // heig is (int)(8 * 0.5) = 4 rows, and the offsets below reduce to dsize * (2 - row) and
        // dsize * (4 - column), the grid drawPath uses.
        heig = (int) ((double) num1 * 0.5f);

        for (int row = 0; row < heig; ++row) {
          float offsetY = dsize * (float) (0.25f * num1 - row);
          for (int column = 0; column < num1; ++column) {
            float offsetX = dsize * (float) (num1 * 0.5f - column);
            float noiseInput =
                (int) ((offsetX + x - downX) * 10) / 10f
                    + (int) ((offsetY + y - downY) * 10) / 10f + (float) (column * row * 313);
            float noise = hashNoise(noiseInput);
            if (row == 0 && column == 0 && noise > 0.5) {
              noise -= 0.5f;
            }
            double alpha1 = alpha;
            // row == heig - 1 is row 3, the last row.
            if (row == heig - 1 && column == 7 && noise < 0.5) {
              alpha1 *= 0.7f;
              noise = 0.5f;
            }

            double alphaAttenuation = (8 - column) * 0.8 / 8;
            alpha1 = alpha1 * (1 - alphaAttenuation);
            // 0.5 * dsize * (2 * noise - 1) equals (noise - 0.5) * dsize, the jitter drawPath
            // uses.
            offsetX += 0.5f * dsize * (noise * 2 - 1);
            offsetY += 0.5f * dsize * (noise * 2 - 1);

            float newX = (offsetX * cos) - (offsetY * sin);
            float newY = (offsetY * cos) + (offsetX * sin);
            int offset = bodyIndex * 4;
            vertex[offset++] = newX + x;
            vertex[offset++] = newY + y;
            vertex[offset++] = strokeWidth;
            vertex[offset++] = (float) alpha1;

            sizeArr[bodyIndex] = j + 1;
            angleArr[bodyIndex] = -(distance + angle);
            ++bodyIndex;
          }
        }
      }
    } catch (Exception e) {
    }

    int vertexB = bodyIndex * 4;

    FloatBuffer vertexBuffer = FloatBuffers.allocate(vertexB);
    FloatBuffer sizeBuffer = FloatBuffers.allocate(bodyIndex);
    FloatBuffer angleBuffer = FloatBuffers.allocate(bodyIndex);

    ((Buffer) vertexBuffer).position(0);
    ((Buffer) sizeBuffer).position(0);
    ((Buffer) angleBuffer).position(0);
    vertexBuffer.put(vertex, 0, vertexB);
    sizeBuffer.put(sizeArr, 0, bodyIndex);
    angleBuffer.put(angleArr, 0, bodyIndex);

    if (forceDraw)
      canvas.transformVertices(new float[]{r, g, b, alpha / 255f});
    else
      canvas.transformVertices(new float[]{r, g, b, a});

    canvas.drawBlendedStroke(vertexBuffer, sizeBuffer, angleBuffer, forceDraw);
    ((Buffer) vertexBuffer).clear();
    ((Buffer) sizeBuffer).clear();
    ((Buffer) angleBuffer).clear();
  }

  static long lastDrawTime = 0L;

  /**
   * Draws paths startIdx through endIdx inclusive as one batch in a single drawBlendedStroke call,
   * each anchored at its own down point. The arrays are sized from all draw points of those paths.
   * A failure inside one path is logged and the loop moves on to the next, keeping earlier
   * samples.
   */
  public void drawPaths(RenderCanvas canvas, List<SerPath> paths, int startIdx, int endIdx, RectF clip, float textureScale) {

    // Records the start time of the latest batch in a static field.
    lastDrawTime = System.currentTimeMillis();

    int n = 0;
    for (int i = startIdx; i <= endIdx; i++) {
      n += paths.get(i).getDrawPoints().size();
    }
    float r = (float) (color & 255) / 255;
    float g = (float) (color >> 8 & 255) / 255;
    float b = (float) (color >> 16 & 255) / 255;
    float a = (float) (color >>> 24) / 255;

    canvas.uploadBitmapList(getBitmapList());


    float[] vertex = new float[n * 4 * 32];

    float[] sizeArr = new float[n * 32];
    float[] angleArr = new float[n * 32];
    int bodyIndex = 0;
    for (int index = startIdx; index <= endIdx; ++index) {

      SerPath localSerPath = paths.get(index);
      float downX = 0;
      float downY = 0;
      float distance;

      ArrayList<SerPoint> points = new ArrayList<SerPoint>(paths.get(index).getDrawPoints());

      if (localSerPath.downPoint == null) {
        // A path with a null downPoint needs at least one draw point, since this lookup runs
        // outside the try.
        downX = ((SerPoint) localSerPath.getDrawPoints().get(0)).x;
        downY = ((SerPoint) localSerPath.getDrawPoints().get(0)).y;
      } else {
        downX = localSerPath.downPoint.x;
        downY = localSerPath.downPoint.y;
      }
      try {
        canvas.moveTo(0, 0);
        int len = points.size();

        // This local shadows the field and divides the offsets for distance; the textureScale
        // parameter still scales strokeWidth.
        float scale = model.getScale();
        float textureScaleH = bitmaps[0].getHeight();

        RectF clipRectScaled = localSerPath.getCheckRectF(clip, true);
        for (int k = 0; k < len; ++k) {
          SerPoint p = points.get(k);
          if (p.getStatusFlag() == 1) {
            continue;
          }
          float x = p.x;
          float y = p.y;
          if (clip != null && !clip.isEmpty()
              && !clipRectScaled.contains(p.x, p.y)) {
            continue;
          }

          float x0 = (downX - x) / scale;
          float y0 = (downY - y) / scale;
          // Unlike wrapDistance, this length is neither truncated nor wrapped to 360, so it keeps
          // growing along the stroke.
          double dx = x0 * this.pi * 100f;
          double dy = y0 * this.pi * 100f;
          distance = (float) Math.sqrt(dx * dx + dy * dy);

          // Float modulo: distance 314.16 gives 104.72 % 10 = 4.72, cut to index 4.
          int j = (int) Math.abs(distance / 3f % textureCount);

          float width = model.getBaseWidth(p.pressure, p.tilt);
          // Same curve as pressureCurve, written inline.
          double curve = Math.pow(p.pressure, 0.6) * pressureScale;
          if (curve < minWidth) {
            curve = minWidth;
          }
          float alpha = (float) curve;
          float dsize, howMuchToCompensate, offsetX, offsetY;
          float noiseInput, noiseValue;
          double alphaAttenuation;
          double alpha1;

          dsize = width / 8;

          howMuchToCompensate = dsize / textureScaleH * 1.5f;
          strokeWidth = howMuchToCompensate * textureScaleH * textureScale;
          float cos = (float) Math.cos(p.orientation + rotateAngle / 180 * pi);
          float sin = (float) Math.sin(p.orientation + rotateAngle / 180 * pi);
          for (int row = 0; row < 4; ++row) {
            offsetY = dsize * (float) (2 - row);
            for (int column = 0; column < 8; ++column) {
              offsetX = dsize * (float) (4 - column);
              float offsetXInt = (float) ((float) ((int) ((offsetX + x - downX) * 10f)) / 10f);
              float offsetYInt = (float) ((float) ((int) ((offsetY + y - downY) * 10f)) / 10f);
              noiseInput = (offsetXInt + offsetYInt + (float) (column * row * 313));
              noiseValue = this.hashNoise(noiseInput);
              if (row == 0 && column == 0 && noiseValue > 0.5) {
                noiseValue -= 0.5;
              }
              alpha1 = alpha;
              if (row == 3 && column == 7 && noiseValue < 0.5) {
                alpha1 *= 0.7f;
                noiseValue = 0.5f;
              }
              alphaAttenuation = (8 - column) * 0.8 / 8;
              alpha1 = alpha1 * (1 - alphaAttenuation);
              offsetX += (noiseValue - 0.5f) * dsize;
              offsetY += (noiseValue - 0.5f) * dsize;

              int offset = bodyIndex * 4;
              float newX = (offsetX * cos) - (offsetY * sin);
              float newY = (offsetY * cos) + (offsetX * sin);
              vertex[offset++] = newX + x;
              vertex[offset++] = newY + y;
              vertex[offset++] = strokeWidth;
              vertex[offset++] = (float) alpha1;

              sizeArr[bodyIndex] = j + 1;
              // uses this point's orientation angle
              angle = p.orientation * 180 / pi;
              // Uses the unwrapped distance, so angles keep growing along the path instead of
              // cycling every 360.
              angleArr[bodyIndex] = -(angle + distance);
              ++bodyIndex;
            }
          }
        }
      } catch (Exception e) {
        Log.e("TiltPencilRenderer", "drawPaths could not build the stroke", e);
      }
    }

    int vertexB = bodyIndex * 4;

    FloatBuffer vertexBuffer = FloatBuffers.allocate(vertexB);
    FloatBuffer sizeBuffer = FloatBuffers.allocate(bodyIndex);
    FloatBuffer angleBuffer = FloatBuffers.allocate(bodyIndex);

    ((Buffer) vertexBuffer).position(0);
    ((Buffer) sizeBuffer).position(0);
    ((Buffer) angleBuffer).position(0);
    vertexBuffer.put(vertex, 0, vertexB);
    sizeBuffer.put(sizeArr, 0, bodyIndex);
    angleBuffer.put(angleArr, 0, bodyIndex);

    // The alpha read here is the field; TileManager.forceRedraw chooses between it over 255 and
    // the colour's alpha byte, and the draw call always passes true.
    if (TileManager.forceRedraw)
      canvas.transformVertices(new float[]{r, g, b, alpha / 255f});
    else
      canvas.transformVertices(new float[]{r, g, b, a});
    canvas.drawBlendedStroke(vertexBuffer, sizeBuffer, angleBuffer, true);
    ((Buffer) vertexBuffer).clear();
    ((Buffer) sizeBuffer).clear();
    ((Buffer) angleBuffer).clear();

  }

  // pseudo-random value in [0, 1) derived from the input
  float hashNoise(float input) {
    // Deterministic, so the same quantised offsets give the same grain on every redraw, while the
    // large multiplier makes inputs 0.1 apart land far apart.
    return (float) fract(Math.sin((double) input) * 43758.5453123D);
  }
}
