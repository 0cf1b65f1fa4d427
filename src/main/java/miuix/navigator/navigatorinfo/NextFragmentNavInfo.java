/*
 * Pushes a new fragment of the given class into the content navigator's container, replacing the
 * fragment tagged as content, with open and close animations. onNavigate flushes pending
 * transactions, ends any edit action mode on the current content fragment, and requires focus. It
 * then commits a replace, which is recorded on the back stack when requested or when the stack was
 * empty. Finally the base navigator refreshes its back-pressed callback and true is returned.
 */
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import miuix.appcompat.app.AppCompatFragment;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorImpl;
import miuix.navigator.R;
import miuix.view.EditActionMode;

/**
 * 用于导航到一级导航的包含Fragment的NavigationInfo，并可选择性将当前栈保存到BackStack中。
 */
public class NextFragmentNavInfo extends AbstractFragmentNavInfo {

    /**
     * This is false with the three-argument constructor, yet a first push onto an empty stack is
     * still recorded.
     */
    private boolean mSaveToBackStack;

    public NextFragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment, Bundle args) {
        super(id, fragment, args);
    }

    public NextFragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment, Bundle args, boolean saveToBackStack) {
        this(id, fragment, args);
        mSaveToBackStack = saveToBackStack;
    }

    public boolean isSaveToBackStack() {
        return mSaveToBackStack;
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        Navigator navigatorContent = navigator.getByTag("miuix.content");
        FragmentManager fragmentManager = navigatorContent.getFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return false;
        }

        boolean isStackEmpty = fragmentManager.getBackStackEntryCount() == 0;
        fragmentManager.executePendingTransactions();

        Fragment fragment = fragmentManager.findFragmentByTag("miuix.content");
        // The transaction is begun before the focus check. When focus is refused, it is simply
        // never committed.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment instanceof AppCompatFragment) {
            AppCompatFragment activity = (AppCompatFragment) fragment;
            if (activity.getDelegate().getActionMode() instanceof EditActionMode) {
                activity.getDelegate().getActionMode().finish();
            }
        }
        navigatorContent.requestFocus(true);
        if (!navigatorContent.isFocused()) {
            return false;
        }
        transaction.setCustomAnimations(R.anim.miuix_appcompat_fragment_transition_activity_open_enter,
            R.anim.miuix_appcompat_fragment_transition_activity_open_exit,
            R.anim.miuix_appcompat_fragment_transition_activity_close_enter,
            R.anim.miuix_appcompat_fragment_transition_activity_close_exit);
        // Example: with saving off, the first push onto an empty stack gets an entry, so back can
        // return to the earlier content. A second push then replaces without one.
        if (isSaveToBackStack() || isStackEmpty) {
            transaction.addToBackStack(null);
        }
        transaction.replace(
            R.id.content_decor, getFragment(), getArgs(), "miuix.content");
        // After committing, the base navigator, cast to NavigatorImpl, recomputes whether its
        // back-pressed callback is enabled, since this push may have added a back-stack entry.
        transaction.commitAllowingStateLoss();
        ((NavigatorImpl) navigator.getBaseNavigator()).updateOnBackPressedCallbackEnabled();

        return true;
    }
}
