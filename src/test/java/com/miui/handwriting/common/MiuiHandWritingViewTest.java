package com.miui.handwriting.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.handwriting.common.data.bean.CommonPageBean;
import com.miui.notes.R;
import com.miui.handwriting.common.listener.CommonPageLoadListener;
import com.miui.handwriting.common.provider.HandWritingInitProvider;
import com.miui.handwriting.common.view.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MiuiHandWritingViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newPageIsCreatedBlank() throws Exception {
        // As the app starts: its init provider, and the set-up of the process that hosts the
        // handwriting screens.
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The theme the editor screens use.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity activity = controller.setup().get();
        MiuiHandWritingView view = new MiuiHandWritingView(activity);
        activity.setContentView(view);
        CommonPageBean bean = new CommonPageBean();
        bean.width = 755;
        bean.height = 1156;
        bean.path = folder.newFolder("page").getAbsolutePath();
        AtomicBoolean loaded = new AtomicBoolean();
        view.create(bean, new CommonPageLoadListener() {
            @Override
            public void onLoadCompleted(boolean success, boolean isPdf, String path) {
                loaded.set(success);
            }

            @Override
            public void onPdfError(int code) {
            }

            @Override
            public void onPageCount(int count) {
            }
        }, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded.get());
        assertEquals(1, view.getPageCount());
        assertTrue(view.isContentEmpty());

        AtomicBoolean saved = new AtomicBoolean();
        view.save((success, path, thumbnail) -> saved.set(success));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("h15a saved=" + saved.get() + " files=" + java.util.Arrays.toString(new java.io.File(bean.path).list()));
    }
}
