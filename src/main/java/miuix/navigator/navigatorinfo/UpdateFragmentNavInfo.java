/*
 * Top-level navigation that updates a shown fragment of the target class in place instead of
 * replacing it, and otherwise falls back to FragmentNavInfo's replace. Calls on the secondary
 * content navigator are ignored.
 */
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import miuix.appcompat.app.AppCompatFragment;
import miuix.navigator.Navigator;

/**
 * 可以更新视图中Fragment参数的NavigateToInfo。
 */
public class UpdateFragmentNavInfo extends FragmentNavInfo {

    /**
     * When true and the shown fragment already matches, the content navigator is asked for focus
     * even though no transaction runs.
     */
    private final boolean mBringToFront;

    public UpdateFragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment, Bundle args) {
        this(id, fragment, args, false);
    }

    public UpdateFragmentNavInfo(int id,
        Class<? extends AppCompatFragment> fragment,
        Bundle args,
        boolean bringToFront) {
        super(id, fragment, args);
        mBringToFront = bringToFront;
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        if ("miuix.secondaryContent".equals(navigator.getTag())) {
            return false;
        }

        Navigator navigatorContent = navigator.getByTag("miuix.content");
        FragmentManager fragmentManager = navigatorContent.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("miuix.content");
        if (getFragment().isInstance(fragment)) {
            if (mBringToFront) {
                navigatorContent.requestFocus(true);
            }
            // Arguments can be updated in place only while the fragment's state is not saved.
            // Otherwise it is removed and the parent replaces it with a new instance built from
            // the class and arguments.
            if (!fragment.isStateSaved()) {
                ((AppCompatFragment) fragment).onUpdateArguments(getArgs());
                return true;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        return super.onNavigate(navigator);
    }
}
