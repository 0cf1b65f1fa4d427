package com.miui.handwriting.common.view.handview;

import static org.junit.Assert.assertNotNull;

import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.provider.HandWritingInitProvider;
import com.miui.handwriting.common.view.BaseActivity;
import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreationPaintLayoutTest {

    /** As the app starts (see MiuiHandWritingViewTest), with the editor screens' theme. */
    private BaseActivity activity() {
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(RuntimeEnvironment.getApplication());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void layoutMadeWithOnlyAContextHasItsPage() {
        CreationPaintLayout layout = new CreationPaintLayout(activity());
        assertNotNull(layout.getPageInkView());
    }
}
