/*
 * Empty base for fragments, extending the UI library's Fragment.
 */
package com.miui.common.base;

import miuix.appcompat.app.Fragment;

public class BaseFragment extends Fragment {
}
