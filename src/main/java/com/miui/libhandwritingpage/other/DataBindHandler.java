/*
 * Runs page data work for a PageAdapter on one background HandlerThread, so load, bind, unbind,
 * undo and redo tasks for all pages execute one at a time in queue order. Callers queue tasks with
 * the add methods; each message carries a page key in what and a task code in arg1, and
 * handleMessage dispatches on arg1. A page's data moves between an in-memory engine form and a
 * file on disk: unBind writes it out and sets serialized, and bind reads it back and clears the
 * flag, with callers in this class holding the page's lock. Outcomes reach the adapter through its
 * onLoadFinish, onTaskFinish, onUndoFinish, onRedoFinish and onPageSizeChanged callbacks.
 */
package com.miui.libhandwritingpage.other;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.miui.libhandwritingpage.adapter.PageAdapter;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.view.PageItemView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.ICreationEngine;
import xc.engine.api.PenEngine;
import xc.engine.data.PathInfo;
import xc.engine.operate.edit.select.onSelectStepChangedListener;
import xc.engine.utils.FileUtil;
import xc.engine.utils.PageSizeConfig;

public class DataBindHandler implements Handler.Callback {
    private static final String TAG = DataBindHandler.class.getSimpleName();
    private final PageAdapter adapter;
    private final HandlerThread thread;
    private final Handler handler;
    /**
     * Task codes travel in arg1; undo, redo and wait-idle tasks also reuse their code as what.
     */
    private static final int WHAT_LOAD = 0x01;
    private static final int WHAT_BIND = 0x02;
    private static final int WHAT_UNBIND = 0x03;
    private static final int WHAT_UNDO = 0x04;
    private static final int WHAT_REDO = 0x05;
    private static final int WHAT_UNBIND_ENGINE = 0x06;
    private static final int WHAT_WAIT_IDLE = 0x07;

