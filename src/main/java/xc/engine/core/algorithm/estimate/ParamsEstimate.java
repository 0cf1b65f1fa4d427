/*
 * Small mutable holder for three integer estimate settings, with chainable setters and a set
 * method that copies another instance.
 */
package xc.engine.core.algorithm.estimate;

public class ParamsEstimate {

  private int miniTrace;
  private int historyCount;
  /**
   * Defaults to 37 when the no-argument constructor is used; the other two fields then stay 0.
   */
  private int time = 37;

  public ParamsEstimate() {
  }

  public ParamsEstimate(int time, int historyCount, int miniTraceCount) {
    this.historyCount = historyCount;
    this.time = time;
    this.miniTrace = miniTraceCount;
  }

  /**
   * Copies all three values from p and returns this, so calls can be chained.
   */
  public ParamsEstimate set(ParamsEstimate p) {
    this.historyCount = p.historyCount;
    this.time = p.time;
    this.miniTrace = p.miniTrace;
    return this;
  }

  public int getMiniTrace() {
    return miniTrace;
  }

  public int getHistoryCount() {
    return historyCount;
  }

  public int getTime() {
    return time;
  }

  public ParamsEstimate setTime(int time) {
    this.time = time;
    return this;
  }
}
