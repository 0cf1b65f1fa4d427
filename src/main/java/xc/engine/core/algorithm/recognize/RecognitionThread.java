/*
 * Runs a given Runnable on its own thread and also drives the native recognizer. Construction
 * passes the context to the AlgorithmNative singleton and registers a load listener. syncRecognize
 * then runs one full recognition pass, but only after that listener has reported success. Every
 * native call is keyed by the calling thread's id.
 */
package xc.engine.core.algorithm.recognize;

import android.content.Context;

import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;
import com.xiaomi.android.bsp.ui.pen.algorithm.recognizelib.sdk.RecognizeListener;

import java.util.ArrayList;
import java.util.List;

import xc.engine.core.algorithm.AlgorithmNative;

public class RecognitionThread extends Thread
{
  private final String TAG = getClass().getSimpleName();

  /**
   * Set by the listener callbacks and read by syncRecognize, so it is volatile. It stays false
   * until onSuccess fires.
   */
  private volatile boolean isLoad = false;
  
  public RecognitionThread(Runnable target, Context context)
  {
    super(target);
    AlgorithmNative.getInstance().setContent(context);
    createEditor();
  }
  
  @Override
  public void run()
  {
    super.run();
  }
  
  public void createEditor()
  {
    // The listener is registered under the id of the thread that calls this method. When called
    // from the constructor, that is the creating thread, not this one.
    AlgorithmNative.getInstance().setRecognizeEngineListener(Thread.currentThread().getId(), new RecognizeListener()
    {  
      @Override
      public void onError(long threadId, int error) 
      {  
        RecognitionThread.this.isLoad = false;
      }  
      
      @Override
      public void onSuccess(long threadId)
      {  
        RecognitionThread.this.isLoad = true;
      }  
    });
  }

  public String syncRecognize(ArrayList<RecognizePoint> recognizePoints)
  {
    long threadId = Thread.currentThread().getId();
    String result = null;
    // Returns null without touching the engine until it has loaded. Otherwise the content is read
    // only after awaitIdle returns, and it is cleared before the engine closes.
    if (isLoad)
    {
      AlgorithmNative.getInstance().openEngine(threadId);
      addPoints(recognizePoints, threadId);
      AlgorithmNative.getInstance().recognizePage(threadId);
      AlgorithmNative.getInstance().awaitIdle(threadId);
      result = AlgorithmNative.getInstance().getRecognizeContent(threadId);
      AlgorithmNative.getInstance().clearRecognizeContent(threadId);
      AlgorithmNative.getInstance().closeEngine(threadId);
    }
    return result;
  }
  
  public int[] addPoints(List<RecognizePoint> recognizePoints, long threadId)
  {
    int poiintCount = recognizePoints.size();
    // Empty input returns null. Otherwise each point's x, y, t and action are copied into a
    // MotionPoint in list order.
    if (poiintCount <= 0)
    {
      return null;
    }
    
    List<MotionPoint> motionPoints = new ArrayList<MotionPoint>();
    for (int i = 0; i < poiintCount; i++)
    {
      motionPoints.add(new MotionPoint(recognizePoints.get(i).x, recognizePoints.get(i).y, recognizePoints.get(i).t,
        recognizePoints.get(i).action));
    }
    return AlgorithmNative.getInstance().addRecognizePoints(threadId, motionPoints);
  }
}
