/*
 * Fragment base class that forces miuix responsive mode on; final keeps subclasses from overriding
 * it.
 */
package com.miui.handwriting.common.view;

import miuix.appcompat.app.Fragment;

public class BaseFragment extends Fragment {
    @Override // miuix.appcompat.app.Fragment
    public final boolean isResponsiveEnabled() {
        return true;
    }
}
