/*
 * Keeps one process-wide handle to the handwriting recognition engine manager. initRecognizeEngine
 * creates the single instance, which opens the manager on a background thread, and destroy closes
 * the manager and drops the instance.
 */
package com.miui.pad.feature.notes.handwrite;

import android.os.AsyncTask;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.penengine.stylus.recognize.MiuiRecognizeEngineManager;

import miuix.util.Log;

public class RecognizeEngine {
    private static RecognizeEngine recognizeEngine;
    private MiuiRecognizeEngineManager mEngineManager;

    private RecognizeEngine() {
        Log.d("RecognizeEngine", "RecognizeEngine initRecognizeEngine");
        // Only pad devices on non-international builds set up the engine; elsewhere mEngineManager
        // stays null.
        if (RomUtils.isPadDevice() && !RomUtils.isInternationalBuild()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    MiuiRecognizeEngineManager manager = MiuiRecognizeEngineManager.getInstance();
                    manager.init(NoteApp.getInstance());
                    manager.setPageRecognizeMode("zh_CN.conf");
                    manager.open();
                    // The field is set only after the manager has opened, under the same class
                    // lock that destroy holds.
                    synchronized (RecognizeEngine.class) {
                        mEngineManager = manager;
                    }
                }
            });

        }
    }

    public static synchronized void initRecognizeEngine() {
        if (recognizeEngine == null) {
            recognizeEngine = new RecognizeEngine();
        }
    }

    public static synchronized void destroy() {
        // If the background setup has not finished, or never ran, nothing is closed and the
        // instance is kept.
        if (recognizeEngine != null && recognizeEngine.mEngineManager != null) {
            recognizeEngine.mEngineManager.close();
            recognizeEngine = null;
        }

    }
}