    public DataBindHandler(PageAdapter adapter) {
        this.adapter = adapter;
        thread = new HandlerThread("");
        thread.start();
        // The handler uses this thread's looper with this object as callback, so every do method
        // runs on that single thread, one message after another.
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * Drops every pending task, because a null token matches all messages, then stops the looper
     * once the messages already due have run; exceptions here are ignored.
     */
    public void quitLooper() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quitSafely();
            }
            thread.quitSafely();
        } catch (Exception e) {
        }
    }

    /**
     * what is pageKey(page, 0) here. Bind uses offset 100, unbind 200 and engine unbind 400, each
     * turned by pageKey into a code that no other page shares.
     */
    public void addLoadTask(PageItemView itemView, PageItemData itemData) {
        // For page 2 the load key is 2*5+0 = 10, and that page's bind, unbind and engine-unbind
        // keys are 11, 12 and 14.
        handler.obtainMessage(pageKey(itemData.getPageIndex(), 0), WHAT_LOAD, -1, new BindMessage(itemView, itemData)).sendToTarget();
    }

    /**
     * Each page owns five consecutive codes; offsets 0, 100, 200, 300 and 400 pick slots 0 to 4
     * within them.
     */
    private static int pageKey(int pageIndex, int offset) {
        return pageIndex * 5 + offset / 100;
    }

    public void addUnBindEngineDataTask(PageItemView itemView, PageItemData itemData) {
        // Keeping the view tagged with this data means a bind of this view that finishes later can
        // still report true to the adapter.
        itemView.setTag(itemData);
        Message msg = handler.obtainMessage(pageKey(itemData.getPageIndex(), 400), WHAT_UNBIND_ENGINE, -1, new BindMessage(itemView, itemData));
        // Pending binds (slot 1) and slot 3 messages for this page are dropped so they cannot run
        // after the engine data is taken off the view; load and unbind messages stay queued.
        handler.removeMessages(pageKey(itemData.getPageIndex(), 300));
        handler.removeMessages(pageKey(itemData.getPageIndex(), 100));
        msg.sendToTarget();
    }

    public void addBindTask(PageItemView itemView, PageItemData itemData) {
        // The tag records which page the view should show; doBind compares it with the data once
        // its work is done.
        itemView.setTag(itemData);
        Message msg = handler.obtainMessage(pageKey(itemData.getPageIndex(), 100), WHAT_BIND, -1, new BindMessage(itemView, itemData));
        handler.removeMessages(pageKey(itemData.getPageIndex(), 300));
        // Removing the older pending bind for the page means only the newest bind runs; the new
        // message is obtained but not yet queued, so the remove calls cannot drop it.
        handler.removeMessages(pageKey(itemData.getPageIndex(), 100));
        msg.sendToTarget();
    }

    public void addUnBindTask(PageItemView itemView, PageItemData itemData) {
        // Clearing the tag makes any bind of this view that finishes later report false to the
        // adapter.
        itemView.setTag(null);
        // No view is carried, so doUnBind only writes the data out and skips the view's unBind.
        Message msg = handler.obtainMessage(pageKey(itemData.getPageIndex(), 200), WHAT_UNBIND, -1, new BindMessage(null, itemData));
        handler.removeMessages(pageKey(itemData.getPageIndex(), 300));
        handler.removeMessages(pageKey(itemData.getPageIndex(), 100));
        msg.sendToTarget();
    }

    public void addUndoTask(PageItemData itemData) {
        // Undo, redo and wait-idle codes 4, 5 and 7 never equal a slot 1 or slot 3 key (5k+1 or
        // 5k+3), so the remove calls in the add methods do not drop these tasks.
        handler.obtainMessage(WHAT_UNDO, WHAT_UNDO, -1, new BindMessage(null, itemData)).sendToTarget();
    }
    public void addRedoTask(PageItemData itemData) {
        handler.obtainMessage(WHAT_REDO, WHAT_REDO, -1, new BindMessage(null, itemData)).sendToTarget();
    }
    public void addWaitIdleTask(Runnable runnable) {
        // All messages go to one queue with no delay, so the runnable runs only after every task
        // queued before it has finished.
        handler.obtainMessage(WHAT_WAIT_IDLE, WHAT_WAIT_IDLE, -1, runnable).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatch reads arg1 because what holds the page key; an unknown code returns false,
        // letting the Handler fall back to its own handleMessage.
        switch (msg.arg1) {
            case WHAT_LOAD:
                doLoad((BindMessage) msg.obj);
                break;
            case WHAT_BIND:
                doBind((BindMessage) msg.obj);
                break;
            case WHAT_UNBIND:
                doUnBind((BindMessage) msg.obj);
                break;
            case WHAT_UNBIND_ENGINE:
                doUnBindEngineData((BindMessage) msg.obj);
                break;
            case WHAT_UNDO:
                doUndo((BindMessage) msg.obj);
                break;
            case WHAT_REDO:
                doRedo((BindMessage) msg.obj);
                break;
            case WHAT_WAIT_IDLE:
                doWaitIdleTask((Runnable) msg.obj);
                break;
            default:
                return false;
        }
        return true;
    }

    private void doUnBindEngineData(BindMessage loaded) {
        // The lock is held across the check, the capture and doUnBind; doUnBind takes the same
        // lock again, which Java allows for the thread that already owns it.
        synchronized (loaded.itemData.lock) {
            // Nothing to capture when the page never loaded or its data is already on disk.
            if (!loaded.itemData.hadLoad || loaded.itemData.serialized) {
                return;
            }
            // Engine data is taken from the view and marked as in memory, so the unBind inside
            // doUnBind writes it to the file.
            loaded.itemData.engineData = loaded.itemView.unBindEngineData();
            loaded.itemData.serialized = false;
            doUnBind(loaded);
        }
    }

    private void doLoad(BindMessage bindMessage) {
        if (!bindMessage.itemData.hadLoad) {
            bindMessage.itemData.hadLoad = false;
            // The latch blocks this thread until the view's load callback fires, so tasks queued
            // later see hadLoad and engineData set; if interrupted, the stack trace is printed and
            // the page is still marked loaded.
            CountDownLatch latch = new CountDownLatch(1);
            bindMessage.itemView.load(bindMessage.itemData.filePath, bindMessage.itemData, bindMessage.itemView, finished -> {
                latch.countDown();
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            bindMessage.itemData.hadLoad = true;
            bindMessage.itemData.engineData = bindMessage.itemView.unBindEngineData();
            bindMessage.itemData.serialized = false;
            adapter.onLoadFinish(bindMessage.itemView, bindMessage.itemData);
        } else {
            // An already loaded page only needs its data restored from disk, which doBind does.
            doBind(bindMessage);
        }
    }

    private void doBind(BindMessage bindMessage) {
        synchronized (bindMessage.itemData.lock) {
            bind(bindMessage.itemData);
        }
        Object tag = bindMessage.itemView.getTag();
        // The adapter gets true only when the view is still tagged with this data and the page has
        // loaded; a view unbound or tagged with another page since then yields false.
        boolean bindSuccess = tag != bindMessage.itemData;
        adapter.onTaskFinish(bindMessage.itemView, bindMessage.itemData, !bindSuccess && bindMessage.itemData.hadLoad);
    }

    private void doUnBind(BindMessage bindMessage) {
        synchronized (bindMessage.itemData.lock) {
            unBind(bindMessage.itemData);
        }
        // The view is null for tasks from addUnBindTask, so only the data is written out.
        if (bindMessage == null || bindMessage.itemView == null) {
            return;
        }
        bindMessage.itemView.unBind();
    }

    private void doUndo(BindMessage bindMessage) {
        // Any exception from undo is swallowed, and onUndoFinish is still called afterwards.
        try {
            undo(bindMessage);
        } catch (Exception e) {
        }
        adapter.onUndoFinish();
    }

    private void undo(BindMessage bindMessage) {
        // The page data must be back in memory before it is handed to the temporary engine below.
        synchronized (bindMessage.itemData.lock) {
            bind(bindMessage.itemData);
        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        // A separate engine, tied to no view, replays the page's paths to apply one step and is
        // released in finally.
        ICreationEngine engine = PenEngine.createEngine(CreationPageSDK.sApplication, null, null);
        try {
            engine.getCanvasOperator().setVisibleSize(1000, 1000);
            engine.resetCache();
            // The future completes on a level-1 step change; page size changes are passed on to
            // the adapter.
            engine.getSelectOperator().setOnSelectStepChangedListener(new onSelectStepChangedListener() {
                @Override
                public void onStepChanged(int levelId, int orientation, boolean isRedo) {
                    if (levelId == 1) {
                        future.complete(null);
                    }
                }

                @Override
                public void onPageSizeChanged(PageSizeConfig pageSizeConfig) {
                    Log.d(TAG, "onPageSizeChanged  " + pageSizeConfig);
                    adapter.onPageSizeChanged(pageSizeConfig);
                }
            });
            engine.getDataAccess().loadPathInfo(bindMessage.itemData.engineData, bindMessage.itemData.redoList, bindMessage.itemData.undoList, bindMessage.itemData.getPageIndex());
            engine.getSelectOperator().cancelSelect(false);
            engine.getStepManager().undo();
            try {
                // Waits at most three seconds; on timeout or error the code goes on and copies
                // whatever state the engine holds.
                future.get(3, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            engine.getSelectOperator().setOnSelectStepChangedListener(null);
            // The engine's resulting paths and step lists replace the page's own, and the page is
            // then written back to disk.
            PathInfo currentPathInfo = engine.getDataAccess().getCurrentPathInfo();
            bindMessage.itemData.engineData.resetData(currentPathInfo);
            bindMessage.itemData.resetStep(engine.getDataAccess().getRedoList(), engine.getDataAccess().getUndoList());
            synchronized (bindMessage.itemData.lock) {
                unBind(bindMessage.itemData);
            }
        } finally {
            engine.release();
        }
    }

    private void doRedo(BindMessage bindMessage) {
        try {
            redo(bindMessage);
        } catch (Exception e) {
        }
        // Called even when redo threw.
        adapter.onRedoFinish();
    }


    private void redo(BindMessage bindMessage) {
        synchronized (bindMessage.itemData.lock) {
            bind(bindMessage.itemData);
        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        ICreationEngine engine = PenEngine.createEngine(CreationPageSDK.sApplication, null, null);
        try {
            engine.getCanvasOperator().setVisibleSize(1000, 1000);
            engine.resetCache();
            engine.getSelectOperator().setOnSelectStepChangedListener(new onSelectStepChangedListener() {
                @Override
                public void onStepChanged(int levelId, int orientation, boolean isRedo) {
                    if (levelId == 1) {
                        future.complete(null);
                    }
                }

                @Override
                public void onPageSizeChanged(PageSizeConfig pageSizeConfig) {
                    Log.d(TAG, "redo onPageSizeChanged width " + pageSizeConfig);
                    adapter.onPageSizeChanged(pageSizeConfig);
                }
            });
            // Unlike undo, the page index is not passed and the selection is not cancelled before
            // the step.
            engine.getDataAccess().loadPathInfo(bindMessage.itemData.engineData, bindMessage.itemData.redoList, bindMessage.itemData.undoList);
            engine.getStepManager().redo();
            try {
                future.get(3, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            engine.getSelectOperator().setOnSelectStepChangedListener(null);
            PathInfo currentPathInfo = engine.getDataAccess().getCurrentPathInfo();
            bindMessage.itemData.engineData.resetData(currentPathInfo);
            bindMessage.itemData.resetStep(engine.getDataAccess().getRedoList(), engine.getDataAccess().getUndoList());
            synchronized (bindMessage.itemData.lock) {
                unBind(bindMessage.itemData);
            }
        } finally {
            engine.release();
        }
    }

    private void doWaitIdleTask(Runnable runnable) {
        runnable.run();
        Log.i(TAG, "doWaitIdleTask: finish !");
    }

    /**
     * Pairs the view and page data of one task; the view is null for unbind, undo and redo tasks.
     */
    public static class BindMessage {
        PageItemView itemView;
        PageItemData itemData;

        private BindMessage(PageItemView itemView, PageItemData itemData) {
            this.itemView = itemView;
            this.itemData = itemData;
        }
    }

    /**
     * The file path is picked on first use and reused for the page; serialized is cleared only if
     * reading succeeds, so a failed read leaves it set and the next bind tries again.
     */
    public static void bind(PageItemData pageData) {
        if (pageData.serialized) {
            FileInputStream inputStream = null;
            try {
                if (pageData.unbindDataPath == null) {
                    pageData.unbindDataPath = FileUtil.getUnbindDataPath();
                }
                inputStream = new FileInputStream(pageData.unbindDataPath);
                DataInputStream input = new DataInputStream(inputStream);
                // engineData rebuilds itself from the stream, and its result feeds the page's own
                // unSerialize.
                pageData.unSerialize(pageData.engineData.unSerialize(input, pageData.getPageIndex()));
                pageData.serialized = false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeInputStream(inputStream);
            }
        }
    }

    private static void closeInputStream(FileInputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skipped for a page already on disk, so a second call does not rewrite its file; serialized
     * is set only when both engine data and page state were written without an exception.
     */
    public static void unBind(PageItemData pageData) {
        if (!pageData.serialized) {
            FileOutputStream outputStream = null;
            try {
                if (pageData.unbindDataPath == null) {
                    pageData.unbindDataPath = FileUtil.getUnbindDataPath();
                }
                // FileOutputStream replaces whatever the file held from an earlier unbind.
                outputStream = new FileOutputStream(pageData.unbindDataPath);
                DataOutputStream out = new DataOutputStream(outputStream);
                pageData.engineData.serialize(out, pageData.getPageIndex());
                pageData.serialize();
                pageData.serialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeOutputStream(outputStream);
            }
        }
    }

    private static void closeOutputStream(FileOutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
