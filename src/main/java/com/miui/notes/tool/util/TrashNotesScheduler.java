/*
 * Runs NoteStore.hideExpiredTrashNotes on a repeating timer. A dedicated HandlerThread fires three
 * seconds after schedule and then once a day, and each firing starts a short-lived thread for the
 * work, so the handler thread only keeps time. cancel removes the pending firing but leaves the
 * handler thread running.
 */
package com.miui.notes.tool.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.miui.notes.store.NoteStore;

import java.util.concurrent.TimeUnit;

public class TrashNotesScheduler {
    private static final long START_DELAY_TIME = 3000L;
    private static final long PERIODIC_SCHEDULE_TIME = TimeUnit.DAYS.toMillis(1);

    private final Context mContext;
    private final Handler mBackgroundHandler;
    private Runnable mRunnable;


    public TrashNotesScheduler(Context context) {
        mContext = context;
        HandlerThread workThread = new HandlerThread("TrashNotesScheduler");
        workThread.start();

        mBackgroundHandler = new Handler(workThread.getLooper());
    }

    public void schedule() {
        mRunnable = new Runnable() {
            @Override
            public void run() {

                new Thread(() -> {
                    try {
                        NoteStore.hideExpiredTrashNotes(mContext);
                    } catch (Exception e) {
                        Log.e("TrashNotesScheduler", "error in schedule ", e);
                    }
                }).start();
                // Reposting itself after each run creates the daily repeat; since cancel removes
                // this same Runnable, cancelling ends the chain.
                mBackgroundHandler.postDelayed(this, PERIODIC_SCHEDULE_TIME);

            }
        };
        mBackgroundHandler.postDelayed(mRunnable, START_DELAY_TIME);
    }

    public void cancel() {
        if (mRunnable != null) {
            mBackgroundHandler.removeCallbacks(mRunnable);
        }
    }
}
