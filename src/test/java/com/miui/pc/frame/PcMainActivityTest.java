package com.miui.pc.frame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PcMainActivityTest {
    private ActivityController<PcMainActivity> mController;

    @Before
    public void runBackgroundWorkInline() {
        // The todo pane loads on Rx's pools; run inline so no load outlives the test and opens a later test's todo.db.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void destroyTheActivity() {
        // Its alarm receiver stays in the process-wide LocalBroadcastManager until the activity is destroyed.
        mController.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void startsWithTheFolderPaneLeftAndANoteEditorRight() {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment left = activity.getSupportFragmentManager().findFragmentByTag("left");
        assertTrue(left instanceof LeftFragment && left.isAdded());
        Fragment note = activity.getSupportFragmentManager().findFragmentByTag("note");
        assertNotNull(note);
        assertTrue(note.getView().getParent() == activity.findViewById(miuix.media.R.id.right));
    }

    @Test
    public void aTodoCategoryReplacesTheEditorWithTheTodoList() {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.convertTodo(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment todo = activity.getSupportFragmentManager().findFragmentByTag("todo");
        assertTrue(todo != null && todo.isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("note") == null);
    }
}
