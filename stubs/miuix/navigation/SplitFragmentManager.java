// Stand-in for miuix.navigation.SplitFragmentManager (MIUI's miuix split-screen library): ties a fragment
// manager to the navigation and content containers of a SplitLayout until destroyed.
package miuix.navigation;

import androidx.fragment.app.FragmentManager;

public class SplitFragmentManager {
    private FragmentManager mFragmentManager;
    private SplitLayout mSplitLayout;
    private final int mNavigationId;
    private final int mContentId;

    public SplitFragmentManager(FragmentManager fragmentManager, SplitLayout splitLayout, int navigationId, int contentId) {
        mFragmentManager = fragmentManager;
        mSplitLayout = splitLayout;
        mNavigationId = navigationId;
        mContentId = contentId;
    }

    public void destroy() {
        mFragmentManager = null;
        mSplitLayout = null;
    }
}
