/*
 * Navigates by adding a fragment of the given class onto a child sub-navigator's stack inside the
 * content navigator. onNavigate picks the default child sub-navigator, or the one keyed by a given
 * fragment's identity hash, and gives up early when it has no container view or fragment manager.
 * When a reuse id matches an existing back-stack entry, it returns to that entry instead.
 * Otherwise it ends any edit action mode on the current child, requires the content navigator to
 * take focus, and commits an add whose back-stack name depends on whether the stack was empty.
 * Every path returns false.
 */
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.l1_2;

import miuix.appcompat.app.AppCompatFragment;
import miuix.appcompat.app.FragmentDelegateOwner;
import miuix.navigator.ChildSubNavigator;
import miuix.navigator.ContentSubNavigator;
import miuix.navigator.Navigator;
import miuix.navigator.R;
import miuix.view.EditActionMode;

/**
 * 用于导航到子导航栈的包含Fragment的NavigationInfo。
 */
public class ChildFragmentNavInfo extends AbstractFragmentNavInfo {

    /**
     * Decides whether a non-root add is recorded on the back stack. Constructors without the flag
     * leave it true. The first add onto an empty stack is recorded regardless.
     */
    private boolean mSaveToBackStack = true;

    /**
     * Identity hash of the fragment passed in, or null when none was given. Null selects the
     * content navigator's default child sub-navigator; a value looks up the one registered under
     * this key.
     */
    private final Integer mChildNaviKey;
    /**
     * A value of -1 means no reuse id. Otherwise its decimal string names the back-stack entry, so
     * reuse id 7 becomes "7", and a later navigation with 7 returns to that entry.
     */
    private int mReuseId = -1;

    public ChildFragmentNavInfo(
        Class<? extends AppCompatFragment> fragmentClass,
        Bundle args,
        boolean saveToBackStack) {
        this(null, fragmentClass, args);
        mSaveToBackStack = saveToBackStack;
    }

    public ChildFragmentNavInfo(
        Class<? extends AppCompatFragment> fragmentClass,
        Bundle args) {
        this(null, fragmentClass, args);
    }

    public ChildFragmentNavInfo(Fragment fragment,
        Class<? extends AppCompatFragment> fragmentClass,
        Bundle args,
        boolean saveToBackStack) {
        this(fragment, fragmentClass, args);
        mSaveToBackStack = saveToBackStack;
    }

    public ChildFragmentNavInfo(Fragment fragment,
        Class<? extends AppCompatFragment> fragmentClass,
        Bundle args) {
        super(-1, fragmentClass, args);
        if (fragment == null) {
            mChildNaviKey = null;
        } else {
            // The identity hash is used rather than hashCode, so two equal fragments still give
            // different keys. Only the int is stored, not the fragment.
            mChildNaviKey = System.identityHashCode(fragment);
        }
    }

    public ChildFragmentNavInfo(Fragment fragment,
        int reuseId,
        Class<? extends AppCompatFragment> fragmentClass,
        Bundle args,
        boolean saveToBackStack) {
        this(fragment, fragmentClass, args);
        mSaveToBackStack = saveToBackStack;
        mReuseId = reuseId;
    }

    public boolean isSaveToBackStack() {
        return mSaveToBackStack;
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        Navigator navigatorContent = navigator.getByTag("miuix.content");
        ChildSubNavigator childSubNavigator;
        if (mChildNaviKey == null) {
            childSubNavigator = ((ContentSubNavigator) navigatorContent).getChildSubNavigator();
        } else {
            childSubNavigator = ((ContentSubNavigator) navigatorContent).getChildSubNavigator(mChildNaviKey.intValue());
        }
        // View ids 0 and -1 both mean the child sub-navigator has no container to add into.
        if (childSubNavigator == null || childSubNavigator.getViewId() == 0
            || childSubNavigator.getViewId() == -1) {
            return false;
        }
        FragmentManager fragmentManager = childSubNavigator.getFragmentManager();
        if (fragmentManager == null || fragmentManager.K) {
            return false;
        }
        // Emptiness is sampled before pending transactions are flushed, so an add still pending
        // here does not make the stack count as non-empty.
        boolean isStackEmpty = fragmentManager.getBackStackEntryCount() == 0;
        // Flushing first lets the reuse search and the tag lookup below see the current stack and
        // fragments.
        fragmentManager.executePendingTransactions();

        String reuseId = null;
        if (mReuseId != -1) {
            reuseId = String.valueOf(mReuseId);
        }
        // Reuse is tried only on a non-empty stack. On an empty stack the reuse id instead names
        // the first entry.
        if (reuseId != null && !isStackEmpty) {
            // an entry with the same reuse id already exists: pop back to it instead of adding a new one
            for (int index = fragmentManager.getBackStackEntryCount() - 1; index >= 0; index--) {
                if (reuseId.equals(fragmentManager.getBackStackEntryAt(index).k)) {
                    fragmentManager.enqueueAction(
                        new l1_2(fragmentManager, reuseId, -1, 0), false);
                    // Nothing new is added when a matching entry was found.
                    return false;
                }
            }
        }

        // Only the fragment tagged as the current child is checked. A running edit action mode on
        // it is finished before the new child covers it.
        Fragment fragment = fragmentManager.findFragmentByTag("miuix.content.child");
        if (fragment instanceof FragmentDelegateOwner) {
            FragmentDelegateOwner delegate = (FragmentDelegateOwner) fragment;
            if (delegate.getDelegate() != null
                && delegate.getDelegate().getActionMode() instanceof EditActionMode) {
                delegate.getDelegate().getActionMode().finish();
            }
        }

        // If the content navigator cannot take focus, no fragment is added.
        navigatorContent.requestFocus(true);
        if (!navigatorContent.isFocused()) {
            return false;
        }

        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        // Only the open-enter and pop-exit animations are set. The two 0 slots mean no animation
        // for the exit on open and the enter on pop.
        transaction.setCustomAnimations(
            R.anim.miuix_appcompat_fragment_transition_activity_open_enter,
            0, 0,
            R.anim.sl_out);
        // Example: reuse id 5 on an empty stack names the entry "5", and with no reuse id the
        // entry is "miuix.navigator.child.root". On a non-empty stack, the add is recorded under
        // the reuse id, which may be null, only when saving is on.
        if (isStackEmpty) {
            transaction.addToBackStack(reuseId == null ? "miuix.navigator.child.root" : reuseId);
        } else if (isSaveToBackStack()) {
            transaction.addToBackStack(reuseId);
        }
        // opcmd 1: add the fragment on top of the child container
        transaction.doAddOp(childSubNavigator.getViewId(),
            transaction.createFragment(getFragment(), getArgs()), "miuix.content.child", 1);
        transaction.k(true, true);
        // Returns false even after the add has been committed.
        return false;
    }
}
