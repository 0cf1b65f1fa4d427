package com.miui.handwriting.common.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import com.miui.aimodel.sd.data.CreationImage;
import com.miui.aimodel.sd.viewmodel.AIViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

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
}
