/*
 * Navigates the top-level content area to a fresh fragment of the given class. Calls made on the
 * secondary content navigator are ignored. It flushes pending transactions, pops the content
 * navigator to its root when it can, takes focus and replaces the content container. Returns true
 * only when the replace is committed.
 */
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import miuix.appcompat.app.AppCompatFragment;
import miuix.navigator.Navigator;
import miuix.navigator.R;

/**
 * 用于导航到一级导航的包含Fragment的NavigationInfo。
 */
public class FragmentNavInfo extends AbstractFragmentNavInfo {

    public FragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment, Bundle args) {
        super(id, fragment, args);
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        if ("miuix.secondaryContent".equals(navigator.getTag())) {
            return false;
        }

        Navigator navigatorContent = navigator.getByTag("miuix.content");
        if (navigatorContent != null) {
            FragmentManager fragmentManager = navigatorContent.getFragmentManager();
            // A null or destroyed fragment manager cannot run transactions, so navigation is
            // refused.
            if (fragmentManager == null || fragmentManager.isDestroyed()) {
                return false;
            }

            navigatorContent.getFragmentManager().executePendingTransactions();
            if (navigatorContent.canPopContent()) {
                navigatorContent.popToRoot(null);
            }
            navigatorContent.requestFocus(true);
            if (navigatorContent.isFocused()) {
                FragmentManager manager = navigatorContent.getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.content_decor, getFragment(), getArgs(), "miuix.content");
                // No back-stack entry is added, so back cannot undo this replace. Committing while
                // allowing state loss lets it go ahead even after state was saved.
                transaction.commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }
}
