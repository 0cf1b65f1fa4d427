/*
 * Runs the creation task service in-process: Robolectric builds the service, its binder is
 * registered for bindService, and the singleton manager binds, gets a bridge and dispatches a
 * classification task answered through a callback. The manager is shared state, so the second test
 * clears its bridge before checking that dispatch then reports false.
 */
package com.miui.handwriting.common.taskservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.miui.creation.taskservice.ITaskServiceCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreationTaskServiceTest {

    @Test
    public void boundServiceAnswersAClassificationTaskThroughTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CreationTaskService.class);
        CreationTaskService service = Robolectric.buildService(CreationTaskService.class, intent).create().get();
        // Registers the service's own binder for this component, so the manager's bindService call
        // is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CreationTaskService.class), service.onBind(intent));

        CreationServiceManager.INSTANCE.bindCreationTaskService(app);
        // The connection is delivered on the main looper, so the looper is drained before the
        // bridge is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(CreationServiceManager.INSTANCE.getTaskServiceBridge());

        CountDownLatch answered = new CountDownLatch(1);
        // A one-element array lets the anonymous callback store a result; it starts true, so the
        // last assertion passes only if the callback wrote false.
        boolean[] isWriting = {true};
        Bundle bundle = new Bundle();
        // No file is written at this path before the task is dispatched.
        bundle.putString("filePath", app.getCacheDir() + "/classification.json");
        assertTrue(CreationServiceManager.INSTANCE.dispatchTask(
                CreationServiceManager.SELECT_CLASSIFICATION_FOR_AI, bundle, new Callback() {
                    @Override
                    public void classificationForAi(boolean writing, String recognizeLabel) {
                        isWriting[0] = writing;
                        answered.countDown();
                    }
                }));
        // Waits up to ten seconds; await returns false and the test fails if the callback never
        // counts down.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertFalse(isWriting[0]);
    }

    @Test
    public void dispatchWithoutAServiceIsNotReportedAsSent() {
        // Clearing the bridge removes any left by an earlier binding, so the result does not
        // depend on test order.
        CreationServiceManager.INSTANCE.setTaskServiceBridge(null);
        assertFalse(CreationServiceManager.INSTANCE.dispatchTask(
                CreationServiceManager.EXPORT_FILE, new Bundle(), new Callback()));
    }

    /**
     * Callback whose methods do nothing, and whose thumbnail method returns false, so a test
     * overrides only what it observes.
     */
    private static class Callback extends ITaskServiceCallback.Stub {
        @Override public void recognizeAsText(String recognizeFilePath, int textColor) {}
        @Override public void copyAsText(String recognizeFilePath) {}
        @Override public void classificationForAi(boolean isWriting, String recognizeLabel) {}
        @Override public void exportPreviewFail() {}
        @Override public void exportOnProgress(int percentDone) {}
        @Override public void exportCompleted(boolean isSuccess, String completedPath, int exportType) {}
        @Override public void backToHome() {}
        @Override public boolean exportThumbnailFail() { return false; }
        @Override public void onGenComplete(long id, ContentValues values) {}
        @Override public void exportToAI(boolean isSuccess, String completedPath, int exportType) {}
        @Override public void exportToPcCompleted(String imagePath) {}
        @Override public void showExportPreview(String entFilePath, int exportType, String creationTitle, List<String> imagePaths, String entDirPath) {}
    }
}
