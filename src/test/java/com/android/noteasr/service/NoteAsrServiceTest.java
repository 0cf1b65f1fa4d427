/*
 * Binds the ASR service in the same process, starts recognition of a four-byte file that is not
 * valid audio, and waits for the error to reach a registered callback. The provider is registered
 * before the service is created, as in the provider tests. The callback copies the error code and
 * task status into an array and releases a latch, so the test waits up to ten seconds for it
 * before asserting the values.
 */
package com.android.noteasr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import com.android.noteasr.INoteAsrService;
import com.android.noteasr.INoteAsrServiceCallback;
import com.android.noteasr.base.NoteAsrTask;
import com.android.noteasr.base.NoteRecordDatabaseHelper;
import com.android.noteasr.base.NoteStringType;
import com.android.noteasr.bean.NoteTranslateSentence;
import com.android.noteasr.provider.NoteASRProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// libnoteasrconfig (the ASR keys) is a device library: instrumenting its JNI holder turns its
// native calls into ones that answer null, as a device without the keys would.
@Config(instrumentedPackages = "com.android.noteasr.base.NoteAsrNativeConfig")
public class NoteAsrServiceTest {

    @Test
    public void boundRecognitionOfAnUndecodableFileReportsAnErrorToTheClient() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        NoteRecordDatabaseHelper.init(context);
        Robolectric.setupContentProvider(NoteASRProvider.class, NoteRecordDatabaseHelper.getAuthority());
        File audio = new File(context.getFilesDir(), "broken.aac");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3, 4});
        }

        NoteAsrService service = Robolectric.buildService(NoteAsrService.class).create().get();
        // asInterface on a binder from the same process returns the stub itself, so calls reach
        // the service directly without IPC.
        INoteAsrService binder = INoteAsrService.Stub.asInterface(
                service.onBind(new Intent(context, NoteAsrService.class)));
        CountDownLatch failed = new CountDownLatch(1);
        // Slot 0 takes the error code and slot 1 the task status; the array lets the anonymous
        // callback write them out.
        int[] error = new int[2];
        binder.registerCallback(new Callback() {
            @Override
            public void onAsrError(NoteAsrTask task, int code, String msg) {
                error[0] = code;
                error[1] = task.getStatus();
                failed.countDown();
            }
        });

        binder.startAsrImmediately(new NoteAsrTask.Builder()
                .setFilePath(audio.getAbsolutePath()).setSha1("sha-broken").setLanguage(1).build());

        // Fails after ten seconds if onAsrError never fires, instead of blocking the run forever.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // The expected code and status are the exact values the service must report for this
        // undecodable file.
        assertEquals(1004, error[0]);
        assertEquals(3, error[1]);
        // onDestroy is called by hand because the Robolectric controller was only driven through
        // create.
        service.onDestroy();
    }

    /**
     * No-op versions of the callback methods, so a test can override only the one it observes.
     */
    private static class Callback extends INoteAsrServiceCallback.Stub {
        @Override public void onAsrError(NoteAsrTask task, int code, String msg) throws RemoteException {}
        @Override public void onAsrStatusChange(NoteAsrTask task) {}
        @Override public void onAsrTaskLoaded(List<NoteAsrTask> tasks) {}
        @Override public void onAsrResultMapLoaded(Map<String, NoteStringType> results) {}
        @Override public void onRecognizeProgressChanged(NoteAsrTask task) {}
        @Override public void onSummaryResult(String dialogId, String summary) {}
        @Override public void onStreamSummary(String dialogId, String chunk) {}
        @Override public void onTranslateResult(String dialogId, List<NoteTranslateSentence> list) {}
    }
}
