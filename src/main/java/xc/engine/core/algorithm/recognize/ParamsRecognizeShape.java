/*
 * Holds three recognition tuning values, which are read through getters and can be copied in bulk
 * by set. The defaults are 850 for timeLot, 17 for distanceOffset and 51 for miniLineLength.
 */
package xc.engine.core.algorithm.recognize;

public class ParamsRecognizeShape
{
  private float distanceOffset;
  private float miniLineLength;
  private int timeLot;
    
  public ParamsRecognizeShape()
  {
    timeLot = 850;
    miniLineLength = 51.0F;
    distanceOffset = 17.0F;
  }
  
  /**
   * The argument order is timeLot, distanceOffset, miniLineLength, which is not the field order.
   */
  public ParamsRecognizeShape(int timeLot, float distanceOffset, float miniLineLength)
  {
    this.timeLot = timeLot;
    this.distanceOffset = distanceOffset;
    this.miniLineLength = miniLineLength;
  }
  
  /**
   * Copies all three values from the argument and returns this, so calls can be chained.
   */
  public ParamsRecognizeShape set(ParamsRecognizeShape parameters)
  {
    this.timeLot = parameters.timeLot;
    this.distanceOffset = parameters.distanceOffset;
    this.miniLineLength = parameters.miniLineLength;
    return this;
  }
  
  public int getTimeLot()
  {
    return this.timeLot;
  }
  
  public float getDistanceOffset()
  {
    return this.distanceOffset;
  }
  
  public float getMiniLineLength()
  {
    return this.miniLineLength;
  }
}
