/*
 * Filters broadcasts down to export requests, fills in the note directory when the sender left it
 * out, and dispatches an export task whose callback reports back to the fragment. The fragment is
 * held only weakly, so a destroyed screen is not kept alive and gets no callbacks. Each callback
 * re-reads the reference because the service answers after onReceive has returned. ExportCallback
 * narrows the service interface to two hooks and leaves its other answers empty.
 */
package ej;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miui.creation.taskservice.ITaskServiceCallback;
import com.miui.handwriting.common.taskservice.CreationServiceManager;
import com.miui.notes.ui.fragment.PhoneMultiHandWriteFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Takes the export screen's operation broadcasts for the phone's multi-page handwriting screen and
 * hands an "export" to the creation task service with the note's directory; the service's progress
 * and result go back to the fragment.
 */
public class OperationReceiver extends BroadcastReceiver {
    /**
     * Weak so that a registered receiver and a pending service callback do not keep a finished
     * fragment alive.
     */
    private final WeakReference<PhoneMultiHandWriteFragment> fragmentRef;

    public OperationReceiver(PhoneMultiHandWriteFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PhoneMultiHandWriteFragment fragment = fragmentRef.get();
        Bundle data = intent.getExtras();
        // Any other operationType, missing extras or a collected fragment ends here with no task
        // dispatched.
        if (fragment == null || data == null || !"export".equals(data.getString("operationType"))) {
            return;
        }
        // A dirPath supplied by the sender wins; with no note entity, the task is dispatched
        // without a directory.
        if (!data.containsKey("dirPath") && fragment.noteEntity != null) {
            data.putString("dirPath", fragment.noteEntity.observeEntDir());
        }
        CreationServiceManager.INSTANCE.dispatchTask(CreationServiceManager.EXPORT_FILE, data, new ExportCallback() {
            @Override
            protected void onProgress(int percentDone) {
                // Looked up again at call time, because the fragment may be gone by the time the
                // service reports.
                PhoneMultiHandWriteFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.onExportProgress(percentDone);
                }
            }

            @Override
            protected void onResult(boolean isSuccess, int exportType, String completedPath) {
                PhoneMultiHandWriteFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                if (isSuccess) {
                    fragment.onExportCompleted(exportType, completedPath);
                } else {
                    // The completed path is passed to the failure handler as well, whatever the
                    // service sent.
                    fragment.onExportFailed(exportType, completedPath);
                }
            }
        });
    }

    /**
     * The creation task service's answer to an export, for the screen that asked: its progress, then its
     * result once the service's last message is cleared. The service's other answers are not asked for.
     */
    public abstract static class ExportCallback extends ITaskServiceCallback.Stub {
        protected abstract void onProgress(int percentDone);

        protected abstract void onResult(boolean isSuccess, int exportType, String completedPath);

        @Override
        public void exportOnProgress(int percentDone) {
            onProgress(percentDone);
        }

        @Override
        public void exportCompleted(boolean isSuccess, String completedPath, int exportType) {
            // Runs before onResult, so it happens even when the fragment is gone and onResult
            // returns early.
            CreationServiceManager.INSTANCE.clearLastMessage();
            onResult(isSuccess, exportType, completedPath);
        }

        @Override
        public void recognizeAsText(String recognizeFilePath, int textColor) {
        }

        @Override
        public void copyAsText(String recognizeFilePath) {
        }

        @Override
        public void showExportPreview(String exportFilePath, int exportType, String taskId, List<String> pdfFilePaths, String dirPath) {
        }

        @Override
        public void classificationForAi(boolean isWriting, String recognizeLabel) {
        }

        @Override
        public void exportPreviewFail() {
        }

        /**
         * Answers false for a thumbnail failure, the only hook here that returns a value.
         */
        @Override
        public boolean exportThumbnailFail() {
            return false;
        }

        @Override
        public void backToHome() {
        }

        @Override
        public void onGenComplete(long id, ContentValues values) {
        }

        @Override
        public void exportToAI(boolean isSuccess, String completedPath, int exportType) {
        }

        @Override
        public void exportToPcCompleted(String imagePath) {
        }
    }
}
