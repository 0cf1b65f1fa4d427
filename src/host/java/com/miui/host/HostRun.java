package com.miui.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miui.aiengine.common.Initiator;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.provider.HandWritingInitProvider;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.ai.server.AiServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The host's run, started by {@link Host}: one activity at a time, as a user sees it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The device's libraries (noteasrconfig, micurve, the doodle library, the text renderer duokantext) aren't here:
// instrumenting their JNI holders and the classes that load them, as the screens' tests do, makes their native calls
// answer empty (the text renderer's JPEG encoder is ShadowJPEGEncoder). A bind of a service that the manifest declares
// is answered with that service's own binder (robolectric.bindRealServices, set by the start profile), as on a device.
@Config(instrumentedPackages = {"com.android.noteasr.base.NoteAsrNativeConfig", "xc.engine.cbridge", "com.miui.doodle",
        "com.miui.duokantext", "com.miui.richeditor.share.render.CommonRender", "com.miui.richeditor.share.render.MamlViewRender"})
public class HostRun {
    private Activity activity;
    private int shot;

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("host.args", "").isEmpty() ? new String[0] : System.getProperty("host.args").split("\n");
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        // Robolectric answers a bind of Room's invalidation service (from Room's own manifest on a device) with no
        // binder, which Room can't take: the service is unbindable here, as for an app that doesn't declare it.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(context, "androidx.room.MultiInstanceInvalidationService"));
        // As on a device, the process starts with the manifest's provider that sets up the AI request library, handed the
        // Application (Robolectric makes providers only on first use, with another context); the AI service's stand-in
        // answers at notes.ai.host.
        new Initiator().attachInfo(context, context.getPackageManager().resolveContentProvider("com.miui.notes.aiengine.Initiator", 0));
        AiServiceStandIn.start();
        int first = 0;
        Intent intent;
        if (args.length > 0 && !args[0].contains(":") && !args[0].equals("back")) {
            first = 1;
            intent = isClass(args[0]) ? new Intent().setClassName(context, args[0]) : new Intent(args[0]).setPackage(context.getPackageName());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                System.out.println("The manifest names no launcher activity: name an activity or an action.");
                return;
            }
        }
        launch(intent);
        for (int i = first; i < args.length; i++) {
            step(args[i]);
            System.out.println("== after " + args[i]);
            show();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                launch(next);
            }
        }
    }

    private static boolean isClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("No activity answers " + intent);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).processName.endsWith(":calc")) {
            startCalcProcess();
        }
        activity = Robolectric.buildActivity(type, intent).setup().get();
        // No script runs in a web view here: the note editor's bridge is told what the page tells it once loaded.
        View page = activity.findViewById(R.id.web_view);
        Object bridge = page instanceof WebView ? shadowOf((WebView) page).getJavascriptInterface("rich_editor_interface") : null;
        if (bridge instanceof HybridEditorScriptInterface) {
            ((HybridEditorScriptInterface) bridge).onPagePrepared();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + type.getName());
        show();
    }

    /**
     * The handwriting screens run in the ":calc" process: it starts with the handwriting provider and the
     * application's handwriting set-up (BaseNoteApp makes it only there).
     */
    private static void startCalcProcess() {
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    private void step(String step) throws InterruptedException {
        // A user's step comes half a second after the screen showed, on the wall clock too (the Tasks page drops an add
        // tap within 400 ms of its resume).
        Thread.sleep(500);
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String what = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
        switch (verb) {
            case "tap":
                // A finger's tap on a label reaches the nearest clickable view that holds it, or the list row (a menu's item).
                View tapped = find(root(), what);
                while (!tapped.isClickable() && tapped.getParent() instanceof View && !(tapped.getParent() instanceof AdapterView)) {
                    tapped = (View) tapped.getParent();
                }
                if (!tapped.isClickable() && tapped.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) tapped.getParent();
                    int row = list.getPositionForView(tapped);
                    list.performItemClick(tapped, row, list.getItemIdAtPosition(row));
                } else {
                    tapped.performClick();
                }
                break;
            case "type":
                View field = find(root(), what.substring(0, what.indexOf('=')));
                ((TextView) field).setText(what.substring(what.indexOf('=') + 1));
                break;
            case "back":
                // To the topmost window: a shown dialog or popup closes.
                View top = root();
                Predicate<KeyEvent> window = top == activity.getWindow().getDecorView() ? activity::dispatchKeyEvent : top::dispatchKeyEvent;
                window.test(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.test(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "menu":
                int id = activity.getResources().getIdentifier(what, "id", activity.getPackageName());
                activity.onOptionsItemSelected(new RoboMenuItem(id).setTitle(what));
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
        // The screen is shown once what the step started (a page's scroll, a tab's move) has run its course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The topmost shown window's root (windows in the order they were added): a dialog or popup, else the activity's. */
    private View root() {
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                return roots.get(i);
            }
        }
        return activity.getWindow().getDecorView();
    }

    private View find(View view, String key) {
        if (view.isShown() && (key.equals(idName(view)) || view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view == view.getRootView()) {
            throw new IllegalArgumentException("No shown view has the id or text " + key);
        }
        return null;
    }

    private String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void show() throws Exception {
        if (activity.isFinishing()) {
            System.out.println("(the activity finished)");
            return;
        }
        View root = root();
        print(root, "");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("host.out", "."), "screen-" + (shot++) + ".png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("(saved " + file.getAbsolutePath() + ")");
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = idName(view);
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
