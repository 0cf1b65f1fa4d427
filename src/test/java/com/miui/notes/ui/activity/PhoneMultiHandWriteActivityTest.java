package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import com.miui.handwriting.common.CalcProcess;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.fragment.PhoneMultiHandWriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneMultiHandWriteActivityTest {

    @Test
    public void newNoteOpensWithItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThisTestsDatabases.open();
        CalcProcess.start();
        // A new note: its file is not written yet.
        String path = new File(app.getFilesDir(), "new_note/multi_page_ent.ent").getAbsolutePath();
        Intent intent = new Intent(app, PhoneMultiHandWriteActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("extra_mpf_path", path);
        PhoneMultiHandWriteActivity activity = Robolectric.buildActivity(PhoneMultiHandWriteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PhoneMultiHandWriteFragment fragment = (PhoneMultiHandWriteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("phone_hand_write_fragment_tag");
        assertNotNull(fragment);
        assertEquals(path, fragment.noteEntity.entName);
        assertEquals(1, fragment.handWritingPreview.getPageCount());
    }
}
