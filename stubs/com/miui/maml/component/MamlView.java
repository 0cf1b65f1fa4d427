// Stand-in for MIUI's MAML engine view (com.miui.maml.component.MamlView), which plays an animated scene described
// in MIUI's own markup and which no registry serves. The engine is not rebuilt: this view shows nothing and takes
// the engine's commands and lifecycle calls without effect.
package com.miui.maml.component;

import android.content.Context;
import android.widget.FrameLayout;

public class MamlView extends FrameLayout {
    public MamlView(Context context, String path, int priority, boolean useAssets) {
        super(context);
    }

    public void setCacheSize(int size) {
    }

    public void init() {
    }

    public void sendCommand(String command) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void clearBitmapCache() {
    }

    public void removeRelatedBitmapsRef() {
    }

    public void onDestroy() {
    }
}
