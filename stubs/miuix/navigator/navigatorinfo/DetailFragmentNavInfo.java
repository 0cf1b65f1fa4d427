// Stand-in for miuix.navigator.navigatorinfo.DetailFragmentNavInfo (MIUI's miuix navigator library):
// shows its fragment in the secondary content pane (tag "miuix.secondaryContent"), on that pane's back
// stack when asked, and brings the pane to the front.
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import miuix.appcompat.app.AppCompatFragment;
import miuix.navigator.Navigator;
import miuix.navigator.R;

public class DetailFragmentNavInfo extends AbstractFragmentNavInfo {
    private final boolean mSaveToBackStack;

    public DetailFragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment, Bundle args) {
        this(id, fragment, args, false);
    }

    public DetailFragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment, Bundle args,
            boolean saveToBackStack) {
        super(id, fragment, args);
        mSaveToBackStack = saveToBackStack;
    }

    public boolean isSaveToBackStack() {
        return mSaveToBackStack;
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        Navigator secondary = navigator.getByTag(Navigator.TAG_SECONDARY_CONTENT);
        FragmentManager fragmentManager = secondary.getFragmentManager();
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return false;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.secondary_content_decor, getFragment(), getArgs(), Navigator.TAG_SECONDARY_CONTENT);
        if (mSaveToBackStack && fragmentManager.findFragmentByTag(Navigator.TAG_SECONDARY_CONTENT) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
        secondary.requestFocus(true);
        return true;
    }
}
