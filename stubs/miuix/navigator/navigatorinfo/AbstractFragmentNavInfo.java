// Stand-in for miuix.navigator.navigatorinfo.AbstractFragmentNavInfo (MIUI's miuix navigator library):
// a NavigatorInfo whose target is a fragment class with its arguments.
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import miuix.appcompat.app.AppCompatFragment;

public abstract class AbstractFragmentNavInfo extends NavigatorInfo {
    private final Class<? extends AppCompatFragment> mFragment;
    private final Bundle mArgs;

    public AbstractFragmentNavInfo(int id, Class<? extends AppCompatFragment> fragment, Bundle args) {
        super(id);
        mFragment = fragment;
        mArgs = args;
    }

    public Class<? extends AppCompatFragment> getFragment() {
        return mFragment;
    }

    public Bundle getArgs() {
        return mArgs;
    }
}
