// Stand-in for miuix.navigator.app.NavigatorActivity (MIUI's miuix navigator library): an activity whose
// window holds the navigator's panes (navigation, content and secondary content, see NavigatorImpl).
// Subclasses say what goes where: the default content fragment, the primary navigation (labels and the first
// navigation) and the pane strategy of their init arguments.
package miuix.navigator.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.Fragment;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorImpl;
import miuix.navigator.NavigatorStrategy;
import miuix.navigator.R;
import miuix.navigator.navigatorinfo.NavigatorInfo;
import miuix.navigator.navigatorinfo.NavigatorInfoProvider;

public class NavigatorActivity extends AppCompatActivity {
    private static final int NAVIGATION_WIDTH_DP = 280;
    private NavigatorImpl mNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBaselineAligned(false);
        root.setId(R.id.content);
        RecyclerView navigation = new RecyclerView(this);
        navigation.setId(R.id.navigation_decor);
        navigation.setLayoutManager(new LinearLayoutManager(this));
        navigation.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (NAVIGATION_WIDTH_DP * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(navigation);
        root.addView(pane(R.id.content_decor));
        root.addView(pane(R.id.secondary_content_decor));
        setContentView(root);
        mNavigator = new NavigatorImpl(this);
        Bundle args = getNavigatorInitArgs();
        NavigatorStrategy strategy = args != null ? args.getParcelable("miuix:navigatorStrategy") : null;
        if (strategy != null) {
            mNavigator.setStrategy(strategy);
        }
        mNavigator.applyLayout();
        onCreatePrimaryNavigation(mNavigator, savedInstanceState);
        onCreateOtherNavigation(mNavigator, savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Class<? extends Fragment> content = getDefaultContentFragment();
        if (content != null && fm.findFragmentByTag(Navigator.TAG_CONTENT) == null && !fm.isStateSaved()) {
            fm.beginTransaction().replace(R.id.content_decor, content, null, Navigator.TAG_CONTENT).commitNow();
        }
    }

    private FrameLayout pane(int id) {
        FrameLayout pane = new FrameLayout(this);
        pane.setId(id);
        pane.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return pane;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mNavigator != null) {
            mNavigator.onConfigurationChanged(newConfig);
        }
    }

    public NavigatorImpl getNavigator() {
        return mNavigator;
    }

    /** Adds a navigation label that leads to the info. */
    public Navigator.Label newLabel(CharSequence title, int icon, NavigatorInfo info) {
        Navigator.Label label = mNavigator.newLabel(info.getNavigationId());
        label.setTitle(title);
        label.setIcon(icon);
        label.setNavigatorInfo(info);
        mNavigator.addLabel(label);
        return label;
    }

    public Bundle getNavigatorInitArgs() {
        return null;
    }

    public Class<? extends Fragment> getDefaultContentFragment() {
        return null;
    }

    public int getBottomTabMenu() {
        return 0;
    }

    public int getNavigationOptionMenu() {
        return 0;
    }

    public NavigatorInfoProvider getBottomTabMenuNavInfoProvider() {
        return null;
    }

    public void onCreatePrimaryNavigation(Navigator navigator, Bundle savedInstanceState) {
    }

    public void onCreateOtherNavigation(Navigator navigator, Bundle savedInstanceState) {
    }
}
