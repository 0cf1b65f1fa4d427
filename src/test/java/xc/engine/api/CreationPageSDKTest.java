/*
 * Checks CreationPageSDK's static setup and its per-context tokens. init stores the application
 * and picks the maximum point count from its boolean. setToken keeps a context's existing token.
 * Runnables posted through with(context) run on the main looper until clearHandler or
 * removeCallbacks drops them.
 */
package xc.engine.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationPageSDKTest {

    @Test
    public void initSetsPointLimitAndPostsUnderContextToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Passing true gives a limit of 200,000 points, and init may be called again; a later call
        // with false raises the limit to 500,000.
        CreationPageSDK.init(app, true);
        assertSame(app, CreationPageSDK.sApplication);
        assertEquals(200_000, CreationPageSDK.getMaxPoints());
        CreationPageSDK.init(app, false);
        assertEquals(500_000, CreationPageSDK.getMaxPoints());

        // A ContextWrapper gives a Context that is distinct from the application, to use as the
        // page's key.
        Context page = new ContextWrapper(app);
        CreationPageSDK.setToken(page);
        Object token = CreationPageSDK.getToken(page);
        // Registering the same context again keeps the token it already has, rather than making a
        // new one.
        CreationPageSDK.setToken(page);
        assertSame(token, CreationPageSDK.getToken(page));

        List<String> ran = new ArrayList<>();
        CreationPageSDK.with(page).post(() -> ran.add("first"));
        // Idling the main looper runs the posted runnable, leaving exactly one entry.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ran.size());

        // Clearing the page's token drops what is still pending for it.
        CreationPageSDK.with(page).postDelayed(() -> ran.add("late"), 1000);
        // clearHandler takes the token, not the context.
        CreationPageSDK.clearHandler(token);
        // The clock moves 2 seconds, past the 1000 ms delay, and the count stays at 1.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, ran.size());

        CreationPageSDK.removeToken(page);
        // After removeToken, the context has no token and getToken returns null.
        assertNull(CreationPageSDK.getToken(page));
    }

    @Test
    public void removeCallbacksCancelsARunnablePostedThroughTheProxy() {
        Application app = RuntimeEnvironment.getApplication();
        CreationPageSDK.init(app, false);
        Context page = new ContextWrapper(app);
        CreationPageSDK.setToken(page);

        List<String> ran = new ArrayList<>();
        Runnable dismiss = () -> ran.add("dismiss");
        CreationPageSDK.with(page).postDelayed(dismiss, 1000);
        // Removal uses the same Runnable object that was posted through the proxy, before its 1000
        // ms delay is up.
        CreationPageSDK.with(page).removeCallbacks(dismiss);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, ran.size());

        // Unregisters the page now that the test is done.
        CreationPageSDK.removeToken(page);
    }
}
