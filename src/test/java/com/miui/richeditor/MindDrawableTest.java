package com.miui.richeditor;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MindDrawableTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOutlineShowsOverTheFill() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = MindDrawable.getBitmapDrawable(context, new MindDrawable(context, 0, 200)).getBitmap();
        // The 1 px outline runs 1 px inside the fill's left edge; half way down, away from the
        // corners, it must darken the fill there.
        int left = (int) context.getResources().getDimension(R.dimen.mind_entrance_padding_start);
        int fill = context.getResources().getColor(R.color.note_mind_entrance_bg_color);
        assertNotEquals(Integer.toHexString(fill),
                Integer.toHexString(bitmap.getPixel(left + 1, bitmap.getHeight() / 2)));
    }
}
