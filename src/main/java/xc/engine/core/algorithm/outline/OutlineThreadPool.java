/*
 * Provides one shared three-thread executor for outline work, reached through INSTANCE.POOL. The
 * executor is created when the holder class is first used.
 */
package xc.engine.core.algorithm.outline;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OutlineThreadPool {

  public ThreadPoolExecutor mExecutor;

  public OutlineThreadPool() {
    final int CORE_POOL_SIZE = 3;
    final int MAX_POOL_SIZE = 3;
    final int KEEP_ALIVE_TIME = 60;
    // The unbounded queue makes extra tasks wait instead of being rejected, which is what lets
    // OutlineHelper.cancel drain them. Idle threads, core ones included, end after 60 seconds.
    mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new OutlineThreadFactory());
    mExecutor.allowCoreThreadTimeOut(true);
  }

  public static class INSTANCE {
    public static final OutlineThreadPool POOL = new OutlineThreadPool();
  }

  public class OutlineThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r);
      // hashCode here is the factory's own, so all threads made by one factory share the same
      // name.
      thread.setName("Outline-" + hashCode());
      return thread;
    }
  }

}
