package com.miui.pad.feature.notes.commonedit;

import static com.miui.notes.ui.NotesListActivityTest.clickable;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.notes.ui.NotesListActivityTest.shows;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static com.miui.notes.home.PrivateNotesNaviActivityTest.padEditorIn;
import static com.miui.notes.ui.activity.EditActivityTest.edgePixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.time.Duration;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PadRichTextIconHorizontalViewTest {
    @Before
    public void openThisTestsNotes() throws Exception {
        ThisTestsDatabases.open();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void theTabletEditorsCheckAndLeftToolsDrawAndATapOnCheckChecksIt() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            long id = EditActivityTest.insertNote("Buy milk");
            EditActivityTest.insertNote("Call Bob");
            NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
            waitFor(() -> shows(activity.findViewById(R.id.recycler_view), "Buy milk"));
            // The list and the pane take their places once the pane's opening has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            fingerTap(clickable(find(activity.findViewById(R.id.recycler_view), "Buy milk")));
            // No script runs in the pane's web view: the test tells the bridge what the page tells
            // it, that it is ready and then that a tap put the caret in the text (state 2).
            WebView page = activity.findViewById(R.id.web_view);
            HybridEditorScriptInterface bridge = (HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface");
            bridge.onPagePrepared();
            waitFor(() -> padEditorIn(activity.getSupportFragmentManager()).getNoteId() == id);
            bridge.onStateChanged(2);
            // The row shows once the toolbar's show animation has run; its tools act once the
            // theme, loaded in the background, is applied (the divider beside the row gets its icon).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> ((ImageView) activity.findViewById(R.id.rich_text_divide)).getDrawable() != null);
            CheckedTextView check = activity.findViewById(R.id.check);
            int unchecked = edgePixel(check);
            assertEquals(255, Color.alpha(edgePixel(activity.findViewById(R.id.left))));

            fingerTap(check);
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("toggleCheckbox()"));
            bridge.onTextStyleChanged("{\"isAllCheckList\":true}");
            shadowOf(Looper.getMainLooper()).idle();

            // The tool draws a shape in one colour while unchecked and in another once checked.
            int checked = edgePixel(check);
            assertTrue(check.isChecked() && Color.alpha(unchecked) == 255 && Color.alpha(checked) == 255 && unchecked != checked);
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }
}
