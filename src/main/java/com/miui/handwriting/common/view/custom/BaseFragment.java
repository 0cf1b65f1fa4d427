/*
 * Fragment base that fixes responsive layout on, via a final override.
 */
package com.miui.handwriting.common.view.custom;

import miuix.appcompat.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public final boolean isResponsiveEnabled() {
        return true;
    }

}
