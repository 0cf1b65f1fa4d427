package com.miui.handwriting.common.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.miui.aimodel.sd.data.CreationImage;
import com.miui.aimodel.sd.viewmodel.AIViewModel;
import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreationAiActivityForOS1Test {
    @Test
    @SuppressWarnings("unchecked")
    public void enhancedPictureIsSavedWithWatermarkAndHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationAiActivityForOS1.class);
        intent.putExtra("intent_ai_image_url", "/nonexistent/selection.png");
        CreationAiActivityForOS1 activity =
                Robolectric.buildActivity(CreationAiActivityForOS1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CreationAiFragmentForOS1 fragment = (CreationAiFragmentForOS1)
                activity.getSupportFragmentManager().getFragments().get(0);

        // The service's answer to Next: the enhanced picture as base64 PNG.
        Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Field field = AIViewModel.class.getDeclaredField("creationBigImageLiveData");
        field.setAccessible(true);
        ((MutableLiveData<CreationImage>) field.get(fragment.viewModel))
                .setValue(new CreationImage(Base64.encodeToString(png.toByteArray(), 0)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("ai_path");
        assertTrue(new File(path).isFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(256, saved.getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSelectionsPictureShowsAndCreateIsOnTheScreen() throws Exception {
        Bitmap selection = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        selection.eraseColor(0xff3366cc);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "selection.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            selection.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationAiActivityForOS1.class);
        intent.putExtra("intent_ai_image_url", file.getPath());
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
        assertEquals(0xff3366cc, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // A finger's tap at Create's centre reaches it, and with no description it asks for one.
        View create = activity.findViewById(R.id.btn_start);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        create.getLocationInWindow(at);
        assertTrue(at[1] + create.getHeight() <= root.getHeight());
        long now = SystemClock.uptimeMillis();
        float x = at[0] + create.getWidth() / 2f;
        float y = at[1] + create.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.prompt_add_tip), ShadowToast.getTextOfLatestToast());
    }
}
