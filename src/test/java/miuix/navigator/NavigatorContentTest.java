/*
 * Drives a NavigatorActivity under Robolectric through the content slot tagged
 * Navigator.TAG_CONTENT. At first the slot holds the default ContentHostFragment, whose view sits
 * in content_decor. Navigating with FragmentNavInfo replaces it with a Page that carries the given
 * arguments. Navigating again with UpdateFragmentNavInfo for the same class keeps that Page and
 * hands it the new bundle through onUpdateArguments.
 */
package miuix.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import miuix.navigator.app.NavigatorActivity;
import miuix.navigator.navigatorinfo.FragmentNavInfo;
import miuix.navigator.navigatorinfo.UpdateFragmentNavInfo;

@RunWith(RobolectricTestRunner.class)
public class NavigatorContentTest {

    /**
     * Supplies ContentHostFragment as the fragment the content slot shows before any navigation.
     */
    public static class HostActivity extends NavigatorActivity {
        @Override
        public Class<? extends miuix.appcompat.app.Fragment> getDefaultContentFragment() {
            return ContentHostFragment.class;
        }
    }

    public static class Page extends NavigatorFragment {
        /**
         * Holds the last bundle given to onUpdateArguments. It stays null until an update arrives.
         */
        Bundle updated;

        @Override
        public void onUpdateArguments(Bundle args) {
            updated = args;
        }
    }

    @Test
    public void contentStartsWithDefaultFragmentThenNavigatesAndUpdatesInPlace() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment first = fm.findFragmentByTag(Navigator.TAG_CONTENT);
        assertTrue(first instanceof ContentHostFragment);
        // The content fragment's view is expected to be attached directly to the content_decor
        // container.
        assertEquals(R.id.content_decor, ((View) first.getView().getParent()).getId());

        Bundle args = new Bundle();
        args.putString("folder", "work");
        activity.getNavigator().navigate(new FragmentNavInfo(1, Page.class, args));
        // Fragment transactions run from the main looper, so it is idled before the new fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Page page = (Page) fm.findFragmentByTag(Navigator.TAG_CONTENT);
        assertEquals("work", page.requireArguments().getString("folder"));
        // The page's own navigator carries the content tag, which ties it to the slot it was
        // placed in.
        assertEquals(Navigator.TAG_CONTENT, page.getNavigator().getTag());

        Bundle next = new Bundle();
        next.putString("folder", "home");
        activity.getNavigator().navigate(new UpdateFragmentNavInfo(1, Page.class, next));
        shadowOf(Looper.getMainLooper()).idle();
        // The same Page object is still in the slot, so the update did not replace the fragment.
        assertSame(page, fm.findFragmentByTag(Navigator.TAG_CONTENT));
        // assertSame expects the very bundle that was passed in, not a copy of it.
        assertSame(next, page.updated);
    }
}
