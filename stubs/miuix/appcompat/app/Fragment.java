// Stand-in for miuix.appcompat.app.Fragment (MIUI's miuix appcompat library): the fragment base of miuix
// screens (see AppCompatFragment). onViewInflated follows the inflated view once it is the fragment's view; with
// no collapsing miuix action bar here, a registered scroll view is coordinated with nothing, and key events are
// left to the activity. The options menu is made by onCreateOptionsMenu(Menu) with the activity's menu inflater;
// showing or hiding the fragment is told to onVisibilityChanged.
package miuix.appcompat.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class Fragment extends AppCompatFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewInflated(view, savedInstanceState);
        if (checkNotifyResponseOnCreate()) {
            onResponsiveLayout(getResources().getConfiguration(), getResponsiveState(), false);
        }
    }

    /** Whether onResponsiveLayout is also told the layout class once the view is made. */
    protected boolean checkNotifyResponseOnCreate() {
        return false;
    }

    public void onViewInflated(View view, Bundle savedInstanceState) {
    }

    /** Told when the fragment is shown or hidden. */
    public void onVisibilityChanged(boolean visible) {
    }

    /** Nested scrolls reach no miuix action bar here, so there is nothing to correct. */
    public void setCorrectNestedScrollMotionEventEnabled(boolean enabled) {
    }

    /** How the navigator's bottom menu shows for this fragment; no such menu is drawn here. */
    public void setBottomMenuMode(int mode) {
    }

    /** Told when an item of the navigator's option menu is picked for this content. */
    public void onNavigationMenuSelected(MenuItem item) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    public void registerCoordinateScrollView(View view) {
    }

    public void unregisterCoordinateScrollView(View view) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public MenuInflater getMenuInflater() {
        return requireActivity().getMenuInflater();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        onCreateOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
