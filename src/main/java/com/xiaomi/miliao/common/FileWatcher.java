/*
 * Polls one file's last-modified time on a Timer thread and calls the subclass's onFileChanged
 * whenever that time differs from the last one seen. addFileToWatch must have set the file before
 * start, either directly or through a file-taking constructor, because the timer task reads that
 * field. start cancels any earlier timer first, so repeated starts leave one polling timer.
 */
package com.xiaomi.miliao.common;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.Validate;

/**
 * 监控文件更新
 */
public abstract class FileWatcher {
    private static final int DEFAULT_PERIOD = 1000;

    private File file;
    private long lastModified;
    private long period;
    private Timer timer;

    public FileWatcher() {
    }

    public FileWatcher(File file) {
        this(file, DEFAULT_PERIOD);
    }

    public FileWatcher(File file, long period) {
        this.addFileToWatch(file, period);
    }

    public void addFileToWatch(File file, long period) {
        Validate.notNull(file, "file");
        this.file = file;
        // Recording the current time here means a file that already exists does not trigger a
        // callback on the first poll.
        this.lastModified = file.lastModified();
        this.period = period;
    }

    public void start() {
        this.stop();
        this.timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                long modified = file.lastModified();
                // This compares for inequality, not greater-than, so a timestamp that moves
                // backwards also counts as a change. lastModified is updated before the callback,
                // so a callback that throws is not retried for the same timestamp.
                if (lastModified != modified) {
                    lastModified = modified;
                    try {
                        onFileChanged(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The first check runs immediately, and later checks follow every period milliseconds
        // using fixed-delay scheduling.
        this.timer.schedule(task, new Date(), this.period);
    }

    public void stop() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    protected abstract void onFileChanged(File file) throws IOException;

}
