/*
 * Mutable pen sample holding position, timestamp t and action code, copied into a MotionPoint
 * before native calls.
 */
package xc.engine.core.algorithm.recognize;

public class RecognizePoint
{
  public int action;
  public float x;
  public float y;
  public long  t;
  
  public RecognizePoint(float x, float y, long t, int action)
  {
    this.x = x;
    this.y = y;
    this.t = t;
    this.action = action;
  }
}
