/*
 * Detail-page navigation that reuses a fragment already shown. If the fragment tagged as secondary
 * content is of the target class and its state is not saved, it only receives the new arguments
 * and false is returned. If its state is saved, it is removed and the regular
 * DetailFragmentNavInfo navigation runs. That navigation also runs when the class differs.
 */
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import miuix.appcompat.app.AppCompatFragment;
import miuix.navigator.Navigator;

/**
 * 功能与UpdateFragmentNavInfo相同，用于管理细节页视图（包含BackStack）。
 */
public class UpdateDetailFragmentNavInfo extends DetailFragmentNavInfo {

    public UpdateDetailFragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment,
        Bundle args) {
        super(id, fragment, args);
    }

    public UpdateDetailFragmentNavInfo(int id,
        Class<? extends AppCompatFragment> fragment,
        Bundle args,
        boolean saveToBackStack) {
        super(id, fragment, args, saveToBackStack);
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        FragmentManager fragmentManager = navigator.getByTag(
            "miuix.secondaryContent").getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(
            "miuix.secondaryContent");
        // isInstance is false for a null fragment, so an empty secondary container goes straight
        // to the parent navigation.
        if (getFragment().isInstance(fragment)) {
            // Arguments are delivered in place only while state is not saved. After that, the
            // fragment is removed with a state-loss commit.
            if (!fragment.isStateSaved()) { //secondary detailfragment
                ((AppCompatFragment) fragment).onUpdateArguments(getArgs());
                return false;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        return super.onNavigate(navigator);
    }
}
