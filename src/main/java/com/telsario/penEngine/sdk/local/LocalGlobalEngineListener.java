/*
 * Forwards each invalidate from a global engine to the attached GlobalModelListener as
 * onRefreshWindow(null), and does nothing when no listener is set.
 */
package com.telsario.penEngine.sdk.local;

import com.dordabex.paintview.global.GlobalEngineListener;
import com.telsario.penEngine.sdk.global.GlobalModelListener;

public class LocalGlobalEngineListener implements GlobalEngineListener {
    private GlobalModelListener modelListener;

    public void setModelListener(GlobalModelListener value) {
        this.modelListener=value;
    }

    @Override
    public void invalidate() {
        if (this.modelListener!=null){
            this.modelListener.onRefreshWindow(null);
        }
    }
}
