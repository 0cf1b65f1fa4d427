package com.miui.hybirdeditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.notes.feature.noteedit.PhoneHybridNoteEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HybridEditorDemoActivityTest {
    @Test
    public void startsAndShowsTheEditor() {
        HybridEditorDemoActivity activity = Robolectric.buildActivity(HybridEditorDemoActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(miuix.media.R.id.content)
                instanceof PhoneHybridNoteEditFragment);
    }
}
