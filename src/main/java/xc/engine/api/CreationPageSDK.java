/*
 * Holds process-wide SDK state. init stores the application, loads PDFBox resources, creates a
 * main-thread Handler and a single-thread executor, and records whether the lower super-lite point
 * limit applies. A Context can be given a token object, and TokenProxy posts Runnables to the main
 * Handler tagged with that token, so clearHandler can drop all of a context's pending work at
 * once. Posted work is wrapped so it is skipped once its Context has been collected. sHandler and
 * sExecutorService stay null until init runs.
 */
package xc.engine.api;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import xc.engine.api.listener.DrawErrorCallback;
import xc.engine.core.algorithm.AlgorithmNative;

public class CreationPageSDK {
    public static final String PAGE_POINT_LIMIT = "singe page points over limit";

    public static final String ALL_POINT_LIMIT = "all pages points over limit";

    public static final int TOTAL_MAX_POINTS = 20_000_000;

    public static final int MAX_PAGE = 500;

    public static final int PAD_PAGE_MAX = 500;

    public static final int TEXT_COLOR_LIGHT = Color.BLACK;

    public static final int TEXT_COLOR_DARK = Color.WHITE;

    public static final int EXPORT_SIZE = 1440;

    public static final int A4_WIDTH = 755;

    public static final int A4_HEIGHT = 1156;

    public static final int EXPORT_SIZE_UPPER_LIMIT = 7000;

    public static final int EXPORT_SIZE_UPPER_LIMIT_LITE = 6000;

    public static final float TEXT_SIZE = 34;

    public static final int TEXT_MAX_COUNT = 100;

    public static final int REDRAW_POOL_SIZE = 2;

    /**
     * 28 * 1024 * 1024 = 29,360,128 bytes.
     */
    public static final int BITMAP_MAX_BYTE_COUNT = 28 * 1024 * 1024;

    public static float sOffX = 0;

    public static DrawErrorCallback sErrorCallback;

    public static ThreadPoolExecutor sExecutorService;

    public static Handler sHandler;

    /**
     * Weak keys let a Context be collected without a call to removeToken. A context that never had
     * setToken called has no token.
     */
    private static final Map<Context, Object> sTokenMap = new WeakHashMap<>();

    public static Application sApplication;

    private static boolean sIsSuperLite;

    public static void init(Application app, boolean isSuperLite) {
        sApplication = app;
        PDFBoxResourceLoader.init(app);
        sHandler = new Handler(Looper.getMainLooper());
        sIsSuperLite = isSuperLite;
        // With one core thread, one maximum thread and an unbounded queue, tasks run one at a time
        // in submission order on PDFActionThread.
        sExecutorService = new ThreadPoolExecutor(
                1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                (runnable) -> new Thread(runnable, "PDFActionThread")
        );
    }

    public static int getMaxPoints() {
        // Reads the flag set by init. Before init the flag is false, so the result is 500,000.
        return sIsSuperLite ? 200_000 : 500_000;
    }

    public static void stopAlgorithmEngine() {
        AlgorithmNative.getInstance().onStop();
    }

    public static void setToken(Context context) {
        if (context == null) {
            return;
        }
        // computeIfAbsent keeps an existing token, so repeated calls for one context leave
        // getToken returning the same object.
        sTokenMap.computeIfAbsent(context, (key) -> new Object());
    }

    public static Object getToken(Context context) {
        if (context == null) return null;
        return sTokenMap.getOrDefault(context, null);
    }

    public static void removeToken(Context context) {
        if (context == null) {
            return;
        }
        sTokenMap.remove(context);
    }

    /**
     * Removes every callback and message posted with this token, which cancels all TokenProxy
     * posts made for that context together.
     */
    public static void clearHandler(Object token) {
        Handler handler = sHandler;
        if (handler == null || token == null) return;
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * The proxy captures the context's token when it is built, so setToken must come first for
     * posts to be tagged. Otherwise the token is null and clearHandler cannot reach those posts.
     */
    public static TokenProxy with(Context context) {
        return new TokenProxy(context, sHandler);
    }

    public static class TokenProxy {
        /**
         * Maps each caller's Runnable to the wrappers made for it, so removeCallbacks can find
         * what was actually posted. Weak keys and weak values let both be collected.
         */
        private static final Map<Runnable, List<WeakReference<Runnable>>> sWrappers = new WeakHashMap<>();

        private final Handler mHandler;

        private final WeakReference<Context> mContextRef;

        private final Object mToken;

        public TokenProxy(Context context, Handler handler) {
            mContextRef = new WeakReference<>(context);
            mHandler = handler;
            mToken = getToken(context);
        }

        public void postDelayed(Runnable runnable, long delay) {
            // Posts are dropped once the context has been collected.
            if(mContextRef.get() == null) return;
            mHandler.postDelayed(wrapRunnable(runnable), mToken, delay);
        }

        public void post(Runnable runnable) {
            postDelayed(runnable, 0);
        }

        public void removeCallbacks(Runnable runnable) {
            if(mContextRef.get() == null) return;
            // Removes the runnable itself first, then each wrapper still alive, since the Handler
            // queue holds the wrappers rather than the caller's object.
            mHandler.removeCallbacks(runnable, mToken);
            synchronized (sWrappers) {
                List<WeakReference<Runnable>> wrappers = sWrappers.remove(runnable);
                // The map entry is gone after this either way, so a second call for the same
                // runnable removes only the raw runnable.
                if (wrappers == null) return;
                for (WeakReference<Runnable> ref : wrappers) {
                    Runnable wrapped = ref.get();
                    if (wrapped != null) mHandler.removeCallbacks(wrapped, mToken);
                }
            }
        }

        private Runnable wrapRunnable(Runnable runnable) {
            // The check runs when the task executes, so work posted before the context was
            // collected is skipped as well.
            Runnable wrapped = () -> {
                if(mContextRef.get() == null){
                    return;
                }
                runnable.run();
            };
            synchronized (sWrappers) {
                List<WeakReference<Runnable>> wrappers = sWrappers.computeIfAbsent(runnable, (key) -> new ArrayList<>());
                // Prunes wrappers that have been collected before adding the new one, so repeated
                // posts of one runnable do not keep growing its list.
                wrappers.removeIf((ref) -> ref.get() == null);
                wrappers.add(new WeakReference<>(wrapped));
            }
            return wrapped;
        }
    }
}
