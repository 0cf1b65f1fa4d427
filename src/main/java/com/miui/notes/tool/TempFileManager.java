/*
 * Keeps a process-wide temp folder under the external cache directory. The singleton empties that
 * folder once, when it is first created. createFile then adds files to the folder and tracks them
 * in creation order, deleting the oldest so that at most four tracked files remain. If the folder
 * cannot be obtained, every createFile call returns null.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.util.Log;

import com.miui.notes.NoteApp;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TempFileManager {
    private static final String TAG = "TempFileManager";
    private static final String TEMP_DIR_NAME = "temp";
    private static final int MAX_COUNT = 4;

    private static volatile TempFileManager mInstance;

    private Context mContext;
    private File mTempRoot;
    private List<File> mTempFiles;

    public static TempFileManager getInstance() {
        if (mInstance == null) {
            synchronized (TempFileManager.class) {
                if (mInstance == null) {
                    mInstance = new TempFileManager();
                }
            }
        }
        return mInstance;
    }

    private TempFileManager() {
        mContext = NoteApp.getInstance();
        mTempFiles = new ArrayList<File>();
        initialize();
    }

    private void initialize() {
        File tempRoot = mContext.getExternalCacheDir();
        if (tempRoot == null) {
            Log.e(TAG, "Fail to getCacheDir");
            return;
        }
        tempRoot = new File(tempRoot, TEMP_DIR_NAME);
        // The second exists check covers mkdirs returning false because the directory already
        // appeared by the time it ran.
        boolean ok = tempRoot.exists() || tempRoot.mkdirs();
        ok = ok || tempRoot.exists();
        if (!ok) {
            Log.e(TAG, "Fail to create tempRoot: " + tempRoot);
            return;
        }
        mTempRoot = tempRoot;
        // Passing ownerOnly as false grants execute permission on the folder to all users, not
        // just the owner.
        mTempRoot.setExecutable(true, false);
        // clear the contents in temp folder
        mTempRoot.listFiles(new FileFilter() {
            public boolean accept(File pathname)
            {
                pathname.delete();
                return false;
            }
        });
    }

    public File createFile(String prefix, String suffix) {
        if (mTempRoot == null) {
            Log.e(TAG, "Fail to createFile, mTempRoot is null");
            return null;
        }

        try {
            File file = File.createTempFile(prefix, suffix, mTempRoot);
            mTempFiles.add(file);
            trim();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Fail to createFile", e);
            return null;
        }
    }

    private void trim() {
        if (mTempFiles.size() <= MAX_COUNT) {
            return;
        }

        // Delete the oldest files so that only the latest MAX_COUNT files are kept.
        int JUMPED_COUNT = mTempFiles.size() - MAX_COUNT - 1;
        for (int i = JUMPED_COUNT; i >= 0; --i) {
            File file = mTempFiles.remove(i);
            file.delete();
        }
    }
}
