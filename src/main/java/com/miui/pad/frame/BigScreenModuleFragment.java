/*
 * Base type for big-screen module children; its controller hook does nothing unless overridden.
 */
package com.miui.pad.frame;

import com.miui.notes.ui.fragment.ModuleFragment;

public abstract class BigScreenModuleFragment extends ModuleFragment {
    public void setFragmentController(PadFragmentController controller) {
    }
}
