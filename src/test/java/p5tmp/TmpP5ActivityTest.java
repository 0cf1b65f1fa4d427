package p5tmp;

import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpP5ActivityTest {
    public static class A extends miuix.appcompat.app.AppCompatActivity {
        @Override
        protected void onCreate(Bundle b) {
            setTheme(com.miui.notes.R.style.Theme_DayNight);
            super.onCreate(b);
        }
    }

    public static class B extends miui.app.Activity {
        @Override
        protected void onCreate(Bundle b) {
            setTheme(com.miui.notes.R.style.Theme_Light);
            super.onCreate(b);
        }
    }

    public static class C extends miuix.appcompat.app.AppCompatActivity {
    }

    @Test
    public void starts() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        assertNotNull(a.getActionBar());
        assertNotNull(a.getAppCompatActionBar());
        a.getAppCompatActionBar().setTitle("x");
        B b = Robolectric.buildActivity(B.class).setup().get();
        assertNotNull(b.getActionBar());
        C c = Robolectric.buildActivity(C.class).setup().get();
        assertNotNull(c.getAppCompatActionBar());
    }
}
