/*
 * Runs a handwriting page through create, save and load. After the app-start set-up, a view inside
 * a themed BaseActivity creates one blank page in a temporary folder and saves it. A second view
 * then loads the saved file. Each asynchronous step reports through a callback that sets an
 * AtomicBoolean and counts down a latch, and await drives the main looper until that latch opens.
 */
package com.miui.handwriting.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.handwriting.common.data.bean.CommonPageBean;
import com.miui.handwriting.common.listener.CommonPageLoadListener;
import com.miui.handwriting.common.provider.HandWritingInitProvider;
import com.miui.handwriting.common.view.BaseActivity;
import com.miui.notes.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MiuiHandWritingViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newPageIsSavedAndLoadsAgain() throws Exception {
        // As the app starts: its init provider, and the set-up of the process that hosts the
        // handwriting screens.
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The theme the editor screens use.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is applied before setup runs the activity's creation, so the screen is built
        // with it.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity activity = controller.setup().get();

        MiuiHandWritingView view = new MiuiHandWritingView(activity);
        activity.setContentView(view);
        CommonPageBean bean = new CommonPageBean();
        // Page size is 755 by 1156; path is a fresh folder that the page's files are written into.
        bean.width = 755;
        bean.height = 1156;
        bean.path = folder.newFolder("page").getAbsolutePath();
        AtomicBoolean created = new AtomicBoolean();
        CountDownLatch createDone = new CountDownLatch(1);
        view.create(bean, listener(created, createDone), false);
        // If the latch never opens, await still returns, and created stays false so the next
        // assertion fails.
        await(createDone);
        assertTrue(created.get());
        assertEquals(1, view.getPageCount());
        // A newly created page holds no strokes.
        assertTrue(view.isContentEmpty());

        AtomicBoolean saved = new AtomicBoolean();
        CountDownLatch saveDone = new CountDownLatch(1);
        // The callback also gets a path and a thumbnail; only the success flag is kept.
        view.save((success, path, thumbnail) -> {
            saved.set(success);
            saveDone.countDown();
        });
        await(saveDone);
        assertTrue(saved.get());
        // Saving must leave multi_page_ent.ent in the page folder, and that is the file the load
        // below reads.
        File entFile = new File(bean.path, "multi_page_ent.ent");
        assertTrue(entFile.isFile());

        // A fresh view is used, so the load cannot borrow the first view's state.
        MiuiHandWritingView reopened = new MiuiHandWritingView(activity);
        activity.setContentView(reopened);
        AtomicBoolean loaded = new AtomicBoolean();
        CountDownLatch loadDone = new CountDownLatch(1);
        reopened.load(entFile.getAbsolutePath(), listener(loaded, loadDone));
        await(loadDone);
        assertTrue(loaded.get());
        assertEquals(1, reopened.getPageCount());
    }

    /**
     * Only onLoadCompleted acts: it records success and opens the latch, so one listener serves
     * both create and load. The PDF and page-count callbacks do nothing.
     */
    public static CommonPageLoadListener listener(AtomicBoolean result, CountDownLatch done) {
        return new CommonPageLoadListener() {
            @Override
            public void onLoadCompleted(boolean success, boolean isPdf, String path) {
                result.set(success);
                done.countDown();
            }

            @Override
            public void onPdfError(int code) {
            }

            @Override
            public void onPageCount(int count) {
            }
        };
    }

    /** The page engine works on its own executor and reports on the main looper. */
    public static void await(CountDownLatch done) throws InterruptedException {
        // Each round idles the main looper to run posted callbacks, then waits up to 50 ms. That
        // is at most 200 rounds, about ten seconds of waiting. It returns quietly on timeout and
        // leaves callers to check their flag.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
    }
}
