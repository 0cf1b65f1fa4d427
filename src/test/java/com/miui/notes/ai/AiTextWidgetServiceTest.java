package com.miui.notes.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.miui.aiengine.common.Initiator;
import com.miui.hybirdeditor.RichEditorWebView;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.ai.account.AccountTransparentActivity;
import com.miui.notes.ai.editor.AiEditorScriptInterface;
import com.miui.notes.ai.floatingwindow.AiFloatingWindow;
import com.miui.notes.ai.network.AiNoteRequest;
import com.miui.notes.ai.server.AiServiceStandIn;
import com.miui.notes.ai.ui.AiButtomItem;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.AiWidgetTabItem;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.EditActivityTest;

import callback.AccountCallbackHolder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AiTextWidgetServiceTest {
    private Application app;
    private long noteId;
    private WebView notePage;
    private HybridEditorScriptInterface noteBridge;

    @Before
    public void agreeToTheStatements() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Frames come only when the clock moves, as on a device, so the window's per-frame effects end.
        ShadowChoreographer.setPaused(true);
        PreferenceUtils.setPermissionAccepted(app, true);
        PreferenceUtils.setInternalTestInviteAccepted(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        // As on a device, the process starts with the manifest's provider that sets up the AI request library, handed
        // the Application; the AI service's stand-in answers at notes.ai.host.
        new Initiator().attachInfo(app, app.getPackageManager().resolveContentProvider("com.miui.notes.aiengine.Initiator", 0));
        AiServiceStandIn.start();
    }

    /** Signs in as a test does: the account, and the AI service's token that the account service hands it. */
    private void signIn() {
        Account account = new Account("reader", "com.xiaomi");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "hyperos_sec_common", AiServiceStandIn.signIn("reader"));
    }

    private static Intent selection(Context context, Class<?> service) {
        Intent intent = new Intent(context, service);
        intent.putExtra("packageName", "com.example.reader");
        intent.putExtra("selectedText", "A sentence to polish.");
        return intent;
    }

    @Test
    public void aStartWhileSignedOutOpensTheAccountScreen() {
        AccountCallbackHolder.callback = null;
        AiTextWidgetService service = Robolectric.buildService(AiTextWidgetService.class,
                selection(app, AiTextWidgetService.class)).create().startCommand(0, 1).get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountTransparentActivity.class.getName(), next.getComponent().getClassName());
        assertSame(service, AccountCallbackHolder.callback.service);
        assertEquals(null, service.floatingWindow.window);
    }

    @Test
    public void aStartWhileSignedOutAfterJoiningTheInternalTestOpensTheAccountScreen() {
        PreferenceUtils.setInternalTestInviteAccepted(app, false);
        PreferenceUtils.setInternalTestInviteAcceptedForSpecial(app, true);
        AccountCallbackHolder.callback = null;
        Robolectric.buildService(AiTextWidgetService.class, selection(app, AiTextWidgetService.class)).create().startCommand(0, 1);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountTransparentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStartWhenSignedInShowsTheFloatingWindow() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader", "com.xiaomi"));
        AiTextWidgetService service = Robolectric.buildService(AiTextWidgetService.class,
                selection(app, AiTextWidgetService.class)).create().startCommand(0, 1).get();

        assertNotNull(service.floatingWindow.window);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size() > 0);
        // At 320x470 the longest Polish style's word shows whole on one line under its icon.
        assertEquals(1, ((AiWidgetTabItem) window().findViewById(R.id.ai_professional)).labelView.getLineCount());
        // Summary's frames draw the glow effects, each taking the view's own content as the shader's uTex.
        tap(R.id.ai_summary_material_effect);
    }

    @Test
    public void summarySendsTheSelectionToTheAiServiceAndShowsItsFirstSentenceThatCopyPutsOnTheClipboard() throws Exception {
        signIn();
        Intent intent = selection(app, AiTextWidgetService.class);
        intent.putExtra("selectedText", "Rain fell all night. The river rose. We stayed in.");
        AiTextWidgetService service = Robolectric.buildService(AiTextWidgetService.class, intent).create().startCommand(0, 1).get();
        View window = tap(R.id.ai_summary_material_effect);

        // The answer streams in word by word; the window keeps the whole of it once the stream is done.
        assertEquals("Rain fell all night.", showTheAnswer(window, service.floatingWindow.window,
                "<new-format/><text indent=\"1\">Rain fell all night.</text>"));

        // The page hands Copy its lines. At 320x470 the answer's buttons show whole below it: a finger on Copy's word reaches Copy.
        WebView answer = window.findViewById(R.id.ai_webview);
        press(window, ((AiButtomItem) window.findViewById(R.id.ai_copy)).labelView);
        assertTrue(shadowOf(answer).getLastEvaluatedJavascript().contains("getCopiedHtml(true)"));
        shadowOf(answer).getLastEvaluatedJavascriptCallback().onReceiveValue(new Gson().toJson("<div class=\"ln\">Rain fell all night.</div>"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Rain fell all night.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void backFromTheAnswerLeavesTheActionsAloneSoProofreadingTakesTheTap() throws Exception {
        signIn();
        AiTextWidgetService service = Robolectric.buildService(AiTextWidgetService.class,
                selection(app, AiTextWidgetService.class)).create().startCommand(0, 1).get();
        View window = tap(R.id.ai_summary_material_effect);
        showTheAnswer(window, service.floatingWindow.window, "<new-format/><text indent=\"1\">A sentence to polish.</text>");
        // The answer screen holds the answer and its buttons; the Polish row has gone with the actions.
        assertFalse(window.findViewById(R.id.polish_title).isShown());

        // A finger on Back's word returns to the actions, with nothing of the answer over them: Proofreading takes the next tap.
        tap(window, ((AiButtomItem) window.findViewById(R.id.ai_back_text)).labelView);
        tap(window, window.findViewById(R.id.ai_check_material_effect));
        assertEquals(app.getString(R.string.ai_generating_check), ((TextView) window.findViewById(R.id.ai_title)).getText().toString());
    }

    @Test
    public void aTapOnAPolishStyleInTheFirstPanelStartsPolish() throws Exception {
        signIn();
        AiTextWidgetService service = Robolectric.buildService(AiTextWidgetService.class,
                selection(app, AiTextWidgetService.class)).create().startCommand(0, 1).get();
        // Once the panel has slid in, the answer screen stays hidden over it: a finger on the Professional chip's word
        // reaches the chip.
        View window = window();
        for (int i = 0; i < 50; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        tap(window, ((AiWidgetTabItem) window.findViewById(R.id.ai_professional)).labelView);
        assertEquals("A sentence to polish.", showTheAnswer(window, service.floatingWindow.window,
                "<new-format/><text indent=\"1\">A sentence to polish.</text>"));
        assertEquals(app.getString(R.string.complete_polish), ((TextView) window.findViewById(R.id.ai_title)).getText().toString());
    }

    /**
     * Waits for the streamed answer the window keeps, then plays the answer's page, whose scripts don't run here: it
     * shows the stream while the window grows to the answer's height, then tells the window what it shows.
     */
    private static Object showTheAnswer(View window, AiFloatingWindow floating, String html) throws Exception {
        Field done = AiFloatingWindow.class.getDeclaredField("mAiDoneData");
        Field grown = AiFloatingWindow.class.getDeclaredField("mLoadingEndHeight");
        done.setAccessible(true);
        grown.setAccessible(true);
        for (int i = 0; i < 100 && (done.get(floating) == null || (int) grown.get(floating) == 0); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        AiEditorScriptInterface page = (AiEditorScriptInterface) shadowOf(
                (WebView) window.findViewById(R.id.ai_webview)).getJavascriptInterface("rich_editor_interface");
        page.onFlowDone();
        page.notifySetNewContent();
        page.onSaveData(html);
        page.notifyRefreshComplete();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return done.get(floating);
    }

    /** A finger's tap at the centre of the shown view with this id in the AI window, once it has come up. */
    private View tap(int id) {
        View root = window();
        tap(root, root.findViewById(id));
        return root;
    }

    private View window() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
    }

    private static void tap(View root, View view) {
        press(root, view);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger's tap whose click runs while no time passes, so the window's closing slide hasn't begun. */
    private static void press(View root, View view) {
        // Frames come only when the clock moves: one lays the window out first.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withNothingSelectedTheWindowShowsTheServicesSuggestions() throws Exception {
        signIn();
        Intent intent = selection(app, AiTextWidgetService.class);
        intent.removeExtra("selectedText");
        Robolectric.buildService(AiTextWidgetService.class, intent).create().startCommand(0, 1);
        View window = window();
        for (int i = 0; i < 100 && ((AiRecommendItem) window.findViewById(R.id.ai_recommend_0)).textView.length() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }

        AiRecommendItem first = window.findViewById(R.id.ai_recommend_0);
        assertTrue(first.isShown() && first.getHeight() > 0);
        assertEquals("A note about reader", first.textView.getText().toString());
    }

    @Test
    public void theNotesServiceShowsTheWindowForTextSelectedInAnotherApp() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader", "com.xiaomi"));
        NoteAiTextWidgetService service = Robolectric.buildService(NoteAiTextWidgetService.class,
                selection(app, NoteAiTextWidgetService.class)).create().startCommand(0, 1).get();

        assertNotNull(service.floatingWindow.window);
    }

    @Test
    public void textSelectedInTheNotesEditorIsHandedToTheNoteScreen() {
        Intent intent = selection(app, NoteAiTextWidgetService.class);
        intent.putExtra("originalViewName", RichEditorWebView.class.getName());
        NoteAiTextWidgetService service = Robolectric.buildService(NoteAiTextWidgetService.class,
                intent).create().startCommand(0, 1).get();

        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action.start_ai_floating_window", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertEquals(null, service.floatingWindow.window);
    }

    @Test
    public void summaryOverTheNoteInsertedIntoTheNoteIsStored() throws Exception {
        String content = "Rain fell all night. The river rose. We stayed in.";
        View window = noteWindow(content, content);
        tap(window, window.findViewById(R.id.ai_summary_material_effect));
        String answer = "<new-format/><text indent=\"1\">Rain fell all night.</text>";
        showTheAnswer(window, BaseHybridNoteEditFragment.mNoteAiFloatingWindow, answer);

        tap(window, window.findViewById(R.id.ai_insert));
        // The note's page is handed the answer, then saves the note with it after the selection's line.
        assertTrue(shadowOf(notePage).getLastEvaluatedJavascript().contains("insertTextForAI(" + new Gson().toJson(answer) + ")"));
        noteBridge.onSaveData("<new-format/><text indent=\"1\">" + content + "</text>\n<text indent=\"1\">Rain fell all night.</text>");
        assertTrue(storedNote(text -> text.endsWith("\n<text indent=\"1\">Rain fell all night.</text>")));
    }

    @Test
    public void proofreadingSendsTheSelectedTextAndStreamsTheServicesAnswerIntoTheNote() throws Exception {
        View window = noteWindow("rain fell all night.  the river rose. We stayed in.", "rain fell all night.  the river rose.");
        tap(window, window.findViewById(R.id.ai_check_material_effect));

        // The stand-in proofreads what it is sent: the selection with its spaces and sentence starts mended.
        assertEquals("Rain fell all night. The river rose.", answer());
    }

    @Test
    public void cancelAfterAnAnswerPutsBackTheNotesText() throws Exception {
        String content = "rain fell all night.  the river rose. We stayed in.";
        View window = noteWindow(content, "rain fell all night.  the river rose.");
        tap(window, window.findViewById(R.id.ai_check_material_effect));
        answer();
        // The note's page, whose scripts don't run here, saves the note with the answer in place of the selection,
        // then tells the window the answer is in.
        noteBridge.onSaveData("<new-format/><text indent=\"1\">Rain fell all night. The river rose. We stayed in.</text>");
        noteBridge.notifyRefreshComplete();
        assertTrue(storedNote(text -> text.contains("The river rose.")));

        tap(window, window.findViewById(R.id.ai_back));
        assertTrue(storedNote(content::equals));
    }

    @Test
    public void regenerateAfterExpandTakesTheFirstAnswerOutSoDoneStoresOnlyTheNewOne() throws Exception {
        String content = "Rain fell all night. The river rose. We stayed in.";
        View window = noteWindow(content, "The river rose.");
        tap(window, window.findViewById(R.id.ai_extension_material_effect));
        answer();
        // The note's page, whose scripts don't run here, saves the note with the answer in place of the selection.
        String answered = "Rain fell all night. The river rose. The river rose. We stayed in.";
        noteBridge.onSaveData("<new-format/><text indent=\"1\">" + answered + "</text>");
        noteBridge.notifyRefreshComplete();
        assertTrue(storedNote(text -> text.contains(answered)));

        // Regenerate puts back the note as it was, the selection again in the page, before the new answer streams in.
        tap(window, ((AiButtomItem) window.findViewById(R.id.ai_refresh_text)).labelView);
        assertTrue(storedNote(content::equals));
        answer();
        noteBridge.onSaveData("<new-format/><text indent=\"1\">" + answered + "</text>");
        noteBridge.notifyRefreshComplete();
        tap(window, window.findViewById(R.id.ai_done));
        assertTrue(storedNote(text -> text.contains(">" + answered + "<")));
    }

    /**
     * Opens a stored note with this text in the editor, whose page reports this part of it selected, and brings up the
     * AI window over it as the AI text service does for a selection in the editor.
     */
    private View noteWindow(String content, String selected) throws Exception {
        signIn();
        noteId = EditActivityTest.insertNote(content);
        EditActivity activity = EditActivityTest.openNote(noteId);
        notePage = activity.findViewById(R.id.web_view);
        noteBridge = (HybridEditorScriptInterface) shadowOf(notePage).getJavascriptInterface("rich_editor_interface");
        // The page answers the selection bar's update() with the selected text.
        noteBridge.onUpdateViewState(false, false, false, false, selected, "");
        Intent intent = selection(app, NoteAiTextWidgetService.class);
        intent.putExtra("originalViewName", RichEditorWebView.class.getName());
        Robolectric.buildService(NoteAiTextWidgetService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /** The whole answer the note's AI window holds once the AI service's stream is done. */
    private static Object answer() throws Exception {
        Field done = AiFloatingWindow.class.getDeclaredField("mAiDoneData");
        done.setAccessible(true);
        for (int i = 0; i < 250 && done.get(BaseHybridNoteEditFragment.mNoteAiFloatingWindow) == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return done.get(BaseHybridNoteEditFragment.mNoteAiFloatingWindow);
    }

    /** Whether the note's text in the database comes to pass this check once the editor's autosave has run. */
    private boolean storedNote(Predicate<String> check) throws Exception {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (int i = 0; i < 250 && !check.test(NoteEntity.loadById(app, noteId).getContent()); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return check.test(NoteEntity.loadById(app, noteId).getContent());
    }

    @After
    public void forgetTheWindowsKeyListeners() throws Exception {
        BaseHybridNoteEditFragment.mNoteAiFloatingWindow = null;
        BaseHybridNoteEditFragment.mNoteAiTextWidgetService = null;
        // The navigation-key listener is a process-wide singleton that the shown windows registered
        // on this test's application.
        Field listener = SystemNavigationKeyClickListener.class.getDeclaredField("sKeyClickListener");
        listener.setAccessible(true);
        listener.set(null, null);
        // The request library keeps the first Application it is handed for the process: each test has its own.
        Field inited = AiNoteRequest.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        inited.set(AiNoteRequest.INSTANCE, false);
    }
}
