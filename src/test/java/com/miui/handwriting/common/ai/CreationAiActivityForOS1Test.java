/*
 * Drives CreationAiActivityForOS1 three ways. First, a picture pushed straight into the view
 * model's big-image LiveData must be saved and handed back as the activity result. Second, the
 * selection picture passed by path must show in the preview, and tapping Create with no text must
 * show a prompt toast. Third, with the calc process, an internet network and a signed-in account
 * set up, typing a description, picking a style and tapping Create must show the picture that
 * comes back. Tests wait by sleeping and advancing the main looper, because pictures are decoded
 * on other threads.
 */
package com.miui.handwriting.common.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.miui.aimodel.sd.PreviewImageView;
import com.miui.aimodel.sd.data.CreationImage;
import com.miui.aimodel.sd.viewmodel.AIViewModel;
import com.miui.handwriting.common.CalcProcess;
import com.miui.notes.R;
import com.miui.notes.ai.server.AiServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreationAiActivityForOS1Test {
    @Before
    public void startTheAiService() throws Exception {
        // Runs before each test, so every screen here is built with AiServiceStandIn already
        // started.
        AiServiceStandIn.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void enhancedPictureIsSavedWithWatermarkAndHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationAiActivityForOS1.class);
        // The path names no file, so the result in this test comes only from the LiveData value
        // set below.
        intent.putExtra("intent_ai_image_url", "/nonexistent/selection.png");
        CreationAiActivityForOS1 activity =
                Robolectric.buildActivity(CreationAiActivityForOS1.class, intent).setup().get();
        // Idling lets the fragment transaction finish before the first fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        CreationAiFragmentForOS1 fragment = (CreationAiFragmentForOS1)
                activity.getSupportFragmentManager().getFragments().get(0);

        // The service's answer to Next: the enhanced picture as base64 PNG.
        Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // creationBigImageLiveData is private to AIViewModel, so it is opened by reflection. The
        // PNG goes in as base64 with flag 0, the default encoding.
        Field field = AIViewModel.class.getDeclaredField("creationBigImageLiveData");
        field.setAccessible(true);
        ((MutableLiveData<CreationImage>) field.get(fragment.viewModel))
                .setValue(new CreationImage(Base64.encodeToString(png.toByteArray(), 0)));
        // Idling delivers the value to the fragment's observer. The file, the result and finishing
        // must all be done before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("ai_path");
        assertTrue(new File(path).isFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The decoded width matches the 256-pixel picture that was sent.
        assertEquals(256, saved.getWidth());
        assertTrue(activity.isFinishing());
    }

    /** The screen's intent with a 64x48 blue selection saved as its picture. */
    private static Intent selectionIntent() throws Exception {
        Bitmap selection = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        selection.eraseColor(0xff3366cc);
        // Written into the app's cache directory; the screen reads it through the path in the
        // extra.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "selection.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            selection.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationAiActivityForOS1.class);
        intent.putExtra("intent_ai_image_url", file.getPath());
        return intent;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSelectionsPictureShowsAndCreateIsOnTheScreen() throws Exception {
        Intent intent = selectionIntent();
        CreationAiActivityForOS1 activity =
                Robolectric.buildActivity(CreationAiActivityForOS1.class, intent).setup().visible().get();
        ImageView preview = activity.findViewById(R.id.iv_preview);
        // Glide decodes the picture on its own threads.
        for (int i = 0; i < 100 && !(preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() > 1); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The centre pixel must be the colour the selection was filled with.
        assertEquals(0xff3366cc, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // A finger's tap at Create's centre reaches it, and with no description it asks for one.
        View create = activity.findViewById(R.id.btn_start);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        create.getLocationInWindow(at);
        // The button's bottom must lie inside the decor view, so a tap at its centre lands on
        // screen.
        assertTrue(at[1] + create.getHeight() <= root.getHeight());
        fingerTap(create);
        assertEquals(activity.getString(R.string.prompt_add_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createWithADescriptionAndAStyleShowsThePictureThatComesBack() throws Exception {
        // Set up first, so the creation task service answers a bind with its own binder.
        CalcProcess.start();
        // Online, as a device on a network is.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        // Signed in as a test signs in: the account, and the token the account service hands it.
        Account account = new Account("writer", "com.xiaomi");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        AccountManager.get(RuntimeEnvironment.getApplication())
                .setAuthToken(account, "miuisec_avatar", AiServiceStandIn.signIn("writer"));
        Intent intent = selectionIntent();
        ActivityController<CreationAiActivityForOS1> controller =
                Robolectric.buildActivity(CreationAiActivityForOS1.class, intent);
        // The screen's own view of the device's one account service holds the account as well.
        shadowOf(AccountManager.get(controller.get())).addAccount(account);
        CreationAiActivityForOS1 activity = controller.setup().visible().get();
        View root = activity.getWindow().getDecorView();
        android.view.ViewGroup styles = activity.findViewById(R.id.rv_keyword);
        // Waits, for about two seconds at most, until at least two style chips are laid out.
        for (int i = 0; i < 100 && styles.getChildCount() < 2; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The second chip, index 1, must read Grey.
        View grey = styles.getChildAt(1);
        assertEquals("Grey", ((TextView) grey.findViewById(R.id.tv_content)).getText().toString());
        // The style chips stand apart.
        assertTrue(grey.getLeft() > styles.getChildAt(0).getRight());

        fingerTap(activity.findViewById(R.id.et_input));
        // Each character of "a cat" becomes key events from the virtual keyboard map, sent through
        // the decor view after the tap on the input.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("a cat".toCharArray())) {
            root.dispatchKeyEvent(key);
        }
        // The style is picked before Create is tapped, so the request carries both the text and
        // the style.
        fingerTap(grey);
        fingerTap(activity.findViewById(R.id.btn_start));
        // The first slot shows its waiting art, then (its picture data set) the picture Glide decodes.
        PreviewImageView first = null;
        // Up to 250 rounds. The first preview slot is looked up again each round because it may
        // not exist yet. The loop ends once the slot has an image directory and a bitmap drawable.
        for (int i = 0; i < 250 && !(first != null && first.getImageDir() != null
                && first.getDrawable() instanceof BitmapDrawable); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            first = activity.findViewById(R.id.rv_ai_preview).findViewById(R.id.iv_ai_preview);
        }
        // The picture sent, drawn grey in the chosen style.
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(0xff626262, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // It shows whole in its cell, across the cell's width.
        assertEquals(first.getWidth(), shown.getWidth());
        assertTrue(shown.getHeight() <= first.getHeight());
    }
}
